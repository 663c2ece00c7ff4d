/*
 * Holds static socket settings and one shared instance, creates a Socketer only while
 * Mux.localComm is 1, and turns Socketer status strings into display text.
 */
package common;

public class SocketIF{
    static Socketer muxSocket=null;
    static String hostName="127.0.0.1";
    static int socketDstPort=9001;
    static int socketSrcPort=9001;
    static String socketStatus="";
    static DisplaySocketStatus stat=null;
    static SocketIF socketIF=new SocketIF();

    public SocketIF(){
        if(Mux.localComm==1){
            muxSocket=new Socketer(this);
        }
    }

    void setSocketStatus(String status){
        // Status text is matched by prefix, so anything not starting with Got, Waiting or Trying
        // shows as bad; the display panel is updated only once one has been registered.
        if(status.startsWith("Got")) socketStatus="Status <OK>";
        else if(status.startsWith("Waiting")) socketStatus="Waiting";
        else if(status.startsWith("Trying")) socketStatus="Trying to connect";
        else socketStatus="Status <Bad>";
        if(stat!=null) stat.setSocStatus(socketStatus);
    }
    static void setDisplayPanel(DisplaySocketStatus _stat){ stat=_stat;}
    String getHostName(){ return hostName;}
    int getSocketDstPort(){ return socketDstPort;}
    int getSocketSrcPort(){ return socketSrcPort;}

    public static void itemStateChanged() {
        if(Mux.localComm==1){
            // The old Socketer is asked to reconnect before a new one replaces it.
            if(socketIF!=null && muxSocket!=null) muxSocket.reconnect();
            muxSocket=new Socketer(socketIF);
        }
    }

    public static void stopSocket(){
        if(socketIF!=null) {
            if(muxSocket!=null) muxSocket.reconnect();
        }
    }
}
