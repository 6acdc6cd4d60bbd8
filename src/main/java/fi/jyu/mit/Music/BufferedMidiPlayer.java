package fi.jyu.mit.Music;

import java.util.LinkedList;
import java.util.List;

/**
 *   Yksinkertainen puskuroiva MIDI-soitin.
 *   Tallettaa nuotit nuottibufferiin, joka soitetaan run()- tai
 *   runAsync()-metodilla.
 * 
 *   runAsync()-metodilla käynnistetyn soiton voi keskeyttää stop()-metodilla.
 * 
 *   @see MidiPlayer
 */
public class BufferedMidiPlayer extends MidiPlayer {

	private volatile boolean halt = true;
	
	/**
	 *   Onko soitin keskeytetty?
	 */
	protected boolean isHalt() {
		return halt;
	}
	private List<Note> noteBuffer = new LinkedList<Note>();

	
	/**
	 *   Hakee nuottibufferin.
	 */
	protected List<Note> getNoteBuffer() {
		return noteBuffer;
	}

	/**
	 *   Alustaa soittimen.
	 */
	public BufferedMidiPlayer() {
		super();
	}

	/**
	 *   Alustaa soittimen ja valitsee kanavan.
	 *   @param channel kanava, 0-15
	 */
	public BufferedMidiPlayer(int channel) {
		this();
		selectChannel(channel);
	}
	
	/**
	 *   Palauttaa noottibufferin sisällön, Note-olioina.
	 *   @return noottibufferin sisällön kopio
	 *   @see Note
	 */
	public List<Note> getCopyOfNotes() {
		List<Note> notes = new LinkedList<Note>();
		for (Note n : noteBuffer)
			notes.add(n);
		return notes;
	}
	
	/**
	 *   Palauttaa sisäisen noottibufferin (ei kopiota).
	 *   @see #getCopyOfNotes()
	 */
	public List<Note> getNotes() {
		return noteBuffer;
	}
	
	@Override
	public void midiSoundNote(int note, int length, int velocity) {
		noteBuffer.add(new Note(note, length, velocity));
	}
	
	@Override
	protected void rest(int barLength) {
		// Negative rests are dropped; a zero-length rest is kept.
		if (barLength < 0) return;
		noteBuffer.add(new Note.Delay(barLength));
	}

	/**
	 *   Soittaa nuottibufferin sisällön ja palaa, kun kaikki nuotit on soitettu.
	 *   Soitetut nuotit poistetaan bufferista.
	 */
	public void run() {
		while (!noteBuffer.isEmpty()) {
			// Each played note is removed, so the buffer is empty when run() returns.
			Note n = noteBuffer.remove(0);
			try {
				if (n.isDelay()) {
					Thread.sleep(n.getLength());
					message("Tauko         " + n.message());
				} else {
					channels[currentChannel].noteOn(n.getNote(), n.getVelocity());
					message("Soitin nuotin " + n.message());
					Thread.sleep(n.getLength());
					channels[currentChannel].noteOff(n.getNote());
				}
			} catch (InterruptedException e) {
				// An interrupted sleep still releases the key so the note does not hang; playback
				// then goes on with the next note.
				if (!n.isDelay())
					channels[currentChannel].noteOff(n.getNote());
			}
		}
	}
	
	/**  
	 *  Säie-luokka soittamista varten.<br>
	 *  @see #runAsync()
	 */
	protected class SoundSystemThread extends Thread {
		/*
		 *   Soittaa nuottibufferin kopion sisällön, kunnes se loppuu
		 *   tai soitto keskeytetään.
		 */
		@Override
		public void run() {
			boolean halted = false;
			// Plays from a copy, so the buffer keeps its notes and can be played again; run()
			// instead empties it.
			List<Note> localBuffer = new LinkedList<Note>(getNoteBuffer());
			while (!localBuffer.isEmpty()) {
				// The flag is checked only between notes, so stop() lets the current note or rest
				// finish.
				if (isHalt()) { halted = true; break; }
				Note n = localBuffer.remove(0);
				try {
					if (n.isDelay()) {
						Thread.sleep(n.getLength());
						message(currentChannel + " Tauko         " + n.message());
					} else {
						channels[currentChannel].noteOn(n.getNote(), n.getVelocity());
						message(currentChannel + " Soitin nuotin " + n.message());
						Thread.sleep(n.getLength());
						channels[currentChannel].noteOff(n.getNote());
					}
				} catch (InterruptedException e) {
					if (!n.isDelay())
						channels[currentChannel].noteOff(n.getNote());
				}
			}
			if (halted) message("Soitto keskeytettiin!");
			else message("Soitto päättynyt!");
		}
	}

	/**
	 *  Käynnistää nuottien soiton erillisessä säikeessä.
	 *  Metodi palaa välittömästi.
	 *  
	 * @see #run()
	 * @see #stop()
	 */
	public void runAsync() {
		SoundSystemThread sst = new SoundSystemThread();
		// Cleared before start, otherwise an earlier stop() would make the new thread end before
		// its first note.
		halt = false;
		sst.start();
	}

	/* 
	 *   Keskeyttää runAsync()-metodilla käynnistetyn soiton asettamalla
	 *   halt-lipun. Soittava säie huomaa lipun ennen seuraavaa nuottia.
	 *   
	 *   @see #runAsync
	 */
	public void stop() {
		halt = true;
	}
}
