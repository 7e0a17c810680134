/*
 * Checks that StreamXPlaybackDecoder.decode takes the playbackURL string out of a player page with
 * \/ turned into /, and throws IllegalStateException on a page without one.
 */
package com.lorlatia.voltratv.playback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamXPlaybackDecoderTest {
    @Test
    public void thePlaybackUrlIsReadFromThePlayerPage() {
        String html = "<script>var playbackURL = \"https:\\/\\/media.streamhost.example\\/media\\/sample.m3u8\";"
                + "player.load(playbackURL);</script>";
        assertEquals("https://media.streamhost.example/media/sample.m3u8", StreamXPlaybackDecoder.decode(html));
    }

    @Test(expected = IllegalStateException.class)
    public void aBlockPageHasNoPlaybackUrl() {
        StreamXPlaybackDecoder.decode("<html><title>Just a moment...</title></html>");
    }
}
