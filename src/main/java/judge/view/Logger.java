/*
 * Provides a scrollable, read-only text log that prefixes each appended message with the time of
 * day and keeps the newest entry in view.
 */
package judge.view;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Logger extends JScrollPane {
	private JTextArea txt;
	private DateFormat fmt;
	private final static int WIDTH = 200;
	private final static int HEIGHT = 800;
	
	public Logger() {
		txt = new JTextArea(30, 50);
		txt.setEditable(false);
		txt.setFont(new Font("Monospaced", Font.PLAIN, 12));
		txt.setLineWrap(true);
		setViewportView(txt);
		
		// Set up format for time-stamped messages
		fmt = DateFormat.getTimeInstance(DateFormat.LONG);
		SimpleDateFormat fmtSD = (SimpleDateFormat) fmt;
		// The pattern stamps entries with hours, minutes, seconds and milliseconds, so a message
		// reads like "14:05:09.250:Start.".
		fmtSD.applyPattern("HH:mm:ss.SSS");
	}
	
	public void addMessage(String msg) {
		Date ts = new Date();
		String toAdd = fmt.format(ts) + ":" + msg + "\n";
		txt.append(toAdd);
		int len = txt.getDocument().getLength();
		// Moving the caret to the document's end makes the scroll pane follow each newly appended
		// line.
		txt.setCaretPosition(len);
	}
}
