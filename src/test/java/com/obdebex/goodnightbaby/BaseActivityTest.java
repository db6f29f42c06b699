/*
 * Checks BaseActivity's static md5 against fixed lower-case hex digests, and checks its e-mail
 * validation on a Robolectric-built activity.
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void passwordsAreSentAsLowerCaseHexMd5AndEmailsAreChecked() {
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", BaseActivity.md5("secret"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", BaseActivity.md5("a"));

        // isvalidMailid is an instance method, so a full activity is built and set up first; md5
        // needs none.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(activity.isvalidMailid("ann.lee@example.com"));
        assertFalse(activity.isvalidMailid("ann.lee@"));
        assertFalse(activity.isvalidMailid("ann lee@example.com"));
    }
}
