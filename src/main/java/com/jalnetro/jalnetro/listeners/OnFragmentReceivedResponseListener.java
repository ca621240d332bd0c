/*
 * Receives a parsed server answer, called on the UI thread by IWaiterRequest.
 */
package com.jalnetro.jalnetro.listeners;

import com.jalnetro.jalnetro.other.ServerResponse;

public interface OnFragmentReceivedResponseListener {
    void OnFragmentReceivedResponse(ServerResponse serverResponse);
}
