/*
 * Collects a feedback report from a form, optionally with a photo, and hands it to an email app
 * through a chooser. A photo comes through showDialogCamera_Gallery: either getPhotoFromCamera,
 * gated by runtime permission checks that re-enter it from onRequestPermissionsResult, or a
 * content picker. onActivityResult then records the result in imageFile or imageUri, and
 * actionClickSubmit turns the form text plus whichever photo field is set into the mail intent.
 * The static activity field points at the live instance between onCreate and onDestroy.
 */
package com.dalrenor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.util.RealPathUtil;
import com.dalrenor.util.UI_AdjustImageView;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The class itself listens only for the two screenshot views; every other view gets its own
 * anonymous listener in init.
 */
public class QrCodeReportActivity extends AppCompatActivity implements
		OnClickListener {

	/**
	 * Each permission prompt asks for a single permission, and its code tells
	 * onRequestPermissionsResult which one was answered.
	 */
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
	private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

	/**
	 * Submit prefers imageFile over imageUri when both are set.
	 */
	private File imageFile = null;
	/**
	 * Holds the file given to the camera until the result arrives, and is promoted only on
	 * RESULT_OK, so a cancelled capture keeps the earlier photo.
	 */
	private File pendingImageFile = null;
	private Uri imageUri = null;

	private UI_ETHelveticaNeue et_email;
	private UI_ETHelveticaNeue et_name;
	private UI_ETHelveticaNeue et_restorantName;
	private UI_TVHelveticaNeue btn_date;
	private UI_TVHelveticaNeue btn_time;
	private UI_ETHelveticaNeue et_billAmount;
	private UI_ETHelveticaNeue et_comment;
	private UI_AdjustImageView iv_screenShot;
	private RelativeLayout btn_screenShot;
	private UI_TVHelveticaNeue btn_submit;

	private LinearLayout ll;
	private Context context;

	private AQuery aq;
	/**
	 * Set in onCreate and cleared in onDestroy, so readers see null once the screen is gone.
	 */
	public static QrCodeReportActivity activity;

	/**
	 * Both result codes are routed in onActivityResult and must differ from each other.
	 */
	private final int PICK_FROM_CAMERA = 9999;

	private final int PICK_IMAGE_REQUEST = 8888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view looked up in init lives in this layout, so init must run after this call.
		setContentView(R.layout.fragment_help_centre);

		// Obtain the shared Tracker instance.
		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();

		mTracker.setScreenName("Version 2 : A to Z page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		activity = this;
		context = this;
		init();

	}

	private void init() {
		btn_screenShot = (RelativeLayout) findViewById(R.id.btn_screenShot);
		btn_date = (UI_TVHelveticaNeue) findViewById(R.id.btn_date);
		btn_time = (UI_TVHelveticaNeue) findViewById(R.id.btn_time);
		btn_submit = (UI_TVHelveticaNeue) findViewById(R.id.btn_submit);
		et_email = (UI_ETHelveticaNeue) findViewById(R.id.et_email);
		et_name = (UI_ETHelveticaNeue) findViewById(R.id.et_name);
		et_restorantName = (UI_ETHelveticaNeue) findViewById(R.id.et_restorantName);
		et_billAmount = (UI_ETHelveticaNeue) findViewById(R.id.et_billAmount);
		et_comment = (UI_ETHelveticaNeue) findViewById(R.id.et_comment);

		iv_screenShot = (UI_AdjustImageView) findViewById(R.id.iv_screenShot);

		// Tapping the background closes the keyboard; any view in this window supplies the same
		// token, so using et_comment covers every field.
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionClickSubmit();
			}
		});
		btn_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Expects day-month-year text; for example "25-12-2016" yields day 25, month
					// 12 and year 2016, and 11 is passed as the month. Empty or malformed text
					// throws and the catch opens the picker with no preset date.
					if (btn_date.getText().toString() != null) {
						String[] str = btn_date.getText().toString()
								.split("-");
						int day = Integer.parseInt(str[0]);
						int month = Integer.parseInt(str[1]);
						int year = Integer.parseInt(str[2]);
						Util.showDialogChooseDate(context, year, month - 1,
								day, (TextView) v);
					}
				} catch (Exception e) {
					Util.showDialogChooseDate(context, (TextView) v);
				}
			}
		});
		btn_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (btn_time.getText().toString() != null) {
						// Expects "h:mm AM" or "h:mm PM"; for example "3:45 PM" splits into "3"
						// and "45 PM", giving hour 15 and minute 45. Any parse failure or missing
						// suffix lands in the catch, which passes -1 for both values.
						String[] str = btn_time.getText().toString().split(":");
						String[] str1 = str[1].split(" ");
						int hour = Integer.parseInt(str[0]);
						int min = Integer.parseInt(str1[0]);
						if (str1[1].equalsIgnoreCase("PM")) {
							hour = hour + 12;
						}

						Util.showDialogChooseTime(context, hour, min,
								(TextView) v);
					}
				} catch (Exception e) {
					Util.showDialogChooseTime(context, -1, -1, (TextView) v);
				}

			}
		});

		// Both screenshot views reach the same switch in onClick.
		btn_screenShot.setOnClickListener(this);
		findViewById(R.id.btn_screenShot_1).setOnClickListener(this);

	}

	private void actionClickSubmit() {

		String s_email = et_email.getText().toString();
		String s_name = et_name.getText().toString();
		String s_restorantName = et_restorantName.getText().toString();
		String s_date = btn_date.getText().toString();
		String s_time = btn_time.getText().toString();
		String s_bilAmount = et_billAmount.getText().toString();
		String s_comment = et_comment.getText().toString();

		// An empty comment is replaced by the field's hint, so the body carries that text instead
		// of nothing.
		if(s_comment.isEmpty()) {
			s_comment = et_comment.getHint().toString();
		}


		// A mailto SENDTO intent restricts the chooser to email apps while no photo is attached.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@app-support.example", null));

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Feedback");
		String str = "Email : " + s_email + "\nName : " + s_name
		+ "\nRestaurant Name : " + s_restorantName
		+ "\nDate : " + s_date + "\nTime : "
		+ s_time + "\nBil Amount:  " + s_bilAmount
		+ "\nComment : " + s_comment;

		emailIntent.putExtra(Intent.EXTRA_TEXT, str);

		Uri uri;
		try {
			// The gallery Uri is resolved to a file path through RealPathUtil and sent as a file
			// Uri. Any exception in this block is swallowed, so the mail then goes out without an
			// attachment.
			if (imageFile != null) {
				uri = Uri.fromFile(imageFile);
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			} else if (imageUri != null) {
				String path = RealPathUtil.getRealPathFromURI(context,
						imageUri);
				Uri imageUri = Uri.fromFile(new File(path));
				emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			}
		} catch (Exception e) {
		}
		// A mailto intent may drop the attachment, so a mail with a photo is a plain send.
		if (emailIntent.hasExtra(Intent.EXTRA_STREAM)) {
			emailIntent.setAction(Intent.ACTION_SEND);
			emailIntent.setType("image/*");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-support.example"});
		}

		startActivity(Intent.createChooser(emailIntent, "Send email..."));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_screenShot:
		case R.id.btn_screenShot_1:
			showDialogCamera_Gallery();
			break;
		}
	}

	private void showDialogCamera_Gallery() {
		// The array order sets the which index: 0 is the camera and 1 is the gallery.
		String[] str = { "Camera", "Select Image from Gallery" };
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setItems(str, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					getPhotoFromCamera();
				} else if (which == 1) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							PICK_IMAGE_REQUEST);
				}

			}
		});
		// Cancel only dismisses the dialog.
		build.setNegativeButton("Cancel", null);
		build.show();
	}

	@SuppressLint("NewApi")
	private boolean isPassCheckPermissionMarshmallow() {
		// Runtime permissions apply only above API 22; on older releases the method returns true
		// at once. It asks for camera first and storage second, one prompt per call, and returns
		// false whenever a prompt is shown.
		if (Build.VERSION.SDK_INT > 22) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.CAMERA },
						CAMERA_PERMISSION_REQUEST_CODE);
				return false;
			} else if (ContextCompat.checkSelfPermission(
					context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
				return false;
			}
		}
		return true;
	}

	public void getPhotoFromCamera() {

		boolean isPass = isPassCheckPermissionMarshmallow();
		if (isPass) {

			Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Photos go under a folder on external storage, which is created on first use.
			File dir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "sollebex" + File.separator + "photo");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());


            File file = null;
			try {
				// createTempFile adds its own unique digits after the prefix, so two captures
				// within the same second still get distinct names.
				file = File.createTempFile("IMG_" + timeStamp, ".jpg", dir);
				Uri uri = Uri.fromFile(file);
				// EXTRA_OUTPUT makes the camera write the full photo into this file rather than
				// returning it in the result intent.
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(mIntent, PICK_FROM_CAMERA);
				Log.v("ooff", "ooff=start=>>");
			} catch (IOException e) {
				Log.v("ooff", "ooff=eee=>>" + e);
			}
			// This runs even when createTempFile failed, leaving pendingImageFile null.
			pendingImageFile = file;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A grant for either permission re-runs getPhotoFromCamera, which checks again; a camera
		// grant therefore leads to the storage prompt on the next pass, while a denial simply ends
		// the flow.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getPhotoFromCamera();
			}
		} else if (requestCode == EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getPhotoFromCamera();
			}
		}
	}

		/**
		 * The camera result only says whether capture succeeded; the photo is already in the file
		 * handed to the camera, which then becomes imageFile. Clearing imageUri makes submit
		 * attach the camera file. The gallery branch
		 * clears imageFile for the same reason.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (PICK_FROM_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
				Uri fileUri=null;
				imageFile = pendingImageFile;
				if (imageFile != null) {
					try {
						fileUri = Uri.fromFile(imageFile);
						iv_screenShot.setImageURI(fileUri);
						// exifImage reads its bitmap from iv_screenShot, so the image must be
						// loaded into the view first.
						exifImage();
						imageUri = null;
					} catch (Exception e) {
					}
				}
			} else if (PICK_IMAGE_REQUEST == requestCode
					&& resultCode == Activity.RESULT_OK) {
				try {
					// A null result intent throws here and is caught, leaving the previous
					// selection untouched.
					Uri filePath = data.getData();
					iv_screenShot.setImageURI(filePath);
					imageUri = filePath;
					imageFile = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}


	// Rotates the captured photo according to its EXIF orientation and rewrites the file.
	private void exifImage(){

		try {
			// Relies on setImageURI having filled the view with a BitmapDrawable.
			Bitmap bmp= ((BitmapDrawable) iv_screenShot.getDrawable()).getBitmap();
			ExifInterface exif= new ExifInterface(imageFile.toString());
			android.util.Log.d("EXIF value", String.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION)));
			// The orientation tag is compared as a string: "6" rotates 90, "8" rotates 270, "3"
			// rotates 180, and "0" rotates 90. Any other value or a missing tag leaves the bitmap
			// unrotated, but it is still written back.
			if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
				bmp= rotate(bmp, 90);
			} else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
				bmp = rotate(bmp, 270);
			} else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
				bmp = rotate(bmp, 180);
			} else if ("0".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
				bmp=	rotate(bmp, 90);
			}
			// The file is overwritten at JPEG quality 100, so the photo later attached through
			// imageFile matches what the view shows.
			FileOutputStream fOut=new FileOutputStream(imageFile);
			bmp.compress(Bitmap.CompressFormat.JPEG,100,fOut);
			fOut.close();
			// Shows the possibly rotated bitmap in place of the one loaded from the file.
			ImageView imgv = (ImageView)findViewById(R.id.iv_screenShot);
			imgv.setImageBitmap(bmp);
		}
		catch (FileNotFoundException e)
		{
			Log.d("Info", "File not found: " + e.getMessage());
		}
		catch (IOException e)
		{
			Log.d("TAG", "Error accessing file: " + e.getMessage());
		}

	}


	private Bitmap rotate(Bitmap in, int angle) {
		int w = in.getWidth();
		int h = in.getHeight();

		Matrix mtx = new Matrix();
		mtx.setRotate(angle);

		// With a matrix, createBitmap sizes the output to the rotated bounds, so a 4000x3000 input
		// turned by 90 becomes 3000x4000; the true flag filters the resampled pixels.
		return Bitmap.createBitmap(in, 0, 0, w, h, mtx, true);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so a destroyed screen is no longer reachable through it.
		activity = null;
	}

}
