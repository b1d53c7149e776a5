import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * A cell of the 8x8 board, numbered left to right from the top.
 */
class squr extends cell {
	protected int line;

	public squr(final int lnumber, final GC gc_) {
		this(lnumber, gc_, 8, 40, 22, 20);
	}

	/**
	 * A board of lline x lline squares of lsize pixels, its upper left corner at offsetx, offsety.
	 */
	protected squr(final int lnumber, final GC gc_, final int lline, final int lsize,
			final int offsetx, final int offsety) {
		super(gc_);

		number = lnumber;
		line = lline;
		// Columns run left to right and rows top to bottom; on the 8x8 board cell 10 is column 2,
		// row 1, so its corner is at 22 + 80 = 102, 20 + 40 = 60.
		final int lx = offsetx + lsize * (lnumber % lline);
		final int ly = offsety + lsize * (lnumber / lline);
		// The four corners run clockwise from the upper left.
		pt = new int[] {lx, ly, lx + lsize, ly, lx + lsize, ly + lsize, lx, ly + lsize};

		reg.add(pt);

		// The 30x30 piece image sits in the middle of the square.
		pi = new Point(lx + (lsize - 30) / 2, ly + (lsize - 30) / 2);
	}

	/**
	 * 1 for the eight cells around, 2 for the ring around those, 0 otherwise.
	 */
	@Override
	public int hamming(final cell lcell) {
		// Taking column and row apart means cells 7 and 8, consecutive in number, lie 7 columns
		// apart, so their result is 0.
		final int d = Math.max(Math.abs(number % line - lcell.number % line),
				Math.abs(number / line - lcell.number / line));
		return d < 3 ? d : 0;
	}
}
