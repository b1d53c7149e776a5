import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class effect implements Runnable {
	AudioInputStream ais;
	SourceDataLine line;
	AudioFormat fmt;
	static final int WAVSIZE = 100; 
	static final int BUFSIZE = 600;
	byte[][] wav;
	Thread t = null;
	int size;

	/**
	 * Buffers at most BUFSIZE chunks of WAVSIZE bytes, which is 60000 bytes. If loading fails,
	 * size stays 0 and nothing is written.
	 */
	public effect(final ClassLoader cl, final String path) {
		try {
			ais = AudioSystem.getAudioInputStream(cl.getResourceAsStream(path));
			fmt = ais.getFormat();
			wav = new byte[BUFSIZE][];
			int i = 0;
			for (; i < BUFSIZE; i++) {
				wav[i] = new byte[WAVSIZE];
				if (ais.read(wav[i]) <= 0) {//EOF
					size = i;
					break;
				}
			}
			if (i == BUFSIZE) size = BUFSIZE;
		} catch (Exception e) {
		}
	}

	public void dispose() {
		t = null;
	}

	/**
	 * Each call opens a fresh line, which run closes after draining.
	 */
	public void play() {
		try {
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(
					SourceDataLine.class, fmt));
			line.open(fmt);
			line.start();
			t = null;
			(t = new Thread(this)).start();
		} catch (Exception e) {
		}
	}

	public void run() {
		try {
			for (int i = 0; i < size; i++) line.write(wav[i], 0, WAVSIZE);
		} catch (Exception e) {
		} finally {
			line.drain();
			line.close();
		}
	}
}
