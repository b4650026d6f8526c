/*
 * Shows four on-screen buttons (left, right, jump and shoot) and turns touches on them into
 * PlayerInput flags and ControllerListener calls. The constructor runs loadBitmaps and then
 * initButtons before it builds the buttons, because their frames, sizes and start points come from
 * those two steps. The buttons sit in controls, where touchDown and draw find them by ids 0 to 3.
 * Each button records the finger that pressed it, and a press is refused for a finger that already
 * holds a conflicting button. While the shared dragMode is set, touches move the buttons instead,
 * and savePositions stores where they are through Storage.
 */
package com.taltavik.newgameproject.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Deallocate;
import com.taltavik.platform.Storage;

public class DpadController extends Controller {
    /**
     * These static flags are shared by every instance and outlive it. update checks attackMode
     * before skipMode, and bullAttackDisabled only suppresses its bull-riding branch.
     */
    public static boolean skipMode;
    public static boolean attackMode;
    public static boolean bullAttackDisabled;
    public final float touchScale = 2.5f;
    /**
     * Each pointer field holds the finger currently pressing that button, and a negative value
     * marks none. The release methods later reset these fields to -199, -299, -399 and -499, so
     * the first values of jumpPointer and shootPointer differ from the values used after a
     * release.
     */
    public int jumpPointer = -9090, shootPointer = -9099;
    public boolean disposed = false;
    public Bitmap leftBitmap, leftPressedBitmap, rightBitmap, rightPressedBitmap, jumpBitmap, leftControlBitmap, rightControlBitmap, throwBitmap;
    public Bitmap stoneIcon;
    /**
     * Each frame set has two frames: index 0 is drawn at rest and index 1 while pressed, as the
     * press and release methods switch frameIndex. update swaps which set the jump and shoot
     * buttons use.
     */
    public Bitmap[] jumpFrames, glideFrames, attackFrames, bullAttackFrames, switchFrames, throwFrames, skipFrames, boomerangFrames;
    /**
     * Holds the buttons in id order: 0 left, 1 right, 2 jump, 3 shoot. touchDown tests them in
     * this order and draw paints them in it.
     */
    public ArrayList controls;
    public GUIObject leftButton, rightButton, jumpButton, shootButton;
    public Point leftPosition, rightPosition, jumpPosition, shootPosition;
    public int leftPointer = -399, rightPointer = -499;
    /**
     * The held flags and the pointer ids below serve drag mode only. They record which button a
     * finger grabbed so that dragControls can move it.
     */
    public boolean jumpHeld;
    public boolean shootHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    public int shootPointerId;
    public int jumpPointerId;
    public int leftPointerId;
    public int rightPointerId;

    /**
     * The bitmaps must load before initButtons and before the buttons are created below, since
     * creation reads bitmap sizes and the positions that loadPositions filled in from Storage.
     */
    public DpadController() {
        this.type = 2;
        controls = new ArrayList();
        this.loadBitmaps();
        initButtons();
        // Button sizes are multiples of the bitmap size: a 40 by 30 left bitmap gives a 120 by 210
        // button. The shoot button uses 2 and 2.5 times its attack frame.
        leftButton = GUIObject.createAnimationSized(0, (int) leftPosition.x, (int)leftPosition.y, new Bitmap[]{leftBitmap, leftPressedBitmap}, leftBitmap.getWidth() * 3, leftBitmap.getHeight() * 7);
        rightButton = GUIObject.createAnimationSized(1, (int) rightPosition.x, (int)rightPosition.y, new Bitmap[]{rightBitmap, rightPressedBitmap}, rightBitmap.getWidth() * 3, rightBitmap.getHeight() * 7);
        jumpButton = GUIObject.createAnimationSized(2, (int) jumpPosition.x, (int)jumpPosition.y, jumpFrames, jumpFrames[0].getWidth() * 3, jumpFrames[0].getHeight() * 5);
        shootButton = GUIObject.createAnimationSized(3, (int) shootPosition.x, (int)shootPosition.y, new Bitmap[]{attackFrames[0], attackFrames[1]}, attackFrames[0].getWidth() * 2, attackFrames[0].getHeight() * 2.5f);
        controls.add(leftButton);
        controls.add(rightButton);
        controls.add(jumpButton);
        controls.add(shootButton);
        // bullAttackDisabled is static, so a new pad clears any value an earlier one left set.
        bullAttackDisabled = false;
        if (LevelInfo.levelType == LevelType.BULL_RUNNING) {
            leftButton.visible = false;
        }
    }

