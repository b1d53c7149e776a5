/*
 * Tests the quiz window, the second space window, in a two-seat room and then a four-seat room,
 * with alice in the client and the other seats played by peers. Each test fills the room to start
 * the quiz, answers through keys and clicks on the seat buttons, and checks the result marks after
 * the server's qma result line. bob is shared by both tests.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** QQSP rooms of 2 and of 4 seats, alice in the client, the other seats played by sockets. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class quiz_test extends harness {
	static quiz q;
	static peer bob;

	@BeforeAll
	static void up() throws Exception {
		login("alice", "apple");
		q = (quiz) outbreak.space[1];
		bob = new peer("bob", "banana");
	}

	static Button seat(int i) {
		// Reads the private seat buttons a; index i is the seat in order of entry.
		return ((Button[]) get(q, "a"))[i];
	}

	@Test
	@Order(1)
	void two_seats_question_choices_answer_by_key_and_click_and_a_right_mark() throws Exception {
		// Mode 7 is a two-seat quiz: bob is seat 0 and alice seat 1, and her entry starts the
		// first question.
		bob.send("new 7 quiz");
		enter_room("01 QQSP 1/2 quiz");
		bob.expect("qma 0 Mercury");
		Button exit = ui(() -> (Button) get(q, "exit"));
		ui(() -> fire(exit, SWT.Selection, new Event()));
		// The question text appears before the choices, which stay empty until the timer bar
		// shows.
		until(() -> ui(() -> ((Text) get(q, "main")).getText().equals("【問1】Which planet do we live on?")));
		assertEquals("", ui(() -> ((Text[]) get(q, "atext"))[0].getText()));
		until(() -> ui(() -> q.progress.isVisible()));
		assertEquals("1. Mercury", ui(() -> ((Text[]) get(q, "atext"))[0].getText()));
		ui(() -> key((Text) get(q, "text"), '\0', SWT.F2));
		ui(() -> fire(seat(1), SWT.Selection, new Event()));
		// After F2 in the text field, a click on alice's seat button shows her answer, 3.
		assertEquals("3", ui(() -> seat(1).getText()));
		bob.send("qma 0 1");
		// The result line lists the answers by seat (bob 1, alice 3) and then the right answer, 3.
		assertEquals("qma 1 3 3", bob.expect("qma 1"));
		until(() -> ui(() -> seat(1).getImage() == outbreak.anumbero[3]));
		// alice gets the right mark anumbero[3], bob's seat shows his plain answer 1, and alice's
		// seat text is reset to 0.
		assertTrue(ui(() -> seat(0).getImage() == outbreak.anumber[1] && seat(1).getText().equals("0") && q.get_shell().isVisible()));
		// bob leaving his seat ends the quiz, and alice is then sent back to the lobby.
		bob.send("mov 0");
		assertEquals("mov 00 alice", bob.expect("mov 00 alice"));
	}

	@Test
	@Order(2)
	void four_seats_show_every_answer_and_a_wrong_mark() throws Exception {
		peer carol = new peer("carol", "cherry"), dave = new peer("dave", "date");
		// carol, dave and bob take seats 0 to 2, and alice's entry fills the fourth seat and
		// starts the quiz.
		carol.send("new 6 quiz4");
		carol.expect("msg system carol joined");
		dave.send("mov 1");
		bob.send("mov 1");
		bob.expect("msg system bob joined");
		enter_room("01 QQSP 3/4 quiz4");
		carol.expect("qma 0");
		until(() -> ui(() -> q.progress.isVisible()));
		// F1 on alice's seat button gives her answer 1, while the three peers answer 3.
		ui(() -> key(seat(3), '\0', SWT.F1));
		for (peer p : new peer[] {carol, dave, bob}) p.send("qma 0 3");
		assertEquals("qma 3 3 3 1 3", carol.expect("qma 3"));
		// alice's wrong answer shows anumberx[1], and the others show their plain answer 3.
		until(() -> ui(() -> seat(3).getImage() == outbreak.anumberx[1]));
		assertTrue(ui(() -> seat(0).getImage() == outbreak.anumber[3] && seat(2).getImage() == outbreak.anumber[3]));
		assertArrayEquals(new String[] {"", "", "", "0"}, ui(() -> new String[] {seat(0).getText(), seat(1).getText(), seat(2).getText(), seat(3).getText()}));
	}
}
