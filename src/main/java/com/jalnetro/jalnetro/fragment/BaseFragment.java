/*
 * Base for the app's screens, giving them typed access to the shared application state and the
 * hosting activity. Both casts assume the fragment is attached to a MainActivity.
 */
package com.jalnetro.jalnetro.fragment;

import android.support.v4.app.Fragment;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.IWaiterApplication;

public class BaseFragment extends Fragment {

    public IWaiterApplication getApplication() {
        return (IWaiterApplication) getActivity().getApplication();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
