/*
 * Hexagonal cell on a 61-cell board laid out in nine rows of 5, 6, 7, 8, 9, 8, 7, 6 and 5 cells,
 * numbered left to right from the top row. The constructor turns the cell number into its row and
 * column and builds the six-vertex outline. That outline serves as the drawing polygon and,
 * through the region, as the hit area for contains(). hamming() answers distance queries from two
 * fixed neighbour tables indexed by cell number.
 */
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

class hexa extends cell {

	public hexa(final int lnumber, final GC gc_) {
		super(gc_);

		number = lnumber;
		pt = new int[12];
		// The x of the top vertex is the row's start plus SIZE per column. Each row starts SIZE/2
		// further left toward the middle row (26 to 34) and then moves right again. For cell 12
		// (row 2, column 1): 36*3/2 + 36*1 + 20 = 110.
		final double lx = lnumber < 5 ? SIZE * 5 / 2 + SIZE * lnumber + OFFSETX :
				lnumber < 11 ? SIZE * 2 + SIZE * (lnumber - 5) + OFFSETX :
				lnumber < 18 ? SIZE * 3 / 2 + SIZE * (lnumber - 11) + OFFSETX :
				lnumber < 26 ? SIZE + SIZE * (lnumber - 18) + OFFSETX :
				lnumber < 35 ? SIZE / 2 + SIZE * (lnumber - 26) + OFFSETX :
				lnumber < 43 ? SIZE + SIZE * (lnumber - 35) + OFFSETX :
				lnumber < 50 ? SIZE * 3 / 2 + SIZE * (lnumber - 43) + OFFSETX :
				lnumber < 56 ? SIZE * 2 + SIZE * (lnumber - 50) + OFFSETX :
				SIZE * 5 / 2 + SIZE * (lnumber - 56) + OFFSETX;
		// Rows are SIZE - SIZE/(2*sqrt(3)), about 25.61, apart, and the row 2 form equals twice
		// that step. This is the offset of a hexagon's lower side vertices, so each lower row's
		// top vertex meets the row above and the rows interlock. For cell 12, y = 58 + 2*25.61,
		// about 109.2.
		final double ly = lnumber < 5 ? OFFSETY :
				lnumber < 11 ? OFFSETY + (SIZE - SIZE / (2 * Math.sqrt(3))) :
				lnumber < 18 ? OFFSETY + (2 * SIZE - SIZE / Math.sqrt(3)) :
				lnumber < 26 ? OFFSETY + 3 * (SIZE - SIZE / (2 * Math.sqrt(3))) :
				lnumber < 35 ? OFFSETY + 4 * (SIZE - SIZE / (2 * Math.sqrt(3))) :
				lnumber < 43 ? OFFSETY + 5 * (SIZE - SIZE / (2 * Math.sqrt(3))) :
				lnumber < 50 ? OFFSETY + 6 * (SIZE - SIZE / (2 * Math.sqrt(3))) :
				lnumber < 56 ? OFFSETY + 7 * (SIZE - SIZE / (2 * Math.sqrt(3))) :
				OFFSETY + 8 * (SIZE - SIZE / (2 * Math.sqrt(3)));
		// Vertices run clockwise from the top: upper right, lower right, bottom, lower left, upper
		// left. Each hexagon is SIZE wide and SIZE tall, and the values are truncated to whole
		// pixels.
		pt[0] = (int) lx;
		pt[1] = (int) ly;
		pt[2] = (int) (lx + SIZE / 2);
		pt[3] = (int) (ly + SIZE / (2 * Math.sqrt(3)));
		pt[4] = (int) (lx + SIZE / 2);
		pt[5] = (int) (ly + (SIZE - SIZE / (2 * Math.sqrt(3))));
		pt[6] = (int) lx;
		pt[7] = (int) (ly + SIZE);
		pt[8] = (int) (lx - SIZE / 2);
		pt[9] = (int) (ly + (SIZE - SIZE / (2 * Math.sqrt(3))));
		pt[10] = (int) (lx - SIZE / 2);
		pt[11] = (int) (ly + SIZE / (2 * Math.sqrt(3)));

		reg.add(pt);

		// The piece image is placed 3 pixels right of and 8 pixels above the upper-left vertex.
		pi = new Point(pt[10] + 3, pt[11] - 8);
	}
	/**
	 * Looks up the other cell's row, checking distance 1 before distance 2. For cells 6 and 12 it
	 * returns 1, since hex_hm1[12] holds 6. For cells 7 and 12 it returns 2, through hex_hm2[12].
	 * A cell against itself or anything farther gives 0.
	 */
	@Override
	public int hamming(final cell lcell) {
		for (int i : hex_hm1[lcell.number]) if (i == number) return 1;
		for (int i : hex_hm2[lcell.number]) if (i == number) return 2;
		return 0;
	}
	/**
	 * Cell width and height in pixels, plus the board's left and top margins.
	 */
	static final double SIZE = 36.0;
	static final double OFFSETX = 20.0;
	static final double OFFSETY = 58.0;

