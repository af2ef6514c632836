/*
 * Each test gets a fresh JudgeView with the sample course read, a server layer paired with a scout
 * client, and a started StateMachine; close aborts the machine, waits for it and tears everything
 * down. Helpers speak the scout's lines through say and reply, and work the map through synthetic
 * clicks and painted pixel colours. Tests then read waypoint statuses, replies, menu states, the
 * clock and the log. Most tests start with go, so they share the handshake, ready, Go sequence.
 */
package judge;

import static judge.Ui.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import judge.model.RallyCourse;
import judge.model.Waypoint;
import judge.protocol.StateMachine;
import judge.view.JudgeView;
import judge.view.RallyMap;
import judge.view.Rallyclock;
import network.Client_network_layer;
import network.Server_network_layer;

/** One run joined as Judge joins it, on a free loopback port, with the sample course. */
public class RunTest {
	@Rule public Timeout timeout = Timeout.seconds(30);

	RallyCourse course = new RallyCourse();
	JudgeView view;
	Server_network_layer net = new Server_network_layer();
	Client_network_layer scout;
	StateMachine sm;

	@Before
	public void connect() throws Exception {
		view = new JudgeView(course);
		waitFor(view::uiIsReady);
		load(view, SAMPLE);
		// load returns once the chooser is approved, before the file is read, so the test waits
		// for the route.
		waitFor(() -> course.routeLoaded());
		net.set_verbose(view.getLogger());
		scout = pair(net);
		view.reset();
		sm = new StateMachine(course, net, view);
		// The view gets the machine before it starts, so Go and Abort clicks reach it.
		view.setStateMachine(sm);
		sm.start();
	}

	@After
	public void close() throws Exception {
		// Also called after runs that have already ended; the join is bounded at five seconds.
		sm.abortRun();
		sm.join(5000);
		scout.shutdown();
		net.shutdown();
		onEdt(() -> { view.dispose(); return null; });
	}

	Waypoint wp(String name) {
		for (Object w : course.getWaypoints())
			if (((Waypoint) w).getName().equals(name)) return (Waypoint) w;
		return null;
	}

	void go() throws Exception {
		assertEquals("Rally2007", say(scout, "Rally2007 TeamOne"));
		scout.send_line("ready\n");
		click(view, "Rally", "Go");
		assertEquals("go Start Alpha", reply(scout));
	}

	/** A point of the course, in map pixels, as RallyMap scales it. */
	int[] px(RallyMap map, int x, int y) {
		// The scale is the smaller of the two axis ratios after a 30-pixel margin on each side,
		// and y is flipped because screen y grows downward. For example, a 660 by 460 map with
		// maxX 100 and maxY 80 gives s = min(6.0, 5.0) = 5.0, so (88, 20) lands at pixel (470,
		// 330).
		double s = Math.min((map.getWidth() - 60) / (double) course.getMaxX(),
				(map.getHeight() - 60) / (double) course.getMaxY());
		return new int[] {(int) (x * s) + 30, map.getHeight() - ((int) (y * s) + 30)};
	}

