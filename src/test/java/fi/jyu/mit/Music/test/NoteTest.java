/*
 * Checks Note: rests made with Note.Delay keep their length and stay rests, setNote limits pitches
 * to 21..108 and turns negative values into rests, and the static and instance toString and
 * message methods format notes correctly.
 */
package fi.jyu.mit.Music.test;

import fi.jyu.mit.Music.Note;

import org.junit.Assert;
import org.junit.Test;

public class NoteTest {

    /**
     * Tauon luominen
     */
    @Test
    public void testDelay37() {
        Note n = new Note.Delay(200);
        
        Assert.assertEquals("From: Note line: 39", true, n.isDelay());
        Assert.assertEquals("From: Note line: 40", 200, n.getLength());
    }
    
    /**
     * Tauolle asetettu nuotti ei muuta sitä nuotiksi
     */
    @Test
    public void testSetNote53() {
        Note n = new Note.Delay(200);
        
        // Setting a pitch on a Delay must not turn it into a sounding note.
        n.setNote(60);
        Assert.assertEquals("From: Note line: 56", true, n.isDelay());
    }

    @Test
    public void testSetNote80() {
        Note n = new Note(30, 300, 64);
        Assert.assertEquals("From: Note line: 82", 30, n.getNote());
        
        // A negative pitch turns an ordinary note into a rest.
        n.setNote(-10000);
        Assert.assertEquals("From: Note line: 84", true, n.isDelay());
        
        // Values outside the range are clamped: 2 becomes 21 and 200 becomes 108, while -1 again
        // gives a rest.
        n.setNote(2);
        Assert.assertEquals("From: Note line: 86", 21, n.getNote());
        n.setNote(200);
        Assert.assertEquals("From: Note line: 88", 108, n.getNote());
        n.setNote(-1);
        Assert.assertEquals("From: Note line: 90", true, n.isDelay());
    }

    @Test
    public void testToString157() {
        // Names are a letter plus an octave number that changes at C (B0 is 23, C1 is 24); black
        // keys are written as Bb or C#, and -1 gives "-".
        Assert.assertEquals("From: Note line: 158", "A0", Note.toString(21));
        Assert.assertEquals("From: Note line: 159", "Bb0", Note.toString(22));
        Assert.assertEquals("From: Note line: 160", "B0", Note.toString(23));
        Assert.assertEquals("From: Note line: 161", "C1", Note.toString(24));
        Assert.assertEquals("From: Note line: 162", "C#1", Note.toString(25));
        Assert.assertEquals("From: Note line: 163", "C4", Note.toString(60));
        Assert.assertEquals("From: Note line: 164", "Bb7", Note.toString(106));
        Assert.assertEquals("From: Note line: 165", "B7", Note.toString(107));
        Assert.assertEquals("From: Note line: 166", "C8", Note.toString(108));

        Assert.assertEquals("From: Note line: 167", "-", Note.toString(-1));        
    }

    @Test
    public void testToString199() {
        Note n = new Note(60, 250, 64);
        
        Assert.assertEquals("From: Note line: 201", "C4", n.toString());
    }

    @Test
    public void testMessage219() {
        // The number is padded to three characters inside quotes, followed by the name, "kesto"
        // and the length in ms; a rest shows blanks in place of the number and the name.
        Assert.assertEquals("From: Note line: 220", "' 60' C4  kesto  250 ms", Note.message(60, 250, 64));        
        Assert.assertEquals("From: Note line: 221", "'   '     kesto  250 ms", Note.message(-1, 250, 64));       
    }

    @Test
    public void testMessage236() {
        Note n = new Note(60, 250, 64);
        
        // The instance message must match the static form built from the note's own pitch, length
        // and velocity.
        Assert.assertEquals("From: Note line: 238", "' 60' C4  kesto  250 ms", n.message());
    }

}
