/*
 * Drives a NeedProgress job on a SwingWorker thread. The constructor starts a worker that resets
 * the shared ExceptionMessage flags, then polls every 100 ms and calls needProgress.start() only
 * on its first pass. Polling ends when stop() sets ExceptionMessage.canceled, or at the second
 * pass if ExceptionMessage.endlessDone is not set, and then ProgressBar.finalAction() runs.
 */
package common;

class ProgressTask {
    final static int STAY_DONE = 2;

    boolean done = false;
    int doneCount = STAY_DONE;
    NeedProgress needProgress;

    public ProgressTask(NeedProgress _needProgress) {
        needProgress = _needProgress;
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                ExceptionMessage.endlessDone = false;
                done = false;
                doneCount = STAY_DONE;
                ExceptionMessage.canceled = false;

                return new ActualTask();
            }
        };
        worker.start();
    }

    public static void stop() {
        ExceptionMessage.endlessDone = false;
        ExceptionMessage.canceled = true;
        // The button text recorded here becomes the command ProgressBar passes to postAction.
        ProgressBar.status = ProgressBar.cancelButton.getText();
    }

    public boolean isDone() {
        return done;
    }

    class ActualTask {
        ActualTask() {
            while (!ExceptionMessage.canceled && !done) {
                try {
                    Thread.sleep(100);
                    if (doneCount == STAY_DONE) {
                        needProgress.start();
                    }
                    if (ExceptionMessage.endlessDone) {
                        // Once endlessDone is set, the button reads "Close", so stopping then
                        // records "Close" as the status.
                        ProgressBar.cancelButton.setText("Close");
                    }
                    // Trace: pass 1 calls start() and lowers doneCount to 1; pass 2 lowers it to 0
                    // and finishes unless endlessDone is set. After that, the count goes negative
                    // and never hits 0 again, so only cancellation ends the loop.
                    if (--doneCount == 0 && !ExceptionMessage.endlessDone) {
                        done = true;
                    }
                } catch (InterruptedException e) {
                    System.out.println("ActualTask interrupted");
                }
            }
            ProgressBar.finalAction();
        }
    }
}
