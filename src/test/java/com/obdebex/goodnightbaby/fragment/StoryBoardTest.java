/*
 * Drives the app's story-board flow end to end under Robolectric. Each test stages a user and
 * child on the server, with one uploaded video per invitee, and logs in. It then walks the screens
 * in order: video list, selection, arranging, frame, music, book creation, downloads and the
 * flip-book player. The helpers storyBoard, tick, arrange, next and chooseFrameAndMusic must be
 * called in that order, because each one waits through screen() for the screen the previous step
 * opened. Every media source the device opens is recorded in played, and later assertions compare
 * that list with expected paths. Time passes only when the main looper is idled, so waits and
 * idles stand in for real elapsed time.
 */
package com.obdebex.goodnightbaby.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.MainActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.ScreenTest;
import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.dialog.ArrangeVideoTutorialDlg;
import com.obdebex.goodnightbaby.dialog.BookAlertDlgMusic;
import com.obdebex.goodnightbaby.dialog.GooglePlayRetingDialog;
import com.obdebex.goodnightbaby.dialog.ProgressDlg;
import com.obdebex.goodnightbaby.dialog.SelectVideoTutorialDlg;
import com.obdebex.goodnightbaby.dialog.VideoDlg;
import com.obdebex.goodnightbaby.flip_view.Issue51Activity;
import com.obdebex.goodnightbaby.flip_view.flip.FlipViewController;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;
import com.obdebex.goodnightbaby.model.VideoShowStoreFileDetails;
import com.obdebex.goodnightbaby.permission.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The story board: from the child's videos, which invitees sent through the server's
 * upload page, to a story book played as a flip book.
 */
public class StoryBoardTest extends ScreenTest {

    /** The sources the device's media players were given, in order. */
    private final List<String> played = new ArrayList<String>();

