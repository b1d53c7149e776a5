/*
 * Base class for the GUI tests. It picks a free port, runs the server source as a separate java
 * process, starts the client's main on its own thread, and waits until the login window shows. The
 * helpers run code on the SWT display thread and wait for the result, fire synthetic events, read
 * private fields, poll for conditions, and play a second account over a plain socket.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in server as a process and the client as its main starts it; a peer plays
 * another account over a socket.
 */
class harness {
	static Process server;
	static int port;
	static Thread client;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed again so that the server
		// process can bind it.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		server = new ProcessBuilder("java", "stubs/server.java", "" + port).inheritIO().start();
		// Polls until a connection is accepted, which shows that the server is listening.
		until(() -> { try (Socket s = new Socket("localhost", port)) { return true; } catch (Exception e) { return false; } });
		client = new Thread(() -> outbreak.main(new String[] {"localhost", "" + port}));
		client.start();
		// ui needs outbreak.display, so nothing may run on the display thread before this wait
		// ends.
		until(() -> outbreak.display != null && outbreak.login != null);
		until(() -> ui(() -> outbreak.login.get_shell().isVisible()));
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	static void login(String user, String pass) {
		ui(() -> {
			login l = (login) outbreak.login;
			l.user.setText(user);
			l.pass.setText(pass);
			return fire(l.ok, SWT.Selection, new Event());
		});
	}

	/** Double-clicks the lobby's only room once the lobby lists it as info. */
	static void enter_room(String info) {
		until(() -> ui(() -> ((lobby) outbreak.lobby).info.getItemCount() == 1 && ((lobby) outbreak.lobby).info.getItem(0).equals(info)));
		ui(() -> { lobby l = (lobby) outbreak.lobby; l.info.select(0); return fire(l.info, SWT.DefaultSelection, new Event()); });
	}

	/**
	 * Queues s on the display thread and blocks for at most 30 seconds; a timeout or any thrown
	 * exception becomes an AssertionError. It must not be called from the display thread, which
	 * would then wait on itself.
	 */
	static <T> T ui(Supplier<T> s) {
		FutureTask<T> f = new FutureTask<>(s::get);
		outbreak.display.asyncExec(f);
		try { return f.get(30, TimeUnit.SECONDS); } catch (Exception e) { throw new AssertionError(e); }
	}

	static boolean fire(Widget w, int type, Event e) {
		// notifyListeners calls the listeners directly, without a real OS event, and SWT requires
		// it to run on the widget's thread. The true result lets callers use it as the return
		// value of a ui lambda.
		w.notifyListeners(type, e);
		return true;
	}

	static boolean key(Widget w, char character, int keyCode) {
		Event e = new Event();
		e.character = character;
		e.keyCode = keyCode;
		return fire(w, SWT.KeyDown, e);
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, so a field declared in a
	 * superclass is not found and gives an AssertionError.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The condition runs on the calling thread every 50 ms, and the test fails after 30 seconds.
	 */
	static void until(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 30000;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	/**
	 * One account over its own socket; a daemon thread puts each line it receives into the queue,
	 * so lines sent before expect are still waiting there.
	 */
	static class peer {
		final PrintWriter out;
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

		peer(String user, String pass) throws Exception {
			Socket s = new Socket("localhost", port);
			out = new PrintWriter(s.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Thread t = new Thread(() -> {
				try { for (String l; (l = in.readLine()) != null; ) lines.add(l); } catch (Exception e) { }
			});
			t.setDaemon(true);
			t.start();
			// The constructor returns only after the lobby announces this user.
			send("ack " + user + " " + pass);
			expect("mov 00 " + user);
		}

		void send(String line) {
			out.println(line);
		}

		/** The next line that starts with prefix; the lines before it are passed over. */
		String expect(String prefix) throws InterruptedException {
			// Each poll waits up to 30 seconds, so the whole call can take longer while lines that
			// do not match keep arriving.
			for (String l; (l = lines.poll(30, TimeUnit.SECONDS)) != null; )
				if (l.startsWith(prefix)) return l;
			// fail throws; the return only satisfies the compiler.
			return fail("no line " + prefix);
		}
	}
}
