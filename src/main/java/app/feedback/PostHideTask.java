/*
 * Holds the view, overlay holder and callback of one input overlay. FeedbackView keeps it in
 * onClose, and running it queues a HideTask on the main thread, which submits the overlay as
 * unconfirmed.
 */
package app.feedback;

import app.utility.Utility;

public class PostHideTask implements Runnable {
    public final FeedbackView feedbackView;
    public final FeedbackView.InputHolder holder;
    public final FeedbackView.ResultCallback callback;

    public PostHideTask(FeedbackView feedbackView, FeedbackView.InputHolder inputHolder, FeedbackView.ResultCallback resultCallback) {
        this.feedbackView = feedbackView;
        this.holder = inputHolder;
        this.callback = resultCallback;
    }

    public void run() {
        Utility.runOnMainThread(new HideTask(this));
    }
}
