package judge.model;

/** A wall that a robot may not travel through.  */

public class Wall {

  /**
   * When parsed, ep1 is the first location given in the file.
   */
  private Location ep1, ep2;  // the endpoints of this wall

  public Wall( Location ep1_in, Location ep2_in ) {
    ep1 = ep1_in;
    ep2 = ep2_in;
  }


  public Location getPoint1() { return ep1; }
  public Location getPoint2() { return ep2; }

}
