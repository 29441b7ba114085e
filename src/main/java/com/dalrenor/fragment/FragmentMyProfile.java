/*
 * Shows a member's profile and lets the user edit it in a full-screen popup, including choosing a
 * new avatar from the camera or gallery. When the view is created, the fragment sends an analytics
 * screen view, picks a random background and requests the profile as a JSON array.
 * analysisJsonarray then writes the first element into the text views, the shared MemberProfile
 * and the avatar image. The edit popup is prefilled from that MemberProfile and posts the edited
 * fields plus the avatar's displayed pixels as Base64; an array reply is fed back through
 * analysisJsonarray, which shows a success dialog only while the popup field is non-null. Picked
 * images come back through the fragment's onActivityResult into the popup's avatar view via
 * ImageCallback, which also saves the bitmap and records its path for the next upload.
 */
package com.dalrenor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.MarshMallowPermission;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_AdjustImageView;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by HomeActivity in an app whose Application is MyApplication, because
 * onCreateView and onResume cast to those types.
 */
public class FragmentMyProfile extends Fragment{

	/**
	 * The IDN held here selects which profile is loaded, and analysisJsonarray overwrites its
	 * fields from each reply, which the edit popup reads to prefill its form.
	 */
	private MemberProfile mp;
	private View rootView;
	private Context context;
	private AQuery aq;
	private Obj_InternetConnection ic;
	/**
	 * Non-null only while the edit popup is open; analysisJsonarray checks it to decide whether a
	 * reply came from a save and needs the success dialog.
	 */
	private Obj_PopupWindowEditProfile popupWindowEditProfile;

	private UI_AdjustImageView iv_bg;
	private UI_ClickAbleImageView btn_edit;
	private ImageView iv_avatarUser;
	private UI_TVHelveticaNeue tv_name,tv_location,tv_cardCollected,tv_uPoint,tv_uCycle,tv_memberID,
			tv_gender,tv_birthday,tv_email,tv_contact;

	private static final int CORP_CAMERA_IMAGE=1002;
	/**
	 * Request codes passed to startActivityForResult by the avatar chooser and matched again in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE_OPEN_CAMERA=4321;
	private final int REQUEST_CODE_OPEN_GALLERY=1234;
	/**
	 * Path of the last chosen or saved avatar image, sent as logoname on save, or "-" when nothing
	 * has been picked.
	 */
	private String mTmpGalleryPicturePath;
	private String imageName;
	/**
	 * Held by the fragment rather than the popup because image results arrive through the
	 * fragment's onActivityResult; it is assigned when the popup is built.
	 */
	private UI_ClickAbleImageView btn_avatar;

	public static FragmentMyProfile newInstance() {
		FragmentMyProfile fragmentMain = new FragmentMyProfile();
		return fragmentMain;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// The cast requires the hosting Application to be MyApplication; one screen view is sent
		// each time the view is created.
		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 :  My Profile page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		rootView=inflater.inflate(R.layout.fragment_my_profile,container,false);
		context = getContext();
		// The same AQuery instance serves both network calls and loading picked images into the
		// avatar button.
		aq=new AQuery(context);
		mp=new MemberProfile(context);
		ic=new Obj_InternetConnection(context);

		// Views must be bound before the request starts, because its callback writes straight into
		// them.
		init(rootView);
		actionHitMyProfileAPI();

		return rootView;
	}

