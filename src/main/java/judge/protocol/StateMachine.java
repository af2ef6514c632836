package judge.protocol;

import java.io.IOException;

import judge.model.RallyCourse;
import judge.model.Waypoint;
import judge.view.JudgeView;
import judge.view.Logger;

import network.Server_network_layer;

/**
 * Judge side of the Scout protocol on its own thread: INIT to READY on Rally2007, READY to MOVING
 * after Go, MOVING to ACQUIRING on a reached query, ACQUIRING back to MOVING on a correct to. The
 * run ends on an accepted atEnd, on used-up retries or on any exception.
 */
public class StateMachine extends Thread {
	private final static int INIT = 0;
	private final static int READY = 1;
	private final static int MOVING = 2;
	private final static int ACQUIRING = 3;
	/**
	 * Not in getStateName's table; run leaves its loop before statusText could see it.
	 */
	private final static int TERMINATE = 99;
	private int state;
	
	private RallyCourse course;
	private Server_network_layer net;
	private Logger log;
	private JudgeView view;
	private volatile boolean abortRequested;
	private Waypoint startPoint;
	private int tryCount;
	private final static int MAX_TRYS = 3;
	
	/**
	 * Constructs a StateMachine instance to implement the Judge/Scout protocol.
	 * @param course_in Rally course object to use.
	 * @param net_in Server network layer to use for this run.
	 * @param view_in JudgeView UI to use.  This is a Swing JFrame object.
	 */
	public StateMachine(RallyCourse course_in, Server_network_layer net_in, JudgeView view_in) {
		course = course_in;
		net = net_in;
		view = view_in;
		log = view.getLogger();
		
		state = INIT;
		abortRequested = false;
	}
	
	/**
	 * Implements the state machine for protocol interaction with the Scout.  The run method
	 * runs as a thread to handle asynchronous communications with the Scout.
	 */
	public void run() {
		// Starts different from state so the first pass always posts the initial status.
		int oldState = TERMINATE;
		Message msg;
		
		startPoint = course.getPendingWaypoint();
		while (!abortRequested && (state != TERMINATE)) {
			try {
				if (oldState != state) {
					// State changed, update display
					view.setStatus(statusText());
					oldState = state;
				}
				
				// Null means no line arrived; the loop polls again after 100 ms.
				msg = getMessage();
				if (msg != null) {
					switch (state) {
					case INIT:
						initState(msg);
						break;
					case READY:
						readyState(msg);
						break;
					case MOVING:
						movingState(msg);
						break;
					case ACQUIRING:
						acquiringState(msg);
						break;
					}
				}
				
				Thread.sleep(100);
			} catch (Exception ex) {
				// getMessage catches only IOException, so any other parsing error reaches here and
				// ends the run.
				log.addMessage("StateMachine.run Exception: " + ex);
				state = TERMINATE;
				view.stopClock();
			}
		}
		
		view.setStatus("Done");
		log.addMessage("StateMachine.run() terminating.");
	}
	
	/**
	 * Returns the current state name and other information about the state.
	 * @return Returns a String describing the current state in detail.  This status 
	 * is suitable to display as status in the UI.
	 */
	private String statusText() {
		String result = getStateName();
		
		switch (state) {
		case MOVING:
			result += " to " + course.getPendingWaypoint().getName();
			break;
			
		case ACQUIRING:
			result += " from " + course.getPendingWaypoint().getName();
		}
		
		return result;
	}
	
	/**
	 * Requests that the state machine abort processing and terminate.
	 */
	public void abortRun() {
		log.addMessage("StateMachine.abortRun() -- request to abort execution.");
		// Read at the top of the run loop and in the wait for Go; any other handler in progress
		// finishes first.
		abortRequested = true;
	}
	
	/**
	 * Determines the current state's name.
	 * @return The state name.
	 */
	public String getStateName() {
		String[] stateName = {"Init", "Ready", "Moving", "Acquiring"};
		// Valid only for states 0 to 3.
		return stateName[state];
	}
	
	/**
	 * Gets the next message from the server network layer.
	 * @return Returns the next message received.  Returns null if no message was received.
	 */
	private Message getMessage() {
		Message result = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			if (net.get_line(buf)) {
				result = Message.messageFactory(buf.toString());
			}
		} catch (IOException ioe) {
			// A line whose key is not at its start is logged and treated as no message.
			log.addMessage("IOException: " + ioe);
		}
		
