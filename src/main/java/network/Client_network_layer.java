/*
 * Connects to a server over TCP, writes ASCII text and polls for incoming lines through a Buffer
 * without blocking. init must succeed before send_line, get_line or shutdown, each of which
 * otherwise throws IOException. shutdown clears the flag so that init can be called again.
 */
package network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Client_network_layer 
extends Abstract_network_layer
{
	// Create the layer.
	public Client_network_layer () {}

	// Initialise the connection.
	public void init (String server_host_number_or_name, int server_port)
	throws UnknownHostException, IOException
	{
		if (initialized)
			throw(new IOException("Layer already initialized"));
		debug("Connecting to "+server_host_number_or_name);
		InetAddress addr=InetAddress.getByName(server_host_number_or_name);
		debug("Connecting to port "+server_port);
		client_socket=new Socket(addr, server_port);
		debug("Connected");
		client_in_buffer=new Buffer(client_socket.getInputStream());
		client_out_stream=client_socket.getOutputStream();
		// Set last, so a failed lookup or connect leaves the layer uninitialized and init can be
		// retried.
		initialized=true;
	}
	
	// Send a line of text.
	// There's no tricksiness needed to send a line.
	public void send_line (String line)
	throws IOException
	{
		if (!initialized) throw(new IOException("Layer not initialized"));
		// Write the line onto an open stream.
		client_out_stream.write(line.getBytes("ASCII"));
		debug("Sending "+line);
	}

	// Get a line of text.
	public boolean get_line (StringBuffer str_buf)
	throws IOException
	{
		if (!initialized) throw(new IOException("Layer not initialized"));
		// Reads only the bytes already available, then hands over the first complete line, newline
		// included. If no line is complete, str_buf is left untouched and the method returns
		// false.
		client_in_buffer.fill_with_available_characters();
		if (client_in_buffer.has_line())
		{
			client_in_buffer.deliver_line(str_buf);
			return true;
		}
		return false;
	}

	// Disconnect from the server.
	public void shutdown ()
		throws IOException
	{
		if (!initialized) throw(new IOException("Layer not initialized"));
		client_in_buffer.shutdown();
		client_out_stream.close();
		client_socket.close();
		initialized=false;
	}
	
	private boolean initialized=false;
	
	private Socket client_socket;
	private Buffer client_in_buffer;
	private OutputStream client_out_stream;
}
