/*
 * Full-screen popup for writing a rated comment on one merchant, shown as soon as it is
 * constructed. A rating bar updates a status label, and a text watcher shows the character count
 * against 200. The post button checks connectivity first, then calls actionHitSendCommentAPI only
 * for a comment that is not blank. On a success code the comment is handed to the hosting
 * MerchantDetailActivity, the keyboard is hidden and the popup dismissed; on any other code the
 * server message is shown and the popup stays open.
 */
package com.dalrenor.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.whinc.widget.ratingbar.RatingBar;
import com.whinc.widget.ratingbar.RatingBar.OnRatingChangeListener;

import org.json.JSONObject;

public class Obj_PopupWindowMerchantDetialAddComment extends PopupWindow{

	private Context context;
	private AQuery aq;
	private View popupView;
	private MemberProfile mp;
	private Obj_InternetConnection ic;
	/**
	 * Merchant being commented on; it goes into the send URL and back to the activity on success.
	 */
	private String MerchantIDN;
	private LinearLayout ll;
	private UI_TVHelveticaNeue tv_lengthInput;
	private RatingBar rb;
	private UI_ETHelveticaNeue et_comment;
	private UI_TVHelveticaNeue tv_ratingStatus;
	private UI_TVHelveticaNeue btn_post;

	/**
	 * context is cast to Activity when closing and to MerchantDetailActivity on success, so it
	 * must be one; popupView must hold every id looked up below.
	 */
	public Obj_PopupWindowMerchantDetialAddComment(final Context context, View popupView, String MerchantIDN){

		super(popupView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

		this.context = context;
		this.popupView = popupView;
		this.MerchantIDN = MerchantIDN;

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AppTheme_Popup);
		setClippingEnabled(false);
		showAtLocation(this.popupView, Gravity.CENTER , 0, 0);

		aq = new AQuery(context);
		mp = new MemberProfile(context);
		ic = new Obj_InternetConnection(context);
		
		ll = (LinearLayout) popupView.findViewById(R.id.ll);
		tv_lengthInput = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_lengthInput);

		rb = (RatingBar) popupView.findViewById(R.id.rb);
		et_comment = (UI_ETHelveticaNeue) popupView.findViewById(R.id.et_comment);
		// textWatcher is already set here because field initializers run before the constructor
		// body.
		et_comment.addTextChangedListener(textWatcher);
		
		tv_ratingStatus = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_ratingStatus);
		
		rb.setOnRatingChangeListener(new OnRatingChangeListener() {
			@Override
			public void onChange(RatingBar ratingBar, int oldValue, int newValue) {
				String s = "";
				// Reads the bar's current count, not newValue; a count outside 1 to 5, such as 0,
				// leaves the label empty.
				switch(ratingBar.getCount()) {
				case 1:
					s = context.getString(R.string.text_rating_1_star);
					break;
				case 2:
					s = context.getString(R.string.text_rating_2_star);
					break;
				case 3:
					s = context.getString(R.string.text_rating_3_star);
					break;
				case 4:
					s = context.getString(R.string.text_rating_4_star);
					break;
				case 5:
					s = context.getString(R.string.text_rating_5_star);
					break;
				}
				tv_ratingStatus.setText(s);
			}
		});
		
		btn_post = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_post);
		btn_post.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.v("ccoo", "ccooccoo" +  rb.getCount());		
				// Only the comment is validated, so whatever count the bar holds is sent as the
				// rating.
				final int rating = rb.getCount();
				final String comment = et_comment.getText().toString();
				
				// Offline, the no-internet popup opens and nothing is sent; online, a comment of
				// only spaces trims to empty and is ignored without a message, while a valid
				// comment is sent untrimmed.
				if(!ic.isConneting()){
					new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				}else{
					if(!comment.trim().isEmpty()){
					actionHitSendCommentAPI(rating,comment);
					}
				}
			}
		});

		UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				Obj_PopupWindowMerchantDetialAddComment.this.dismiss();
			}
		});
		
		// Tapping the background layout only hides the keyboard; the popup stays open.
		ll.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Log.v("cclickkk", "cclickkk==>>" + v);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Runs on every edit: 199 characters shows "199 / 200" in gray, 200 or more shows red; the
	 * watcher itself does not cap input.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Reads the field rather than s; both hold the same text at this point.
			int len = et_comment.getText().toString().length();
			
			tv_lengthInput.setText(len + " / 200");	
			tv_lengthInput.setTextColor(len >= 200 ? Color.RED : context.getResources().getColor(R.color.color_gray_3));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Builds the URL from merchant IDN, member IDN, rating as a string and the raw comment, then
	 * requests it through AQuery behind a loading dialog.
	 */
	private void actionHitSendCommentAPI(final int rating, final String comment) {
		String url = SolleBexAPI.getSendCommentURL(MerchantIDN, mp.getIDN(), String.valueOf(rating), comment);

		aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						Log.v("addCommentt", "addCommentt==>>" + url);
						Log.v("addCommentt", "addCommentt==>>" + json);

						// A null json, as from a failed request, does nothing: no message is shown
						// and the popup stays open.
						if (json != null) {
							String code = json.optString("code");
							String msg = json.optString("msg");

							// Code "0", compared ignoring case, means the comment was accepted.
							if (code.equalsIgnoreCase("0")) {
								((MerchantDetailActivity) Obj_PopupWindowMerchantDetialAddComment.this.context)
								.addCommentToLvComment(
										Obj_PopupWindowMerchantDetialAddComment.this.MerchantIDN,
										Obj_PopupWindowMerchantDetialAddComment.this.mp.getIDN(),
										String.valueOf(rating),	
										comment);

								Util.hideKeyboard(Obj_PopupWindowMerchantDetialAddComment.this.context);
								Obj_PopupWindowMerchantDetialAddComment.this.dismiss();
								
							} else {
								// Any other code shows the server's msg and leaves the popup open
								// so the user can post again.
								Util.showCustomMessageDialog(Obj_PopupWindowMerchantDetialAddComment.this.context, msg);
							}
						}
					}
				});
	}
}
