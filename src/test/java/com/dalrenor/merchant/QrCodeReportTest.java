/*
 * Robolectric tests that open a merchant's collected card and tap its next stamp step. The QR
 * popup's bitmap is decoded with ZXing and checked, then its report button is followed into
 * QrCodeReportActivity. There a name, a date, a time and a photo from the camera or the gallery
 * are filled in, and the email intent it sends is checked. Media is registered under the media
 * store authority and shares one static path between its call and query methods, so the test
 * decides which file the app attaches. The ladder, pick and submit helpers are called in the order
 * a member would tap.
 */
package com.dalrenor.merchant;

import static com.dalrenor.merchant.MerchantDetailTest.open;
import static com.dalrenor.merchant.MerchantDetailTest.page;
import static com.dalrenor.merchant.MerchantDetailTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.QrCodeReportActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollebex.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class QrCodeReportTest extends AppTestBase {

    /** The ladder of a collected card: step 3 is the next one (the member has two stamps). */
    static View ladder(MerchantDetailActivity a) {
        // The pager moves and its pages load asynchronously, so this waits for two things: the
        // current item is 4, and the step-3 button on that page has become clickable. Only then
        // does it hand back page 4.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem() == 4
                && page(a, 4).findViewById(R.id.btn_percent3).isClickable());
        return page(a, 4);
    }

    /**
     * Finds the view by id and casts it to TextView, so an id that names some other kind of view
     * throws ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theNextStepShowsTheMembersQrAndItsProblemReport() throws Exception {
        MerchantDetailActivity a = open("Aroma Kopitiam");
        View ladder = ladder(a);
        // Only the next step reacts to a tap; the steps on either side of it stay unclickable.
        assertFalse(ladder.findViewById(R.id.btn_percent2).isClickable());
        assertFalse(ladder.findViewById(R.id.btn_percent4).isClickable());
        ladder.findViewById(R.id.btn_percent3).performClick();
        // The QR code is shown in a PopupWindow rather than a new activity, so it is read back
        // from the application's latest popup.
        View qr = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Aroma Kopitiam", text(qr, R.id.tv_shopName));
        assertEquals("15", text(qr, R.id.tv_percent));
        Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrCode)).getDrawable()).getBitmap();
        // Copies every pixel row by row, using the width as the stride, so ZXing can rebuild the
        // image as luminance values, binarize it and decode it.
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // The decoded text contains the 3 of the tapped step and the 15 shown in tv_percent.
        assertEquals("sollebex:1:1:3:15:Member", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());
        qr.findViewById(R.id.btn_report).performClick();
        // started checks that the report button launched QrCodeReportActivity and returns it.
        started(a, QrCodeReportActivity.class);
    }

    /** The device's media store, the host's part: it scans the camera's file and tells a picked image's path. */
    public static class Media extends ContentProvider {
        /**
         * Set by call and read back by query; the gallery test also assigns it directly so that
         * query answers with a chosen file.
         */
        static String path;

        /**
         * Whatever method name is passed, arg is kept as path and the answer always carries the
         * same content URI under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return b;
        }

        /**
         * Ignores the uri and the selection and returns one row holding path. Because that row has
         * exactly one value, it only works when exactly one column is asked for; with more
         * columns, addRow throws IllegalArgumentException.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] {path});
            return c;
        }

        /**
         * Returning true marks the provider as loaded; the other operations store nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the screenshot chooser and taps an entry by index: in these tests 0 leads to the
     * camera and 1 to the gallery.
     */
    static void pick(QrCodeReportActivity r, int item) {
        click(r, R.id.btn_screenShot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The submit button starts a chooser; this takes that started intent off the shadow's queue
     * and returns the mail intent wrapped inside it as EXTRA_INTENT.
     */
    static Intent submit(QrCodeReportActivity r) {
        r.findViewById(R.id.btn_submit).performClick();
        return shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aReportWithDateTimeAndCameraPhotoIsEmailed() throws Exception {
        // The provider must be registered before the activity talks to the media store, otherwise
        // Media.path is never filled.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MerchantDetailActivity a = open("Aroma Kopitiam");
        ladder(a).findViewById(R.id.btn_percent3).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_report).performClick();
        // Keeping the same launch path as a member, the report screen is reached here from the QR
        // popup.
        QrCodeReportActivity r = started(a, QrCodeReportActivity.class);
        ((TextView) r.findViewById(R.id.et_name)).setText("Alex");

        click(r, R.id.btn_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December; that is why the body later shows
        // 05-12-2026.
        date.updateDate(2026, 11, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(r, R.id.btn_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running pending main-looper work lets the pickers' callbacks store the chosen values
        // before the pickers are opened again.
        shadowOf(Looper.getMainLooper()).idle();
        click(r, R.id.btn_date); // each picker opens on the chosen value
        // A reopened date picker starts on day 5 rather than on today.
        assertEquals(5, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());
        click(r, R.id.btn_time);
        assertEquals(12, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());

        pick(r, 0);
        shadowOf(r).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE); // the member allows both
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED, so the activity goes on to
        // start the camera.
        r.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        ShadowActivity.IntentForResult camera = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Media.path was set when the app called the provider, so the photo is written to the file
        // the app is waiting for.
        File photo = new File(Media.path);
        try (FileOutputStream out = new FileOutputStream(photo)) { // the camera app takes the photo
            // A blank 40 x 30 JPEG is enough to make the file exist and hold an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the attachment has to come from the file path the
        // app already knows.
        shadowOf(r).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent mail = submit(r);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Android Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Date is formatted day-month-year, and an empty comment is reported as "No comment".
        assertTrue(body, body.contains("Name : Alex\n") && body.contains("Date : 05-12-2026\n") && body.contains("Comment : No comment"));
        assertEquals(Uri.fromFile(photo), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aGalleryPhotoIsAttachedByItsPath() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Built directly, without the merchant and QR steps, since only the photo attachment is
        // under test.
        QrCodeReportActivity r = Robolectric.buildActivity(QrCodeReportActivity.class).setup().get();
        shadowOf(r).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(r, 0); // the camera, closed without a photo: nothing is attached
        // A cancelled camera leaves nothing to attach, so the mail has no EXTRA_STREAM.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(submit(r).getParcelableExtra(Intent.EXTRA_STREAM));
        Media.path = "/sdcard/DCIM/receipt.jpg";
        pick(r, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(r).getNextStartedActivityForResult();
        // The gallery is opened through a chooser that wraps an ACTION_GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Whatever content URI comes back, Media.query answers with Media.path, so the attachment
        // becomes that file's path.
        shadowOf(r).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Uri.fromFile(new File(Media.path)), submit(r).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
