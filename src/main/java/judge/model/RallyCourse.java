package judge.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** The RallyCourse class will be used as the model in enforcing
   the state the course is allowed to be in.  This incorporates
   the state of the course, the rules of the course, and the progress
   of a particular instantiation of the course (i.e. how many checkpoints
   have been achieved.).

    The RallyCourse class uses structures that are also a
    part of the model such as Obstacles that know what points they are
    comprised of, waypoints, walls, and XML parsing of the course.  The
    RallyCourse knows nothing about messages being sent by the network
    or if there is even a network.

   RallyCourse plays the role of the "Model" in an MVC architecture.
*/


public class RallyCourse {

 /* The walls of the arena, each given by its two endpoints. */
  
 private HashSet walls; 

 /* The obstacles in the arena, each represented only by its corners. */
  
 private HashSet obstacles;

 /* All waypoints known in the arena, by name and location. */

 private HashSet waypoints;


 /* The route: the waypoints in the order in which they have to be
    visited.  A set will not suffice because the next destination is
    the next waypoint in this order. */

 private ArrayList course;


 // the rectangular size of the arena:
 private int maxX, maxY;

 // wpIterator will be used to iterate over the list of waypoints.
 private ListIterator wpIterator;

 // the current waypoint the rover is trying to acquire.
 private Waypoint nextWaypoint;

 private volatile boolean arenaIsReady;          // waiting for user confirmation?

 public final static double MAX_SCORE = 15.0;

 // TeamName is the string that the client provides for us.
 private String teamName;

 // keeps track of how many checkpoints the robot has achieved.  the
 // target count keeps track of how many waypoints were acquired and
 // counted.
 private int waypointsAchieved, targetsAcquired;



 /* Constructs an empty model for the state of the course; it is
   filled in by readCourse. */

 public RallyCourse() {
     // These collections are handed to CourseContentHandler and refilled in place, so the getters
     // always return the same objects.
     walls = new HashSet();
     obstacles = new HashSet();
     waypoints = new HashSet();
     course = new ArrayList();
     arenaIsReady = false;
 }


 /* Populates the course with the data retrieved from the given
   XML file.  Uses the ContentHandler CourseContentHandler to
   parse the contents into the correct data structures.

 pre condition: fn names a file which is formatted in matching rules of
 an xml file
 the xml file
 exists in the given location, it can be read, and
 the parse of it is accomplished without error

 post-condition: all items in the xml file are loaded in to the collections */


 public void readCourse( URI fn ) throws IOException, SAXException {
   // If the parse fails partway, the collections keep whatever was read before the error.
   arenaIsReady = false;
   XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
   // do not resolve external general entities from the course file
   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
   reader.setContentHandler(new CourseContentHandler(walls, obstacles, waypoints, course));
   // fn must be an absolute file: URI, or new File throws IllegalArgumentException.
   InputSource inputSource = new InputSource(new FileInputStream(new File(fn)));
   // The system id lets relative references in the document resolve against fn.
   inputSource.setSystemId(fn.toString());
   reader.parse(inputSource);

   setMaxXY();

 }


 /*  Estimates the size of the arena from the endpoints of its walls.
   pre condition: there exists a hashset of walls
   post  condition: maxX and MaxY state how large the course is in
   terms of the largest wall coordinates.*/


 public void setMaxXY() {
   // Bounds start at 0, so no walls gives 0 by 0 and negative coordinates never lower them. Walls
   // (0,0)-(100,0) and (100,0)-(100,80) give maxX 100 and maxY 80.
   maxX=0;
   maxY=0;
   Location ep;
   Iterator i = walls.iterator();
   Wall w = null;
   while (i.hasNext()) {
     w = (Wall) i.next();
     ep = w.getPoint1();
     if (ep.getX() > maxX)
       maxX = ep.getX();
     if (ep.getY() > maxY)
       maxY = ep.getY();
     ep = w.getPoint2();
     if (ep.getX() > maxX)
       maxX = ep.getX();
     if (ep.getY() > maxY)
       maxY = ep.getY();
   }
}


  // collection of getter methods for the sets defined in this class
  // these allow the client of this class to know what the state of
  // the RallyCourse is in.

  public Set getWalls() { return walls;}
  /**
   * These return the live sets, not copies.
   */
  public Set getObstacles() { return obstacles;}
  public Set getWaypoints() { return waypoints;}

