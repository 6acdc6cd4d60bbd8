package fi.jyu.mit.Music;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

/**
 * Yksinkertainen musiikkisoitin, perustuu J2SE:n MIDI-toimintoihin.
 */
public class MidiPlayer implements BasicMidiPlayer {
    /**
     * Nuotin voimakkuuden oletusarvo (0 ... 127).
     * @see #setVelocity(int)
     */
    public static final int DEFVELOCITY = 64;
    /**
     * Oktaavin oletusarvo (0 ... 8).
     * @see #setDefOctave(int)
     */
    public static final int DEFOCTAVE = 4;
    /**
     * Nuottien kestot kokonuotin osina
     */
    public enum NoteDuration {
        /** Kaksoiskokonuotti */
        DOUBLE(2),
        /** Kahdeksasosanuotti */
        EIGHTH(0.125),
        /** Puolinuotti */
        HALF(0.500),
        /** Neljäsosanuotti */
        QUARTER(0.250),
        /** 1/16 */
        SIXTEENTH(0.0625),
        /** 1/64 */
        SIXTYFOURTH(0.015625),
        /** 1/32 */
        THIRTYSECOND(0.03125),
        /** Kokonuotti */
        WHOLE(1.000);
        
        private final double length;
        
        private NoteDuration(double length) { this.length = length; }
        
        /** Nuotin pituus. */
        public double length() { return length; }
    }
    
    /**
     * Asteikon kaikki nuotit
     */
    public static final String[] ALLNOTES =
        { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "Bb", "B" };

    public static final String DELAYST = "-";
    
    
    /**
     * Perusnuotit paikoillaan asteikossa
     */
    public static final String basicNotes = "C D EF G A B";
    
    /**
     * Perusnuotit saksalaisittain (H) paikoillaan asteikossa
     */
    public static final String basicNotes2 = "C D EF G A H";

    /** Yhden iskun (neljäsosanuotin) kesto [ms]
     */
    private int beatLength = 500;
    
    private int velocity = DEFVELOCITY;
    private boolean verbose = false;

    private final String remoteSoundbankUrl =
        "http://java.sun.com/products/java-media/sound/soundbank-min.gm.zip";

    protected MidiChannel[] channels;
    protected int currentChannel = 0;
    protected Instrument[] instruments;
    private int instrument = 1;
    private int bpm = 120;
    private int defOctave = DEFOCTAVE;
    protected Synthesizer synth;

    /**
     * @return the defOctave
     */
    public int getDefOctave() {
        return defOctave;
    }

    /**
     * @param defOctave the defOctave to set
     */
    public void setDefOctave(int defOctave) {
        this.defOctave = defOctave;
    }

    /**
     * Luo ja alustaa nuottiensoittolaitteen.
     */
    public MidiPlayer() {
        init();
    }

    
    /** Aliluokkia varten 
     * @param init alustetaanko soitin heti
     */
    public MidiPlayer(boolean init) {
        if ( init ) init();
    }
    

    /**
     * Ottaa merkkijonosta nuotteja
     * @param sequence nuottijono
     * @param length nuotin oletuspituus
     * @param defaultOctave oletusoktaavi
     * @param velocity nuottien voimakkuus
     * @return lista nuoteista
     */
    public final List<Note> getNotes(String sequence, double length, int defaultOctave, int velocity ) {
        List<Note> notes = new ArrayList<Note>();
        Pattern p = Pattern.compile("(([-acdefghACDEFGBH])([#b]?)([0-8]?)([/*.][0-8.]*)?)");

        Matcher m = p.matcher(sequence);
        
        while(m.find()) {
            String note  = m.group(2);
            String pitchMove = m.group(3) != null ? m.group(3) : "";
            int    octave = ! m.group(4).isEmpty() ? Integer.parseInt(m.group(4)) : defaultOctave;
            double factor = 1.0;
            String sf = m.group(5);
            char cf = 0;
            if(sf != null && sf.length() > 0) cf = sf.charAt(0);
            
            if(cf == '/' && sf!= null) { // '/2', '/4' jne. jakaa keston
                factor = 0.5;   // pelkkä '/' puolittaa
                String smult = sf.substring(1);
                if(smult.length() > 0) factor = 1.0/Double.parseDouble(smult);
            } 
            
            if(cf == '*') { // '*2', '*3' jne. kertoo keston
                factor = 2.0;
                String smult = sf.substring(1);
                if(smult.length() > 0) factor = Double.parseDouble(smult);
            } 
            // piste nuotin perässä lisää kestoa puolella
            if(cf == '.') factor = 1.5;
            
            Note n = makeNote(note+pitchMove, length*factor, octave, velocity);
            
            notes.add(n);
        }
        
        return notes;
    }
    
