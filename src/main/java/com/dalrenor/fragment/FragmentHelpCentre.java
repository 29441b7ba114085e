/*
 * Collects the report fields, a date, a time and an optional picked image, then hands everything
 * to an email app; the app sends nothing itself. Every button goes through one onClick switch,
 * which hides the keyboard first. The picked image's uri is kept in imageUri from onActivityResult
 * until submit, and it decides which kind of email intent is built. onResume casts the host to
 * HomeActivity, so the fragment must live there.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.util.UI_AdjustImageView;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

/**
 * Side-menu help centre in HomeActivity: the report form QrCodeReportActivity also shows, sent as
 * an email with an optional screenshot from the gallery.
 */
public class FragmentHelpCentre extends Fragment implements View.OnClickListener {

	/**
	 * Request code that ties the gallery result in onActivityResult to the pick started in
	 * onClick.
	 */
	private final int PICK_IMAGE_REQUEST = 8888;

	private Context context;
	private UI_ETHelveticaNeue et_email, et_name, et_restorantName, et_billAmount, et_comment;
	private UI_TVHelveticaNeue btn_date, btn_time;
	private UI_AdjustImageView iv_screenShot;
	/**
	 * Set only by a successful pick, and a later pick replaces it. Null means the email goes
	 * without an attachment.
	 */
	private Uri imageUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 : Help Centre page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		View rootView = inflater.inflate(R.layout.fragment_help_centre, container, false);
		context = getContext();

		et_email = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_email);
		et_name = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_name);
		et_restorantName = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_restorantName);
		et_billAmount = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_billAmount);
		et_comment = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_comment);
		btn_date = (UI_TVHelveticaNeue) rootView.findViewById(R.id.btn_date);
		btn_time = (UI_TVHelveticaNeue) rootView.findViewById(R.id.btn_time);
		iv_screenShot = (UI_AdjustImageView) rootView.findViewById(R.id.iv_screenShot);

		btn_date.setOnClickListener(this);
		btn_time.setOnClickListener(this);
		rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
		rootView.findViewById(R.id.btn_screenShot).setOnClickListener(this);
		rootView.findViewById(R.id.btn_screenShot_1).setOnClickListener(this);
		// A tap on the background row also reaches onClick. No case matches it there, so it only
		// hides the keyboard.
		rootView.findViewById(R.id.ll).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		Util.hideKeyboard(context);
		switch (v.getId()) {
			case R.id.btn_date:
				Util.showDialogChooseDate(context, btn_date);
				break;
			case R.id.btn_time:
				Util.showDialogChooseTime(context, -1, -1, btn_time);
				break;
			case R.id.btn_screenShot:
			// Both screenshot buttons open the same image chooser.
			case R.id.btn_screenShot_1:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
				break;
			case R.id.btn_submit:
				actionClickSubmit();
				break;
		}
	}

	private void actionClickSubmit() {
		// An empty comment is sent as the field's hint, as in QrCodeReportActivity.
		String s_comment = et_comment.getText().toString();
		if (s_comment.isEmpty()) {
			s_comment = et_comment.getHint().toString();
		}

		// A mailto uri with ACTION_SENDTO limits the chooser to email apps. The body lists every
		// field as a label and value line, empty ones included.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app-support.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Feedback");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Email : " + et_email.getText() + "\nName : " + et_name.getText()
				+ "\nRestaurant Name : " + et_restorantName.getText()
				+ "\nDate : " + btn_date.getText() + "\nTime : " + btn_time.getText()
				+ "\nBil Amount:  " + et_billAmount.getText()
				+ "\nComment : " + s_comment);
		// With an attachment the intent becomes ACTION_SEND. setType clears the mailto data, so
		// the address is repeated in EXTRA_EMAIL. The read grant lets the mail app open the picked
		// image.
		if (imageUri != null) {
			emailIntent.setAction(Intent.ACTION_SEND);
			emailIntent.setType("image/*");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-support.example"});
			emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The fragment gets no result back, so it never learns whether the mail was actually sent.
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the current image and uri unchanged.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			imageUri = data.getData();
			iv_screenShot.setImageURI(imageUri);
		}
	}

	/**
	 * Runs each time the page comes back into view, so the top bar shows this page's title again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_helpCentre));
	}
}
