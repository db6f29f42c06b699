/*
 * Shows a share screen and, when a row is tapped, builds and launches an Android intent that
 * shares the app through Facebook, Instagram, email or SMS. onCreateView inflates the layout,
 * routes the back icon and all four rows to onClick, and composes share_msg from the logged-in
 * user's name, which the email and SMS branches read. The Facebook and Instagram branches query
 * the PackageManager and pin the intent to the matching installed package. When no match is found,
 * Facebook falls back to a web page and Instagram shows a toast.
 */
package com.obdebex.goodnightbaby.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.goodnightbaby.R;

import java.io.File;
import java.util.List;

public class FragmentShareApp extends BaseFragment {

	private ImageView  imBack;
	private RelativeLayout rlFacebook , rlInstagram , rlEmail , rlMessage;
	private  String     google_play_link = "https://play.google.com/store/apps/details?id=com.obdebex.goodnightbaby"; 
	private String share_msg ;
	private TextView tv_name , tv_title; 

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_story_share_app, null ,false);

		imBack             =  (ImageView) v.findViewById(R.id.imBack);
		tv_name            =  (TextView)  v.findViewById(R.id.tv_name);
		tv_title           =  (TextView)  v.findViewById(R.id.tv_title);
	
		rlFacebook         =  (RelativeLayout) v.findViewById(R.id.rlFacebook);
		rlInstagram     =  (RelativeLayout) v.findViewById(R.id.rlInstagram);
		rlEmail         =  (RelativeLayout) v.findViewById(R.id.rlEmail);
		rlMessage  = (RelativeLayout) v.findViewById(R.id.rlMessage);

		tv_title.setText("SHARE APP");
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
		imBack.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.GONE);

		imBack.setOnClickListener(this);
		rlFacebook.setOnClickListener(this);
		rlInstagram.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlMessage.setOnClickListener(this);
		// Ends with a space so the store link can follow directly. A null user name would make the
		// text start with the word null, because string concatenation turns null into that text.
		share_msg  = baseActivity.application.getLoginDetails().getU_name()+" is recommending the popular app Goodnight Babies ";  

		return v;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId())
		{

		case R.id.imBack:
			baseActivity.onBackPressed();
			break;

		case R.id.rlFacebook:

			boolean facebookAppFound = false;
			String saveFileUrl = "http://app-maker.example/";
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, saveFileUrl);

			// Lists every activity that accepts a plain-text send. The first one whose lowercased
			// package name starts with the Facebook app id pins the intent with setPackage, so the
			// send goes straight to that app with no chooser.
			PackageManager pm = getActivity().getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
			for (final ResolveInfo app : activityList) {
				if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
					intent.setPackage(app.activityInfo.packageName);
					facebookAppFound = true;
					break;
				}
			}

			// If the app is not installed, the same URL is opened on the web sharer page through a
			// view intent, and the system picks the browser.
			if (facebookAppFound) {
				//We found the activity now start the activity
				startActivity(intent);
			} else {
				//launch the site on your browser  
				String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + saveFileUrl;  
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));  
				startActivity(intent);  
			}

			break;

		case R.id.rlInstagram:

			Intent intent2 = new Intent(android.content.Intent.ACTION_SEND);
			intent2.setType("image/*");
			String path = Environment.getExternalStorageDirectory()+"/myPhoto.jpg";
			File myFile = new File(path);
			// The stream extra is an android.resource URI built from the package name and the
			// integer id of the share_image drawable, not a file on storage.
			intent2.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("android.resource://com.obdebex.goodnightbaby/" + R.drawable.share_image));
			intent2.putExtra(android.content.Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name));
			intent2.setPackage("com.instagram.android");

			boolean found = false;
			// setPackage already limits the query to Instagram, and MATCH_DEFAULT_ONLY keeps only
			// activities that accept the default category. The first match is pinned by class
			// name, so the chooser offers just that one.
			for (android.content.pm.ResolveInfo info : baseActivity.getPackageManager()
					.queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY)) {
				if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
					intent2.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					found = true;
					break;
				}
			}

			if (found) {
				startActivity(Intent.createChooser(intent2, "Share to"));
			} else {
				Toast.makeText(baseActivity,
						"Instagram App is not installed", Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.rlEmail:				

			// A mailto URI with an empty address lets only mail apps respond, and the user enters
			// the recipient.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "", null));
			i.putExtra(Intent.EXTRA_SUBJECT,
					"GoodNight Babies");
			i.putExtra(Intent.EXTRA_TEXT, "Hello \n\n"
					+ share_msg+" " +google_play_link);
			// On success, onBackPressed leaves this screen right after the launch. Any exception
			// from starting the chooser shows the toast and keeps the screen.
			try {
				startActivity(Intent.createChooser(i, "Send Email..."));
				getActivity().onBackPressed();
			} catch (Exception ex) {
				Toast.makeText(baseActivity,
						"Sms not send", Toast.LENGTH_LONG).show();
			}
			break;


		case R.id.rlMessage:	

			Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
			sendIntent.setData(Uri.parse("smsto:"));
			sendIntent.setType("vnd.android-dir/mms-sms");
			String message =share_msg+google_play_link;
			sendIntent.putExtra("sms_body",message );
			try {
				getActivity().startActivity(sendIntent);
				getActivity().onBackPressed();
			} catch (Exception ex) {
				Toast.makeText(baseActivity,
						"Sms not send", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}	
	}


	private void shareContent() {
		String path = Environment.getExternalStorageDirectory()+"/myPhoto.jpg";
		String saveFileUri = "android.resource://com.obdebex.goodnightbaby/" + R.drawable.share_image;
		createInstagramIntent("image", Uri.parse(saveFileUri));
	}

	/**
	 * Starts the send directly, with no chooser and no check that the app is installed.
	 * startActivity throws ActivityNotFoundException when no activity matches.
	 */
	private void createInstagramIntent(String type, Uri mediaPath) {

		// Create the new Intent using the 'Send' action.
		Intent share = new Intent(Intent.ACTION_SEND);

		// Set the MIME type
		share.setType(type);

		// Add the URI to the Intent.
		share.putExtra(Intent.EXTRA_STREAM, mediaPath);

		share.setPackage("com.instagram.android");

		Intent intentShare = new Intent(Intent.ACTION_SEND);
		intentShare.setType(type);
		startActivity(share);
	}

}
