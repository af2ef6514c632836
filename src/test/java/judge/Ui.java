package judge;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import network.Client_network_layer;
import network.Server_network_layer;

/** Test helpers that work the judge's window as a user would. */
public class Ui {

	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try { r.set(c.call()); } catch (Exception e) { throw new RuntimeException(e); }
		});
		return r.get();
	}

	public static void waitFor(Callable<Boolean> c) throws Exception {
		while (!c.call()) Thread.sleep(50);
	}

	public static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) return t;
			}
		return null;
	}

	public static JMenuItem menuItem(JFrame view, String menu, String item) {
		for (int i = 0; i < view.getJMenuBar().getMenuCount(); i++) {
			JMenu m = view.getJMenuBar().getMenu(i);
			if (m != null && m.getText().equals(menu))
				for (int j = 0; j < m.getItemCount(); j++)
					if (m.getItem(j).getText().equals(item)) return m.getItem(j);
		}
		return null;
	}

	public static void click(JFrame view, String menu, String item) throws Exception {
		onEdt(() -> { menuItem(view, menu, item).doClick(); return null; });
	}

	public static String status(JFrame view) throws Exception {
		return onEdt(() -> find(((BorderLayout) view.getContentPane().getLayout())
				.getLayoutComponent(BorderLayout.SOUTH), JTextField.class).getText());
	}

	public static String log(JFrame view) throws Exception {
		return onEdt(() -> find(view, JTextArea.class).getText());
	}

	/** File > Load course, choosing the file in the dialog that opens. */
	public static void load(JFrame view, File f) throws Exception {
		SwingUtilities.invokeLater(() -> menuItem(view, "File", "Load course").doClick());
		JFileChooser fc = dialogWith(JFileChooser.class);
		onEdt(() -> { fc.setSelectedFile(f); fc.approveSelection(); return null; });
	}

	/** Waits for the showing dialog that holds a component of this type. */
	public static <T extends Component> T dialogWith(Class<T> type) throws Exception {
		while (true) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(w, type) != null) return find(w, type);
			Thread.sleep(50);
		}
	}

	/** Reads the score dialog, closes it, and gives its title and message. */
	public static String closeScore() throws Exception {
		JOptionPane p = dialogWith(JOptionPane.class);
		return onEdt(() -> {
			JDialog d = (JDialog) SwingUtilities.getWindowAncestor(p);
			d.dispose();
			return d.getTitle() + "|" + p.getMessage();
		});
	}

	/** Connects a scout, retrying until the judge listens. */
	public static Client_network_layer connect(int port) throws Exception {
		Client_network_layer scout = new Client_network_layer();
		while (true) {
			try { scout.init("localhost", port); return scout; }
			catch (java.net.ConnectException e) { Thread.sleep(100); }
		}
	}

	/** Opens the judge's side on a free loopback port and connects a scout to it. */
	public static Client_network_layer pair(Server_network_layer net) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Thread accept = new Thread(() -> { try { net.init(port); } catch (Exception e) { } });
		accept.start();
		Client_network_layer scout = connect(port);
		accept.join(5000);
		return scout;
	}

	/** Sends a line and gives the judge's reply. */
	public static String say(Client_network_layer scout, String line) throws Exception {
		scout.send_line(line + "\n");
		return reply(scout);
	}

	/** The judge's next line, or null when none comes within two seconds. */
	public static String reply(Client_network_layer scout) throws Exception {
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < 40; i++) {
			if (scout.get_line(line)) return line.toString().trim();
			Thread.sleep(50);
		}
		return null;
	}

	public static final File SAMPLE = new File("courses/sample-course.xml");
}
