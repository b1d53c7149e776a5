import org.eclipse.swt.graphics.GC;

/**
 * A cell of the 9x9 board, numbered left to right from the top.
 */
class squr9 extends squr {

	public squr9(final int lnumber, final GC gc_) {
		// Nine squares of 36 pixels make 324, close to the 8 x 40 = 320 of the 8x8 board.
		super(lnumber, gc_, 9, 36, 20, 18);
	}
}
