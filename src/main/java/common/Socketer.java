/*
 * Keeps one TCP client connection for a SocketIF owner. The constructor starts a background thread
 * that connects once, stores each incoming byte in the inherited receive buffer and reports status
 * text back to the owner. The send methods write through the output stream that thread opens. A
 * 20-second Swing timer sends a zero byte on each tick, and sendArray restarts it so the tick
 * comes 20 seconds after the last array.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.Timer;

class Socketer extends AnyCommunication implements ActionListener
{
	/**
	 * Set before the first attempt and again by reconnect(); the thread clears it when it starts
	 * connecting, so an IOException while it is set counts as a deliberate close.
	 */
	boolean					newTry = true;
	boolean					stillRunning = true;
	String					feedback = "Okay";
	OutputStream			out;
	InputStream				in;
	ServerSocket			listener = null;
	Socket					client = null;
	SocketIF				parent;
	/**
	 * Fires actionPerformed on this object every 20000 ms while running.
	 */
	Timer					timer = new Timer(20000, this);
	Thread 					listeningThread;

	Socketer(SocketIF _parent)
	{	parent = _parent;
		listeningThread = new Thread(new ListeningThread());
		listeningThread.start();
	}
	
	public void reconnect()
	{	newTry = true;
		// Clearing stillRunning ends the read loop, and closing the socket wakes a blocked read,
		// which then leaves through the IOException branch.
		stillRunning = false;
		if (client != null)
		{	try
			{	timer.stop();
				if (!client.isClosed()) client.close();
			}	catch (IOException e)
			{	System.out.println("Try to close " + e);
			}
		}
	}

	/**
	 * Reports failure as "NOT OKAY" instead of throwing; write(int) sends only the low 8 bits, so
	 * 300 goes out as 44.
	 */
	public String send(int output)
	{	try
		{	if (out == null) return("NOT OKAY");
			out.write(output);
			return("OKAY");
		}	catch (IOException e)
		{	System.out.println("I/O Error no more port? " + e);
			return("NOT OKAY");
		}
	}

	public String send(byte output)
	{	try
		{	if (out == null) return("NOT OKAY") ;
			out.write(output);
			return("OKAY");
		}	catch (IOException e)
		{	System.out.println("I/O Error no more port? " + e);
			return("NOT OKAY");
		}
	}

	public String sendArray(short[] output, int lenght)
	{	byte[] sendb = new byte[320];
		timer.restart();
		for (int i = 0; i < lenght; i++)
			sendb[i] = (byte) output[i];
		try
		{	if (out == null) return("NOT OKAY");
			out.write(sendb,0,lenght);
			return("OKAY");
		}	catch (IOException e)
		{	System.out.println("I/O Error no more port? " + e);
			return("NOT OKAY");
		}
	}

	public class ListeningThread implements Runnable 
	{	public void run()
		{	int input;
			
			try
			{	if (newTry)
				{	newTry = false;
					parent.setSocketStatus("Trying to connect ");
					client = null;
					// With a source port the local end binds to that port; otherwise the system
					// picks one.
					if (ReceiveCfg.withSourcePort)
						client = new Socket(parent.getHostName(),
												parent.getSocketDstPort(),
												null, parent.getSocketSrcPort());
					else
						client = new Socket(parent.getHostName(),
											parent.getSocketDstPort());
					timer.start();
					in =  client.getInputStream();
					out = client.getOutputStream();
					parent.setSocketStatus("Got Connection on port "	
							+ parent.getHostName()
							+ " from " + client.getInetAddress().getHostName());
					stillRunning = true;
					send(0);
					while (stillRunning)
					{	input = in.read();
						if (input == -1)
						{	stillRunning = false;
							parent.setSocketStatus("Socket Disconnected - 1");
						}
						else
						{	receivedAnswer[numOfReceivedBytes++] = (byte) input;
							// Wraps the write index to zero at the buffer end, so new bytes
							// overwrite the oldest ones.
							if (numOfReceivedBytes >= receivedAnswer.length) numOfReceivedBytes = 0;
						}
					} 
				}	
			}	catch (IOException e )
			{	stillRunning = false;
				if (!newTry) parent.setSocketStatus("Loss Connection on port ");	// not when reconnect() closed it		
				System.out.println("I/O Error They probably left " + e);
			}	finally
			{	timer.stop();
				try
				{	if (client != null && !client.isClosed()) client.close();
				}	catch (IOException e)
				{	System.out.println("Try to close " + e);
				}
			}	
		}
	}

	public void actionPerformed(ActionEvent e)
	{	send(0);			// send character 0
	}
}
