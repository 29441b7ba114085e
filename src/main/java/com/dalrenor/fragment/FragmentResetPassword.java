/*
 * Lets the signed-in member change their password. The three fields are checked on the device, and
 * only when all of them pass are the old and new values sent to the password-edit endpoint. init
 * binds the save button to actionClickSubmit, which validates and then calls
 * actionHitResetPassxwordAPI. The response code chooses between a success dialog that goes back to
 * the previous screen and an error dialog that shows the server's message.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import org.json.JSONObject;

public class FragmentResetPassword extends Fragment {

	// Layout
	private View rootView;
	private UI_TVHelveticaNeue btn_savePassword;
	private UI_TVHelveticaNeue tv_alert;
	private UI_ETHelveticaNeue et_oldPassword;
	private UI_ETHelveticaNeue et_newPassword;
	private UI_ETHelveticaNeue et_confirmPassword;

	// Property
	private Context context;
	private AQuery aq;
	private Obj_InternetConnection ic;
	private MemberProfile mp;

	public static FragmentResetPassword newInstance() {
		FragmentResetPassword fragmentMain = new FragmentResetPassword();
		return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// GoogleAnalytics
		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 : Reset Password page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);

		context = getContext();
		aq = new AQuery(context);
		mp = new MemberProfile(context);
		ic = new Obj_InternetConnection(context);

		init(rootView);
		return rootView;
	}

	private void init(View rootView) {
		btn_savePassword  = (UI_TVHelveticaNeue) rootView.findViewById(R.id.btn_savePassword);
		tv_alert  = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_alert);
		
		et_oldPassword  = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_oldPassword);
		et_newPassword  = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_newPassword);
		et_confirmPassword  = (UI_ETHelveticaNeue) rootView.findViewById(R.id.et_confirmPassword);
		
		btn_savePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionClickSubmit();
			}
		});
	}
	
	/**
	 * Runs every check before returning, so all invalid fields shake or show errors in one tap
	 * rather than one at a time.
	 */
	private void actionClickSubmit() {
		
		String s_oldPassword = et_oldPassword.getText().toString();
		String s_newPassword = et_newPassword.getText().toString();
		String s_confirmPassword = et_confirmPassword.getText().toString();
		
		boolean isComplete = true;
		
		// Trimming only affects the empty check: a whitespace-only field counts as empty, but the
		// untrimmed text is what gets sent.
		if (s_oldPassword.trim().isEmpty()) {
			isComplete = false;
			et_oldPassword.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		}
		
		if (s_newPassword.trim().isEmpty()) {
			isComplete = false;
			et_newPassword.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		}
		
		if (s_confirmPassword.trim().isEmpty()) {
			isComplete = false;
			et_confirmPassword.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		}
		
		// The length is counted on the untrimmed new password, and 8 to 50 characters inclusive
		// pass. For example, "abc" (3) fails here, and "abc12345" (8) goes on to the match check.
		// An empty new password both shakes and gets this error. The confirmation is compared only
		// when the length is valid.
		if (s_newPassword.length() < 8 || s_newPassword.length() > 50) {
			isComplete = false;
			et_newPassword.setError("8 to 50 digit");
		} else {
			if (!s_newPassword.equals(s_confirmPassword)) {
				isComplete = false;
				et_newPassword.setError("New Password does not match");
				et_confirmPassword.setError("New Password does not match");
			}
		}
		
		if (!isComplete) {
			return;
		}
		
		// Reached only when every field is filled, the length is in range and the two new values
		// are equal.
		actionHitResetPassxwordAPI(s_oldPassword, s_newPassword);
	}
	
	private void actionHitResetPassxwordAPI(String oldpassword, String newPassword) {
		
		// The member id from the stored profile and both passwords go to the URL builder. The
		// loading dialog below covers the request.
		String url = SolleBexAPI.getMemberEditPasswordURL(mp.getIDN(), oldpassword, newPassword);
		aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null response shows no dialog at all.
				if (json != null) {
					String code = json.optString("code");
					String msg = json.optString("msg");
					
					// A code of "0" counts as success. Any other code, including a missing one,
					// which optString returns as "", shows the server's msg as an error.
					if (code.equalsIgnoreCase("0")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						// The dialog cannot be dismissed, so the member must press Ok, which
						// leaves this screen through the activity's back handling.
						builder.setCancelable(false);
						builder.setMessage(msg);
						builder.setTitle(getString(R.string.app_name));
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getActivity().onBackPressed();
							}
						});
						builder.show();
					} else {
						Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Sets the host's title on every resume. The cast requires the host activity to be a
		// HomeActivity.
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_resetPassword));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle saved) {
		super.onActivityCreated(saved);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
