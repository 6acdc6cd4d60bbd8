/*
 * Plays through MidiPlayer as a user does: note strings now, instruments, a text file of notes
 * and a MIDI file, reading what the player prints when verbose. Error paths that end the program
 * run in a child JVM through main below.
 */
package fi.jyu.mit.Music.test;

import fi.jyu.mit.Music.MidiPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayingTest extends Console {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Verbose so each note is printed, and tempo 600 so a quarter note lasts 100 ms.
     */
    private MidiPlayer player() {
        MidiPlayer mp = new MidiPlayer();
        mp.setVerbose(true);
        mp.setTempo(600);
        return mp;
    }

    @Test
    public void playsNotesRestsAndSingleNotesInOrder() {
        MidiPlayer mp = player();
        mp.play("C-E");
        // 0.5 of a whole note is two quarters, 200 ms at this tempo.
        mp.playSingleNote("G", 0.5);
        mp.midiStartNote(72, 100, 64);
        mp.midiEndNote(72, 100, 64);
        String o = out();
        String[] expected = { "Soitin nuotin ' 60' C4  kesto  100 ms",
                "Soitin nuotin '   '     kesto  100 ms", "Soitin nuotin ' 64' E4  kesto  100 ms",
                "Soitin nuotin ' 67' G4  kesto  200 ms", "Aloitin nuotin ' 72' C5",
                "Lopetin nuotin ' 72' C5" };
        int at = -1;
        for (String e : expected) {
            // Searching from just past the last match makes each expected line be found after the
            // one before it.
            at = o.indexOf(e, at + 1);
            Assert.assertTrue(e + " in order in:\n" + o, at >= 0);
        }
    }

    @Test
    public void choosesInstruments() {
        MidiPlayer mp = player();
        // The name is matched as a regular expression; no match gives -1.
        Assert.assertEquals(41, mp.getInstrumentIndex(".*Violin.*"));
        Assert.assertEquals(-1, mp.getInstrumentIndex("no such instrument"));
        mp.setInstrument(41);
        Assert.assertEquals(41, mp.getInstrument());
        // An out-of-range instrument falls back to the second argument, 5.
        mp.setInstrument(100000, 5);
        Assert.assertEquals(5, mp.getInstrument());
        mp.printInstruments();
        Assert.assertTrue(out().contains(" 41 Violin"));
    }

    @Test
    public void playsEveryWordOfATextFile() throws Exception {
        player().playAsciiFile(tmp.newFile("empty.asc").getPath());
        File f = tmp.newFile("song.asc");
        // Words are split at spaces and line breaks; the test expects "C5*" to play C5 and the
        // rest to play C4 to B4.
        Files.write(f.toPath(), "CDE FGA\nB C5*\n".getBytes(StandardCharsets.UTF_8));
        player().playAsciiFile(f.getPath());
        StringBuilder names = new StringBuilder();
        // '...' skips the three-character number field, taking the note name after it.
        Matcher m = Pattern.compile("Soitin nuotin '...' (\\S+)").matcher(out());
        while (m.find()) names.append(m.group(1)).append(' ');
        Assert.assertEquals("C4 D4 E4 F4 G4 A4 B4 C5", names.toString().trim());
    }

    @Test
    public void playsAMidiFileToItsEnd() throws Exception {
        Sequence song = new Sequence(Sequence.PPQ, 480);
        Track t = song.createTrack();
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
        // 480 ticks at 480 per quarter is one quarter note, 500 ms at the standard MIDI default of
        // 120 bpm; the check allows 50 ms less.
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 480));
        File f = tmp.newFile("song.mid");
        MidiSystem.write(song, 0, f);
        long start = System.currentTimeMillis();
        player().playMidiFile(f.getPath());
        // The call must not return before the file has played.
        Assert.assertTrue(System.currentTimeMillis() - start >= 450);
        Assert.assertTrue(out().contains("Soitetaan MIDI-tiedosto: " + f.getPath()));
        Assert.assertTrue(out().contains(" tick        0, Channel 0  command: 144 data 60 90"));
        Assert.assertTrue(out().contains(" tick      480, Channel 0  command: 128 data 60 0"));
    }

    @Test
    public void errorsEndTheProgramWithAMessage() throws Exception {
        File out = tmp.newFile("out.txt");
        File notMidi = tmp.newFile("song.asc");
        Files.write(notMidi.toPath(), "CDE FGA".getBytes(StandardCharsets.UTF_8));
        // The middle cases give playMidiFile a text file and a missing file; the expected messages
        // name playMidiFileAsync.
        String[][] cases = { { "ascii", "missing.asc", "Virhe: playAsciiFile: Tiedostoa missing.asc ei l" },
                { "midi", notMidi.getPath(), "Virhe: playMidiFileAsync: Virhe luettaessa MIDI-dataa!" },
                { "midi", "missing.mid", "Virhe: playMidiFileAsync: Virhe avattaessa MIDI-tiedostoa" },
                { "instrument", "1000", "Virhe: setInstrument: Instrumentti oltava " } };
        for (String[] c : cases) {
            // Each case runs in its own child JVM, which must exit with code 1.
            Assert.assertEquals(1, runJava(out, PlayingTest.class.getName(), c[0], c[1]));
            // Latin-1 maps every byte to a character, so the child's output decodes whatever
            // charset it used.
            String o = Files.readString(out.toPath(), StandardCharsets.ISO_8859_1);
            Assert.assertTrue(o, o.contains(c[2]));
            // No "reached" means the failing call ended the program before main's last line.
            Assert.assertFalse(o, o.contains("reached"));
        }
    }

    /**
     * Error cases for errorsEndTheProgramWithAMessage, each of which should end the program.
     * @param args case and its file or instrument
     */
    public static void main(String[] args) {
        MidiPlayer mp = new MidiPlayer();
        // Only the case named in args[0] runs, with args[1] as its file or instrument number.
        if (args[0].equals("ascii")) mp.playAsciiFile(args[1]);
        if (args[0].equals("midi")) mp.playMidiFile(args[1]);
        if (args[0].equals("instrument")) mp.setInstrument(Integer.parseInt(args[1]));
        System.out.println("reached");
    }
}
