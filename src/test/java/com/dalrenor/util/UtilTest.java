/*
 * Checks the date helpers. Server timestamps are split into a day and an hour-minute string; input
 * that fails to parse comes back unchanged, and null gives null. The picker dialogs write their
 * choice into a text view. For each of four times, the 12-hour text is parsed back the way the
 * QR-code report does and fed into the time dialog again, which must open on the original hour.
 */
package com.dalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void serverDateGivesDayAndTimeAndMalformedDateComesBackAsIs() {
        // "2017-03-06T14:05:09" gives "2017-03-06" for the day and "14:05" for the time.
        assertEquals("2017-03-06", Util.getSqlDateToyyyyMMddFormat("2017-03-06T14:05:09"));
        assertEquals("14:05", Util.getSqlDateToHHmmFormat("2017-03-06T14:05:09"));
        assertEquals("06/03/2017", Util.getSqlDateToyyyyMMddFormat("06/03/2017"));
        assertEquals(null, Util.getSqlDateToHHmmFormat(null));
    }

    @Test
    public void pickedDateAndTimeReadBackAsQrCodeReportParsesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tv = new TextView(activity);

        // The month is zero-based as in the platform's date picker, so 2 reads back as 3; the text
        // is day-month-year split on "-".
        Util.showDialogChooseDate(activity, 2017, 2, 6, tv);
        clickOk();
        String[] d = tv.getText().toString().split("-");
        assertEquals(6, Integer.parseInt(d[0]));
        assertEquals(3, Integer.parseInt(d[1]));
        assertEquals(2017, Integer.parseInt(d[2]));

        String[] shown = {"12:05 AM", "9:05 AM", "12:05 PM", "9:05 PM"};
        int[] hours = {0, 9, 12, 21};
        for (int i = 0; i < hours.length; i++) {
            // Opened with -1 for both fields, then set to the test hour through the shown dialog.
            Util.showDialogChooseTime(activity, -1, -1, tv);
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hours[i], 5);
            clickOk();
            assertEquals(shown[i], tv.getText().toString());
            String[] t = tv.getText().toString().split(":");
            String[] t1 = t[1].split(" ");
            // PM adds 12 to the shown hour: "9:05 PM" gives 21, "12:05 PM" gives 24 and "12:05 AM"
            // gives 12, while the dialog is expected to open on 21, 12 and 0.
            Util.showDialogChooseTime(activity, Integer.parseInt(t[0]) + (t1[1].equalsIgnoreCase("PM") ? 12 : 0), 5, tv);
            assertEquals(hours[i], shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
        }
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
