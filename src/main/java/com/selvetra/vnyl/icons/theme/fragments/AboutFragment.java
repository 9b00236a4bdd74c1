/*
 * Static about screen. It only inflates the fragment_about layout, leaving it unattached to the
 * container because the fragment manager adds the view, and does no further setup once the
 * activity is created.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetra.vnyl.icons.theme.R;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
