package com.jalnetro.jalnetro;

public final class BuildConfig {
    public static final String ServerStartPoint = "https://api.ordering-service.example/api/";
    public static final String MobilePay = "YOUR_MOBILEPAY_APP_ID";
    public static final String APPLICATION_ID = "com.jalnetro.masterwokwigan";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 321;
    public static final String VERSION_NAME = "5.0.1";
}
