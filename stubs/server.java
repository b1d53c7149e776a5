/*
 * Stand-in game server, so that the client can be tried and tested on this machine; the real game
 * server is not rebuilt. It relays, keeps turns and keeps no game rules: the wire protocol is the
 * one the client's receive.java reads. Started from the project's root as
 *   java stubs/server.java PORT
 * it reads its accounts (USER PASS LEVEL IQ COMMENT... a line) from stubs/accounts and its quiz
 * questions (RIGHT A1 A2 A3 A4 QUESTION... a line) from stubs/questions.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class server {
	static final int LOBBY = 0, OFF = 17, WAIT = 3000;
	static final Map<String, String[]> accounts = new HashMap<>();
	static final List<String[]> questions = new ArrayList<>();
	static final List<user> users = new ArrayList<>();   // logged in, in order of login
	static final space[] rooms = new space[OFF];

	static class user {
		PrintWriter out;
		String name;
		int room;
	}

	/** A room; its seats are its first members in order of entry. */
	static class space {
		final int number;
		int mode, state, round, turn, passes, seq;   // state 0 waiting, 1 playing, 2 over
		String title = "", pass = "", board;
		int[] answers;
		final List<user> members = new ArrayList<>();
		final List<String> moves = new ArrayList<>();

		space(int number) { this.number = number; }
		int seats() { return mode % 2 == 0 ? 4 : 2; }
		boolean quiz() { return mode >= 6; }
		int cells() { return mode < 2 ? 64 : mode < 4 ? 61 : 81; }
		int row() { return mode < 2 ? 8 : mode < 4 ? 5 : 9; }
		boolean seated(user u) { int i = members.indexOf(u); return i >= 0 && i < seats(); }
		void send(String line) { for (user u : members) u.out.println(line); }
		String names() { return String.join(" ", members.stream().map(u -> u.name).toList()); }
	}

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/accounts")))
			if (!line.isBlank()) accounts.put(line.split(" ")[0], line.split(" ", 5));
		for (String line : Files.readAllLines(Path.of("stubs/questions")))
			if (!line.isBlank()) questions.add(line.split(" ", 6));
		for (int i = 0; i < OFF; i++) rooms[i] = new space(i);
		ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]));
		while (true) {
			Socket socket = listener.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	static void serve(Socket socket) {
		user u = new user();
		try (socket) {
			u.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; )
				synchronized (users) { handle(u, line); }
		} catch (IOException | RuntimeException e) {
		}
		synchronized (users) { if (u.name != null) move(u, OFF); }
	}

	static void handle(user u, String line) {
		String[] w = line.split(" ");
		if (w[0].equals("ack")) {
			String[] account = w.length == 3 ? accounts.get(w[1]) : null;
			if (u.name == null && account != null && account[1].equals(w[2]) && find(w[1]) == null) login(u, w[1]);
			else u.out.println("mov");
			return;
		}
		if (u.name == null) return;
		space room = rooms[u.room];
		switch (w[0]) {
		case "new":
			for (int i = 1; i < OFF; i++)
				if (rooms[i].members.isEmpty()) {
					rooms[i].mode = Integer.parseInt(w[1]);
					rooms[i].title = w[2];
					rooms[i].pass = w.length > 3 ? w[3] : "";
					all(new_line(rooms[i]));
					move(u, i);
					break;
				}
			break;
		case "mov":
			int n = Integer.parseInt(w[1]);
			if (n != u.room && n >= 0 && n <= OFF) move(u, n);
			break;
		case "msg":
			for (user other : room.members) if (other != u) other.out.println(line);
			break;
		case "tip":
			String[] account = accounts.get(w[1]);
			if (account != null)
				u.out.println("tip " + account[0] + " " + String.join(" ", Arrays.copyOfRange(account, 2, account.length)));
			break;
		case "act":
			if (room.state != 1 || room.quiz() || room.members.indexOf(u) != room.turn) break;
			if (w.length == 4) {
				room.moves.add(line);
				room.send(line);
				room.passes = 0;
			} else if (++room.passes == room.seats()) {
				over(room);
				break;
			}
			room.turn = (room.turn + 1) % room.seats();
			turn(room);
			break;
		case "qma":
			if (room.state != 1 || !room.quiz() || !room.seated(u) || Integer.parseInt(w[1]) != room.seq) break;
			room.answers[room.members.indexOf(u)] = Integer.parseInt(w[2]);
			if (Arrays.stream(room.answers).anyMatch(a -> a < 0)) break;
			String right = questions.get(room.seq)[0];
			room.send("qma " + String.join(" ", Arrays.stream(room.answers).mapToObj(String::valueOf).toList()) + " " + right);
			later(room, () -> {
				if (++room.seq < questions.size()) ask(room);
				else lobby(room);
			});
			break;
		}
	}

	static user find(String name) {
		for (user u : users) if (u.name.equals(name)) return u;
		return null;
	}

	static void all(String line) {
		for (user u : users) u.out.println(line);
	}

	static String new_line(space room) {
		return "new " + room.number + " " + room.mode + " " + room.title + (room.pass.isEmpty() ? "" : " " + room.pass);
	}

	static String mov_line(int room, String names) {
		return String.format("mov %02d %s", room, names);
	}

	static void login(user u, String name) {
		u.name = name;
		u.room = LOBBY;
		users.add(0, u);
		all(mov_line(LOBBY, name));
		for (int i = 1; i < OFF; i++)
			if (!rooms[i].members.isEmpty()) {
				u.out.println(new_line(rooms[i]));
				u.out.println(mov_line(i, rooms[i].names()));
			}
		if (!rooms[LOBBY].members.isEmpty()) u.out.println(mov_line(LOBBY, rooms[LOBBY].names()));
		rooms[LOBBY].members.add(u);
	}

	/** Moves u to room n (17: off the server), ending a game that u leaves from its seat. */
	static void move(user u, int n) {
		space from = rooms[u.room];
		boolean seated = from.seated(u);
		from.members.remove(u);
		all(mov_line(n, u.name));
		if (n == OFF) {
			users.remove(u);
			u.name = null;
		} else {
			space to = rooms[u.room = n];
			to.members.add(u);
			if (n != LOBBY) {
				if (to.quiz()) u.out.println("img");
				else if (to.state == 0) u.out.println("img 0 " + "6".repeat(to.cells()));
				else {
					u.out.println("img 0 " + to.board);
					for (String move : to.moves) u.out.println(move);
				}
				to.send("msg system " + u.name + " joined");
				if (to.state == 0 && to.members.size() == to.seats()) start(to);
			}
		}
		if (from.number != LOBBY && seated && from.state == 1) over(from);
		if (from.members.isEmpty()) reset(from);
	}

	static void start(space room) {
		room.state = 1;
		room.round++;
		if (room.quiz()) {
			room.seq = 0;
			ask(room);
			return;
		}
		char[] board = "6".repeat(room.cells()).toCharArray();
		int last = board.length - 1, row = room.row();
		boolean two = room.seats() == 2 || room.mode == 4;
		board[0] = '0';
		board[row - 1] = '1';
		board[last] = two ? '0' : '2';
		board[last + 1 - row] = two ? '1' : '3';
		room.board = new String(board);
		room.turn = 0;
		room.passes = 0;
		room.send("img 0 " + room.board);
		room.send("acs");
		turn(room);
	}

	static void turn(space room) {
		room.send("acs " + room.members.get(room.turn).name + " " + room.turn);
	}

	static void ask(space room) {
		String[] q = questions.get(room.seq);
		room.answers = new int[room.seats()];
		Arrays.fill(room.answers, -1);
		room.send("qma " + room.seq + " " + String.join(" ", Arrays.copyOfRange(q, 1, 6)));
	}

	/** The game ends: the judge for a board, then the room's members go back to the lobby. */
	static void over(space room) {
		room.state = 2;
		if (!room.quiz()) room.send("acs");
		later(room, () -> lobby(room));
	}

	static void lobby(space room) {
		if (room.members.isEmpty()) return;
		all(mov_line(LOBBY, room.names()));
		for (user u : room.members) u.room = LOBBY;
		rooms[LOBBY].members.addAll(room.members);
		room.members.clear();
		reset(room);
	}

	static void reset(space room) {
		room.state = 0;
		room.round++;
		room.moves.clear();
	}

	/** Runs next a few seconds later, unless the room's game has changed meanwhile. */
	static void later(space room, Runnable next) {
		int round = room.round;
		new Thread(() -> {
			try { Thread.sleep(WAIT); } catch (InterruptedException e) { }
			synchronized (users) { if (room.round == round) next.run(); }
		}).start();
	}
}
