/*
 * Declares a callback that receives socket status text to display.
 */
package common;

public interface DisplaySocketStatus 
{public void setSocStatus(String str);
}
