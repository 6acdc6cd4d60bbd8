/*
 * Checks how MidiPlayer parses note strings into Note objects, using default length 0.25, octave 4
 * and velocity 64. getNotes is tested for rests, length modifiers, sharps and flats, the names H
 * and B, octave digits and enharmonic pairs. makeNote is tested the same way on single tokens.
 */
package fi.jyu.mit.Music.test;

import fi.jyu.mit.Music.MidiPlayer;
import fi.jyu.mit.Music.Note;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class MidiPlayerTest {

    @Test
    public void testGetNotes177() {
        // Only parsing is tested here, so no playback thread is started.
        MidiPlayer mp = new MidiPlayer();
        
        List<Note> notes;
        
        // Taukojen testaaminen
        notes = mp.getNotes("-b -/4 -#*", 0.25, 4, 64);
        // All three tokens are rests, and their suffixes should give 500, 125 and 1000 ms.
        Assert.assertEquals("From: MidiPlayer line: 182", true, notes.get(0).isDelay());
        Assert.assertEquals("From: MidiPlayer line: 183", true, notes.get(1).isDelay());
        Assert.assertEquals("From: MidiPlayer line: 184", true, notes.get(2).isDelay());
        Assert.assertEquals("From: MidiPlayer line: 185", 500, notes.get(0).getLength());
        Assert.assertEquals("From: MidiPlayer line: 186", 125, notes.get(1).getLength());
        Assert.assertEquals("From: MidiPlayer line: 187", 1000, notes.get(2).getLength());
        
        // Pituusmuuttujien testaus
        notes = mp.getNotes("C/E/4D*F*4A.F*1.2", 0.25, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 190", false, notes.get(0).isDelay());
        // A plain C with the default 0.25 is expected to last 250 ms; the modifiers on the later
        // tokens should give 125, 1000, 2000, 750 and 600 ms.
        Assert.assertEquals("From: MidiPlayer line: 191", 250, notes.get(0).getLength());
        Assert.assertEquals("From: MidiPlayer line: 192", 125, notes.get(1).getLength());              
        Assert.assertEquals("From: MidiPlayer line: 193", 1000, notes.get(2).getLength());              
        Assert.assertEquals("From: MidiPlayer line: 194", 2000, notes.get(3).getLength());              
        // These lengths come from fractional modifiers, so they are compared as doubles within a
        // small tolerance.
        Assert.assertEquals("From: MidiPlayer line: 195", 750, notes.get(4).getLength(), 0.000001);              
        Assert.assertEquals("From: MidiPlayer line: 196", 600, notes.get(5).getLength(), 0.000001);              
        
        // Ylennysmerkkien testaus
        notes = mp.getNotes("C C# D D# E F F# G G# A Bb B", 0.25, 4, 64);
        // A chromatic scale from C in octave 4 should give consecutive numbers from 60, so C4 is
        // 60, each semitone adds one, and Bb and B are 70 and 71.
        for (int i = 0; i < 12; i++)
            Assert.assertEquals("From: MidiPlayer line: 200", 60+i, notes.get(i).getNote());

        // Lowercase names must give exactly the same numbers as uppercase ones.
        notes = mp.getNotes("c c# d d# e f f# g g# a Bb B", 0.25, 4, 64);
        for (int i = 0; i < 12; i++)
            Assert.assertEquals("From: MidiPlayer line: 205", 60+i, notes.get(i).getNote());

        // Alennusmerkkien testaus
        notes = mp.getNotes("C Db D Eb E F Gb | G Ab A A# B", 0.25, 4, 64);
        for (int i = 0; i < 12; i++)
            Assert.assertEquals("From: MidiPlayer line: 210", 60+i, notes.get(i).getNote());

        // Saksalaisten nimien H ja B testaus
        notes = mp.getNotes("HBhbBb", 0.25, 4, 64);
        // H is expected to have the same pitch as B, in both upper and lower case.
        Assert.assertEquals("From: MidiPlayer line: 214", notes.get(1).getNote(), notes.get(0).getNote());
        Assert.assertEquals("From: MidiPlayer line: 215", notes.get(3).getNote(), notes.get(2).getNote());
        
        // Oktaavitestaukset
        notes = mp.getNotes("C1C2C3C4C5C6C7C8", 0.25, 4, 64);
        // An octave digit overrides the default octave, and each step adds 12, from C1 = 24 up to
        // C8 = 108.
        Assert.assertEquals("From: MidiPlayer line: 218", 24, notes.get(0).getNote());
        Assert.assertEquals("From: MidiPlayer line: 219", 36, notes.get(1).getNote());
        Assert.assertEquals("From: MidiPlayer line: 220", 48, notes.get(2).getNote());
        Assert.assertEquals("From: MidiPlayer line: 221", 60, notes.get(3).getNote());
        Assert.assertEquals("From: MidiPlayer line: 222", 72, notes.get(4).getNote());
        Assert.assertEquals("From: MidiPlayer line: 223", 84, notes.get(5).getNote());
        Assert.assertEquals("From: MidiPlayer line: 224", 96, notes.get(6).getNote());
        Assert.assertEquals("From: MidiPlayer line: 225", 108, notes.get(7).getNote());

        // Korkeiden ja matalien yhdistelmien testaus
        notes = mp.getNotes("E# F H# C5", 0.25, 4, 64);
        // Raising E and H by a sharp must cross into the next letter, and for H also into the next
        // octave, so H# in octave 4 equals C5.
        Assert.assertEquals("From: MidiPlayer line: 228", notes.get(1).getNote(), notes.get(0).getNote());
        Assert.assertEquals("From: MidiPlayer line: 229", notes.get(3).getNote(), notes.get(2).getNote());

        // Enharmoniset nuotit oktaavin ja pituuden kanssa
        notes = mp.getNotes("A#3* Hb3*", 0.25, 4, 64);
        // An octave digit and a length suffix after the accidental must not break enharmonic
        // equality: A#3* and Hb3* match in both pitch and length.
        Assert.assertEquals("From: MidiPlayer line: 232", notes.get(1).getNote(), notes.get(0).getNote());
        Assert.assertEquals("From: MidiPlayer line: 233", notes.get(1).getLength(), notes.get(0).getLength());
    }

    @Test
    public void testMakeNote391() {
        MidiPlayer mp = new MidiPlayer();
        
        Note note;
        // With makeNote, a length of 0.5 is expected to give 1000 ms, and C in octave 4 is 60.
        note = mp.makeNote("C", 0.5, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 396", 1000, note.getLength());
        Assert.assertEquals("From: MidiPlayer line: 397", 60, note.getNote());
        
        note = mp.makeNote("C#", 0.5, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 400", 61, note.getNote());
        
        note = mp.makeNote("H#", 0.5, 4, 64);
        // H# in octave 4 wraps to 72, the same number as C5.
        Assert.assertEquals("From: MidiPlayer line: 403", 72, note.getNote());
        
        note = mp.makeNote("Bb", 0.5, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 406", 70, note.getNote());
          
        // A dash stays a rest even when a sharp or flat follows it.
        note = mp.makeNote("-", 0.5, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 409", true, note.isDelay());
          
        note = mp.makeNote("-#", 0.5, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 412", true, note.isDelay());
          
        note = mp.makeNote("-b", 0.5, 4, 64);
        Assert.assertEquals("From: MidiPlayer line: 415", true, note.isDelay());
    }

}