    public static void setAttackMode() {
        attackMode = true;
    }

    public static void setSkipMode(){skipMode = true;}

    public static void onLoad() {
    }

    /**
     * Clears skipMode, attackMode and bullAttackDisabled; dragMode is cleared by Controller.resetDragMode.
     */
    public static void resetModes() {
        skipMode = false;
        attackMode = false;
        bullAttackDisabled = false;
    }

    public static void clearAttackMode() {
        attackMode = false;
    }

    public static void clearSkipMode(){skipMode = false;}

    /**
     * Sets the jump pointer to the -199 marker so that finger is no longer blocked from the move
     * and shoot buttons. PlayerInput.isPowerEnabled stays set, so the jump hint in draw stays
     * hidden.
     */
    public final void releaseJump() {
        jumpPointer = -199;
        jumpButton.frameIndex = 0;
        if (this.listener != null)
            this.listener.jumpReleased();
    }

    /**
     * Ignored for a finger that already holds jump or shoot. Right sets PlayerInput's first slot
     * and clears the second, the mirror of pressLeft, and it shows right as pressed while forcing
     * left back to its rest frame.
     */
    public final void pressRight(int pointer) {
        if (pointer != jumpPointer && pointer != shootPointer) {
            PlayerInput.isMoveEnabled = true;
            rightPointer = pointer;
            rightButton.frameIndex = 1;
            leftButton.frameIndex = 0;
            PlayerInput.isFirstSlotActive = true;
            PlayerInput.isSecondSlotActive = false;
            if (this.listener != null)
                this.listener.rightPressed();
        }
    }

    /**
     * Disposes every bitmap and frame set, unlocks the four Points, releases the buttons and nulls
     * each reference, then lets Controller.release drop the listener. The disposed check returns
     * early on a nested call made while this runs.
     */
    @Override
    public void release() {
        if (disposed) return;
        disposed = true;
        if (leftBitmap != null) leftBitmap.dispose();
        leftBitmap = null;
        if (leftPressedBitmap != null) leftPressedBitmap.dispose();
        leftPressedBitmap = null;
        if (rightBitmap != null) rightBitmap.dispose();
        rightBitmap = null;
        if (rightPressedBitmap != null) rightPressedBitmap.dispose();
        rightPressedBitmap = null;
        // Points are handed back through unlock rather than disposed like the bitmaps.
        if (leftPosition != null) leftPosition.unlock();
        leftPosition = null;
        if (rightPosition != null) rightPosition.unlock();
        rightPosition = null;
        if (jumpPosition != null) jumpPosition.unlock();
        jumpPosition = null;
        if (shootPosition != null) shootPosition.unlock();
        shootPosition = null;

        // Null entries are skipped. The size is read once before the loop, so the list must not
        // change while its buttons are released.
        if (controls != null) {
            int sz = controls.size();
            for (int i = 0; i < sz; ++i) {
                if (controls.get(i) != null)
                    ((GUIObject) controls.get(i)).release();
            }
            controls.clear();
        }
        controls = null;

        if (leftButton != null) leftButton.release();
        leftButton = null;
        if (rightButton != null) rightButton.release();
        rightButton = null;
        if (jumpButton != null) jumpButton.release();
        jumpButton = null;
        if (shootButton != null) shootButton.release();
        shootButton = null;
        disposeFrames(jumpFrames);
        disposeFrames(glideFrames);
        disposeFrames(attackFrames);
        disposeFrames(bullAttackFrames);
        disposeFrames(switchFrames);
        disposeFrames(skipFrames);
        disposeFrames(throwFrames);
        disposeFrames(boomerangFrames);
        jumpFrames = null;
        glideFrames = null;
        attackFrames = null;
        bullAttackFrames = null;
        switchFrames = null;
        skipFrames = null;
        throwFrames = null;
        boomerangFrames = null;
        if (jumpBitmap != null) jumpBitmap.dispose();
        jumpBitmap = null;
        if (throwBitmap != null) throwBitmap.dispose();
        throwBitmap = null;
        if (leftControlBitmap != null) leftControlBitmap.dispose();
        leftControlBitmap = null;
        if (rightControlBitmap != null) rightControlBitmap.dispose();
        rightControlBitmap = null;
        if (stoneIcon != null) stoneIcon.dispose();
        stoneIcon = null;
        super.release();

        disposed = false;
    }

