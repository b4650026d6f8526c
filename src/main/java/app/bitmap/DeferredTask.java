/*
 * Holds a named Runnable that execute() runs at once on the calling thread, or hands to
 * Utility.runOnMainThread when postToMainThread is set; with no action, execute does nothing.
 */
package app.bitmap;

import app.utility.Utility;

public class DeferredTask
{
    public Runnable action;
    public String name;
    public boolean postToMainThread;

    public DeferredTask(String taskName)
    {
        this.name = taskName;
    }

    public void execute() {
        if (this.action == null)
            return;
        if (postToMainThread)
            Utility.runOnMainThread(this.action);
        else
            this.action.run();
    }

    public DeferredTask(String taskName, Runnable action)
    {
        this.name = taskName;
        this.action = action;
    }

    public DeferredTask(String taskName, Runnable action, boolean postToMainThread) {
        this.name = taskName;
        this.postToMainThread = postToMainThread;
        this.action = action;
    }
}
