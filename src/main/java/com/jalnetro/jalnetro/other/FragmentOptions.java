/*
 * Builds the app's screen list, with one fragment for each id from 0 to 20.
 */
package com.jalnetro.jalnetro.other;

import android.support.v4.app.Fragment;

import com.jalnetro.jalnetro.fragment.DeliveryAddressFragment;
import com.jalnetro.jalnetro.fragment.PlaceholderFragment;

import java.util.List;

public class FragmentOptions {

    private static final int LAST_FRAGMENT_ID = 20;

    /**
     * Adds one screen for each id, the index being the id.
     */
    public static void initFragmentsList(List<Fragment> fragments) {
        for (int id = 0; id <= LAST_FRAGMENT_ID; id++) {
            // Id 6 is the delivery address screen and every other id gets a placeholder.
            // fragments.get(id) matches the id only if the list was empty before this call.
            fragments.add(id == 6 ? DeliveryAddressFragment.newInstance() : PlaceholderFragment.newInstance(id));
        }
    }
}