	private void networkMainThread(){

		try{
			float sdkVersion = Float.valueOf(Build.VERSION.RELEASE.substring(0,3).trim());

			if(sdkVersion >2.3){
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads()
						.detectDiskWrites()
						.detectNetwork()   // or .detectAll() for all detectable problems
						.penaltyLog()
						.build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects()
						.penaltyLog()
						.penaltyDeath()
						.build());
			}
		}catch (Exception np){}
	}

	/**
	 * Binds the display views and wires the edit button; each click builds a new popup, whose
	 * constructor shows it immediately.
	 */
	private void init(final View rootView){

		iv_bg=(UI_AdjustImageView)rootView.findViewById(R.id.iv_bg);
		btn_edit=(UI_ClickAbleImageView)rootView.findViewById(R.id.btn_edit);

		iv_avatarUser=(ImageView)rootView.findViewById(R.id.iv_avatarUser);
		tv_name=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_name);
		tv_location=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_location);
		tv_cardCollected=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_cardCollected);
		tv_uPoint=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_uPoint);
		tv_uCycle=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_uCycle);
		tv_memberID=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_memberID);
		tv_gender=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_gender);
		tv_birthday=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_birthday);
		tv_email=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_email);
		tv_contact=(UI_TVHelveticaNeue)rootView.findViewById(R.id.tv_contact);

		randomBg();

		// listener
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindowEditProfile=new Obj_PopupWindowEditProfile(context,
						LayoutInflater.from(context).inflate(R.layout.popup_edit_profile, null));
			}
		});

	}

	/**
	 * nextInt(2) yields 0 or 1, so each of the two backgrounds is equally likely.
	 */
	private void randomBg(){
		int[] arrayBgRes={R.mipmap.img_profile_bg_1,R.mipmap.img_profile_bg_2};
		int r = new Random().nextInt(arrayBgRes.length);
		iv_bg.setImageResource(arrayBgRes[r]);
	}

	/**
	 * Loads the profile for the IDN stored in mp, with a loading dialog while it runs; a null
	 * reply is ignored and the views keep their layout text.
	 */
	private void actionHitMyProfileAPI(){
		String url= SolleBexAPI.getMemberProfileURL(mp.getIDN());
		aq.progress(Util.loadingDialog(context))
				.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
					@Override
					public void callback(String url, JSONArray json,
										 AjaxStatus status) {

						Log.v("profilee","profilee==>>"+url);

						if (json != null) {
							analysisJsonarray(json);
						}
					}
				});
	}


	/**
	 * Reads only element 0; an empty array or any exception is swallowed, leaving the views and mp
	 * as they were. Used both for the first load and after a save.
	 */
	private void analysisJsonarray(JSONArray json){

		try {
			// optString returns an empty string for an absent key, so missing fields display as
			// empty text instead of failing.
			String totalcollectcard = json.getJSONObject(0).optString("totalcollectcard");
			String UP = json.getJSONObject(0).optString("UP");
			String UG = json.getJSONObject(0).optString("UG");
			String MemberCode = json.getJSONObject(0).optString("MemberCode");
			String IDN = json.getJSONObject(0).optString("IDN");
			String MemberGroupIDN = json.getJSONObject(0).optString("MemberGroupIDN");
			String MemberCode1 = json.getJSONObject(0).optString("MemberCode1");
			String LoginID = json.getJSONObject(0).optString("LoginID");
			String Password = json.getJSONObject(0).optString("Password");

			String Country = json.getJSONObject(0).optString("Country");
			String Name = json.getJSONObject(0).optString("Name");
			String Surname = json.getJSONObject(0).optString("Surname");
			String Gender = json.getJSONObject(0).optString("Gender");
			String Birthday = json.getJSONObject(0).optString("Birthday");
			String Email = json.getJSONObject(0).optString("Email");
			String Contact = json.getJSONObject(0).optString("Contact");
			String RegisterIP = json.getJSONObject(0).optString("RegisterIP");
			String Active = json.getJSONObject(0).optString("Active");
			String Enable = json.getJSONObject(0).optString("Enable");
			String CreateDate = json.getJSONObject(0).optString("CreateDate");
			String Remarks = json.getJSONObject(0).optString("Remarks");
			String Logo = json.getJSONObject(0).optString("Logo");
			String ForceLogout = json.getJSONObject(0).optString("ForceLogout");
			String PostNotificationToken = json.getJSONObject(0).optString("PostNotificationToken");
			String MobileType = json.getJSONObject(0).optString("MobileType");

			tv_name.setText(Name);
			tv_location.setText(Country);
			tv_cardCollected.setText(totalcollectcard);
			tv_uPoint.setText(UP);
			tv_uCycle.setText(UG);
			tv_memberID.setText(MemberCode);


			// Gender arrives as a code: "1" shows Male, "2" shows Female, and anything else, such
			// as "0" or "", shows "none".
			String gender = "none";
			if (Gender != null) {
				if (Gender.equalsIgnoreCase("1"))
					gender = "Male";
				else if (Gender.equalsIgnoreCase("2"))
					gender = "Female";
			}
			tv_gender.setText(gender);

			// If Util cannot reformat the value, the raw server string is shown.
			String tempBirthDay=Birthday;
			try{
				tempBirthDay=Util.getSqlDateToyyyyMMddFormat(Birthday);
			}catch (Exception ee){}

			tv_birthday.setText(tempBirthDay);
			tv_email.setText(Email);
			tv_contact.setText(Contact);


			// collect data to member profile
			mp.setTotalcollectcard(totalcollectcard);
			// The raw gender code and unformatted birthday are stored as received, so the edit
			// popup starts from server values rather than the displayed text.
			mp.setUP(UP);
			mp.setUG(UG);
			mp.setMemberCode(MemberCode);
			mp.setIDN(IDN);
			mp.setMemberGroupIDN(MemberGroupIDN);
			mp.setMemberCode1(MemberCode1);
			mp.setLoginID(LoginID);
			mp.setPassword(Password);
			mp.setCountry(Country);
			mp.setName(Name);
			mp.setSurname(Surname);
			mp.setGender(Gender);
			mp.setBirthday(Birthday);
			mp.setEmail(Email);
			mp.setContact(Contact);
			mp.setRegisterIP(RegisterIP);
			mp.setActive(Active);
			mp.setEnable(Enable);
			mp.setCreateDate(CreateDate);
			mp.setRemarks(Remarks);
			mp.setLogo(Logo);
			mp.setForceLogout(ForceLogout);
			mp.setPostNotificationToken(PostNotificationToken);
			mp.setMobileType(MobileType);

			// RGB_565 stores two bytes per pixel instead of four and has no alpha; memory and disk
			// caching let later views skip the download.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.anim_loading) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			String logoUrl = Logo;
			if (logoUrl != null
					&& ! logoUrl.isEmpty()
					&& ! logoUrl.startsWith("http")) {
				logoUrl = "http://" + logoUrl;
			}
			ImageLoader.getInstance().displayImage(logoUrl, iv_avatarUser, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					Log.v("llogo","start-->>"+s);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					// When the download or decode fails, the default avatar is shown instead.
					iv_avatarUser.setImageResource(R.mipmap.img_default_avatar);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// A null bitmap also falls back to the default avatar; otherwise the image is
					// center-cropped, then clipped round before display.
					if (bitmap == null) {
						iv_avatarUser.setImageResource(R.mipmap.img_default_avatar);
					} else {
						// bitmap set to imageview here
						iv_avatarUser.setImageBitmap(
								Util.getclipRoundImage(
										Util.cropCenterImage(bitmap)));
					}

					if (bitmap != null) {
						Log.v("ppww","ppww==>>"+bitmap.getWidth());
						Log.v("ppww","ppww==>>"+bitmap.getHeight());
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					Log.v("llogo","cancel-->>"+s);
				}
			});

			// Only a reply after a save reaches this with the field set; tapping Ok dismisses the
			// popup and clears the field, so later loads show no dialog.
			if (popupWindowEditProfile != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setMessage("Update success");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								popupWindowEditProfile.dismiss();
								popupWindowEditProfile = null;
							}
						});
				builder.show();
			}
		} catch (Exception j) {
		}
	}


	// Obj_popupWindows
	public class Obj_PopupWindowEditProfile extends PopupWindow implements View.OnClickListener{

		private Context context;
		private View popupView;
		private UI_ETHelveticaNeue et_firstName,et_lastName,et_contact,
				et_email,et_country;
		private UI_TVHelveticaNeue tv_male,tv_female,btn_birthday,btn_saveChange;
		private LinearLayout ll;

		/**
		 * Builds and shows a full-screen editor prefilled from mp; every button click goes through
		 * onClick, and saving posts to the edit endpoint, whose array reply refreshes the fragment
		 * through analysisJsonarray.
		 */
		public Obj_PopupWindowEditProfile(final Context context,View view) {

			// MATCH_PARENT in both directions makes the popup cover the window, and being
			// focusable lets its text fields receive the keyboard.
			super(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.context=context;
			popupView=view;

			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			setAnimationStyle(R.style.AppTheme_Popup);
			setClippingEnabled(false);

			// The popup is shown before its child views are bound; this works because popupView is
			// already inflated.
			showAtLocation(popupView, Gravity.CENTER, 0, 0);

			et_firstName=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_firstName);
			et_lastName=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_lastName);
			et_contact=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_contact);
			tv_male=(UI_TVHelveticaNeue)popupView.findViewById(R.id.tv_male);
			tv_female=(UI_TVHelveticaNeue)popupView.findViewById(R.id.tv_female);
			btn_birthday=(UI_TVHelveticaNeue)popupView.findViewById(R.id.btn_birthday);
			btn_saveChange=(UI_TVHelveticaNeue)popupView.findViewById(R.id.btn_saveChange);

			et_firstName=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_firstName);
			et_lastName=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_lastName);
			et_contact=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_contact);
			et_email=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_email);
			et_country=(UI_ETHelveticaNeue)popupView.findViewById(R.id.et_country);
			btn_avatar=(UI_ClickAbleImageView)popupView.findViewById(R.id.btn_avatar);
			ll=(LinearLayout) popupView.findViewById(R.id.ll);


			// First name holds the Surname field and last name the Name field;
			// actionHitEditProfileAPI maps them back the same way, so values round-trip unchanged.
			et_firstName.setText(mp.getSurname());
			et_lastName.setText(mp.getName());
			et_contact.setText(mp.getContact());
			et_email.setText(mp.getEmail());
			et_country.setText(mp.getCountry());

			// Keeps only the part before "T", e.g. "1990-05-04T00:00:00" becomes "1990-05-04";
			// values without "T" are shown as stored.
			String bir=mp.getBirthday();
			if(mp.getBirthday() != null
					&& ! mp.getBirthday().isEmpty()
					&& mp.getBirthday().contains("T")){
				try{
					bir=mp.getBirthday().split(Pattern.quote("T"))[0];
				}catch (Exception j){}
			}
			btn_birthday.setText(bir);

			// Every branch calls actionClickGender, so both gender tags are set before any save
			// can read them; any value other than MALE or FEMALE selects male here.
			String g=mp.getGender();
			if(g != null && g.equalsIgnoreCase("MALE"))
				actionClickGender(true);
			else if(g != null && g.equalsIgnoreCase("FEMALE"))
				actionClickGender(false);
			else
				actionClickGender(true);


			// The avatar URL gets the same scheme rule as the profile view.
			String ava=mp.getLogo();
			if(ava != null
					&& ! ava.isEmpty()
					&& ! ava.startsWith("http")){
				ava="http://"+ava;
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.anim_loading) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(ava, btn_avatar, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					Log.v("llogo","start-->>"+s);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					btn_avatar.setImageResource(R.mipmap.img_default_avatar);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap == null) {
						btn_avatar.setImageResource(R.mipmap.img_default_avatar);
					} else {
						// bitmap set to imageview here
						btn_avatar.setImageBitmap(
								Util.getclipRoundImage(
										Util.cropCenterImage(bitmap)));
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					Log.v("llogo","cancel-->>"+s);
				}
			});



			// Closing hides the keyboard, dismisses without saving and clears the fragment's
			// reference, so no success dialog appears later.
			final UI_ClickAbleImageView btn_close=(UI_ClickAbleImageView)popupView.findViewById(R.id.btn_close);
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager)context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_contact.getWindowToken(), 0);
					dismiss();
					popupWindowEditProfile = null;
				}
			});

			// listener
			btn_avatar.setOnClickListener(this);
			tv_male.setOnClickListener(this);
			tv_female.setOnClickListener(this);
			btn_birthday.setOnClickListener(this);
			btn_saveChange.setOnClickListener(this);
			// ll has no case in onClick, so tapping it only hides the keyboard.
			ll.setOnClickListener(this);

			String gender=mp.getGender(); // 0 for no , 1 for male , 2 for female
			// Runs after the earlier selection and replaces it: "1" selects male, any other
			// non-"0" code such as "2" selects female, and null or "0" keeps the earlier choice.
			if(gender != null && !gender.equalsIgnoreCase("0")){
				actionClickGender(gender.equalsIgnoreCase("1"));
			}

		}

		/**
		 * Every click first hides the soft keyboard using et_contact's window token, which belongs
		 * to the popup window shared by all its views.
		 */
		@Override
		public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_contact.getWindowToken(), 0);

			switch(view.getId()){
				case R.id.btn_birthday:
					showDialogChooseDate((UI_TVHelveticaNeue)view);
					break;
				case R.id.btn_avatar:
					showChoosePicDialog(context,REQUEST_CODE_OPEN_CAMERA,REQUEST_CODE_OPEN_GALLERY);
					break;
				case R.id.tv_male:
					actionClickGender(true);
					break;
				case R.id.tv_female:
					actionClickGender(false);
					break;
				case R.id.btn_saveChange:
					actionHitEditProfileAPI();
					break;
			}
		}

		/**
		 * Opens a date picker that starts at today and is capped at today, and writes the picked
		 * date into the given button as year-month-day.
		 */
		private void showDialogChooseDate(final UI_TVHelveticaNeue v){

			// Get Current Date
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			final int mMonth = c.get(Calendar.MONTH);
			final int mDay = c.get(Calendar.DAY_OF_MONTH);


			DatePickerDialog dpd =new DatePickerDialog(context,android.R.style.Theme_Holo_Light_Dialog,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {

							// monthOfYear is zero-based, so March arrives as 2, becomes "3" and is
							// padded to "03"; the day is padded the same way, e.g. 7 becomes "07".
							String month=dayOfMonth<=9 ? (monthOfYear+1)+"":(monthOfYear+1)+"";
							if(month.length()==1)
								month="0"+month;
							String day=dayOfMonth<=9 ? dayOfMonth+"":dayOfMonth+"";
							if(day.length()==1)
								day="0"+day;

							// A date later than the moment the dialog opened is replaced with that
							// day's date, so picking tomorrow writes today.
							Calendar cc=Calendar.getInstance();
							cc.set(year, monthOfYear, dayOfMonth);
							int compareResult = cc.compareTo(c);

							if (compareResult > 0) {
								String tempM = "" + (mMonth + 1);
								if (tempM.length() == 1)
									tempM = "0" + tempM;
								String tempD = "" + mDay;
								if (tempD.length() == 1)
									tempD = "0" + tempD;

								v.setText(mYear + "-" + tempM + "-" + tempD);
							} else {

								v.setText(year + "-" + month + "-" + day);
							}
						}
					}, mYear, mMonth, mDay);

			DatePicker datePicker = dpd.getDatePicker();
			Date maxDate = new Date();
			// The picker itself also refuses dates after now, giving a second bound alongside the
			// comparison in the listener.
			datePicker.setMaxDate(maxDate.getTime());

			dpd.setTitle("Date");
			// ColorDrawable(0) is fully transparent, so only the dialog's themed content is
			// visible.
			dpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dpd.show();

		}

		/**
		 * Without a connection it only shows the no-internet popup; otherwise it posts the form
		 * fields, the gender code and the avatar image.
		 */
		private void actionHitEditProfileAPI(){

			if (!ic.isConneting()) {
				Obj_PopupWindowNoInternet popupNoInternet = new Obj_PopupWindowNoInternet(
						context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
				return;
			}else{
				String url=SolleBexAPI.getMemberEditProfileURL();

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("MemberIDN",mp.getIDN());
				params.put("Country",et_country.getText().toString());
				params.put("Surname",et_firstName.getText().toString());
				params.put("Name",et_lastName.getText().toString());

				// The tag holds a Boolean whose text is "true" or "false"; male maps to "1" and
				// everything else to "2".
				params.put("Gender",
						tv_male.getTag().toString().equalsIgnoreCase("true") ? "1":"2");
				params.put("Birthday",btn_birthday.getText().toString());
				params.put("Email",et_email.getText().toString());
				params.put("Contact",et_contact.getText().toString());
				params.put("logoname",
						mTmpGalleryPicturePath == null ? "-" : mTmpGalleryPicturePath);

				// The drawing cache holds what the avatar button currently shows, so the upload is
				// the displayed, round-clipped image, or the default avatar if nothing else
				// loaded.
				btn_avatar.setDrawingCacheEnabled(true);
				btn_avatar.buildDrawingCache();
				Bitmap bm = btn_avatar.getDrawingCache();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts
				// line breaks into the encoded text.
				bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				String encodedImage = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);


				params.put("LogoData",encodedImage);

				aq.progress(Util.loadingDialog(context))
						.ajax(url, params, String.class,new AjaxCallback<String>() {
							@Override
							public void callback(String url, String html, AjaxStatus status) {
								// A null reply means the request failed; the status message is
								// shown and nothing is refreshed.
								if (html == null) {
									Util.showCustomMessageDialog(context,getString(R.string.app_name),status.getMessage());
									return;
								}

									// The reply is tried first as an object carrying msg and then
									// as an array; whichever shape does not match throws and is
									// ignored, so an array reply goes on to refresh the profile
									// and show the success dialog.
									try{
										JSONObject jo=new JSONObject(html);
										String msg=jo.optString("msg");
										Util.showCustomMessageDialog(context,getString(R.string.app_name),msg);
									}catch (Exception e){

									}

								try {
									JSONArray json = new JSONArray(html);
									analysisJsonarray(json);// save and adjust data on UI
								} catch (Exception jj) {
								}
							}
						});

			}
		}

		/**
		 * Camera is option 0 and gallery option 1; both start activities from the fragment, so
		 * results return to its onActivityResult.
		 */
		private void showChoosePicDialog(Context context,final int REQUEST_CODE_OPEN_CAMERA,final int REQUEST_CODE_OPEN_GALLERY) {

			String[] stringArray = new String[2];
			stringArray[0] = "Camera";
			stringArray[1] = "Select Image from Gallery";

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setItems(stringArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if(which==0){
						MarshMallowPermission marshMallowPermission=new MarshMallowPermission(getActivity());
						// Without camera permission it only requests it, and the user must pick
						// the option again after granting.
						if(marshMallowPermission.checkPermissionForCamera()){
							Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
							startActivityForResult(i, REQUEST_CODE_OPEN_CAMERA);
						}else{
							marshMallowPermission.requestPermissionForCamera();
						}

					} else if(which==1){
						Intent i = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, REQUEST_CODE_OPEN_GALLERY);
					}
				}
			});
			builder.setNegativeButton("Cancel", null);
			builder.show();
		}

		/**
		 * Highlights one gender and dims the other, storing the choice as Boolean tags on both
		 * views for the save to read.
		 */
		private void actionClickGender(boolean isClickMale){

			tv_male.setBackgroundColor(isClickMale ?
					context.getResources().getColor(R.color.color_red_1):Color.TRANSPARENT);
			tv_male.setTextColor(isClickMale ?
					context.getResources().getColor(R.color.color_white):
					context.getResources().getColor(R.color.color_appBarText));
			tv_male.setTag(isClickMale);

			tv_female.setBackgroundColor(isClickMale ?
					Color.TRANSPARENT:context.getResources().getColor(R.color.color_red_1));
			tv_female.setTextColor(isClickMale ?
					context.getResources().getColor(R.color.color_appBarText):
					context.getResources().getColor(R.color.color_white));
			tv_female.setTag(!isClickMale);
		}

	}


	/**
	 * Both request codes go to the same handler; results with no data intent are dropped, and
	 * resultCode is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("aaqq","aaqq==>"+requestCode);
		if (requestCode == REQUEST_CODE_OPEN_GALLERY && data != null) {
			handleGalleryResult(data);
		}
		else if (requestCode == REQUEST_CODE_OPEN_CAMERA && data != null) {
			handleGalleryResult(data);
		}
	}

	/**
	 * Tries three sources in order: a file path resolved from the returned URI, then decoding the
	 * URI's content stream, then the bitmap in the intent's "data" extra, which a camera capture
	 * without an output URI supplies.
	 */
	private void handleGalleryResult(final Intent data) {
		Uri selectedImage = data.getData();
		mTmpGalleryPicturePath = getPath(selectedImage);
		if(mTmpGalleryPicturePath != null){
			try {
				aq.id(btn_avatar).image(new ImageCallback(mTmpGalleryPicturePath));
			}catch (Exception k){}

		}
		else{

			try{
				InputStream is=getContext().getContentResolver().openInputStream(selectedImage);
				try {
					aq.id(btn_avatar).image(new ImageCallback(BitmapFactory.decodeStream(is)));
				} finally {
					// Closing in finally releases the stream even when decoding throws.
					if (is != null) is.close();
				}
			}catch (Exception bb){

				try {
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					aq.id(btn_avatar).image(new ImageCallback(bm));
				} catch (Exception vv) {
				}
			}

		}
	}


	/**
	 * Loads a picture into the avatar button through AQuery with rotation enabled, falling back to
	 * the default avatar when no bitmap results.
	 */
	private class ImageCallback extends BitmapAjaxCallback {
		public ImageCallback(String imagePath) {
			this.rotate(true).url(imagePath).fallback(R.mipmap.img_default_avatar).animation(-1);
		}

		public ImageCallback(Bitmap bm) {
			this.rotate(true).bitmap(bm).fallback(R.mipmap.img_default_avatar).animation(-1);
		}

		@Override
		protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {

			// Each loaded bitmap is saved to phone memory, and its path replaces
			// mTmpGalleryPicturePath, so the next save sends the stored copy's path.
			String tempPath = Util.saveImageToPhoneMemory(bm,
					"SolleBex", "image_user");
			mTmpGalleryPicturePath = tempPath;

			try {
				// imageName is the last path segment, e.g. "/dir/sub/file" gives "file"; a null
				// path throws here and is ignored.
				String[] tempName = tempPath.split("/");
				imageName = tempName[tempName.length - 1];
			} catch (Exception jjjj) {
			}

			iv.setImageBitmap(Util.getclipRoundImage(bm));
		}

		private Bitmap resizeToSquareBitmap(Bitmap bm, int width) {
			Bitmap bmp = Bitmap.createScaledBitmap(bm, width, width, false);
			return bmp;
		}
	}

	/**
	 * Maps an image URI to a file path through the MediaStore DATA column, returning null for a
	 * null URI, a failed query or a missing row.
	 */
	@SuppressLint("NewApi")
	private String getPath(Uri uri) {
		String imagePath = null;
		if(uri == null){
			imagePath = null;
		}else{
			String[] projection={MediaStore.Images.Media.DATA};
			Cursor cursor = null;
			try {

				// Above API level 19 the URI is treated as a document whose id looks like
				// "image:42", and the part after the colon becomes the MediaStore _ID to look up;
				// if this throws, null is returned and the caller reads the stream instead.
				if (Build.VERSION.SDK_INT > 19) {
					// Will return "image:x*"
					String wholeID = DocumentsContract.getDocumentId(uri);
					// Split at colon, use second item in the array
					String id = wholeID.split(":")[1];
					// where id is equal to
					String sel = MediaStore.Images.Media._ID + "=?";

					cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, sel, new String[]{id}, null);
				} else {
					cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
				}

			} catch (Exception e) {
				return imagePath;
			}
			try {
				// If the cursor has no row, getString throws and null is returned; the cursor is
				// closed either way.
				int column_index=cursor.getColumnIndex(projection[0]);
				cursor.moveToFirst();
				imagePath=cursor.getString(column_index).toString();
			}catch(Exception e){
			}finally{
				if (cursor != null) cursor.close();
			}
		}
		return imagePath;
	}


	@Override
	public void onResume() {
		// The top-bar title is set each time the fragment resumes, which requires the host to be
		// HomeActivity.
		super.onResume();
		((HomeActivity)getActivity()).setTopBarTitle(getString(R.string.text_profile));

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
	public void onDetach(){
		super.onDetach();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