		return result;
	}
	
	// Implement state-specific message handling
	private void initState(Message msg) {
		if (msg instanceof InitMessage) {
			// Scout sent the initial message
			InitMessage im = (InitMessage) msg;
			log.addMessage("Init msg received from " + im.getTeamName());
			course.setTeamName(im.getTeamName());
			view.repaint();
			
			// Respond back with the "Rally2007" message
			try {
				net.send_line("Rally2007\n");
				// Moves to READY only if the reply was sent; otherwise stays in INIT for another
				// Rally2007.
				state = READY;
			} catch (IOException ioe) {
				log.addMessage("IOException: " + ioe);
			}
		} else {
			log.addMessage("Unexpected message: " + msg);
		}
	}
	
	private void readyState(Message msg) {
		if (msg instanceof ReadyMessage) {
			// Wait for the Go button to be pressed in the UI
			try {
				if (!course.isArenaReady()) {
					view.setStatus("Waiting for \"Go\" button.");
				}
				// Blocks this thread until Go is pressed or the run is aborted; no network reads happen
				// meanwhile.
				while (!course.isArenaReady() && !abortRequested) {
					Thread.sleep(100);
				}
				if (abortRequested) {
					return;
				}
			} catch (InterruptedException iex) {
				log.addMessage("InterruptedException: " + iex);
			}
			
			Waypoint pend = course.getPendingWaypoint();
			// With no pending waypoint, go names the start waypoint as both ends.
			if (pend == null) {
				pend = course.getStartWaypoint();
			}
			
			// Send the "go" message
			GoMessage gm = new GoMessage(course.getStartWaypoint(), pend);
			
			try {
				net.send_line(gm.toString());
				
				// Set timer going here.
				view.startClock();
				// The clock starts only after go has gone out.
				state = MOVING;
			} catch (IOException ioe) {
				log.addMessage("IOException: " + ioe);
			}
		} else {
			log.addMessage("Unexpected message: " + msg);
		}
	}
	
	private void movingState(Message msg) {
		if (msg instanceof QueryMessage) {
			QueryMessage qmsg = (QueryMessage) msg;
			Waypoint pending = course.getPendingWaypoint();
			
			try {
				// An achieved waypoint has been reached
				if ((qmsg.getWpName().equals(pending.getName())) && 
						(pending.getStatus() == Waypoint.ACHIEVED)) {
					log.addMessage("queryAt \"yes\" response.");
					net.send_line("yes\n");
					state = ACQUIRING;
					// Each acquisition gets a fresh budget of MAX_TRYS wrong answers.
					tryCount = 0;
				} else {
					log.addMessage("Waypoint " + qmsg.getWpName() + " not achieved or not pending.");
					net.send_line("no\n");
				}
			} catch (IOException ioe) {
				log.addMessage("IOException: " + ioe);
			}
		} else {
			log.addMessage("Unexpected message: " + msg);
		}
	}
	
	private void acquiringState(Message msg) {
		if (msg instanceof ToMessage) {
			ToMessage tmsg = (ToMessage) msg;
			
			try {
				// A match marks the pending waypoint acquired and returns to MOVING for the next
				// one.
				if (tmsg.getWpName().equals(course.toAcquireText())) {
					log.addMessage("to " + tmsg.getWpName() + " \"yes\" response.");
					net.send_line("yes\n");
					course.waypointAcquired(course.getPendingWaypoint(), true);
					view.repaint();
					state = MOVING;
				} else {
					tryCount += 1;
					log.addMessage("to " + tmsg.getWpName() + " \"no\" response -- " + 
							"expected " + course.toAcquireText() + ", try #" + tryCount);
					net.send_line("no\n");
					
					// Wrong to and wrong atEnd answers share one count; the third ends the run.
					if (tryCount >= MAX_TRYS) {
						log.addMessage("Maximum retries exceeded. Terminating.");
						view.stopClock();
						state = TERMINATE;
					}
				}
			} catch (IOException ioe) {
				log.addMessage("IOException: " + ioe);
			}
		} else if (msg instanceof EndMessage) {
			try {
				// atEnd is accepted only when the course expects end; acceptance stops the clock
				// before replying.
				if (course.toAcquireText().equals("end")) {
					view.stopClock();
					log.addMessage("atEnd \"yes\" response.");
					net.send_line("yes\n");
					course.waypointAcquired(course.getPendingWaypoint(), true);
					view.repaint();
					state = TERMINATE;
				} else {
					tryCount += 1;
					log.addMessage("atEnd \"no\" response -- " + 
							"expected " + course.toAcquireText() + ", try #" + tryCount);
					net.send_line("no\n");
					
					if (tryCount >= MAX_TRYS) {
						log.addMessage("Maximum retries exceeded. Terminating.");
						view.stopClock();
						state = TERMINATE;
					}
				}
			} catch (IOException ioe) {
				log.addMessage("IOException: " + ioe);
			}
		} else {
			log.addMessage("Unexpected message: " + msg);
		}
	}
}
