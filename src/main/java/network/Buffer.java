package network;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

// This class implements the buffering used by this network layer. It preserves
// anything you put into it until you ask for it as a line.
// After creation, the caller must call fill_with_available_characters() to
// get any new characters off the input stream (it won't block).
// It then checks whether a whole line exists (I.E. the buffer contains a 
// terminated string) and if so calls deliver_line to pop the first line out of
// the queue.
class Buffer {
	public Buffer (InputStream init_in_stream)
	{
		in_stream=init_in_stream;
	}

	// Get ye chars off the stream.
	public void fill_with_available_characters ()
		throws IOException
	{
		// Find out how many chars to get.
		int available=in_stream.available();
		// Only bytes already available are read, so this never waits. A line must fit in the
		// 100-byte buffer with its newline, because once the buffer is full nothing more is read.
		int want=Math.min(available, buffer_size-offset);
		if (want==0) return;
		// Try and get that many bytes from the input stream.
		int got=in_stream.read(buffer, offset, want);
		// See whether the first newline has occurred in the chars
		// we have got off the wire.
		if (locn_of_first_newline==-1)
		{
			// Only the new bytes are scanned, and only when no newline is known yet. Later
			// newlines are found when deliver_line() shifts the buffer down.
			for (int k=offset; k<offset+got; k++)
			{
				if (buffer[k]==10)
				{
					locn_of_first_newline=k;
					break;
				}
			}
		}
		// Update the place we read up to.
		offset+=got;
	}

	// Whether there is a line pending.
	public boolean has_line ()
	{
		if (locn_of_first_newline!=-1) return true;
		return false;
	}

	// Remove the first line and sort out the buffer.
	public void deliver_line (StringBuffer str)
	{
		// Put the line into a string, including its newline.
		int line_len=locn_of_first_newline+1;
		// Call only when has_line() is true. Otherwise line_len is 0, and an empty string is
		// delivered with the buffer untouched.
		String line;
		try
		{
			line=new String(buffer, 0, line_len, "ASCII");
		}
		catch (UnsupportedEncodingException uee) {throw(new Error("Unsupported Encoding: ASCII"));}
		str.setLength(0);
		str.append(line);
		// Remove the line by moving everything in the buffer down.
		locn_of_first_newline=-1;
		// Example: with "ab\ncd\n" held, "ab\n" is delivered and "cd\n" moves to the start. The
		// next newline is then found at 2, and offset becomes 3.
		for (int j=0, k=line_len; k<offset; j++, k++)
		{
			buffer[j]=buffer[k];
			if (locn_of_first_newline==-1)
			{
				if (buffer[j]==10)
				{
					locn_of_first_newline=j;
				}
			}
		}
		offset-=line_len;
	}
	
	// Can't write to these streams so just shut down the reader.
	public void shutdown ()
		throws IOException
	{
		in_stream.close();
	}

	// The buffer is large enough to contain our biggest possible message
	// and a terminating newline.
	private byte[] buffer=new byte[buffer_size];
	// The current start location for reading new chars off the stream.
	private int offset=0;

	// This is the key to the whole thing - we delay getting the line of chars
	// off the input stream until we have it all.
	private InputStream in_stream;

	// The location of the first unremoved newline in the buffer (or -1 if
	// none).
	private int locn_of_first_newline=-1;

	private static final int buffer_size=100;
}
