/*
 * Hosts the home tab in a child container. On first creation it places either the home screen or
 * the profile list in flRoot, depending on the application's isChild flag, and displayView swaps
 * later screens into the same container.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class RootFragmentHome extends BaseFragment {
    private BaseActivity base;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        base = (BaseActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.root_fragment, null, false);
        // The null check stops a recreated view from adding a second start screen when the child
        // manager has already restored one.
        if(getChildFragmentManager().findFragmentById(R.id.flRoot)==null) {
            if (baseActivity.application.isChild()) {
                getChildFragmentManager().beginTransaction().
                        add(R.id.flRoot, new FragmentHome()).commit();
            } else {
                getChildFragmentManager().beginTransaction().
                        add(R.id.flRoot, new FragmentProfileList()).commit();
            }
        }
        return view;
    }

    /**
     * Each replacement goes on the back stack, so pressing back returns to the screen it replaced.
     */
    public void displayView(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flRoot, fragment).addToBackStack(null).
                commit();
    }
}
