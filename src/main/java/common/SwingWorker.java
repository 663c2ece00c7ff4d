package common;

/**
 * Runs construct() in a thread of its own
 */
public abstract class SwingWorker {
  public abstract Object construct();

  /**
   * Each call starts a new thread; the value construct() returns is dropped.
   */
  public void start() {
    new Thread(new Runnable() {
      public void run() {
        construct();
      }
    }).start();
  }
}
