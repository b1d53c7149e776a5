/*
 * Reads a sound resource into memory as chunks when it is constructed. Each play() then replays
 * those chunks on a new thread, through a SourceDataLine opened in the stream's own format.
 */
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class effect implements Runnable {
	AudioInputStream ais;
	AudioFormat fmt;
	static final int WAVSIZE = 100; 
	static final int BUFSIZE = 600;
	byte[][] wav;
	Thread t = null;
	int size;

	public effect(final ClassLoader cl, final String path) {
		try {
			ais = AudioSystem.getAudioInputStream(cl.getResourceAsStream(path));
			fmt = ais.getFormat();
			wav = new byte[BUFSIZE][];
			int i = 0;
			// Reads at most 600 chunks of 100 bytes, so only the first 60000 bytes are kept. A
			// short read is trimmed so run() writes only the bytes read. For a 250-byte stream the
			// chunks are 100, 100 and 50 bytes, the fourth read returns -1, and size is 3.
			for (; i < BUFSIZE; i++) {
				wav[i] = new byte[WAVSIZE];
				int n = ais.read(wav[i]);
				if (n <= 0) {//EOF
					size = i;
					break;
				}
				if (n < WAVSIZE) wav[i] = Arrays.copyOf(wav[i], n);
			}
			// The loop ends without a break only when every chunk was filled.
			if (i == BUFSIZE) size = BUFSIZE;
			ais.close();
		} catch (Exception e) {
		}
	}

	public void dispose() {
		t = null;
	}

	/**
	 * Each call starts a thread that opens its own line, and closes it after draining.
	 */
	public void play() {
		try {
			t = null;
			(t = new Thread(this)).start();
		} catch (Exception e) {
		}
	}

	public void run() {
		SourceDataLine line = null;
		try {
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(
					SourceDataLine.class, fmt));
			line.open(fmt);
			line.start();
			for (int i = 0; i < size; i++) line.write(wav[i], 0, wav[i].length);
		} catch (Exception e) {
		} finally {
			// Drained before closing so the audio already written finishes playing.
			if (line != null) {
				line.drain();
				line.close();
			}
		}
	}
}