    /**
     * Disposes each non-null frame in a set. A null array is skipped, so a set that was never
     * loaded or was already cleared causes no error.
     */
    private void disposeFrames(Bitmap[] frames) {
        if (frames == null) return;
        for (Bitmap frame : frames) {
            if (frame != null) frame.dispose();
        }
    }

    @Override
    public void keyDown(int keycode) {
    }

    /**
     * Nulls references and resets the pointer markers without disposing any bitmap, unlike
     * release. Only the left bitmaps and the jump, glide and throw frame sets are nulled here.
     */
    @Override
    public void deallocate() {
        leftBitmap = null;
        leftPressedBitmap = null;
        jumpFrames = null;
        glideFrames = null;
        throwFrames = null;
        leftPosition = null;
        rightPosition = null;
        jumpPosition = null;
        shootPosition = null;
        jumpPointer = -199;
        shootPointer = -299;
        leftPointer = -399;
        rightPointer = -499;
        Deallocate.release(this, null, false);

    }

    @Override
    public void keyUp(int keycode) {
    }

    /**
     * update sets this static flag when the shoot button stands for attack mode or for a held
     * weapon. draw reads it to show the stone icon and count over button 3.
     */
    public static boolean stoneReady = false;

    /**
     * Paints each button in list order and overlays the stone badge on the shoot button. A hint
     * bitmap is also drawn for each button whose PlayerInput flag is still false.
     */
    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        for (int i = 0; i < controls.size(); i++) {
            GUIObject button = (GUIObject) controls.get(i);
            button.draw(spriteBatch);

            //stone
            if (Game.fastStone && stoneReady && button.getId() == 3) {
                // The badge center sits off the button center by 0.21 of the width on x and minus
                // 0.18 of the height on y. For a 100 by 80 button that is 21 along x and 14.4 less
                // on y, and the icon is drawn centered on that point.
                float x = button.getCenterX() + button.getWidth() * 0.21f;
                float y = button.getCenterY() - button.getHeight() * 0.18f;
                Bitmap.drawBitmapRotated(spriteBatch, stoneIcon, x - stoneIcon.getWidth() * 1 / 2f, y - stoneIcon.getHeight() * 1 / 2f, 0, 0, 0, 1f, 1f);
                // With unlimited weapons a fixed one-character string is drawn in place of the
                // count. Otherwise the weapon count is turned into text.
                String count = PlayerBackpack.hasUnlimitedWeapons ? "`" : "" + PlayerBackpack.getWeaponCount();
                // Text is drawn at scale 0.4, so half its scaled width and half its scaled line
                // height are subtracted to center it on the badge. A string 50 pixels wide is
                // shifted 10 to the left.
                float textHalfWidth = GuiViewAssetCacher.dialogFont.getStringWidth(count) * 0.4f / 2f;
                float textHalfHeight = GuiViewAssetCacher.dialogFont.getLineHeight() * 0.4f / 2f;
                GuiViewAssetCacher.dialogFont.draw(spriteBatch, count, x - textHalfWidth, y - textHalfHeight, 0.4f);
            }
            //left move
            if (!PlayerInput.isJumpEnabled) {
                // A hint stays visible until its button first sets its flag: left uses
                // isJumpEnabled, right isMoveEnabled, jump isPowerEnabled and shoot
                // isAttackEnabled. Each hint sits one and a half bitmap heights off its stored
                // Point on y. The throw hint also needs the shoot button visible and skipMode off.
                Bitmap.drawBitmapRotated(spriteBatch, leftControlBitmap,
                        leftPosition.x - leftControlBitmap.getWidth() / 2, leftPosition.y - leftPressedBitmap.getHeight() * 1.5f,
                        leftControlBitmap.getWidth() / 2, leftPressedBitmap.getHeight() / 2, 0, 1, 1);
            }
            //right move
            if (!PlayerInput.isMoveEnabled)
                Bitmap.drawBitmapRotated(spriteBatch, rightControlBitmap,
                        rightPosition.x - rightControlBitmap.getWidth() / 2, rightPosition.y - rightPressedBitmap.getHeight() * 1.5f,
                        rightControlBitmap.getWidth() / 2, rightPressedBitmap.getHeight() / 2, 0, 1, 1);
            //jump
            if (!PlayerInput.isPowerEnabled)
                Bitmap.drawBitmapRotated(spriteBatch, jumpBitmap,
                        jumpPosition.x - jumpBitmap.getWidth() / 2, jumpPosition.y - jumpFrames[0].getHeight() * 1.5f,
                        jumpBitmap.getWidth() / 2, jumpBitmap.getHeight() / 2, 0, 1, 1);
            //throw
            if (!PlayerInput.isAttackEnabled && shootButton.visible && !skipMode)
                Bitmap.drawBitmapRotated(spriteBatch, throwBitmap,
                        shootPosition.x - throwBitmap.getWidth() / 2, shootPosition.y - throwBitmap.getHeight() * 1.5f,
                        throwBitmap.getWidth() / 2, throwBitmap.getHeight() / 2, 0, 1, 1);
        }
    }

    /**
     * In drag mode the finger moves whichever button it grabbed. Otherwise a finger that holds
     * jump or shoot is ignored while it slides, and any other finger is treated as a new press, so
     * sliding from left onto right switches direction without lifting.
     */
    @Override
    public void touchDragged(int pointer, int screenX, int screenY) {
        if (dragMode) {
            dragControls(pointer, screenX, screenY);
        } else {
            if (pointer == shootPointer || pointer == jumpPointer) {
                return;
            }
            touchDown(pointer, screenX, screenY);
        }
    }

    /**
     * Outside drag mode, the first control whose area holds the point gets the press, sent on by
     * id. The return stops after that one, so where buttons overlap the earlier list entry wins. A
     * touch outside every button does nothing.
     */
    @Override
    public void touchDown(int pointer, int screenX, int screenY) {
        if (dragMode) {
            hitTestButtons(pointer, screenX, screenY);
        } else {
            for (int i = 0; i < controls.size(); i++) {
                GUIObject button = (GUIObject) controls.get(i);
                if (button.contains(screenX, screenY)) {
                    switch (button.getId()) {
                        case 0:
                            pressLeft(pointer);
                            break;
                        case 1:
                            pressRight(pointer);
                            break;
                        case 2:
                            pressJump(pointer);
                            break;
                        case 3:
                            pressShoot(pointer);
                            break;
                    }
                    return;

                }
            }
        }
    }

    /**
     * Outside drag mode, lifting any finger that is not holding jump or shoot resets both move
     * buttons, even a finger that never pressed them. Lifting the jump or shoot finger releases
     * only that button.
     */
    @Override
    public void touchUp(int pointer, int screenX, int screenY) {
        if (dragMode) {
            releasePointers(pointer, screenX, screenY);
        }
        else {
            if(pointer!=jumpPointer && pointer!=shootPointer)
                releaseMoves();
            if (screenX > 400.0f && (pointer == leftPointer || pointer == rightPointer))
                releaseMoves();
            else if (pointer == jumpPointer)
                releaseJump();
            else if (pointer == shootPointer)
                releaseShoot();
        }
    }

    /**
     * Puts the buttons back at fixed spots. Nothing is stored until savePositions runs.
     */
    @Override
    public void layout() {
        leftButton.setPosition(80, 440);
        rightButton.setPosition(240, 440);
        jumpButton.setPosition(725, 440);
        shootButton.setPosition(550, 440);
    }

    /**
     * Stores each button's center as text under its own pair of keys. loadPositions reads the same
     * keys back into the Points the next time a pad is built.
     */
    @Override
    public void savePositions() {
        Storage.putString("leftPositionX", "" + leftButton.getCenterX());
        Storage.putString("leftPositionY", "" + leftButton.getCenterY());
        Storage.putString("rightPositionX", "" + rightButton.getCenterX());
        Storage.putString("rightPositionY", "" + rightButton.getCenterY());

        Storage.putString("jumpPositionX", "" + jumpButton.getCenterX());
        Storage.putString("jumpPositionY", "" + jumpButton.getCenterY());

        Storage.putString("shootPositionX", "" + shootButton.getCenterX());
        Storage.putString("shootPositionY", "" + shootButton.getCenterY());
    }

    /**
     * The shoot button takes the first case that matches: attack mode, skip mode, switching, bull
     * riding unless disabled, carrying or busy, and then a held weapon or unlimited ammo. If none
     * match it is hidden. draw reads the results through visible, frames and stoneReady.
     */
    @Override
    public void update() {
        // Water levels keep the swim frames that loadBitmaps loaded. On other levels the jump
        // button shows the glide frames while the player glides.
        if (LevelInfo.levelType != LevelType.Water) {
            if (ViewGameplay.player.isGliding())
                jumpButton.frames = glideFrames;
            else jumpButton.frames = jumpFrames;
        }
        // Cleared first, so it ends up true only in the attack-mode branch and the weapon branch
        // below.
        stoneReady = false;

        if (attackMode) {
            shootButton.visible = true;
            shootButton.frames = attackFrames;
            stoneReady = true;
        } else if (skipMode) {
            shootButton.visible = true;
            shootButton.frames = skipFrames;
        } else if (ViewGameplay.player.isSwitching) {
            shootButton.visible = true;
            shootButton.frames = switchFrames;
        } else if (Player.bullRiding && !bullAttackDisabled) {
            shootButton.visible = true;
            shootButton.frames = bullAttackFrames;
        } else if (PlayerState.carriedObject != null || ViewGameplay.player.isBusy) {
            shootButton.visible = true;
            shootButton.frames = throwFrames;
        } else if (PlayerBackpack.getWeaponCount() > 0 || Player.unlimitedAmmo) {
            shootButton.visible = true;

            // weapon type 3 shows the boomerang button
            if (PlayerBackpack.getWeaponType() == 3)
                shootButton.frames = boomerangFrames;
            else
                shootButton.frames = attackFrames;

            stoneReady = true;
        } else {
            // With no action available the button is hidden, which also stops draw from showing
            // the throw hint.
            shootButton.visible = false;
        }
    }


    /**
     * Refused for a finger that already holds left, right or jump. The listener is told before the
     * pressed frame is shown.
     */
    public final void pressShoot(int pointer) {
        if (pointer != leftPointer && pointer != rightPointer && pointer != jumpPointer) {
            PlayerInput.isAttackEnabled = true;
            shootPointer = pointer;
            if (this.listener != null)
                this.listener.shootPressed();
            shootButton.frameIndex = 1;
        }
    }

    /**
     * Moves each button whose grab flag is set and whose recorded finger matches this one.
     * hitTestButtons keeps only one grab flag set on each hit.
     */
    public final void dragControls(int pointer, int screenX, int screenY) {
        if (shootHeld && shootPointerId == pointer) {
            shootButton.setPosition(screenX, screenY);
        }
        if (jumpHeld && jumpPointerId == pointer) {
            jumpButton.setPosition(screenX, screenY);
        }
        if (leftHeld && leftPointerId == pointer) {
            leftButton.setPosition(screenX, screenY);
        }
        if (rightHeld && rightPointerId == pointer) {
            rightButton.setPosition(screenX, screenY);
        }
    }

    /**
     * Grabs the button under a new touch in drag mode. Each hit clears the other flags, so where
     * buttons overlap the last check wins, in the order jump, shoot, left, right.
     */
    public final void hitTestButtons(int pointer, int screenX, int screenY) {
        if (jumpButton.contains(screenX, screenY)) {
            jumpHeld = true;
            shootHeld = leftHeld = rightHeld = false;
            jumpPointerId = pointer;
        }
        if (shootButton.contains(screenX, screenY)) {
            shootHeld = true;
            jumpHeld = leftHeld = rightHeld = false;
            shootPointerId = pointer;
        }
        if (leftButton.contains(screenX, screenY)) {
            leftHeld = true;
            jumpHeld = shootHeld = rightHeld = false;
            leftPointerId = pointer;
        }
        if (rightButton.contains(screenX, screenY)) {
            rightHeld = true;
            leftHeld = jumpHeld = shootHeld = false;
            rightPointerId = pointer;
        }
    }

    /**
     * Forgets a grab once its finger lifts by setting the recorded id to a negative marker, so no
     * later finger matches it until a new hit records one.
     */
    public final void releasePointers(int pointer, int screenX, int screenY) {
        if (shootHeld && shootPointerId == pointer) {
            shootHeld = false;
            shootPointerId = -546;
        }
        if (jumpHeld && jumpPointerId == pointer) {
            jumpHeld = false;
            jumpPointerId = -984;
        }
        if (leftHeld && leftPointerId == pointer) {
            leftHeld = true;
            leftPointerId = -745;
        }
        if (rightHeld && rightPointerId == pointer) {
            rightHeld = true;
            rightPointerId = -635;
        }
    }

    /**
     * Each coordinate falls back to its current Point value, as text, when no key is stored, so
     * with nothing saved leftPosition.x stays 80. Float.parseFloat throws NumberFormatException if
     * stored text is not a number. The Points must exist before this is called.
     */
    public final void loadPositions() {
        String posX = Storage.getString("leftPositionX", "" + leftPosition.x);
        leftPosition.x = Float.parseFloat(posX);
        String posY = Storage.getString("leftPositionY", "" + leftPosition.y);
        leftPosition.y = Float.parseFloat(posY);

        posX = Storage.getString("rightPositionX", "" + rightPosition.x);
        rightPosition.x = Float.parseFloat(posX);
        posY = Storage.getString("rightPositionY", "" + rightPosition.y);
        rightPosition.y = Float.parseFloat(posY);

        posX = Storage.getString("jumpPositionX", "" + jumpPosition.x);
        jumpPosition.x = Float.parseFloat(posX);
        posY = Storage.getString("jumpPositionY", "" + jumpPosition.y);
        jumpPosition.y = Float.parseFloat(posY);

        posX = Storage.getString("shootPositionX", "" + shootPosition.x);
        shootPosition.x = Float.parseFloat(posX);
        posY = Storage.getString("shootPositionY", "" + shootPosition.y);
        shootPosition.y = Float.parseFloat(posY);
    }

    /**
     * The default spots are set first so that loadPositions has fallbacks, and any saved centers
     * then replace them.
     */
    public final void initButtons() {
        leftPosition = new Point(80, 440);
        rightPosition = new Point(240, 440);
        jumpPosition = new Point(725, 375);
        shootPosition = new Point(550, 440);
        loadPositions();
    }

    /**
     * Refused for a finger that already holds left, right or shoot. It sets isPowerEnabled, which
     * hides the jump hint.
     */
    public final void pressJump(int pointer) {
        if (pointer != leftPointer && pointer != rightPointer && pointer != shootPointer) {
            PlayerInput.isPowerEnabled = true;
            jumpPointer = pointer;
            if (this.listener != null)
                this.listener.jumpPressed();
            jumpButton.frameIndex = 1;
        }
    }

    /**
     * The mirror of pressRight: left sets the second slot, clears the first, and sets
     * isJumpEnabled, the flag that hides the left hint.
     */
    public final void pressLeft(int pointer) {
        if (pointer != jumpPointer && pointer != shootPointer) {
            PlayerInput.isJumpEnabled = true;
            leftPointer = pointer;
            leftButton.frameIndex = 1;
            rightButton.frameIndex = 0;
            PlayerInput.isSecondSlotActive = true;
            PlayerInput.isFirstSlotActive = false;
            if (this.listener != null)
                this.listener.leftPressed();
        }
    }

    /**
     * Loads every image the pad uses, and must come before the constructor creates the buttons,
     * since creation reads frame sizes. On Water levels the jump frames load the swim images
     * instead.
     */
    public final void loadBitmaps() {
        jumpBitmap = new Bitmap("Images/GUI/HUD/controls/jump.png");
        throwBitmap = new Bitmap("Images/GUI/HUD/controls/throw.png");
        leftControlBitmap = new Bitmap("Images/GUI/HUD/controls/left.png");
        rightControlBitmap = new Bitmap("Images/GUI/HUD/controls/right.png");
        rightBitmap = new Bitmap("Images/GUI/HUD/right.png");
        rightPressedBitmap = new Bitmap("Images/GUI/HUD/rightPressed.png");
        leftBitmap = new Bitmap("Images/GUI/HUD/left.png");
        leftPressedBitmap = new Bitmap("Images/GUI/HUD/leftPressed.png");

        stoneIcon = new Bitmap("Images/GUI/HUD/stone_notification.png");

        String text = "jump";
        if (LevelInfo.levelType == LevelType.Water)
            text = "swim";

        jumpFrames = new Bitmap[2];
        jumpFrames[0] = new Bitmap("Images/GUI/HUD/" + text + ".png");
        jumpFrames[1] = new Bitmap("Images/GUI/HUD/" + text + "Pressed.png");

        attackFrames = new Bitmap[2];
        attackFrames[0] = new Bitmap("Images/GUI/HUD/attack.png");
        attackFrames[1] = new Bitmap("Images/GUI/HUD/attackPressed.png");

        bullAttackFrames = new Bitmap[2];
        bullAttackFrames[0] = new Bitmap("Images/GUI/HUD/bullAttack.png");
        bullAttackFrames[1] = new Bitmap("Images/GUI/HUD/bullAttackPressed.png");

        switchFrames = new Bitmap[2];
        switchFrames[0] = new Bitmap("Images/GUI/HUD/switch.png");
        switchFrames[1] = new Bitmap("Images/GUI/HUD/switchPressed.png");

        glideFrames = new Bitmap[2];
        glideFrames[0] = new Bitmap("Images/GUI/HUD/glide.png");
        glideFrames[1] = new Bitmap("Images/GUI/HUD/glidePressed.png");

        throwFrames = new Bitmap[2];
        throwFrames[0] = new Bitmap("Images/GUI/HUD/throw.png");
        throwFrames[1] = new Bitmap("Images/GUI/HUD/throwPressed.png");

        // Both skip frames use the same image, so pressing the button shows no change.
        skipFrames = new Bitmap[2];
        skipFrames[0] = new Bitmap("Images/GUI/HUD/skip.png");
        skipFrames[1] = new Bitmap("Images/GUI/HUD/skip.png");

        boomerangFrames = new Bitmap[2];
        boomerangFrames[0] = new Bitmap("Images/GUI/HUD/boomerang1.png");
        boomerangFrames[1] = new Bitmap("Images/GUI/HUD/boomerangPressed.png");
    }

    /**
     * Sets the shoot pointer to the -299 marker and the button to its rest frame, then tells the
     * listener. isAttackEnabled stays set.
     */
    public final void releaseShoot() {
        shootPointer = -299;
        shootButton.frameIndex = 0;
        if (this.listener != null)
            this.listener.shootReleased();
    }

    /**
     * Clears both move pointers, their rest frames and both slot flags without calling the
     * listener, unlike releaseJump and releaseShoot.
     */
    public final void releaseMoves() {
        leftPointer = -399;
        rightPointer = -499;
        leftButton.frameIndex = 0;
        rightButton.frameIndex = 0;
        rightButton.frameIndex = 0;
        leftButton.frameIndex = 0;
        PlayerInput.isSecondSlotActive = false;
        PlayerInput.isFirstSlotActive = false;
    }
}
