/*
 * Opens a URL in the system's default browser, printing any failure instead of throwing.
 */
package common;

import java.awt.Desktop;
import java.net.URI;

public class BrowserControl {
  public static void displayURL(String url) {
    try {
      Desktop.getDesktop().browse(new URI(url));
    } catch (Exception ex) {
      System.out.println("Could not open " + url + ": " + ex);
    }
  }
}
