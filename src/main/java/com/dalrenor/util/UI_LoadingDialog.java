package com.dalrenor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.sollebex.R;

/**
 * 
 * Custom loading dialog for app. Called by calling the show method.
 * 
 * */

public class UI_LoadingDialog extends Dialog {

	public UI_LoadingDialog(Context context) {
		// Applies the loadingDialog style by default.
		super(context, R.style.loadingDialog);
	}

	public UI_LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	protected UI_LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * show function: Pop up a loading dialog box
	 * 
	 * @return UI_LoadingDialog
	 */
	public static UI_LoadingDialog show(Context context) {
		// Has no title and no cancel listener, and it is not cancelable, so the caller must
		// dismiss the returned dialog.
		return show(context, null, null, false, false, null);
	}

	/**
	 * show function: Redefine procedure dialog box popup
	 * 
	 * @return UI_LoadingDialog
	 */
	public static UI_LoadingDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		UI_LoadingDialog dialog = new UI_LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root layout params are not applied.
        View v = inflater.inflate(R.layout.pb_custom_view, null);
        // The dialog is shown first and then given pb_custom_view as its whole content.
        dialog.show();
        dialog.setContentView(v);
		return dialog;
	}
}
