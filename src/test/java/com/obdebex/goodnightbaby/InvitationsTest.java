/*
 * Robolectric tests that drive the main screen's Invitation tab and its contacts picker against a
 * live server. The phone's contacts come from PhoneContacts, which serves the static CONTACTS
 * list. A test first runs signUp to create a user and child through the API, seeds server
 * invitations with invite and phone contacts with contact, and only then runs signIn and
 * showInvitations, because the screen reads both when it opens. Lists are read through adapterOf,
 * which yields an empty adapter until the list exists, so waitFor conditions can be polled before
 * the screen appears.
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.adapter.InvitationContactsListAdapter;
import com.obdebex.goodnightbaby.dialog.InvitationContactOkDlg;
import com.obdebex.goodnightbaby.dialog.InviteDlg;
import com.obdebex.goodnightbaby.dialog.ProgressDlg;
import com.obdebex.goodnightbaby.dialog.RemoveInvitationDlg;
import com.obdebex.goodnightbaby.dialog.RemoveInvitationOkDlg;
import com.obdebex.goodnightbaby.fragment.FragmentInvitation;
import com.obdebex.goodnightbaby.permission.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import billing.PlayBilling;

public class InvitationsTest extends ScreenTest {

    /** The phone's contacts: name, number, e-mail. */
    private static final List<String[]> CONTACTS = new ArrayList<String[]>();

    /** The start of an mp4, which the invitees send. */
    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    /**
     * Set by signIn, so closeApp only tears down tests that got as far as logging in.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Filled by signUp; invite and serverList use userId and childId to address this child's
     * invitations.
     */
    private String email, userId, childId;

    @Before
    public void phone() {
        // CONTACTS is static, so without this the contacts added by one test would show up in the
        // next.
        CONTACTS.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void closeApp() {
        if (controller != null) {
            // Runs the rest of the activity lifecycle so the screen stops its work before the next
            // test starts.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listShowsEachStatusAndPollsTheServerOnlyWhileShown() throws Exception {
        signUp();
        // Bea's and Cal's links are kept to send videos later; Dan's link is only opened, and his
        // row must still read Pending.
        String beasLink = invite("Bea", "5550102");
        String calsLink = invite("Cal", "5550103");
        read(new URL(invite("Dan", "5550104")).openStream());
        // Snapshot of the Timer threads alive before the app starts, so any thread not in it
        // belongs to the screen's polling.
        Set<Thread> timersBefore = timers();
        signIn();
        showInvitations(3);
        assertRow(0, "Bea", "5550102", "Pending", View.VISIBLE);
        assertRow(1, "Cal", "5550103", "Pending", View.VISIBLE);
        assertRow(2, "Dan", "5550104", "Pending", View.VISIBLE);

        sendVideo(beasLink, "clip.mp4", CLIP);
        // No user action refreshes the list, so the change can only arrive through the screen's
        // poll.
        waitFor("a poll", () -> "Received".equals(status(0)));
        sendVideo(calsLink, "clip.mp4", CLIP);
        // Cal's video is sent after Bea's change was already seen, so this proves the polling goes
        // on after its first hit.
        waitFor("the poll 10 s later", () -> "Received".equals(status(1)));
        // A received row hides its delete button, while pending rows keep it visible.
        assertRow(1, "Cal", "5550103", "Received", View.GONE);

        // Leaving the screen must end the polling thread, resuming must start a new one, and
        // switching to the Home tab must end it again.
        controller.pause().stop();
        waitFor("polling to stop", () -> timersBefore.containsAll(timers()));
        controller.start().resume();
        assertFalse(timersBefore.containsAll(timers()));
        main.findViewById(R.id.llHome).performClick();
        waitFor("polling to stop", () -> timersBefore.containsAll(timers()));
    }

    @Test
    public void deletingAPendingInvitationRemovesItHereAndOnTheServer() throws Exception {
        signUp();
        invite("Bea", "5550102");
        invite("Cal", "5550103");
        signIn();
        showInvitations(2);

        // Deletes Cal, the second row, through the confirm dialog; the list and the server must
        // then both hold only Bea.
        rowView(1).findViewById(R.id.btDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof RemoveInvitationDlg);
        confirm.findViewById(R.id.tvYes).performClick();
        waitFor("the row to go", () -> invitations().getCount() == 1);
        assertRow(0, "Bea", "5550102", "Pending", View.VISIBLE);
        JSONArray left = serverList();
        assertEquals(1, left.length());
        assertEquals("Bea", left.getJSONObject(0).getString("ic_name"));
    }

    @Test
    public void aDeleteFinishingAfterAPollRemovesTheDeletedRow() throws Exception {
        signUp();
        invite("Bea", "5550102");
        invite("Cal", "5550103");
        signIn();
        showInvitations(2);

        // Bea is removed on the server behind the screen's back and the fragment's
        // deleteInvitationService runs. The list still shows two rows when the user then deletes
        // Cal, and the end state must match the server, which by then has neither.
        post("http://app-host.example/api/invitations/delete_invitationcontacts", "ic_id", serverList().getJSONObject(0).getString("ic_id"));
        ((FragmentInvitation) screen(main)).deleteInvitationService();
        rowView(1).findViewById(R.id.btDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        waitFor("both rows to go", () -> invitations().getCount() == 0);
        assertEquals(0, serverList().length());
    }

    @Test
    public void contactsPickerLoadsSortsSearchesAndSyncs() throws Exception {
        signUp();
        signIn();
        showInvitations(0);
        // With no contacts on the phone the picker shows this notice, and the progress dialog must
        // be gone.
        waitFor("the empty phone's notice", () -> "No contact list available in yor phone".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Names mix cases on purpose. Sorting ignores case, so "amy Fox" comes before "Anna Bell",
        // and an upper-case letter header starts each group: 3 contacts + 2 headers = 5 items.
        contact("bob Stone", "5550102", "bob@example.com");
        contact("Anna Bell", "5550101", "anna@example.com");
        contact("amy Fox", "5550100", "amy@example.com");
        main.findViewById(R.id.btSync).performClick();
        waitFor("the contacts", () -> contacts().getCount() == 5);
        assertEquals("[A, amy Fox, Anna Bell, B, bob Stone]", items());
        assertEquals("5550101", text(contactView("Anna Bell"), R.id.row_no));

        ((EditText) main.findViewById(R.id.etSearchView)).setText("BO");
        waitFor("the search", () -> items().equals("[B, bob Stone]"));
        ((EditText) main.findViewById(R.id.etSearchView)).setText("");
        waitFor("the whole list", () -> contacts().getCount() == 5);
        // Syncing contacts must leave the local database with its single child.
        assertEquals(1, main.databaseAdapterContect.getAllChildDetails().size());
    }

    @Test
    public void headerRowsGroupTheContactsByLetterAndTheIndexBarJumpsToThem() throws Exception {
        // Two contacts for each of A to F, with no e-mail, plus Z: 13 contacts and 7 headers give
        // 20 items. Every group has a header and two rows, so headers fall on positions 0, 3, 6 …
        // 18.
        for (char letter = 'A'; letter <= 'F'; letter++) {
            contact(letter + "lma Moss", "555010" + (letter - 'A'), "");
            contact(letter + "rno Moss", "555020" + (letter - 'A'), "");
        }
        contact("Z", "5550199", "z@example.com");
        signUp();
        signIn();
        showInvitations(0);
        waitFor("the contacts", () -> contacts().getCount() == 20);
        InvitationContactsListAdapter rows = (InvitationContactsListAdapter) contacts();
        for (int position = 0; position < 20; position++) {
            boolean header = position % 3 == 0;
            // Headers have view type 1 and can't be clicked.
            assertEquals(header ? 1 : 0, rows.getItemViewType(position));
            assertEquals(!header, rows.isEnabled(position));
        }
        assertEquals("Z", rows.getItem(19));
        // Position 4 is inside B's group, position 5 is B's last row just before C's header, and
        // position 6 is that header; configurePinnedHeader at 5 writes B's letter.
        assertEquals(1, rows.getPinnedHeaderState(4));
        assertEquals(2, rows.getPinnedHeaderState(5));
        assertEquals(0, rows.getPinnedHeaderState(6));
        TextView pinned = new TextView(main);
        rows.configurePinnedHeader(pinned, 5);
        assertEquals("B", pinned.getText().toString());

        ListView list = main.findViewById(R.id.lvInviteContact);
        // The index bar has 7 letters, A to F and Z. A touch at 2.5/7 of the height lands in the
        // third slot, C, and x near the right edge hits the bar.
        float third = list.getHeight() * 2.5f / 7;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 2, third);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 2, third);
        waitFor("the jump to C", () -> ((String) rows.getItem(list.getFirstVisiblePosition())).startsWith("C"));

        // contactView only finds rows that are laid out, so the list is scrolled until Z, at
        // position 19, is drawn.
        list.setSelection(19);
        waitFor("the end of the list", () -> list.getLastVisiblePosition() == 19);
        View z = contactView("Z");
        assertEquals("5550199", text(z, R.id.row_no));
        z.findViewById(R.id.flCheck).performClick();
        waitFor("the tick", () -> ticked("Z"));
    }

    @Test
    public void onlyOnePickedContactIsInvited() throws Exception {
        contact("Amy Fox", "5550100", "amy@example.com");
        // A title and a non-digit in the number test how the invitee is cleaned up: the server
        // must get "Bob" and "5550102". Two headers plus two contacts give 4 items.
        contact("Dr. Bob Stone", "#5550102", "bob@example.com");
        signUp();
        signIn();
        showInvitations(0);
        waitFor("the contacts", () -> contacts().getCount() == 4);

        pick("Amy Fox");
        // Picking a second contact while one is ticked brings up InvitationContactOkDlg, and the
        // first pick stays.
        pick("Dr. Bob Stone");
        assertTrue(latestDialog() instanceof InvitationContactOkDlg);
        latestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(ticked("Amy Fox"));
        assertFalse(ticked("Dr. Bob Stone"));

        // Un-ticking the only pick leaves nothing for Invite to send.
        pick("Amy Fox");
        assertFalse(ticked("Amy Fox"));
        assertNothingSentByInvite();
        pick("Amy Fox");
        ((EditText) main.findViewById(R.id.etSearchView)).setText("bob");
        waitFor("the search", () -> contacts().getCount() == 2);
        assertNothingSentByInvite();

        pick("Dr. Bob Stone");
        main.findViewById(R.id.btInvite).performClick();
        waitFor("the invitation", () -> latestDialog() instanceof InviteDlg);
        // The number in the SMS is the cleaned one.
        assertEquals("5550102", shadowOf(main).getNextStartedActivity().getStringExtra("address"));
        JSONArray sent = serverList();
        assertEquals(1, sent.length());
        assertEquals("Bob", sent.getJSONObject(0).getString("ic_name"));
        assertEquals("5550102", sent.getJSONObject(0).getString("ic_phone"));
    }

    @Test
    public void sendingAnInvitationTextsItsShortLinkAndListsItPendingUntilAVideoComes() throws Exception {
        signUp();
        // Seven invitations keep the count below the limit, so Invite still opens the contacts
        // screen.
        for (int i = 1; i <= 7; i++) {
            invite("Guest" + i, "555010" + i);
        }
        contact("Amy Fox", "5550100", "amy@example.com");
        signIn();
        showInvitations(7);

        main.findViewById(R.id.btInvite).performClick();
        awaitContacts();
        waitFor("the contacts", () -> contacts().getCount() == 2);
        pick("Amy Fox");
        main.findViewById(R.id.btInvite).performClick();
        waitFor("the invitation", () -> latestDialog() instanceof InviteDlg);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("5550100", sms.getStringExtra("address"));
        // The message is split on newlines: the first line names the user and the child, and the
        // last line is the short link.
        String[] body = sms.getStringExtra("sms_body").split("\n");
        assertTrue(body[0].startsWith("We (Ann Lee) are creating a video Goodnight Book for our child (Mia Lee)"));
        String link = body[body.length - 1];
        assertTrue(link, link.startsWith("http://invite-service.example/s/"));

        // OK on the invitation dialog adds the row as the eighth, Pending, and the contact's
        // e-mail reaches the server.
        latestDialog().findViewById(R.id.tvOk).performClick();
        waitFor("the list", () -> invitations().getCount() == 8);
        assertRow(7, "Amy", "5550100", "Pending", View.VISIBLE);
        assertEquals("amy@example.com", serverList().getJSONObject(7).getString("ic_email"));
        // With eight invitations, Invite offers the purchase dialog instead of the contacts.
        main.findViewById(R.id.btInvite).performClick();
        assertTrue(latestDialog() instanceof RemoveInvitationOkDlg);
        latestDialog().findViewById(R.id.tvCancel).performClick();

        // The page is read from the URL the connection ended at, so the video goes to the page the
        // short link leads to.
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        assertTrue(read(page.getInputStream()).contains("A good night video for Mia Lee"));
        sendVideo(page.getURL().toString(), "clip.mp4", CLIP);
        // Leaving the tab and coming back reloads the list from the server.
        main.findViewById(R.id.llHome).performClick();
        latestDialog();
        main.findViewById(R.id.llInvitation).performClick();
        waitFor("the list", () -> invitations().getCount() == 8);
        assertEquals("Received", status(7));
    }

    @Test
    public void atTheLimitOnlyAPaidPurchaseOfTenMoreOpensTheContacts() throws Exception {
        signUp();
        for (int i = 1; i <= 8; i++) {
            invite("Guest" + i, "555010" + i);
        }
        signIn();
        showInvitations(8);

        // The first purchase attempt is not approved, so it returns cancelled with a toast.
        // approveNextPurchase makes only the next attempt succeed.
        assertEquals(Activity.RESULT_CANCELED, buyTenMore());
        assertEquals("Try again. Subscription failed", ShadowToast.getTextOfLatestToast());
        PlayBilling.approveNextPurchase();
        assertEquals(Activity.RESULT_OK, buyTenMore());
        main.findViewById(R.id.btInvite).performClick();
        awaitContacts();
        // After a paid purchase the local child record allows 10 more invitations, and Invite
        // opens the contacts again.
        assertEquals("10", main.databaseAdapterContect.getAllChildDetails().get(0).getC_invite_add());
    }

    /** Invite, the buy dialog's OK, the purchase screen's answer handed back; returns that answer. */
    private int buyTenMore() {
        main.findViewById(R.id.btInvite).performClick();
        Dialog buy = latestDialog();
        assertTrue(buy instanceof RemoveInvitationOkDlg);
        buy.findViewById(R.id.tvOk).performClick();
        assertFalse(buy.isShowing());
        // The buy dialog must already be closed when the purchase screen answers.
        int result = purchase(main);
        latestDialog();
        return result;
    }

    /** A user with one child on the server. */
    private void signUp() throws Exception {
        // c_user_id and c_id from the server's child record address every later invitation call.
        email = newUser("Ann Lee");
        JSONObject child = addChild(email, "Mia", null);
        userId = child.getString("c_user_id");
        childId = child.getString("c_id");
    }

    /** Logs in on the login screen, picks the child and lands on the main screen. */
    private void signIn() {
        controller = logIn(email, 0);
        main = controller.get();
    }

    /** The Invitation tab, once the user allows the contacts; no rows lead to the contacts. */
    private void showInvitations(int rows) {
        main.findViewById(R.id.llInvitation).performClick();
        answer(main, Permission.REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS, true);
        // With no invitations the tab goes straight to the contacts screen instead of the list.
        if (rows == 0) {
            awaitContacts();
        } else {
            waitFor("the invitations", () -> invitations().getCount() == rows);
        }
    }

    /** The contacts screen, which reads the phone's contacts 50 ms after it shows. */
    private void awaitContacts() {
        waitFor("the contacts screen", () -> main.findViewById(R.id.lvInviteContact) != null);
        // Runs the main looper 50 ms ahead so the delayed contact read happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** An invitation sent through the server's API; returns the invitee's link. */
    private String invite(String name, String phone) throws Exception {
        // The contacts field is JSON text built by concatenation, so names and numbers passed here
        // contain no quotes.
        JSONObject answer = post("https://invite-service.example/api/invitations/send_invitation", "i_user_id", userId,
                "i_child_id", childId, "i_baby_name", "Mia Lee", "i_message", "Hello\n", "invitation_contacts",
                "[{\"ic_name\":\"" + name + "\",\"ic_phone\":\"" + phone + "\",\"ic_email\":\"\"}]");
        // The link is taken from response.invitation.contact[0].ic_uri, since only one contact is
        // sent.
        return answer.getJSONObject("response").getJSONObject("invitation").getJSONArray("contact")
                .getJSONObject(0).getString("ic_uri");
    }

    private JSONArray serverList() throws Exception {
        // Returned in sending order: later tests read the newest invitation at the last index.
        return post("http://app-host.example/api/invitations/invitations_list", "i_user_id", userId,
                "i_child_id", childId).getJSONArray("response");
    }

    private static String read(InputStream in) {
        // The "\\A" delimiter makes the whole stream one token, and an empty stream yields "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private ListAdapter invitations() {
        return adapterOf(R.id.lvInvite);
    }

    /** The list's rows; none while the list isn't shown or filled. */
    private ListAdapter adapterOf(int id) {
        ListView list = main.findViewById(id);
        // An empty adapter stands in for a missing list, so counts read 0 instead of throwing.
        return list == null || list.getAdapter() == null ? new ArrayAdapter<String>(main, 0) : list.getAdapter();
    }

    private View rowView(int position) {
        ListView list = main.findViewById(R.id.lvInvite);
        // getChildAt counts only on-screen rows, so the position is offset by the first visible
        // one; it yields null for rows that are off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The status the row shows, drawn as the list draws it. */
    private String status(int position) {
        // A null convertView makes the adapter build a fresh row, so this works for rows that
        // aren't laid out.
        View row = invitations().getView(position, null, main.findViewById(R.id.lvInvite));
        return text(row, R.id.tvPendingAndReceived);
    }

    private void assertRow(int position, String name, String phone, String status, int delete) {
        View row = invitations().getView(position, null, main.findViewById(R.id.lvInvite));
        assertEquals(name, text(row, R.id.tvName));
        assertEquals(phone, text(row, R.id.tvPhoneNo));
        assertEquals(status, status(position));
        // delete is the expected visibility of the row's delete button.
        assertEquals(delete, row.findViewById(R.id.btDelete).getVisibility());
    }

    private static void contact(String name, String number, String email) {
        // The provider gives each contact the id of its place in the list plus one, in the order
        // of these calls.
        CONTACTS.add(new String[]{name, number, email});
    }

    private ListAdapter contacts() {
        return adapterOf(R.id.lvInviteContact);
    }

    private String items() {
        // Headers come back as their letter strings, for example "A".
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < contacts().getCount(); i++) {
            items.add(contacts().getItem(i));
        }
        return items.toString();
    }

    /** The contact's row on the screen. */
    private View contactView(String name) {
        latestDialog();
        ListView list = main.findViewById(R.id.lvInviteContact);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.row_title);
            // Header rows have no number field, which keeps a header from matching a name.
            if (row.findViewById(R.id.row_no) != null && name.equals(title.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not on the screen");
    }

    private void pick(String name) {
        contactView(name).findViewById(R.id.flCheck).performClick();
    }

    private boolean ticked(String name) {
        ImageView check = contactView(name).findViewById(R.id.imCheck);
        // A ticked box shows the check_box_hover drawable.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.check_box_hover;
    }

    /** Invite with no contact picked starts no request. */
    private void assertNothingSentByInvite() {
        main.findViewById(R.id.btInvite).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        // A request would show a ProgressDlg, so none may be showing after Invite.
        assertFalse(latest instanceof ProgressDlg && latest.isShowing());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Event and down time are both now and metaState is 0; the event goes straight to the
        // view, bypassing the window.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is handed back to MotionEvent's pool once dispatched.
        event.recycle();
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number by default, so this finds
            // every live Timer.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** The phone's contacts provider: its phone numbers and e-mail addresses, by contact. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // E-mail queries use Email.CONTENT_URI; any other URI is answered with phone numbers
            // in the same columns.
            boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, ContactsContract.Data.PHOTO_URI});
            for (int i = 0; i < CONTACTS.size(); i++) {
                String id = String.valueOf(i + 1);
                // When selection args are given, the first one picks a single contact by id; with
                // none, every contact is returned.
                if (args == null || id.equals(args[0])) {
                    String[] contact = CONTACTS.get(i);
                    // Contacts with an empty e-mail get no row in an e-mail query, but always get
                    // one in a phone query.
                    if (!emails || !contact[2].isEmpty()) {
                        cursor.addRow(new Object[]{id, contact[0], emails ? contact[2] : contact[1], null});
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