    /** Alustaa syntetisaattorin, soittimet ja kanavat.
     */
    public void init() {
        Soundbank s = null;
        
        try {
            synth = MidiSystem.getSynthesizer();
            synth.open();
            
            if(verbose) System.out.println("Ladattiin syntetisaattori " + synth);
            
            s = synth.getDefaultSoundbank();
            
            if( s == null) {
                synth.close();
                // Haetaan äänipankki, jos sitä ei ole
                downloadSoundbank(remoteSoundbankUrl);
                synth.open();
                s = synth.getDefaultSoundbank();

                if( s == null) {
                    error("Lataaminen epäonnistui tai äänipankkitiedosto on epäkelpo. "
                            + "Ks. https://docs.example/music");
                }
            }
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
            synth = null; // checkSynth ilmoittaa virheen, kun soitinta tarvitaan
            return;
        }
        
        if( s != null) {
            instruments = s.getInstruments();
        }
        
        if ( instruments == null) {
            error("Instrumenttien lataamisessa tapahtui virhe.");
        }
        
        synth.loadInstrument(instruments[1]);
        
        channels = synth.getChannels();
        
        selectChannel(1);
    }

    /**
     * Lataa äänipankin zip-tiedostona, ellei sitä ole jo, ja purkaa siitä .gm-tiedostot.
     * @param remote osoite, josta äänipankki haetaan
     */
    private void downloadSoundbank(String remote) {

      HttpURLConnection source=null;
      BufferedOutputStream bos=null;
      BufferedInputStream bis=null;
      int bytesRead;
      String response;
      int fileSize;
      String zipFileName = "soundbank-min.gm.zip";
      ZipFile pkg = null;

      try {
          File z = new File(zipFileName);
          if( !z.exists()) {
              URL url = new URL(remote);

              source = (HttpURLConnection) url.openConnection();
              source.connect();
              System.out.print("Haetaan äänipankki osoitteesta " + remote + " ... ");

              response = "HTTP " + source.getResponseCode()+" "+source.getResponseMessage();

              if (source.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.err.println(response);
                error("Äänipankkitiedoston latauksessa tapahtui virhe. Ks. https://docs.example/music");
            }
            System.out.println(response);

            bis=new BufferedInputStream(source.getInputStream());
            bos=new BufferedOutputStream(new FileOutputStream(zipFileName));
            int count=0;
            byte[] buf = new byte[8192];
            fileSize = source.getContentLength();
            System.out.print("Ladataan " + zipFileName + " (" + fileSize/1000 + " kB) ... ");
            while ((bytesRead = bis.read(buf)) > 0) {
              count += bytesRead;
              bos.write(buf, 0, bytesRead);
            }
            System.out.println(count/1000+" kB ladattu");

            bis.close();
            bos.close();
            source.disconnect();
            source = null; // ladattu kokonaan
            }

            // unzip file
            try {
                pkg = new ZipFile(new File(zipFileName));

                for(Enumeration<? extends ZipEntry> entries = pkg.entries(); entries.hasMoreElements(); ) {
                    ZipEntry ze = entries.nextElement();
                    if(ze.isDirectory() || ! ze.getName().endsWith(".gm")) continue;  // vain .gm-tiedostot
                    File gm = new File(ze.getName());
                    if(!gm.getCanonicalFile().toPath().startsWith(new File("").getCanonicalFile().toPath())) continue; // vain työhakemistoon

                    System.out.println("Puretaan äänipankki " + ze.getName());
                    try (BufferedOutputStream out = new BufferedOutputStream(
                                                   new FileOutputStream(gm));
                         BufferedInputStream  in  = new BufferedInputStream(pkg.getInputStream(ze))) {

                        int data;
                        while((data = in.read()) != -1)
                            out.write(data);
                    }
                }

            } catch(ZipException ze) {
                System.err.println("Virhe avattaessa zip-tiedostoa: " + ze.getMessage());
            } 
            finally {
                if ( pkg != null) pkg.close();
            }
      }
      catch (MalformedURLException mue) {
        error("Virheellinen URL");
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
        if (source != null) { // lataus jäi kesken: suljetaan virrat ja poistetaan vajaa zip-tiedosto
            try { if (bos != null) bos.close(); if (bis != null) bis.close(); } catch (IOException e) { /* jo virhetilassa */ }
            source.disconnect();
            new File(zipFileName).delete();
        }
      }
    }

