/*
 * Declares the permission string for cloud-to-device messages under the app's package.
 */
package com.jalnetro.jalnetro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalnetro.masterwokwigan.gcm.permission.C2D_MESSAGE";
    }
}
