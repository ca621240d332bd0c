/*
 * The answer to checkZipCode: whether the postcode is valid, whether the server has it stored, and
 * the price. All three keys are required, so a missing one fails parsing and IWaiterRequest shows
 * the connection error dialog.
 */
package com.jalnetro.jalnetro.response;

import com.jalnetro.jalnetro.other.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckZipCodeResponse extends ServerResponse {

    private final boolean mValid;
    private final boolean mExistingInDB;
    private final double mPrice;

    public CheckZipCodeResponse(JSONObject json) throws JSONException {
        mValid = json.getBoolean("valid");
        mExistingInDB = json.getBoolean("existingInDB");
        mPrice = json.getDouble("price");
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isExistingInDB() {
        return mExistingInDB;
    }

    public double getPrice() {
        return mPrice;
    }
}
