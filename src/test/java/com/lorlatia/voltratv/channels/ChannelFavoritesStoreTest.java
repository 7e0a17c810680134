/*
 * Adds 101 favorites and checks that ChannelFavoritesStore keeps only the newest 100. It also
 * checks that isFavorite matches a name and country even when their case and spacing differ.
 */
package com.lorlatia.voltratv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelFavoritesStoreTest {
    @Test
    public void theNewestHundredAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        // index runs from 0 to 100 inclusive, which is 101 additions. "Channel 0", the oldest, is
        // the one dropped.
        for (int index = 0; index <= 100; index++) {
            ChannelFavoritesStore.setFavorite(app, new ChannelFavorite("Channel " + index, "US",
                    "https://channels1.streamhost.example/embed/c" + index, "", "online", 1, "", 0L), true);
        }
        assertEquals(100, ChannelFavoritesStore.getFavorites(app).size());
        assertFalse(ChannelFavoritesStore.isFavorite(app, 1, "Channel 0", "US", ""));
        // " channel  100" has a leading space, a double space and lowercase letters, and "us" is
        // lowercase, yet it still matches "Channel 100" in "US".
        assertTrue(ChannelFavoritesStore.isFavorite(app, 1, " channel  100", "us", ""));
    }
}
