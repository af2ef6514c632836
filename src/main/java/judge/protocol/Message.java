/*
 * Turns a received line into a typed message by testing the protocol keys in a fixed order and
 * building the first match, with a plain Message, printed as Unknown, as the fallback.
 */
package judge.protocol;

import java.io.IOException;

public class Message {
	private String txt;
	
	public static Message messageFactory(String msg) throws IOException {
		Message result = null;
		
		// indexOf finds a key anywhere in the line, but each subclass constructor requires it at
		// the start, so "x to a" throws IOException instead of falling back; testing the init key
		// first keeps a handshake line whose team name contains another key parsing as init.
		if (msg.indexOf(InitMessage.msgKey) > -1) {
			result = new InitMessage(msg);
		} else if (msg.indexOf(ReadyMessage.msgKey) > -1) {
			result = new ReadyMessage(msg);
		} else if (msg.indexOf(QueryMessage.msgKey) > -1) {
			result = new QueryMessage(msg);
		} else if (msg.indexOf(ToMessage.msgKey) > -1) {
			result = new ToMessage(msg);
		} else if (msg.indexOf(EndMessage.msgKey) > -1) {
			result = new EndMessage(msg);
		} else {
			result = new Message(msg);
		}
		
		return result;
	}

	public Message(String msg) {
		this.txt = msg;
	}
	
	public String toString() {
		return "Unknown: \"" + txt + "\"";
	}
}