  // the size of the arena as computed by setMaxXY.

   public int getMaxX() { return maxX;}
   public int getMaxY() { return maxY;}


  /** Reset the course status so that the course is
     ready for a new run.  The initial waypoint is
     "pending", and the rest are "future".
    The RallyCourse will figure out which is the
     initial waypoint on its own. */
  public void reset() {
    // With an empty route, wpIterator and nextWaypoint keep their previous values.
    arenaIsReady = false;
    targetsAcquired = waypointsAchieved = 0;
    teamName = null;
    //initial way point has to be set to reflect its state
    Iterator i = course.iterator();
    if(i.hasNext())
      {
	Waypoint w = (Waypoint) i.next();
	w.setStatus(Waypoint.PENDING);
        while(i.hasNext())
	  {
	    w = (Waypoint) i.next();
	    w.setStatus( Waypoint.FUTURE );
	  }
	// The iterator is left just after the first waypoint, so its next() gives the waypoint after
	// the pending one.
	wpIterator = course.listIterator();
	nextWaypoint = (Waypoint) wpIterator.next();
      }
  }
  
  public Waypoint getPendingWaypoint() {
    return nextWaypoint;
  }

  public boolean routeLoaded() { return !course.isEmpty(); }

  public Waypoint getStartWaypoint() {
    // Throws IndexOutOfBoundsException when no route is loaded. Check routeLoaded first.
    return (Waypoint) course.get(0);
  }


  public boolean isArenaReady() { return arenaIsReady; }
  public void setArenaReady( boolean r ) { arenaIsReady = r; }


  // methods that influence the waypoints that we are interested in
  // if the waypoint that is being dealt with is the same as the one
  // we are mapping out for the course,

   public void waypointAchieved( Waypoint w ) {
     // Waypoint does not override equals, so only the same object matches. nextWaypoint must not
     // be null: call this after reset and before the last waypoint is acquired. Achieving does not
     // advance the route.
     if(nextWaypoint.equals(w))
     { // if this waypoint is currently pending...
       w.setStatus(Waypoint.ACHIEVED);
       waypointsAchieved++;
     }
   }



/* Returns the name of the waypoint after the pending one,
 or "end" if there is none. */
   public String toAcquireText() {
     String result = null;
     // Peeks by stepping forward and back, leaving the iterator where it was.
     if( wpIterator.hasNext()) {
       Waypoint nxt = (Waypoint) wpIterator.next();
       result = nxt.getName();
       wpIterator.previous();
     } else
       result = "end";
     return result;
   }

   /* If w is the pending waypoint, it is marked acquired (and counted
      if countIt) and the next waypoint becomes pending.
      Returns true if there is a next waypoint, and false if there are
      no more waypoints left or w is not the pending waypoint.
     */
   public boolean waypointAcquired( Waypoint w, boolean countIt ) {
     boolean result = false;
    if(nextWaypoint.equals(w))    //if this is the current waypoint...
      {
	w.setStatus(Waypoint.ACQUIRED);      //change the state
	if (countIt)                   //increment if counting
	  targetsAcquired++;
	// After the last waypoint, nextWaypoint becomes null and no further waypoint may be passed in.
	if (wpIterator.hasNext())   //if there is another waypoint
	  { nextWaypoint=(Waypoint) wpIterator.next(); //it is the new pending
	    nextWaypoint.setStatus(Waypoint.PENDING);
	    result = true;
	  }
	else
	  nextWaypoint = null;      // if there is no waypoints left
      }
    return result;
   }


    // return the name of the team...
  public String getTeamName() { return teamName; }

  // set the team's name
  public void setTeamName(String name) { teamName = name; }

  // the score the course currently has.
  public double score() { double result = 0;
  // The start waypoint is not counted. Each later waypoint earns half of MAX_SCORE divided by
  // their number, once for achieved and once for counted acquisition. Five waypoints with 3
  // counted and 2 achieved give 5/4 × 15/2 = 9.375. Routes of one waypoint or none score 0.
  if ( course.size() > 1 )
    {
      result = ((targetsAcquired+waypointsAchieved)/(double)(course.size()-1))
	* MAX_SCORE / 2.0;
    }
    return result;}
}
