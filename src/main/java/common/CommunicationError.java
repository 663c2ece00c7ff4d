/*
 * Signals device communication failures and carries an optional integer code, read through val(),
 * that changes how toString labels the message.
 */
package common;

class CommunicationError extends Exception
{private int code;
 public CommunicationError() {super();}
 public CommunicationError(String msg) {super(msg);}
 public CommunicationError(String msg,int _code) {super(msg);code=_code;}
 public String toString() {
	// Any code other than 0xff, including the default 0, relabels the class name as "Communication
	// Error". Code 0xff removes it.
	if(code!=0xff)	return super.toString().replaceFirst("common.CommunicationError","Communication Error");
	else return super.toString().replaceFirst("common.CommunicationError","");
 }
 public int val() {return code;}
}
