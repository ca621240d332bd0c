/*
 * Drives the delivery-address screen (screen index 6) of MainActivity under Robolectric. Each test
 * starts from a fresh launch, fills the telephone, address and postcode fields, then clicks
 * validate, presses Done or presses back. It then waits for the screen index, an alert dialog or
 * an adapter to change. The helpers share the activity and application fields set in launch. The
 * users map on AppStart.server is read and emptied to check which profile updates the fragment
 * sent.
 */
package com.jalnetro.jalnetro.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalnetro.jalnetro.AppStart;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.jalnetro.response.RestaurantResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static com.jalnetro.jalnetro.AppStart.screen;
import static com.jalnetro.jalnetro.AppStart.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressFragmentTest {

    private MainActivity activity;
    private IWaiterApplication app;

    @Before
    public void launch() throws Exception {
        // get() blocks until the launch finishes, so every test begins with a built activity on
        // screen 6, the index the assertions compare against.
        activity = AppStart.launch(6).get();
        // The application holds the delivery fee, postcode, restaurant and wish-for-delivery state
        // that the tests set and read alongside the fragment.
        app = (IWaiterApplication) activity.getApplication();
    }

    /**
     * Stores a profile name, then switches to screen 1 and back to 6 so the fragment is created
     * again and reads that name. The assert catches a switch that did not land back on screen 6.
     */
    private void logInAndReopen() {
        activity.getSharedPreferences("profile", 0).edit().putString("name", "Ann").commit();
        activity.selectFragment(1);
        activity.selectFragment(6);
        assertEquals(6, screen(activity));
    }

    /**
     * findViewById is generic, so the result is inferred as AutoCompleteTextView; a view of
     * another type under that id fails with ClassCastException here.
     */
    private AutoCompleteTextView field(int id) {
        return activity.findViewById(id);
    }

    /**
     * setText replaces the text, so a second fill overwrites the first rather than appending.
     */
    private void fill(String phone, String address, String postcode) {
        field(R.id.delivery_address_telephone_et).setText(phone);
        field(R.id.delivery_address_address_et).setText(address);
        field(R.id.delivery_address_postcode_et).setText(postcode);
    }

    /**
     * The screen changes only after the request behind validation is answered, so a plain check
     * right after the click would see screen 6.
     */
    private void validateAndWaitFor(int screen) throws Exception {
        activity.findViewById(R.id.delivery_address_validate_tv).performClick();
        AppStart.waitFor(() -> screen(activity) == screen);
    }

    /**
     * The screen must still be 6 after the dialog, so an error never moves on.
     */
    private void validateAndAssertDialog(int message) throws Exception {
        activity.findViewById(R.id.delivery_address_validate_tv).performClick();
        AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(6, screen(activity));
    }

    @Test
    public void aBlankFieldShowsTheErrorDialog() throws Exception {
        // The address is a single space, so it must count as blank after trimming; the other two
        // fields are filled so only the address can cause the message.
        fill("0123", " ", "WN1 1AA");
        validateAndAssertDialog(R.string.delivery_address_verify_error_msg);
    }

    @Test
    public void knownPostcodeUpdatesAChangedProfileThenOpensScreenFive() throws Exception {
        // A stored name matters: the same fill without it, in the failed-update test, ends in the
        // connection error dialog.
        logInAndReopen();
        fill("0123", "1 Main St", "wn1 1aa");
        // Done on the postcode keyboard must validate just as the button does.
        field(R.id.delivery_address_postcode_et).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.waitFor(() -> screen(activity) == 5);
        assertEquals(2.5, app.getDeliveryFee(), 0);
        // remove both reads the address sent under phone 0123 and deletes that entry, so the
        // emptiness check below can show no second update was sent.
        assertEquals("1 Main St", server.users.remove("0123").get("address"));
        logInAndReopen();
        // The phone comes back prefilled from the profile saved by the first validation.
        assertEquals("0123", field(R.id.delivery_address_telephone_et).getText().toString());
        validateAndWaitFor(5);
        // An empty map means validating unchanged details reached screen 5 without sending another
        // profile update.
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void servedDistrictSavesTheFieldsForScreenTwentyAndOtherCodesOpenNineteen() throws Exception {
        fill("0123", "1 Main St", "WN2 9ZZ");
        // Unlike the postcode in the previous test, this one leads to screen 20 with a fee of 3.0.
        validateAndWaitFor(20);
        assertEquals(3.0, app.getDeliveryFee(), 0);
        assertEquals("WN2 9ZZ", app.getDeliveryPostcode());
        logInAndReopen();
        // The saved address returns as the first suggestion of the address field's adapter, not as
        // its text.
        assertEquals("1 Main St", field(R.id.delivery_address_address_et).getAdapter().getItem(0));
        fill("0123", "1 Main St", "XX9 9XX");
        validateAndWaitFor(19);
    }

    @Test
    public void failedProfileUpdateShowsTheErrorDialog() throws Exception {
        // No profile name is stored here, unlike the tests that call logInAndReopen, so the update
        // fails and the connection error message is expected.
        fill("0123", "1 Main St", "WN1 1AA");
        validateAndAssertDialog(R.string.dilog_connection_error_msg);
    }

    @Test
    public void postcodeSuggestionsComeFromTheServerForTheRestaurantsCountry() throws Exception {
        // Replacing the restaurant with the one fetched for id 2 makes the reopened fragment use
        // that restaurant's country for its label and suggestions.
        app.setRestaurantBean(new RestaurantResponse(IWaiterRequest.send("restaurant",
                Collections.<String, Object>singletonMap("restaurantId", 2))).getRestaurant());
        logInAndReopen();
        assertEquals("Town", ((TextView) activity.findViewById(R.id.delivery_address_postcode_tv)).getText().toString());
        AutoCompleteTextView postcode = field(R.id.delivery_address_postcode_et);
        postcode.setText("sw");
        // Suggestions arrive asynchronously after typing, so the test waits for the adapter to
        // fill before reading it and checking that the progress bar is gone.
        AppStart.waitFor(() -> postcode.getAdapter().getCount() > 0);
        assertEquals("SWORDS", postcode.getAdapter().getItem(0));
        assertEquals(View.GONE, activity.findViewById(R.id.delivery_address_postcode_progressBar).getVisibility());
    }

    @Test
    public void backOpensScreenEighteenAndClearsTheWishForDelivery() {
        logInAndReopen();
        // Set just before back, so the assertion shows back clears the flag.
        app.setWantDelivery(true);
        activity.onBackPressed();
        assertEquals(18, screen(activity));
        assertFalse(app.isWantDelivery());
    }

    @Test
    public void blockedCharactersAreNotTyped() {
        // Each append is filtered on its own: # is dropped and 1 is kept.
        TextView phone = field(R.id.delivery_address_telephone_et);
        phone.append("#");
        phone.append("1");
        assertEquals("1", phone.getText().toString());
    }

    @Test
    public void typedTextStaysWhenTheViewIsRestoredFromSavedState() {
        fill("0123", "1 Main St", "WN1 1AA");
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment restored = DeliveryAddressFragment.newInstance();
        // The live fragment's state is saved and given to a fresh instance. commitNow swaps it in
        // synchronously, so the field lookup below finds the new view.
        restored.setInitialSavedState(manager.saveFragmentInstanceState(manager.findFragmentById(R.id.content_container)));
        manager.beginTransaction().replace(R.id.content_container, restored).commitNow();
        assertEquals("1 Main St", field(R.id.delivery_address_address_et).getText().toString());
    }
}
