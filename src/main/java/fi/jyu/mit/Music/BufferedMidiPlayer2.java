package fi.jyu.mit.Music;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 *  Puskuroiva MIDI-soittin, jossa on useita rinnakkaisia puskureita (tracks).
 *  <p>
 *  Soittaa puskurit MIDI:n Sequencerilla.
 */
public class BufferedMidiPlayer2 extends MidiPlayer {

	private List<NoteTrack> tracks;
	private Sequencer sequencer = null;
	
	/**
	 *   Alustaa soittimen.
	 */
	public BufferedMidiPlayer2() {
		tracks = new ArrayList<NoteTrack>();
		tracks.add(new NoteTrack());
	}

	/**
	 *   Alustaa soittimen ja valitsee kanavan.
	 *   @param channel kanava, 0-15
	 */
	public BufferedMidiPlayer2(int channel) {
		this();
		selectChannel(channel);
	}
	
	/**
	 *   Palauttaa annetun puskurin sisällön, Note-olioina.
	 *   @param index minkä puskurin sisältö, 0...15
	 *   @return noottibufferin sisällön kopio
	 *   @see Note
	 */
	public List<Note> getCopyOfNotes(int index) {
		return getTrack(index).getCopyOfNotes();
	}

	/**
	 *   Palauttaa annetun puskurin sisäisen nuottilistan (ei kopiota).
	 *   @see #getCopyOfNotes(int)
	 */
	public List<Note> getNotes(int index) {
		return getTrack(index).getNotes();
	}

	@Override
	public void midiSoundNote(int note, int length, int velocity) {
		// Single notes and rests always go to buffer 0.
		tracks.get(0).add(new Note(note, length, velocity));
	}

	@Override
	protected void rest(int barLength) {
		tracks.get(0).add(new Note.Delay(barLength));
	}

	/**
	 *   Koostaa puskureista MIDI-sekvenssin ja käynnistää sen soiton.
	 *   Metodi palaa välittömästi. Puskurit tyhjenevät koostettaessa.
	 */
	public void runAsync() {
		long mul = 1;
		try {
			// 480 ticks per quarter note and mul = 1, so note lengths become ticks directly. At
			// the MIDI default of 120 beats per minute a quarter lasts 500 ms, making one tick
			// about 1.04 ms; a length of 480 sounds for half a second.
			Sequence song = new Sequence(Sequence.PPQ, 480);
			// All buffers go into one MIDI track and are told apart only by channel.
			Track t = song.createTrack();
			for (int i = 0; i < tracks.size(); i++ ) {
				NoteTrack nt = tracks.get(i);
				// Null slots come from getTrack() padding the list and are skipped.
				if (nt == null) continue;
				if (nt.isMuted()) continue;
				// Each buffer starts at its own offset, counted in ticks.
				long time = nt.getStartTime()*mul;
				
				ShortMessage prg = new ShortMessage();
				// The buffer index is also the MIDI channel, so only indexes 0–15 work, and
				// instruments are numbered from 1 (instrument 1 is program 0). Invalid data here
				// is caught by the outer catch and ends the whole build.
				prg.setMessage(ShortMessage.PROGRAM_CHANGE, i, nt.getInstrument()-1, 0);
				t.add(new MidiEvent(prg, time));
				
				// Notes are consumed, so a second runAsync() without new notes adds only program
				// changes.
				while (!nt.isEmpty()) {
					Note n = nt.remove(0);
					if (n.isDelay()) {
						time += n.getLength()*mul;
						message("Tauko         " + n.message());
						continue;
					}
					try {
						ShortMessage mOn = new ShortMessage();
						mOn.setMessage(ShortMessage.NOTE_ON, i, n.getNote(), n.getVelocity());
						t.add(new MidiEvent(mOn, time));
						message("Soitin nuotin " + n.message());
						time += n.getLength()*mul;
						ShortMessage mOff = new ShortMessage();
						mOff.setMessage(ShortMessage.NOTE_OFF, i, n.getNote(), n.getVelocity());
						t.add(new MidiEvent(mOff, time));
					} catch (InvalidMidiDataException ex) {
						// virheellinen nuotti ohitetaan, mutta sen aika kuluu
						time += n.getLength()*mul;
					}
				}
			}

			// stop() closes this sequencer and clears the field; an earlier one is stopped first.
			stop();
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
			sequencer.setSequence(song);

			if (isVerbose()) printSequence(song);
			
			sequencer.start();

		} catch (InvalidMidiDataException e) {
			error("Virhe luettaessa MIDI-dataa! Annoithan MIDI-tiedoston? (.mid)");
		} catch (MidiUnavailableException e) {
			error("MIDI-soitinta ei voida alustaa.");
		}
	}
	
