/*
 * Shows a static about page by inflating its layout; the fragment adds no other behaviour.
 */
package com.syviza.sanhaopad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviza.sanhaopad.R;

public class AboutSyvizaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_syviza, container, false);
    }
}
