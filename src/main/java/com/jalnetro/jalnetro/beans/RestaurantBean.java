/*
 * A restaurant read from the server's JSON: its id, its country id and its nested country. If any
 * of these fields is missing or of the wrong type, the constructor throws, so a half-filled bean
 * is never created.
 */
package com.jalnetro.jalnetro.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantBean {

    private final int mId;
    private final int mCountryId;
    private final CountryBean mCountry;

    public RestaurantBean(JSONObject json) throws JSONException {
        mId = json.getInt("id");
        mCountryId = json.getInt("countryId");
        mCountry = new CountryBean(json.getJSONObject("country"));
    }

    public int getId() {
        return mId;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public CountryBean getCountry() {
        return mCountry;
    }
}
