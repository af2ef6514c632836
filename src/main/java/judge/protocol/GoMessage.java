/*
 * Builds the outgoing go line from the names of the current and target waypoints, sent as "go <at>
 * <to>" plus a newline.
 */
package judge.protocol;

import judge.model.Waypoint;

public class GoMessage extends Message {

	private String wpAt;
	private String wpTo;
	public static final String msgKey = "go";
	
	public GoMessage(Waypoint at, Waypoint to) {
		super(msgKey);
		wpAt = at.getName();
		wpTo = to.getName();
	}
	
	public String toString() {
		return msgKey + " " + wpAt + " " + wpTo + "\n";
	}
}
