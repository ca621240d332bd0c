/*
 * Robolectric tests of MainActivity's navigation. Each test first launches against the stub server
 * through AppStart, then checks which screen is shown and the previous and next ids kept in the
 * application. Login is simulated by storing a profile name, which is what Util.isNeedLogin reads.
 * Until then, screens that need login show screen 2 instead, and the asked-for id is kept as the
 * next id.
 */
package com.jalnetro.jalnetro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jalnetro.jalnetro.AppStart;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.jalnetro.jalnetro.AppStart.screen;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private IWaiterApplication app;

    @Before
    public void launch() throws Exception {
        controller = AppStart.launch(null);
        activity = controller.get();
        app = (IWaiterApplication) activity.getApplication();
    }

    private void logIn() {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the name is already there for
        // the next selection.
        activity.getSharedPreferences("profile", 0).edit().putString("name", "Ann").commit();
    }

    private void assertScreen(int screen, int previous, int next) {
        assertEquals(screen, screen(activity));
        assertEquals(previous, app.getPreviousFragmentId());
        assertEquals(next, app.getNextFragmentId());
    }

    @Test
    public void launchOpensScreenOneOnceTheRestaurantIsLoaded() {
        assertEquals(1, screen(activity));
        // "GB" comes from the stub server's restaurant data, which was parsed into the
        // application's bean.
        assertEquals("GB", app.getRestaurantBean().getCountry().getCode());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndAskForLoginFirst() {
        Drawer drawer = activity.getDrawer();
        // Drawer item 5 opens screen 7 without needing login.
        drawer.setSelection(5, true);
        assertEquals(7, screen(activity));
        drawer.setSelection(1, true);
        assertEquals(1, screen(activity));
        // The index is the drawer item and the value is the screen it asks for: items 2, 3 and 4
        // ask for screens 9, 3 and 4. Entries 0 and 1 are not used.
        int[] screenOfItem = {0, 1, 9, 3, 4};
        for (int item = 2; item <= 4; item++) {
            drawer.setSelection(item, true);
            // Without login, each of these items shows screen 2, with previous 1 and next set to
            // the asked-for screen.
            assertScreen(2, 1, screenOfItem[item]);
        }
        logIn();
        drawer.setSelection(2, true);
        assertEquals(9, screen(activity));
    }

    @Test
    public void screenEightKeepsWhereItCameFrom() {
        // Without login, screen 8 shows screen 2 with previous 7 and next 8, even though screen 1
        // was showing.
        activity.selectFragment(8);
        assertScreen(2, 7, 8);
        logIn();
        activity.selectFragment(8);
        // After login, screen 8 opens with both previous and next set to 7.
        assertScreen(8, 7, 7);
        activity.selectFragment(15);
        activity.selectFragment(8);
        // When screen 8 is reached from screen 15, previous becomes 15 and next becomes 10.
        assertScreen(8, 15, 10);
    }

    @Test
    public void orderNowButtonOpensScreenOne() {
        activity.selectFragment(7);
        activity.getOrderNow().performClick();
        assertEquals(1, screen(activity));
    }

    @Test
    public void newIntentOpensTheScreenOfItsExtra() throws Exception {
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("fragmentId", 7));
        // Polls until screen 7 shows, and fails after waitFor's timeout.
        AppStart.waitFor(() -> screen(activity) == 7);
    }

    private void animateDrawer() {
        // Runs 60 steps of 16 ms of main-looper time, about a second, and draws the window into a
        // 480 by 800 bitmap at each step.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    @Test
    public void backClosesAnOpenDrawerAndElseLeavesAScreenWithoutHandler() {
        activity.getDrawer().openDrawer();
        animateDrawer();
        assertTrue(activity.getDrawer().isDrawerOpen());
        // The first back press only closes the open drawer. The second, made on screen 1, still
        // leaves screen 1 showing.
        activity.onBackPressed();
        animateDrawer();
        assertFalse(activity.getDrawer().isDrawerOpen());
        activity.onBackPressed();
        assertEquals(1, screen(activity));
    }

    /** Stops the activity as if it had been stopped for the given time, then resumes it. */
    private void resumeAfter(Duration stopped) throws Exception {
        controller.pause().stop();
        // Reflection back-dates the private stopTime field by the given duration, so resume treats
        // the activity as stopped for that long.
        Field stopTime = MainActivity.class.getDeclaredField("stopTime");
        stopTime.setAccessible(true);
        stopTime.setLong(activity, System.currentTimeMillis() - stopped.toMillis());
        controller.restart().start().resume();
        // Runs pending main-looper work so that any recreation finishes before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resumedAfterMoreThanTwoHoursStoppedRecreates() throws Exception {
        resumeAfter(Duration.ofMinutes(119));
        // After 119 minutes the same instance is kept, and after 121 minutes the controller holds
        // a new one, which places the limit at two hours.
        assertSame(activity, controller.get());
        resumeAfter(Duration.ofMinutes(121));
        assertNotSame(activity, controller.get());
    }
}
