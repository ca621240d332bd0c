package com.jalnetro.jalnetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;

/**
 * Stands for a screen of the larger app that is not part of this project: it shows only its id.
 */
public class PlaceholderFragment extends BaseFragment {

    private static final String ARG_FRAGMENT_ID = "fragmentId";

    public static PlaceholderFragment newInstance(int fragmentId) {
        PlaceholderFragment f = new PlaceholderFragment();
        Bundle bdl = new Bundle();
        bdl.putInt(ARG_FRAGMENT_ID, fragmentId);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(getString(R.string.placeholder_screen, getArguments().getInt(ARG_FRAGMENT_ID)));
        return textView;
    }
}
