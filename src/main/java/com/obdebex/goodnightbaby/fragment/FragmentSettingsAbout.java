/*
 * Shows the about page: the title is the about string in upper case, and the body is a bundled
 * HTML file loaded into a WebView. The only interactive control is the back arrow, which hands off
 * to the activity's back handling.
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

public class FragmentSettingsAbout extends BaseFragment implements
        View.OnClickListener {

    private ImageView imBack;
    private TextView tv_name, tv_title;
    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_about, null,
                false);

        imBack = (ImageView) v.findViewById(R.id.imBack);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        text = (TextView) v.findViewById(R.id.text);

        text.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        String title = getString(R.string.about);
        // toUpperCase with no argument follows the device's default locale.
        tv_title.setText(title.toUpperCase());

        tv_name.setVisibility(View.GONE);
        imBack.setVisibility(View.VISIBLE);

        imBack.setOnClickListener(this);

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

        WebView webview = (WebView) v
                .findViewById(R.id.webview);

        String filePath = "file:///android_asset/html/about_us.html";

        webview.loadUrl(filePath);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Returns to the previous screen through the activity's back handling.
            case R.id.imBack:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }
}
