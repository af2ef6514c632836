/*
 * Parses a "to <name>" line into the waypoint name being acquired.
 */
package judge.protocol;

import java.io.IOException;

public class ToMessage extends Message {
	private String wpName;
	public static final String msgKey = "to";
	
	public ToMessage(String msg) throws IOException {
		super(msg);
		
		// Check for valid TO messages
		if (!msg.substring(0, msgKey.length()).equals(msgKey)) {
			throw new IOException("Invalid message text: " + msg);
		}
		
		// Index 3 skips "to" and a separator, and the final character is dropped, so "to B2\n"
		// yields "B2".
		wpName = msg.substring(msgKey.length() + 1, msg.length() - 1);
	}
	
	public String getWpName() {
		return wpName;
	}
}
