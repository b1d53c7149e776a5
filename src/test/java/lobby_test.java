/*
 * Walks alice through login, the lobby lists, chat, profiles, making and entering rooms, and
 * closing the program, while bob acts as a peer. The tests depend on their order: bob, l and s are
 * set in the third test and used by every later one, and each test leaves alice and bob where the
 * next one expects them. The last test closes the lobby and ends the client thread.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The login window and the lobby, as alice, with bob played by a socket. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class lobby_test extends harness {
	static peer bob;
	static lobby l;
	static space s;

	@Test
	@Order(1)
	void start_hides_the_splash_and_shows_the_login_window() {
		// The splash shell is hidden but not disposed.
		assertTrue(ui(() -> !outbreak.top_shell.isVisible() && !outbreak.top_shell.isDisposed()));
		assertEquals("Welcome!!", ui(() -> outbreak.login.get_shell().getText()));
	}

	@Test
	@Order(2)
	void an_empty_field_or_a_refused_password_is_incorrect() {
		// An empty field is rejected without a server round trip, so the title is checked at once;
		// it is then cleared so that the server's refusal below sets it again.
		login("alice", "");
		assertEquals("incorrect", ui(() -> outbreak.login.get_shell().getText()));
		ui(() -> { outbreak.login.get_shell().setText(""); return null; });
		// banana is bob's password, so the server refuses it, and the password field is emptied.
		login("alice", "banana");
		until(() -> ui(() -> outbreak.login.get_shell().getText().equals("incorrect")));
		assertEquals("", ui(() -> ((login) outbreak.login).pass.getText()));
	}

	@Test
	@Order(3)
	void the_lobby_lists_rooms_players_and_a_rooms_members() throws Exception {
		bob = new peer("bob", "banana");
		// bob makes a password room of mode 1 before alice logs in, so alice receives it in her
		// login burst.
		bob.send("new 1 bobs_room secret");
		bob.expect("msg system bob joined");
		login("alice", "apple");
		l = (lobby) outbreak.lobby;
		s = (space) outbreak.space[0];
		until(() -> ui(() -> l.get_shell().isVisible() && l.info.getItemCount() == 1));
		assertFalse(ui(() -> outbreak.login.get_shell().isVisible()));
		// The star marks the password, 1/2 counts members over seats, and the underscore of the
		// title shows as a space.
		assertEquals("01 LIFE*1/2 bobs room", ui(() -> l.info.getItem(0)));
		// The name list shows only the lobby's members; bob is in room 01.
		assertArrayEquals(new String[] {"alice"}, ui(() -> l.name.getItems()));
		// A single selection fills name2 with the selected room's members.
		ui(() -> { l.info.select(0); return fire(l.info, SWT.Selection, new Event()); });
		assertArrayEquals(new String[] {"bob"}, ui(() -> l.name2.getItems()));
	}

	@Test
	@Order(4)
	void chat_in_the_lobby_goes_both_ways() throws Exception {
		bob.send("mov 0");
		// bob's return empties room 01, so it leaves the room list and bob joins the lobby names.
		until(() -> ui(() -> l.name.getItemCount() == 2 && l.info.getItemCount() == 0));
		// Enter in the chat field sends the text as a msg line.
		ui(() -> { l.text.setText("hi bob"); return key(l.text, '\r', 0); });
		assertEquals("msg alice hi bob", bob.expect("msg"));
		bob.send("msg bob hello alice");
		until(() -> ui(() -> l.mess.getItemCount() == 2));
		// The assertion expects two spaces after bob's name in the received line.
		assertArrayEquals(new String[] {"alice: hi bob", "bob:  hello alice"}, ui(() -> l.mess.getItems()));
	}

	@Test
	@Order(5)
	void double_clicking_a_name_shows_the_profile_until_closed() {
		// A double click on a name opens the profile window.
		ui(() -> { l.name.select(l.name.indexOf("bob")); return fire(l.name, SWT.DefaultSelection, new Event()); });
		until(() -> ui(() -> l.tips.isVisible()));
		assertEquals("bob IQ: 98  plays every evening", ui(() -> l.nam.getText() + " " + l.iq.getText() + " " + l.com.getText()));
		// These pictures are the default images, anony and unknown.
		assertTrue(ui(() -> l.pic.getImage() == outbreak.anony && l.lev.getImage() == outbreak.unknown));
		ui(() -> fire(l.ok3, SWT.Selection, new Event()));
		assertFalse(ui(() -> l.tips.isVisible()));
	}

	@Test
	@Order(6)
	void the_make_dialog_creates_a_room_with_its_creator_in_it() throws Exception {
		ui(() -> fire(l.make, SWT.Selection, new Event()));
		assertTrue(ui(() -> l.shell3.isVisible()));
		// Index 3 of the combo, the title with its space sent as an underscore, and the password
		// are sent; the creator is then moved into room 01.
		ui(() -> { l.combo.select(3); l.title.setText("alice room"); l.pass2.setText("pw"); return fire(l.ok2, SWT.Selection, new Event()); });
		assertEquals("new 1 3 alice_room pw", bob.expect("new"));
		assertEquals("mov 01 alice", bob.expect("mov"));
		until(() -> ui(() -> s.get_shell().isVisible() && !l.get_shell().isVisible()));
		assertEquals("alice room", ui(() -> s.get_shell().getText()));
	}

	@Test
	@Order(7)
	void exit_returns_to_the_lobby() throws Exception {
		ui(() -> fire((Button) get(s, "exit"), SWT.Selection, new Event()));
		assertEquals("mov 00 alice", bob.expect("mov"));
		// Back in the lobby, alice is listed after bob.
		until(() -> ui(() -> l.get_shell().isVisible() && !s.get_shell().isVisible()
				&& java.util.Arrays.equals(new String[] {"bob", "alice"}, l.name.getItems())));
	}

	@Test
	@Order(8)
	void a_room_without_a_password_is_made_and_entered_at_once() throws Exception {
		// With an empty title the client sends no_title and no password, and it enters the room at
		// once.
		ui(() -> { l.combo.select(6); l.title.setText(""); l.pass2.setText(""); return fire(l.ok2, SWT.Selection, new Event()); });
		assertEquals("new 1 6 no_title", bob.expect("new"));
		// Index 6 opens the second space window, not the one used so far.
		until(() -> ui(() -> outbreak.space[1].get_shell().isVisible()));
		assertEquals("no title", ui(() -> outbreak.space[1].get_shell().getText()));
		bob.send("mov 1");
		bob.expect("msg system bob joined");
		until(() -> ui(() -> outbreak.space[1].mess.getItemCount() == 2));
		// The system join line is shown with a trailing space.
		assertEquals("bob joined ", ui(() -> outbreak.space[1].mess.getItem(1)));
		ui(() -> fire((Button) get(outbreak.space[1], "exit"), SWT.Selection, new Event()));
		bob.expect("mov 00 alice");
		// bob goes back to the lobby too, so the next test starts with no rooms.
		bob.send("mov 0");
	}

	@Test
	@Order(9)
	void a_room_with_a_password_asks_for_it_and_a_wrong_one_stays_in_the_lobby() throws Exception {
		// Mode 0 gives a four-seat room.
		bob.send("new 0 locked pw");
		until(() -> ui(() -> l.info.getItemCount() == 1 && l.info.getItem(0).equals("01 LIFE*1/4 locked")));
		ui(() -> { l.info.select(0); return fire(l.info, SWT.DefaultSelection, new Event()); });
		// Double-clicking a locked room opens the password prompt.
		assertTrue(ui(() -> l.shell2.isVisible()));
		ui(() -> { l.pass.setText("no"); return fire(l.ok, SWT.Selection, new Event()); });
		// A fixed sleep instead of until, because the check is that nothing changes after the
		// wrong password.
		Thread.sleep(1000);
		assertTrue(ui(() -> l.get_shell().isVisible() && !l.shell2.isVisible() && !s.get_shell().isVisible()));
		ui(() -> { l.info.select(0); fire(l.info, SWT.DefaultSelection, new Event()); l.pass.setText("pw"); return fire(l.ok, SWT.Selection, new Event()); });
		bob.expect("mov 01 alice");
		until(() -> ui(() -> s.get_shell().isVisible()));
		// Chat typed in the room reaches bob, who is in the same room.
		ui(() -> { ((Text) get(s, "text")).setText("hello room"); return key((Text) get(s, "text"), '\r', 0); });
		assertEquals("msg alice hello room", bob.expect("msg alice"));
	}

	@Test
	@Order(10)
	void closing_the_lobby_ends_the_program() throws Exception {
		ui(() -> fire((Button) get(s, "exit"), SWT.Selection, new Event()));
		until(() -> ui(() -> l.get_shell().isVisible()));
		// Closing the lobby logs alice off the server (room 17 in the mov line) and lets the
		// client's main return.
		ui(() -> { l.get_shell().close(); return null; });
		assertEquals("mov 17 alice", bob.expect("mov 17"));
		client.join(30000);
		assertFalse(client.isAlive());
	}
}
