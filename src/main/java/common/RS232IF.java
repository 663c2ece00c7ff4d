/*
 * Holds one static serial connection and the list of free port names. newSerial creates the Serial
 * object and fills the list on first use. connectSerial opens the port at currentItem at 9600 baud
 * and reports the result to the panel given to setDisplayPanel, which must be set before
 * connecting. itemStateChanged closes any old connection and, when Mux.localComm is 0, creates and
 * connects a new one.
 */
package common;

import java.util.ArrayList;

public class RS232IF {
static Serial muxSerial=null;
static ArrayList ports=new ArrayList();
static String serialStatus="";
static DisplayRS232Status stat=null;
static int currentItem=0;

public RS232IF() {
    if(Mux.localComm==0)newSerial();
}

public static void itemStateChanged() {
    if(muxSerial!=null)muxSerial.kill();
    muxSerial=null;
    if(Mux.localComm==0){
            newSerial();
            connectSerial();
    }
}

public static void stopRS232() {
    if(muxSerial!=null)muxSerial.kill();
}

public static void newSerial(){
    serialStatus="Status !";
    muxSerial=new Serial(null);
    if(ports.size()==0) populatePorts();
}

public static void connectSerial(){
    if(ports.size()==0) serialStatus="Status <Bad>";
    else{
            // Any returned text beginning with "Got" counts as success, and anything else is
            // reported as bad.
            String status=muxSerial.connect(ports.get(currentItem).toString(),9600);
            if(status.startsWith("Got"))serialStatus="Status <OK>"; else{
                serialStatus="Status <Bad>";
            }
    }
    if(serialStatus != null) stat.setRS232Status(serialStatus);
}

static void setDisplayPanel(DisplayRS232Status _stat){
    stat=_stat;
}

public static void populatePorts(){
    // Collect the ports that are not owned, without duplicates
    ports.clear();
    // muxSerial must already exist, so newSerial creates it before calling this method. Each list
    // entry is a two-element String array holding the port and its owner.
    ArrayList portList=muxSerial.getPortsList();
    for(int i=0;i<portList.size();i++){
        String[] portAndOwner = (String[])portList.get(i);
        String port=portAndOwner[0];
        String owner=portAndOwner[1];
        if(owner == null || owner.equals("Port currently not owned")){
            boolean alreadyThere=false;
            for(int j=0;j<ports.size();j++){
                String alrdy=ports.get(j).toString();
                if(alrdy.equals(port)){alreadyThere=true;break;}
            }
            if(!alreadyThere) ports.add(port);
        }
    }
}

}