	public void stop() {
		if (sequencer != null && sequencer.isRunning())
			sequencer.stop();
		if (sequencer != null)
			sequencer.close();
		sequencer = null;
	}

	public void run() {
		runAsync();
		// Polls every 200 ms and ignores interrupts, so the wait ends only when the sequence stops
		// running or the sequencer field is cleared.
		while (sequencer != null && sequencer.isRunning()) {
			try {
				Thread.sleep(200);
			} catch ( InterruptedException ex ) {
			}
		}
		stop();
	}	

	@Override
	public void setInstrument(int instrument) {
		setInstrument(0, instrument);
	}

	/**
	 *   Asettaa annetun puskurin soittimen.
	 *   
	 *   @param index minkä puskurin soitin, 0...15
	 *   @param instrument soittimen numero
	 *   @see MidiPlayer#setInstrument(int)
	 */
	@Override
	public void setInstrument(int index, int instrument) {
		// Also changes the base player's instrument, whatever the index.
		super.setInstrument(instrument);
		getTrack(index).setInstrument(instrument);
	}
	
	/**
	 *   Hakee annetun indeksin puskurin ja luo sen tarvittaessa.
	 *   Negatiivisella indeksillä palautetaan ensimmäinen puskuri.
	 */
	public NoteTrack getTrack(int index) {
		if (index < 0) return tracks.get(0);
		if (index < tracks.size()) {
			NoteTrack nt = tracks.get(index);
			if (nt != null) return nt;
			nt = new NoteTrack();
			tracks.set(index, nt);
			return nt;
		}
		// Pads with nulls up to index; for example size 1 and index 3 adds three nulls, then slot
		// 3 gets a new buffer.
		while (index >= tracks.size())
			tracks.add(null);
		NoteTrack nt = new NoteTrack();
		tracks.set(index, nt);
		return nt;
	}
	
	/**
	 *   Pistää listan nuotteja soitettavaksi parametrin määräämään puskuriin.
	 *   @param notes lista nuotteja
	 *   @param index mihin puskuriin, 0...15
	 *   @see #play(List) play
	 */
	public void play(int index, List<Note> notes) {
		for (Note n : notes)
			getTrack(index).add(n);
	}
	
	/**
	 *   Pistää listan nuotteja soitettavaksi ensimmäiseen puskuriin.
	 *   @param notes lista nuotteja
	 *   @see #play(int, List) play
	 */
	@Override
	public void play(List<Note> notes) {
		play(0, notes);
	}
	
