/*
 * Lets RateMeView drive a rating controller: attach once, onShow and refresh every frame,
 * onStateChange per animation id, onHide on resume, and input forwarded.
 */
package app.feedback;

import app.spine.wrapper.MenuController;

public interface RatingController {
    void onShow();
    void onHide();

    void onStateChange(int state);

    void refresh();

    boolean onTouchDown(int id, float x, float y);

    boolean onKeyDown(int keyCode);

    boolean onTouchUp(int id, float x, float y);

    boolean canExit();

    void attach(MenuController scene2);

    boolean onKeyUp(int keyCode);
}
