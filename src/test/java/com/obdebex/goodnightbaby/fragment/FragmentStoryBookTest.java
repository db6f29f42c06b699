/*
 * Drives the story book tab end to end against the stub server. Each test builds its own parent,
 * child, invited relative, uploaded clip and story books through the server's API, logs in, and
 * then uses the real screens to list, play, buy, download and share books. The checks cover the
 * files written to external storage, the local bought table kept in step with the list, the
 * server's paid and download flags, the dialogs after playing, and the waits around book creation.
 * Stage helpers set the scene through API calls and keep the ids in fields; screen helpers tap,
 * wait and read the current fragment.
 */
package com.obdebex.goodnightbaby.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.MainActivity;
import com.obdebex.goodnightbaby.PurchasePassportActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.ScreenTest;
import com.obdebex.goodnightbaby.dialog.BookAlertDlg;
import com.obdebex.goodnightbaby.dialog.CancelProgressDlg;
import com.obdebex.goodnightbaby.dialog.DownloadVideoDlg;
import com.obdebex.goodnightbaby.dialog.DownloadVideoSucessDlg;
import com.obdebex.goodnightbaby.dialog.ProgressDlg;
import com.obdebex.goodnightbaby.dialog.StoryBookRatingAlertDlg;
import com.obdebex.goodnightbaby.flip_view.Issue51Activity;
import com.obdebex.goodnightbaby.model.BuyDetailsDb;
import com.obdebex.goodnightbaby.permission.Permission;
import com.obdebex.goodnightbaby.sarvice.StoryBookCreateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FragmentStoryBookTest extends ScreenTest {

    /**
     * Base of every API path posted to below.
     */
    static final String API = "http://sleepapp.example/api/";
    /** The clip the grandmother sends: an mp4 whose movie header says 2 min 5 s. */
    static final byte[] CLIP = mp4(125000);

    /**
     * Filled by loggedInParent from the server's answers and reused by book, clips and the list
     * queries of the same test.
     */
    private String userId, childId, videoId, frameId, musicId;
    /**
     * Kept as a controller rather than an activity so that play and playToTheEnd can pause, stop,
     * restart and resume the main screen around the player.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void theStoryBookTabListsEachBookWithBuyOrDownloadAndKeepsTheBoughtTable() throws Exception {
        MainActivity main = loggedInParent();
        String unpaid = book(false), paid = book(true);
        main.findViewById(R.id.llStoryBook).performClick();
        // The first visit shows a folder prompt; allowing it leads to the runtime storage request,
        // which is answered as granted.
        latestDialog().findViewById(R.id.tv_allow).performClick();
        answer(main, Permission.REQUEST_FOLDER, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        listed(2);
        assertEquals("Buy", text(row(0), R.id.btBuy));
        assertEquals("Download", text(row(1), R.id.btBuy));
        assertEquals("14", text(row(0), R.id.tvExpired));
        // The paid book sets the application's paid flag, yet its bought-table entry is still
        // "false"; the download test shows the entry turning "true" only after a finished
        // download.
        assertTrue(main.application.isPaid());
        assertEquals(Map.of(unpaid, "false", paid, "false"), boughtTable());

        // A book made after the first listing appears on the next tab tap and gets its own row in
        // the bought table; a duplicate of an earlier row would fail inside boughtTable.
        String later = book(false);
        main.findViewById(R.id.llStoryBook).performClick();
        listed(3);
        assertEquals(Map.of(unpaid, "false", paid, "false", later, "false"), boughtTable());
    }

    @Test
    public void playingABookDownloadsItsFilesPlaysItThenShowsTheContinueScreen() throws Exception {
        loggedInParent();
        String sbId = book(false);
        storyBookTab(1);
        Issue51Activity player = play(0);
        // Playing fills a folder named by the book id with the music, the frame, the clip's
        // android mp4 and two images named from the relative and the video id.
        assertEquals(Set.of("storybook_music.mp3", "storybook_frame.png", videoId + "_android.mp4",
                "Grandma_Last_" + videoId + ".png", "Grandma_Fast_" + videoId + ".png"), Set.of(
                new File(Environment.getExternalStorageDirectory(), "GoodNightBabies/" + sbId).list()));
        assertEquals("Mia", text(player.findViewById(R.id.flipView), R.id.tvName));
        assertEquals("Grandma", text(player.findViewById(R.id.flipView), R.id.tvBaba));
        FragmentStoryBookContinue next = playToTheEnd(player);
        // The continue screen fills the duration later, so the test waits for the label before
        // comparing; 125 s becomes minutes and zero-padded seconds, 2:05.
        run("the duration", () -> text(next.getView(), R.id.tvDuration).startsWith("Duration"));
        assertEquals("Duration: 2:05", text(next.getView(), R.id.tvDuration));

        Dialog alert = showing(BookAlertDlg.class);
        // The expected date is today plus the 14 days the list showed, in month-day-year order as
        // the alert writes it.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_YEAR, 14);
        assertEquals("14 Days remaining This video will expire on date "
                + new SimpleDateFormat("MM-dd-yyyy").format(expiry.getTime()) + " . Do you want to download!",
                text(alert.getWindow().getDecorView(), R.id.tvRemaning));
        // The rating dialog shows alongside the alert; Rate now opens the store page for this
        // package.
        showing(StoryBookRatingAlertDlg.class).findViewById(R.id.btRateNow).performClick();
        assertEquals("market://details?id=com.obdebex.goodnightbaby",
                shadowOf(this.main.get()).getNextStartedActivity().getDataString());
        // For an unpaid book, the alert's download button leads to the buy screen.
        alert.findViewById(R.id.btNow).performClick();
        assertEquals("BUY VIDEO", title(screen()));
        assertTrue(screen() instanceof FragmentStoryBookContinueBuy);
    }

    @Test
    public void theListTakesTheBooksOnTheMainThread() throws Exception {
        loggedInParent();
        book(false);
        // Storage is granted up front, so the tab goes straight to its list request without the
        // permission prompt.
        shadowOf(main.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CountDownLatch shown = new CountDownLatch(1), read = new CountDownLatch(1);
        // A blocked task queued on AsyncTask's serial executor holds back every task behind it, so
        // the tab's list request cannot start until shown is counted down, after the list view
        // exists.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> assertTrue(await(shown))); // the list request waits for the screen
        main.get().findViewById(R.id.llStoryBook).performClick();
        ListView list = screen().getView().findViewById(R.id.lvStoryBook);
        shown.countDown();
        // A second task on the same serial executor runs only after the list request's background
        // part, so once read opens, the answer has been read but its main-thread part has not run.
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(await(read));
        // The answer is read, but the main thread has not run since: the list view was told of nothing.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Letting the main looper run then delivers the one book to the list and the bought table.
        listed(1);
    }

    @Test
    public void aBookWithAFileMissingOnTheServerIsNeitherPlayedNorTakenAsDownloaded() throws Exception {
        loggedInParent();
        String sbId = book(false);
        // Deleting this user's images ending in _last.jpg leaves the book with one file the server
        // cannot serve; the assertion also fails if a delete fails.
        for (File image : new File("target/stub-server/data/uploads/images/" + userId).listFiles()) {
            assertTrue(!image.getName().endsWith("_last.jpg") || image.delete());
        }
        storyBookTab(1);
        row(0).findViewById(R.id.ivVideoPic).performClick();
        // pDialog is the fragment's loading dialog, read by reflection; once it has been created
        // and closed, the downloads are over, and then no player may have started and no music
        // file may remain.
        run("the downloads", () -> {
            Dialog loading = ReflectionHelpers.getField(screen(), "pDialog");
            return loading != null && !loading.isShowing();
        });
        assertNull(shadowOf(main.get()).peekNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GoodNightBabies/" + sbId
                + "/storybook_music.mp3").exists());
    }

    @Test
    public void aVideoWhoseLengthCantBeReadShowsTheDefaultDuration() throws Exception {
        loggedInParent();
        book(true);
        // The clip's URL on the server, kept so its file can be removed from the stub server's
        // data folder later.
        String video = serverBook().getString("story_book_video");
        storyBookTab(1);
        row(0).findViewById(R.id.btBuy).performClick();
        tap(R.id.btPayNow);
        run("the success dialog", () -> latestDialog() instanceof DownloadVideoSucessDlg);
        // The video is deleted after the purchase has reported success, so the duration the share
        // screen then shows is the default 0:19 the test expects.
        assertTrue(new File("target/stub-server/data" + new URL(video).getPath()).delete());
        run("the share screen", () -> screen() instanceof FragmentStoryBookBuyContinueShareApp);
        run("the duration", () -> text(screen().getView(), R.id.tvDuration).equals("Duration: 0:19"));
        // No progress dialog may stay on screen once the length could not be read.
        assertNull(showing(ProgressDlg.class));

        // Back on the list, playing the book must lead to a continue screen showing the same
        // default and, again, no progress dialog.
        tap(R.id.imBack);
        listed(1);
        FragmentStoryBookContinue next = playToTheEnd(play(0));
        run("the duration", () -> text(next.getView(), R.id.tvDuration).equals("Duration: 0:19"));
        assertNull(showing(ProgressDlg.class));
    }

    @Test
    public void aBoughtBookPlaysWithoutTheRemainingDaysAlert() throws Exception {
        loggedInParent();
        book(true);
        storyBookTab(1);
        playToTheEnd(play(0));
        // A paid book gets only the rating dialog after playing; the remaining-days alert shows in
        // the unpaid-book test above.
        showing(StoryBookRatingAlertDlg.class);
        assertNull(showing(BookAlertDlg.class));
    }

    @Test
    public void buyingGoesThroughThePurchaseScreenThenDownloadsAndTheRowTurnsBought() throws Exception {
        loggedInParent();
        book(false);
        storyBookTab(1);
        row(0).findViewById(R.id.btBuy).performClick();
        assertEquals("BUY VIDEO", title(screen()));
        tap(R.id.btPayNow);
        // The first purchase is not approved, so it fails with a toast and the server keeps
        // is_paid at 0; approveNextPurchase lets the second one go through.
        purchase(main.get());
        assertEquals("Try again. Subscription failed", ShadowToast.getTextOfLatestToast());
        assertEquals("0", serverBook().getString("is_paid"));

        billing.PlayBilling.approveNextPurchase();
        tap(R.id.btPayNow);
        purchase(main.get());
        // After payment, the buy screen becomes the download screen and the download starts on its
        // own; the list row then reads Download.
        run("the payment", () -> "DOWNLOAD VIDEO".equals(title(screen())));
        assertEquals("1", serverBook().getString("is_paid"));
        assertEquals("DOWNLOAD NOW", text(screen().getView(), R.id.btPayNow));
        run("the download", () -> screen() instanceof FragmentStoryBookBuyContinueShareApp);
        tap(R.id.imBack);
        listed(1);
        assertEquals("Download", text(row(0), R.id.btBuy));
    }

    @Test
    public void downloadingABoughtBookSavesItReportsItAndOffersSharing() throws Exception {
        loggedInParent();
        String sbId = book(true);
        storyBookTab(1);
        row(0).findViewById(R.id.btBuy).performClick();
        Fragment buy = screen();
        assertEquals("DOWNLOAD VIDEO", title(buy));
        buy.getView().findViewById(R.id.btPayNow).performClick();
        assertTrue(latestDialog() instanceof DownloadVideoDlg);
        run("the success dialog", () -> latestDialog() instanceof DownloadVideoSucessDlg);
        // The progress bar's private progress field is read by reflection and must have reached
        // 100.
        assertEquals(100, (int) ReflectionHelpers.getField(buy.getView().findViewById(R.id.line), "progress"));
        // The saved file must equal the uploaded clip, the server must mark it downloaded and the
        // bought table must change to "true".
        assertArrayEquals(CLIP, Files.readAllBytes(downloaded(sbId).toPath()));
        assertEquals("1", serverBook().getString("download_status"));
        assertEquals("true", boughtTable().get(sbId));
        run("the share screen", () -> screen() instanceof FragmentStoryBookBuyContinueShareApp);
    }

    @Test
    public void aFailedDownloadIsNeitherKeptNorReportedAsDone() throws Exception {
        loggedInParent();
        String sbId = book(true);
        String video = serverBook().getString("story_book_video");
        // With the clip deleted on the stub server, the download must fail.
        assertTrue(new File("target/stub-server/data" + new URL(video).getPath()).delete());
        storyBookTab(1);
        row(0).findViewById(R.id.btBuy).performClick();
        View buy = screen().getView();
        buy.findViewById(R.id.btPayNow).performClick();
        Dialog downloading = latestDialog();
        // A failure ends with the downloading dialog closed and the main content hidden.
        run("the download to fail",
                () -> !downloading.isShowing() && buy.findViewById(R.id.mainCont).getVisibility() == View.GONE);
        // The condition sees 60, 59 and so on down to 0, so it turns true on the 61st check; this
        // keeps the looper running so that a late success dialog or file would still be caught.
        int[] steps = {60};
        run("six seconds more", () -> steps[0]-- == 0);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownloadVideoSucessDlg));
        assertFalse(downloaded(sbId).exists());
        assertEquals("0", serverBook().getString("download_status"));
        assertTrue(screen() instanceof FragmentStoryBookBuy);
    }

    @Test
    public void payNowWaitsWhileANewBookIsStillBeingMade() throws Exception {
        loggedInParent();
        book(false);
        storyBookTab(1);
        // The story board has handed a new book to the creation service, as FragmentStoryBoardMusic does.
        BaseActivity.bookCreateService = false;
        BaseActivity.storyBookCreateService = new StoryBookCreateService(main.get(), musicId, frameId, clips(), null);
        row(0).findViewById(R.id.btBuy).performClick();
        tap(R.id.btPayNow);
        Dialog wait = latestDialog();
        assertTrue(wait instanceof CancelProgressDlg && wait.isShowing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // onStart is called directly to run the creation; once the server has made the second book
        // the wait closes, and a new tap starts the purchase screen for a result.
        BaseActivity.storyBookCreateService.onStart(main.get().getIntent(), 0);
        run("the new book", () -> !wait.isShowing());
        assertEquals(2, serverBooks().length());
        tap(R.id.btPayNow);
        assertEquals(PurchasePassportActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aNewBookTheServerRefusesEndsTheWaitWithoutBuying() throws Exception {
        loggedInParent();
        book(false);
        storyBookTab(1);
        BaseActivity.bookCreateService = false;
        row(0).findViewById(R.id.btBuy).performClick();
        tap(R.id.btPayNow);
        Dialog wait = latestDialog();
        // Music id "0" is refused by the server with "Unknown music"; the wait must still close,
        // with no purchase started and no book added.
        new StoryBookCreateService(main.get(), "0", frameId, clips(), null).onStart(main.get().getIntent(), 0);
        run("the refusal", () -> !wait.isShowing());
        assertEquals("Unknown music", alertMessage());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(1, serverBooks().length());
    }

    @Test
    public void shareAppHandsTheAppsTextsToFacebookInstagramMailAndSms() throws Exception {
        loggedInParent();
        book(true);
        storyBookTab(1);
        PackageManager packages = main.get().getPackageManager();
        // Each entry answers ACTION_SEND for its MIME type in the default category, so the share
        // code finds a target in that package.
        installSharer(packages, "com.facebook.katana", "text/plain");
        installSharer(packages, "com.instagram.android", "image/*");
        row(0).findViewById(R.id.btBuy).performClick();
        tap(R.id.btPayNow);
        run("the share screen", () -> screen() instanceof FragmentStoryBookBuyContinueShareApp);
        String link = "https://play.google.com/store/apps/details?id=com.obdebex.goodnightbaby";
        String recommends = "Ann Lee is recommending the popular app Goodnight Babies ";

        Intent facebook = share(R.id.rlFacebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("http://app-maker.example/", facebook.getStringExtra(Intent.EXTRA_TEXT));
        // Instagram and mail come wrapped, with the real intent in EXTRA_INTENT; the image is a
        // content Uri under the package's authority whose last segment is the drawable's resource
        // id.
        Intent instagram = share(R.id.rlInstagram).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", instagram.getComponent().getPackageName());
        Uri image = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obdebex.goodnightbaby", image.getAuthority());
        assertEquals(R.drawable.share_image, Integer.parseInt(image.getLastPathSegment()));
        assertEquals("Good Night Baby", instagram.getStringExtra(Intent.EXTRA_TEXT));
        Intent mail = share(R.id.rlEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("GoodNight Babies", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // recommends already ends in a space and the mail body adds another before the link, so
        // two spaces come between them; the SMS body joins them directly.
        assertEquals("Hello \n\n" + recommends + " " + link, mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = share(R.id.rlMessage);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(recommends + link, sms.getStringExtra("sms_body"));
    }

    // ---- the stage, set through the server's API

    /** A user whose child Mia got a video from her grandmother; the user signs in through the login screen. */
    private MainActivity loggedInParent() throws Exception {
        String email = newUser("Ann Lee");
        JSONObject child = addChild(email, "Mia", null);
        userId = child.getString("c_user_id");
        childId = child.getString("c_id");
        // The invitation's answer carries the contact's ic_uri, which sendVideo uses to upload
        // CLIP in the relative's name.
        String invitee = at(post(API + "invitations/send_invitation", "i_user_id", userId, "i_child_id", childId,
                "i_parent_name", "Ann Lee", "i_parent_email", email, "i_baby_name", "Mia", "i_message", "Hello",
                "invitation_contacts", "[{\"ic_name\":\"Grandma\",\"ic_phone\":\"5550101\",\"ic_email\":\"\"}]"),
                "response.invitation.contact.0.ic_uri");
        sendVideo(invitee, "clip.mp4", CLIP);
        // The first video, frame and music the server lists become the parts of every book.
        videoId = at(post(API + "videos/list_videos", "u_id", userId, "child_id", childId), "response.videos.0.v_id");
        frameId = at(post(API + "frames/list_frames", "u_id", userId), "response.frames.0.id");
        musicId = at(post(API + "musics/list_musics", "u_id", userId), "response.musics.0.m_id");
        main = logIn(email, 0);
        return main.get();
    }

    /** A story book the server made for Mia from her video; paid through the API when asked. */
    private String book(boolean paid) throws Exception {
        // Each call makes a new book from the one clip; payment is set through the API, so no
        // purchase screen runs.
        String sbId = at(post(API + "storybooks/create_strory_book", "u_id", userId, "sb_child_id", childId,
                "sb_music_id", musicId, "sb_frame_id", frameId, "story_book_videos", clips()), "response.storybook.sb_id");
        if (paid) {
            post(API + "storybooks/update_sb_payment_status_by_sbid", "sb_id", sbId);
        }
        return sbId;
    }

    private String clips() {
        // One entry: the uploaded video at position 1.
        return "[{\"sbv_video_id\":\"" + videoId + "\",\"sbv_ordering\":\"1\"}]";
    }

    /** The value at a dotted path of a server answer; a number picks from an array. */
    static String at(JSONObject answer, String path) throws Exception {
        // Walks the path key by key: under a JSONArray the key is parsed as an index, otherwise it
        // names a field. For "response.videos.0.v_id" it reads response, then videos, then element
        // 0, then v_id. A missing key throws, and so does a non-numeric key under an array.
        Object value = answer;
        for (String key : path.split("\\.")) {
            value = value instanceof JSONArray ? ((JSONArray) value).get(Integer.parseInt(key))
                    : ((JSONObject) value).get(key);
        }
        // toString turns numeric ids into text too, so callers always get strings.
        return value.toString();
    }

    private JSONArray serverBooks() throws Exception {
        // The child's books as the server holds them, used for counts and flags.
        return post(API + "storybooks/list_strory_book", "sb_child_id", childId, "user_id", userId)
                .getJSONObject("response").getJSONArray("Storybooks");
    }

    /** The child's only book as the server has it. */
    private JSONObject serverBook() throws Exception {
        // Index 0 is taken; the tests that call it have made one book.
        return serverBooks().getJSONObject(0);
    }

    private static void installSharer(PackageManager packages, String app, String type) throws Exception {
        ComponentName activity = new ComponentName(app, app + ".ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered before its filter so that the filter has a component to
        // attach to.
        shadowOf(packages).addActivityIfNotPresent(activity);
        shadowOf(packages).addIntentFilterForActivity(activity, filter);
    }

    // ---- the screens

    private void storyBookTab(int books) {
        // Granted before the tap, so the tab lists the books without the permission prompt.
        shadowOf(main.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        main.get().findViewById(R.id.llStoryBook).performClick();
        listed(books);
    }

    /** Waits until the list shows the books and the bought table has been brought in step. */
    private void listed(int books) {
        // Also waits on the bought table's size, since the table is brought in step after the list
        // arrives.
        run("the story book list", () -> screen() instanceof FragmentStoryBook
                && ((ListView) screen().getView().findViewById(R.id.lvStoryBook)).getAdapter().getCount() == books
                && boughtTable().size() == books);
    }

    private View row(int position) {
        ListView list = screen().getView().findViewById(R.id.lvStoryBook);
        // Builds a row from the adapter with no recycled view, so a row can be read and tapped
        // whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row's picture: its files are fetched, then the player starts. */
    private Issue51Activity play(int position) {
        // Every media source reports 1000 ms, which gives the player a known length to run
        // through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(position).findViewById(R.id.ivVideoPic).performClick();
        run("the player", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The main screen is paused and stopped as it would be under the player, and the player is
        // built from the intent the tap started.
        main.pause().stop();
        return Robolectric.buildActivity(Issue51Activity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
    }

    private FragmentStoryBookContinue playToTheEnd(Issue51Activity player) {
        run("the book to play to its end", player::isFinishing);
        // Restarting and resuming the main screen after the player finishes lets the story book
        // flow move on to the continue screen.
        main.restart().resume();
        run("the continue screen", () -> screen() instanceof FragmentStoryBookContinue);
        return (FragmentStoryBookContinue) screen();
    }

    /** Taps a share option, opening the share app screen from the one after a download when needed. */
    private Intent share(int option) {
        // The screen after a download first needs its share button tapped to open
        // FragmentShareApp.
        if (!(screen() instanceof FragmentShareApp)) {
            tap(R.id.btShareApp);
        }
        tap(option);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private Fragment screen() {
        return screen(main.get());
    }

    private void tap(int id) {
        screen().getView().findViewById(id).performClick();
    }

    private static String title(Fragment screen) {
        return text(screen.getView(), R.id.tv_title);
    }

    /** The dialog of that type on the screen now, if any. */
    private static Dialog showing(Class<? extends Dialog> type) {
        // Idling first lets dialogs posted to the main looper appear before the search.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst()
                .orElse(null);
    }

    /** Waits for the latch, at most 30 s; false when it timed out. */
    private static boolean await(CountDownLatch latch) {
        try {
            // A limit of 30 s makes a stuck task fail the test instead of hanging it.
            return latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, String> boughtTable() {
        Map<String, String> table = new HashMap<>();
        for (BuyDetailsDb row : main.get().databaseAdapterContect.getAllBuy()) {
            // put returns the earlier value, so a second row with the same id fails the test.
            assertNull("listed twice: " + row.getB_id(), table.put(row.getB_id(), row.getB_type()));
        }
        return table;
    }

    private static File downloaded(String sbId) {
        // The path where a bought book's video is saved, named from the book id.
        return new File(Environment.getExternalStorageDirectory(),
                "Download/GoodNightBabiesSTORY_BOOK_VIDEO" + sbId + "storybook_video.mp4");
    }
}
