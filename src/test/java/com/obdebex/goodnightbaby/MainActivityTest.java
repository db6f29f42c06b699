/*
 * Drives the main screen's bottom bar end to end. Each test makes a user and a child on the server
 * through ScreenTest's helpers, logs in choosing that child, then taps tabs. It checks which root
 * fragment fills frame_container and which screen that root's child manager shows. The @Before
 * hook registers a contacts provider with no rows, so the Invitation tab has something to query.
 * The first test grants every permission up front, while the second leaves them ungranted and
 * answers each request with answer().
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.dialog.FolderPermissionDlg;
import com.obdebex.goodnightbaby.fragment.FragmentHome;
import com.obdebex.goodnightbaby.fragment.FragmentProfileList;
import com.obdebex.goodnightbaby.fragment.FragmentSettings;
import com.obdebex.goodnightbaby.fragment.FragmentSettingsAbout;
import com.obdebex.goodnightbaby.fragment.RootFragmentHome;
import com.obdebex.goodnightbaby.fragment.RootFragmentInvitation;
import com.obdebex.goodnightbaby.fragment.RootFragmentSettings;
import com.obdebex.goodnightbaby.fragment.RootFragmentStoryBoard;
import com.obdebex.goodnightbaby.fragment.RootFragmentStoryBook;
import com.obdebex.goodnightbaby.permission.Permission;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's tabs.
 */
public class MainActivityTest extends ScreenTest {

    /**
     * Tab ids in bar order. assertHighlighted checks every one, and the first test indexes this
     * array in step with its roots array, so both must keep the same order.
     */
    private static final int[] TABS = {R.id.llHome, R.id.llStoryBoard, R.id.llStoryBook, R.id.llInvitation,
            R.id.llSettings};

    @Test
    public void eachTabOpensItsRootAndBackWalksItsOwnStack() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        MainActivity main = logIn(email, 0).get();
        // Granting before any tap lets the tab taps below switch roots without the permission
        // dialogs and requests that the second test goes through.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        Class<?>[] roots = {RootFragmentHome.class, RootFragmentStoryBoard.class, RootFragmentStoryBook.class,
                RootFragmentInvitation.class, RootFragmentSettings.class};
        // Walks from Settings down to Home, so the tab left open after the loop is Home, which the
        // profile tap below relies on.
        for (int i = TABS.length - 1; i >= 0; i--) {
            click(main.getWindow().getDecorView(), TABS[i]);
            assertEquals(roots[i], root(main).getClass());
            assertHighlighted(main, TABS[i]);
        }
        // Opens the profile list inside Home's own stack, then goes one level deeper in Settings
        // to About, so two tabs each hold more than their first screen.
        click(screen(main).getView(), R.id.imProfile);
        assertTrue(screen(main) instanceof FragmentProfileList);
        click(main.getWindow().getDecorView(), R.id.llSettings);
        click(screen(main).getView(), R.id.llAbout);
        assertTrue(screen(main) instanceof FragmentSettingsAbout);
        back(main);
        assertTrue(screen(main) instanceof FragmentSettings);
        // Back from the Settings tab's first screen leaves that tab for Home and moves the
        // highlight there. The screen shown is FragmentHome, not the profile list opened earlier.
        back(main);
        assertTrue(screen(main) instanceof FragmentHome);
        assertHighlighted(main, R.id.llHome);

        click(main.getWindow().getDecorView(), R.id.llSettings);
        // Logging out hands over to LoginActivity, and logging in again gives a fresh MainActivity
        // for the exit check.
        click(screen(main).getView(), R.id.llLogout);
        next(main, LoginActivity.class);
        MainActivity again = logIn(email, 0).get();
        // The first back only shows the double-tap toast and keeps the activity; the second back,
        // straight after, finishes it.
        back(again);
        assertEquals(again.getString(R.string.double_tap_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        back(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void storyTabsAskForStorageFirstAndInvitationForContacts() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        MainActivity main = logIn(email, 0).get();
        View bar = main.findViewById(R.id.llBottomBar);
        // Without storage granted, Story Board first shows FolderPermissionDlg. Deny makes no
        // system request and leaves the Home root in place.
        click(bar, R.id.llStoryBoard);
        assertTrue(latestDialog() instanceof FolderPermissionDlg);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_deny);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(root(main) instanceof RootFragmentHome);

        click(bar, R.id.llStoryBook);
        assertTrue(latestDialog() instanceof FolderPermissionDlg);
        // Allow leads to a system request with REQUEST_FOLDER for write storage, and only the
        // granted answer switches the root to Story Book.
        click(latestDialog().getWindow().getDecorView(), R.id.tv_allow);
        answer(main, Permission.REQUEST_FOLDER, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(root(main) instanceof RootFragmentStoryBook);

        click(bar, R.id.llInvitation);
        // Invitation asks the system for contacts without a dialog of its own. A denial shows the
        // toast and keeps the current root, and a second tap asks again.
        answer(main, Permission.REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS, false);
        assertEquals("Select permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(root(main) instanceof RootFragmentStoryBook);
        click(bar, R.id.llInvitation);
        answer(main, Permission.REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS, true);
        assertTrue(root(main) instanceof RootFragmentInvitation);
    }

    /** The phone's contacts app, holding no contacts. */
    @Before
    public void noContacts() {
        // Registered before each test under the contacts authority, so the Invitation screen's
        // queries reach this provider. Inserts, updates and deletes change nothing.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // Each query returns a fresh cursor that has the name, number and photo URI
                // columns but no rows.
                return new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
    }

    private static void back(MainActivity main) {
        // Idling the looper after back lets the fragment transactions and the toast it posts
        // finish before the test asserts.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment root(MainActivity main) {
        // The tab's root fragment itself, whereas screen() looks one level further down, into the
        // root's flRoot.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void assertHighlighted(MainActivity main, int tab) {
        for (int id : TABS) {
            // Each tab's background must be a ColorDrawable or the cast fails. The chosen tab must
            // carry exactly 0xFFAC1278 and every other tab a color of 0.
            int color = ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
            assertEquals(id == tab ? 0xFFAC1278 : 0, color);
        }
    }
}
