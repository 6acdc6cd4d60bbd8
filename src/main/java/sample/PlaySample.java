package sample;

import fi.jyu.mit.Music.BufferedMidiPlayer;
import fi.jyu.mit.Music.BufferedMidiPlayer2;
import fi.jyu.mit.Music.MidiPlayer;
import fi.jyu.mit.Music.ThreadedMidiPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Esimerkkejä MIDI-musiikin soittamisesta.
 */
public class PlaySample {

    /**
     * Sovellus.
     * @param args Ei parametreja.
     */
    public static void main(String[] args) {
        ukkoNoaSample();
    }

    /**
     * Soitetaan Ukko Nooa puskuroidulla soittimella.
     */
    private static void ukkoNoaSample() {
        // The buffered player only queues these strings; nothing sounds until run() is called at
        // the end.
        BufferedMidiPlayer2 mp = new BufferedMidiPlayer2();
        mp.setTempo(150);
        mp.play("CCCEDDDFEEDDC*");
        mp.play("EEEEG*F*DDDDF*E*");
        mp.play("CCCEDDDFEEDDC*");
        // Plays all queued strings in the order they were added, so the phrase order above is the
        // song order.
        mp.run();
    }
    
    /**
     * Laitetaan MIDI-tiedosto soimaan.
     */
    @SuppressWarnings("unused")
    private static void midiFileSample() {
        MidiPlayer ss = new MidiPlayer();
        ss.setVerbose(true);
        ss.playMidiFile("ukkonooa.mid");
    }

    
    /**
     * Kirjoittaa rivin tulostusvirtaan.
     * @param msg kirjoitettava merkkijono
     */
    private static void outl(String msg) {
        System.out.println(msg);
    }

    
    /**
     * Kirjoittaa merkkijonon ja välilyönnin tulostusvirtaan.
     * @param msg kirjoitettava merkkijono
     */
    private static void out(String msg) {
        System.out.print(msg + " ");            
    }
    
    
    /**
     * Soitetaan nuotteja omassa säikeessään toimivalla soittimella.
     */
    @SuppressWarnings("unused")
    private static void concurrentSample() {
        ThreadedMidiPlayer css = new ThreadedMidiPlayer();
        css.setVerbose(true);
        // begin() must come before play(); the notes are played in the player's own thread, so
        // these calls return at once.
        css.begin();
        css.play("CEG-EBbC-AC#E", 0.25, 5);
        css.play("-EBbC-");
        try {
            // Keeps main alive long enough for the queued notes to sound before end() stops the
            // player thread.
            Thread.sleep(2500); // Thread.sleep() -kutsu on estollinen.
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Stops the player thread; without it the program may not exit.
        css.end();
    }
    

    /**
     * Soitellaan nuottimerkkijonoja käyttäjän syötteen mukaan. 
     */
    @SuppressWarnings("unused")
    private static void keyboardSample() {
        MidiPlayer ss = new MidiPlayer( true);
        ss.setVerbose(true);
        ss.setInstrument(1);
        
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String line = "";
        try {
            // readLine() returns null at end of input, which ends the loop; each line is played as
            // one note string.
            while ( (line = br.readLine()) != null) 
                ss.play( line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Avaa ascii-tiedoston testSong.asc ja soittaa sen.
     */
    private static void ascFileSample() {
        MidiPlayer ss = new MidiPlayer();
        ss.setVerbose(true);
        ss.setInstrument(1);
        ss.playAsciiFile( "testSong.asc");
    }

    
    /**
     * Soitetaan nuottimerkkijonoja asynkronisesti puskuroidulla soittimella
     * ja pysäytetään soitto kymmenen sekunnin kuluttua.
     */
    @SuppressWarnings("unused")
    private static void asyncSample() {
        // Notes are only buffered here; playback starts at runAsync().
        BufferedMidiPlayer ss = new BufferedMidiPlayer();
        ss.setVerbose(true);
        ss.setInstrument(1);
        
        ss.play( "BbADEFG");
        ss.playSingleNote( "C", 1.0, 5);
        ss.play( "C#C", 5.0);
        ss.play( "GBb");
        ss.play( "C", 5.0);
        ss.play( "E", 5.0);
        ss.playSingleNote( "G");
        ss.playSingleNote( "Bb", 1.0);
        ss.play("Bb");
        ss.play("CC#CC#C", 5.0);
        ss.play("BG");
        ss.playSingleNote( "Bb", 1.0);
        ss.play("Bb");
        ss.play("C", 5.0);
        ss.play( "BBbAG#GF#");
        ss.playSingleNote( "F", 1.0);
        // Returns at once and plays in the background, so the calls after it run while the music
        // plays.
        ss.runAsync(); // Asynkronista soittoa. 
        // Voin tehdä tässä välissä muutakin...
        System.out.println("Asynkronista soittoa! Odotetaan kymmenen sekuntia...");
        try {
            Thread.sleep(10000); // Thread.sleep() -kutsu on estollinen.
            // Cuts playback after ten seconds even if the buffer still has notes left.
            ss.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
