/*
 * Abstract base for a communication link: subclasses implement the three send variants and leave
 * the reply in a 320-byte buffer plus a separate count of valid bytes, which callers read through
 * the getters.
 */
package common;

public abstract class AnyCommunication
{
	public byte[] receivedAnswer;
	public int numOfReceivedBytes;

	public abstract String send(int base);
	public abstract String sendArray(short dataToSend[], int numToSend);
	public abstract String send(byte logOut);
	

	public AnyCommunication()
	{
		receivedAnswer = new byte[320];
		numOfReceivedBytes = 0;
	}
	
	public byte[] getReceivedAnswer()
	{
		return receivedAnswer;
	}
	
	public int getNumOfReceivedBytes()
	{
		return numOfReceivedBytes;
	}
	
	public void setNumOfReceivedBytes(int val)
	{
		numOfReceivedBytes = val;
	}	
}
