/*
 * Starts the whole program from its main method and, through its window, checks the wiring that
 * only main sets up: listening on port 23400, the title, the menus and the toolbar. It then takes
 * one scout through the handshake, Go and Abort, and checks that a second scout can connect after
 * the first disconnects.
 */
package judge;

import static judge.Ui.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import judge.view.JudgeView;
import network.Client_network_layer;

/** The program as started, on port 23400. */
public class JudgeTest {
	@Rule public Timeout timeout = Timeout.seconds(60);

	@Test
	public void startsAndServesOneScoutAfterAnother() throws Exception {
		// Daemon, so that main's thread cannot keep the JVM alive after the test ends.
		Thread main = new Thread(() -> Judge.main(new String[0]));
		main.setDaemon(true);
		main.start();
		JudgeView view = null;
		// Polls every open frame until a JudgeView reports it is ready; the 60-second rule bounds
		// this and every later wait.
		while (view == null) {
			for (Frame f : Frame.getFrames())
				if (f instanceof JudgeView && ((JudgeView) f).uiIsReady()) view = (JudgeView) f;
			Thread.sleep(50);
		}
		JudgeView v = view;
		waitFor(() -> log(v).contains("localport=23400"));
		assertTrue(view.getTitle().startsWith("6806 Rally Judge"));
		assertNotNull(menuItem(view, "Rally", "Abort"));
		assertEquals("Help", view.getJMenuBar().getMenu(view.getJMenuBar().getMenuCount() - 1).getText());
		JToolBar tb = find(view, JToolBar.class);
		String buttons = "";
		// Order matters: Go is clicked by index 1 and Abort by index 2 below.
		for (Component c : tb.getComponents()) buttons += ((AbstractButton) c).getText() + ",";
		assertEquals("Load course,Go,Abort,", buttons);

		load(view, SAMPLE);
		Client_network_layer scout = connect(23400);
		waitFor(() -> log(v).contains("New status: Connected."));
		assertEquals("Rally2007", say(scout, "Rally2007 TeamOne"));
		scout.send_line("ready\n");
		onEdt(() -> { ((AbstractButton) tb.getComponent(1)).doClick(); return null; });
		assertEquals("go Start Alpha", reply(scout));
		onEdt(() -> { ((AbstractButton) tb.getComponent(2)).doClick(); return null; });
		// Aborting straight after go, with no waypoint achieved, scores 0.0 of the sample's 15.0.
		assertTrue(closeScore().contains("Score = 0.0 / 15.0"));
		waitFor(() -> "Disconnected.".equals(status(v)));
		scout.shutdown();

		Client_network_layer next = connect(23400);
		// A second connection shows as a "Connected." logged after the first "Disconnected.".
		waitFor(() -> log(v).lastIndexOf("New status: Connected.") > log(v).indexOf("Disconnected."));
		next.shutdown();
	}
}
