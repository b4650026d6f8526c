/*
 * Runs the feedback screen shown after a star rating. A skeleton scene's animations act as its
 * states, and a nearly invisible Android text field collects free text that the game draws itself.
 * The constructor picks the first animation from RateMeView.lastRating, and onSelect chains later
 * animations by id. update (from the focus grid) and pointerReleased (from taps) turn a box name
 * into one of the select methods, which set issue and loop the matching idle animation. Pressing
 * the send box logs the issue and, for the other issue, posts feedbackText from a background
 * thread. showFeedbackPrompt builds the text overlay through ShowInputTask on the UI thread, and
 * submitInput removes it on the main thread.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bitmap.Bitmap2;
import app.bitmap.Clock;
import app.bitmap.CountdownTimer;
import app.bitmap.GameEventListener;
import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.bitmap.SpriteFont;

import app.collections.ObjectMap;
import events.InputListener;
import app.spine.wrapper.BoneWrapper;
import app.spine.wrapper.MenuController;
import app.spine.wrapper.SkeletonConfig;
import app.spine.wrapper.SkeletonViewHolder;
import app.utility.Utility;

import bootstrap.PlacementGrid;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import platform.bridge.DeviceBase;

import analytics.Analytics;

import text.TextLabel;

import java.io.IOException;

public class FeedbackView extends IapState implements GameEventListener {

    /**
     * Static, so a change affects every FeedbackView built afterwards: assetScale goes into the
     * scene's skeleton config and fontScale into the TextLabel made in selectOtherIssue.
     */
    public static float fontScale = 0.5f;
    public static float assetScale = 0.5f;
    /**
     * Last PlacementGrid selection that update acted on. Comparing against it stops one selection
     * from being reapplied every frame. canExit also checks it for "sendBox".
     */
    public String lastEvent;
    /**
     * Text typed in the overlay, written by the TextWatcher and the result callback and read by
     * paint and the send thread. When it is null or empty, paint shows hintText instead.
     */
    public String feedbackText;
    public TextLabel textLabel;
    public InputHolder inputHolder;
    /**
     * Becomes true when the send box is pressed. From then on getTouchedElement returns null and
     * update ignores grid selections, so the choice can no longer change.
     */
    public boolean submitted;
    public Bitmap2 cornerImage;
    public MenuController scene;
    /**
     * shortTimer toggles the text cursor every 0.6 s. timeoutTimer closes the screen 3 s after
     * onSelect restarts it at the thank-you entry.
     */
    public CountdownTimer shortTimer;
    public CountdownTimer timeoutTimer;
    /**
     * Both bones stay null until selectOtherIssue first runs, and paint checks textBone before
     * drawing any text.
     */
    public BoneWrapper anchorBone;
    public BoneWrapper textBone;
    public SkeletonViewHolder hitTester;
    /**
     * Set by pointerPressed and cleared by getTouchedElement, so outside the TV path a release
     * only counts when a press came before it.
     */
    public boolean touchPending;
    public String hintText = "Please write your feedback";
    /**
     * Holds a PostHideTask while an overlay is open and is cleared by removeInputOverlay. A send
     * runs it to close any overlay still showing.
     */
    public Runnable onClose;
    public String issue;
    public boolean cursorOn;
    public boolean enabled = true;
    /**
     * The animation id during which paint draws the typed text or the hint.
     */
    public int idleState = Clock.toId("idle_other");

    public FeedbackView() {
        // Screen id 18 is the screen that RateMeView.showRatingTab opens.
        super("FeedbackView", 18, null);

        scene = new MenuController(this, new SkeletonConfig("extensionRequiredAssets/feedback", assetScale));
        this.hitTester = new SkeletonViewHolder(scene.skeleton);
        scene.setAnimation("entry", false);
        // Centres the scene horizontally and places it at 40% of the platform height.
        scene.skeleton.setPosition(GameManager.platform.getWidth() / 2.0f, GameManager.platform.getHeight() * 0.4f);
        scene.advance(0.0f);
        showGradientBg = true;
        shortTimer = new CountdownTimer(0.6f);
        shortTimer.reset();
        timeoutTimer = new CountdownTimer(3.0f);
        // Zoom stays at 0 while this screen is open, and deallocate sets it back to 60.
        PlacementGrid.setZoom(0.0f);
        logImpression();
        // A rating of 2 or less starts the issue picker at "entry". A higher rating, such as 4, is
        // reported at once and skips straight to thankYou_entryTab, so no issue is ever picked.
        int lastRating = RateMeView.lastRating;
        if (lastRating <= 2) {
            scene.setAnimation("entry", false);
        } else {
            StarRatingScreen.reportRating(lastRating);
            scene.setAnimation("thankYou_entryTab", false);
            scene.update();
            scene.update();
            scene.update();
        }
        try {
            // The overlay is installed only when none exists. If another screen already set one,
            // cornerImage stays null and deallocate only clears the overlay.
            if (!Bitmap2.hasOverlay()) {
                cornerImage = new Bitmap2("extensionRequiredAssets/feedback/selectionCorner.png");
                Bitmap2.setOverlay(cornerImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SHOW_FORCED keeps the soft keyboard open even though the field is almost invisible.
     * removeInputOverlay hides it again through hideSoftInputFromWindow.
     */
    public static void focusAndShowKeyboard(final EditText input) {
        input.requestFocus();
        input.performClick();
        InputMethodManager imm =
            (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Any failure while building or logging the event is swallowed, so analytics cannot stop the
     * constructor.
     */
    private void logImpression() {
        try {
            ObjectMap eventData = new ObjectMap();
            eventData.put("unlockedLevel", "" + GameManager.platform.getUnlockedLevel());
            Analytics.logEvent("feedbackImpression", eventData, false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void deallocate() {
        // Undoes the constructor's zoom of 0. It also clears the shared overlay even when another
        // screen installed it.
        PlacementGrid.setZoom(60.0f);
        if (scene != null) {
            scene.dispose();
        }
        scene = null;
        hitTester = null;
        try {
            Bitmap2.setOverlay(null);
            if (cornerImage != null) {
                cornerImage.dispose();
            }
            cornerImage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(int animationId) {
        // "entry" finishing defaults the issue to game stuck. click and click2, both started by a
        // send, lead to the thank-you tab. Either thank-you entry then idles and starts the 3 s
        // close timer.
        if (animationId == Clock.toId("entry")) {
            selectGameStuck();
        } else if (animationId == Clock.toId("click") || animationId == Clock.toId("click2")) {
            StarRatingScreen.reportRating(RateMeView.lastRating);
            scene.setAnimation("thankYou_entryTab", false);
        } else if (animationId == Clock.toId("thankYou_entry") || animationId == Clock.toId("thankYou_entryTab")) {
            scene.setAnimation("thankYou_idle", false);
            timeoutTimer.reset();
        }
    }

    /**
     * Each select method stores the issue name that a send will log and loops the matching idle
     * animation.
     */
    public final void selectGameStuck() {
        issue = "Game_Stuck";
        scene.setAnimation("idle_gamestuck", true);
    }

    @Override
    public void update() {
        // Each 0.6 s tick flips cursorOn, so one on-off blink lasts 1.2 s.
        if (shortTimer.tick()) {
            cursorOn = !cursorOn;
        }
        // While "entry" plays, only the scene advances: grid selection, hit testing and the close
        // timer all wait.
        if (Clock.toId("entry") == scene.getCurrentAnimation()) {
            scene.update();
            return;
        }
        // Only the low-rating picker follows grid focus, and only until send. Names are matched by
        // substring in this order, so "gamestuckBox" selects game stuck, while "textBox" and
        // "sendBox" change nothing here.
        if (RateMeView.lastRating <= 2 && !submitted) {
            if (lastEvent == null || !lastEvent.equals(PlacementGrid.getSelected())) {
                if (PlacementGrid.getSelected() instanceof String) {
                    lastEvent = (String) PlacementGrid.getSelected();
                    if (lastEvent.contains("gamestuck")) {
                        GameManager.updateScreen();
                        selectGameStuck();
                    } else if (lastEvent.contains("paymentfailedBox")) {
                        GameManager.updateScreen();
                        selectPaymentFailed();
                    } else if (lastEvent.contains("controlsbugBox")) {
                        GameManager.updateScreen();
                        selectControlsBug();
                    } else if (lastEvent.contains("unexpectedexitBox")) {
                        GameManager.updateScreen();
                        selectUnexpectedExit();
                    } else if (lastEvent.contains("purchaseproblemBox")) {
                        GameManager.updateScreen();
                        selectPurchaseProblem();
                    } else if (lastEvent.contains("OtherBox")) {
                        GameManager.updateScreen();
                        selectOtherIssue();
                    } else if (!lastEvent.contains("textBox")) {
                        lastEvent.contains("sendBox");
                    }
                }
            }
        }
        scene.update();
        hitTester.update();
        // When the timer fires it is stopped at once, so disposeScreen runs a single time.
        if (timeoutTimer.tick()) {
            timeoutTimer.stop();
            GameManager.disposeScreen();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch2) {
        // Dims the whole screen with black at the platform's dim alpha, starting 500 units
        // off-screen and 1000 units larger than the screen.
        Bitmap2.drawPixelRect(spriteBatch2, -500, -500, 1000 + GameManager.getScreenHeight(), 1000 + GameManager.getScreenWidth(), 0, 0, 0, GameManager.platform.getDimAlpha());
        MenuController.draw(spriteBatch2, scene.skeleton);
        // Text is drawn only in the idle_other state, and only once selectOtherIssue has built the
        // label and found the bones.
        if (scene.getCurrentAnimation() == idleState && textLabel != null && textBone != null) {
            // With no text, the hint is drawn at alpha 100 with a blinking bar. Typed text is
            // drawn fully opaque, raised by half a scaled line: a lineHeight of 40 at scale 0.5
            // lifts it by 10.
            if (feedbackText == null || feedbackText.isEmpty()) {
                textLabel.draw(spriteBatch2, anchorBone.getScaleY(), textBone.getBoneWorldY(), 1.0f, 255, 255, 255, 100);
                if (cursorOn) {
                    textLabel.font.drawString(spriteBatch2, "|", textBone.getScaleY(), textBone.getBoneWorldY(), textLabel.scale * 1.0f, 255, 255, 255, 255);
                }
            } else {
                float scaleY = anchorBone.getScaleY();
                float boneWorldY = textBone.getBoneWorldY();
                textLabel.drawWithCursor(spriteBatch2, scaleY, boneWorldY + ((textLabel.font.lineHeight * textLabel.scale) / 2.0f), 1.0f, 255, 255, 255, 255, cursorOn);
            }
        }
    }

    @Override
    public boolean pointerPressed(int pointerId, float x, float y) {
        // Every press is consumed; the action happens on release.
        touchPending = true;
        return true;
    }

    @Override
    public boolean pointerReleased(int pointerId, float x, float y) {
        // Null ends the handling. An empty string, returned for a tap that hits no attachment,
        // matches none of the checks below and so also does nothing.
        String touchedElement = getTouchedElement(x, y);
        if (touchedElement == null) {
            return true;
        }
        // Each issue box selects its issue and moves grid focus to the send box, so a TV remote
        // can send next.
        if (touchedElement.contains("gamestuck")) {
            GameManager.updateScreen();
            selectGameStuck();
            PlacementGrid.select("sendBox");
        } else if (touchedElement.contains("paymentfailedBox")) {
            GameManager.updateScreen();
            selectPaymentFailed();
            PlacementGrid.select("sendBox");
        } else if (touchedElement.contains("controlsbugBox")) {
            GameManager.updateScreen();
            selectControlsBug();
            PlacementGrid.select("sendBox");
        } else if (touchedElement.contains("unexpectedexitBox")) {
            GameManager.updateScreen();
            selectUnexpectedExit();
            PlacementGrid.select("sendBox");
        } else if (touchedElement.contains("purchaseproblemBox")) {
            GameManager.updateScreen();
            selectPurchaseProblem();
            PlacementGrid.select("sendBox");
        } else if (touchedElement.contains("OtherBox")) {
            GameManager.updateScreen();
            selectOtherIssue();
            if (ExtensionManager.isTvDevice) {
                showFeedbackPrompt(101, "Enter your feedback");
            }
        } else if (this.issue != null && this.issue.contains("other") && touchedElement.contains("textBox")) {
            if (submitted) {
                return true;
            }
            GameManager.updateScreen();
            showFeedbackPrompt(101, "Enter your feedback");
        } else if (touchedElement.contains("sendBox")) {
            GameManager.updateScreen();
            submitted = true;
            ObjectMap eventData = new ObjectMap();
            // Sending with nothing picked logs "nothingSelected". Every send logs the "feedback"
            // event, whether or not any text goes out.
            if (this.issue == null) {
                this.issue = "nothingSelected";
            }
            eventData.put("issue", this.issue);
            Analytics.logEvent("feedback", eventData, false);
            // Only the other issue posts text. The post runs on its own thread and returns early
            // when no text was typed. "click" versus "click2" tells onSelect which path ran; both
            // lead to the thank-you tab.
            if (this.issue.contains("other_Issue")) {
                new Thread(() -> {
                    if (feedbackText == null || feedbackText.isEmpty()) {
                        return;
                    }
                    ObjectMap parameters = Utility.buildParams(true);
                    parameters.put("message", feedbackText);
                    parameters.put("deviceSubModel", Utility.getDeviceCode());
                    String postData = Utility.buildQueryString(parameters);
                    String feedbackUrl = RemoteConfigManager.getString("feedbackMailLink", "https://feedback.example/feedback_email/sendMail.php");
                    String response = Utility.postFormData(feedbackUrl, postData, "POST");
                    System.out.println(" SUBMITTED TEXT: " + response);
                }).start();
                scene.setAnimation("click", false);
                scene.update();
                scene.update();
            } else {
                scene.setAnimation("click2", false);
                scene.update();
                scene.update();
            }
            // Closes any overlay still open, through PostHideTask and HideTask.
            if (this.onClose != null) {
                this.onClose.run();
            }
        }
        return true;
    }

    public final String getTouchedElement(float x, float y) {
        // touchPending is read and cleared before any early return, so every call uses up the
        // pending press.
        boolean touchPending2 = this.touchPending;
        this.touchPending = false;
        if (submitted) {
            return null;
        }
        if (scene.getCurrentAnimation() == Clock.toId("entry")) {
            return null;
        }
        // On TV with a low rating, the focused grid name stands in for the tap position, whether
        // or not a press came first.
        if (ExtensionManager.isTvDevice && RateMeView.lastRating <= 2 && (PlacementGrid.getSelected() instanceof String)) {
            return (String) PlacementGrid.getSelected();
        }
        if (!touchPending2) {
            return null;
        }
        String attachmentAt = hitTester.attachmentAt(x, y);
        // A miss becomes an empty string rather than null, so the caller can tell "no hit" apart
        // from "ignored".
        return attachmentAt == null ? "" : attachmentAt;
    }

    public final void selectUnexpectedExit() {
        issue = "Unexpected_Exit";
        scene.setAnimation("idle_unexpectedexit", true);
    }

    public final void selectPaymentFailed() {
        issue = "Payment_Failed";
        scene.setAnimation("idle_paymentfailed_S", true);
    }

    public final void selectControlsBug() {
        issue = "Controls_Bug";
        scene.setAnimation("idle_controlsbug", true);
    }

    public final void selectPurchaseProblem() {
        issue = "Purchase_Problem";
        scene.setAnimation("idle_purchaseproblem", true);
    }

    /**
     * The bones are looked up only on the first call. The label width is twice the difference of
     * the two bones' scaleY: for example 300 and 100 give 400. The label is capped at 5 lines.
     */
    public final void selectOtherIssue() {
        issue = "other_Issue";
        scene.setAnimation("idle_other", true);
        scene.update();
        scene.update();
        scene.update();
        if (textBone == null) {
            textBone = scene.skeleton.findBone("text");
            anchorBone = scene.skeleton.findBone("bone7");
            try {
                textLabel = new TextLabel(new SpriteFont("extensionRequiredAssets/feedback/font/fonts"), (int) ((anchorBone.getScaleY() - textBone.getScaleY()) * 2.0f), hintText, 2, 3, FeedbackView.fontScale, 5, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            textLabel.maxLines = 5;
        }
    }

    /**
     * Keys are not handled here, so false leaves them to the caller.
     */
    @Override
    public boolean keyPressed(int keyCode) {
        return false;
    }

    @Override
    public boolean keyReleased(int keyCode) {
        return false;
    }

    /**
     * On TV, exit is blocked only while the send box is focused and nothing has been sent yet.
     * Every other case, and every non-TV device, allows it.
     */
    @Override
    public boolean canExit() {
        if (!ExtensionManager.isTvDevice) {
            return true;
        }
        if (submitted) {
            return true;
        }
        if (this.lastEvent == null || !this.lastEvent.equals("sendBox")) {
            return true;
        }
        return false;
    }

    @Override
    public void onMove(int id, int value) {
    }

    @Override
    public void onEvent(int id, float time, String name) {
    }

    /**
     * The main menu opens unless the current animation's name contains "thank", in any letter
     * case. Both paths return false.
     */
    @Override
    public boolean onBackPressed() {
        if (!Clock.toName(scene.getCurrentAnimation()).toLowerCase().contains("thank")) {
            GameManager.openMainMenu();
        }
        return false;
    }

    /**
     * Receives the overlay's text when the overlay is removed.
     */
    public interface ResultCallback {
        void onResult(String text);
    }

    /**
     * Views of one open overlay. Both are nulled on removal, so removeInputOverlay does nothing a
     * second time for the same holder.
     */
    public static class InputHolder {
        public EditText input;
        public FrameLayout layout;

        public InputHolder() {
        }
    }

    /**
     * View changes must run on the main thread: the overlay is removed directly when already
     * there, and posted otherwise.
     */
    public final void submitInput(InputHolder holder, boolean confirmed, ResultCallback resultCallback) {
        if (Utility.isMainThread()) {
            removeInputOverlay(holder, confirmed, resultCallback);
        } else {
            Utility.runOnMainThread(new Runnable() {
                public void run() {
                    FeedbackView.this.removeInputOverlay(holder, confirmed, resultCallback);
                }
            });
        }
    }

    /**
     * Does nothing when the holder or input is null. onClose is cleared first so a later send does
     * not try to close this overlay again. The text is read before the views go. The confirmed
     * flag changes nothing here: the callback gets the text on Done, Previous or back alike.
     */
    public final void removeInputOverlay(InputHolder holder, boolean confirmed, ResultCallback resultCallback) {
        if (holder != null && holder.input != null) {
            this.onClose = null;
            ((InputMethodManager) ((Activity) holder.input.getContext()).getSystemService("input_method")).hideSoftInputFromWindow(holder.input.getWindowToken(), 0);
            String text = holder.input.getText().toString();
            ViewParent parent = holder.layout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(holder.layout);
            }
            holder.input = null;
            holder.layout = null;
            if (resultCallback != null) {
                resultCallback.onResult(text);
            }
            GameManager.platform.onInputClosed();
        }
    }

    /**
     * The returned holder is also wrapped in a PostHideTask stored in onClose. textLabel must
     * already exist, since the watcher mirrors every edit into it; selectOtherIssue builds it.
     */
    public InputHolder createInputOverlay(Activity ctx, final String hint, final ResultCallback callback) {
        final InputHolder holder = new InputHolder();
        onClose = new PostHideTask(this, holder, callback);

        FrameLayout layout = new FrameLayout(ctx);
        layout.setBackgroundColor(Color.TRANSPARENT);

        EditText input = new EditText(ctx);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);


        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                System.out.println("before text chage...." + charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                System.out.println("before text chage ........ ");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps feedbackText and the drawn label in step with every keystroke, not only
                // when the overlay closes.
                feedbackText = editable.toString();
                textLabel.setText(feedbackText);

            }
        });
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.setBackground(null);

        // The field is nearly invisible; the typed text is drawn by the game instead.
        input.setTextColor(0x00FFFFFF);
        input.setHintTextColor(0x00FFFFFF);
        input.setCursorVisible(true);
        input.setAlpha(0.01f);
        // Reopening the prompt pre-fills the field with text typed earlier.
        if (feedbackText != null && !feedbackText.isEmpty()) {
            input.setText(feedbackText);
        }

        // Limits input to 250 characters, the same limit passed to tryPurchase.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        input.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, on key release, closes the overlay as unconfirmed and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackView.this.submitInput(holder, false, callback);
                    return true;
                }
                return false;
            }
        });

        // The field spans the width less 100 px on each side and sits 200 px from the top, inside
        // a full-screen transparent layer.
        FrameLayout.LayoutParams snackParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        snackParams.leftMargin = 100;
        snackParams.rightMargin = 100;
        snackParams.topMargin = 200;
        layout.addView(input, snackParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView places the layer above the activity's existing content instead of
        // replacing it.
        ctx.addContentView(layout, layoutParams);

        // The holder is filled only after the layer is attached.
        holder.layout = layout;
        holder.input = input;

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done closes the overlay as confirmed and Previous as unconfirmed. Other actions
                // return false and are left to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    FeedbackView.this.submitInput(holder, actionId == EditorInfo.IME_ACTION_DONE, callback);
                    return true;
                }

                return false;
            }
        });
        return holder;
    }

    /**
     * Returns false when there is no lifecycle helper. Otherwise the helper decides from the
     * prompt text, the current feedback text and the 250 limit.
     */
    public final boolean isTextAccepted(String message) {
        DeviceBase lifecycle = ExtensionManager.lifecycleHelper;
        if (lifecycle == null) {
            return false;
        }
        return lifecycle.tryPurchase(message, feedbackText, 250, new InputListener() {
        });
    }

    public void showFeedbackPrompt(int requestId, final String str) {
        // No overlay is shown on restricted platforms, or on Amazon when isTextAccepted returns
        // true. Otherwise the overlay is built on the UI thread.
        if (Clock.isRestrictedPlatform() || (Clock.isAmazon() && isTextAccepted(str))) {
            return;
        }
        ((Activity) ExtensionManager.activity).runOnUiThread(new ShowInputTask(this));
    }
}
