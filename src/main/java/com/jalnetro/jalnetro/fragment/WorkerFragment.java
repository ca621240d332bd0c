package com.jalnetro.jalnetro.fragment;

import android.os.Bundle;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.listeners.OnFragmentReceivedResponseListener;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.jalnetro.other.ServerResponse;
import com.jalnetro.jalnetro.response.RestaurantResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start screen: loads the restaurant, then opens the screen given under "fragmentId", or 1.
 */
public class WorkerFragment extends BaseFragment implements OnFragmentReceivedResponseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("restaurantId", getResources().getInteger(R.integer.restaurant_id));
        new IWaiterRequest(IWaiterRequest.GET_RESTAURANT, params, this, getActivity()).makeRequest();
    }

    @Override
    public void OnFragmentReceivedResponse(ServerResponse serverResponse) {
        // A newer start screen may have replaced this one while the answer was on its way.
        if (!isAdded()) {
            return;
        }
        getApplication().setRestaurantBean(((RestaurantResponse) serverResponse).getRestaurant());
        Bundle arguments = getArguments();
        getMainActivity().selectFragment(arguments == null ? 1 : arguments.getInt("fragmentId", 1));
    }
}
