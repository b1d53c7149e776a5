/*
 * Checks the lobby line of a room, with a password star or a full-room marker, and its member
 * list: add skips names already present, and del skips names that are not there.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class room_test {
	@Test
	void info_marks_the_password_and_a_full_room() {
		room r = new room(3);
		r.set(5, "fala", "pw");
		r.add(new String[] {"alice"});
		assertEquals("03 FALA*1/2 fala", r.get_info());
		r.set(5, "fala", "");
		r.add(new String[] {"bob", "carol"});
		// Once no password is set and three names fill two seats, the count becomes " ..)".
		assertEquals("03 FALA ..) fala", r.get_info());
	}

	@Test
	void add_keeps_the_order_of_entry_without_doubles_and_del_takes_only_the_names() {
		room r = new room(1);
		r.add(new String[] {"alice", "bob"});
		r.add(new String[] {"bob", "carol"});
		r.del(new String[] {"alice", "dave"});
		assertEquals(List.of("bob", "carol"), r.get_member());
		r.del(new String[] {"bob", "carol"});
		assertTrue(r.isempty());
	}
}
