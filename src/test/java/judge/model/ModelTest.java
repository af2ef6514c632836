/*
 * Writes small course XML into temporary files and reads them with readCourse. The tests then
 * check the parsed walls, obstacles, waypoints and route, the acquire and achieve rules and their
 * scores, and Stopwatch's time text. Each read goes into the same RallyCourse, so a later read
 * must replace what an earlier one loaded. reset must come after a read to set the start and
 * pending waypoints.
 */
package judge.model;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The course file's reading, the route's rules and the score, and the clock's text. */
public class ModelTest {

	RallyCourse course = new RallyCourse();

	void read(String xml) throws Exception {
		File f = File.createTempFile("course", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "<course>" + xml + "</course>");
		course.readCourse(f.toURI());
	}

	/**
	 * Builds one waypoint element with y fixed at 5.
	 */
	static String wp(String name, String side, String from, int x) {
		return "<waypoint name='" + name + "' name_placement='" + side + "' visible_from='" + from
				+ "'><location x='" + x + "' y='5'/></waypoint>";
	}

	static String route(String... names) {
		String r = "<route>";
		for (String n : names) r += "<wp_name name='" + n + "'/>";
		return r + "</route>";
	}

	Waypoint named(String name) {
		for (Object w : course.getWaypoints())
			if (((Waypoint) w).getName().equals(name)) return (Waypoint) w;
		return null;
	}

	@Test
	public void readsWallsObstaclesWaypointsAndRoute() throws Exception {
		// The bounds come from the wall's far corner (90, 70). The lower-case "north" for C's name
		// placement reads as UNUSED. The route name Nowhere matches no waypoint.
		read("<wall><location x='3' y='4'/><location x='90' y='70'/></wall>"
				+ "<obstacle><location x='1' y='1'/><location x='2' y='1'/><location x='2' y='2'/></obstacle>"
				+ wp("A", "North", "South", 10) + wp("B", "East", "West", 20) + wp("C", "north", "x", 30)
				+ route("A", "Nowhere", "B"));
		Wall w = (Wall) course.getWalls().iterator().next();
		assertEquals(3, w.getPoint1().getX());
		assertEquals(70, w.getPoint2().getY());
		assertEquals(90, course.getMaxX());
		assertEquals(70, course.getMaxY());
		List corners = ((Obstacle) course.getObstacles().iterator().next()).getCorners();
		assertEquals(3, corners.size());
		assertEquals(Waypoint.NORTH, named("A").getNameSide());
		assertEquals(Waypoint.SOUTH, named("A").getVisibleDir());
		assertEquals(Waypoint.EAST, named("B").getNameSide());
		assertEquals(Waypoint.WEST, named("B").getVisibleDir());
		assertEquals(Waypoint.UNUSED, named("C").getNameSide());
		assertEquals(20, named("B").getLocation().getX());

		course.reset();
		assertSame(named("A"), course.getStartWaypoint());
		assertEquals("B", course.toAcquireText());  // Nowhere is skipped

		// The second read replaces the first: no walls remain, and the start is the route's first
		// name, C, not the file's first waypoint.
		read(wp("A", "North", "South", 10) + wp("C", "North", "South", 30) + route("C", "A"));
		course.reset();
		assertEquals("C", course.getStartWaypoint().getName());
		assertTrue(course.getWalls().isEmpty());
	}

	@Test
	public void acquiringFollowsTheRouteAndScores() throws Exception {
		read(wp("A", "North", "South", 10) + wp("B", "North", "South", 20) + wp("C", "North", "South", 30)
				+ route("A", "B", "C"));
		course.reset();
		// Acquiring B while A is pending fails and leaves B FUTURE. Achieving C while B is pending
		// also has no effect.
		assertFalse(course.waypointAcquired(named("B"), true));
		assertEquals(Waypoint.FUTURE, named("B").getStatus());
		assertTrue(course.waypointAcquired(named("A"), false));
		assertEquals(0.0, course.score(), 0);
		course.waypointAchieved(named("C"));
		assertEquals(Waypoint.FUTURE, named("C").getStatus());
		course.waypointAchieved(named("B"));
		assertTrue(course.waypointAcquired(named("B"), true));
		// Acquiring B after it was achieved raises the score to 7.5. Then "end" is the next
		// target, and acquiring C returns false but clears the pending waypoint and lifts the
		// score to 11.25.
		assertEquals(7.5, course.score(), 0);
		assertEquals("end", course.toAcquireText());
		assertFalse(course.waypointAcquired(named("C"), true));
		assertNull(course.getPendingWaypoint());
		assertEquals(11.25, course.score(), 0);

		// A one-waypoint route scores 0.0 even after its start is acquired.
		read(wp("A", "North", "South", 10) + route("A"));
		course.reset();
		course.waypointAcquired(named("A"), true);
		assertEquals(0.0, course.score(), 0);
	}

	@Test
	public void timeStringKeepsTheAskedDecimals() {
		Stopwatch sw = new Stopwatch();
		// 90061001 ms is 25 h 1 min 1.001 s; adding 24 h gives 49 h, and the text shows 1, so the
		// hours wrap modulo 24.
		sw.accumulatedTime = 90061001L + 24 * 3600000L;
		assertEquals("1:01:01.001", sw.timeString(3));
		sw.accumulatedTime = 65432;
		assertEquals("0:01:05.4", sw.timeString(1));
		// With zero decimals, the dot is still printed.
		assertEquals("0:01:05.", sw.timeString(0));
	}
}
