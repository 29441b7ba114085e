/*
 * A Robolectric test that encodes a text into a QR bitmap with Obj_EncodeQrCode and decodes it
 * back with ZXing, expecting the same text.
 */
package com.dalrenor.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Obj_EncodeQrCodeTest {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "sollebex:12:34:2:10:Member";
        Bitmap bm = new Obj_EncodeQrCode(RuntimeEnvironment.getApplication()).generateQRCode(text);
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        // Copies all pixels with the width as the stride. ZXing then turns them into luminance
        // values, binarizes them with HybridBinarizer and decodes them as a QR code.
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }
}
