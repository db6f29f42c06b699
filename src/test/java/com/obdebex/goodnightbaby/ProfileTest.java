/*
 * Exercises the child profile screens reached from the Home tab. Children are made on the server
 * with addChild, the user logs in picking one by index, and the list opens from Home's profile
 * picture. The Home photo is identified by its bitmap width: 40 for a 40x30 picture, 20 for a
 * 20x10 one. fill() drives the add and edit forms through name, gender, age wheel and a gallery
 * photo after a storage permission. Results are checked on screen and in the server's login answer
 * via account().
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdebex.goodnightbaby.dialog.CameraPermissionDlg;
import com.obdebex.goodnightbaby.dialog.ChildSameNameOkDlg;
import com.obdebex.goodnightbaby.dialog.ProfileListTutorialDlg;
import com.obdebex.goodnightbaby.dialog.ProfileTutorialDlg;
import com.obdebex.goodnightbaby.dialog.RemoveChildDetailDlg;
import com.obdebex.goodnightbaby.dialog.RemoveChildDetailOkDlg;
import com.obdebex.goodnightbaby.fragment.FragmentHome;
import com.obdebex.goodnightbaby.fragment.FragmentProfileAdd;
import com.obdebex.goodnightbaby.fragment.FragmentProfileEdit;
import com.obdebex.goodnightbaby.fragment.FragmentProfileList;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.permission.Permission;
import com.obdebex.goodnightbaby.spinnerwheel.AbstractWheel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

/**
 * The child profile screens: Home, the list, add, edit and delete.
 */
public class ProfileTest extends ScreenTest {

