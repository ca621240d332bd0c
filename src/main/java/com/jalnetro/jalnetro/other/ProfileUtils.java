/*
 * Reads and writes the user's profile in the private "profile" shared preferences. Each getter
 * returns null when its key was never stored. needUpdateData compares three fields and writes them
 * only when they differ.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored profile; the login screen of the larger app stores the name.
 */
public class ProfileUtils {

    private static final String PREFERENCES = "profile";
    private static final String NAME = "name";
    private static final String ADDRESS = "address";
    private static final String PHONE = "phone";
    private static final String POSTCODE = "postcode";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getProfileName(Context context) {
        return getPreferences(context).getString(NAME, null);
    }

    public static String getProfileAddress(Context context) {
        return getPreferences(context).getString(ADDRESS, null);
    }

    public static String getProfilePhone(Context context) {
        return getPreferences(context).getString(PHONE, null);
    }

    public static String getProfilePostcode(Context context) {
        return getPreferences(context).getString(POSTCODE, null);
    }

    /**
     * Stores the values and answers true when any of them differs from the stored profile.
     */
    public static boolean needUpdateData(Context context, String phone, String address, String postcode) {
        // phone, address and postcode must not be null. A stored value that was never set is null
        // and never equals them, so the first call always writes and returns true. For example, if
        // the stored phone is "123" and the call passes "123" with the same address and postcode,
        // it returns false and writes nothing; passing "124" instead rewrites all three and
        // returns true.
        if (phone.equals(getProfilePhone(context)) && address.equals(getProfileAddress(context))
                && postcode.equals(getProfilePostcode(context))) {
            return false;
        }
        // apply writes to disk in the background, but getters called right away on the same
        // preferences already see the new values.
        getPreferences(context).edit().putString(PHONE, phone).putString(ADDRESS, address)
                .putString(POSTCODE, postcode).apply();
        return true;
    }
}