	/**
	 * Row n lists the cells adjacent to cell n, with between three and six entries depending on
	 * edges.
	 */
	static final int[][] hex_hm1 = {
			{1, 5, 6},
			{0, 2, 6, 7},
			{1, 3, 7, 8},
			{2, 4, 8, 9},
			{3, 9, 10},
			{0, 6, 11, 12},
			{0, 1, 5, 7, 12, 13},
			{1, 2, 6, 8, 13, 14},
			{2, 3, 7, 9, 14, 15},
			{3, 4, 8, 10, 15, 16},
			{4, 9, 16, 17},
			{5, 12, 18, 19},
			{5, 6, 11, 13, 19, 20},
			{6, 7, 12, 14, 20, 21},
			{7, 8, 13, 15, 21, 22},
			{8, 9, 14, 16, 22, 23},
			{9, 10, 15, 17, 23, 24},
			{10, 16, 24, 25},
			{11, 19, 26, 27},
			{11, 12, 18, 20, 27, 28},
			{12, 13, 19, 21, 28, 29},
			{13, 14, 20, 22, 29, 30},
			{14, 15, 21, 23, 30, 31},
			{15, 16, 22, 24, 31, 32},
			{16, 17, 23, 25, 32, 33},
			{17, 24, 33, 34},
			{18, 27, 35},
			{18, 19, 26, 28, 35, 36},
			{19, 20, 27, 29, 36, 37},
			{20, 21, 28, 30, 37, 38},
			{21, 22, 29, 31, 38, 39},
			{22, 23, 30, 32, 39, 40},
			{23, 24, 31, 33, 40, 41},
			{24, 25, 32, 34, 41, 42},
			{25, 33, 42},
			{26, 27, 36, 43},
			{27, 28, 35, 37, 43, 44},
			{28, 29, 36, 38, 44, 45},
			{29, 30, 37, 39, 45, 46},
			{30, 31, 38, 40, 46, 47},
			{31, 32, 39, 41, 47, 48},
			{32, 33, 40, 42, 48, 49},
			{33, 34, 41, 49},
			{35, 36, 44, 50},
			{36, 37, 43, 45, 50, 51},
			{37, 38, 44, 46, 51, 52},
			{38, 39, 45, 47, 52, 53},
			{39, 40, 46, 48, 53, 54},
			{40, 41, 47, 49, 54, 55},
			{41, 42, 48, 55},
			{43, 44, 51, 56},
			{44, 45, 50, 52, 56, 57},
			{45, 46, 51, 53, 57, 58},
			{46, 47, 52, 54, 58, 59},
			{47, 48, 53, 55, 59, 60},
			{48, 49, 54, 60},
			{50, 51, 57},
			{51, 52, 56, 58},
			{52, 53, 57, 59},
			{53, 54, 58, 60},
			{54, 55, 59}
	};

