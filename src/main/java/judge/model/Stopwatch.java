package judge.model;

import java.util.Date;

public class Stopwatch {

  private Date lastStart;
  private boolean running;

  // total time of all completed start/stop intervals since the last clear.
  long accumulatedTime;

  public Stopwatch() {
  }


  public void start() {
    if (!running) {
      lastStart = new Date();
      running = true;
    }
  }

  public void stop() {
    if (running) {
      Date stopTime = new Date();
      accumulatedTime += stopTime.getTime() - lastStart.getTime();
      running = false;
    }
  }

  /**
   * Does not stop the watch. A running interval still counts from its original start.
   */
  public void clear() {
    accumulatedTime = 0;
  }

  
  // return the accumulated time the stopwatch has been on since its last clear
  // call.
  public long getTime() {
    long result = 0;
    // Adds the interval still open, so the result grows while running.
    if (running) {
      Date now = new Date();
      result = now.getTime() - lastStart.getTime();
    }
    result += accumulatedTime;

    return result;
  }


  // is the stopwatch currently running?
  public boolean isRunning() {
    return running;
  }


  public String toString() {
    long tm = getTime();
    // Hours wrap at 24. 90061001 ms gives "1:01:01.001".
    int ms = (int)(tm % 1000);
    int s = (int)(tm / 1000) % 60;
    int min = (int)(tm / 60000) % 60;
    int hr = (int)(tm / 3600000) % 24;

    return new String( hr + ":" +
		       pad(min,2) + ":" +
		       pad(s,2) + "." +
		       pad(ms,3) );
  }

  /** resolution is the number of decimal places for fractional seconds
      that you want to see in the string.  */
  public String timeString( int resolution ) {
    String tms = this.toString();
    // resolution must be 0 to 3. 3 keeps all milliseconds, 0 leaves a trailing ".", and a value
    // above 3 throws. "0:01:05.432" at 1 gives "0:01:05.4".
    return tms.substring(0,tms.length()-(3-resolution));
  }


  private String pad( int n, int places ) {
    String result = new String();
    String nS = Integer.toString(n);
    // Longer numbers give a negative count and are kept whole, not cut.
    int pads = places - nS.length();
    for ( int i = 0; i < pads; i++) {
      result += "0";
    }
    result += nS;
    return result;
  }

}
