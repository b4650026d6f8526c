/*
 * Runs on the UI thread to build the feedback overlay and open the keyboard. Its callback copies
 * the result into the view's text and label, then moves grid focus to the send box.
 */
package app.feedback;

import android.app.Activity;

import bootstrap.PlacementGrid;

import com.taltavik.riextensions.ExtensionManager;

public class ShowInputTask implements Runnable {
    public final FeedbackView feedbackView;


    public ShowInputTask(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;

    }

    public void run() {

        feedbackView.inputHolder = feedbackView.createInputOverlay((Activity) ExtensionManager.getActivityContext(), "Enter your feedback", new FeedbackView.ResultCallback() {
            @Override
            public void onResult(String newText) {
                if (newText == null || newText.isEmpty()) {
                    feedbackView.textLabel.setText(feedbackView.hintText);
                }
                feedbackView.feedbackText = newText;
                feedbackView.textLabel.setText(newText);
                PlacementGrid.select("sendBox");
            }
        });
        // inputHolder was just assigned by createInputOverlay, so input here is the new field.
        FeedbackView.focusAndShowKeyboard(feedbackView.inputHolder.input);
    }
}
