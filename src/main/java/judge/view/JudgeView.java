package judge.view;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import judge.model.RallyCourse;
import judge.protocol.StateMachine;

/**
 * JudgeView implements the user interface for running a Rally.  It displays a drawing of the 
 * arena and the current score.  The interface also has controls to load a course and to start
 * a run.
 */
public class JudgeView extends JFrame implements Runnable {
	
	private Rallyclock clock;
	private RallyMap map;
	private RallyCourse course;
	private OpenAction openAction;
	private Action rallyGoAction;
	private Action rallyResetAction;
	private Action rallyAbortAction;
	private Logger log;
	private JPanel statusPanel;
	private JTextField statusText;
	/**
	 * log, statusText, clock and the actions stay null until this is true.
	 */
	private boolean uiReady;
	private StateMachine machine;
	
	private final static int WIDTH = 900;
	private final static int HEIGHT = 900;
	
	/**
	 * Constructs the JudgeView instance.  The constructor schedules creation of the Swing UI objects
	 * to execute in the event dispatch thread as recommended when using Swing.
	 * @param course_in The RallyCourse object.  This is used to manage course data and the run.
	 */
	public JudgeView(RallyCourse course_in) {
		course = course_in;
		uiReady = false;
		// Components are built later on the event dispatch thread, so getLogger returns null right
		// after construction.
		SwingUtilities.invokeLater(this);
	}
	
	public void createAndShowGUI() {
		setTitle("6806 Rally Judge");
		setSize(JudgeView.WIDTH, JudgeView.HEIGHT);
		
		// Add components
		log = new Logger();
		map = new RallyMap(course, log);
		Container pane = getContentPane();
		// createStatusPanel calls setStatus, which logs, so log must already exist.
		createStatusPanel();
		pane.add(statusPanel, BorderLayout.SOUTH);
		pane.add(map, BorderLayout.CENTER);
		pane.add(log, BorderLayout.EAST);
		// The toolbar reuses the actions made in createMenus, so menus must be built first.
		setJMenuBar(createMenus());
		pane.add(createToolBar(), BorderLayout.NORTH);
		
		log.addMessage("Start.");

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		show();
		// Set only after the frame is shown and every component exists.
		uiReady = true;
	}
	
	/**
	 * Runnable interface
	 */
	public void run() {
		createAndShowGUI();
	}
	
	/**
	 * Creates the menu bar as part of initializing the UI.
	 * @return Returns the newly-created menu bar.
	 */
	private JMenuBar createMenus() {
		JMenuBar bar = new JMenuBar();
		
		// File menu
		JMenu fileMenu = new JMenu("File");
		bar.add(fileMenu);
		openAction = new OpenAction();
		fileMenu.add(openAction);
		
		// Rally menu
		JMenu rallyMenu = new JMenu("Rally");
		bar.add(rallyMenu);
		rallyGoAction = new RallyGoAction();
		rallyMenu.add(rallyGoAction);
		rallyResetAction = new RallyResetAction();
		rallyMenu.add(rallyResetAction);
		rallyAbortAction = new RallyAbortAction();
		rallyMenu.add(rallyAbortAction);
		bar.add(Box.createHorizontalGlue());
		
		// Help menu
		JMenu helpMenu = new JMenu("Help");
		bar.add(helpMenu);
		
		return bar;
	}
	
	/**
	 * Creates the tool bar as part of initializing the UI.
	 * @return Returns the newly-created tool bar.
	 */
	private JToolBar createToolBar() {
		JToolBar tb = new JToolBar();
		
		// File
		tb.add(openAction);
		
		// Rally
		tb.add(rallyGoAction);
		tb.add(rallyAbortAction);
		
		return tb;
	}
	
	/**
	 * Creates the status panel as part of initializing the UI.
	 */
	private void createStatusPanel() {
		statusPanel = new JPanel();
		
		// Add clock
		clock = new Rallyclock();
		
		// Add status message to panel
		JLabel status = new JLabel("Status:");
		status.setFont(new Font("Default", Font.BOLD, 24));
		statusPanel.add(status);
		statusText = new JTextField("", 25);
		statusText.setFont(new Font("Default", Font.PLAIN, 24));
		statusText.setEditable(false);
		setStatus("Initializing");
		statusPanel.add(statusText);
		
		// Add timer to panel
		statusPanel.add(clock);
	}
	
