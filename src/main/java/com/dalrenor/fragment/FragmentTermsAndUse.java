/*
 * Shows the terms and conditions by loading WebViewActivity's SHOW_T_AND_C address into the
 * WebView of the shared fragment_webview layout. onResume sets HomeActivity's top-bar title every
 * time the page is shown, so another host activity would fail the cast.
 */
package com.dalrenor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.WebViewActivity;
import com.dalrenor.application.MyApplication;

/**
 * Side-menu page in HomeActivity showing the bundled terms and conditions page.
 */
public class FragmentTermsAndUse extends Fragment {

	/**
	 * Like the privacy page, this logs a screen view on every view creation, not once per
	 * fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 : T n C page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		((WebView) rootView.findViewById(R.id.wv)).loadUrl(WebViewActivity.SHOW_T_AND_C);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_tnc));
	}
}
