/*
 * Shows the privacy policy in a WebView loaded from an HTML file bundled in the app's assets,
 * under an upper-cased title and with a visible back arrow. Both the arrow and the system back
 * button finish the activity.
 */
package com.obdebex.goodnightbaby;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    private TextView text, tv_title, tv_name;
    private ImageView imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_settings_privacy_policy);

        imBack = (ImageView) findViewById(R.id.imBack);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        text = (TextView) findViewById(R.id.text);
        text.setTypeface(typefaceText_OPENSANS_REGULAR());

        String privacy = getString(R.string.privacy_policy);
        tv_title.setText(privacy.toUpperCase());
        tv_name.setVisibility(View.GONE);
        imBack.setVisibility(View.VISIBLE);
        imBack.setOnClickListener(this);

        tv_title.setTypeface(typefaceText_OPENSANS_SEMIBOLD());
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/html/privacy_policy.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling the superclass, so the back arrow and the system
        // back button behave the same way.
        finish();
    }

}