    @Test
    public void homeShowsTheCurrentChildsPhotoAndItsTutorialOnce() throws Exception {
        String email = newUser("Ann Lee");
        // Mia's picture is 40 pixels wide, which is how assertPhoto tells her photo apart from
        // others.
        addChild(email, "Mia", picture(40, 30));
        MainActivity main = logIn(email, 0).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llBottomBar).getVisibility());
        assertPhoto(main, 40);
        click(screen(main).getView(), R.id.imProfile);
        assertTrue(screen(main) instanceof FragmentProfileList);
        // Going back from the list returns to Home with the same photo. Across both visits to
        // Home, the tutorial must have been shown only once.
        main.onBackPressed();
        assertPhoto(main, 40);
        assertEquals(1, shown(ProfileTutorialDlg.class));
    }

    @Test
    public void tappingARowMakesThatChildCurrent() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", picture(40, 30));
        // Noah is added second, so he is row 1. Tapping that row must make him current, shown by
        // the 20-pixel photo and the c_id the application holds.
        String noah = addChild(email, "Noah", picture(20, 10)).getString("c_id");
        MainActivity main = openList(logIn(email, 0).get());
        row(main, 1).findViewById(R.id.rlProfileView).performClick();
        assertPhoto(main, 20);
        assertEquals(noah, main.application.getChildDetails().getC_id());
        click(screen(main).getView(), R.id.imProfile);
        // Opening the list a second time must not show its tutorial again, so the count stays at
        // one.
        assertEquals(1, shown(ProfileListTutorialDlg.class));
    }

    @Test
    public void addingTheFirstChildBringsTheBottomBarAndHome() throws Exception {
        String email = newUser("Ann Lee");
        // The user has no child yet, so the login is expected to finish without the child picker
        // and the index goes unused. The bottom bar stays hidden until a child exists.
        MainActivity main = logIn(email, -1).get();
        assertEquals(View.GONE, main.findViewById(R.id.llBottomBar).getVisibility());
        click(screen(main).getView(), R.id.llAddProfile);
        View add = screen(main).getView();
        // Age 3 becomes wheel item 2. The add form asks for storage with REQUEST_PHOTO_ADD.
        fill(main, add, "Mia", 3, Permission.REQUEST_PHOTO_ADD);
        click(add, R.id.btDone);
        // Adding goes to the server in the background, so the test waits until Home replaces the
        // add form.
        waitFor("home", () -> screen(main) instanceof FragmentHome);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llBottomBar).getVisibility());
        JSONObject child = account(email).getJSONArray("childs").getJSONObject(0);
        // The server holds today's date three years back as the birth date, and the gender is F
        // because fill() always taps Female.
        assertEquals("Mia F " + LocalDate.now().minusYears(3), child.getString("c_first_name") + " "
                + child.getString("c_gender") + " " + child.getString("c_dob"));
        assertPhoto(main, 40);
    }

    @Test
    public void editingAChildSendsTheFormAndTheListShowsIt() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        addChild(email, "Noah", null);
        MainActivity main = openList(logIn(email, 0).get());
        click(row(main, 1), R.id.btEdit);
        View edit = screen(main).getView();
        // Edits Noah in row 1 into Liam, aged 5. The edit form asks for storage with its own code,
        // REQUEST_PHOTO.
        fill(main, edit, "Liam", 5, Permission.REQUEST_PHOTO);
        click(edit, R.id.btDone);
        waitFor("the list", () -> screen(main) instanceof FragmentProfileList);
        // The last name comes from fill(), which always types Lee.
        assertEquals("Liam Lee", text(row(main, 1), R.id.tvNameChild));
        assertEquals("Age: 5", text(row(main, 1), R.id.tvDob));
        JSONObject child = account(email).getJSONArray("childs").getJSONObject(1);
        // The edit screen sends today's month and day five years back, so 29 February reads as 1 March.
        LocalDate today = LocalDate.now();
        // Starting from day 1 and adding dayOfMonth minus 1 days lets the day spill into the next
        // month. On 29 February, aimed at a year with no such day, the first of February plus 28
        // days lands on 1 March, where LocalDate.of with day 29 would throw.
        LocalDate birthday = LocalDate.of(today.getYear() - 5, today.getMonthValue(), 1).plusDays(today.getDayOfMonth() - 1);
        assertEquals("Liam F " + birthday, child.getString("c_first_name") + " "
                + child.getString("c_gender") + " " + child.getString("c_dob"));
        // Only the extension of the stored image name is checked, although the picked file is a
        // PNG.
        assertTrue(child.getString("c_image").endsWith(".jpg"));
    }

    @Test
    public void aFirstNameAnotherChildHasIsRefused() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        addChild(email, "Noah", null);
        MainActivity main = openList(logIn(email, 0).get());
        click(row(main, 1), R.id.btEdit);
        View edit = screen(main).getView();
        ((EditText) edit.findViewById(R.id.etFirstName)).setText("Mia");
        click(edit, R.id.btDone);
        assertTrue(latestDialog() instanceof ChildSameNameOkDlg);
        latestDialog().dismiss();
        ((EditText) edit.findViewById(R.id.etFirstName)).setText("Noah");
        click(edit, R.id.btDone);
        waitFor("the list", () -> screen(main) instanceof FragmentProfileList);

        click(screen(main).getView(), R.id.llAddProfile);
        View add = screen(main).getView();
        ((EditText) add.findViewById(R.id.etFirstName)).setText("Noah");
        ((EditText) add.findViewById(R.id.etLastName)).setText("Lee");
        // The calendar is opened and confirmed without turning the wheel, so the wheel keeps
        // whatever age it shows. The clash dialog must appear while the add form stays on screen.
        click(add, R.id.llCalender);
        click(add, R.id.btDoneCal);
        click(add, R.id.btDone);
        assertTrue(latestDialog() instanceof ChildSameNameOkDlg);
        assertTrue(screen(main) instanceof FragmentProfileAdd);
        latestDialog().dismiss();
        ((EditText) add.findViewById(R.id.etFirstName)).setText("Zoe");
        click(add, R.id.btDone);
        waitFor("the list", () -> screen(main) instanceof FragmentProfileList);
        // Zoe is the third child, so she lands in row 2, and the server then holds three children.
        assertEquals("Zoe Lee", text(row(main, 2), R.id.tvNameChild));
        assertEquals(3, account(email).getJSONArray("childs").length());
    }

    @Test
    public void anEditTheServerRefusesIsNotStored() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        String noah = addChild(email, "Noah", null).getString("c_id");
        MainActivity main = openList(logIn(email, 0).get());
        // Deletes Noah on the server directly, so the app still lists him but the server refuses
        // his edit.
        post("http://api.example/api/childs/delete_child", "c_id", noah);
        click(row(main, 1), R.id.btEdit);
        View edit = screen(main).getView();
        ((EditText) edit.findViewById(R.id.etFirstName)).setText("Liam");
        click(edit, R.id.btDone);
        waitFor("the alert", () -> alertMessage() != null);
        // The refusal shows as an alert and the edit screen stays. The local database still has
        // Noah's old first name at index 1.
        assertEquals("Unknown child", alertMessage());
        assertTrue(screen(main) instanceof FragmentProfileEdit);
        assertEquals("Noah", main.databaseAdapterContect.getAllChildDetails().get(1).getC_first_name());
    }

    @Test
    public void theCurrentChildCantBeRemovedAnotherIs() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        String noah = addChild(email, "Noah", null).getString("c_id");
        // Index 1 makes Noah the current child.
        MainActivity main = openList(logIn(email, 1).get());
        // Removing the current child only shows RemoveChildDetailOkDlg, and OK closes it without
        // removing anything.
        click(row(main, 1), R.id.buRemove);
        assertTrue(latestDialog() instanceof RemoveChildDetailOkDlg);
        click(latestDialog().getWindow().getDecorView(), R.id.tvOk);
        // Removing Mia in row 0 asks for confirmation. After Yes, the row goes only once the
        // background call has returned.
        click(row(main, 0), R.id.buRemove);
        assertTrue(latestDialog() instanceof RemoveChildDetailDlg);
        click(latestDialog().getWindow().getDecorView(), R.id.tvYes);
        ListView rows = screen(main).getView().findViewById(R.id.lvProfile);
        waitFor("the row to go", () -> rows.getAdapter().getCount() == 1);
        JSONArray left = account(email).getJSONArray("childs");
        // The id and the count are compared as one string, so a failure shows both at once.
        assertEquals(noah + " 1", left.getJSONObject(0).getString("c_id") + " " + left.length());
        main.onBackPressed();
        // Noah was at index 1 before Mia was removed. The stored position must now lead to him in
        // the shrunk local list, so it cannot have kept its old value.
        ChildDetails current = main.databaseAdapterContect.getAllChildDetails().get(BaseActivity.childProfilePogition);
        assertEquals(noah, current.getC_id());
        assertEquals(1, main.application.getChildList().size());
    }

    /**
     * Types a name, picks Female, turns the age wheel to age and picks a 40x30 photo from the gallery, allowing
     * storage when asked (request).
     */
    private static void fill(MainActivity main, View form, String firstName, int age, int request) throws Exception {
        ((EditText) form.findViewById(R.id.etFirstName)).setText(firstName);
        ((EditText) form.findViewById(R.id.etLastName)).setText("Lee");
        // Both forms start with the same fields, so one routine serves add and edit. Only the
        // storage request code differs.
        click(form, R.id.tvFemale);
        click(form, R.id.llCalender);
        ((AbstractWheel) form.findViewById(R.id.year)).setCurrentItem(age - 1);
        click(form, R.id.btDoneCal);
        click(form, R.id.imProfile);
        // The photo tap first shows CameraPermissionDlg. Allow then makes the system request that
        // answer() grants under the given code.
        assertTrue(latestDialog() instanceof CameraPermissionDlg);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_allow);
        answer(main, request, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Once storage is granted, a gallery pick is started for result. The test answers it with
        // the file URI of a fresh 40x30 picture, which is why every filled form ends with a
        // 40-pixel photo.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(40, 30))));
        ShadowLooper.idleMainLooper();
    }

    private static MainActivity openList(MainActivity main) {
        click(screen(main).getView(), R.id.imProfile);
        return main;
    }

    private static View row(MainActivity main, int index) {
        // Idles first so the list has laid out its rows. getChildAt counts the views on screen,
        // which match the data positions only while the first row is at the top.
        ShadowLooper.idleMainLooper();
        return ((ListView) screen(main).getView().findViewById(R.id.lvProfile)).getChildAt(index);
    }

    private static void assertPhoto(MainActivity main, int width) {
        // Waits for Home, then for the image to hold a bitmap, because the photo can arrive after
        // the screen. The bitmap width identifies which picture it is.
        waitFor("the photo", () -> screen(main) instanceof FragmentHome);
        ImageView photo = screen(main).getView().findViewById(R.id.imProfilePic);
        waitFor("the photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(width, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /** A PNG picture file of the given size. */
    private static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        // A new BufferedImage has every pixel zero, so the file is plain black and only its size
        // matters.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