    /**
     * Nuotin muotoileminen Note-olioksi
     * @param note Nuotti merkkijonona ("C#", "D", "D#", "E", "F", "F#", "G", "G#" ...)
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Nuotin oktaavi (0..8)
     * @param velocity Nuotin voimakkuus (0..127)
     * @return muotoiltu nuotti
     */
    public final Note makeNote(String note, double length, int octave, int velocity ) {
        int noteLength = (int)(beatLength * 4 * length);
        int base = 24;
        
        if(octave < 0 || note.length() < 1 || DELAYST.indexOf(note.charAt(0)) >= 0) {
            return new Note.Delay(noteLength);
        }
        
        char noteChar = Character.toUpperCase(note.charAt(0));
        char pitchMove = 0; // '#', 'b' or 0x00
        if(note.length() > 1) pitchMove = note.charAt(1);
        int noteIndex = basicNotes.indexOf(noteChar);
        if(noteIndex < 0 ) noteIndex = basicNotes2.indexOf(noteChar); // Common German style 'H'
        if(noteIndex < 0 ) {
            error("Virheellinen nuotti: " + note);
            return null;
        }
        
        if(octave < 0 || octave > 8) {
            error("Virheellinen oktaavi: " + octave);
            return null;
        }
        
        if(length < NoteDuration.SIXTYFOURTH.length()) {
            error("Virheellinen nuotin kesto, " + length + " minimi: 0.015625 - 1");
            return null;
        }

        // map A -> Ais
        if(pitchMove == '#') noteIndex++;
        // map A -> As
        if(pitchMove == 'b') noteIndex--;
        
        int resultNote = 0;
        if(octave == 0) { // Special case, only a couple of notes
            if(noteIndex < 9) error("Virhe: nollaoktaavissa soivat vain A, Bb ja B, koitit: " + note);
            else resultNote = 21+(noteIndex-9);
        }
        else
            resultNote = base + ((octave-1)*12) + noteIndex;
        
        return new Note(resultNote, noteLength, velocity);
    }
    
    /**
     * Nuotin muotoileminen Note-olioksi käyttäen asetettua oletusvoimakkuutta
     * @param note Nuotti merkkijonona ("C#", "D", "D#", "E", "F", "F#", "G", "G#" ...)
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Nuotin oktaavi (0..8)
     * @return muotoiltu nuotti
     */
    public final Note makeNote(String note, double length, int octave) {
        return makeNote(note, length, octave, this.velocity);
    }
    
    /**
     * Soittaa nuotin: aloittaa sen, odottaa nuotin keston ja lopettaa sen.
     * @param note Nuotin MIDI-arvo
     * @param length Nuotin kesto [ms]
     * @param velocity Nuotin voimakkuus
     */
    public void midiSoundNote(int note, int length, int velocity) {
        checkSynth("midiSoundNote");
        
        try {
            channelOn(note, velocity);
            message("Soitin nuotin " + Note.message(note, length, velocity));
        
            Thread.sleep(length);
            
            channelOff(note);
        }
        catch(InterruptedException e) {
            channelOff(note);
        }
    }

