/*
 * Exercises IWaiterRequest on a launched MainActivity by making a checkZipCode request whose
 * listener collects each ServerResponse. The activity's progress bar must be visible while the
 * request runs and invisible once it is answered. The answer either reaches the listener as a
 * CheckZipCodeResponse or, when the server is unreachable, is replaced by the connection error
 * dialog.
 */
package com.jalnetro.jalnetro.other;

import android.view.View;

import com.jalnetro.jalnetro.AppStart;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.response.CheckZipCodeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IWaiterRequestTest {

    private MainActivity activity;
    /**
     * JUnit creates a new test instance per method, so each test starts with an empty list.
     */
    private final List<ServerResponse> received = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        activity = AppStart.launch(null).get();
    }

    private void checkZipCodeAndWait(Callable<Boolean> answered) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        // Lower case with a space; the valid, existing answer asserted below shows the match
        // ignores case.
        params.put("zipCode", "wn2 4bd");
        params.put("restaurantId", 1);
        new IWaiterRequest(IWaiterRequest.CHECK_ZIP_CODE, params, received::add, activity).makeRequest();
        // Checked before waiting, so the bar must already show when makeRequest returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_activity_pb).getVisibility());
        AppStart.waitFor(answered);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_activity_pb).getVisibility());
    }

    @Test
    public void answerReachesTheListenerAsTheResponseOfItsRequest() throws Exception {
        checkZipCodeAndWait(() -> !received.isEmpty());
        CheckZipCodeResponse response = (CheckZipCodeResponse) received.get(0);
        assertTrue(response.isValid() && response.isExistingInDB());
        assertEquals(3.0, response.getPrice(), 0);
    }

    @Test
    public void unreachableServerShowsTheConnectionErrorInstead() throws Exception {
        // Port 0 yields a free port; closing the socket at the end of the try leaves nothing
        // listening there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The property is set after launch, so the request has to read it when made.
            System.setProperty("server.start.point", "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
        }
        checkZipCodeAndWait(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.dilog_connection_error_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // On failure the listener is never called.
        assertTrue(received.isEmpty());
    }
}
