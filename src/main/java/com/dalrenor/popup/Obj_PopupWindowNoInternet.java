/*
 * Full-screen popup that only reports a missing connection; it appears on construction and its
 * close button dismisses it. The add-comment popup opens one when posting finds no connection.
 */
package com.dalrenor.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.util.UI_ClickAbleImageView;

public class Obj_PopupWindowNoInternet extends PopupWindow{

	private Context context;
	private View popupView;

	public Obj_PopupWindowNoInternet(Context context, View popupView){

		super(popupView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

		this.context = context;
		this.popupView = popupView;

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		showAtLocation(this.popupView, Gravity.CENTER , 0, 0);
		
		// Set after showAtLocation; PopupWindow applies these on the next show or update, not to
		// the window already showing.
		setAnimationStyle(R.style.AppTheme_Popup);
		setClippingEnabled(false);

		UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Obj_PopupWindowNoInternet.this.dismiss();
			}
		});
	}
}
