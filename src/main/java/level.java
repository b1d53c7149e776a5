/*
 * Loads the picture for a numbered level from a remote image address, and uses outbreak.unknown
 * when the download or decoding fails.
 */
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;

public class level {
	int level;
	Image img;

	public level(final int lnum) {
		level = lnum;
		try (InputStream is = new URL(
				"http://images.example/item/" + lnum + ".jpg").openStream()) {
			img = new Image(outbreak.display, is);
		} catch (Exception e) {
			img = outbreak.unknown;
		}
	}

	public int get_level() {
		return level;
	}

	public Image get_image() {
		return img;
	}
}
