/*
 * Checks PlaylistManager, a singleton list of video ids that skips duplicates, finds the
 * neighbours of an id and, when a video is removed, emits the removed id paired with the id that
 * takes its place. Both tests start from a new instance, because fresh() clears the static field
 * before each one.
 */
package com.rentenia.frontend.player;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class PlaylistManagerTest {
    private PlaylistManager m;

    @Before
    public void fresh() {
        // Clearing the static "instance" field makes getInstance build a new manager, so ids and
        // subscribers from an earlier test do not carry over; it must happen before getInstance is
        // called.
        ReflectionHelpers.setStaticField(PlaylistManager.class, "instance", null);
        m = PlaylistManager.getInstance();
    }

    @Test
    public void skipsDuplicatesAndHasNoNeighbourBeyondEitherEnd() {
        // "a" is added twice and "b" again below, yet the asserted list is a, b, c, so only the
        // first copy of each id is kept.
        m.addAll(asList("a", "b", "a", "c"));
        m.add("b");
        assertEquals(asList("a", "b", "c"), m.getPlaylist());
        assertNull(m.previousVideo("a", false));
        assertEquals("b", m.nextVideo("a", false));
        assertEquals("a", m.previousVideo("b", false));
        assertNull(m.nextVideo("c", false));
        assertTrue(m.isFirst("a", false) && m.isLast("c", false));
        assertFalse(m.isFirst("b", false) || m.isLast("b", false));
        // With the flag true the test assumes no order: it only checks that the first id has no
        // previous one, and that walking nextVideo until null ends on an id that isLast accepts.
        String first = m.getFirst(true);
        assertTrue(m.isFirst(first, true));
        assertNull(m.previousVideo(first, true));
        String s = first, last = first;
        while ((s = m.nextVideo(s, true)) != null) last = s;
        assertTrue(m.isLast(last, true));
    }

    @Test
    public void removeVideoPicksNextElsePreviousElseNothing() {
        List<String> out = new ArrayList<>();
        // Each emission is a pair, recorded as "first>second".
        m.trackChanges().subscribe(p -> out.add(p.first + ">" + p.second));
        m.addAll(asList("a", "b", "c", "d"));
        m.selectVideo("b");
        m.removeVideo("b", false);
        m.selectVideo("d");
        m.removeVideo("d", false);
        m.removeVideo("a", false);
        m.selectVideo("c");
        m.removeVideo("c", false);
        // Removing the selected b yields its next neighbour c, and removing the selected last d
        // falls back to the previous c. Removing c once it is the only id left yields null, as it
        // has neither neighbour.
        assertEquals(asList("b>c", "d>c", "a>a", "c>null"), out);
        assertTrue(m.getPlaylist().isEmpty());
    }
}