	public boolean uiIsReady() {
		return uiReady;
	}
	
	public Logger getLogger() {
		return log;
	}
	
	public void setStateMachine(StateMachine sm) {
		machine = sm;
	}
	
	/**
	 * Updates the status text.
	 * @param s The status text, which is a description of the current judging state.
	 */
	public void setStatus(String s) {
		log.addMessage("New status: " + s);
		statusText.setText(s);
	}
	
	/**
	 * Starts the Rally clock.
	 */
	public void startClock() {
		log.addMessage("Timer started.");
		clock.start();
	}
	
	/**
	 * Stops the Rally clock.
	 */
	public void stopClock() {
		log.addMessage("Timer stopped.");
		clock.stop();
	}
	
	/**
	 * Resets judging state and clears waypoint acquisition status.
	 */
	public void reset() {
		clock.clear();
		course.reset();
		// Go is enabled only when a course is loaded; Abort stays off until Go is pressed.
		rallyGoAction.setEnabled(course.routeLoaded());
		rallyAbortAction.setEnabled(false);
		repaint();
	}
	
	/**
	 * Updates the display.  This overrides the paint method to also display the team name in the 
	 * frame title.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		setTitle("6806 Rally Judge - " + course.getTeamName());
	}
	
	/**
	 * showScore shows the final score in a dialog box.
	 */
	public void showScore() {
		// Shows the score only after the state machine thread has ended; setStateMachine must have
		// been called.
		if (!machine.isAlive()) {
			String msg = "Score = " + course.score() + " / " + RallyCourse.MAX_SCORE +
					"\nTime = " + clock.getTime();
			log.addMessage(msg);
			JOptionPane.showMessageDialog(this, msg, course.getTeamName() + 
					" Final Score", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Implements the File > Load course menu action.
	 */
	private class OpenAction extends AbstractAction {
		/**
		 * One chooser is kept for all uses, so it reopens in the last directory.
		 */
		JFileChooser chooser = new JFileChooser();
		
		public OpenAction() {
			super("Load course");
		}
		
		public void actionPerformed(ActionEvent e) {
			int choice = chooser.showOpenDialog(JudgeView.this);
			
			if (choice == JFileChooser.APPROVE_OPTION) {
				URI floc = chooser.getSelectedFile().toURI();
				log.addMessage("Load course from file: " + floc.toString());
				
				// Load the data from the file
				try {
					course.readCourse(floc);
					// The map is rescaled for the new course before reset repaints it.
					map.rescale();
					reset();
				} catch (Exception ex) {
					log.addMessage("File reading exception: " + ex.toString());
				}
			}
		}
	}
	
	/**
	 * Implements the "go" menu option
	 */
	private class RallyGoAction extends AbstractAction {
		public RallyGoAction() {
			super("Go");
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent e) {
			log.addMessage("Go button pressed.");
			setEnabled(false);
			// Releases the wait in the state machine's ready handling; Go stays disabled until
			// reset.
			course.setArenaReady(true);
			course.waypointAcquired(course.getPendingWaypoint(), false);
			rallyAbortAction.setEnabled(true);
			repaint();
		}
	}
	
	/**
	 * Implements the "reset" menu option
	 */
	private class RallyResetAction extends AbstractAction {
		public RallyResetAction() {
			super("Reset");
		}
		
		public void actionPerformed(ActionEvent e) {
			log.addMessage("Reset from UI.");
			reset();
		}
	}
	
	/**
	 * Provides an Abort action to halt the run
	 */
	private class RallyAbortAction extends AbstractAction {
		public RallyAbortAction() {
			super("Abort");
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent e) {
			log.addMessage("Abort");
			// abortRun only sets a flag the machine reads on its next pass, so the clock is
			// stopped here at once.
			machine.abortRun();
			clock.stop();
			setEnabled(false);
			repaint();
		}
	}
}
