/*
 * Shows the premium subscription screen: an upper-cased title, a back arrow, a hidden name label,
 * upgrade text, a price label and a pay button, all given the app's Open Sans typefaces. Of these
 * controls, this fragment listens only to the back arrow, which hands control to the activity's
 * back handling.
 */
package com.obdebex.goodnightbaby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.R;

public class FragmentSettingsUpgradeToPremium extends BaseFragment implements View.OnClickListener {

	private ImageView imBack;
	private TextView tv_title,tv_name,tvUpgrade,tvPremiumPrice;
	private Button btPayNow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_settings_upgrade_to_premium, null,false);
		// The back arrow's click listener is set as soon as it is found; it is made visible
		// further down.
		imBack=(ImageView) view.findViewById(R.id.imBack); imBack.setOnClickListener(this);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		// The upgrade text is looked up by the layout id tv.
		tvUpgrade=(TextView) view.findViewById(R.id.tv);
		tvPremiumPrice=(TextView) view.findViewById(R.id.tvPremiumPrice);
		btPayNow=(Button) view.findViewById(R.id.btPayNow);

		String title=getString(R.string.subscribe_to_premium);
		tv_title.setText(title.toUpperCase());
		tv_name.setVisibility(View.GONE);
		imBack.setVisibility(View.VISIBLE);
		// The title uses the semibold face; the body text, price and button use the regular face.
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
		tvUpgrade.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		tvPremiumPrice.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		btPayNow.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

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
