/*
 * Plain JUnit tests of SolleBexAPI's non-lossy ASCII encoding: non-ASCII comments round-trip
 * exactly, and ASCII text is left unchanged.
 */
package com.dalrenor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SolleBexAPITest {

    @Test
    public void aCommentWithNonAsciiTextSurvivesTheRoundTrip() {
        String comment = "Très bon café, 好吃! αβγ";
        String sent = SolleBexAPI.encodeToNonLossyAscii(comment);
        // Every char of the encoded text must be at most 127.
        assertFalse(sent.chars().anyMatch(c -> c > 127));
        assertEquals(comment, SolleBexAPI.decodeFromNonLossyAscii(sent));
    }

    @Test
    public void plainAsciiIsSentAsItIs() {
        assertEquals("Nice place", SolleBexAPI.encodeToNonLossyAscii("Nice place"));
    }
}
