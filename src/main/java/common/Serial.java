/*
 * Talks to the device over RS232 through jSerialComm. connect opens a port at 8N1 with
 * semi-blocking reads and starts a reading thread. The thread copies each chunk into the inherited
 * receivedAnswer buffer and passes a copy to the listener. sendArray writes the low byte of each
 * short, and close stops the thread's loop and closes the port.
 */
package common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortTimeoutException;

/**
 * RS232 link to the device over jSerialComm. Ports are named by their
 * system path (e.g. /dev/ttyS0, COM1).
 */
class Serial extends AnyCommunication implements AnySerialPort
{
	SerialListener	listener;
	SerialPort		port = null;
	InputStream		in;
	OutputStream	out;
	Thread			readingThread;
	boolean			stillRunning = false;

	Serial(SerialListener _listener)
	{	listener = _listener;
	}

	public ArrayList getPortsList()
	{	ArrayList list = new ArrayList();
		SerialPort[] all = SerialPort.getCommPorts();
		for (int i = 0; i < all.length; i++)
			list.add(new String[] {all[i].getSystemPortPath(), null});
		return list;
	}

	public String connect(String name, int baudrate)
	{	close();
		port = SerialPort.getCommPort(name);
		port.setComPortParameters(baudrate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		// A read waits at most 200 ms, so the thread checks stillRunning at least that often.
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
		if (!port.openPort())
		{	port = null;
			return("Port " + name + " cannot be opened");
		}
		in = port.getInputStream();
		out = port.getOutputStream();
		stillRunning = true;
		readingThread = new Thread(new ReadingThread());
		readingThread.start();
		return("Got port " + name);
	}

	public void kill()
	{	close();
	}

	public void close()
	{	stillRunning = false;
		if (port != null) port.closePort();
		port = null;
		out = null;
	}

	public InputStream getInputStream()
	{	return in;
	}

	public OutputStream getOutputStream()
	{	return out;
	}

	public String send(int output)
	{	return send((byte) output);
	}

	public String send(byte output)
	{	return sendArray(new short[] {output}, 1);
	}

	public String sendArray(short[] output, int lenght)
	{	byte[] sendb = new byte[lenght];
		for (int i = 0; i < lenght; i++)
			sendb[i] = (byte) output[i];
		try
		{	if (out == null) return("NOT OKAY");
			out.write(sendb, 0, lenght);
			return("OKAY");
		}	catch (IOException e)
		{	System.out.println("I/O Error no more port? " + e);
			return("NOT OKAY");
		}
	}

	class ReadingThread implements Runnable
	{	public void run()
		{	byte[] buf = new byte[256];
			// The thread keeps the stream it started with, so a later connect replacing in does
			// not affect it.
			InputStream input = in;
			while (stillRunning)
			{	int n;
				try
				{	n = input.read(buf);
				}	catch (SerialPortTimeoutException e)
				{	continue;
				}	catch (IOException e)	// the port is closed or gone
				{	break;
				}
				if (n < 0) break;
				for (int i = 0; i < n; i++)
				{	receivedAnswer[numOfReceivedBytes++] = buf[i];
					// When the buffer is full the index wraps to 0 and the next bytes overwrite it
					// from the start.
					if (numOfReceivedBytes >= receivedAnswer.length) numOfReceivedBytes = 0;
				}
				if (listener != null && n > 0)
				{	byte[] msg = new byte[n];
					System.arraycopy(buf, 0, msg, 0, n);
					listener.gotFromSerial(msg);
				}
			}
		}
	}
}
