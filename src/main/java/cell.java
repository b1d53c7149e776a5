/*
 * Abstract board cell whose state is one of four piece colours (BLU to ORG), one of two highlight
 * marks (HM1, HM2) or empty (NIL). Subclasses supply hamming(), the step distance from this cell
 * to another one, as 1, 2 or 0. The neighbour helpers use that distance to mark, recolour or empty
 * the other cell. reserve() and recover() save and restore a state with highlights dropped, and
 * paint() draws the cell on the shared GC.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;

abstract class cell {
	public static final int BLU = 0;
	public static final int RED = 1;
	public static final int GRE = 2;
	public static final int ORG = 3;
	public static final int HM1 = 4;
	public static final int HM2 = 5;
	public static final int NIL = 6;
	protected Region reg = new Region();
	protected int number;
	protected int state;
	protected int reserve;
	protected int[] pt;
	protected Point pi;
	protected GC gc;

	public cell(final GC gc_) {
		gc = gc_;
		state = NIL;
	}

	/**
	 * Only piece states (0 to 3) can match, so a highlighted or NIL cell never equals any value.
	 */
	public boolean equals(final int lstate) {
		if (state < HM1) return state == lstate; else return false;
	}

	public void set_state(final int lstate) {
		state = lstate;
	}

	public int get_state() {
		return state;
	}

	public void recover() {
		state = reserve;
	}

	/**
	 * A highlighted cell is reset to NIL before saving, so recover() never brings back a
	 * highlight.
	 */
	public void reserve() {
		if (ishamming()) state = NIL;
		reserve = state;
	}

	abstract int hamming(final cell lcell);

	public boolean ishamming() {
		return state == HM1 || state == HM2;
	}

	/**
	 * Acts only on a highlighted or NIL target. The target is reset to NIL and then marked HM1 or
	 * HM2 by its distance; at distance 0 it stays NIL, and pieces are left alone.
	 */
	public void hamming_check(final cell lcell) {
		if (lcell.state > ORG) {
			lcell.state = NIL;
			switch (hamming(lcell)) {
			case 1:
				lcell.state = HM1;
				break;
			case 2:
				lcell.state = HM2;
				break;
			}
		}
	}

	/**
	 * Recolours only a piece (state 0 to 3) one step away; empty or highlighted cells are skipped.
	 */
	public void replace(final cell lcell, final int lstate) {
		if (lcell.state < HM1) if (hamming(lcell) == 1) lcell.state = lstate;
	}

	/**
	 * Has no state test, so any cell two steps away is emptied.
	 */
	public void clear(final cell lcell) {
		if (hamming(lcell) == 2) lcell.state = NIL;
	}

	public void clean() {
		if (state > ORG) state = NIL;
	}

	public boolean contains(final int x, final int y) {
		return reg.contains(x, y);
	}

	public void paint() {
		switch (state) {
		case BLU:
		case ORG:
		case RED:
		case GRE:
			// pieces fall through to get the thin outline as well
			gc.drawImage(outbreak.piece[state], pi.x, pi.y);
		default:
			gc.setLineWidth(1);
			gc.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GRAY));
			break;
		// Highlights skip the piece image and get a 2-pixel outline, dark red for HM1 and red for
		// HM2.
		case HM1:
		case HM2: {
			gc.setLineWidth(2);
			gc.setForeground(outbreak.display
					.getSystemColor(state == HM1 ? SWT.COLOR_DARK_RED
							: SWT.COLOR_RED));
			break;
		}
		}
		gc.drawPolygon(pt);
	}
}
