/*
 * A postcode input field that shows its progress bar from the start of each suggestion lookup
 * until the results are shown.
 */
package com.jalnetro.jalnetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * The postcode field: its progress bar shows while suggestions are being fetched.
 */
public class DeliveryPostCodeAutoCompleteView extends AutoCompleteTextView {

    private ProgressBar mProgressBar;

    public DeliveryPostCodeAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be called before any text is typed, because both overrides use the bar without a
     * null check.
     */
    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // The bar is shown before the filter starts; onFilterComplete, which runs on the UI thread
        // once results are published, hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        super.performFiltering(text, keyCode);
    }

    @Override
    public void onFilterComplete(int count) {
        mProgressBar.setVisibility(View.GONE);
        super.onFilterComplete(count);
    }
}
