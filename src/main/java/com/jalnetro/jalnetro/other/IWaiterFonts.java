/*
 * Loads the three DaxCompact typefaces from the app's assets once per process and then always
 * returns the same Typeface objects.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.graphics.Typeface;

public class IWaiterFonts {

    private static IWaiterFonts sInstance;
    private final Typeface mDaxCompactRegular;
    private final Typeface mDaxCompactMedium;
    private final Typeface mDaxCompactBold;

    /**
     * All three files are read in the constructor, so only the first call to get pays the cost of
     * reading the assets.
     */
    private IWaiterFonts(Context context) {
        mDaxCompactRegular = Typeface.createFromAsset(context.getAssets(), "fonts/DaxCompact-Regular.ttf");
        mDaxCompactMedium = Typeface.createFromAsset(context.getAssets(), "fonts/DaxCompact-Medium.ttf");
        mDaxCompactBold = Typeface.createFromAsset(context.getAssets(), "fonts/DaxCompact-Bold.ttf");
    }

    /**
     * This is synchronized so that concurrent first calls load the fonts only once. The
     * application context is kept, so no activity is held by the static field.
     */
    public static synchronized IWaiterFonts get(Context context) {
        if (sInstance == null) {
            sInstance = new IWaiterFonts(context.getApplicationContext());
        }
        return sInstance;
    }

    public Typeface getDaxCompactRegular() {
        return mDaxCompactRegular;
    }

    public Typeface getDaxCompactMedium() {
        return mDaxCompactMedium;
    }

    public Typeface getDaxCompactBold() {
        return mDaxCompactBold;
    }
}
