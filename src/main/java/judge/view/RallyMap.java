package judge.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.JPanel;

import judge.model.Location;
import judge.model.Obstacle;
import judge.model.RallyCourse;
import judge.model.Wall;
import judge.model.Waypoint;

/**
 * Draws the course's walls, obstacles and waypoints scaled into the panel. A left click on the
 * pending waypoint is reported to the course and the logger.
 */
public class RallyMap 
extends JPanel
{
	public RallyMap(RallyCourse rallyCourse, Logger logger)
	{
		course=rallyCourse;
		log=logger;
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		// Both scales are set only by rescale(), which runs on each resize. Until the first resize
		// they are 0, so every point maps to the buffer corner.
		addComponentListener(new mapComponentListener());
		addMouseListener(new mapMouseListener());
		setFont(new Font("Serif", Font.BOLD, 14));
	}

	public void paintComponent (Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2=(Graphics2D)g;

		// Paint the border.
		g2.setStroke(new BasicStroke(BORDER_WIDTH));
		g.drawRect(1, 1, getWidth()-BORDER_WIDTH, getHeight()-BORDER_WIDTH);
		// Waypoints are drawn last so their triangles and labels sit on top of walls and
		// obstacles.
		drawWalls(g2);
		drawObstacles(g2);
		drawWaypoints(g2);
	}
	
	// Scale the graphics settings so that the course fits in the component
	// as far as possible.
	public void rescale()
	{
		xScale=(double)(getWidth()-(2*BUF_WIDTH))/course.getMaxX();
		yScale=(double)(getHeight()-(2*BUF_WIDTH))/course.getMaxY();
		// Both axes take the smaller scale so the course keeps its proportions. For example, an
		// 800x600 panel and a 100x100 course give 7.4 and 5.4, and 5.4 is used for both.
		if (xScale < yScale)
		{
			yScale=xScale;
		}
		else
		{
			xScale=yScale;
		}
	}
	
	private void drawWalls (Graphics2D g)
	{
		g.setStroke(new BasicStroke(WALL_WIDTH));
		Iterator i=course.getWalls().iterator();
		while (i.hasNext())
		{
			Wall w=(Wall)i.next();
			Location l1=w.getPoint1();
			Location l2=w.getPoint2();
			g.drawLine(graphicsX(l1.getX()), graphicsY(l1.getY()), 
					   graphicsX(l2.getX()), graphicsY(l2.getY()));
		}
	}

	private void drawObstacles (Graphics2D g)
	{
		g.setStroke(new BasicStroke(WALL_WIDTH));
		// Corners are joined in list order, and the last corner joins back to the first.
		Iterator i=course.getObstacles().iterator();
		while (i.hasNext())
		{
			Obstacle o=(Obstacle)i.next();
			Iterator p=o.getCorners().iterator();
			Polygon os=new Polygon();
			while (p.hasNext())
			{
				Location l=(Location)p.next();
				os.addPoint(graphicsX(l.getX()), graphicsY(l.getY()));
			}
			g.draw(os);
		}
	}
	
	private void drawWaypoints (Graphics2D g)
	{
		Iterator i=course.getWaypoints().iterator();
		while (i.hasNext())
		{
			Waypoint w=(Waypoint)i.next();
			Shape ws=waypointShape(w);
			// The outline is drawn before the fill, so the fill covers its inner half. A status
			// with no colour case leaves the fill black.
			g.setColor(Color.BLACK);
			g.draw(ws);
			setWaypointColour(g, w);
			g.fill(ws);
			waypointLabel(g, w);
		}
	}
	
	// Returns a Shape which represents the drawing of this Waypoint's
	// triangle on the screen.
	private Shape waypointShape (Waypoint w)
	{
		// Offsets are added in course units before conversion, so the triangle grows with the
		// scale. The first corner is the waypoint itself. NORTH, EAST, SOUTH or WEST puts the base
		// 5 units above, right, below or left of it, reaching 11 units either side. Any other value
		// leaves a single point, which contains nothing and so can never be clicked.
		Polygon result=new Polygon();
		Location l=w.getLocation();
		result.addPoint(graphicsX(l.getX()), graphicsY(l.getY()));
		switch (w.getVisibleDir())
		{
			case Waypoint.NORTH:
				result.addPoint(graphicsX(l.getX()-WP_TRIANGLE_HALF_BASE), graphicsY(l.getY()+WP_TRIANGLE_DEPTH));
				result.addPoint(graphicsX(l.getX()+WP_TRIANGLE_HALF_BASE), graphicsY(l.getY()+WP_TRIANGLE_DEPTH));				
				break;
			case Waypoint.EAST:
				result.addPoint(graphicsX(l.getX()+WP_TRIANGLE_DEPTH), graphicsY(l.getY()+WP_TRIANGLE_HALF_BASE));
				result.addPoint(graphicsX(l.getX()+WP_TRIANGLE_DEPTH), graphicsY(l.getY()-WP_TRIANGLE_HALF_BASE));				
				break;
			case Waypoint.SOUTH:
				result.addPoint(graphicsX(l.getX()-WP_TRIANGLE_HALF_BASE), graphicsY(l.getY()-WP_TRIANGLE_DEPTH));
				result.addPoint(graphicsX(l.getX()+WP_TRIANGLE_HALF_BASE), graphicsY(l.getY()-WP_TRIANGLE_DEPTH));				
				break;
			case Waypoint.WEST:
				result.addPoint(graphicsX(l.getX()-WP_TRIANGLE_DEPTH), graphicsY(l.getY()+WP_TRIANGLE_HALF_BASE));
				result.addPoint(graphicsX(l.getX()-WP_TRIANGLE_DEPTH), graphicsY(l.getY()-WP_TRIANGLE_HALF_BASE));				
				break;
		}
		return result;
	}
	
	private void setWaypointColour (Graphics2D g, Waypoint w)
	{
		switch (w.getStatus())
		{
			case Waypoint.UNUSED:
				// UNUSED fills with the background colour, so the waypoint shows as an outline
				// only.
				g.setColor(g.getBackground());
				break;
			case Waypoint.FUTURE:
				g.setColor(Color.BLUE);
				break;
			case Waypoint.PENDING:
				g.setColor(Color.RED);
				break;
			case Waypoint.ACHIEVED:
				g.setColor(Color.YELLOW);
				break;
			case Waypoint.ACQUIRED:
				g.setColor(Color.GREEN);
		}
	}
	
	// Given a Waypoint's name and the display position, draw its name in the
	// appropriate place with regard to its waypoint triangle.
	private void waypointLabel (Graphics2D g, Waypoint w)
	{
		final int labelOffset=3;
		Font f=g.getFont();
		String label=w.getName();
		Rectangle2D rect=f.getStringBounds(label, g.getFontRenderContext());
		Location l=w.getLocation();
		int nameX=0;
		int nameY=0;
		switch (w.getNameSide())
		{
			case Waypoint.NORTH:
				// drawString places the baseline, so NORTH sets the text centred above the point.
				// SOUTH drops the baseline by the offset plus three quarters of the text height
				// so the text sits below. Any other side leaves the text at (0,0).
				nameX=graphicsX(l.getX())-(int)(rect.getWidth()/2);
				nameY=graphicsY(l.getY())-(int)(rect.getHeight()*0.5);
				break;
			case Waypoint.EAST:
				nameX=graphicsX(l.getX())+labelOffset;
				nameY=graphicsY(l.getY())+(int)(rect.getHeight()/2);
				break;
			case Waypoint.SOUTH:
				nameX=graphicsX(l.getX())-(int)(rect.getWidth()/2);
				nameY=graphicsY(l.getY())+labelOffset+(int)(rect.getHeight()*0.75);
				break;
			case Waypoint.WEST:
				nameX=graphicsX(l.getX())-(int)(rect.getWidth()+labelOffset);
				nameY=graphicsY(l.getY())+(int)(rect.getHeight()/2);
		}
		g.setColor(Color.BLACK);
		g.drawString(label, nameX, nameY);
	}

	// Translate a virtual x co-ordinate into a real one for the current scale
	// and size of the component.
	private int graphicsX (int x)
	{
		// Example: x=100 at xScale 2 gives pixel 230.
		return ((int)(x*xScale)+BUF_WIDTH);
	}

	// Translate a virtual y co-ordinate into a real one for the current scale
	// and size of the component.
	private int graphicsY (int y)
	{
		// Screen y grows downwards, so course y is flipped. For example, height 800, y=100 and
		// yScale 2 give 800-(200+30)=570.
		return getHeight()-((int)(y*yScale)+BUF_WIDTH);
	}
	
	// The course that we are drawing on screen.
	private RallyCourse course;

	// The current scale of the drawing. If you multiply a course co-ordinate by
	// the appropriate scale, you get a pixel of the screen.
	private double xScale;
	private double yScale;
	
	private Logger log;
	
	
	// The preferred dimensions of the component.
	private static final int WIDTH=800;
	private static final int HEIGHT=800;
	
	// The width of the border line on screen.
	private static final int BORDER_WIDTH=4;

	// The width of the wall lines on screen.
	private static final int WALL_WIDTH=2;
	
	// The width of the buffer surrounding the course margin.
	private static final int BUF_WIDTH=30;
	
	// Waypoint triangle sizing: how far the base lies towards the visible side, and how far it
	// reaches either side of that line.
	private static final int WP_TRIANGLE_DEPTH=5;
	private static final int WP_TRIANGLE_HALF_BASE=11;
	
	private class mapComponentListener
	extends ComponentAdapter
	{
		public void componentResized(ComponentEvent e)
		{
			rescale();
		}
	}
	
	private class mapMouseListener
	extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Only left clicks count, and only once the arena is ready.
			if (course.isArenaReady() && e.getButton()==MouseEvent.BUTTON1)
			{
				// On click, see if the click falls in the pending waypoint,
				// and if so, pass it to the waypointAchieved() method of the RallyCourse.
				Waypoint pending=course.getPendingWaypoint();
				// Only a PENDING waypoint, drawn red, can be achieved. The hit test uses the same
				// shape as the drawing, so the clickable area is exactly the triangle shown.
				if (pending.getStatus()==Waypoint.PENDING)
				{
					Shape wpShape=waypointShape(pending);
					if (wpShape.contains(e.getX(), e.getY()))
					{
						course.waypointAchieved(pending);
						log.addMessage("Waypoint \""+pending.getName()+"\" achieved.");
						repaint();
					}
				}
			}
		}
	}
}
