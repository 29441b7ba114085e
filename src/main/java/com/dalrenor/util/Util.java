package com.dalrenor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalrenor.application.MyApplication;
import com.sollebex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared helpers: dialogs, keyboard, dates, bitmaps, GPS and the open activities.
 */
public class Util {

	/**
	 * Returns the loading dialog already showing, so AQuery's progress() can dismiss it when the
	 * request ends.
	 */
	public static Dialog loadingDialog(Context context) {
		return UI_LoadingDialog.show(context);
	}

	public static void showCustomMessageDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void showCustomMessageDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void showTryAgaintDialog(Context context) {
		showCustomMessageDialog(context, context.getString(R.string.app_name), "Failed, please try again.");
	}

	/**
	 * The context must be an Activity: the keyboard of its focused view (or its window) is hidden.
	 */
	public static void hideKeyboard(Context context) {
		View view = ((Activity) context).getCurrentFocus();
		hideKeyboard(context, view != null ? view : ((Activity) context).getWindow().getDecorView());
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Server date "yyyy-MM-ddTHH:mm:ss" to "yyyy-MM-dd". A date that does not parse is returned
	 * as it came.
	 */
	public static String getSqlDateToyyyyMMddFormat(String sqlDate) {
		return formatSqlDate(sqlDate, "yyyy-MM-dd");
	}

	/**
	 * Server date "yyyy-MM-ddTHH:mm:ss" to "HH:mm". A date that does not parse is returned as it
	 * came.
	 */
	public static String getSqlDateToHHmmFormat(String sqlDate) {
		return formatSqlDate(sqlDate, "HH:mm");
	}

	private static String formatSqlDate(String sqlDate, String format) {
		try {
			return new SimpleDateFormat(format, Locale.US)
					.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(sqlDate));
		} catch (Exception e) {
			return sqlDate;
		}
	}

	public static void shareIt(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Circle of the largest diameter that fits, centred; outside it is transparent.
	 */
	public static Bitmap getclipRoundImage(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return out;
	}

	public static Bitmap cropCenterImage(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
	}

	/**
	 * Scales the bitmap's pixels by the screen density, as a drawable resource would be.
	 */
	public static Bitmap getResizeBitmapWithDensity(Context context, Bitmap bitmap) {
		float density = context.getResources().getDisplayMetrics().density;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * density),
				Math.round(bitmap.getHeight() * density), true);
	}

	/**
	 * Saves the bitmap as PNG "name.png" in the folder on external storage and returns its
	 * absolute path, or null if it could not be written.
	 */
	public static String saveImageToPhoneMemory(Bitmap bitmap, String folder, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return written ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True if GPS is on. Otherwise the location settings are opened for a result with
	 * requestCode, through the activity, and false is returned.
	 */
	public static boolean checkOpenGPS(Context context, int requestCode) {
		return checkOpenGPS(context, null, requestCode);
	}

	/**
	 * Same, with the result going to the fragment when it is not null.
	 */
	public static boolean checkOpenGPS(Context context, Fragment fragment, int requestCode) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
		return false;
	}

	public static void showDialogChooseDate(Context context, TextView tv) {
		Calendar c = Calendar.getInstance();
		showDialogChooseDate(context, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), tv);
	}

	/**
	 * Date picker preset to year, month (0-11) and day; the chosen date is written into tv as
	 * "dd-MM-yyyy".
	 */
	public static void showDialogChooseDate(Context context, int year, int month, int day, final TextView tv) {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				tv.setText(String.format(Locale.US, "%02d-%02d-%d", day, month + 1, year));
			}
		}, year, month, day).show();
	}

	/**
	 * Time picker preset to hour and minute, or to now when hour is -1. The chosen time is written
	 * into tv as "h:mm AM" or "h:mm PM" with h from 1 to 12; the hour handed in is that h, plus 12
	 * for PM, so 12 presets midnight and 24 noon.
	 */
	public static void showDialogChooseTime(Context context, int hour, int minute, final TextView tv) {
		if (hour < 0) {
			Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		} else if (hour == 12 || hour == 24) {
			hour -= 12;
		}
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				tv.setText(String.format(Locale.US, "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minute, hour < 12 ? "AM" : "PM"));
			}
		}, hour, minute, false).show();
	}

	/**
	 * Sets the ListView's height to the sum of its rows and dividers, for a list inside a
	 * scrolling parent.
	 */
	public static void getListViewSize(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.requestLayout();
	}

	/**
	 * Finishes every activity still open.
	 */
	public static void closeAllActivity() {
		for (Activity activity : new ArrayList<Activity>(MyApplication.activities)) {
			activity.finish();
		}
	}
}
