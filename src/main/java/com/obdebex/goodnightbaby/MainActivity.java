/*
 * Hosts the app's main screen: a bottom bar of five tabs that swap root fragments in one
 * container, plus the results of gallery picks, purchases and permission requests. Taps on the bar
 * reach onClick, which checks permissions and then calls displayView; displayView builds or reuses
 * the tab's fragment and calls tabDisplay to highlight its bar item. The static
 * ACTIVE_TAB_POSITION and the stringTabs field are shared by displayView, the back handling and
 * the permission callback. EventBus events are received between registration in onCreate and
 * unregistration in onDestroy; results come back as new events posted to the bus for other
 * subscribers.
 */
package com.obdebex.goodnightbaby;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obdebex.goodnightbaby.camera.GalleryImagePickerHelper;
import com.obdebex.goodnightbaby.camera.PhotoDetails;
import com.obdebex.goodnightbaby.even_bus.MessageEventContect;
import com.obdebex.goodnightbaby.event.EventPhotoChosenFromGallery;
import com.obdebex.goodnightbaby.event.EventPickImageViaGallery;
import com.obdebex.goodnightbaby.event.EventPickInvite;
import com.obdebex.goodnightbaby.event.EventSubscription;
import com.obdebex.goodnightbaby.event.EventSubscriptionOK;
import com.obdebex.goodnightbaby.fragment.RootFragmentHome;
import com.obdebex.goodnightbaby.fragment.RootFragmentInvitation;
import com.obdebex.goodnightbaby.fragment.RootFragmentSettings;
import com.obdebex.goodnightbaby.fragment.RootFragmentStoryBoard;
import com.obdebex.goodnightbaby.fragment.RootFragmentStoryBook;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityBuyVideo;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityReload;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityStoryBookReload;
import com.obdebex.goodnightbaby.model.BuyDetails;
import com.obdebex.goodnightbaby.permission.Permission;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnMainActivityReload, OnMainActivityStoryBookReload, OnMainActivityBuyVideo {

    /**
     * Request code for the gallery picker; onActivityResult compares it to tell gallery results
     * from the purchase result.
     */
    final int RC_PICK_IMAGE_FROM_GALLERY = 1;
    public static final String SKU = "gnb.video.purchased";

    private TextView tvHome, tvInvitation, tvStoryBoard, tvStoryBook, tvSettings;
    private LinearLayout llHome, llSettings, llStoryBoard, llStoryBook, llInvitation, llBottomBar;

    private Fragment fragment;
    private Context mContext;

    /**
     * Static, so it is shared across instances; a fresh start sets it back to HOME. Values: HOME 1,
     * SETTINGES 2, STORYBOARD 3, STORYBOOK and INVITATION both 4. displayView compares against it
     * before updating it.
     */
    private static int ACTIVE_TAB_POSITION = 1;

    public enum TABS {
        HOME, SETTINGES, STORYBOARD, STORYBOOK, INVITATION
    }

    private boolean doubleBackToExitPressedOnce = false;
    private GalleryImagePickerHelper galleryImagePickerHelper;

    /**
     * Records the tab asked for before a permission check, so the grant callback (case REQUEST_FOLDER) can
     * still open it.
     */
    private String stringTabs = "";
    /**
     * Static, so the message from the last EventSubscription is still there when the purchase
     * result arrives in onActivityResult, which attaches it to EventSubscriptionOK.
     */
    static String msgEventSubscription = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        stringTabs = "HOME";
        mContext = this;

        // Keeps the screen from turning off while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        application.setLogOutSession(true);
        application.setFastTimeLoginSession(true);

        llHome = (LinearLayout) findViewById(R.id.llHome);
        llSettings = (LinearLayout) findViewById(R.id.llSettings);
        llStoryBoard = (LinearLayout) findViewById(R.id.llStoryBoard);
        llStoryBook = (LinearLayout) findViewById(R.id.llStoryBook);
        llInvitation = (LinearLayout) findViewById(R.id.llInvitation);
        llBottomBar = (LinearLayout) findViewById(R.id.llBottomBar);

        llHome.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        llStoryBoard.setOnClickListener(this);
        llStoryBook.setOnClickListener(this);
        llInvitation.setOnClickListener(this);

        // Only a child session shows the tab bar; otherwise it is hidden with GONE, so it takes no
        // layout space, and clicks on it are turned off.
        if (application.isChild()) {
            llBottomBar.setVisibility(View.VISIBLE);
        } else {
            llBottomBar.setBackgroundColor(Color.parseColor("#00000000"));
            llBottomBar.setVisibility(View.GONE);
            llBottomBar.setClickable(false);
        }

        // After a recreation the FragmentManager has already restored the container's fragment, so
        // Home is added and ACTIVE_TAB_POSITION reset only on a fresh start; adding again would
        // stack a second fragment in the container.
        fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new RootFragmentHome()).commit();
            tabDisplay(TABS.HOME);
            ACTIVE_TAB_POSITION = 1;
        }

        galleryImagePickerHelper = new GalleryImagePickerHelper();

        // Starts delivery to the onEvent and onEventMainThread methods; it must be matched by the
        // unregister in onDestroy, or the bus keeps a reference to the destroyed activity.
        EventBus.getDefault().register(this);

        tvHome = (TextView) findViewById(R.id.tvHome);
        tvInvitation = (TextView) findViewById(R.id.tvInvitation);
        tvStoryBoard = (TextView) findViewById(R.id.tvStoryBoard);
        tvStoryBook = (TextView) findViewById(R.id.tvStoryBook);
        tvSettings = (TextView) findViewById(R.id.tvSettings);

        tvHome.setTypeface(typefaceText_OPENSANS_SEMIBOLD());
        tvInvitation.setTypeface(typefaceText_OPENSANS_SEMIBOLD());
        tvStoryBoard.setTypeface(typefaceText_OPENSANS_SEMIBOLD());
        tvStoryBook.setTypeface(typefaceText_OPENSANS_SEMIBOLD());
        tvSettings.setTypeface(typefaceText_OPENSANS_SEMIBOLD());

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With this EventBus, onEvent runs on the thread that posted the event. The message is stored
     * before the purchase screen opens, because the result arrives later in onActivityResult.
     */
    public void onEvent(EventSubscription event) {

        System.out.println("sss" + event.getMsg());
        msgEventSubscription = event.getMsg();

        navigate().toPurchasePassportActivityForResult();
    }

    @Override
    public void onClick(View view) {

        // The StoryBoard, StoryBook and Invitation taps open their tab only when the permission
        // check returns true. When it returns false nothing is shown here; the REQUEST_FOLDER or
        // REQUEST_CONTACTS branch of onRequestPermissionsResult opens the tab once the permission
        // is granted.
        switch (view.getId()) {
            case  R.id.llHome:
                stringTabs = "HOME";
                displayView(TABS.HOME);
                break;

            case R.id.llSettings:
                  displayView(TABS.SETTINGES);
                break;

            case R.id.llStoryBoard:
                stringTabs = "STORYBOARD";

                new Permission();
                if (Permission.check_WRITE_FolderPermission(mContext)) {
                    displayView(TABS.STORYBOARD);
                }
                break;

            case R.id.llStoryBook:
                stringTabs = "STORYBOOK";

                new Permission();
                if (Permission.check_WRITE_FolderPermission(mContext)) {
                    // Clears the StoryBook video session flag before the tab opens; buyVideo,
                    // onBackPressed and the permission callback do the same before showing
                    // StoryBook.
                    application.setSessionStoryBookVideo(false);
                    displayView(TABS.STORYBOOK);
                }

                break;


            case R.id.llInvitation:

                new Permission();
                if (Permission.checkReadContactsPermission(mContext)) {
                    application.setInviteSession(false);
                    displayView(TABS.INVITATION);
                }
                break;
        }
    }

    /**
     * A tab's tagged fragment is reused only when that tab is not already active; tapping the
     * active tab replaces it with a new instance, which resets it. Example: on Home (position 1),
     * tapping Home forces null and a new RootFragmentHome replaces the old one. The position is
     * updated before the comparison for the next call.
     */
    private void displayView(TABS tab) {

        Fragment fragment = null;
        String tag = null;

        switch (tab) {

            case HOME:

                tag = TABS.HOME.name();
                Fragment fr = getSupportFragmentManager().findFragmentByTag(tag);

                fragment = (ACTIVE_TAB_POSITION != 1) ? fr : null;
                ACTIVE_TAB_POSITION = 1;
                tabDisplay(TABS.HOME);
                if (fragment == null) fragment = new RootFragmentHome();
                break;

            case SETTINGES:
                tag = TABS.SETTINGES.name();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                fragment = (ACTIVE_TAB_POSITION != 2) ? fr : null;
                ACTIVE_TAB_POSITION = 2;
                tabDisplay(TABS.SETTINGES);
                if (fragment == null) fragment = new RootFragmentSettings();
                break;


            case STORYBOARD:
                tag = TABS.STORYBOARD.name();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                fragment = (ACTIVE_TAB_POSITION != 3) ? fr : null;
                ACTIVE_TAB_POSITION = 3;
                tabDisplay(TABS.STORYBOARD);
                if (fragment == null) fragment = new RootFragmentStoryBoard();
                break;

            case STORYBOOK:
                tag = TABS.STORYBOOK.name();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                fragment = (ACTIVE_TAB_POSITION != 4) ? fr : null;
                ACTIVE_TAB_POSITION = 4;
                tabDisplay(TABS.STORYBOOK);
                if (fragment == null) fragment = new RootFragmentStoryBook();
                break;

            case INVITATION:
                tag = TABS.INVITATION.name();
                fr = getSupportFragmentManager().findFragmentByTag(tag);
                // INVITATION compares against 4, the same value as STORYBOOK. Example: with
                // StoryBook active (4), opening Invitation finds ACTIVE_TAB_POSITION == 4, so a
                // new RootFragmentInvitation is always built.
                fragment = (ACTIVE_TAB_POSITION != 4) ? fr : null;
                ACTIVE_TAB_POSITION = 4;
                tabDisplay(TABS.INVITATION);
                if (fragment == null) fragment = new RootFragmentInvitation();
                break;


        }

        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, as can happen when this is reached from the permission or activity result
        // callbacks; a transaction committed then can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Only moves the highlight to Invitation; the fragment in the container and
     * ACTIVE_TAB_POSITION stay as they are.
     */
    public void onEventMainThread(EventPickInvite event) {
        tabDisplay(TABS.INVITATION);

    }

    /**
     * Gives the chosen tab the solid highlight colour and sets every other tab to the transparent
     * resource, so exactly one tab is highlighted after each call.
     */
    public void tabDisplay(TABS tabSelect) {

        switch (tabSelect) {
            case HOME:
                llHome.setBackgroundColor(Color.parseColor("#ac1278"));
                llSettings.setBackgroundResource(R.color.transparent);
                llStoryBoard.setBackgroundResource(R.color.transparent);
                llStoryBook.setBackgroundResource(R.color.transparent);
                llInvitation.setBackgroundResource(R.color.transparent);
                break;
            case STORYBOARD:
                llHome.setBackgroundResource(R.color.transparent);
                llSettings.setBackgroundResource(R.color.transparent);
                llStoryBoard.setBackgroundColor(Color.parseColor("#ac1278"));
                llStoryBook.setBackgroundResource(R.color.transparent);
                llInvitation.setBackgroundResource(R.color.transparent);
                break;
            case STORYBOOK:
                llHome.setBackgroundResource(R.color.transparent);
                llSettings.setBackgroundResource(R.color.transparent);
                llStoryBoard.setBackgroundResource(R.color.transparent);
                llStoryBook.setBackgroundColor(Color.parseColor("#ac1278"));
                llInvitation.setBackgroundResource(R.color.transparent);
                break;

            case INVITATION:
                llHome.setBackgroundResource(R.color.transparent);
                llSettings.setBackgroundResource(R.color.transparent);
                llStoryBoard.setBackgroundResource(R.color.transparent);
                llStoryBook.setBackgroundResource(R.color.transparent);
                llInvitation.setBackgroundColor(Color.parseColor("#ac1278"));
                break;

            case SETTINGES:
                llHome.setBackgroundResource(R.color.transparent);
                llSettings.setBackgroundColor(Color.parseColor("#ac1278"));
                llStoryBoard.setBackgroundResource(R.color.transparent);
                llStoryBook.setBackgroundResource(R.color.transparent);
                llInvitation.setBackgroundResource(R.color.transparent);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        hideKeyboard();
        // A set bFragmentStoryBookContinue sends back to a new StoryBook tab and is cleared, so
        // the next back press follows the normal path.
        if (bFragmentStoryBookContinue) {
            application.setSessionStoryBookVideo(false);
            displayView(TABS.STORYBOOK);
            bFragmentStoryBookContinue = false;
        } else {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (fragment != null) {
                // Back first pops the current root fragment's own child back stack;
                // popBackStackImmediate returns false when that stack is empty, and only then does
                // the exit logic run.
                FragmentManager childFm = fragment.getChildFragmentManager();
                if (!childFm.popBackStackImmediate()) {
                    exitApplication();
                }
            } else {
                exitApplication();
            }
        }
    }

    private void exitApplication() {
        // The checks run in order: a "FragmentStoryBookContinue1" marker returns to StoryBoard and
        // is cleared, any tab other than Home returns to Home, and only on Home does the
        // double-press exit apply.
        if(fragName.equals("FragmentStoryBookContinue1")){
            fragName = "";
            displayView(TABS.STORYBOARD);
        }else if (ACTIVE_TAB_POSITION != 1) {
            displayView(TABS.HOME);
        } else {
            // Example: on Home, the first back press sets the flag and shows the toast; a second
            // press within 2000 ms reaches super.onBackPressed, which finishes the activity. After
            // 2000 ms the Runnable clears the flag, so the next press only shows the toast again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.double_tap_to_exit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    @Override
    public void reload() {
        // Re-applies the child/parent check from onCreate after the session changes. A child gets
        // the bar back and is sent to Home; otherwise the bar is hidden with INVISIBLE, which,
        // unlike GONE, still keeps its layout space.
        if (application.isChild()) {
            llBottomBar.setVisibility(View.VISIBLE);
            stringTabs = "HOME";
            displayView(TABS.HOME);
        } else {
            llBottomBar.setBackgroundColor(Color.parseColor("#00000000"));
            llBottomBar.setVisibility(View.INVISIBLE);
            llBottomBar.setClickable(false);
        }
    }

    @Override
    public void buyVideo() {
        // Clears the video session flag and rebuilds StoryBook; because StoryBook is compared
        // against position 4, a repeated call while it is active builds a new instance.
        application.setSessionStoryBookVideo(false);
        displayView(TABS.STORYBOOK);
    }

    @Override
    public void storyBookReload() {
        // Opens the StoryBoard tab, not StoryBook.
        displayView(TABS.STORYBOARD);
    }


    public void onEventMainThread(EventPickImageViaGallery event) {
        // The picked image returns to onActivityResult under RC_PICK_IMAGE_FROM_GALLERY.
        Intent intent = galleryImagePickerHelper.buildPickFileFromGalleryIntent(MainActivity.this);
        startActivityForResult(intent, RC_PICK_IMAGE_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A purchase result with RESULT_OK is passed on as EventSubscriptionOK, carrying a
        // BuyDetails built from result and info and the message saved by onEvent; any other result
        // code only shows a failure toast.
        if (2012 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                BuyDetails buyDetails = new BuyDetails(result, info);
                EventBus.getDefault().post(new EventSubscriptionOK(buyDetails, msgEventSubscription));
            } else {
                Toast.makeText(this, "Try again. Subscription failed", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RC_PICK_IMAGE_FROM_GALLERY) {
            // Only a cancel is ignored; any other result code goes to the helper with the returned
            // Intent, and the PhotoDetails it returns is posted to the bus for subscribers.
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }

            PhotoDetails photoDetails = galleryImagePickerHelper.processOnActivityResult(MainActivity.this, data);
            EventBus.getDefault().post(new EventPhotoChosenFromGallery(photoDetails));
        }

    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Passes straight through to the superclass and returns its result unchanged.
        return super.registerReceiver(receiver, filter);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. An empty array, as when the request is
        // interrupted, falls to the "Select permissions" toast, as does a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Request codes as issued by the permission checks
            switch (requestCode) {
                case Permission.REQUEST_FOLDER:
                    // Opens the tab recorded in stringTabs at the time of the tap. "HOME" only
                    // shows a confirmation, and Settings taps never set stringTabs, so they fall
                    // through all three branches.
                    if (stringTabs.equals("STORYBOOK")) {
                        application.setSessionStoryBookVideo(false);
                        displayView(TABS.STORYBOOK);
                    } else if (stringTabs.equals("STORYBOARD")) {
                        displayView(TABS.STORYBOARD);
                    } else if (stringTabs.equals("HOME")) {
                        Toast.makeText(MainActivity.this, "Permissions successful", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // The photo codes and 900 are forwarded as MessageEventContect keywords ("pic",
                // "pic_add", "sms") for subscribing fragments.
                case Permission.REQUEST_PHOTO:
                    EventBus.getDefault().post(new MessageEventContect("pic"));
                    break;

                case Permission.REQUEST_PHOTO_ADD:
                    EventBus.getDefault().post(new MessageEventContect("pic_add"));
                    break;

                case Permission.REQUEST_CONTACTS:

                    // Same steps as a tap on Invitation that passes the contacts check.
                    application.setInviteSession(false);
                    displayView(TABS.INVITATION);

                    break;

                case 601:
                    // Only the Settings highlight changes; no fragment is replaced and
                    // ACTIVE_TAB_POSITION is left as it was.
                    tabDisplay(TABS.SETTINGES);
                    Toast.makeText(MainActivity.this, "Permissions successful you can sent the sms.", Toast.LENGTH_SHORT).show();
                    break;

                case 900:
                    EventBus.getDefault().post(new MessageEventContect("sms"));
                    break;

            }

        } else {

            Toast.makeText(MainActivity.this, "Select permissions", Toast.LENGTH_SHORT).show();
        }
    }
}
