/*
 * The buffered player, the multi-track player and the threaded player, used as a user uses them,
 * read from what they print when verbose.
 */
package fi.jyu.mit.Music.test;

import fi.jyu.mit.Music.BufferedMidiPlayer;
import fi.jyu.mit.Music.BufferedMidiPlayer2;
import fi.jyu.mit.Music.Note;
import fi.jyu.mit.Music.ThreadedMidiPlayer;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.midi.Sequencer;

import org.junit.Assert;
import org.junit.Test;

public class BufferedPlayersTest extends Console {

    @Test
    public void bufferedPlayerBuffersThenPlaysInOrder() {
        BufferedMidiPlayer bp = new BufferedMidiPlayer();
        bp.setVerbose(true);
        bp.setTempo(600);
        // Notes only collect in the buffer here, with "-" as a rest, and nothing is printed until
        // run.
        bp.play("C-E");
        bp.playSingleNote("G");
        Assert.assertEquals("[C4, -, E4, G4]", bp.getNotes().toString());
        Assert.assertFalse(out().contains("nuotin"));
        // run plays the whole buffer and then empties it; its verbose output names a rest "Tauko".
        bp.run();
        Assert.assertTrue(bp.getNotes().isEmpty());
        // (?s) lets .* cross line breaks, so the pattern checks that the four lines appear in this
        // order.
        Assert.assertTrue(out(), out().matches("(?s).*Soitin nuotin ' 60' C4.*Tauko         '   '     kesto  100 ms"
                + ".*Soitin nuotin ' 64' E4.*Soitin nuotin ' 67' G4.*"));
    }

    @Test
    public void bufferedPlayerStopsAsyncPlayAndKeepsBuffer() throws Exception {
        BufferedMidiPlayer bp = new BufferedMidiPlayer();
        bp.setVerbose(true);
        bp.setTempo(600);
        bp.play("CDEFGABCDEFGABCDEFGA");
        bp.runAsync();
        // At 100 ms a note, 250 ms lets only a few of the 20 notes start before stop.
        Thread.sleep(250);
        bp.stop();
        waitFor("Soitto keskeytettiin!");
        Assert.assertTrue(out(), out().contains("Soitto keskeytettiin!"));
        Assert.assertTrue(count("Soitin nuotin") < 20);
        // Unlike run, an async play that was stopped leaves all 20 notes in the buffer.
        Assert.assertEquals(20, bp.getNotes().size());
    }

    @Test
    public void multiTrackPlayerBuildsOneSequenceFromTracks() throws Exception {
        BufferedMidiPlayer2 bp = new BufferedMidiPlayer2();
        bp.setVerbose(true);
        bp.setTempo(600);
        bp.play(0, "CD");
        bp.setInstrument(1, 41);
        bp.setStartTime(1, 50);
        bp.play(1, "E");
        bp.play(2, "G");
        bp.mute(2, true);
        // Track 0 ends at 200 ms; track 1 starts at 50 and its E ends at 150, so sync adds a 50 ms
        // rest and brings track 1 to 200.
        bp.sync(1, 0);
        Assert.assertEquals(200, bp.getCurrentTime(1));
        long start = System.currentTimeMillis();
        bp.run();
        Assert.assertTrue(System.currentTimeMillis() - start >= 150);
        String o = out();
        // Command 192 is a MIDI program change: instrument 41 goes out as program 40, at the
        // track's start tick 50 on its own channel.
        Assert.assertTrue(o, o.contains(" tick       50, Channel 1  command: 192 data 40 0"));
        Assert.assertTrue(o, o.contains(" tick       50, Channel 1  command: 144 data 64 64"));
        Assert.assertTrue(o, o.contains("Tauko         '   '     kesto   50 ms"));
        // Command 144 is note on; ticks match milliseconds here, so D after the 100 ms C starts at
        // tick 100.
        Assert.assertTrue(o, o.contains(" tick      100, Channel 0  command: 144 data 62 64"));
        // The muted track 2 produces no events at all.
        Assert.assertFalse(o, o.contains("Channel 2"));
        // A second runAsync() stops and closes the sequencer of the first.
        bp.play(0, "CDEFGAB");
        bp.runAsync();
        // The field is private, so reflection reads the sequencer that the first runAsync made.
        Field f = BufferedMidiPlayer2.class.getDeclaredField("sequencer");
        f.setAccessible(true);
        Sequencer first = (Sequencer) f.get(bp);
        bp.play(0, "C");
        bp.runAsync();
        Assert.assertFalse(first.isOpen());
        bp.stop();
    }

    @Test
    public void threadedPlayerStopsEveryNoteItStarts() throws Exception {
        ThreadedMidiPlayer tp = new ThreadedMidiPlayer();
        tp.setVerbose(true);
        tp.setTempo(600);
        tp.begin();
        tp.play("CE-G", 0.25, 4, 64);
        tp.playChord("CEG", 0.25, 5, 64);
        // Waits at most 5 s (100 × 50 ms) for six stops: C, E and G of "CE-G", whose rest starts
        // nothing, and the octave-5 chord 72, 76, 79.
        for (int i = 0; i < 100 && count("Pysäytin") < 6; i++) Thread.sleep(50);
        tp.end();
        Assert.assertEquals(6, count("Käynnistän"));
        for (int note : new int[] { 60, 64, 67, 72, 76, 79 }) {
            // Each note must start and stop exactly once, e.g. note 60 as "' 60' C4  kesto  100
            // ms".
            Assert.assertEquals(1, count("Käynnistän " + Note.message(note, 100, 64)));
            Assert.assertEquals(1, count("Pysäytin   " + Note.message(note, 100, 64)));
        }
        // Notes still playing when end is called are switched off too.
        Set<Integer> sounding = ConcurrentHashMap.newKeySet();
        // Overriding the protected on and off hooks records which notes are sounding at any
        // moment.
        tp = new ThreadedMidiPlayer() {
            @Override
            protected void channelOn(int note, int velocity) {
                sounding.add(note);
                super.channelOn(note, velocity);
            }

            @Override
            protected void channelOff(int note) {
                sounding.remove(note);
                super.channelOff(note);
            }
        };
        tp.setTempo(600);
        tp.begin();
        tp.play("C-E-G", 0.25, 4, 64);
        // end comes right after play; the 600 ms sleep outlasts all five 100 ms steps of "C-E-G",
        // after which no started note may still be on.
        tp.end();
        Thread.sleep(600);
        Assert.assertTrue(sounding.toString(), sounding.isEmpty());
    }
}
