/*
 * Shows the splash logo for three seconds, fades it out, and then opens the login screen, opens
 * the main screen, or fades in a get-started panel, depending on session flags read from the
 * shared application object. The fade-out and the fade-in both report to onAnimationEnd, which
 * tells them apart by reference. The get-started button and childClick repeat much of the same
 * routing. When a fast session exists, a child-picker dialog is built once, and its callback
 * childClick dismisses it and routes onward.
 */
package com.obdebex.goodnightbaby;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.dialog.ChildDlg;
import com.obdebex.goodnightbaby.interfaceGnd.ChildDlgInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends BaseActivity implements
		Animation.AnimationListener, ChildDlgInterface {

	// Adding handler to display splash screen for some stipulated time
	private static final int WAIT_TIME_IN_SEC = 3;
	private static final int EVERY_SECOND_IN_MILLI = 1000;
	/**
	 * 3 × 1000 = 3000 ms, the delay before the logo fade-out starts.
	 */
	private static final int TOTAL_WAIT_TIME_IN_MILLI = (WAIT_TIME_IN_SEC * EVERY_SECOND_IN_MILLI);

	// widget
	private ImageView imLogo;
	private RelativeLayout rlGetStartedView;
	private Button btGetStarted;
	private TextView tvSplash;
	private TextView tvCopy;
	private RelativeLayout rlbackground;
	private ChildDlg childDlg;
	/**
	 * Keeps the child dialog from being built more than once, since onAnimationEnd runs after both
	 * the fade-out and the fade-in.
	 */
	private boolean isChildDlgCalled=false;

	// animation
	private Animation animationFadeOut, animationFadeIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Stops the display from sleeping while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		imLogo = (ImageView) findViewById(R.id.imLogo);
		rlGetStartedView = (RelativeLayout) findViewById(R.id.rlGetStartedView);
		btGetStarted = (Button) findViewById(R.id.btGetStarted);
		tvSplash = (TextView) findViewById(R.id.tvSplash);
		tvCopy = (TextView) findViewById(R.id.tvCopy);

		tvSplash.setTypeface(typefaceText_OPENSANS_REGULAR());

		// define widget
		rlbackground = (RelativeLayout) findViewById(R.id.rlbackground);

		// on tap goto get started tap
		btGetStarted.setOnClickListener(new View.OnClickListener() {
			// Without a logout session the tap goes to login. With one, a fast session or an
			// isFbSession session goes to the main screen, and anything else goes to login.
			@Override
			public void onClick(View view) {
				// check is first time login or not
				if (!application.isLogOutSession()) {
					openActivity(SplashActivity.this, LoginActivity.class, true);
				} else {// not a fast session
					if (!application.isFastSession()) {
						if (application.isFbSession()) {
							openActivity(SplashActivity.this, MainActivity.class, true);
						} else {
							openActivity(SplashActivity.this, LoginActivity.class, true);
						}
					} else
						openActivity(SplashActivity.this, MainActivity.class, true);
				}
			}
		});

		btGetStarted.setTypeface(typefaceText_OPENSANS_REGULAR());
		tvCopy.setTypeface(typefaceText_OPENSANS_REGULAR());

		tvCopy.setTextColor(Color.parseColor("#ffffff"));

		// initialize animation object
		animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// Both animations share this activity as listener, so onAnimationEnd must compare the
		// Animation reference to know which one finished.
		animationFadeOut.setAnimationListener(this);
		animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animationFadeIn.setAnimationListener(this);

		// Start fade out effect
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler was made in onCreate on the main thread, so this runs on the UI
				// thread once TOTAL_WAIT_TIME_IN_MILLI has passed.
				imLogo.startAnimation(animationFadeOut);
			}
		}, TOTAL_WAIT_TIME_IN_MILLI);

		getHashkey();
	}


	/************ Logs the key hash of the app's signing certificates *************/
	private void getHashkey() {
		try {
			// GET_SIGNATURES returns the signing certificates; each one is hashed on its own and
			// logged as Base64, one debug line per signature.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {


		} catch (NoSuchAlgorithmException e) {

		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// When the fade-out ends, isFastSession, isLogOutSession, isFastTimeLoginSession and
		// isFbSession decide between opening login, opening the main screen, or hiding the logo
		// and fading in the get-started panel.
		if (animation == animationFadeOut) {

			// hide the logo and fade in the get started view, or move on
			if (!application.isFastSession()) {
				if (!application.isLogOutSession()) {
					if (application.isFastTimeLoginSession()) {
						openActivity(SplashActivity.this, LoginActivity.class, true);
					} else {
						tvCopy.setTextColor(Color.parseColor("#ffffff"));
						imLogo.setVisibility(View.GONE);
						// The panel is made visible only when this fade-in ends, in the fade-in
						// branch below.
						rlGetStartedView.startAnimation(animationFadeIn);
					}
				} else {// not a fast session
					if (!application.isFastSession()) {
						if (application.isFbSession()) {
							openActivity(SplashActivity.this, MainActivity.class, true);
						} else {
							tvCopy.setTextColor(Color.parseColor("#ffffff"));
							imLogo.setVisibility(View.GONE);
							rlGetStartedView.startAnimation(animationFadeIn);
						}
					} else {
						openActivity(SplashActivity.this, MainActivity.class, true);
					}
				}
			} else {
				// With a fast session the main screen is opened and the logo hidden; the child
				// dialog below is then built in the same call.
				openActivity(SplashActivity.this, MainActivity.class, true);
				tvCopy.setTextColor(Color.parseColor("#ffffff"));
				imLogo.setVisibility(View.GONE);
			}
		} else if (animation == animationFadeIn) {

			// show the get started view
			rlGetStartedView.setVisibility(View.VISIBLE);
		}

		// Runs after every animation end, fade-in included; the flag limits dialog creation to
		// once per activity instance.
		if(application.isFastSession() && !isChildDlgCalled){
			isChildDlgCalled = true;
			childDlg = new ChildDlg(SplashActivity.this, application.getChildList(),
					SplashActivity.this);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void childClick() {
		// Does nothing until the dialog exists. It then dismisses the dialog and routes the same
		// way the fade-out branch does when isFastSession is false.
		if(null != childDlg){
			childDlg.dismiss();
			if (!application.isLogOutSession()) {
				if (application.isFastTimeLoginSession()) {
					openActivity(SplashActivity.this, LoginActivity.class, true);
				} else {// not a fast time
					tvCopy.setTextColor(Color.parseColor("#ffffff"));
					imLogo.setVisibility(View.GONE);
					rlGetStartedView.startAnimation(animationFadeIn);
				}
			} else {// not a fast session
				if (!application.isFastSession()) {
					if (application.isFbSession()) {
						openActivity(SplashActivity.this, MainActivity.class, true);
					} else {
						tvCopy.setTextColor(Color.parseColor("#ffffff"));
						imLogo.setVisibility(View.GONE);
						rlGetStartedView.startAnimation(animationFadeIn);
					}
				} else {
					openActivity(SplashActivity.this, MainActivity.class, true);
				}
			}
		}
	}
}
