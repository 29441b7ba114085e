/*
 * Full-screen popup that shows itself as soon as it is constructed and offers close and logout
 * buttons. Logout asks AQuery, behind a loading dialog, for the member logout URL built from the
 * stored member IDN. Whatever comes back, including a null JSON from a failed request, the
 * callback dismisses the popup, clears the member profile, closes all activities through Util and
 * starts MainActivity.
 */
package com.dalrenor.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.MainActivity;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import org.json.JSONObject;

public class Obj_PopupWindowLogOut extends PopupWindow{

	private Context context;
	private AQuery aq;
	private View popupView;

	public Obj_PopupWindowLogOut(final Context context, View popupView){

		super(popupView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

		this.context = context;
		this.popupView = popupView;

		setFocusable(true);
		// A non-null background drawable lets the focusable PopupWindow close on back press and
		// outside touches.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AppTheme_Popup);
		setClippingEnabled(false);
		// Shown before the buttons are wired; popupView must contain btn_close and btn_logout or
		// the casts below fail.
		showAtLocation(this.popupView, Gravity.CENTER , 0, 0);

		aq = new AQuery(context);
	
		UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Obj_PopupWindowLogOut.this.dismiss();
			}
		});

		UI_TVHelveticaNeue btn_logout = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_logout);
		
		btn_logout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The profile is read at click time, so the IDN sent is the one stored when the
				// button is pressed.
				final MemberProfile mp = new MemberProfile(context);
				String url = SolleBexAPI.getMemberLogoutURL(mp.getIDN());

				aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {

						Log.v("ffoo", "ffoo==>>" + url);
						Log.v("ffoo", "ffoo==>>" + json);

						if(json != null){
							json.optString("code");
							json.optString("msg");
						}

						// This runs for every response, so the local logout never depends on what
						// the server answered.
						Obj_PopupWindowLogOut.this.dismiss();

						mp.clearAllMemaory();
						Util.closeAllActivity();
						// The popup's context starts MainActivity after Util has closed the open
						// activities.
						context.startActivity(new Intent(context, MainActivity.class));
					}
				});
			}
		});
	}
}