    /**
     * Aloittaa nuotin, eli laittaa sen soimaan.
     * @param note Nuotin MIDI-arvo
     * @param length Nuotin kesto [ms]
     * @param velocity Nuotin voimakkuus
     */
    public void midiStartNote(int note, int length, int velocity) {
        checkSynth("midiStartNote");
        
        channelOn(note, velocity);
        message("Aloitin nuotin " + Note.message(note, length, velocity));
    }

    /**
     * Lopettaa nuotin.
     * @param note Nuotin MIDI-arvo
     * @param length Nuotin kesto [ms]
     * @param velocity Nuotin voimakkuus
     */
    public void midiEndNote(int note, int length, int velocity) {
        checkSynth("midiEndNote");
        message("Lopetin nuotin " + Note.message(note, length, velocity));
        channelOff(note);
    }

    /**
     * Soittaa nuottisarjan. Nuotin pituus on 0.25 ja
     * oktaavi oletusoktaavi (oletuksena 4).
     * @param sequence Nuottijono
     */
    @Override
    public void play(String sequence) {
        play(sequence, NoteDuration.QUARTER.length(), getDefOctave());
    }

    /**
     * Soittaa nuottisarjan oletusoktaavissa.
     * @param sequence Nuottijono
     * @param length Nuotin pituus kokonuotin osina
     */
    @Override
    public void play(String sequence, double length) {
        play(sequence, length, getDefOctave());
    }

    /**
     * Soittaa nuottisarjan oletusvoimakkuudella.
     * @param sequence Nuottijono
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     */
    @Override
    public void play(String sequence, double length, int octave) {
        play(sequence, length, octave, this.velocity);
    }
    
    /**
     * ks. play(String)
     * @see #play(String)
     */
    @Override
    public void play(String sequence, double length, int octave, int velocity ) {
        play(getNotes(sequence, length, octave, velocity));
    }
    
    /**
     * Soittaa listan nuotit. Negatiivinen nuotti on tauko.
     * @param notes soitettavat nuotit
     */
    @Override
    public void play(List<Note> notes) {
        for(Note n : notes)  {
            if(n.getNote() < 0) rest(n.getLength());
            else midiSoundNote(n.getNote(), n.getLength(), n.getVelocity());
        }
    }
    
    /**
     * Soittaa tekstitiedostoon kirjoitetut nuotit
     * @param filename tiedoston nimi
     */
    public void playAsciiFile(String filename) {
                
        try (Scanner sc = new Scanner(new File(filename))) {
            while (sc.hasNext()) {
                String notes = sc.next();
                play(notes);
            }
        }
        catch ( FileNotFoundException e ) {
            error("Tiedostoa " + filename + " ei löytynyt!");
        }
    }

    /**
     * Soittaa MIDI-tiedoston asynkronisesti
     * @param filename MIDI-tiedoston nimi
     * @return soiva sekvensseri tai null, jos soittaminen ei onnistunut
     */
    public Sequencer playMidiFileAsync(String filename) {
        try {
            Sequence song = MidiSystem.getSequence(new File(filename));
            Sequencer sequencer = MidiSystem.getSequencer();
            sequencer.open();
            sequencer.setSequence(song);
            
            if(this.isVerbose()) printSequence( song );

            sequencer.start();
            message("Soitetaan MIDI-tiedosto: " + filename);
            
            return sequencer;
        }
        catch (InvalidMidiDataException e) {
            error("Virhe luettaessa MIDI-dataa! Annoithan MIDI-tiedoston? (.mid)");
        }
        catch (IOException e) {
            error("Virhe avattaessa MIDI-tiedostoa: " + e.getMessage());
        }
        catch (MidiUnavailableException e) {
            error("MIDI-soitinta ei voida alustaa.");
        }

        return null;
    }

    /**
     * Soittaa MIDI-tiedoston loppuun saakka.
     * @param filename MIDI-tiedoston nimi
     */
    public void playMidiFile(String filename) {
        try (Sequencer sequencer = playMidiFileAsync(filename)) {
            if(sequencer != null) {
                while (sequencer.isRunning()) {
                    try {
                        Thread.sleep(200); 
                    }
                    catch (InterruptedException ignore) {
                    }
                }  // Wait for it to finish
            }
        }
    }

