/*
 * Builds the home screen for the current child profile. onCreateView first resolves and caches the
 * child's index in the shared BaseActivity.childProfilePogition. It then sets up the header and
 * shows the profile tutorial dialog once per logged-in user, saving that flag back as JSON.
 * onResume reloads the child's picture each time the screen returns. Tapping the profile icon
 * opens FragmentProfileList through displayView.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.dialog.ProfileTutorialDlg;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FragmentHome extends BaseFragment implements View.OnClickListener {

    private ImageView imBack, imProfile;
    private TextView tv_name;
    private TextView tv_title;
    private ImageView imProfilePic;
    private TextView tv_profile;
    private ArrayList<ChildDetails> childDetailses = new ArrayList<ChildDetails>();

    public FragmentHome() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_home, null, false);

        // -1 means the index has not been resolved yet. The lookup compares trimmed c_id strings.
        // For example, with stored ids "4" and "7" and current child "7", the index becomes 1. If
        // nothing matches, it stays -1.
        if (BaseActivity.childProfilePogition == -1) {
            childDetailses.clear();
            childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();
            for (int i = 0; i < childDetailses.size(); i++) {
                if (childDetailses.get(i).getC_id().toString().trim().equals(baseActivity.application.getChildDetails().getC_id().toString().trim())) {
                    BaseActivity.childProfilePogition = i;
                    break;
                }
            }
        }
        imProfile = (ImageView) views.findViewById(R.id.imProfile);
        imBack = (ImageView) views.findViewById(R.id.imBack);
        imProfilePic = (ImageView) views.findViewById(R.id.imProfilePic);
        tv_name = (TextView) views.findViewById(R.id.tv_name);
        tv_title = (TextView) views.findViewById(R.id.tv_title);
        tv_profile = (TextView) views.findViewById(R.id.tvProfile);

        tv_title.setText(R.string.DYLAN);
        tv_name.setText(R.string.BABY_NAME);

        imBack.setVisibility(View.GONE);
        tv_name.setVisibility(View.GONE);

        imProfile.setOnClickListener(this);

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        tv_profile.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        ArrayList<Tutorial> tutorial = new ArrayList<>();
        // The empty list made above is replaced by the stored tutorial list.
        tutorial = baseActivity.application.getUserTutorials();
        int pos = -1;

        // Finds the entry for the logged-in user id. If there is none, pos stays -1 and no
        // tutorial dialog is shown.
        for (int i = 0; i < tutorial.size(); i++) {
            if (tutorial.get(i).getUserId().trim().equals(baseActivity.application.getLoginDetails().getU_id())) {
                pos = i;
                break;
            }
        }
        if (pos > -1) {
            if (!tutorial.get(pos).isUserProfile()) {
                Dialog tutorialDlg = new ProfileTutorialDlg(baseActivity);
                tutorialDlg.setCancelable(false);
                tutorialDlg.show();
                // Rebuilds the entry with the profile flag set to true and the other flags copied.
                // The whole list is then stored as JSON, so the dialog is not shown to this user
                // again.
                tutorial.set(pos, new Tutorial(tutorial.get(pos).getUserId(), true, tutorial.get(pos).isUserProfileList(), tutorial.get(pos).isUserProfileAdd(), tutorial.get(pos).isUserVideo(), tutorial.get(pos).isUserArrangVideo()));
                Gson gson = new Gson();
                String json = gson.toJson(tutorial);
                baseActivity.application.setUserTutorials(json);
            }
        }

        return views;
    }

    @Override
    public void onResume() {
        // The image address is built on every resume from the child's user id and image name, so a
        // changed profile picture is picked up.
        ChildDetails childDetails = baseActivity.application.getChildDetails();
        String childImage = "http://app-host.example/uploads/childimages/" + childDetails.getC_user_id() + "/" + childDetails.getC_image();
        baseActivity.loadImageBig(childImage, imProfilePic);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imProfile:
                FragmentProfileList fragmentProfileList = new FragmentProfileList();
                displayView(fragmentProfileList);
                break;

        }
    }
}
