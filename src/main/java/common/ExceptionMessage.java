/*
 * Keeps a shared read-only text area for status and error messages, plus the static cancel and
 * completion flags polled by the device routines.
 */
package common;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextArea;

class ExceptionMessage {
  public static JTextArea taskOutput;
  public static  boolean canceled=false;
  public static  boolean endlessDone=false;
  /**
   * Must run before any msg call, because msg appends to this static area.
   */
  public ExceptionMessage() {
    taskOutput = new JTextArea(5, 40);
    taskOutput.setFont(new Font(null,Font.PLAIN, 12));
    taskOutput.setMargin(new Insets(5,5,5,5));
    taskOutput.setEditable(false);
    taskOutput.setCursor(null); //turn off text cursor
  }
  /**
   * Null messages are ignored. Moving the caret to the end keeps the newest line in view.
   */
  public static void msg(String s) {
  if (s!=null) {
    taskOutput.append(s+"\n");
    taskOutput.setCaretPosition(taskOutput.getDocument().getLength());
  }
  }
}
