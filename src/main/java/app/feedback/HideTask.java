/*
 * Closes a feedback overlay as unconfirmed, using the view, holder and callback held by a
 * PostHideTask.
 */
package app.feedback;

public class HideTask implements Runnable {
    public final PostHideTask parent;

    public HideTask(PostHideTask parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.feedbackView.submitInput(this.parent.holder, false, this.parent.callback);
    }
}
