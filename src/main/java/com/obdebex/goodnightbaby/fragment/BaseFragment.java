/*
 * Base class for the app's fragments. It keeps the host as a BaseActivity, passes fragment display
 * requests up to the parent fragment, and routes going back to the host's back handling. Its two
 * static strings are shared by every instance.
 */
package com.obdebex.goodnightbaby.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.BaseActivity;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public BaseActivity baseActivity;

    public static String frameUrl = "";

    public static String stringAddOrRemoveProfileList = "";

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast requires every host to be a BaseActivity. Subclasses use baseActivity from
        // onCreateView on.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing until the fragment is added and given a fragment. It then calls displayView on
     * the parent fragment, which must also be a BaseFragment, so the request climbs up the parent
     * chain.
     */
    public void displayView(Fragment mFragment) {
        System.out.println("fragment===" + mFragment);
        if (isAdded() && mFragment != null) {
            BaseFragment fragment = (BaseFragment) getParentFragment();
            fragment.displayView(mFragment);
        }
    }

    public void goBack() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onBackPressed();
    }
}
