/*
 * Shows a running stopwatch in a read-only monospaced text field. A Swing timer fires every 100 ms
 * and calls repaint, and the paint pass then copies the stopwatch's time string into the field.
 */
package judge.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

import judge.model.Stopwatch;

public class Rallyclock 
extends JPanel
implements ActionListener
{
	public Rallyclock ()
	{
		tf.setFont(new Font("Monospaced", Font.BOLD, 36));
		tf.setHorizontalAlignment(JTextField.LEFT);
		tf.setText(sw.timeString(1));
		tf.setEditable(false);
		Dimension tfDim=tf.getPreferredSize();
		tfDim.setSize(tfDim.getWidth()+5.0, tfDim.getHeight());
		tf.setPreferredSize(tfDim);
		add(tf);
		// The timer runs from construction onward, whether or not start has been called, so the
		// display keeps polling even while the stopwatch is stopped.
		tmr=new Timer(REFRESH_RATE, this);
		tmr.start();
	}

	public void start ()
	{
		sw.start();
	}
	
	public void stop ()
	{
		sw.stop();
	}
	
	public void clear ()
	{
		sw.clear();
	}
	
	public String getTime ()
	{
		// Returns the displayed text, which can trail the stopwatch by up to one refresh period.
		return tf.getText();
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		String tm=sw.timeString(1);
		// The text is only replaced when the time string has changed since the last tick.
		if (!tm.equals(tf.getText()))
		{
			tf.setText(tm);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src=e.getSource();
		if (src==tmr)
		{
			repaint();
		}
	}
	
	private Stopwatch sw=new Stopwatch();
	private JTextField tf=new JTextField();
	private Timer tmr;
	
	private static final int REFRESH_RATE=100;
}
