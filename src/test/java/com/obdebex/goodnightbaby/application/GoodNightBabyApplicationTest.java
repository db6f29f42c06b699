/*
 * Checks that what the application object stores outlives the process. The session flags, the
 * child list and a story book are set on the running application. They are then read back through
 * a second application object built over the same base context, so the values must come from
 * stored data rather than from the first object's fields. The setters take JSON made by Gson, and
 * the getters hand back model objects.
 */
package com.obdebex.goodnightbaby.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoodNightBabyApplicationTest {

    /**
     * The application object of a new process: empty fields, the same preferences.
     */
    static class NewProcess extends GoodNightBabyApplication {
        /**
         * attachBaseContext and onCreate are the two steps Android runs on a new application
         * object; calling them here gives it the first object's context, so it reads the same
         * stored data.
         */
        NewProcess(Context base) {
            attachBaseContext(base);
            onCreate();
        }
    }

    @Test
    public void storedStateSurvivesANewProcess() {
        GoodNightBabyApplication app = (GoodNightBabyApplication) RuntimeEnvironment.getApplication();
        app.setSession(true);
        app.setFbSession(true);
        app.setLogOutSession(false);
        ChildDetails child = new ChildDetails("2016-01-02", "2015/3/4", "03-04-2015", "Mia", "F", "7", "mia.jpg",
                "Lee", "2016-01-02", "3", "8", "10");
        app.setChildList(new Gson().toJson(new ArrayList<>(Arrays.asList(child))));
        ArrayList<CreateStoryBookVideoDetails> clips = new ArrayList<>(Arrays.asList(
                new CreateStoryBookVideoDetails("41", "Grandma", "http://host.example/uploads/videos/a.mp4")));
        app.setStoryBookVideo(new Gson().toJson(new CreateStoryBookDetails("frame.png", "music.mp3",
                "2016-12-28 09:09:11", "57", "Sample Storybook", "14", "", "child.jpg", clips)));

        GoodNightBabyApplication fresh = new NewProcess(app.getBaseContext());
        assertTrue(fresh.isSession());
        assertTrue(fresh.isFbSession());
        assertFalse(fresh.isLogOutSession());
        // Fields from the middle and the end of the constructor's list are checked, so a shifted
        // or dropped field would show.
        ChildDetails stored = fresh.getChildList().get(0);
        assertEquals("7", stored.getC_id());
        assertEquals("10", stored.getC_invite_add());
        assertEquals("Grandma", fresh.getStoryBookVideo().getCreateStoryBookVideoDetailsesArr().get(0).getIc_name());
    }
}
