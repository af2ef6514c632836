/*
 * Parses a "queryAt <name>" line and keeps the waypoint name.
 */
package judge.protocol;

import java.io.IOException;

public class QueryMessage extends Message {

	private String wpName;
	public static final String msgKey = "queryAt";
	
	public QueryMessage(String msg) throws IOException {
		super(msg);

		// Check for some valid QUERYAT messages
		if (!msg.substring(0, msgKey.length()).equals(msgKey)) {
			throw new IOException("Invalid message text: " + msg);
		}
		
		// Skips the key and its separator and drops the last character as the terminator, so
		// "queryAt A3\n" yields "A3".
		wpName = msg.substring(msgKey.length() + 1, msg.length() - 1);
	}
	
	public String getWpName() {
		return wpName;
	}
}
