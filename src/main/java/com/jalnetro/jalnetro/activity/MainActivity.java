/*
 * Main screen that hosts every content fragment in a single container, switched from a side
 * drawer, a floating "order now" button and public calls to selectFragment. onCreate builds the
 * toolbar, drawer and button, fills mFragments through FragmentOptions, then shows a
 * WorkerFragment built from the launching intent's extras. Later navigation goes through
 * selectFragment, which may reroute to the screen at index 2 when login is needed and records
 * where to return through the application object. Back presses close the drawer, leave the app
 * from the start screen, or are passed to the current fragment.
 */
package com.jalnetro.jalnetro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.fragment.WorkerFragment;
import com.jalnetro.jalnetro.listeners.OnBackButtonPressedListener;
import com.jalnetro.jalnetro.other.FragmentOptions;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.Util;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    public final static int DRAWER_ITEM_NEW_ORDER = 1;
    public final static int DRAWER_ITEM_PROFILE = 2;
    public final static int DRAWER_ITEM_MY_ORDERS = 3;
    public final static int DRAWER_ITEM_MY_FAVOURITES = 4;
    public final static int DRAWER_ITEM_SETTINGS = 5;
    /**
     * 60 * 60 * 1000 * 2 = 7,200,000 ms. onResume recreates the activity once the gap since onStop
     * is larger than this.
     */
    private static final long HOUR_TO_RESTART = 60 * 60 * 1000 * 2;// 2 hours milliseconds
    private static String TAG = MainActivity.class
            .getSimpleName();
    /**
     * Indexed by fragment id, filled in onCreate; every selectFragment and back-press lookup reads
     * from it.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private Toolbar toolbar;
    private Drawer drawer;
    private FloatingActionButton orderNow;
    /**
     * -1 while the WorkerFragment start screen is shown, otherwise the mFragments index last
     * chosen by selectFragment.
     */
    private int mCurrentFragmentIndex;
    private boolean mCountDownEnabled = false;
    private boolean mNeedToRestart;
    /**
     * Wall-clock time of the last onStop, compared in onResume.
     */
    private long stopTime;
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWLogs.d(TAG, "onCreate() called");
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        // The layout must be set before the toolbar, drawer and button are looked up by id.
        setContentView(R.layout.main_fragment_activity_layout);
        initDrawerToolbarAndOrderNowFAB();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        // Must run before any selectFragment call, since that indexes straight into mFragments.
        FragmentOptions.initFragmentsList(mFragments);
        initStartFragment();
        printKeyHash();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initStartFragment reads the new extras rather than the
        // original launch extras.
        setIntent(intent);
        initStartFragment();
        IWLogs.i(TAG, "onNewIntent: " + intent.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext());
        long resumedTime = System.currentTimeMillis();
        // mNeedToRestart is only false before the first onStop. Example: stopped at t and resumed
        // at t + 7,200,001 ms, so the activity is recreated.
        if (mNeedToRestart && (resumedTime - stopTime) > HOUR_TO_RESTART) {
            recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mNeedToRestart = true;
        stopTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initDrawer() {
        // Built after initToolbar so the drawer can attach to the toolbar.
        drawer = new DrawerBuilder(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.layour_drawer_header)
                .addDrawerItems(initDrawerItems())
                .withOnDrawerItemClickListener(getOnDrawerItemClickListener())
                .build();
    }

    private void initDrawerToolbarAndOrderNowFAB() {
        initToolbar();
        initDrawer();
        initOrderNowFAB();
    }

    private void initOrderNowFAB() {
        orderNow = findViewById(R.id.order_now_fab);
        orderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the same screen the drawer's new-order item opens.
                selectFragment(1);
            }
        });
    }

    private IDrawerItem[] initDrawerItems() {
        return new IDrawerItem[]{
                initPrimaryDrawerItem(DRAWER_ITEM_NEW_ORDER, R.string.navigation_drawer_order_now, R.drawable.navigation_order_now, R.drawable.navigation_order_now_green),
                initPrimaryDrawerItem(DRAWER_ITEM_PROFILE, R.string.navigation_drawer_profile, R.drawable.navigation_profile, R.drawable.navigation_profile_green),
                initPrimaryDrawerItem(DRAWER_ITEM_MY_ORDERS, R.string.navigation_drawer_my_orders, R.drawable.navigation_my_orders, R.drawable.navigation_my_orders_green),
                initPrimaryDrawerItem(DRAWER_ITEM_MY_FAVOURITES, R.string.navigation_drawer_favourites, R.drawable.navigation_favourites, R.drawable.navigation_favourites_green),
                initPrimaryDrawerItem(DRAWER_ITEM_SETTINGS, R.string.navigation_drawer_settings, R.drawable.navigation_settings, R.drawable.navigation_settings_green),
        };
    }

    private PrimaryDrawerItem initPrimaryDrawerItem(long identifier, int name, int icon, int selectedIcon) {
        return new PrimaryDrawerItem()
                .withIdentifier(identifier)
                .withName(name)
                .withIcon(icon)
                .withSelectedColorRes(R.color.material_drawer_background)
                .withSelectedTextColorRes(R.color.iwaiter_green)
                .withSelectedIcon(selectedIcon);
    }

    private Drawer.OnDrawerItemClickListener getOnDrawerItemClickListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Matches the clicked list position against the DRAWER_ITEM constants and maps
                // each to an mFragments index (profile 9, orders 3, favourites 4, settings 7);
                // other positions do nothing.
                switch (position) {
                    case DRAWER_ITEM_NEW_ORDER:
                        selectFragment(1);
                        break;
                    case DRAWER_ITEM_PROFILE:
                        selectFragment(9);
                        break;
                    case DRAWER_ITEM_MY_ORDERS:
                        selectFragment(3);
                        break;
                    case DRAWER_ITEM_MY_FAVOURITES:
                        selectFragment(4);
                        break;
                    case DRAWER_ITEM_SETTINGS:
                        selectFragment(7);
                        break;
                    default:
                        break;
                }


                // Returning false leaves the click unconsumed, so the drawer library still applies
                // its default handling.
                return false;
            }
        };
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public FloatingActionButton getOrderNow() {
        return orderNow;
    }

    private IWaiterApplication getIWApplication() {
        return (IWaiterApplication) getApplication();
    }

    private void printKeyHash() {
        // Logs the SHA hash of each signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.jalnetro.jalnetro",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Computes a SHA digest of each signing certificate and logs it Base64-encoded at
                // debug level. Lookup failures are caught and ignored, so nothing is logged then.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                IWLogs.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Hides the fragment container behind the progress bar; hideProgressBar reverses both
     * visibilities.
     */
    public void showProgressBar() {
        findViewById(R.id.content_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_activity_pb).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        findViewById(R.id.main_activity_pb).setVisibility(View.INVISIBLE);
        findViewById(R.id.content_container).setVisibility(View.VISIBLE);
    }


    private void initStartFragment() {
        Fragment fragment = new WorkerFragment();
        // Passes the current intent's extras on to the start fragment, which matters after
        // onNewIntent swaps the intent.
        fragment.setArguments(this.getIntent().getExtras());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
        // Marks that no mFragments entry is current, which onBackButtonPressed uses to let the
        // system handle back.
        mCurrentFragmentIndex = -1;
    }

    public void selectFragment(int fragmentId) {
        IWLogs.e(TAG, "fragment to switch= " + mCurrentFragmentIndex);

        // Screens that need a logged-in user are redirected to the login screen first
        if (Util.isNeedLogin(this) && (fragmentId == 9 ||
                fragmentId == 3 || fragmentId == 4 || fragmentId == 18 || fragmentId == 8)) {
            getIWApplication().setPreviousFragmentId(fragmentId != 8 ? 1 : 7);
            getIWApplication().setNextFragmentId(fragmentId);
            fragmentId = 2;
        } else if (fragmentId == 8) {
            // When logged in, opening 8 from index 15 stores previous 15 and next 10. From any
            // other screen, both are set to 7.
            getIWApplication().setPreviousFragmentId(mCurrentFragmentIndex == 15 ? mCurrentFragmentIndex : 7);
            getIWApplication().setNextFragmentId(mCurrentFragmentIndex == 15 ? 10 : 7);
        }
        replaceFragment(mFragments.get(fragmentId));
        mCurrentFragmentIndex = fragmentId;
        IWLogs.d(TAG, "fragment changing = " + fragmentId);
    }

    private void replaceFragment(Fragment fragment) {
        // Allows state loss so a switch after the activity state is saved does not throw.
        getSupportFragmentManager().
                beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.content_container, fragment)
                .commitAllowingStateLoss();
    }

    private void onBackButtonPressed() {
        // An open drawer takes the back press first, and nothing else happens.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
            return;
        } else if (mCurrentFragmentIndex == -1) {
            // The start screen is not in mFragments, so back leaves the app from there.
            super.onBackPressed();
        } else {
            callOnBackButtonPressedActionInChild();
        }
    }

    private void callOnBackButtonPressedActionInChild() {
        // The current fragment handles back, and a failed cast or lookup is only logged.
        try {
            ((OnBackButtonPressedListener) mFragments.get(mCurrentFragmentIndex)).onBackButtonPressed();
        } catch (Exception e) {
            IWLogs.e(TAG, "This fragment doesn't implemented OnBackButtonPressedListener interface");
            e.printStackTrace();
        }
    }

    /**
     * A flag that other code sets and reads through these accessors. Nothing in this class reads
     * it.
     */
    public boolean isCountDownEnabled() {
        return mCountDownEnabled;
    }

    public void setCountDownEnabled(boolean mCountDownEnabled) {
        this.mCountDownEnabled = mCountDownEnabled;
    }

    /**
     * Returns the Facebook callback manager created in onCreate.
     */
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * Callback for reporting that an action identified by a request code has finished.
     */
    public interface onActionFinishedListener {
        void onActionFinished(int requestCode);
    }
}