	/**
	 *   Lisää annetun melodian parametrin määräämään puskuriin.
	 *   @param index minkä puskurin, 0...15
	 *   @param sequence melodian merkkijono
	 *   @param length nuottien peruspituus, esim 0.25 on neljäsosanuotti
	 *   @param octave perusoktaavi
	 *   @param velocity miten kovaa soitetaan, 0...127
	 *   @see #play(int, List) play
	 *   @see #play(List) play
	 */
	public void play(int index, String sequence, double length, int octave, int velocity) {
		play(index, getNotes(sequence, length, octave, velocity));
	}
	
		
	/**
	 *   Lisää annetun melodian parametrin määräämään puskuriin.
	 *   @param index minkä puskurin, 0...15
	 *   @param sequence melodian merkkijono
	 *   @param length nuottien peruspituus, esim 0.25 on neljäsosanuotti
	 *   @param octave perusoktaavi
	 *   Voimakkuutena käytetään {@link MidiPlayer#getVelocity()}-arvoa.
	 *   @see #play(int, String, double, int, int) play
	 *   @see #play(int, List) play
	 *   @see #play(List) play
	 */
	public void play(int index, String sequence, double length, int octave) {
		play(index, sequence, length, octave, getVelocity());
	}
	
	/**
	 *   Lisää annetun melodian parametrin määräämään puskuriin oktaavilla 4.
	 *   @param index minkä puskurin, 0...15
	 *   @param sequence melodian merkkijono
	 *   @param length nuottien peruspituus, esim 0.25 on neljäsosanuotti
	 *   Voimakkuutena käytetään {@link MidiPlayer#getVelocity()}-arvoa.
	 *   @see #play(int, String, double, int, int) play
	 *   @see #play(int, List) play
	 *   @see #play(List) play
	 */
	public void play(int index, String sequence, double length) {
		play(index, sequence, length, DEFOCTAVE, getVelocity());
	}

	/**
	 *   Lisää annetun melodian parametrin määräämään puskuriin
	 *   peruspituudella 0.25 ja oktaavilla 4.
	 *   @param index minkä puskurin, 0...15
	 *   @param sequence melodian merkkijono
	 *   Voimakkuutena käytetään {@link MidiPlayer#getVelocity()}-arvoa.
	 *   @see #play(int, String, double, int, int) play
	 *   @see #play(int, List) play
	 *   @see #play(List) play
	 */
	public void play(int index, String sequence) {
		play(index, sequence, NoteDuration.QUARTER.length(), DEFOCTAVE, getVelocity());
	}
	
	/**
	 *   Mykistää tai avaa äänen annetun soittopuskurin soitolle.
	 *   @param index missä soittokanavassa on kysymyksessä
	 *   @param muted mykistetäänkö vai ei
	 */
	public void mute(int index, boolean muted) {
		getTrack(index).mute(muted);
	}
	
	/**
	 *   Kertoo onko annettu puskuri mykistetty vai ei.
	 *   @param index missä soittopuskurissa on kyse 0...15
	 *   @return onko mykistetty
	 */
	public boolean isMuted(int index) {
		return getTrack(index).isMuted();
	}

	/**
	 *   Palauttaa puskurin nykyisen soittoajan.
	 *   @param index minkä puskurin, 0...15
	 *   @return nykyinen soittoaika
	 */
	public int getCurrentTime(int index) {
		return getTrack(index).getCurrentTime();
	}
	
	/**
	 *   Asettaa ajan, milloin puskurin soitto aloitetaan.
	 *   @param index missä puskurissa on kyse 0...15
	 *   @param startTime soiton aloitusaika
	 */
	public void setStartTime(int index, int startTime) {
		getTrack(index).setStartTime(startTime);	
	}
			
	/**
	 *   Tahdistaa kaksi puskuria lisäämällä jäljessä olevaan taukoa,
	 *   niin että molempien soittoaika on sama.
	 *   @param dest ensimmäinen puskuri, 0...15
	 *   @param source toinen puskuri, 0...15
	 */
	public void sync(int dest, int source) {
		// Example: source at 1000 and dest at 600 add a 400 rest to dest; equal times add nothing.
		int sourceTime = getCurrentTime(source);
		int destTime = getCurrentTime(dest);
		int dt = sourceTime - destTime;
		if (dt > 0)
			getTrack(dest).add(new Note.Delay(dt));
		if (dt < 0)
			getTrack(source).add(new Note.Delay(-dt));
	}
		
}
