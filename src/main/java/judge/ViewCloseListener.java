package judge;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// This is the window listener for the user interface.  When
// the user interface closes, we change a bit that indicates
// that we should stop trying to run matches.

class ViewCloseListener extends WindowAdapter {
  /**
   * Starts true and is set false only by windowClosed. Judge tests it only between runs.
   */
  protected boolean uiExists;
  public ViewCloseListener() { uiExists = true; }

  /**
   * AWT calls windowClosed after the window is disposed, not when closing is first requested.
   */
  public void windowClosed( WindowEvent e ) {
    uiExists = false;
  }

}
