/*
 * A test launcher that starts the stub ordering server once per JVM and points IWaiterRequest at
 * it through a system property. It then builds MainActivity under Robolectric and waits until a
 * real screen replaces the start screen. launch, waitFor and screen are shared with the other
 * tests; the start test prints the text of the screen that was opened.
 */
package com.jalnetro.jalnetro;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.fragment.DeliveryAddressFragment;
import com.jalnetro.jalnetro.fragment.PlaceholderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubs.OrderingServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README): the stub server, then MainActivity with the extra of -DfragmentId; prints the
 * screen. The tests launch it so too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The field is static, so one server serves every launch in the same JVM.
     */
    public static OrderingServer server;

    public static ActivityController<MainActivity> launch(Integer fragmentId) throws Exception {
        if (server == null) {
            // The server's port is read back with getPort below, so the address follows whatever
            // port it listens on.
            server = OrderingServer.start(0);
        }
        // The "/api/" part ends with a slash because IWaiterRequest appends the path directly
        // after it.
        System.setProperty("server.start.point", "http://127.0.0.1:" + server.getPort() + "/api/");
        // This executor discards every task, so the Facebook SDK runs no background work during
        // tests.
        FacebookSdk.setExecutor(command -> { });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Without this extra, WorkerFragment opens screen 1.
        if (fragmentId != null) {
            intent.putExtra("fragmentId", fragmentId);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The restaurant answer arrives from a real thread, so the screen is polled until it is no
        // longer -1.
        waitFor(() -> screen(controller.get()) >= 0);
        return controller;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop tries up to 1000 times, 10 ms apart, about ten seconds in total. It runs the
        // main looper each time so that posted UI work, such as runOnUiThread, gets to run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The id of the screen shown once the main looper is idle, -1 for the start screen. */
    public static int screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Screen 6 is the only non-placeholder in FragmentOptions' list, so its id is returned as
        // a fixed value.
        if (fragment instanceof DeliveryAddressFragment) {
            return 6;
        }
        // Anything else, including WorkerFragment or an empty container, gives -1.
        return fragment instanceof PlaceholderFragment ? fragment.getArguments().getInt("fragmentId") : -1;
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Walks the views depth-first and prints every TextView in tree order; the loop ends at
        // once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the -DfragmentId system property and returns null when it is
        // missing, which makes launch open screen 1.
        MainActivity activity = launch(Integer.getInteger("fragmentId")).get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        System.out.println("Screen " + screen(activity) + " (" + fragment.getClass().getSimpleName() + "):");
        print(fragment.getView());
    }
}
