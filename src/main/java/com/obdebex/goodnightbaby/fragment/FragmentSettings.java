/*
 * Settings menu screen: each row either opens a sub-screen through displayView, shows the
 * change-password dialog, resets the stored tutorials, logs out, or asks the host activity to
 * start a video purchase. The host activity must implement OnMainActivityBuyVideo, because
 * onAttach casts the context to it, and the cast throws ClassCastException otherwise. Click
 * handling is a single switch on the view id, and ids that it does not list are ignored.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.obdebex.goodnightbaby.LoginActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.dialog.ChangePasswordDlg;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityBuyVideo;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FragmentSettings extends BaseFragment implements View.OnClickListener {

	private ImageView imBack;
	private TextView tv_name, tv_title;
	private LinearLayout llAbout, llUpgradeToPremium, llContactUs,
			llManageYourProfile, llPrivacyPolicy, llTermsOfUse, llResetTutorial,
			llLogout, llChangePassword, llBuyVideo;
	/**
	 * Host activity set in onAttach; only the buy-video row uses it.
	 */
	private OnMainActivityBuyVideo listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (OnMainActivityBuyVideo) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, null, false);

		imBack = (ImageView) v.findViewById(R.id.imBack);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_title = (TextView) v.findViewById(R.id.tv_title);

		llAbout = (LinearLayout) v.findViewById(R.id.llAbout);
		llUpgradeToPremium = (LinearLayout) v
				.findViewById(R.id.llUpgradeToPremium);
		llContactUs = (LinearLayout) v.findViewById(R.id.llContactUs);
		llManageYourProfile = (LinearLayout) v
				.findViewById(R.id.llManageYourProfile);
		llPrivacyPolicy = (LinearLayout) v.findViewById(R.id.llPrivacyPolicy);
		llTermsOfUse = (LinearLayout) v.findViewById(R.id.llTermsOfUse);
		llChangePassword = (LinearLayout) v.findViewById(R.id.llChangePassword);
		llResetTutorial = (LinearLayout) v.findViewById(R.id.llResetTutorial);
		llLogout = (LinearLayout) v.findViewById(R.id.llLogout);
		llBuyVideo = (LinearLayout) v.findViewById(R.id.llBuyVideo);

		tv_title.setText(R.string.settings);

		// This top-level screen has no back arrow.
		imBack.setVisibility(View.GONE);
		tv_name.setVisibility(View.GONE);

		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

		llAbout.setOnClickListener(this);
		llUpgradeToPremium.setOnClickListener(this);
		llContactUs.setOnClickListener(this);
		llManageYourProfile.setOnClickListener(this);
		llPrivacyPolicy.setOnClickListener(this);
		llTermsOfUse.setOnClickListener(this);
		llChangePassword.setOnClickListener(this);
		llResetTutorial.setOnClickListener(this);
		llLogout.setOnClickListener(this);
		llBuyVideo.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llAbout:
			displayView(new FragmentSettingsAbout());
			break;

		case R.id.llUpgradeToPremium:
			displayView(new FragmentSettingsUpgradeToPremium());
			break;

		case R.id.llContactUs:
			displayView(new FragmentSettingsContactUs());
			break;

		case R.id.llManageYourProfile:
			displayView(new FragmentSettingsManageYourProfile());
			break;

		case R.id.llPrivacyPolicy:
			displayView(new FragmentSettingsPrivacyPolicy());
			break;

		case R.id.llTermsOfUse:
			displayView(new FragmentSettingsTermsOfUse());
			break;

		case R.id.llChangePassword:
			Dialog changePasswordDlg = new ChangePasswordDlg(baseActivity);
			changePasswordDlg.setCancelable(false);
			changePasswordDlg.show();
			break;

		// The stored tutorial list is replaced by one record for the logged-in user with all five
		// flags false, so, for example, FragmentProfileList shows its tutorial dialog again;
		// records of other users in the stored list are dropped.
		case R.id.llResetTutorial:
			ArrayList<Tutorial> arrTutorial = new ArrayList<Tutorial>();
			arrTutorial.add(new Tutorial(baseActivity.application
					.getLoginDetails().getU_id(), false, false, false, false,
					false));
			Gson gsonTutorial = new Gson();
			String json = gsonTutorial.toJson(arrTutorial);
			baseActivity.application.setUserTutorials(json);

			Toast.makeText(baseActivity, "Tutorial reset done",
					Toast.LENGTH_LONG).show();
			break;

		case R.id.llLogout:

			// Logout first sets the fast-session and logout-session flags to false.
			baseActivity.application.setFastSession(false);
			baseActivity.application.setLogOutSession(false);

			// A Facebook session is logged out through the Facebook SDK and the session flag is
			// set to true; otherwise the session flag is written back with its current value and
			// stays as it was.
			if (baseActivity.application.isFbSession()) {
				LoginManager.getInstance().logOut();
				baseActivity.application.setSession(true);
			} else {
				baseActivity.application.setSession(baseActivity.application
						.isSession());
			}

			// The local child table is emptied so that the next login starts with no stored
			// children, then the Facebook flag is cleared.
			baseActivity.databaseAdapterContect.TableDeleteChildDetails();
			baseActivity.application.setFbSession(false);
			Intent intent = new Intent(baseActivity, LoginActivity.class);
			// The host activity is finished after LoginActivity starts, so the back button does
			// not return here.
			startActivity(intent);
			baseActivity.finish();
			break;

		case R.id.llBuyVideo:
			// The purchase flow itself is left to the host activity.
			listener.buyVideo();
			break;

		default:
			break;
		}
	}
}
