package network;

import judge.view.Logger;

// Base class for the client and server network layers, providing optional
// debug output.
public abstract class Abstract_network_layer {

	// Set up the verbosity behaviour.
	public void set_verbose (Logger out) {debug_stream=out; }

	// Create the layer.
	protected Abstract_network_layer () {} 

	// Optionally print debugging information to the logger given to
	// set_verbose().
	protected Logger debug_stream=null;
	/**
	 * Messages are dropped while no logger is set, and set_verbose(null) switches output off
	 * again.
	 */
	protected void debug (String s) {if (debug_stream!=null) debug_stream.addMessage(s); }
}
