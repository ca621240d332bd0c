/*
 * Holds the country code read from the restaurant's "country" JSON object; a missing "code" makes
 * the constructor throw JSONException.
 */
package com.jalnetro.jalnetro.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryBean {

    private final String mCode;

    public CountryBean(JSONObject json) throws JSONException {
        mCode = json.getString("code");
    }

    public String getCode() {
        return mCode;
    }
}
