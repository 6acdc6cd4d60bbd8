package fi.jyu.mit.Music;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Used to store notes into a track so that they can all be modified
 * similarly.
 */
public class NoteTrack implements Iterable<Note> {
    private List<Note> noteBuffer;
    private int instrument = 1;
    private int startTime = 0;
    /**
     * @return the startTime
     */
    public int getStartTime() {
        return startTime;
    }

    public int getCurrentTime() {
        int t = getStartTime();
        for ( Note n : noteBuffer ) t += n.getLength();
        return t;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    private boolean muted = false;
    
    /**
     * Konstruktori
     */
    public NoteTrack(){
        noteBuffer = new LinkedList<Note>();
    }

    /**
     * @return the instrument
     */
    public int getInstrument() {
        return instrument;
    }

    /**
     * @param instrument the instrument to set
     */
    public void setInstrument(int instrument) {
        this.instrument = instrument;
    }
    
    /**
     * Palauttaa kopiot nuoteista.
     * @return lista nuoteista
     */
    public List<Note> getCopyOfNotes() {
        List<Note> notes = new LinkedList<Note>();
        for(Note n : noteBuffer) notes.add(new Note(n));
        return notes;
    }

    /**
     * Palauttaa itse nuotit
     * @return nuottilista
     */
    public List<Note> getNotes() {
        return noteBuffer;
    }

    /**
     * Adds a note to the buffer.
     * 
     * @param note Nuotin MIDI-arvo
     * @param length Nuotin kesto
     * @param velocity Nuotin voimakkuus
     */
    public void midiSoundNote(int note, int length, int velocity) {
        noteBuffer.add(new Note(note, length, velocity));
    }
    
    /**
     * Lisää tauon. Negatiivinen kesto ohitetaan.
     * 
     * @param barLength tauon kesto
     */
    public void rest(int barLength) {
        if (barLength < 0) return;
        noteBuffer.add(new Note.Delay(barLength));
    }

    /**
     * Adds a note to the notebuffer.
     * 
     * @param note lisättävä nuotti
     */
    public void add(Note note) {
        noteBuffer.add(note);
    }

    @Override
    public Iterator<Note> iterator() {
        return noteBuffer.iterator();
    }
    
    /**
     * @return onko raita tyhjä
     */
    public boolean isEmpty(){
        return noteBuffer.isEmpty();
    }

    /**
     * Poistaa nuotin annetusta indeksistä.
     * @param i indeksi
     * @return poistettu nuotti
     */
    public Note remove(int i){
        return noteBuffer.remove(i);
    }
    
    /**
     * Asettaa raidan hiljaiseksi tai ei.
     * @param muted onko raita hiljainen
     */
    public void mute(boolean muted){
        this.muted = muted;
    }


    /**
    * @return onko raita hiljainen
    */
    public boolean isMuted(){
        return muted;
    }
    
    @Override    
    public String toString(){
        return noteBuffer.toString();
    }
}
