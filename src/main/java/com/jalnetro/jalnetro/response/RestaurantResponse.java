/*
 * The answer to the restaurant request. The whole bean is parsed here, so any missing field makes
 * the request count as failed and shows the error dialog.
 */
package com.jalnetro.jalnetro.response;

import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.other.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantResponse extends ServerResponse {

    private final RestaurantBean mRestaurant;

    public RestaurantResponse(JSONObject json) throws JSONException {
        mRestaurant = new RestaurantBean(json.getJSONObject("restaurant"));
    }

    public RestaurantBean getRestaurant() {
        return mRestaurant;
    }
}
