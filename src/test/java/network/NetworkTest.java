/*
 * Checks Buffer against in-memory and piped streams. It then checks a real client and server
 * paired on loopback, and the errors each layer gives before init or on a second init.
 */
package network;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import judge.Ui;

/** The line layers: buffering, the scout's client library and their errors. */
public class NetworkTest {

	/**
	 * Pulls in whatever has arrived, then gives one complete line with its newline, or null when
	 * no whole line is buffered.
	 */
	static String line(Buffer b) throws IOException {
		b.fill_with_available_characters();
		if (!b.has_line()) return null;
		StringBuffer s = new StringBuffer();
		b.deliver_line(s);
		return s.toString();
	}

	@Test
	public void bufferDeliversWholeLinesOnly() throws Exception {
		Buffer two = new Buffer(new ByteArrayInputStream("ab\ncd\n".getBytes("ASCII")));
		assertEquals("ab\n", line(two));
		assertEquals("cd\n", line(two));
		assertNull(line(two));

		// Over a pipe, the partial "queryA" yields nothing. Once the rest arrives, the whole line
		// is delivered and the trailing "to" is held back until its newline comes.
		PipedOutputStream out = new PipedOutputStream();
		Buffer split = new Buffer(new PipedInputStream(out));
		out.write("queryA".getBytes("ASCII"));
		assertNull(line(split));
		out.write("t W3\nto".getBytes("ASCII"));
		assertEquals("queryAt W3\n", line(split));
		assertNull(line(split));
	}

	@Test(timeout = 10000)
	public void clientTalksToTheServerWithoutBlocking() throws Exception {
		Server_network_layer server = new Server_network_layer();
		Client_network_layer client = Ui.pair(server);
		StringBuffer got = new StringBuffer("unchanged");
		// With nothing sent, get_line returns false at once and leaves the caller's buffer
		// untouched.
		assertFalse(client.get_line(got));
		assertEquals("unchanged", got.toString());
		client.send_line("Rally2007 T\n");
		while (!server.get_line(got)) Thread.sleep(20);
		assertEquals("Rally2007 T\n", got.toString());
		server.send_line("Rally2007\n");
		while (!client.get_line(got)) Thread.sleep(20);
		assertEquals("Rally2007\n", got.toString());
		// A second init fails even though it names another port.
		assertError("Layer already initialized", () -> client.init("localhost", 1));
		client.shutdown();
		server.shutdown();
	}

	interface Call { void run() throws IOException; }

	/**
	 * Passes only when an IOException carries exactly this message.
	 */
	static void assertError(String message, Call c) {
		try {
			c.run();
			fail(message);
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void layersRefuseUseBeforeInit() {
		Client_network_layer client = new Client_network_layer();
		Server_network_layer server = new Server_network_layer();
		assertError("Layer not initialized", () -> client.send_line("x\n"));
		assertError("Layer not initialized", () -> client.get_line(new StringBuffer()));
		assertError("Layer not initialized", client::shutdown);
		assertError("Layer not initialized", () -> server.send_line("x\n"));
		assertError("Layer not initialized", () -> server.get_line(new StringBuffer()));
		assertError("Layer not initialized", server::shutdown);
	}
}
