/*
 * Combo-box entry that pairs a display label, returned by toString for list rendering, with a
 * class name and a board id.
 */
package common;

public class BoardChoice
{
    String buttonName;
    String className;
    int boardId;
    
    public BoardChoice(String _buttonName, String _className, int _boardId) 
    {
        buttonName = _buttonName;
        className = _className;
        boardId = _boardId;
    }
 
    public String toString() 
    {
        return buttonName;
    }
 
    public String getClassName() 
    {
        return className;
    }    
}
