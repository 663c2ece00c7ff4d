/*
 * Runs alarm polling on a SwingWorker thread in 100 ms ticks, creating one GetAlarms on the first
 * tick and counting down from STAY_DONE. The static ExceptionMessage flags are shared with the
 * rest of the program: canceled ends the loop, and endlessDone keeps the countdown from finishing.
 * stop() sets canceled and registers a post-action, which either the exiting worker or stop itself
 * runs.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Polls the alarms in a background worker until it is cancelled or the
 * countdown of STAY_DONE cycles runs out.
 */
public class AlarmTask {
    /**
     * Ticks of 100 ms before the loop marks itself done, about one second.
     */
    static final int STAY_DONE = 10;
    boolean done = false;
    boolean ended = false; // the worker has left its loop
    int doneCount = STAY_DONE;
    GetAlarms ga;
    AlarmInterface alarmInterface;
    ActionListener postAction = null;


    public AlarmTask(AlarmInterface _alarmInterface) {
        alarmInterface = _alarmInterface;
        // Resets the shared flags before looping, so a canceled flag left by an earlier stop does
        // not end this run at once.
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

    /**
     * Shares a lock with the worker's exit block, so either the worker sees postAction set or this
     * method sees ended true.
     */
    public synchronized void stop(ActionListener _postAction) {
        postAction = _postAction;
        ExceptionMessage.endlessDone = false;
        ExceptionMessage.canceled = true;
        if (ended && postAction != null) // the countdown ran out before: the worker no longer calls it
            postAction.actionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED,
                    "common"));
    }

    public boolean isDone() {
        return done;
    }

    class ActualTask {

        ActualTask() {
            while (!ExceptionMessage.canceled && !done) {
                try {
                    Thread.sleep(100);
                    // True only on the first tick, because the loop decrements doneCount and never
                    // resets it.
                    if (doneCount == STAY_DONE) {
                        ga = new GetAlarms(alarmInterface);
                    }
                    // Trace: 10 becomes 9 on tick one and 0 on tick ten, setting done; if
                    // endlessDone is true then, the count goes negative and only canceled ends the
                    // loop.
                    if ((--doneCount == 0) && (!ExceptionMessage.endlessDone)) {
                        done = true;
                    }
                } catch (InterruptedException e) {
                    System.out.println("ActualTask interrupted");
                }
            }
            synchronized (AlarmTask.this) {
                ended = true;
                if (postAction != null)
                    postAction.actionPerformed(new ActionEvent(this,
                            ActionEvent.ACTION_PERFORMED,
                            "common"));
            }
        }
    }
}
