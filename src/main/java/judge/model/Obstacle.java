package judge.model;

import java.util.ArrayList;
import java.util.List;

/** An object that is rectangular in nature.  The corners are
 *   given in an unspecified order.
 */

public class Obstacle {

  private ArrayList points;

  public Obstacle() {
    points = new ArrayList();
  }

  public void addCorner( Location p ) {
    points.add(p);
  }
  /**
   * Returns the internal list itself. Changes made by callers alter this obstacle.
   */
  public List getCorners() {
    return points;
  }

}
