package fi.jyu.mit.Music;

import java.util.List;

/**
 * Nuottisoittimen perustoiminnot.
 * @see MidiPlayer
 */
public interface BasicMidiPlayer {

    /**
     * Soittaa nuottisarjan.
     * @param sequence Nuottijono
     */
    void play(String sequence);

    /**
     * Soittaa nuottisarjan.
     * @param sequence Nuottijono
     * @param length Nuotin pituus kokonuotin osina
     */
    void play(String sequence, double length);

    /**
     * Soittaa nuottisarjan.
     * @param sequence Nuottijono
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     */
    void play(String sequence, double length, int octave);

    /**
     * Soittaa nuottisarjan.
     * @param sequence Nuottijono
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     * @param velocity Nuottien voimakkuus (0..127)
     */
    void play(String sequence, double length, int octave, int velocity);

    /**
     * Soittaa listan nuotit.
     * @param notes soitettavat nuotit
     */
    void play(List<Note> notes);

    /**
     * Soittaa yhden nuotin.
     * @param note Nuotti merkkijonona
     */
    void playSingleNote(String note);

    /**
     * Soittaa yhden nuotin.
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     */
    void playSingleNote(String note, double length);

    /**
     * Soittaa yhden nuotin.
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     */
    void playSingleNote(String note, double length, int octave);

    /**
     * Soittaa yhden nuotin.
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     * @param velocity Nuotin voimakkuus (0..127)
     */
    void playSingleNote(String note, double length, int octave, int velocity);

    /**
     * Asettaa tempon (iskua minuutissa).
     * @param bpm tempo
     */
    void setTempo(int bpm);
}
