/*
 * Shows the terms of use screen. The header has an upper-cased title, a back arrow and a hidden
 * name label. Below it, a WebView shows an HTML page bundled with the app. The back arrow hands
 * control to the activity's back handling.
 */
package com.obdebex.goodnightbaby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.R;

public class FragmentSettingsTermsOfUse extends BaseFragment implements View.OnClickListener {

	private ImageView imBack;
	private TextView tv_title,tv_name,text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		View view=inflater.inflate(R.layout.fragment_settings_terms_of_use, null,false);
		imBack=(ImageView) view.findViewById(R.id.imBack);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		text=(TextView) view.findViewById(R.id.text);
		
		text.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		
		String title=getString(R.string.terms_of_use);
		tv_title.setText(title.toUpperCase());
		tv_name.setVisibility(View.GONE);
		imBack.setVisibility(View.VISIBLE);
		imBack.setOnClickListener(this);
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

		WebView webview=(WebView) view.findViewById(R.id.webview);
		webview.loadUrl("file:///android_asset/html/terms_condition.html");

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBack:
			// Back is delegated to the activity, which decides what screen shows next.
			getActivity().onBackPressed();
			 break;
		default:
			break;
		}
	}
}
