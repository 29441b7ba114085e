/*
 * Full-screen popup asking the user to turn on location, shown as soon as it is constructed; close
 * just dismisses it. In both constructors, turn-on dismisses the popup and then calls
 * Util.checkOpenGPS with the request code; the first goes through the given fragment when it is
 * non-null. Only the second constructor notifies a BtnOnclick set through setOnBtnClick, and only
 * when checkOpenGPS returns true. The second also uses the overlay animation style and leaves
 * clipping enabled.
 */
package com.dalrenor.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

public class Obj_PopupWindowNoGPS extends PopupWindow{

	private Context context;
	private View popupView;
	/**
	 * Set only through setOnBtnClick and read only by the second constructor's turn-on handler;
	 * null means nobody is notified.
	 */
	private BtnOnclick btnOnclick;
	
	public interface BtnOnclick{	
		public void onBtnClick();	
	}
	
	public Obj_PopupWindowNoGPS(final Context context,final Fragment fragment, View popupView, final int requestCodeOpenGps){

		super(popupView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

		this.context = context;
		this.popupView = popupView;

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AppTheme_Popup);
		setClippingEnabled(false);
		showAtLocation(this.popupView, Gravity.CENTER , 0, 0);
		
		UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Obj_PopupWindowNoGPS.this.dismiss();
			}
		});

		UI_TVHelveticaNeue btn_turnOn = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_turnOn);
		btn_turnOn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Obj_PopupWindowNoGPS.this.dismiss();
				
				// A null fragment falls back to the context-only overload, so callers without a
				// fragment may pass null.
				if(fragment != null){
					Util.checkOpenGPS(context,fragment,requestCodeOpenGps);
				}else{
					Util.checkOpenGPS(context,requestCodeOpenGps);
				}
			}
		});
	}
	
	/**
	 * A listener set after construction still fires, because the field is read when the button is
	 * clicked.
	 */
	public Obj_PopupWindowNoGPS(final Context context, View popupView, final int requestCodeOpenGps){

		super(popupView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

		this.context = context;
		this.popupView = popupView;

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AppTheme_PopupOverlay);
		showAtLocation(this.popupView, Gravity.CENTER , 0, 0);
		
		UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Obj_PopupWindowNoGPS.this.dismiss();
			}
		});

		UI_TVHelveticaNeue btn_turnOn = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_turnOn);
		btn_turnOn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Obj_PopupWindowNoGPS.this.dismiss();
				
				// The result only decides whether btnOnclick is called; the popup is already
				// dismissed either way.
				boolean isOpen = Util.checkOpenGPS(context,requestCodeOpenGps);
			
				if(isOpen){
					if(btnOnclick != null){
						btnOnclick.onBtnClick();
					}
				}
			}
		});
	}
	
	public void setOnBtnClick(BtnOnclick btnOnclick){
		this.btnOnclick = btnOnclick;
	}
}
