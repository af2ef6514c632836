/*
 * Accepts only a line that is exactly "ready" plus one trailing character; anything else throws
 * IOException.
 */
package judge.protocol;

import java.io.IOException;

public class ReadyMessage extends Message {

	public static final String msgKey = "ready";
	
	public ReadyMessage(String msg) throws IOException {
		super(msg);
		
		// Check for valid messages
		if (!msg.substring(0, msg.length() - 1).equals(msgKey)) {
			throw new IOException("Invalid message text: " + msg);
		}
	}
}
