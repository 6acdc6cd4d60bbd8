/*
 * Plays note sequences on background threads. Each play or playChord call fills a new producer
 * thread, which switches on notes up to each rest, sleeps for one note length, and then hands
 * copies of those notes to the shared queue. A single consumer thread, started by begin, takes
 * notes from that queue and switches their channels off. The queue and the stop flag are the only
 * shared state, and both are touched only under the queue's monitor with wait/notifyAll. Notes are
 * never stopped unless begin or end has been called; end wakes the consumer, which switches off the
 * notes still queued and then returns, and a producer that is still playing switches its own off.
 */
package fi.jyu.mit.Music;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * MidiPlayer, joka käyttää hyväkseen säikeitä.
 */
public class ThreadedMidiPlayer extends MidiPlayer {

    /**
     * Säie, joka ottaa soitetut nuotit jonosta ja pysäyttää ne.
     */
    private class SoundConsumer extends Thread {
        
        public SoundConsumer() {
            // Tyhjä konstruktori
        }
        
        @Override
        public void run() {
            // Created when the consumer starts, so logged times count milliseconds since the
            // consumer began.
            Clock c = new Clock();
            while (true) {
                Note n = null;
                
                // Odota, että jono ei ole tyhjä tai soitin lopetetaan
                synchronized (queue) {
                    // Waiting in a loop covers spurious wakeups and producer notifyAll calls that
                    // arrive while the queue is still empty.
                    while (queue.size() == 0 && !stop) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ie) {
                            // ei tapahdu
                        }
                    }
                    // The consumer returns only when the queue is empty, so notes still queued
                    // when end is called are switched off too.
                    if (stop && queue.isEmpty())
                        return;
                    
                    // Ota seuraava nuotti ja ilmoita odottajille
                    n = queue.remove(0);
                    queue.notifyAll();
                }
                // Logging and channelOff run outside the lock, so producers are not blocked while
                // a channel is switched off.
                message(String.format("%6d  Pysäytin   %s", c.getElapsed(), n.message()));
                channelOff(n.getNote()); 
            }
        } 
    }

    /**
     * Säie, joka soittaa sille annetut nuotit ja laittaa ne jonoon pysäytettäviksi.
     */
    private class SoundProducer extends Thread {
        /**
         * Fraction of a whole note that each group of notes sounds; it stays 0.25 unless
         * setNoteLength is called before start.
         */
        private double noteLength = NoteDuration.QUARTER.length();
        
        private Vector<Note> notes;
        
        public SoundProducer() {
            notes = new Vector<Note>();
        }
        
        /**
         * Laita nuotti soitettavaksi
         * @param note Nuotti
         */
        public void addNote(Note note) {
            notes.add(note);
        }

        @Override
        public void run() {
            Clock c = new Clock();
            
            // Read once when the thread starts. For example, a beat length of 500 and a noteLength
            // of 0.25 give 500 * 4 * 0.25 = 500 ms for every group, whatever the rests' own
            // lengths are.
            long breakLength = (long) (getBeatLength()*4 * noteLength);
            
            if (notes.size() == 0)
                return;
            
            Vector<Note> played = new Vector<Note>();
            
            while (!notes.isEmpty()) {
                // Käynnistä nuotit seuraavaan taukoon asti
                played.clear();
                // Switches on every note up to the next rest, so "C E - G" sounds C and E together
                // and then G alone; the rest itself is only removed.
                while (!notes.isEmpty()) {
                    Note n = notes.firstElement();
                    if (n.isDelay()) {
                        notes.remove(0);
                        break;
                    }
                    message(String.format("%6d  Käynnistän %s", c.getElapsed(), n.message()));
                    played.add(n);
                    channelOn(n.getNote(), n.getVelocity());
                    notes.remove(0);
                }

                // Anna nuottien soida nuotin pituuden verran
                try {
                    // An interruption is ignored, which only means the group is queued early.
                    Thread.sleep(breakLength);
                } catch (InterruptedException ie) {
                    // ei käsitellä
                }
                
                // Fresh copies are queued one at a time, each under the lock with notifyAll so a
                // waiting consumer can start stopping them; the queue only grows if begin was
                // never called. After end the consumer may be gone, so the note is switched off here.
                for (Note n : played) {
                    synchronized (queue) {
                        if (stop) channelOff(n.getNote());
                        else queue.add(new Note(n.getNote(), n.getLength(), n.getVelocity()));
                        queue.notifyAll();
                    }
                }
                
            }
        }
        
        /**
         * This has to run before start, because run reads noteLength only once, at its beginning.
         */
        protected void setNoteLength(double noteLength) {
            this.noteLength = noteLength;
        }
    }
    
    /**
     * Kello, joka palauttaa luomisesta kuluneen ajan
     */
    class Clock {
        long startMillis = 0;
        
        public Clock() {
            startMillis = System.currentTimeMillis();
        }
        /**
         * Palauttaa kuluneen ajan millisekunneissa
         * @return kulunut aika millisekunneissa
         */
        public long getElapsed() {
            return System.currentTimeMillis() - startMillis;
        }
    }
    
    /**
     * Tuottajat ja kuluttaja synkronoidaan jonon kautta.
     */
    private LinkedList<Note> queue = new LinkedList<Note>();
    /**
     * One consumer is shared by all producers; a Thread can be started only once, so a second call
     * to begin throws IllegalThreadStateException.
     */
    private SoundConsumer sc;
    /**
     * Always read and written inside synchronized (queue), which gives both threads a consistent
     * view of it.
     */
    private boolean stop = false;
    
    /**
     * Luodut soittajat.
     */
    private Vector<SoundProducer> producers;
    
    /**
     * Alusta MIDI-soittaja.
     * <em>Soitto aloitetaan begin-metodilla.</em>
     */
    public ThreadedMidiPlayer() {
        init();
        sc = new SoundConsumer();
        producers = new Vector<SoundProducer>();
    }
    
    /**
     * Käynnistä soitin.
     */
    public void begin() {
        sc.start();
    }
    
    /**
     * Lopeta soitin.
     */
    public void end() {
        synchronized (queue) {
            stop = true;
            queue.notifyAll();
        }
    }
    
    /**
     * Soita nuottijono omassa säikeessään.
     * <em>Soitin pitää käynnistää begin-metodilla</em>,
     * muutoin nuotteja ei pysäytetä.
     * @param sequence Soitettavat nuotit
     * @param length Nuotin oletuspituus: 1/1, 1/8 jne.
     * @param octave Kantaoktaavi
     * @param velocity Äänen voimakkuus
     */
    @Override
    public void play(String sequence, double length, int octave, int velocity) {
        // Every call gets its own producer and returns at once, so consecutive calls play at the
        // same time.
        List<Note> notes = getNotes(sequence, length, octave, velocity);

        SoundProducer sp = getFreeProducer();
        for (Note n : notes) {
            sp.addNote(n);
        }
        sp.setNoteLength(length);
        sp.start();
    }
    
    /**
     * Rests are dropped, so all notes fall into one group and sound together; the caller is then
     * blocked for the chord's length, so successive chords do not overlap.
     */
    public void playChord(String chord, double length, int octave, int velocity) {
        List<Note> notes = getNotes(chord, length, octave, velocity);

        SoundProducer sp = getFreeProducer();
        for (Note n : notes) {
            if (!n.isDelay())
                sp.addNote(n);
        }

        sp.setNoteLength(length);
        sp.start();
        
        // Odota soinnun pituuden verran
        try {
            // Uses the same beat length * 4 * length formula as the producer's sleep.
            Thread.sleep((long) (getBeatLength()*4 * length));
        } catch (InterruptedException ie) {
            // ei tapahdu
        }
    }
    
    /**
     * Tauko, ei tee mitään.
     */
    public void rest() {
    }
    
    /**
     * Poistaa päättyneet soittajat ja palauttaa uuden soittajan.
     * @return Tuottaja, joka soittaa nuotit
     */
    protected SoundProducer getFreeProducer() {
        // Finished threads are removed; i-- keeps the index on the element shifted into the
        // removed slot. A new producer is always created, because a finished Thread cannot be
        // restarted.
        for (int i = 0; i < producers.size(); i++) {
            if (!producers.elementAt(i).isAlive()) {
                producers.remove(i);
                i--;
            }
        }
        
        SoundProducer sp = new SoundProducer();
        producers.addElement(sp);
        return sp;
    }
    
}