    /**
     * Muuttaa MIDI-viestin tekstimuotoon.
     * @param message MIDI-viesti
     * @return viesti tekstinä
     */
    private String messageToString(MidiMessage message) {
        if (!(message instanceof ShortMessage)) return message.toString();
        ShortMessage m = (ShortMessage)message;
        return String.format("Channel %d  command: %d data %d %d",  m.getChannel(), m.getCommand(), m.getData1(), m.getData2());
    }

    /**
     * Tulostaa MIDI-sekvenssin tekstimuodossa
     * @param song tulostettava sekvenssi
     */
    public void printSequence(Sequence song) {
        
        System.out.println(" length: " + song.getTickLength() + " ticks");
        System.out.println(" duration: " + song.getMicrosecondLength() + " micro seconds");
        System.out.println(" division type: " + song.getDivisionType() );
        System.out.println(" resolution type: " + song.getResolution() );
        Track[] tracks = song.getTracks(); 
        if(tracks == null) return;
        for (int i=0; i < tracks.length; i++) {
            System.out.println("Track " + i + ":");
            Track track = tracks[i];
            for (int j=0; j < track.size(); j++) {
                MidiEvent event = track.get(j);
                System.out.printf(" tick %8d, %s%n",
                               event.getTick(),
                               messageToString(event.getMessage()));
            }
        }
    }
    
    /**
     * Soittaa yhden nuotin.
     * 
     * @param note Nuotti merkkijonona
     */
    @Override
    public void playSingleNote(String note) {
        playPreciseNote(note, NoteDuration.QUARTER.length(), getDefOctave());
    }

    /**
     * Soittaa yhden nuotin.
     * 
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     * @see #play(String, double)
     */
    @Override
    public void playSingleNote(String note, double length) {
        playPreciseNote(note, length, getDefOctave());
    }

    /**
     * Soittaa yhden nuotin annetussa oktaavissa.
     * 
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     * @see #play(String, double, int)
     */
    @Override
    public void playSingleNote(String note, double length, int octave) {
        playPreciseNote(note, length, octave);
    }

    /**
     * Soittaa yhden nuotin annetussa oktaavissa ja voimakkuudella.
     * 
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi (0..8)
     * @param velocity Nuotin voimakkuus
     * @see #play(String, double, int, int)
     */
    @Override
    public void playSingleNote(String note, double length, int octave, int velocity) {
        playPreciseNote(note, length, octave, velocity);
    }

