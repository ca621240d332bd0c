/*
 * Fills an autocomplete drop-down with postcode suggestions that the server returns for the typed
 * text in one fixed country. Android runs performFiltering on a worker thread, so the blocking
 * request is made there. publishResults then runs on the UI thread and replaces the adapter's
 * items with the new list. A failed request or an unreadable answer gives an empty list, so the
 * drop-down is cleared rather than keeping older suggestions.
 */
package com.jalnetro.jalnetro.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Suggests the postcodes that the server knows in the restaurant's country for the typed text.
 */
public class AutoCompleteDeliveryPostCodeAdapter extends ArrayAdapter<String> {

    private static final String TAG = "PostCodeAdapter";
    private final int mCountryId;

    public AutoCompleteDeliveryPostCodeAdapter(Context context, int countryId) {
        // The built-in one-line layout shows each postcode string as a plain text row.
        super(context, android.R.layout.simple_list_item_1);
        mCountryId = countryId;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> postcodes = new ArrayList<>();
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("countryId", mCountryId);
                // The constraint is null when the text is cleared; send leaves out null values, so
                // "text" is then missing from the request body.
                params.put("text", constraint);
                try {
                    // This is a blocking network call, which is allowed here only because
                    // performFiltering runs off the UI thread.
                    JSONArray answer = IWaiterRequest.send("postcodes", params)
                            .getJSONArray("postcodes");
                    for (int i = 0; i < answer.length(); i++) {
                        postcodes.add(answer.getString(i));
                    }
                } catch (IOException | JSONException e) {
                    IWLogs.e(TAG, "suggestions not loaded: " + e);
                }
                FilterResults results = new FilterResults();
                results.values = postcodes;
                results.count = postcodes.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                // results.values is always the List<String> built in performFiltering, even when
                // empty, so this cast holds.
                addAll((List<String>) results.values);
            }
        };
    }
}
