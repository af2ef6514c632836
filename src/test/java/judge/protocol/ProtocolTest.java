/*
 * Checks that Message.messageFactory picks the subclass by the line's first word and reads its
 * argument. A first word that is not a key gives a plain Message whose toString quotes the raw
 * line.
 */
package judge.protocol;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

/** The scout's lines as the judge reads them. */
public class ProtocolTest {

	@Test
	public void factoryPicksTheMessageByItsKey() throws Exception {
		assertEquals("TeamOne", ((InitMessage) Message.messageFactory("Rally2007 TeamOne\n")).getTeamName());
		assertEquals("W3", ((QueryMessage) Message.messageFactory("queryAt W3\n")).getWpName());
		assertEquals("W4", ((ToMessage) Message.messageFactory("to W4\n")).getWpName());
		assertTrue(Message.messageFactory("ready\n") instanceof ReadyMessage);
		assertTrue(Message.messageFactory("atEnd\n") instanceof EndMessage);
		Message m = Message.messageFactory("hello\n");
		assertEquals(Message.class, m.getClass());
		assertEquals("Unknown: \"hello\n\"", m.toString());
		// A key that appears after another word throws IOException rather than giving an unknown
		// message.
		for (String bad : new String[] {"I am ready\n", "go to A\n", "x atEnd\n"}) {
			try {
				Message.messageFactory(bad);
				fail(bad);
			} catch (IOException expected) {
			}
		}
	}
}
