/*
 * Helpers shared by the screens. They decide from the stored profile name whether login is needed,
 * show alert dialogs with optional buttons, and provide a dialog variant that also reports a
 * finished action to the activity. They also add device details to request parameters and hide the
 * soft keyboard.
 */
package com.jalnetro.jalnetro.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalnetro.jalnetro.BuildConfig;
import com.jalnetro.jalnetro.activity.MainActivity;

import java.util.Map;

public class Util {

    /**
     * Login is needed when the stored profile name is missing, blank, or the literal text "null".
     */
    public static boolean isNeedLogin(Context context) {
        return isEmptyProfileString(ProfileUtils.getProfileName(context));
    }

    public static boolean isEmptyProfileString(String value) {
        // For example, null, "  " and "null" give true, while "Ann" gives false. "NULL" also gives
        // false, because equals is case-sensitive.
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    public static void showDialog(String title, String message, Context context,
                                  DialogInterface.OnClickListener positiveListener, String positiveText,
                                  String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // A button is added only when its text is not null; if both texts are null, the dialog has
        // no buttons and can only be dismissed.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }

    // A button also tells a context that implements onActionFinishedListener that requestCode is done.
    public static void showDialog(String title, String message, Context context,
                                  DialogInterface.OnClickListener positiveListener, String positiveText,
                                  String negativeText, DialogInterface.OnClickListener negativeListener, int requestCode) {
        // Both listeners are wrapped even when they are null, so every button shown still reports
        // requestCode.
        showDialog(title, message, context, finishing(positiveListener, context, requestCode), positiveText,
                negativeText, finishing(negativeListener, context, requestCode));
    }

    private static DialogInterface.OnClickListener finishing(final DialogInterface.OnClickListener listener,
                                                             final Context context, final int requestCode) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The caller's own listener runs first, and the finished notice comes after it.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                if (context instanceof MainActivity.onActionFinishedListener) {
                    ((MainActivity.onActionFinishedListener) context).onActionFinished(requestCode);
                }
            }
        };
    }

    public static void addDeviceInfoToParams(Map<String, Object> params) {
        // Adds the device model, the Android release string and the app's version name to the
        // caller's map, replacing any values already under those keys.
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("appVersion", BuildConfig.VERSION_NAME);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view of the window that is attached will
        // do.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
