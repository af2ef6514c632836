/*
 * Parses the opening "Rally2007" handshake line and extracts the team name that follows the key.
 */
package judge.protocol;

import java.io.IOException;

public class InitMessage extends Message {
	private String teamName;
	public static final String msgKey = "Rally2007";
	
	public InitMessage(String msg) throws IOException {
		super(msg);
		
		// Check for valid messages
		if (!msg.substring(0, msgKey.length()).equals(msgKey)) {
			throw new IOException("Invalid message text: " + msg);
		}
		
		// Handle the team name string
		if (msg.length() > msgKey.length() + 1) {
			// Skips the key and one separator and drops the final character, so "Rally2007 Blue\n"
			// yields "Blue"; a line of ten characters or fewer leaves the name null.
			teamName = msg.substring(msgKey.length() + 1, msg.length() - 1);
		}
	}
	
	public String getTeamName() {
		return teamName;
	}
}
