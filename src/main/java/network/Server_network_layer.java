package network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

// This class is concerned directly with talking to TCP/IP, and so it implements
// the network functions for a server, with a buffering layer below it
// providing recovery of lines.
public class Server_network_layer 
extends Abstract_network_layer
{
	// Create the layer.
	public Server_network_layer () {}

	// Initialise the connection.
	public void init (int server_port)
		throws UnknownHostException, IOException
	{
		// init() may run only once until shutdown() resets the flag.
		if (initialized)
			throw(new IOException("Layer already initialized"));
		// Create the server socket.
		server_socket=new ServerSocket(server_port);
		// accept() below blocks until a client connects, and only that one client is served.
		debug("Established server socket "+server_socket);
		try {
			// Accept the connection from the client.
			socket=server_socket.accept();
			debug("Accepted connection.");
			// Create the buffer.
			buffer=new Buffer(socket.getInputStream());
			// Save the output stream.
			out_stream=socket.getOutputStream();
		} catch (IOException e) {
			// Release the port, so that init() can be tried again.
			server_socket.close();
			throw e;
		}
		initialized=true;
	}
	
	// Send a line of text.
	// There's no tricksiness needed to send a line.
	public void send_line (String line)
		throws IOException
	{
		// No newline is added, so the caller must end each line with one; the receiving Buffer
		// delivers only terminated lines.
		if (!initialized) throw(new IOException("Layer not initialized"));
		// Write the line onto an open stream.
		out_stream.write(line.getBytes("ASCII"));
		debug("Tx:"+line);
	}

	// Get a line of text.
	public boolean get_line (StringBuffer str_buf)
		throws IOException
	{
		if (!initialized) throw(new IOException("Layer not initialized"));
		// This never blocks and returns false when no whole line has arrived. A delivered line
		// keeps its newline, so the debug output includes it.
		buffer.fill_with_available_characters();
		boolean result=false;
		if (buffer.has_line())
		{
			buffer.deliver_line(str_buf);
			debug("Rx:"+str_buf.toString());
			result=true;
		}
		return result;
	}

	// Disconnect from the client - I.E. shut everything down.
	public void shutdown ()
		throws IOException
	{
		// The listening socket is also closed, so a later init() binds the port afresh and waits
		// for a new client.
		if (!initialized) throw(new IOException("Layer not initialized"));
		debug("Connection shutdown.");
		buffer.shutdown();
		out_stream.close();
		socket.close();
		server_socket.close();
		initialized=false;
	}
	
	private boolean initialized=false;
	
	// The listening socket the server controls, created in init().
	private ServerSocket server_socket;

	// This is our connection to the user.
	private Socket socket;
	private Buffer buffer;
	private OutputStream out_stream;
}