	/**
	 * Row n lists the cells exactly two steps from cell n.
	 */
	static final int[][] hex_hm2 = {
			{2, 7, 11, 12, 13},
			{3, 5, 8, 12, 13, 14},
			{0, 4, 6, 9, 13, 14, 15},
			{1, 7, 10, 14, 15, 16},
			{2, 8, 15, 16, 17},
			{1, 7, 13, 18, 19, 20},
			{2, 8, 11, 14, 19, 20, 21},
			{0, 3, 5, 9, 12, 15, 20, 21, 22},
			{1, 4, 6, 10, 13, 16, 21, 22, 23},
			{2, 7, 14, 17, 22, 23, 24},
			{3, 8, 15, 23, 24, 25},
			{0, 6, 13, 20, 26, 27, 28},
			{0, 1, 7, 14, 18, 21, 27, 28, 29},
			{0, 1, 2, 5, 8, 11, 15, 19, 22, 28, 29, 30},
			{1, 2, 3, 6, 9, 12, 16, 20, 23, 29, 30, 31},
			{2, 3, 4, 7, 10, 13, 17, 21, 24, 30, 31, 32},
			{3, 4, 8, 14, 22, 25, 31, 32, 33},
			{4, 9, 15, 23, 32, 33, 34},
			{5, 12, 20, 28, 35, 36},
			{5, 6, 13, 21, 26, 29, 35, 36, 37},
			{5, 6, 7, 11, 14, 18, 22, 27, 30, 36, 37, 38},
			{6, 7, 8, 12, 15, 19, 23, 28, 31, 37, 38, 39},
			{7, 8, 9, 13, 16, 20, 24, 29, 32, 38, 39, 40},
			{8, 9, 10, 14, 17, 21, 25, 30, 33, 39, 40, 41},
			{9, 10, 15, 22, 31, 34, 40, 41, 42},
			{10, 16, 23, 32, 41, 42},
			{11, 19, 28, 36, 43},
			{11, 12, 20, 29, 37, 43, 44},
			{11, 12, 13, 18, 21, 26, 30, 35, 38, 43, 44, 45},
			{12, 13, 14, 19, 22, 27, 31, 36, 39, 44, 45, 46},
			{13, 14, 15, 20, 23, 28, 32, 37, 40, 45, 46, 47},
			{14, 15, 16, 21, 24, 29, 33, 38, 41, 46, 47, 48},
			{15, 16, 17, 22, 25, 30, 34, 39, 42, 47, 48, 49},
			{16, 17, 23, 31, 40, 48, 49},
			{17, 24, 32, 41, 49},
			{18, 19, 28, 37, 44, 50},
			{18, 19, 20, 26, 29, 38, 45, 50, 51},
			{19, 20, 21, 27, 30, 35, 39, 43, 46, 50, 51, 52},
			{20, 21, 22, 28, 31, 36, 40, 44, 47, 51, 52, 53},
			{21, 22, 23, 29, 32, 37, 41, 45, 48, 52, 53, 54},
			{22, 23, 24, 30, 33, 38, 42, 46, 49, 53, 54, 55},
			{23, 24, 25, 31, 34, 39, 47, 54, 55},
			{24, 25, 32, 40, 48, 55},
			{26, 27, 28, 37, 45, 51, 56},
			{27, 28, 29, 35, 38, 46, 52, 56, 57},
			{28, 29, 30, 36, 39, 43, 47, 50, 53, 56, 57, 58},
			{29, 30, 31, 37, 40, 44, 48, 51, 54, 57, 58, 59},
			{30, 31, 32, 38, 41, 45, 49, 52, 55, 58, 59, 60},
			{31, 32, 33, 39, 42, 46, 53, 59, 60},
			{32, 33, 34, 40, 47, 54, 60},
			{35, 36, 37, 45, 52, 57},
			{36, 37, 38, 43, 46, 53, 58},
			{37, 38, 39, 44, 47, 50, 54, 56, 59},
			{38, 39, 40, 45, 48, 51, 55, 57, 60},
			{39, 40, 41, 46, 49, 52, 58},
			{40, 41, 42, 47, 53, 59},
			{43, 44, 45, 52, 58},
			{44, 45, 46, 50, 53, 59},
			{45, 46, 47, 51, 54, 56, 60},
			{46, 47, 48, 52, 55, 57},
			{47, 48, 49, 53, 58}
	};
}
