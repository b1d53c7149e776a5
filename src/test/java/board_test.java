/*
 * Plays a HeXA game and a four-seat FALA game through the client's real widgets, with alice logged
 * in and the other seats driven as peers. Each step either fires a synthetic SWT event or sends a
 * line from a peer, then waits until the board state, labels or images show the result. The cell
 * states, the judge image and private widgets are read by reflection on the display thread. The
 * tests run in order: bob and the space window s are static and carried from the first test into
 * the second.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A HeXA game between alice, in the client, and bob, played by a socket; then a FALA 2vs2 seat. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class board_test extends harness {
	/**
	 * The client's first space window, which hosts both board games in these tests.
	 */
	static space s;
	static peer bob;

	@BeforeAll
	static void up() throws Exception {
		login("alice", "apple");
		s = (space) outbreak.space[0];
	}

	static int[] states() {
		return ui(() -> java.util.Arrays.stream((cell[]) get(s, "c")).mapToInt(cell::get_state).toArray());
	}

	static void click(int cell, int button) {
		ui(() -> {
			// The cell's private polygon corners, clockwise from the upper left.
			int[] pt = ((cell[]) get(s, "c"))[cell].pt;
			Event e = new Event();
			// Averages the x of corners 0 and 3 and the y of the same two corners, and puts the
			// wanted button constant in stateMask.
			e.x = (pt[0] + pt[6]) / 2;
			e.y = (pt[1] + pt[7]) / 2;
			e.stateMask = button;
			return fire(s.canvas, SWT.MouseUp, e);
		});
	}

	/** The colour at the board's upper left corner, where the judge images are drawn. */
	static RGB corner() {
		// Reads the colour at pixel (5, 5) of the private image cimg, which the tests use to tell
		// which judge image is drawn.
		return ui(() -> {
			ImageData d = ((Image) get(s, "cimg")).getImageData();
			return d.palette.getRGB(d.getPixel(5, 5));
		});
	}

	@Test
	@Order(1)
	void a_hexa_game_from_its_start_to_its_end() throws Exception {
		// bob makes room mode 3 (61 cells), and alice's entry fills its two seats, which starts
		// the game with bob at seat 0.
		bob = new peer("bob", "banana");
		bob.send("new 3 hex");
		enter_room("01 HeXA 1/2 hex");
		bob.expect("acs bob 0");
		until(() -> ui(() -> get(s, "c") instanceof cell[] c && c.length == 61));
		// Cell 56 holding 1 and a white corner show that the starting board has been drawn.
		until(() -> states()[56] == 1 && corner().equals(new RGB(255, 255, 255)));
		until(() -> ui(() -> ((Label[]) get(s, "nam"))[0].getText() + " " + ((Label[]) get(s, "nam"))[1].getText()).equals("bob alice"));
		until(() -> ui(() -> ((Label[]) get(s, "arr"))[0].getImage() == outbreak.arrow[0]));
		Button exit = ui(() -> (Button) get(s, "exit"));
		// Pressing exit before alice's turn only relabels the button as skip; it does not leave
		// the room.
		ui(() -> fire(exit, SWT.Selection, new Event()));
		assertEquals("skip", ui(() -> exit.getText()));

		// bob jumps from cell 0 to cell 2, so cell 0 is emptied (6) and cell 2 gets bob's colour
		// 0; the turn arrow then moves to alice.
		bob.send("act 1 0 2");
		until(() -> ui(() -> s.progress.isVisible()));
		Thread first = ui(() -> (Thread) get(s, "gage"));
		assertTrue(ui(() -> ((Label[]) get(s, "arr"))[1].getImage() == outbreak.arrow[1]));
		int[] board = states();
		assertArrayEquals(new int[] {6, 0, 1, 6}, new int[] {board[0], board[2], board[4], board[3]});

		// A left click on alice's piece at cell 4 marks its first ring (3, 9, 10) with 4 and its
		// second ring (8, 15, 16, 17) with 5, and leaves the occupied cells 1 and 2 alone.
		click(4, SWT.BUTTON1);
		board = states();
		assertArrayEquals(new int[] {4, 4, 4, 5, 5, 5, 5, 6, 0}, new int[] {board[3], board[9], board[10],
				board[8], board[15], board[16], board[17], board[1], board[2]});
		// A right click drops the selection, so no 4 or 5 mark is left anywhere.
		click(4, SWT.BUTTON3);
		assertFalse(java.util.Arrays.stream(states()).anyMatch(state -> state == 4 || state == 5));
		click(4, SWT.BUTTON1);
		// Moving from 4 to its neighbour 3 copies the piece, keeps 4, and turns bob's piece at 2
		// into alice's colour 1.
		click(3, SWT.BUTTON1);
		assertEquals("act 2 4 3", bob.expect("act 2"));
		board = states();
		assertArrayEquals(new int[] {1, 1, 1, 6}, new int[] {board[2], board[3], board[4], board[9]});
		assertFalse(ui(() -> s.progress.isVisible()));

		bob.expect("acs bob 0");
		// An act line without a move is a pass, so the turn comes back to alice.
		bob.send("act");
		bob.expect("acs alice 1");
		until(() -> ui(() -> s.progress.isVisible()) && !(boolean) get(s, "skip"));
		// The timer thread of alice's first turn has to end once her second turn starts.
		first.join(5000);
		assertFalse(first.isAlive(), "the first turn's timer ends when the next turn starts");
		// Exiting during the game ends it: the yellow corner is the judge image, and both players
		// are moved back to the lobby.
		ui(() -> fire(exit, SWT.Selection, new Event()));
		bob.expect("acs");
		until(() -> corner().equals(new RGB(255, 255, 0)));
		assertEquals("mov 00 bob alice", bob.expect("mov"));
		until(() -> ui(() -> outbreak.lobby.get_shell().isVisible() && !s.get_shell().isVisible()));
	}

	@Test
	@Order(2)
	void four_seats_of_fala_share_two_colours() throws Exception {
		// carol opens mode 4 with four seats; dave, alice and bob join in that order, so alice is
		// seat 2.
		peer carol = new peer("carol", "cherry"), dave = new peer("dave", "date");
		carol.send("new 4 fala");
		carol.expect("msg system carol joined");
		dave.send("mov 1");
		dave.expect("msg system dave joined");
		enter_room("01 FALA 2/4 fala");
		carol.expect("msg system alice joined");
		bob.send("mov 1");
		carol.expect("acs carol 0");
		until(() -> ui(() -> get(s, "c") instanceof cell[] c && c.length == 81));
		// Cell 80 starts as colour 0, and alice's colour is 0 as well: seats 0 and 2 share one
		// colour.
		until(() -> states()[80] == 0 && outbreak.color == 0);
		carol.send("act 1 0 10");
		dave.expect("acs dave 1");
		dave.send("act");
		carol.expect("acs alice 2");
		until(() -> ui(() -> s.progress.isVisible()));
		// Seat 2's arrow shows arrow[0], the colour alice shares with carol.
		assertTrue(ui(() -> ((Label[]) get(s, "arr"))[2].getImage() == outbreak.arrow[0]));
		click(10, SWT.BUTTON1);
		// alice may select carol's piece at cell 10, since they play the same colour, and its
		// neighbour 11 gets the mark 4.
		assertEquals(4, states()[11]);

		// carol leaves after the turn passes to bob, before the client shows bob's turn
		until(() -> !(boolean) get(s, "skip"));
		CountDownLatch left = new CountDownLatch(1);
		Button exit = ui(() -> (Button) get(s, "exit"));
		// The display thread runs the exit press and then waits on the latch, so the client
		// handles no incoming line until carol has left.
		outbreak.display.asyncExec(() -> {
			fire(exit, SWT.Selection, new Event());
			try { left.await(); } catch (InterruptedException e) { }
		});
		// After alice's exit press the server gives the turn to bob, seat 3.
		carol.expect("acs bob 3");
		carol.send("mov 0");
		// Read off the display thread, because that thread is held on the latch.
		until(() -> outbreak.rooms[1].get_member().size() == 3);
		left.countDown();
		until(() -> ui(() -> ((Label[]) get(s, "arr"))[2].getImage() == outbreak.arrow[1]));
	}
}
