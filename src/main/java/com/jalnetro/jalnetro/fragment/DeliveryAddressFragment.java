/*
 * Collects a phone number, street address and postcode for a delivery order, prefilling them from
 * the stored profile and suggesting earlier entries. Validation starts from the validate text or
 * the IME done action on the postcode field. Empty fields bring up an error dialog; otherwise a
 * zip-code check request is sent with this fragment as the response listener.
 * OnFragmentReceivedResponse routes the answer by type. A valid code stores the delivery fee and
 * the entered values, then moves to another screen, either directly or after a user-info update
 * whose response picks the next screen. Back returns to screen 18 and clears the delivery wish.
 */
package com.jalnetro.jalnetro.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.adapters.AutoCompleteDeliveryPostCodeAdapter;
import com.jalnetro.jalnetro.listeners.OnBackButtonPressedListener;
import com.jalnetro.jalnetro.listeners.OnFragmentReceivedResponseListener;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.DeliveryAddressesHistory;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterFonts;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.jalnetro.other.ServerResponse;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.response.CheckZipCodeResponse;
import com.jalnetro.jalnetro.response.UpdateUserInfoResponse;
import com.jalnetro.jalnetro.views.DeliveryPostCodeAutoCompleteView;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeliveryAddressFragment extends BaseFragment implements OnBackButtonPressedListener,OnFragmentReceivedResponseListener {

    private static final String TAG = "DeliveryAddressFragment";
    private DeliveryPostCodeAutoCompleteView mDeliveryPostcodeEt;
    private AutoCompleteTextView mDeliveryTelephoneEt;
    private AutoCompleteTextView mDeliveryAddressEt;
    /**
     * Loaded from file in onCreateView before setupAutoFill reads its addresses and phones, and
     * written back to file on every saveUserData.
     */
    private DeliveryAddressesHistory mHistoryHelper;
    private View mInflaterView;
    private TextView mOverviewNavigationStack;
    private TextView mTimeNavigationStack;
    private TextView mAdressNavigationStack;
    private TextView mCheckoutNavigationStack;
    private ImageView mCurrentPositionInStack;
    private ImageView mCurrentPositionTick;
    private TextView mValidateTv;

    public static DeliveryAddressFragment newInstance() {
        DeliveryAddressFragment f = new DeliveryAddressFragment();
        Bundle bdl = new Bundle();
        f.setArguments(bdl);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IWLogs.d(TAG, "onCreateView called");
        mInflaterView = inflater.inflate(R.layout.delivery_address_fragment_layout, container, false);
        // Must run before setupAutoFill, which builds the suggestion adapters from this history.
        mHistoryHelper = DeliveryAddressesHistory.loadFromFile(getActivity());
        mValidateTv = mInflaterView.findViewById(R.id.delivery_address_validate_tv);
        mDeliveryTelephoneEt = mInflaterView.findViewById(R.id.delivery_address_telephone_et);
        mDeliveryAddressEt = mInflaterView.findViewById(R.id.delivery_address_address_et);
        mDeliveryPostcodeEt = mInflaterView.findViewById(R.id.delivery_address_postcode_et);
        mDeliveryPostcodeEt.setProgressBar(mInflaterView.findViewById(R.id.delivery_address_postcode_progressBar));
        //move focus to the next field on the IME "next" action
        mDeliveryTelephoneEt.setOnEditorActionListener(new CustomEditorActionListener(mDeliveryAddressEt));
        mDeliveryAddressEt.setOnEditorActionListener(new CustomEditorActionListener(mDeliveryPostcodeEt));
        mValidateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onValidate();
            }
        });

        // The postcode field is the last one, so its done action hides the keyboard and validates.
        // Returning false for any other action leaves it to the default handling.
        mDeliveryPostcodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    onValidate();
                    handled = true;
                }
                return handled;
            }
        });

        // setupFonts also attaches the focus listeners, and setupAutoFill fills the fields only
        // after their adapters are set.
        addCharFilters();
        createStackNavigationMenu();
        setupFonts(mInflaterView);
        setupAutoFill();
        AnalyticsHelper.getInstance(getActivity()).sendScreenName("Address");
        return mInflaterView;
    }

    private void setupFonts(View rootView) {
        final Typeface font = IWaiterFonts.get(getActivity()).getDaxCompactRegular();
        mDeliveryTelephoneEt.setTypeface(font);
        mDeliveryAddressEt.setTypeface(font);
        mDeliveryPostcodeEt.setTypeface(font);
        mDeliveryPostcodeEt.setOnFocusChangeListener(new OnEditTextFocused());
        mDeliveryTelephoneEt.setOnFocusChangeListener(new OnEditTextFocused());
        mDeliveryAddressEt.setOnFocusChangeListener(new OnEditTextFocused());
        ((TextView) rootView.findViewById(R.id.delivery_address_telephone_tv)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.delivery_address_address_tv)).setTypeface(font);
        setupPostcodeTitle(rootView);
        ((TextView) rootView.findViewById(R.id.delivery_address_title_tv)).setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactMedium());
        mValidateTv.setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactMedium());
    }

    private void setupPostcodeTitle(View v) {
        TextView postcodeTitle = v.findViewById(R.id.delivery_address_postcode_tv);
        postcodeTitle.setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactMedium());
        // For a restaurant whose country code is "IE", the field is titled as a town instead of a
        // postcode; the input and the zip-code check stay the same.
        if (isIrelandRest()){
            postcodeTitle.setText(getText(R.string.delivery_town));
        }else {
            postcodeTitle.setText(getText(R.string.delivery_address_postcode));
        }
    }

    private boolean isIrelandRest() {
        return getApplication().getRestaurantBean().getCountry().getCode().equals("IE");
    }

    private void createStackNavigationMenu() {
        mOverviewNavigationStack = mInflaterView.findViewById(R.id.stack_activities_menu);
        mTimeNavigationStack = mInflaterView.findViewById(R.id.stack_activities_time);
        mAdressNavigationStack = mInflaterView.findViewById(R.id.stack_activities_place);
        mCheckoutNavigationStack = mInflaterView.findViewById(R.id.stack_activities_checkout);
        setTypefaceAndColorNavigationMenu();
        mCurrentPositionInStack = mInflaterView.findViewById(R.id.iv_place_navigation_stack);
        mCurrentPositionTick = mInflaterView.findViewById(R.id.iv_tick_place);
        // In the step bar, this step shows its tick in place of the position marker.
        mCurrentPositionTick.setVisibility(View.VISIBLE);
        mCurrentPositionInStack.setVisibility(View.INVISIBLE);

    }

    private void setTypefaceAndColorNavigationMenu() {
        mOverviewNavigationStack.setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactMedium());
        mTimeNavigationStack.setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactMedium());
        // Only the address step gets the bold face and green colour, marking it as the current
        // step among the four.
        mAdressNavigationStack.setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactBold());
        mAdressNavigationStack.setTextColor(getResources().getColor(R.color.iwaiter_green));
        mCheckoutNavigationStack.setTypeface(IWaiterFonts.get(getActivity()).getDaxCompactMedium());
    }

    private void setPostcode(String postcode) {
        mDeliveryPostcodeEt.setText(postcode);
    }

    private String getPostcode() {
        return mDeliveryPostcodeEt.getText().toString();
    }

    private String getTelephone() {
        return mDeliveryTelephoneEt.getText().toString();
    }

    private String getAddress() {
        return mDeliveryAddressEt.getText().toString();
    }

    /**
     * Only when all three fields hold non-blank text does the server check run. Otherwise the
     * error dialog's OK button just dismisses it, and the user stays on this screen.
     */
    private void onValidate() {
        if (fieldsValidated()) {
            checkZipCode();
        } else {
            Util.showDialog(getString(R.string.dilog_error_title), getString(R.string.delivery_address_verify_error_msg),
                    getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //nothing
                }
            }, getString(R.string.dialog_btn_ok_cap), null, null);
        }
    }

    private void checkZipCode() {
        // Keys are sent in insertion order; the postcode is the raw field text, untrimmed.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("zipCode", getPostcode());
        params.put("restaurantId", getApplication().getRestaurantBean().getId());
        new IWaiterRequest(IWaiterRequest.CHECK_ZIP_CODE, params, this, getActivity()).makeRequest();
    }

    private void gotoNextScreen(int fragmentId) {
        getMainActivity().selectFragment(fragmentId);
    }

    /**
     * Called from onCreateView and again from onViewStateRestored when there is no saved state. An
     * empty profile value writes "", so any text already in the field is cleared rather than kept.
     */
    private void setupAutoFill() {
        final String address = ProfileUtils.getProfileAddress(getActivity());
        final String phone = ProfileUtils.getProfilePhone(getActivity());
        final String postcode = ProfileUtils.getProfilePostcode(getActivity());
        mDeliveryAddressEt.setAdapter(new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_list_item_1, mHistoryHelper.getAddresses()));
        mDeliveryTelephoneEt.setAdapter(new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_list_item_1, mHistoryHelper.getPhones()));
        mDeliveryPostcodeEt.setAdapter(new AutoCompleteDeliveryPostCodeAdapter
                (getActivity(), getApplication().getRestaurantBean().getCountryId()));
        if (!Util.isEmptyProfileString(phone)) {
            mDeliveryTelephoneEt.setText(phone);
        } else {
            mDeliveryTelephoneEt.setText("");
        }
        if (!Util.isEmptyProfileString(address)) {
            mDeliveryAddressEt.setText(address);
        } else {
            mDeliveryAddressEt.setText("");
        }
        if (!Util.isEmptyProfileString(postcode)) {
            setPostcode(postcode);
        } else {
            setPostcode("");
        }
    }

    /**
     * Each value is trimmed first, so a field holding only spaces, such as "  ", counts as empty
     * and fails validation.
     */
    private boolean fieldsValidated() {
        return !getTelephone().trim().isEmpty() &&
                !getAddress().trim().isEmpty() &&
                !getPostcode().trim().isEmpty();

    }

    @Override
    public void onBackButtonPressed() {
        // Besides switching to screen 18, the delivery choice in the application is reset to
        // false.
        getMainActivity().selectFragment(18);
        getApplication().setWantDelivery(false);
    }

    /**
     * Moves focus to the given next view on the IME next action, chaining telephone to address to
     * postcode. Other actions return false and are left to the system.
     */
    private class CustomEditorActionListener implements TextView.OnEditorActionListener {
        private final View mNextView;

        private CustomEditorActionListener(View nextView) {
            this.mNextView = nextView;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mNextView.requestFocus();
                handled = true;
            }
            return handled;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // With saved state the restored text stays; else the fields show the profile values, or
        // are cleared when the profile has none.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            setupAutoFill();
        }
    }

    /**
     * A successful update goes on to screen 5. A failure shows a connection error dialog whose OK
     * does nothing, so the user can validate again.
     */
    private void onUserInfoUpdated(UpdateUserInfoResponse response) {
        if (response.isResultIsOK()) {
            gotoNextScreen(5);
        } else {
            Util.showDialog(getString(R.string.dilog_error_title), getString(R.string.dilog_connection_error_msg),
                    getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            }, getString(R.string.dialog_btn_ok_cap), null, null, 101);
        }
    }

    @Override
    public void OnFragmentReceivedResponse(ServerResponse serverResponse) {
        // Responses of any other type are ignored.
        if (serverResponse instanceof UpdateUserInfoResponse) {
            onUserInfoUpdated((UpdateUserInfoResponse) serverResponse);
        } else if (serverResponse instanceof CheckZipCodeResponse) {
            onZipCodeChecked((CheckZipCodeResponse) serverResponse);
        }
    }

    /**
     * A valid code found in the DB saves the data and may update the profile before going on. A
     * valid code not found there saves the data and goes to screen 20. An invalid code goes to
     * screen 19 without saving anything or setting a fee. In both valid cases the fee comes from
     * the response's price.
     */
    private void onZipCodeChecked(CheckZipCodeResponse serverResponse) {
        if (serverResponse.isValid() && serverResponse.isExistingInDB()) {
            updateUserProfileAndMakeRequest();
            getApplication().setDeliveryFee(serverResponse.getPrice());
        } else if (serverResponse.isValid()) {
            saveUserData(getTelephone(), getAddress(), getPostcode());
            getApplication().setDeliveryFee(serverResponse.getPrice());
            gotoNextScreen(20);
        } else {
            gotoNextScreen(19);
        }
    }

    private void updateUserProfileAndMakeRequest() {
        // The values are read once, so the saved data and the update check use the same text.
        final String code = getPostcode();
        final String address = getAddress();
        final String phone = getTelephone();
        saveUserData(phone,address,code);
        // The update request is sent only when needUpdateData returns true for these values. Its
        // response then comes back through OnFragmentReceivedResponse to onUserInfoUpdated.
        // Otherwise the flow goes straight to screen 5.
        if (ProfileUtils.needUpdateData(getMainActivity(), phone, address, code)) {
            Map<String, Object> params = new LinkedHashMap<>();
            // Name, address and phone are read from the profile via ProfileUtils rather than from
            // the fields, and device info is appended to the same map.
            params.put("name", ProfileUtils.getProfileName(getActivity()));
            params.put("address", ProfileUtils.getProfileAddress(getActivity()));
            params.put("phone", ProfileUtils.getProfilePhone(getActivity()));
            Util.addDeviceInfoToParams(params);
            new IWaiterRequest(IWaiterRequest.UPDATE_USER_INFO, params, this, getActivity()).makeRequest();
        } else {
            gotoNextScreen(5);
        }
    }

    /**
     * The application keeps the untrimmed values. The history gets only the trimmed address and
     * phone; the postcode is not kept there. The history file is rewritten each time.
     */
    private void saveUserData(final String phone, final String address, final String code) {
        getApplication().setDeliveryPostcode(code);
        getApplication().setDeliveryAddress(address);
        getApplication().setDeliveryTelephone(phone);
        mHistoryHelper.addToHistory(address.trim(), phone.trim());
        mHistoryHelper.saveToFile(getActivity());
    }

    /**
     * Shows the suggestion list when the field is empty on any focus change, whether it gains or
     * loses focus. The TextWatcher methods have empty bodies.
     */
    private class OnEditTextFocused implements View.OnFocusChangeListener, TextWatcher {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final AutoCompleteTextView tv = (AutoCompleteTextView) v;
            if (tv.getText().length() == 0) {
                tv.showDropDown();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Rejects an insertion only when the whole inserted text appears as a contiguous run inside
     * the block set. Typing "#" returns "", so nothing is inserted. Pasting "a#" is not such a
     * run, so it passes unchanged. Returning null keeps the source as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            final String blockCharacterSet = "\"~#^|$%*!@':;?{}=!$^'×÷<>{}€£¥₩%~`¤♡♥_|《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪";
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    /**
     * Each of the three fields is passed in turn, since any of them may hold the keyboard focus.
     */
    private void hideKeyboard() {
        Util.hideKeyboard(getActivity(), mDeliveryPostcodeEt);
        Util.hideKeyboard(getActivity(), mDeliveryAddressEt);
        Util.hideKeyboard(getActivity(), mDeliveryTelephoneEt);
    }
    /**
     * setFilters replaces every filter the view had before, including any set from the layout, so
     * each field ends up with only this character filter.
     */
    private void addCharFilters(){
        mDeliveryTelephoneEt.setFilters(new InputFilter[]{filter});
        mDeliveryAddressEt.setFilters(new InputFilter[]{filter});
        mDeliveryPostcodeEt.setFilters(new InputFilter[]{filter});
    }
}
