/*
 * Declares a callback that receives RS232 status text to display.
 */
package common;

public interface DisplayRS232Status
{public void setRS232Status(String str);
}
