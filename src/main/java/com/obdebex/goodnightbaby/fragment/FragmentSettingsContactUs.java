/*
 * Shows the contact-us screen with an upper-cased title and Open Sans fonts on the title and both
 * text views. The text content comes from the layout itself. The only interactive control is the
 * back arrow.
 */
package com.obdebex.goodnightbaby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.R;

public class FragmentSettingsContactUs extends BaseFragment implements
        View.OnClickListener {

    private ImageView imBack;
    private TextView tv_name, tv_title, tvInfo, tvContactUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_settings_contact_us, null, false);

        imBack = (ImageView) v.findViewById(R.id.imBack);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tvInfo = (TextView) v.findViewById(R.id.tvInfo);
        tvContactUs = (TextView) v.findViewById(R.id.tvContactUs);

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        tvContactUs.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvInfo.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        // toUpperCase with no argument follows the device's default locale.
        String title = getString(R.string.contact_us);
        tv_title.setText(title.toUpperCase());

        tv_name.setVisibility(View.GONE);
        // Unlike the settings menu, this sub-screen shows the back arrow and hides the name field.
        imBack.setVisibility(View.VISIBLE);

        imBack.setOnClickListener(this);

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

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
