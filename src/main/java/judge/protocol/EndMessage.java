/*
 * Wraps a received line that must begin with "atEnd"; any other start makes the constructor throw
 * IOException.
 */
package judge.protocol;

import java.io.IOException;

public class EndMessage extends Message {

	public static final String msgKey = "atEnd";
	
	public EndMessage(String msg) throws IOException {
		super(msg);

		// Check for valid atEnd messages
		if (!msg.substring(0, msgKey.length()).equals(msgKey)) {
			throw new IOException("Invalid message text: " + msg);
		}
	}
}
