/*
 * Serial port contract: list ports, connect by name and baud rate, expose the streams, close.
 */
package common;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public interface AnySerialPort
{
	InputStream getInputStream();
	OutputStream getOutputStream();
	ArrayList getPortsList();
	String connect(String name, int baudrate);
	void close();
}