    /** The device plays each source for 1 s; the music, 3 s. */
    @Before
    public void media() {
        // The provider is consulted each time a shadowed MediaPlayer is given a data source, so
        // played grows in call order across the whole test; tests clear it before the part they
        // check.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The source's path is read reflectively from its dataSource field; it may be a local
            // file path or an http URL.
            String path = ReflectionHelpers.getField(source, "dataSource");
            played.add(path);
            // The duration is chosen by suffix, for example "/sdcard/book/music.mp3" gets 3000 ms
            // and ".../x_android.mp4" gets 1000 ms; the second argument, the preparation delay, is
            // zero.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(path.endsWith(".mp3") ? 3000 : 1000, 0);
            // Any source whose path contains "broken" reports an unknown media error 300 ms into
            // playback, which the player test relies on to make one clip fail.
            if (path.contains("broken")) {
                info.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
    }

    @Test
    public void storyBoardListsTheChildsVideosWithThumbnailsAndPlaysOne() throws Exception {
        // stage gives the first sender's clip 1 s and the second sender's clip 2 s, so the two
        // rows below differ in content.
        MainActivity main = logIn(stage("Mia", "Grandma", "Uncle Bob"), 0).get();
        ListView list = storyBoard(main).getView().findViewById(R.id.lvStoryBoard);
        // Spaces in sender names become underscores, because stage uploads each file under that
        // name.
        assertEquals(Arrays.asList("Grandma.mp4", "Uncle_Bob.mp4"), texts(list, R.id.tvVideoName));
        // Both uploads happen during the test, so the expected post date is today's date in
        // MM-dd-yyyy format.
        String today = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
        assertEquals(Arrays.asList("Post Date: " + today, "Post Date: " + today), texts(list, R.id.tvPostDate));
        ImageView thumbnail = list.getChildAt(1).findViewById(R.id.imVideoThumbnail);
        // The thumbnail loads asynchronously, so the test polls until a bitmap replaces whatever
        // drawable the row started with, and only then checks its width.
        waitFor("the thumbnail", () -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, thumbnail.getDrawable().getIntrinsicWidth());

        // Row 1 holds the second sender's 2-second clip, so the bytes fetched below must equal
        // mp4(2000).
        list.getChildAt(1).findViewById(R.id.llPlayVideo).performClick();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof VideoDlg);
        // Child 1 of the video player view is taken as the play/pause control; its content
        // description becomes "Pause" once playback has started.
        View playPause = ((ViewGroup) dialog.findViewById(R.id.video_player_view)).getChildAt(1);
        waitFor("the video", () -> "Pause".contentEquals(playPause.getContentDescription()));
        // The most recently recorded source is the URL VideoDlg handed to its media player.
        String url = played.get(played.size() - 1);
        assertTrue(url, url.endsWith("_android.mp4"));
        // Fetching that URL directly and comparing it with the uploaded bytes proves that the
        // dialog streams the same clip.
        assertArrayEquals(mp4(2000), new URL(url).openStream().readAllBytes());
        dialog.findViewById(R.id.imClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chosenVideosAreArrangedAndDeletedAndTheTutorialsShowOnce() throws Exception {
        MainActivity main = logIn(stage("Leo", "Grandma", "Uncle Bob", "Aunt Sue"), 0).get();
        FragmentStoryBoard board = storyBoard(main);
        assertEquals(1, shown(SelectVideoTutorialDlg.class));
        View next = board.getView().findViewById(R.id.btNext);
        // Next stays hidden until at least one row is ticked, and ticking row 0 a second time
        // unticks it and hides Next again.
        assertEquals(View.GONE, next.getVisibility());
        tick(board, 0);
        assertEquals(View.VISIBLE, next.getVisibility());
        tick(board, 0);
        assertEquals(View.GONE, next.getVisibility());
        // After three rows are ticked, pressing Select video again leaves selection mode and hides
        // Next. The following tick call enters the mode again, because the checkboxes are hidden
        // by then.
        tick(board, 0, 1, 2);
        board.getView().findViewById(R.id.btSelectVideo).performClick();
        assertEquals(View.GONE, next.getVisibility());
        tick(board, 0, 1, 2);
        ListView arranged = arrange(main, board);
        assertEquals(1, shown(ArrangeVideoTutorialDlg.class));
        // The arrange screen keeps the board's order of the ticked rows.
        assertEquals(Arrays.asList("Grandma.mp4", "Uncle_Bob.mp4", "Aunt_Sue.mp4"), texts(arranged, R.id.tvVideoName));

        // Dragging row 0 down onto row 1 swaps the first two clips.
        drag(arranged, 0, 1);
        assertEquals(Arrays.asList("Uncle_Bob.mp4", "Grandma.mp4", "Aunt_Sue.mp4"), texts(arranged, R.id.tvVideoName));
        arranged.getChildAt(2).findViewById(R.id.llDelete).performClick();
        // The row removal gets 500 ms of main-looper time before the list is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Uncle_Bob.mp4", "Grandma.mp4"), texts(arranged, R.id.tvVideoName));
        FragmentStoryBoardFrame frames = next(main, arranged);
        // story_book_videos carries each video id with a 1-based ordering string, which reflects
        // the swap followed by the removal of the third clip.
        assertEquals("[{\"sbv_video_id\":\"" + id(main, "Uncle Bob") + "\",\"sbv_ordering\":\"1\"},{\"sbv_video_id\":\""
                + id(main, "Grandma") + "\",\"sbv_ordering\":\"2\"}]", frames.getArguments().getString("story_book_videos"));

        // Back twice returns to the board, which reloads its videos; the wait below covers that
        // reload.
        frames.getView().findViewById(R.id.imBack).performClick();
        screen(main, FragmentStoryBoardArrangeVideo.class).getView().findViewById(R.id.imBack).performClick();
        board = screen(main, FragmentStoryBoard.class);
        waitFor("the videos", loaded(board));
        tick(board, 1);
        arrange(main, board);
        assertEquals(1, shown(SelectVideoTutorialDlg.class));
        assertEquals(1, shown(ArrangeVideoTutorialDlg.class));
    }

    @Test
    public void oneFrameFromTheServerAndOneMusicAreChosen() throws Exception {
        // A single sender gives a single-row board.
        MainActivity main = logIn(stage("Ava", "Grandma"), 0).get();
        FragmentStoryBoard board = storyBoard(main);
        tick(board, 0);
        FragmentStoryBoardFrame frameScreen = next(main, arrange(main, board));
        View frames = frameScreen.getView();
        AdapterView<?> grid = frames.findViewById(R.id.gvStoryBoardFrame);
        // The frame grid fills from the server with three frames.
        waitFor("the frames", () -> grid.getChildCount() == 3);
        ImageView tile = grid.getChildAt(2).findViewById(R.id.imFrame);
        // The third frame's picture is taller than it is wide once it has loaded, so the wait ends
        // only after the real image replaces the placeholder.
        waitFor("the frame picture", () -> tile.getDrawable().getIntrinsicHeight() > tile.getDrawable().getIntrinsicWidth());
        frames.findViewById(R.id.btSelect).performClick();
        // Pressing Select with no frame chosen only shows a toast and stays on this screen.
        assertEquals("Please select any frame ", ShadowToast.getTextOfLatestToast());
        // Frames are chosen one at a time. Tapping 0 then 1 leaves only 1 marked, tapping 1 again
        // clears it, and tapping 2 marks 2 alone.
        assertEquals(Arrays.asList(false, true, false), choose(grid, R.id.imRight, 0, 1));
        assertEquals(Arrays.asList(false, false, false), choose(grid, R.id.imRight, 1));
        assertEquals(Arrays.asList(false, false, true), choose(grid, R.id.imRight, 2));
        frames.findViewById(R.id.btSelect).performClick();
        FragmentStoryBoardMusic musicScreen = screen(main, FragmentStoryBoardMusic.class);
        // The chosen third frame's id reaches the music screen as an argument, and its URL is kept
        // in the static BaseFragment.frameUrl.
        assertEquals("3", musicScreen.getArguments().getString("sb_frame_id"));
        assertEquals("http://app-host.example/uploads/frames/frame3.png", BaseFragment.frameUrl);

        ListView musics = musicScreen.getView().findViewById(R.id.lvStoryBoardMusic);
        waitFor("the music", () -> musics.getChildCount() == 3);
        assertEquals(Arrays.asList("Lullaby 1", "Lullaby 2", "Lullaby 3"), texts(musics, R.id.tvMusicName));
        musicScreen.getView().findViewById(R.id.btSelectMusic).performClick();
        assertEquals("Please select any music", ShadowToast.getTextOfLatestToast());
        // For music, the mark is a checkbox drawable rather than a visibility change. The rule is
        // again one choice at most, and a second tap clears it.
        assertEquals(Arrays.asList(false, false, true), choose(musics, R.id.ivImageCheck, 0, 2));
        assertEquals(Arrays.asList(false, false, false), choose(musics, R.id.ivImageCheck, 2));
    }

    @Test
    public void selectMusicCreatesTheBookInTheArrangedOrderAndPlaysItThenTheContinueScreen() throws Exception {
        // The controller is kept so the main activity's lifecycle can be driven around the player
        // activity later.
        ActivityController<MainActivity> mainController = logIn(stage("Noa", "Grandma", "Uncle Bob"), 0);
        MainActivity main = mainController.get();
        FragmentStoryBoard board = storyBoard(main);
        tick(board, 0, 1);
        ListView arranged = arrange(main, board);
        // The swap puts the second sender's 2-second clip first, which the server readback and the
        // downloaded bytes confirm below.
        drag(arranged, 0, 1);
        // Index 1 picks the second music, so the book's music must end in lullaby2.wav.
        chooseFrameAndMusic(main, arranged, 1).findViewById(R.id.btSelectMusic).performClick();

        // BaseActivity.sb_id stays empty until the server has created the book.
        waitFor("the book", () -> !BaseActivity.sb_id.isEmpty());
        // The book is read back from the server to check that the arranged order and the music
        // chosen on the device were stored.
        JSONObject book = post("http://host.example/api/storybooks/get_story_book", "sb_id", BaseActivity.sb_id)
                .getJSONObject("response").getJSONObject("storybook");
        JSONArray videos = book.getJSONArray("videos");
        assertEquals("Uncle Bob", videos.getJSONObject(0).getString("ic_name"));
        assertEquals("Grandma", videos.getJSONObject(1).getString("ic_name"));
        assertTrue(book.getString("music").endsWith("/lullaby2.wav"));

        // The downloads count as finished once the main activity starts the player activity.
        waitFor("the downloads", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Issue51Activity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        VideoShowStoreFileDetails files = main.application.getVideoDetails();
        File folder = new File(files.getfMusic()).getParentFile();
        assertEquals("GoodNightBabies", folder.getParentFile().getName());
        // The expected eight entries in the book folder are written as two plus three for each of
        // the two clips.
        assertEquals(2 + 3 * 2, folder.list().length);
        // The first downloaded video is the 2-second clip, which shows that the download order
        // follows the arrangement.
        assertArrayEquals(mp4(2000), Files.readAllBytes(new File(files.getfVideo().get(0)).toPath()));
        assertArrayEquals(mp4(1000), Files.readAllBytes(new File(files.getfVideo().get(1)).toPath()));

        played.clear();
        // The sequence mirrors a real switch between activities: main pauses, the player is built
        // from the intent main recorded, and then main stops.
        mainController.pause();
        ActivityController<Issue51Activity> player = Robolectric.buildActivity(Issue51Activity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        mainController.stop();
        // Passing null for the music skips the mid-play music check in play.
        play(player.get(), null);
        // The music is opened first, then the clips in arranged order.
        assertEquals(Arrays.asList(files.getfMusic(), files.getfVideo().get(0), files.getfVideo().get(1)), played);
        player.pause().stop().destroy();
        // Back on the main activity, a second of looper time lets the continue screen and its
        // dialogs appear.
        mainController.restart().resume();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        View cont = screen(main, FragmentStoryBookContinueForMusic.class).getView();
        assertTrue(text(cont, R.id.tvDuration).startsWith("Duration: "));
        assertEquals(1, shown(GooglePlayRetingDialog.class));
        Dialog alert = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BookAlertDlgMusic)
                .findFirst().get();
        // The alert's remaining-time text begins with a 14-day count.
        assertTrue(text(alert.getWindow().getDecorView(), R.id.tvRemaning).startsWith("14 Days remaining"));
    }

    /** From the arranged videos: Next, the first frame, then the music at that index; the music screen. */
    private static View chooseFrameAndMusic(MainActivity main, ListView arranged, int index) {
        // Each screen loads its list asynchronously, so every step waits for three children before
        // it taps.
        FragmentStoryBoardFrame frames = next(main, arranged);
        AdapterView<?> grid = frames.getView().findViewById(R.id.gvStoryBoardFrame);
        waitFor("the frames", () -> grid.getChildCount() == 3);
        choose(grid, R.id.imRight, 0);
        frames.getView().findViewById(R.id.btSelect).performClick();
        View music = screen(main, FragmentStoryBoardMusic.class).getView();
        ListView musics = music.findViewById(R.id.lvStoryBoardMusic);
        waitFor("the music", () -> musics.getChildCount() == 3);
        choose(musics, R.id.ivImageCheck, index);
        return music;
    }

    /** The child is gone from the server, which also lost a clip's last picture: both failures show. */
    @Test
    public void aBookTheServerCannotMakeOrServeIsReportedAndNotPlayed() throws Exception {
        MainActivity main = logIn(stage("Eli", "Grandma"), 0).get();
        FragmentStoryBoard board = storyBoard(main);
        tick(board, 0);
        View music = chooseFrameAndMusic(main, arrange(main, board), 0);
        // The child is deleted on the server and one clip's last picture is removed from the stub
        // server's files, so both book creation and a download can fail.
        ChildDetails child = main.application.getChildDetails();
        post("http://api.example/api/childs/delete_child", "c_id", child.getC_id());
        // assertTrue makes sure the picture file really existed before the failure is provoked.
        assertTrue(new File("target/stub-server/data/uploads/images/" + child.getC_user_id() + "/v"
                + id(main, "Grandma") + "_last.jpg").delete());
        music.findViewById(R.id.btSelectMusic).performClick();

        // The server's refusal surfaces as an alert whose message is "Unknown child".
        waitFor("the alert", () -> "Unknown child".equals(alertMessage()));
        // The wait ends when no progress dialog is showing or when the player has been started,
        // whichever comes first, so the next assertion can tell which happened.
        waitFor("the downloads", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDlg && d.isShowing())
                || shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        // The book folder must exist and be empty: list() returns null for a missing folder, and
        // that would not equal an empty array.
        assertArrayEquals(new String[0], new File(Environment.getExternalStorageDirectory(), "GoodNightBabies/"
                + main.application.getStoryBookVideo().getSb_id()).list());
    }

    @Test
    public void playerTurnsThePagesInOrderSkipsABrokenClipLoopsTheMusicAndCloses() {
        // The child is built directly instead of coming from the server; of its fields, only the
        // name is checked, on the title page.
        ChildDetails child = new ChildDetails("", "2021-03-04", "5", "Mia", "F", "7", "", "Lee", "", "9", "8", "0");
        ArrayList<CreateStoryBookVideoDetails> clips = new ArrayList<CreateStoryBookVideoDetails>();
        ArrayList<String> videos = new ArrayList<String>(), images = new ArrayList<String>();
        for (String sender : new String[]{"Grandma", "Uncle Bob", "Aunt Sue"}) {
            // The second sender's id becomes "broken", so its video path contains that word and
            // the media provider fails it at 300 ms.
            String id = sender.startsWith("U") ? "broken" : sender;
            clips.add(new CreateStoryBookVideoDetails(id, sender, "http://media.example/" + id + ".mp4"));
            videos.add("/sdcard/book/" + id + "_android.mp4");
            images.add("/sdcard/book/" + id + ".png");
        }
        // The state is stored in the application as Gson JSON, the form the player reads back when
        // it starts.
        GoodNightBabyApplication application = (GoodNightBabyApplication) RuntimeEnvironment.getApplication();
        application.setChildDetails(new Gson().toJson(child));
        application.setStoryBookVideo(new Gson().toJson(new CreateStoryBookDetails("", "", "", "1", "", "14", "",
                "", clips)));
        application.setVideoDetails(new Gson().toJson(new VideoShowStoreFileDetails("/sdcard/book/music.mp3",
                "/sdcard/book/frame.png", videos, images, images)));

        // The player is launched with no intent and takes everything from the application state
        // set above.
        Issue51Activity player = Robolectric.buildActivity(Issue51Activity.class).setup().get();
        // The player's music MediaPlayer is read reflectively so play can check at 5 s that the
        // 3-second track is still playing after it ended once.
        MediaPlayer music = ReflectionHelpers.getField(player, "mPlayer");
        List<String> pages = play(player, music);
        assertEquals(Arrays.asList("title Mia", "from Grandma", "from Uncle Bob", "from Aunt Sue", "the end",
                "profile"), pages);
        // The broken clip is still handed to a media player before it fails, and the next clip
        // follows it.
        assertEquals(Arrays.asList("/sdcard/book/music.mp3", videos.get(0), videos.get(1), videos.get(2)), played);
        assertTrue(ShadowToast.showedToast("This video to soppted in your device"));
        // Closing the player sets the session flag for continuing the story book.
        assertTrue(player.application.isSessionStoryBookVideoContinue());
    }

    /**
     * Lets the book play until the player closes; returns the pages shown, in order. The music,
     * when given, must still play after it ended once.
     */
    private static List<String> play(Issue51Activity player, MediaPlayer music) {
        FlipViewController flip = player.findViewById(R.id.flipView);
        List<String> pages = new ArrayList<String>();
        View shown = null;
        // Looper time advances in 50 ms steps for up to 60 s and stops early once the activity is
        // finishing.
        for (int ms = 0; ms < 60000 && !player.isFinishing(); ms += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The flip view's last child is taken as the page on top; a page is recorded only when
            // that view changes.
            View top = flip.getChildAt(flip.getChildCount() - 1);
            if (top != shown) {
                shown = top;
                // Each page is classified by which view it contains: sender name, end marker,
                // profile image, and otherwise the child's name on the title page.
                pages.add(top.findViewById(R.id.tvBaba) != null
                        ? "from " + ((TextView) top.findViewById(R.id.tvBaba)).getText()
                        : top.findViewById(R.id.tvEnd) != null ? "the end"
                        : top.findViewById(R.id.imageViewProfile) != null ? "profile"
                        : "title " + ((TextView) top.findViewById(R.id.tvName)).getText());
            }
            // At 5000 ms the 3-second music has finished once, so a playing state there means it
            // started again.
            if (music != null && ms == 5000) {
                assertTrue(music.isPlaying());
            }
        }
        // The test fails here if the player never closes within the 60-second budget.
        assertTrue(player.isFinishing());
        return pages;
    }

    /** The story board tab, opened once the storage permission is granted, with its videos. */
    private static FragmentStoryBoard storyBoard(MainActivity main) {
        // Tapping the tab first shows an explanation dialog. Its allow button leads to the storage
        // permission request, which is then granted.
        main.findViewById(R.id.llStoryBoard).performClick();
        latestDialog().findViewById(R.id.tv_allow).performClick();
        answer(main, Permission.REQUEST_FOLDER, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Activity starts recorded so far are discarded, so later peekNextStartedActivity checks
        // see only the player launch.
        shadowOf(main).clearNextStartedActivities();
        FragmentStoryBoard board = screen(main, FragmentStoryBoard.class);
        waitFor("the videos", loaded(board));
        return board;
    }

    private static java.util.function.BooleanSupplier loaded(FragmentStoryBoard board) {
        // The board shows its Select video button only after its videos have loaded, so the
        // button's visibility serves as the loaded signal.
        return () -> board.getView().findViewById(R.id.btSelectVideo).getVisibility() == View.VISIBLE;
    }

    /** Select (when not yet selecting), then a tap on each given row. */
    private static void tick(FragmentStoryBoard board, int... rows) {
        ListView list = board.getView().findViewById(R.id.lvStoryBoard);
        // Row 0's checkbox visibility tells whether selection mode is on; this needs at least one
        // row on the board.
        if (list.getChildAt(0).findViewById(R.id.imageViewCheckBoxStoryBoard).getVisibility() != View.VISIBLE) {
            board.getView().findViewById(R.id.btSelectVideo).performClick();
        }
        for (int row : rows) {
            // The looper is idled before each tap so the previous tap's effects have settled.
            ShadowLooper.idleMainLooper();
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        }
    }

    /** Next on the story board; the arrange screen's list. */
    private static ListView arrange(MainActivity main, FragmentStoryBoard board) {
        board.getView().findViewById(R.id.btNext).performClick();
        ListView arranged = screen(main, FragmentStoryBoardArrangeVideo.class).getView().findViewById(R.id.lvStoryBoard);
        // The wait ends when every adapter item has a laid-out row, so callers can index rows
        // directly.
        waitFor("the rows", () -> arranged.getChildCount() == arranged.getAdapter().getCount());
        return arranged;
    }

    /** Next on the arrange screen; the frame screen. */
    private static FragmentStoryBoardFrame next(MainActivity main, ListView arranged) {
        ((View) arranged.getParent()).findViewById(R.id.btNext).performClick();
        // screen waits until the frame screen is current and has a view.
        return screen(main, FragmentStoryBoardFrame.class);
    }

    /** A long press on a row, then a drag of it down onto another row, as a finger would. */
    private static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from);
        // The finger starts at the middle of the source row and moves 10 px past the target row's
        // top. For example, with tops 0 and 100 and a height of 100, y is 50, the distance is 110,
        // and the finger ends at 160.
        float y = row.getTop() + row.getHeight() / 2f, distance = list.getChildAt(to).getTop() - row.getTop() + 10;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The finger rests for 800 ms, longer than the platform's default long-press timeout, so
        // the list starts a drag and does not treat the touch as a scroll.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        // The move is spread over 20 events, one every 16 ms, so the list sees a gradual drag.
        for (int step = 1; step <= 20; step++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_MOVE, 100, y + distance * step / 20, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, now, MotionEvent.ACTION_UP, 100, y + distance, 0));
        // A second of looper time lets the list settle after the drop before callers read its
        // rows.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /** Taps the given items; returns, per item, whether its mark shows it chosen. */
    private static List<Boolean> choose(AdapterView<?> list, int mark, int... items) {
        for (int item : items) {
            list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<Boolean> chosen = new ArrayList<Boolean>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView view = list.getChildAt(i).findViewById(mark);
            // imRight marks count as chosen when they are visible; any other mark counts as chosen
            // when its drawable was created from check_box_hover.
            chosen.add(mark == R.id.imRight ? view.getVisibility() == View.VISIBLE
                    : shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.check_box_hover);
        }
        return chosen;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** The id of the video that sender sent, from the list the story board stored. */
    private static String id(MainActivity main, String sender) throws Exception {
        // The list the story board stored in the application is JSON; each entry gives the sender
        // under ic_name and the video id under v_id.
        JSONArray saved = new JSONArray(main.application.getStoryBookVideoDetailsArrayList());
        for (int i = 0; i < saved.length(); i++) {
            if (saved.getJSONObject(i).getString("ic_name").equals(sender)) {
                return saved.getJSONObject(i).getString("v_id");
            }
        }
        // A sender with no stored video fails the test, with the sender's name as the message.
        throw new AssertionError(sender);
    }

    private static <T extends Fragment> T screen(MainActivity main, Class<T> type) {
        // A one-element array carries the found fragment out of the lambda, since a lambda cannot
        // assign a local variable.
        Fragment[] shown = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            shown[0] = screen(main);
            // The current screen counts only when it has the requested type and its view exists,
            // so callers can use getView() at once.
            return type.isInstance(shown[0]) && shown[0].getView() != null;
        });
        return type.cast(shown[0]);
    }

    /**
     * A user whose child has one video from each sender, each uploaded at the sender's invitation
     * page; the video of the i-th sender lasts i seconds. Returns the user's e-mail.
     */
    private static String stage(String child, String... senders) throws Exception {
        // A fresh user is created for each test, so no state on the server carries over between
        // tests.
        String email = newUser("Ann Lee");
        JSONObject added = addChild(email, child, null);
        JSONArray people = new JSONArray();
        for (String sender : senders) {
            people.put(new JSONObject().put("ic_name", sender).put("ic_phone", "5550101").put("ic_email", ""));
        }
        // The invitation response lists one contact per sender, each with its upload page under
        // ic_uri.
        JSONArray contacts = post("http://app-host.example/api/invitations/send_invitation",
                "i_user_id", added.getString("c_user_id"), "i_child_id", added.getString("c_id"), "i_baby_name", child,
                "i_message", "Good night!", "invitation_contacts", people.toString()).getJSONObject("response")
                .getJSONObject("invitation").getJSONArray("contact");
        // Contacts are paired with senders by index, which relies on the server returning them in
        // the order they were sent. The sender at 0-based index i uploads a clip of (i + 1)
        // seconds.
        for (int i = 0; i < contacts.length(); i++) {
            sendVideo(contacts.getJSONObject(i).getString("ic_uri"), senders[i].replace(' ', '_') + ".mp4",
                    mp4((i + 1) * 1000));
        }
        return email;
    }
}
