package judge;

import judge.model.RallyCourse;
import judge.protocol.StateMachine;
import judge.view.JudgeView;

import network.Server_network_layer;

/** Rally-O main control class.  Pulls together the course model,
 *  user interface, and network code for a rally o'matic.
 */
public class Judge {

  public Judge() {
  }


  /**
   * Any exception ends all remaining runs and is only printed to standard error.
   */
  public static void main( String[] args ) {
    try {
      RallyCourse course = new RallyCourse();
      JudgeView view = new JudgeView( course );
      ViewCloseListener vcl = new ViewCloseListener();
      view.addWindowListener( vcl );
      Server_network_layer net = new Server_network_layer();

      // wait for the gui to be ready...
      while ( !view.uiIsReady() )
        Thread.sleep( 500 );

      // let the network code access the log
      net.set_verbose( view.getLogger() );

      // Game loop.  Terminated by the user closing the program.
      while( vcl.uiExists ) {
        // Wait for the client to connect.
        net.init( 23400 );
        view.setStatus( "Connected." );

        view.reset();

        // Create a state machine object responsible for one run of the game
        StateMachine sm = new StateMachine( course, net, view );

        // Let the view know which stateMachine it is running, so that the
        // view can communicate button presses to the state machine.
        view.setStateMachine( sm );

        // start this state machine running
        sm.start();

        // wait until one run of the game is over
        while ( sm.isAlive() )
          Thread.sleep( 500 );

        // show a summary of this game
        view.showScore();

        // The connection is closed before the next pass calls init on port 23400 again. Closing
        // the window mid-run ends the loop only after this run finishes.
        net.shutdown();
        
        view.setStatus( "Disconnected." );

      }
    } catch (Exception e) { System.err.println("Exception: "+e); }
  }

}