	/** Left-clicks the map at a course point: the middle of a triangle, for the sample's waypoints. */
	void clickAt(int x, int y) throws Exception {
		RallyMap map = find(view, RallyMap.class);
		int[] p = px(map, x, y);
		// A single BUTTON1 click dispatched on the event thread, as a mouse would deliver it.
		onEdt(() -> { map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, p[0], p[1], 1,
				false, MouseEvent.BUTTON1)); return null; });
	}

	int colour(int x, int y) throws Exception {
		RallyMap map = find(view, RallyMap.class);
		return onEdt(() -> {
			// Paints the map into an offscreen image and masks off the alpha byte so that colours
			// compare as plain RGB.
			BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
			map.paint(img.getGraphics());
			int[] p = px(map, x, y);
			return img.getRGB(p[0], p[1]) & 0xFFFFFF;
		});
	}

	/** Runs the rest of the route after go, clicking each waypoint in the middle of its triangle. */
	void finish() throws Exception {
		// For each waypoint, the click achieves it, queryAt confirms it, and to moves on; at
		// Charlie, atEnd ends the run and the join waits for the machine's thread to finish.
		clickAt(88, 20);
		assertEquals("yes", say(scout, "queryAt Alpha"));
		assertEquals("yes", say(scout, "to Bravo"));
		clickAt(80, 62);
		assertEquals("yes", say(scout, "queryAt Bravo"));
		assertEquals("yes", say(scout, "to Charlie"));
		clickAt(17, 60);
		assertEquals("yes", say(scout, "queryAt Charlie"));
		assertEquals("yes", say(scout, "atEnd"));
		sm.join(5000);
	}

	void assertClockStopped() throws Exception {
		Rallyclock clock = find(view, Rallyclock.class);
		String t = clock.getTime();
		// 300 ms spans several tenth-second ticks, so unchanged text means the clock has stopped.
		Thread.sleep(300);
		assertEquals(t, clock.getTime());
	}

	@Test
	public void loadCourseReadsItAndEnablesGo() throws Exception {
		// The sample course has 4 walls, 1 obstacle, 4 waypoints and a maxX of 100.
		assertEquals(4, course.getWalls().size());
		assertEquals(1, course.getObstacles().size());
		assertEquals(4, course.getWaypoints().size());
		assertEquals(100, course.getMaxX());
		assertTrue(menuItem(view, "Rally", "Go").isEnabled());
		File bad = File.createTempFile("course", ".xml");
		// Unclosed XML makes reading fail; the failure is seen only as log text.
		Files.writeString(bad.toPath(), "<course><wall>");
		load(view, bad);
		waitFor(() -> log(view).contains("File reading exception: "));
	}

	@Test
	public void mapDrawsWallsObstacleAndWaypointsByStatus() throws Exception {
		// The test expects these colours: red for PENDING, blue for FUTURE, green for ACQUIRED and
		// yellow for ACHIEVED. Walls and obstacle edges are drawn in the foreground ink. Go turns
		// Start from red to green and Alpha from blue to red.
		int ink = find(view, RallyMap.class).getForeground().getRGB() & 0xFFFFFF;
		assertEquals(ink, colour(50, 0));   // wall
		assertEquals(ink, colour(50, 30));  // obstacle edge
		assertNotEquals(ink, colour(50, 40));
		assertEquals(0xFF0000, colour(15, 15));
		assertEquals(0x0000FF, colour(88, 20));
		go();
		assertEquals(0x00FF00, colour(15, 15));
		assertEquals(0xFF0000, colour(88, 20));
		clickAt(88, 20);
		assertEquals(0xFFFF00, colour(88, 20));
	}

	@Test
	public void handshakeAnswersAndTitlesTheTeam() throws Exception {
		// ready before the handshake gets no reply and is logged as unexpected.
		assertNull(say(scout, "ready"));
		assertTrue(log(view).contains("Unexpected message"));
		assertEquals("Rally2007", say(scout, "Rally2007 TeamOne"));
		waitFor(() -> view.getTitle().equals("6806 Rally Judge - TeamOne"));
	}

	@Test
	public void readyWaitsForGo() throws Exception {
		assertEquals("Rally2007", say(scout, "Rally2007 TeamOne"));
		// ready gets no reply, and Abort stays disabled until Go is pressed.
		assertNull(say(scout, "ready"));
		assertEquals("Waiting for \"Go\" button.", status(view));
		assertFalse(menuItem(view, "Rally", "Abort").isEnabled());
		click(view, "Rally", "Go");
		assertEquals("go Start Alpha", reply(scout));
		assertEquals(Waypoint.ACQUIRED, wp("Start").getStatus());
		assertEquals(Waypoint.PENDING, wp("Alpha").getStatus());
		assertTrue(menuItem(view, "Rally", "Abort").isEnabled());
		assertFalse(menuItem(view, "Rally", "Go").isEnabled());
	}

	@Test
	public void clickAchievesOnlyThePendingWaypoint() throws Exception {
		go();
		// Clicking Bravo while Alpha is pending leaves Bravo FUTURE.
		clickAt(80, 62);
		assertEquals(Waypoint.FUTURE, wp("Bravo").getStatus());
		clickAt(88, 20);
		assertEquals(Waypoint.ACHIEVED, wp("Alpha").getStatus());
		assertTrue(log(view).contains("Waypoint \"Alpha\" achieved."));
	}

	@Test
	public void queryAtIsYesOnlyForTheAchievedPendingWaypoint() throws Exception {
		go();
		// queryAt answers no until the pending waypoint is clicked, and no for any other name
		// afterwards.
		assertEquals("no", say(scout, "queryAt Alpha"));
		clickAt(88, 20);
		assertEquals("no", say(scout, "queryAt Bravo"));
		assertEquals("yes", say(scout, "queryAt Alpha"));
	}

	@Test
	public void toAcceptsOnlyTheNextWaypoint() throws Exception {
		go();
		clickAt(88, 20);
		assertEquals("yes", say(scout, "queryAt Alpha"));
		// to must name the route's next waypoint; accepting it moves Alpha to ACQUIRED and Bravo
		// to PENDING.
		assertEquals("no", say(scout, "to Charlie"));
		assertEquals("yes", say(scout, "to Bravo"));
		assertEquals(Waypoint.ACQUIRED, wp("Alpha").getStatus());
		assertEquals(Waypoint.PENDING, wp("Bravo").getStatus());
		waitFor(() -> status(view).equals("Moving to Bravo"));
	}

	@Test
	public void thirdWrongAnswerEndsTheRun() throws Exception {
		// Two wrong answers (to Charlie, then atEnd before the last waypoint) leave the run alive;
		// the third ends it.
		go();
		clickAt(88, 20);
		assertEquals("yes", say(scout, "queryAt Alpha"));
		assertEquals("no", say(scout, "to Charlie"));
		assertEquals("no", say(scout, "atEnd"));
		assertTrue(sm.isAlive());
		assertEquals("no", say(scout, "to Alpha"));
		sm.join(5000);
		assertFalse(sm.isAlive());
	}

	@Test
	public void atEndEndsTheRunAtTheLastWaypointAndStopsTheClock() throws Exception {
		go();
		finish();
		assertFalse(sm.isAlive());
		assertClockStopped();
	}

	@Test
	public void scoreDialogShowsTeamScoreAndTime() throws Exception {
		go();
		finish();
		new Thread(view::showScore).start();
		String score = closeScore();
		// The title and message are joined by "|" in closeScore; the time prefix holds for a run
		// shorter than ten seconds.
		assertTrue(score, score.startsWith("TeamOne Final Score|Score = 15.0 / 15.0\nTime = 0:00:0"));
	}

	@Test
	public void resetRestartsTheRoute() throws Exception {
		go();
		finish();
		// Reset puts Start back to PENDING and the rest to FUTURE, swaps which of Go and Abort is
		// enabled, and zeroes the clock.
		click(view, "Rally", "Reset");
		assertEquals(Waypoint.PENDING, wp("Start").getStatus());
		assertEquals(Waypoint.FUTURE, wp("Charlie").getStatus());
		assertTrue(menuItem(view, "Rally", "Go").isEnabled());
		assertFalse(menuItem(view, "Rally", "Abort").isEnabled());
		waitFor(() -> find(view, Rallyclock.class).getTime().equals("0:00:00.0"));
	}

	@Test
	public void abortEndsTheRunWithItsScore() throws Exception {
		go();
		clickAt(88, 20);
		click(view, "Rally", "Abort");
		sm.join(5000);
		assertFalse(sm.isAlive());
		assertClockStopped();
		new Thread(view::showScore).start();
		// With only Alpha achieved before the abort, the score is 2.5 of 15.0.
		assertTrue(closeScore().contains("Score = 2.5 / 15.0"));
	}

	@Test
	public void abortWhileWaitingForGoEndsTheRun() throws Exception {
		assertEquals("Rally2007", say(scout, "Rally2007 TeamOne"));
		assertNull(say(scout, "ready"));
		sm.abortRun();
		sm.join(5000);
		assertFalse(sm.isAlive());
		// The run ends without sending go, so no reply comes within two seconds.
		assertNull(reply(scout));
	}

	@Test
	public void clockRunsInTenthsFromGo() throws Exception {
		Rallyclock clock = find(view, Rallyclock.class);
		Thread.sleep(300);
		assertEquals("0:00:00.0", clock.getTime());
		go();
		// Comparing the text as strings works because it has a fixed width while the hours stay a
		// single digit.
		waitFor(() -> clock.getTime().compareTo("0:00:00.3") >= 0);
		assertTrue(clock.getTime().matches("0:00:\\d\\d\\.\\d"));
	}

	@Test
	public void logTimesEveryEventWithTheWireLines() throws Exception {
		go();
		String log = log(view);
		// Each entry starts with a time in HH:MM:SS.mmm; received lines are tagged Rx and sent
		// lines Tx. (?s) lets the dot span the log's newlines.
		assertTrue(log.matches("(?s).*\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d:Rx:Rally2007 TeamOne\n.*"));
		assertTrue(log.contains(":Tx:Rally2007\n"));
		assertTrue(log.contains(":Tx:go Start Alpha\n"));
		assertTrue(log.contains(":Go button pressed."));
	}
}
