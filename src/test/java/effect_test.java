/*
 * Loads each name in outbreak.wav from sounds/ on the class path, checks its format and size, and
 * plays it.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class effect_test {
	@Test
	void every_sound_is_read_from_the_class_folder() {
		for (String wav : outbreak.wav) {
			effect e = new effect(getClass().getClassLoader(), "sounds/" + wav);
			assertTrue(e.fmt != null && e.size > 0, wav);
			e.play();
		}
	}
}
