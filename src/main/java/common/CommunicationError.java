package common;

class CommunicationError extends Exception
{private int x;
 public CommunicationError() {super();}
 public CommunicationError(String msg) {super(msg);}
 public CommunicationError(String msg,int _x) {super(msg);x=_x;}
 public String toString() {
	if(x!=0xff)	return super.toString().replaceFirst("common.CommunicationError","Communication Error");
	else return super.toString().replaceFirst("common.CommunicationError","");
 }
 public int val() {return x;}
}
