/*
 * Shows the terms of use: a header with an uppercased title and a back icon, and a WebView that
 * loads an HTML page bundled in the app's assets. The back icon and the system back key both just
 * finish this activity.
 */
package com.obdebex.goodnightbaby;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class TermsOfUseActivity extends BaseActivity implements
        View.OnClickListener {

    // widget
    private ImageView imBack;
    private TextView tv_name;
    private TextView tv_title;
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings_terms_of_use);

        imBack = (ImageView) findViewById(R.id.imBack);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        text = (TextView) findViewById(R.id.text);

        text.setTypeface(typefaceText_OPENSANS_REGULAR());

        // toUpperCase() with no argument uses the device's default locale.
        tv_title.setText(getString(R.string.terms_of_use).toUpperCase());
        tv_name.setVisibility(View.GONE);
        imBack.setVisibility(View.VISIBLE);

        imBack.setOnClickListener(this);
        tv_title.setTypeface(typefaceText_OPENSANS_SEMIBOLD());

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/html/terms_condition.html");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Calls finish() directly, so the back icon's onBackPressed() call and the system back key end
     * in the same place.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
