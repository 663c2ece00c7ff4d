/*
 * A JButton that carries a slot id, a class name and a board name, plus fields for a board object
 * and its internal frame; only the id and the two names have accessors.
 */
package common;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

public class SlotButton extends JButton{
    int id=0;
    String className=null;
    String boardName=null;
    AnyBoard anyBoard=null;
    JInternalFrame boardFrame=null;

    public SlotButton(int _id){
        id=_id;
    }
    public void setId(int i){ id=i;}
    public int getId(){return id;}
    public void setClassName(String s){ className=s;}
    public String getClassName(){return className;}
    public void setBoardName(String s){ boardName=s;}
    public String getBoardName(){return boardName;}
}
