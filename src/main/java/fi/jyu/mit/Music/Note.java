package fi.jyu.mit.Music;

/**
 * Yksi nuotti: MIDI-arvo, kesto ja voimakkuus. Negatiivinen MIDI-arvo on tauko.
 */
public class Note {
    /** Pienin soitettava MIDI-arvo (A0) */
    private static final int MINNOTE = 21;
    /** Suurin soitettava MIDI-arvo (C8) */
    private static final int MAXNOTE = 108;

    private int note;
    private final int length;
    private final int velocity;

    /**
     * Tauko, eli nuotti jolla ei ole korkeutta.
     */
    public static class Delay extends Note {
        /**
         * Luo tauon.
         * @param length tauon kesto [ms]
         */
        public Delay(int length) {
            super(-1, length, 0);
        }

        /**
         * Tauko pysyy taukona.
         */
        @Override
        public void setNote(int note) {
            // tauolla ei ole korkeutta
        }
    }

    /**
     * Luo nuotin.
     * @param note Nuotin MIDI-arvo, negatiivinen on tauko
     * @param length Nuotin kesto [ms]
     * @param velocity Nuotin voimakkuus (0..127)
     */
    public Note(int note, int length, int velocity) {
        this.note = note;
        this.length = length;
        this.velocity = velocity;
    }

    /**
     * Luo kopion nuotista.
     * @param other kopioitava nuotti
     */
    public Note(Note other) {
        this(other.note, other.length, other.velocity);
    }

    /**
     * @return Nuotin MIDI-arvo
     */
    public int getNote() {
        return note;
    }

    /**
     * @return Nuotin kesto [ms]
     */
    public int getLength() {
        return length;
    }

    /**
     * @return Nuotin voimakkuus
     */
    public int getVelocity() {
        return velocity;
    }

    /**
     * @return onko nuotti tauko
     */
    public boolean isDelay() {
        return note < 0;
    }

    /**
     * Asettaa nuotin MIDI-arvon. Negatiivinen arvo tekee nuotista tauon,
     * muut rajataan välille 21..108.
     * @param note Nuotin MIDI-arvo
     */
    public void setNote(int note) {
        if (note < 0) this.note = note;
        else this.note = Math.max(MINNOTE, Math.min(MAXNOTE, note));
    }

    /**
     * Nuotin nimi ja oktaavi, esim. 60 on "C4".
     * @param note Nuotin MIDI-arvo
     * @return nuotin nimi, tauolle "-"
     */
    public static String toString(int note) {
        if (note < 0) return MidiPlayer.DELAYST;
        return MidiPlayer.ALLNOTES[note % 12] + (note / 12 - 1);
    }

    @Override
    public String toString() {
        return toString(note);
    }

    /**
     * Nuotin tiedot tulostettavaksi, esim. "' 60' C4  kesto  250 ms".
     * @param note Nuotin MIDI-arvo
     * @param length Nuotin kesto [ms]
     * @param velocity Nuotin voimakkuus
     * @return nuotin tiedot tekstinä
     */
    public static String message(int note, int length, int velocity) {
        String number = note < 0 ? "" : Integer.toString(note);
        String name = note < 0 ? "" : toString(note);
        return String.format("'%3s' %-3s kesto %4d ms", number, name, length);
    }

    /**
     * @return nuotin tiedot tekstinä
     * @see #message(int, int, int)
     */
    public String message() {
        return message(note, length, velocity);
    }
}
