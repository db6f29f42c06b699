/*
 * Hosts the story book tab. On first creation it adds the story book screen to the flRoot child
 * container, and displayView replaces the container's content for later screens.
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

public class RootFragmentStoryBook extends BaseFragment {
    private BaseActivity base;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        base = (BaseActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.root_fragment, null, false);
        // The add runs only when flRoot is empty, so recreating the view does not add a second
        // start screen.
        if(getChildFragmentManager().findFragmentById(R.id.flRoot)==null)
        getChildFragmentManager().beginTransaction().
                add(R.id.flRoot, new FragmentStoryBook()).commit();
        return view;
    }

    /**
     * Each replacement is added to the back stack, so pressing back returns to the previous
     * screen.
     */
    public void displayView(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flRoot, fragment).addToBackStack(null).
                commit();
    }
}
