/*
 * Checks the ring distances that hamming gives on the 8x8, 9x9 and hexagon boards, then marking,
 * moving, converting, undoing and clearing on a 9x9 board. Every cell is built with a null GC.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;
import java.util.function.IntFunction;

import org.junit.jupiter.api.Test;

class cell_test {
	static int[] steps(IntFunction<cell> make, int from, int... to) {
		// Builds new cells for from and for each target, and returns the hamming value for each
		// pair.
		return Arrays.stream(to).map(i -> make.apply(from).hamming(make.apply(i))).toArray();
	}

	@Test
	void squr_steps_reach_two_rings_and_stop_at_the_row_ends() {
		// From cell 9 (row 1, column 1): 0 and 18 are one step away, 27 and 11 two, and 36 three,
		// which gives 0; 15 and 7 are six columns away.
		assertArrayEquals(new int[] {0, 1, 1, 2, 2, 0, 0, 0}, steps(i -> new squr(i, null), 9, 9, 0, 18, 27, 11, 36, 15, 7));
		// Cell 8 is at row 1, column 0, seven columns from 7, so the rows do not wrap and the
		// result is 0.
		assertArrayEquals(new int[] {0, 0, 1}, steps(i -> new squr(i, null), 7, 8, 16, 15));
	}

	@Test
	void squr9_steps_reach_two_rings_and_stop_at_the_row_ends() {
		assertArrayEquals(new int[] {0, 1, 1, 2, 2, 0, 0}, steps(i -> new squr9(i, null), 10, 10, 0, 20, 30, 12, 40, 13));
		assertArrayEquals(new int[] {0, 0, 1}, steps(i -> new squr9(i, null), 8, 9, 18, 17));
	}

	@Test
	void hexa_steps_reach_two_rings_and_stop_at_the_row_ends() {
		assertArrayEquals(new int[] {0, 1, 1, 2, 2, 0, 0, 0}, steps(i -> new hexa(i, null), 0, 0, 1, 6, 2, 13, 3, 14, 30));
		assertArrayEquals(new int[] {0, 0, 1}, steps(i -> new hexa(i, null), 4, 5, 11, 10));
	}

	static int[] states(cell[] c, int... at) {
		return Arrays.stream(at).map(i -> c[i].get_state()).toArray();
	}

	/** A move as the board window makes it: save, set the target, convert, and empty a jump's start. */
	static void move(cell[] c, int pre, int pos) {
		for (cell k : c) k.reserve();
		c[pos].set_state(c[pre].get_state());
		for (cell k : c) c[pos].replace(k, c[pre].get_state());
		c[pos].clear(c[pre]);
	}

	@Test
	void marks_moves_conversions_and_their_undoing() {
		cell[] c = new cell[81];
		for (int i = 0; i < 81; i++) c[i] = new squr9(i, null);
		c[0].set_state(cell.BLU);
		c[11].set_state(cell.RED);
		c[28].set_state(cell.RED);
		for (cell k : c) c[0].hamming_check(k);
		// The first ring around c[0] becomes 4 and its empty second ring 5; c[11] keeps its 1, and
		// c[30], three rows down, stays empty (6).
		assertArrayEquals(new int[] {0, 4, 4, 5, 1, 5, 6}, states(c, 0, 1, 10, 2, 11, 20, 30));

		move(c, 0, 10);
		// A one-step move keeps c[0], converts the neighbour c[11] to 0, leaves c[28] two steps
		// away alone, and clears the marks.
		assertArrayEquals(new int[] {0, 6, 0, 0, 1, 6}, states(c, 0, 1, 10, 11, 28, 20));
		for (cell k : c) k.recover();
		// recover restores the board saved by reserve, without the marks.
		assertArrayEquals(new int[] {0, 6, 6, 1}, states(c, 0, 1, 10, 11));

		move(c, 0, 20);
		// A two-step move empties c[0] and converts c[11] and c[28], both neighbours of c[20].
		assertArrayEquals(new int[] {6, 0, 0, 0}, states(c, 0, 20, 11, 28));

		for (cell k : c) c[20].hamming_check(k);
		for (cell k : c) k.clean();
		// clean turns the marks that c[20] made back into empty cells.
		assertArrayEquals(new int[] {6, 0, 6, 6}, states(c, 0, 20, 10, 40));
	}
}
