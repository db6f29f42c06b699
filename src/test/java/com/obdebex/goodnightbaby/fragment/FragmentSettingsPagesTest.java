/*
 * Walks a logged-in user with one child through the Settings tab. Each info page must open with
 * its title in capitals and return to FragmentSettings through the back arrow. The first three
 * pages must also load the matching bundled HTML asset into a WebView. Resetting the tutorials
 * must make the profile tutorial show again on the home tab, and the buy-video row must open an
 * empty story book list for this user.
 */
package com.obdebex.goodnightbaby.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.MainActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.ScreenTest;
import com.obdebex.goodnightbaby.dialog.ProfileTutorialDlg;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

public class FragmentSettingsPagesTest extends ScreenTest {

    private MainActivity main;

    @Test
    public void settingsOpenTheirPagesResetTheTutorialsAndOpenTheStoryBooks() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Mia", null);
        main = logIn(email, 0).get();
        assertTrue(latestDialog() instanceof ProfileTutorialDlg);
        latestDialog().findViewById(R.id.flCross).performClick();
        main.findViewById(R.id.llSettings).performClick();

        // Each pair is a row id and the string resource of the title its page must show; the order
        // matches html below, so index i of both arrays names the same page.
        int[][] pages = {{R.id.llAbout, R.string.about}, {R.id.llPrivacyPolicy, R.string.privacy_policy},
                {R.id.llTermsOfUse, R.string.terms_of_use}, {R.id.llContactUs, R.string.contact_us},
                {R.id.llUpgradeToPremium, R.string.subscribe_to_premium}};
        String[] html = {"about_us.html", "privacy_policy.html", "terms_condition.html"};
        for (int i = 0; i < pages.length; i++) {
            screen().getView().findViewById(pages[i][0]).performClick();
            View page = screen().getView();
            assertEquals(main.getString(pages[i][1]).toUpperCase(), text(page, R.id.tv_title));
            // Only the first three pages load a local HTML file. The asset is also opened and one
            // byte is read, so a file that is named but absent or empty fails the test.
            if (i < html.length) {
                WebView web = page.findViewById(R.id.webview);
                assertEquals("file:///android_asset/html/" + html[i], shadowOf(web).getLastLoadedUrl());
                try (InputStream asset = main.getAssets().open("html/" + html[i])) {
                    assertTrue(asset.read() != -1);
                }
            }
            page.findViewById(R.id.imBack).performClick();
            assertTrue(screen() instanceof FragmentSettings);
        }

        screen().getView().findViewById(R.id.llResetTutorial).performClick();
        assertEquals("Tutorial reset done", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.llHome).performClick();
        assertTrue(screen() instanceof FragmentHome);
        // The tutorial shows again only because of the reset; it was already closed once at login.
        assertTrue(latestDialog() instanceof ProfileTutorialDlg && latestDialog().isShowing());
        latestDialog().findViewById(R.id.flCross).performClick();

        main.findViewById(R.id.llSettings).performClick();
        screen().getView().findViewById(R.id.llBuyVideo).performClick();
        run("the story books", () -> screen() instanceof FragmentStoryBook
                && screen().getView().findViewById(R.id.tvSorry).getVisibility() == View.VISIBLE);
        assertEquals("Sorry you currently don't have any created storybook's", text(screen().getView(), R.id.tvSorry));
    }

    private Fragment screen() {
        return screen(main);
    }
}
