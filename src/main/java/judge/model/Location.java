package judge.model;

/** A point of the arena, in course co-ordinates.  */

public class Location {

  private int x, y;

  public Location( int x_in, int y_in ) {
    x = x_in;
    y = y_in;
  }


  public int getX() { return x; }
  public int getY() { return y; }

}
