package judge.model;

/** There are waypoints and they are part of the model of the course.
    waypoints here keep track of their name, where they are, on
    which side their name is placed, from which direction they are
    visible, and their status within a run of the course.
*/

public class Waypoint {

  /**
   * equals is not overridden, so RallyCourse matches waypoints by identity.
   */
  private String label;  // what the name of this waypoint is
  private Location loc;
  private int status;    // unused, future, pending, achieved or acquired
  private int nameSide; // north, south, east, or west
  private int visibleDir;  // direction from which the waypoint is visible

  /**
   * Directions and statuses share the values 1 to 4. 0 (UNUSED) means either no direction or no
   * status.
   */
  public static final int NORTH = 1;
  public static final int EAST = 2;
  public static final int SOUTH = 3;
  public static final int WEST = 4;
  public static final int UNUSED = 0;

  public static final int FUTURE = 1;
  public static final int PENDING = 2;
  public static final int ACHIEVED = 3;
  public static final int ACQUIRED = 4;

  public static final int WIDTH = 22;

  /**
   * Label and location remain null.
   */
  public Waypoint() {
    status = UNUSED;
  }

  public Waypoint( String label_in, Location loc_in,
		   int nameS, int visFr ) {
    label = label_in;
    loc = loc_in;
    nameSide = nameS;
    visibleDir = visFr;
    status = UNUSED;
  }


  public void setStatus(int s) {
    // Values outside 0 to 4 are ignored, and the previous status is kept.
    if (s >= UNUSED && s <= ACQUIRED) status = s;
  }
  public int getStatus() {
    return status;
  }

  public String getName() { return label; }
  public Location getLocation() { return loc; }
  public void setLocation(Location l){loc=l;}
  public int getNameSide() { return nameSide; }
  public int getVisibleDir() { return visibleDir; }

}
