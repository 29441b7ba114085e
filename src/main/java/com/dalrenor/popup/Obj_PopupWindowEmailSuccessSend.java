/*
 * Builds, shows and wires the popup in one constructor call. The caller passes an already inflated
 * view that holds btn_close and needs no handle to close it.
 */
package com.dalrenor.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.util.UI_ClickAbleImageView;

/**
 * Full-screen notice that the report email was sent, with only a close button. It is shown by its
 * constructor.
 */
public class Obj_PopupWindowEmailSuccessSend extends PopupWindow{

	private Context context;
	private View popupView;

	public Obj_PopupWindowEmailSuccessSend(Context context, View popupView){

		// -1 is MATCH_PARENT for both width and height.
		super(popupView, -1, -1);

		this.context = context;
		this.popupView = popupView;

		setFocusable(true);
		// The background drawable and focus together let Back or a tap outside dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AppTheme_Popup);
		// Clipping off lets the window extend past the screen edges.
		setClippingEnabled(false);
		showAtLocation(this.popupView, Gravity.CENTER, 0, 0);

		UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
