/*
 * Application-wide state shared by all screens for the life of the process. It holds the loaded
 * restaurant, the screen ids kept while navigating, and the delivery choice with its fee,
 * postcode, address and phone. Nothing is stored on disk, so every value returns to its default
 * when the process restarts.
 */
package com.jalnetro.jalnetro.other;

import android.app.Application;

import com.jalnetro.jalnetro.beans.RestaurantBean;

public class IWaiterApplication extends Application {

    /**
     * The screen ids are read and written by the navigation code; the tests check them after each
     * screen change.
     */
    private int mPreviousFragmentId;
    private int mNextFragmentId;
    /**
     * This is null until the start screen's restaurant request succeeds and WorkerFragment stores
     * the result.
     */
    private RestaurantBean mRestaurantBean;
    /**
     * Until they are set, the delivery fields hold Java defaults: false, 0.0 and null.
     */
    private boolean mWantDelivery;
    private double mDeliveryFee;
    private String mDeliveryPostcode;
    private String mDeliveryAddress;
    private String mDeliveryTelephone;

    public int getPreviousFragmentId() {
        return mPreviousFragmentId;
    }

    public void setPreviousFragmentId(int previousFragmentId) {
        mPreviousFragmentId = previousFragmentId;
    }

    public int getNextFragmentId() {
        return mNextFragmentId;
    }

    public void setNextFragmentId(int nextFragmentId) {
        mNextFragmentId = nextFragmentId;
    }

    public RestaurantBean getRestaurantBean() {
        return mRestaurantBean;
    }

    public void setRestaurantBean(RestaurantBean restaurantBean) {
        mRestaurantBean = restaurantBean;
    }

    public boolean isWantDelivery() {
        return mWantDelivery;
    }

    public void setWantDelivery(boolean wantDelivery) {
        mWantDelivery = wantDelivery;
    }

    public double getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        mDeliveryFee = deliveryFee;
    }

    public String getDeliveryPostcode() {
        return mDeliveryPostcode;
    }

    public void setDeliveryPostcode(String deliveryPostcode) {
        mDeliveryPostcode = deliveryPostcode;
    }

    public String getDeliveryAddress() {
        return mDeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        mDeliveryAddress = deliveryAddress;
    }

    public String getDeliveryTelephone() {
        return mDeliveryTelephone;
    }

    public void setDeliveryTelephone(String deliveryTelephone) {
        mDeliveryTelephone = deliveryTelephone;
    }
}
