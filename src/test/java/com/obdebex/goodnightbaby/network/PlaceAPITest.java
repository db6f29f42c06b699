/*
 * Checks that PlaceAPI.autocomplete, run under the shared ScreenTest setup, answers "new y" with a
 * predictions array holding exactly one city, New York.
 */
package com.obdebex.goodnightbaby.network;

import static org.junit.Assert.assertEquals;

import com.obdebex.goodnightbaby.ScreenTest;

import org.json.JSONArray;
import org.junit.Test;

public class PlaceAPITest extends ScreenTest {

    @Test
    public void autocompleteAnswersTheCitiesThatMatch() throws Exception {
        JSONArray predictions = PlaceAPI.autocomplete("new y").getJSONArray("predictions");
        assertEquals(1, predictions.length());
        assertEquals("New York, NY, USA", predictions.getJSONObject(0).getString("description"));
    }
}
