package judge.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/* This class knows how to parse the contents of an XML file
   containing a rally O course. Remember that the data structures
    for the walls, obstacles, waypoints and rally course we
   get from RallyCourse, and we populate them through this class.
   */

public class CourseContentHandler extends DefaultHandler {
   
 private HashSet walls;
 private HashSet obstacles;
 private HashSet waypoints;
 private ArrayList course;
 /**
  * Holds Locations and partly built Waypoints between their start and end tags. Each end handler
  * relies on exactly its own items being on top.
  */
 private Stack elementContents;
  

 public CourseContentHandler( HashSet walls_in, HashSet obstacles_in,
			      HashSet waypoints_in, ArrayList course_in ) {
   walls = walls_in;
   obstacles = obstacles_in;
   waypoints = waypoints_in;
   course = course_in;
   elementContents = new Stack();
 }

 /**
  * The course list is not cleared here, only when a route element starts. A file without a route
  * keeps the previous route.
  */
 public void startDocument() throws SAXException {
   // ensure that the incoming data structures are empty...
   walls.clear();
   obstacles.clear();
   waypoints.clear();
   elementContents.clear();
 }


  // -----------------------------------------------------------------
  public void startElement(String nsURI, String localName, 
			   String qName, Attributes atts)
    throws SAXException {

    if (localName.equals("location")) {
      startLocationHandler(atts);
    } else if (localName.equals("waypoint")) {
      startWaypointHandler(atts);
    } else if (localName.equals("route")) {
      startRouteHandler();
    } else if (localName.equals("wp_name")) {
      startWPnameHandler(atts);
    }
  }

 
  // -----------------------------------------------------------------
  public void endElement(String nsURI, String localName, String qName)
    throws SAXException {

    if (localName.equals("wall")) {
      endWallHandler();
    } else if (localName.equals("waypoint")) {
      endWaypointHandler();
    } else if (localName.equals("obstacle")) {
      endObstacleHandler();
    }

  }


  // -----------------------------------------------------------------
  // private methods

/* Assumes every location is in the form "location x='..' y='..'" and
   pushes the resulting Location onto the stack.  A missing or
   non-numeric coordinate makes the Integer conversion throw. */

 private void startLocationHandler(Attributes atts) throws SAXException {
   int x = Integer.parseInt(atts.getValue("","x"));
   int y = Integer.parseInt(atts.getValue("","y"));
   elementContents.push(new Location (x, y));
 }
 
 /* A wall contains two locations; pops both of them off the stack
    and builds the wall from them. */
 
 private void endWallHandler() throws SAXException {
   // The second endpoint was pushed last, so it pops first. ep1 stays the first location in
   // document order. Fewer than two locations on the stack throws EmptyStackException.
   Location ep2 = (Location) elementContents.pop();
   Location ep1 = (Location) elementContents.pop();
   walls.add(new Wall(ep1, ep2));
 }

  private void startWaypointHandler(Attributes atts) throws SAXException {
  // Location stays null until the waypoint's end tag. Both direction attributes must be present,
  // because wpStringToDir calls equals on the value.
  Waypoint w = new Waypoint(atts.getValue("","name"),
			    null, wpStringToDir(atts.getValue("","name_placement")),
			   wpStringToDir(atts.getValue("","visible_from")));
  elementContents.push(w);

}

 /* Waypoint stores directions as integers while the xml stores them
  as strings; this converts from the one to the other. */
private int wpStringToDir(String s) {
  // Matching is case-sensitive. Any other string gives UNUSED.
  int result=Waypoint.UNUSED;
  if (s.equals("North"))
    result =Waypoint.NORTH;
  else if (s.equals("South"))
    result =Waypoint.SOUTH;
  else if (s.equals("East"))
    result = Waypoint.EAST;
  else if  (s.equals("West"))
    result = Waypoint.WEST;

  return(result);

}

 /* Pops the location and the partially constructed Waypoint off the
  stack, sets the Location of the Waypoint and adds the completed
  Waypoint to the set of waypoints. */
private void endWaypointHandler() throws SAXException {

  // Assumes only the waypoint's single location was pushed after the waypoint itself.
  Location l = (Location) elementContents.pop();
  Waypoint w = (Waypoint) elementContents.pop();
  w.setLocation(l);
  waypoints.add(w);

}


/* Pops every location left on the stack, adds each as a corner
   of a new Obstacle and adds that obstacle to the collection. */
  private void endObstacleHandler() throws SAXException {
    Obstacle o = new Obstacle();
    // Takes every location on the stack, so corners come out in reverse document order. An empty
    // stack gives an obstacle with no corners.
    while (!elementContents.empty()) {
      Location l = (Location) elementContents.pop();
      o.addCorner(l);
    }
    obstacles.add(o);
  }

 /* A new route starts with an empty course. */
private void startRouteHandler() throws SAXException {

       course.clear();
}


 /* Looks up the known waypoint with the given name and appends
    it to the course. */
private void startWPnameHandler(Attributes atts) throws SAXException {

 // A wp_name must have a name attribute and must follow the definition of its waypoint. Unknown
 // names are skipped without error. A repeated name adds the same object twice, so both entries
 // share one status.
 String name = atts.getValue("", "name");
 Iterator i = waypoints.iterator();
 boolean found = false;
 Waypoint w = null;
 while (!found && i.hasNext())
   {
   w = (Waypoint) i.next();
    if (name.equals(w.getName()) )   
     {
       found = true;
       course.add(w);
     }
   }
    
}

}
