/*
 * The answer to updateUserInfo. It is OK only when "result" is exactly "OK": any other text gives
 * false, and a missing key fails parsing.
 */
package com.jalnetro.jalnetro.response;

import com.jalnetro.jalnetro.other.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoResponse extends ServerResponse {

    private final boolean mResultIsOK;

    public UpdateUserInfoResponse(JSONObject json) throws JSONException {
        mResultIsOK = "OK".equals(json.getString("result"));
    }

    public boolean isResultIsOK() {
        return mResultIsOK;
    }
}
