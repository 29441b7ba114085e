package com.dalrenor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes QR code bitmaps, sized to the screen.
 */
public class Obj_EncodeQrCode {

	private Context context;

	public Obj_EncodeQrCode(Context context) {
		this.context = context;
	}

	/**
	 * Black on white QR code of text, two thirds of the screen width square, or null if it cannot
	 * be encoded.
	 */
	public Bitmap generateQRCode(String text) {
		int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}
}
