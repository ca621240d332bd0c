/*
 * Sends form-encoded POST requests to the server and parses the JSON answers. The static send
 * method blocks; the postcode adapter calls it directly from its filter thread. An instance wraps
 * one request id: makeRequest shows the activity's progress bar and runs request() on a new
 * thread. Back on the UI thread, it hides the bar and either passes the parsed response to the
 * listener or shows a connection error dialog. request() uses the id to choose both the server
 * path and the response class. The context must be a MainActivity.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;

import com.jalnetro.jalnetro.BuildConfig;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.listeners.OnFragmentReceivedResponseListener;
import com.jalnetro.jalnetro.response.CheckZipCodeResponse;
import com.jalnetro.jalnetro.response.RestaurantResponse;
import com.jalnetro.jalnetro.response.UpdateUserInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class IWaiterRequest {

    /**
     * Only 7 and 12 are checked in request(); any other id, including 1, sends the restaurant
     * request.
     */
    public static final int GET_RESTAURANT = 1;
    public static final int UPDATE_USER_INFO = 7;
    public static final int CHECK_ZIP_CODE = 12;
    private static final String TAG = "IWaiterRequest";
    private final int mRequestId;
    private final Map<String, Object> mParams;
    private final OnFragmentReceivedResponseListener mListener;
    private final Context mContext;

    public IWaiterRequest(int requestId, Map<String, Object> params, OnFragmentReceivedResponseListener listener, Context context) {
        mRequestId = requestId;
        mParams = params;
        mListener = listener;
        mContext = context;
    }

    // The system property server.start.point, when set, points the requests at another server.
    public static JSONObject send(String path, Map<String, Object> params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Null values are left out of the body rather than being sent as the text "null".
            if (param.getValue() == null) {
                continue;
            }
            // For example, a LinkedHashMap {countryId=3, text="SW1 A"} becomes
            // "countryId=3&text=SW1+A": the insertion order is kept and a space is encoded as "+".
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue().toString(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("server.start.point", BuildConfig.ServerStartPoint) + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // For HTTP error statuses, getInputStream throws IOException, so those answers also count
        // as failures.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole stream as one token. An empty body gives "",
            // which JSONObject rejects with a JSONException.
            return new JSONObject(in.useDelimiter("\\A").hasNext() ? in.next() : "");
        }
    }

    private ServerResponse request() throws IOException, JSONException {
        switch (mRequestId) {
            case UPDATE_USER_INFO:
                return new UpdateUserInfoResponse(send("updateUserInfo", mParams));
            case CHECK_ZIP_CODE:
                return new CheckZipCodeResponse(send("checkZipCode", mParams));
            default:
                return new RestaurantResponse(send("restaurant", mParams));
        }
    }

    public void makeRequest() {
        // The cast throws ClassCastException if the request was built with a context that is not a
        // MainActivity.
        final MainActivity activity = (MainActivity) mContext;
        activity.showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On failure the response stays null, and the UI thread then shows the error
                // dialog instead of calling the listener.
                ServerResponse response = null;
                try {
                    // Parse errors inside the response constructors, such as a missing field,
                    // arrive here as JSONException too.
                    response = request();
                } catch (IOException | JSONException e) {
                    IWLogs.e(TAG, "request " + mRequestId + " failed: " + e);
                }
                // The result is copied into a final local so that the inner Runnable can use it.
                final ServerResponse result = response;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgressBar();
                        if (result != null) {
                            // The listener is called even if its fragment has since been removed,
                            // so the listener must check this itself.
                            mListener.OnFragmentReceivedResponse(result);
                        } else {
                            // The dialog has only an OK button with no listener; the button simply
                            // closes it.
                            Util.showDialog(activity.getString(R.string.dilog_error_title),
                                    activity.getString(R.string.dilog_connection_error_msg), activity, null,
                                    activity.getString(R.string.dialog_btn_ok_cap), null, null);
                        }
                    }
                });
            }
        }).start();
    }
}
