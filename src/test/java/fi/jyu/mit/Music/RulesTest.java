/*
 * Rules that playing rests on: tempo and channel checks, the multi-track player's tracks and
 * sync, and NoteTrack's rests. In this package to see the player's current channel.
 */
package fi.jyu.mit.Music;

import fi.jyu.mit.Music.test.Console;

import org.junit.Assert;
import org.junit.Test;

public class RulesTest extends Console {

    @Test
    public void nonPositiveTempoAndOutOfRangeChannelAreIgnored() {
        MidiPlayer mp = new MidiPlayer();
        // At 600 bpm a beat lasts 100 ms, so a quarter note (0.25) is 100 ms, as checked below;
        // the zero and negative tempos must leave 600 in place.
        mp.setTempo(600);
        mp.setTempo(0);
        mp.setTempo(-5);
        Assert.assertEquals(600, mp.getTempo());
        Assert.assertEquals(100, mp.makeNote("C", 0.25, 4).getLength());
        mp.selectChannel(5);
        // Both 16 and 0 must be rejected, so channel 5 stays selected.
        mp.selectChannel(16);
        mp.selectChannel(0);
        Assert.assertEquals(5, mp.currentChannel);
    }

    @Test
    public void tracksArePaddedAndNegativeIndexIsTrackZero() {
        BufferedMidiPlayer2 bp = new BufferedMidiPlayer2();
        bp.setVerbose(true);
        bp.setTempo(600);
        Assert.assertSame(bp.getTrack(0), bp.getTrack(-3));
        // The track index is used as the channel: C on track 3 comes out on channel 3, and D sent
        // to index -1 goes to track 0 and channel 0, both at tick 0.
        bp.play(3, "C");
        Assert.assertSame(bp.getTrack(3), bp.getTrack(3));
        bp.play(-1, "D");
        bp.run();
        Assert.assertTrue(out(), out().contains(" tick        0, Channel 3  command: 144 data 60 64"));
        Assert.assertTrue(out(), out().contains(" tick        0, Channel 0  command: 144 data 62 64"));
    }

    @Test
    public void syncRestsWhicheverTrackIsBehind() {
        BufferedMidiPlayer2 bp = new BufferedMidiPlayer2();
        bp.setTempo(600);
        bp.play(0, "CD");
        bp.play(1, "E");
        // Track 0 ends at 200 ms (C, D) and track 1 at 100 ms (E), so track 1 gets a 100 ms rest,
        // although it is the second argument.
        bp.sync(0, 1);
        Assert.assertEquals(2, bp.getNotes(0).size());
        Assert.assertEquals("[E4, -]", bp.getNotes(1).toString());
        Assert.assertEquals(100, bp.getNotes(1).get(1).getLength());
        // Both tracks now end at 200 ms, so swapping the arguments adds no second rest.
        bp.sync(1, 0);
        Assert.assertEquals(2, bp.getNotes(1).size());
    }

    @Test
    public void noteTrackDropsNegativeRest() {
        NoteTrack nt = new NoteTrack();
        // A negative rest adds nothing, but a zero-length one is still added as a delay.
        nt.rest(-1);
        Assert.assertTrue(nt.isEmpty());
        nt.rest(0);
        Assert.assertTrue(nt.iterator().next().isDelay());
    }
}
