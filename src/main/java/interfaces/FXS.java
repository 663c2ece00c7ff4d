package interfaces;

////////////////////////////////////////////////
//  FXS class                                 //
//  the FXO board with its own name and id    //
////////////////////////////////////////////////
public class FXS extends FXO
{
  public static final String boardName = "FXS";
  public static final int boardId = 0x1a;

  public String getBoardName() {
    return boardName;
  }

  public int getBoardId() {
    return boardId;
  }
}
