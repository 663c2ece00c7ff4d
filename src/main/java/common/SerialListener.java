/*
 * Callback interface through which a received serial message is passed on as a byte array.
 */
package common;

public interface SerialListener {
  void gotFromSerial(byte[] msg);
}