    /**
     * Pitää tauon.
     * 
     * @param barLength tauon kesto [ms]
     * @see #play(String)
     */
    protected void rest(int barLength) {
        if (barLength < 0) return;
        
        try {
            int restNote = -10000;
            int velocity = -10000;
            
            message("Soitin nuotin " + Note.message(restNote, barLength, velocity));
            Thread.sleep(barLength);
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * Valitsee soittokanavan.
     * @param channel kanavan numero, suurempi kuin 0 ja pienempi kuin kanavien määrä
     */
    public void selectChannel(int channel) {
        if (channel < channels.length && channel > 0) {
            currentChannel = channel;
            message("Valittiin kanava: " + channels[currentChannel]);
        }
        else {
            System.err.println("Virheellinen kanava, täytyy olla väliltä 1-16! Annoit: " + channel);
        }
    }

    /**
     * Asettaa nykyisen kanavan instrumentin.
     * @param instrument instrumentin numero, alkaen 1:stä
     */
    public void setInstrument(int instrument) {
        checkSynth("setInstrument");

        if (instrument < 1 || instruments.length < instrument) {
            error(String.format("Instrumentti oltava väliltä 1-%d, annoit: %d ", instruments.length, instrument));
            return;
        }
        
        message("Ladattiin soitin " + instruments[instrument - 1]);
        synth.loadInstrument(instruments[instrument - 1]);
        this.instrument = instrument;
        channels[currentChannel].programChange(instrument - 1);
    }

    /** 
     * @return valittu instrumentti
     */
    public int getInstrument() {
        return instrument;
    }

    /**
     * setInstrument that takes a default argument.
     * 
     * @param instrument   haluttu instrumentti
     * @param def instrumentti, jota käytetään, jos haluttu ei ole sallittu
     */
    public void setInstrument(int instrument, int def) {
        int i = instrument;
        if (i < 1 || instruments.length < i) {
            // Requested instrument wasn't found, use default instead.
            i = def;
        }
        setInstrument(i);
    }

    /**
     * Asettaa tempon (iskua minuutissa). Ei-positiivinen arvo ohitetaan.
     * @param bpm tempo
     */
    @Override
    public void setTempo(int bpm) {
        if(bpm > 0) {
            beatLength = 60000 / bpm;
            this.bpm = bpm;
        }
    }

    /**
     * @return tempo (iskua minuutissa)
     */
    public int getTempo() {
        return this.bpm;
    }

    /**
     * Asettaa oletusvoimakkuuden.
     * @param velocity Voimakkuus.
     */
    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }
    
    /**
     * @return oletusvoimakkuus
     */
    public int getVelocity() {
        return velocity;
    }
    
    /**
     * Asettaa, tulostetaanko soitosta viestejä.
     * @param set tulostetaanko viestit
     */
    public void setVerbose(boolean set) {
        verbose = set;
    }
    
    /**
     * Muotoilee ja soittaa yhden nuotin.
     * @param note Nuotti merkkijonona
     * @param length Nuotin pituus kokonuotin osina
     * @param octave Oktaavi
     * @param velocity Nuotin voimakkuus
     */
    private void playPreciseNote(String note, double length, int octave, int velocity) {
        
        Note n = makeNote(note, length, octave, velocity);
        
        midiSoundNote(n.getNote(), n.getLength(), n.getVelocity());
    }


    /**
     * Muotoilee ja soittaa yhden nuotin oletusvoimakkuudella.
     */
    private void playPreciseNote(String note, double length, int octave) {
        playPreciseNote(note, length, octave, this.velocity);
    }


    /**
     * Lopettaa nuotin nykyisellä kanavalla.
     * @param note Nuotin MIDI-arvo
     */
    protected void channelOff(int note) {
        channels[currentChannel].noteOff(note);
    }


    /**
     * Aloittaa nuotin nykyisellä kanavalla.
     * @param note Nuotin MIDI-arvo
     * @param velocity Nuotin voimakkuus
     */
    protected void channelOn(int note, int velocity) {
        channels[currentChannel].noteOn(note, velocity);
    }

    /**
     * Lopettaa ohjelman virheeseen, jos syntetisaattoria ei ole käynnistetty.
     * @param origin kutsujan nimi virheilmoitukseen
     */
    protected void checkSynth(String origin) {
        if (synth == null) error(origin + ": Syntetisaattori käynnistämättä!");
    }
    
    /**
     * Tulostaa virheilmoituksen ja lopettaa ohjelman
     * @param msg virheilmoitus
     */
    protected void error(String msg) {
        String callerName = Thread.currentThread().getStackTrace()[2].getMethodName();
        System.err.println("Virhe: " + callerName + ": " + msg);
        System.exit(1); 
    }

    /** 
     * @return iskun kesto [ms]
     */
    protected final int getBeatLength() {
        return beatLength;
    }

    /**
     * Tulostaa viestin, jos verbose on päällä
     * @param msg viesti
     */
    protected void message(String msg) {
        if (verbose) System.out.println(msg);
    }
    
    /**
     * Tulostaa syntetisaattorin instrumentit numeroineen.
     */
    public void printInstruments() {
        int n = 1;
        for (Instrument instr : instruments) {
            System.out.printf("%3d %s%n", n++, instr.getName());
        }
    }
    
    /**
     * Etsii instrumentin, jonka nimi vastaa säännöllistä lauseketta
     * @param regexp säännöllinen lauseke
     * @return instrumentin numero (alkaen 1:stä) tai -1, jos ei löydy
     */
    public int getInstrumentIndex(String regexp) {
        for (int i=0; i<instruments.length; i++) {
            Instrument inst = instruments[i];
            if(inst.getName().trim().matches(regexp)) 
                    return i+1;
        }
        return -1;
    }
    
    /**
     * Ilmoittaa, onko verbose päällä.
     * @return verbose
     */
    public boolean isVerbose() {
    	return verbose;
    }
}
