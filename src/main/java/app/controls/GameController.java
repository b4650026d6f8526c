/*
 * Builds and runs the on-screen touch pad: four button entities (left, right, jump, shoot) are
 * created from images and saved positions, drawn each frame, and hit-tested on touch so that press
 * and release calls reach the listener. Each button records the pointer that pressed it in a touch
 * id field, and the press methods refuse a pointer that already owns another button, so one finger
 * drives one button. When Control.paused is set, touches instead pick up a button and drag it, and
 * savePositions and loadPositions keep that arrangement in PersistentStorage. refresh swaps the
 * jump and shoot frames based on player and level state, and static flags let other code mark
 * shooting or attacking.
 */
package app.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.PersistentStorage;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameConfig;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.ViewGameplay;
import app.player.state.PlayerState;

public class GameController extends Control {


    /**
     * Holds the four button entities in id order 0 to 3; draw and onTouchDown walk it, and dispose
     * empties it.
     */
    public ObjectList buttons;

    public GameEntity leftButton;
    public GameEntity rightButton;
    public GameEntity jumpButton;
    public GameEntity shootButton;

    /**
     * Badge art drawn beside the shoot button, together with the fruit count, while the aim
     * indicator is on.
     */
    public Bitmap2 stoneImage;

    public Bitmap2[] jumpImages;
    public Bitmap2[] glideImages;
    public Bitmap2[] attackImages;
    public Bitmap2[] bullAttackImages;
    public Bitmap2[] switchImages;
    public Bitmap2[] throwImages;
    public Bitmap2[] skipImages;
    public Bitmap2[] boomerangImages;
    public Bitmap2 leftImage, leftPressedImage, rightImage, rightPressedImage;
    public Bitmap2 jumpIcon;
    public Bitmap2 leftIcon;
    public Bitmap2 rightIcon;
    public Bitmap2 shootIcon;

    public Position leftPosition;
    public Position rightPosition;
    public Position jumpPosition;
    public Position shootPosition;

    public final float buttonScale;

    /**
     * Pointer ids that currently own each button; the negative starting values match no real touch
     * pointer, because libGDX numbers pointers from zero. The press methods store the pointer
     * here, and the release paths put a negative value back.
     */
    public int jumpTouchId = -9090, shootTouchId = -9099;
    public int leftTouchId = -399, rightTouchId = -499;

    /**
     * Shared across instances; refresh reads shooting and attacking to choose the shoot button
     * frames, and draw hides the shoot icon while shooting is set.
     */
    public static boolean shooting, attacking, bullAttackBlocked;

    /**
     * Recomputed on each refresh; it is true only in the attacking and fruit-ammo cases, and it
     * gates the fruit counter badge in draw.
     */
    public static boolean showAimIndicator;

    public static void startAttack() {
        attacking = true;
    }

    public static void startShoot() {
        shooting = true;
    }

    /**
     * Static, so this hides Control.initStatic rather than overriding it; the declared class at
     * the call site decides which one runs.
     */
    public static void initStatic() {

    }

    /**
     * Also a hidden static method; it clears only this class's flags and leaves Control.paused
     * untouched.
     */
    public static void resetPause() {
        shooting = false;
        attacking = false;
        bullAttackBlocked = false;
    }

    public static void stopAttack() {
        attacking = false;
    }

    public static void stopShoot() {
        shooting = false;
    }

    /**
     * Images and positions must exist before the button entities, because each entity takes its
     * start point from a Position and its frames and size from the images. The ids 0 to 3 given
     * here are the values that onTouchDown switches on and that draw checks for the badge.
     */
    public GameController() {
        buttonScale = 2.5f;
        type = 2;

        buttons = new ObjectList();

        createImages();
        createPositions();

        // Move buttons get an entity size of 3 times the art width and 7 times its height; a 40x40
        // image gives 120x280.
        leftButton = GameEntity.createAnimationSized(0, (int) leftPosition.x, (int) leftPosition.y, new Bitmap2[]{leftImage, leftPressedImage}, leftImage.getWidth() * 3f, leftImage.getHeight() * 7f);
        rightButton = GameEntity.createAnimationSized(1, (int) rightPosition.x, (int) rightPosition.y, new Bitmap2[]{rightImage, rightPressedImage}, rightImage.getWidth() * 3f, rightImage.getHeight() * 7f);
        jumpButton = GameEntity.createAnimationSized(2, (int) jumpPosition.x, (int) jumpPosition.y, jumpImages, jumpImages[0].getWidth() * 3f, jumpImages[0].getHeight() * 5);
        shootButton = GameEntity.createAnimationSized(3, (int) shootPosition.x, (int) shootPosition.y, new Bitmap2[]{attackImages[0], attackImages[1]}, attackImages[0].getWidth() * 2f, attackImages[0].getHeight() * 2.5f);


        buttons.addItem(leftButton);
        buttons.addItem(rightButton);
        buttons.addItem(jumpButton);
        buttons.addItem(shootButton);
        bullAttackBlocked = false;

        // In BULL_RUNNING levels the left button is made invisible but stays in the buttons list.
        if (LevelInfo.levelType == LevelType.BULL_RUNNING)

            leftButton.visible = false;

    }

    /**
     * Loads every texture the pad can show, so that refresh can swap frame arrays by reference
     * without loading files; Water levels use swim art for both jump frames.
     */
    public final void createImages() {
        jumpIcon = new Bitmap2("Images/GUI/HUD/controls/jump.png");
        shootIcon = new Bitmap2("Images/GUI/HUD/controls/throw.png");
        leftIcon = new Bitmap2("Images/GUI/HUD/controls/left.png");
        rightIcon = new Bitmap2("Images/GUI/HUD/controls/right.png");

        rightImage = new Bitmap2("Images/GUI/HUD/right.png");
        rightPressedImage = new Bitmap2("Images/GUI/HUD/rightPressed.png");
        leftImage = new Bitmap2("Images/GUI/HUD/left.png");
        leftPressedImage = new Bitmap2("Images/GUI/HUD/leftPressed.png");
        stoneImage = new Bitmap2("Images/GUI/HUD/stone_notification.png");

        String jumpButton = "jump";
        if (LevelInfo.levelType == LevelType.Water)
            jumpButton = "swim";

        jumpImages = new Bitmap2[2];
        jumpImages[0] = new Bitmap2("Images/GUI/HUD/" + jumpButton + ".png");
        jumpImages[1] = new Bitmap2("Images/GUI/HUD/" + jumpButton + "Pressed.png");

        attackImages = new Bitmap2[2];
        attackImages[0] = new Bitmap2("Images/GUI/HUD/attack.png");
        attackImages[1] = new Bitmap2("Images/GUI/HUD/attackPressed.png");

        bullAttackImages = new Bitmap2[2];
        bullAttackImages[0] = new Bitmap2("Images/GUI/HUD/bullAttack.png");
        bullAttackImages[1] = new Bitmap2("Images/GUI/HUD/bullAttackPressed.png");

        switchImages = new Bitmap2[2];
        switchImages[0] = new Bitmap2("Images/GUI/HUD/switch.png");
        switchImages[1] = new Bitmap2("Images/GUI/HUD/switchPressed.png");

        glideImages = new Bitmap2[2];
        glideImages[0] = new Bitmap2("Images/GUI/HUD/glide.png");
        glideImages[1] = new Bitmap2("Images/GUI/HUD/glidePressed.png");

        throwImages = new Bitmap2[2];
        throwImages[0] = new Bitmap2("Images/GUI/HUD/throw.png");
        throwImages[1] = new Bitmap2("Images/GUI/HUD/throwPressed.png");

        skipImages = new Bitmap2[2];
        skipImages[0] = new Bitmap2("Images/GUI/HUD/skip.png");
        // Both skip frames use the same file, so pressing the button while it shows skip frames
        // changes nothing visually.
        skipImages[1] = new Bitmap2("Images/GUI/HUD/skip.png");

        boomerangImages = new Bitmap2[2];
        boomerangImages[0] = new Bitmap2("Images/GUI/HUD/boomerang1.png");
        boomerangImages[1] = new Bitmap2("Images/GUI/HUD/boomerangPressed.png");
    }

    /**
     * Draws each button, then the shoot-button badge and the four icons. The icon draws sit inside
     * the loop, so each runs once per button. Each icon is skipped while its EffectsManager flag
     * is set, and the press methods set those flags.
     */
    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

        for (int i = 0; i < buttons.size(); i++) {
            GameEntity b = ((GameEntity) buttons.getItem(i));
            b.draw(spriteBatch);

            // fruit counter badge on the shoot button
            if (GameConfig.showStoneNotification && showAimIndicator && b.getId() == 3) {
                // The badge centre sits 21% of the width right of the button origin and 18% of the
                // height above it; a 100x80 button at (550,440) puts it at (571,425.6).
                float x = b.getPosX() + b.getWidth() * 0.21f;
                float y = b.getPosY() - b.getHeight() * 0.18f;
                Bitmap2.drawRotatedScaled(spriteBatch, stoneImage, x - stoneImage.getWidth() * 1f / 2, y - stoneImage.getHeight() * 1f / 2, 0, (0), (0), 1, 1);

                // While FruitWallet.hidden is set, a fixed placeholder string is shown instead of
                // the count.
                String text = FruitWallet.hidden ? "`" : String.valueOf(FruitWallet.getCount());
                // The text is drawn at 0.4 scale and centred by halving the scaled width: a string
                // 50 units wide shifts left by 10.
                UiAssets.dialogFont.drawScaled(spriteBatch, text, x - UiAssets.dialogFont.measureWidth(text) * 0.4f / 2, y - UiAssets.dialogFont.getLineHeight() * 0.4f / 2, 0.4f);
            }

            // onLeftPressed sets isShieldEnabled, so the left icon stops drawing once left has
            // been pressed.
            if (!com.taltavik.newgameproject.EffectsManager.isShieldEnabled)
                Bitmap2.drawRotatedScaled(spriteBatch, leftIcon, leftPosition.x - leftIcon.getWidth() / 2, leftPosition.y - leftPressedImage.getHeight() * 1.5f, leftIcon.getWidth() / 2, (leftPressedImage.getHeight()) / 2, (0), 1, 1);
            if (!com.taltavik.newgameproject.EffectsManager.isBoostEnabled)
                Bitmap2.drawRotatedScaled(spriteBatch, rightIcon, rightPosition.x - rightIcon.getWidth() / 2, rightPosition.y - rightPressedImage.getHeight() * 1.5f, rightIcon.getWidth() / 2, (rightPressedImage.getHeight()) / 2, (0), 1, 1);
            if (!com.taltavik.newgameproject.EffectsManager.isDoubleEnabled)
                Bitmap2.drawRotatedScaled(spriteBatch, jumpIcon, jumpPosition.x - jumpIcon.getWidth() / 2, jumpPosition.y - jumpImages[0].getHeight() * 1.5f, jumpIcon.getWidth() / 2, (jumpIcon.getHeight()) / 2, (0), 1, 1);
            // The shoot icon also needs the button to be visible and shooting to be off, since
            // refresh may hide the button or switch it to skip frames.
            if ((!com.taltavik.newgameproject.EffectsManager.isMagnetEnabled) && shootButton.visible && !shooting)
                Bitmap2.drawRotatedScaled(spriteBatch, shootIcon, shootPosition.x - shootIcon.getWidth() / 2, shootPosition.y - shootIcon.getHeight() * 1.5f, shootIcon.getWidth() / 2, (shootIcon.getHeight()) / 2, (0), 1, 1);

        }
    }

    /**
     * In arrangement mode a drag moves the held button. Otherwise a drag from a pointer that holds
     * neither jump nor shoot is treated as a fresh press, so sliding a finger from left onto right
     * switches direction. Jump and shoot pointers are excluded because onTouchDown would otherwise
     * call their press methods again.
     */
    @Override
    public void onTouchDragged(int pointer, int x, int y) {
        if (Control.paused)
            moveHeldButtons(pointer, x, y);
        else {

            if (pointer != shootTouchId && pointer != jumpTouchId)
                onTouchDown(pointer, x, y);
        }

    }

    /**
     * Only the first button whose area contains the point is handled; the break ends the loop even
     * for an unknown id, so no button after it is tried. Each case hands the pointer to the
     * matching press method and returns, and that method may still refuse the pointer.
     */
    @Override
    public void onTouchDown(int pointer, int x, int y) {
        if (Control.paused) {
            assignTouches(pointer, x, y);
            return;
        }

        for (int i = 0; i < buttons.size(); i++) {
            GameEntity b = (GameEntity) buttons.getItem(i);
            if (!b.containsPoint(x, y)) continue;
            switch (b.getId()) {
                case 0:
                    onLeftPressed(pointer);
                    return;
                case 1:
                    onRightPressed(pointer);
                    return;
                case 2:
                    onJumpPressed(pointer);
                    return;
                case 3:
                    onShootPressed(pointer);
                    return;

            }
            break;
        }
    }

    /**
     * Lifting any pointer that holds neither jump nor shoot releases both move buttons at once.
     * Example: with pointer 0 on left and pointer 1 on jump, lifting 1 skips the move release,
     * matches jumpTouchId and calls onJumpReleased, while lifting 0 clears both left and right.
     */
    @Override
    public void onTouchUp(int pointer, int x, int y) {
        if (Control.paused)

            releaseTouches(pointer, x, y);
        else {
            if (pointer != jumpTouchId && pointer != shootTouchId)
                releaseMoveButtons();

            if (x > 400f
                    && (pointer == leftTouchId || pointer == rightTouchId)
            ) {
                releaseMoveButtons();
                return;
            } else if (pointer == jumpTouchId) {

                onJumpReleased();
                return;

            } else if (pointer == shootTouchId) {
                onShootReleased();
                return;
            }
        }
    }

    /**
     * Puts the buttons back at fixed default coordinates; here jump goes to y 440, whereas
     * createPositions starts it at 375.
     */
    @Override
    public void layout() {
        leftButton.setPosition(80f, 440f);
        rightButton.setPosition(240f, 440f);
		
        jumpButton.setPosition(725f, 440f);
        shootButton.setPosition(550f, 440f);
    }

    /**
     * Stores the current entity coordinates as strings under the same keys that loadPositions
     * reads, so a key renamed on one side only loses saved layouts.
     */
    @Override
    public void savePositions() {
        PersistentStorage.save("leftPositionX", "" + leftButton.getPosX());
        PersistentStorage.save("leftPositionY", "" + leftButton.getPosY());
        PersistentStorage.save("rightPositionX", "" + rightButton.getPosX());
        PersistentStorage.save("rightPositionY", "" + rightButton.getPosY());
        PersistentStorage.save("jumpPositionX", "" + jumpButton.getPosX());
        PersistentStorage.save("jumpPositionY", "" + jumpButton.getPosY());
        PersistentStorage.save("shootPositionX", "" + shootButton.getPosX());
        PersistentStorage.save("shootPositionY", "" + shootButton.getPosY());
    }

    /**
     * Chooses the jump and shoot frames from current state. The shoot branches are checked in
     * priority order: attacking, shooting, input blocking, an active ride not blocked by
     * bullAttackBlocked, carrying or able to pick up, then fruit in the wallet or a cutscene; if
     * none apply, the button is hidden. Example: with attacking and carrying both true, the button
     * gets attack frames and the aim indicator.
     */
    @Override
    public void refresh() {
        // Water levels keep the swim frames loaded in createImages; in other levels the jump
        // button shows glide frames whenever the player can air-jump.
        if (LevelInfo.levelType != LevelType.Water) {
            if (ViewGameplay.player.canAirJump())
                jumpButton.frames = glideImages;
            else
                jumpButton.frames = jumpImages;
        }

        // Cleared first, so only the attacking and fruit branches leave it on.
        showAimIndicator = false;

        if (attacking) {
            shootButton.visible = true;
            shootButton.frames = attackImages;
            showAimIndicator = true;
        } else if (shooting) {
            shootButton.visible = true;
            shootButton.frames = skipImages;
        } else if (ViewGameplay.player.isBlockingInput) {
            shootButton.visible = true;
            shootButton.frames = switchImages;
        } else if (com.taltavik.newgameproject.player.Player.isRideActive && !bullAttackBlocked) {
            shootButton.visible = true;
            shootButton.frames = bullAttackImages;
        } else {
            if (PlayerState.carriedObject != null ||
                    ViewGameplay.player.canPickUp) {
                shootButton.visible = true;
                shootButton.frames = throwImages;
            } else if (FruitWallet.getCount() > 0 || com.taltavik.newgameproject.player.Player.isCutsceneActive) {
                shootButton.visible = true;

                // Tier 3 swaps in boomerang art; any other tier uses attack frames.
                if (FruitWallet.getTier() == 3) {
                    shootButton.frames = boomerangImages;
                } else {
                    shootButton.frames = attackImages;
                }
                showAimIndicator = true;
            } else {
                shootButton.visible = false;
            }
        }
    }

    /**
     * Frees every texture and position, empties the button list, and then calls Control.dispose to
     * drop the listener. The disposing flag turns a re-entrant call during teardown into a no-op.
     * It is cleared at the end, so a later call finds every field null and does nothing beyond the
     * super call.
     */
    @Override
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        if (leftImage != null) leftImage.dispose();
        leftImage = null;

        if (leftPressedImage != null) leftPressedImage.dispose();
        leftPressedImage = null;

        if (rightImage != null) rightImage.dispose();
        rightImage = null;

        if (rightPressedImage != null) rightPressedImage.dispose();
        rightPressedImage = null;

        if (leftPosition != null) leftPosition.release();
        leftPosition = null;

        if (rightPosition != null) rightPosition.release();
        rightPosition = null;

        if (jumpPosition != null) jumpPosition.release();
        jumpPosition = null;

        if (shootPosition != null) shootPosition.release();
        shootPosition = null;

        // Each entity in the list is disposed before the list is cleared and dropped.
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.getItem(i) != null)
                    ((GameEntity) buttons.getItem(i)).dispose();
            }

            buttons.clearItems();
        }
        buttons = null;

        if (leftButton != null) leftButton.dispose();
        leftButton = null;

        if (rightButton != null) rightButton.dispose();
        rightButton = null;

        if (jumpButton != null) jumpButton.dispose();
        jumpButton = null;

        if (shootButton != null) shootButton.dispose();
        shootButton = null;

        disposeImages(jumpImages);
        disposeImages(glideImages);
        disposeImages(attackImages);
        disposeImages(bullAttackImages);
        disposeImages(switchImages);
        disposeImages(throwImages);
        disposeImages(skipImages);
        disposeImages(boomerangImages);

        jumpImages = null;
        glideImages = null;
        attackImages = null;
        bullAttackImages = null;
        switchImages = null;
        throwImages = null;
        skipImages = null;
        boomerangImages = null;

        if (jumpIcon != null) jumpIcon.dispose();
        jumpIcon = null;

        if (leftIcon != null) leftIcon.dispose();
        leftIcon = null;

        if (rightIcon != null) rightIcon.dispose();
        rightIcon = null;

        if (shootIcon != null) shootIcon.dispose();
        shootIcon = null;

        if (stoneImage != null) stoneImage.dispose();
        stoneImage = null;

        super.dispose();
        disposing = false;
    }

    /**
     * Skips a null array and any null slot.
     */
    private void disposeImages(Bitmap2[] images) {
        if (images == null) return;
        for (Bitmap2 image : images) {
            if (image != null) image.dispose();
        }
    }

    /**
     * True only while dispose runs, so that a nested dispose call returns at once.
     */
    public boolean disposing = false;

    /**
     * Moves the button held by the given pointer while the controls are being arranged.
     */
    public final void moveHeldButtons(int id, int x, int y) {
        // Each button follows only the pointer that assignTouches recorded for it, and its
        // position is set to the touch point exactly, with no offset from where it was grabbed.
        if (shootTouched && shootPointerId == id) {
            shootButton.setPosition(x, y);
        }
        if (jumpTouched && jumpPointerId == id) {
            jumpButton.setPosition(x, y);
        }
        if (leftTouched && leftPointerId == id) {
            leftButton.setPosition(x, y);
        }
        if (rightTouched && rightPointerId == id) {
            rightButton.setPosition(x, y);
        }
    }

    /**
     * Arrangement-mode state, kept separate from the touch id fields used in play: which button is
     * held and by which pointer.
     */
    public boolean shootTouched, jumpTouched, leftTouched, rightTouched;
    public int shootPointerId, jumpPointerId, leftPointerId, rightPointerId;

    /**
     * Tests jump, shoot, left and right in that order, and each hit clears the other three flags.
     * As a result at most one button is held, and where areas overlap the last match wins; a touch
     * outside all four buttons changes nothing.
     */
    public final void assignTouches(int id, int x, int y) {

        if (jumpButton.containsPoint(x, y)) {
            jumpTouched = true;
            shootTouched = leftTouched = rightTouched = false;
            jumpPointerId = id;
        }

        if (shootButton.containsPoint(x, y)) {
            shootTouched = true;
            jumpTouched = leftTouched = rightTouched = false;
            shootPointerId = id;
        }

        if (leftButton.containsPoint(x, y)) {
            leftTouched = true;
            shootTouched = jumpTouched = rightTouched = false;
            leftPointerId = id;
        }

        if (rightButton.containsPoint(x, y)) {
            rightTouched = true;
            shootTouched = jumpTouched = leftTouched = false;
            rightPointerId = id;
        }
    }

    /**
     * Ends the drag for the lifted pointer by replacing that button's pointer id with a negative
     * value that no touch can match.
     */
    public final void releaseTouches(int id, int x, int y) {

        if (shootTouched && shootPointerId == id) {
            shootTouched = false;
            shootPointerId = -546;
        }
        if (jumpTouched && jumpPointerId == id) {
            jumpTouched = false;
            jumpPointerId = -984;
        }
        if (leftTouched && leftPointerId == id) {
            leftTouched = true;
            leftPointerId = -745;
        }
        if (rightTouched && rightPointerId == id) {
            rightTouched = true;
            rightPointerId = -635;
        }

    }

    /**
     * Each coordinate is read with its current value as the default, so a missing key keeps the
     * createPositions value. Float.parseFloat throws NumberFormatException if a stored value is
     * not a number, and that exception escapes through the constructor.
     */
    public final void loadPositions() {
        String x, y;
        x = "" + (leftPosition.x);
        y = "" + (leftPosition.y);
        x = PersistentStorage.read("leftPositionX", x);
        leftPosition.x = Float.parseFloat(x);
        y = PersistentStorage.read("leftPositionY", y);
        leftPosition.y = Float.parseFloat(y);

        x = "" + (rightPosition.x);
        y = "" + (rightPosition.y);
        x = PersistentStorage.read("rightPositionX", x);
        rightPosition.x = Float.parseFloat(x);
        y = PersistentStorage.read("rightPositionY", y);
        rightPosition.y = Float.parseFloat(y);

        x = "" + (jumpPosition.x);
        y = "" + (jumpPosition.y);
        x = PersistentStorage.read("jumpPositionX", x);
        jumpPosition.x = Float.parseFloat(x);
        y = PersistentStorage.read("jumpPositionY", y);
        jumpPosition.y = Float.parseFloat(y);

        x = "" + (shootPosition.x);
        y = "" + (shootPosition.y);
        x = PersistentStorage.read("shootPositionX", x);
        shootPosition.x = Float.parseFloat(x);
        y = PersistentStorage.read("shootPositionY", y);
        shootPosition.y = Float.parseFloat(y);

    }

    /**
     * Sets default centres and then overwrites them with any saved values; the constructor needs
     * this done before it builds the entities.
     */
    public final void createPositions() {
        leftPosition = new Position(80f, 440f);
        rightPosition = new Position(240f, 440f);
        jumpPosition = new Position(725f, 375f);
        shootPosition = new Position(550f, 440f);

        loadPositions();
    }

    /**
     * Refuses a pointer that already owns left, right or jump, so a finger slid onto shoot from
     * another button does not fire it.
     */
    public final void onShootPressed(int id) {

        if (id == leftTouchId || id == rightTouchId)
            return;

        if (id == jumpTouchId)
            return;

        // Setting this flag hides the shoot icon in draw.
        com.taltavik.newgameproject.EffectsManager.isMagnetEnabled = true;

        shootTouchId = id;

        if (listener != null)
            listener.onShootPressed();

        // Frame 1 is the pressed image in each two-frame array; the release method puts frame 0
        // back.
        shootButton.frameIndex = 1;
    }

    public final void onShootReleased() {
        // Reset to a negative id so the lifted pointer no longer counts as the shoot pointer.
        shootTouchId = -299;
        shootButton.frameIndex = 0;

        if (listener != null)
            listener.onShootReleased();
    }

    /**
     * Follows the same ownership rule as shoot: a pointer already on a move button or on shoot
     * cannot press jump.
     */
    public final void onJumpPressed(int id) {
        if (id == leftTouchId || id == rightTouchId) {
            return;
        }

        if (id == shootTouchId)
            return;

        com.taltavik.newgameproject.EffectsManager.isDoubleEnabled = true;
        jumpTouchId = id;
        if (listener != null)
            listener.onJumpPressed();

        jumpButton.frameIndex = 1;
    }

    public final void onJumpReleased() {
        jumpTouchId = -199;
        jumpButton.frameIndex = 0;

        if (listener != null)
            listener.onJumpReleased();
    }

    /**
     * Pressing right takes over movement: right shows its pressed frame, left is forced back to
     * its normal frame, and the EffectsManager type flags are set the opposite way from
     * onLeftPressed. leftTouchId is not reset here, so its old pointer still counts in the
     * ownership checks.
     */
    public final void onRightPressed(int id) {
        if (id == jumpTouchId || id == shootTouchId)
            return;

        com.taltavik.newgameproject.EffectsManager.isBoostEnabled = true;


        rightTouchId = id;
        rightButton.frameIndex = 1;
        leftButton.frameIndex = 0;
        com.taltavik.newgameproject.EffectsManager.isFirstType = true;
        com.taltavik.newgameproject.EffectsManager.isSecondType = false;
        if (listener != null) {
            listener.onRightPressed();
        }
    }


    /**
     * Mirrors onRightPressed, setting isSecondType instead of isFirstType; the shield flag it sets
     * hides the left icon in draw.
     */
    public final void onLeftPressed(int id) {
        if (id == jumpTouchId || id == shootTouchId)
            return;



        com.taltavik.newgameproject.EffectsManager.isShieldEnabled = true;


        leftTouchId = id;
        leftButton.frameIndex = 1;
        rightButton.frameIndex = 0;

        com.taltavik.newgameproject.EffectsManager.isSecondType = true;
        com.taltavik.newgameproject.EffectsManager.isFirstType = false;
        if (listener != null) {
            listener.onLeftPressed();
        }
    }


    /**
     * Releases both directions together and clears both type flags; unlike the jump and shoot
     * release methods, it does not call the listener.
     */
    public final void releaseMoveButtons() {
        leftTouchId = -399;
        rightTouchId = -499;

        leftButton.frameIndex = 0;
        rightButton.frameIndex = 0;
        rightButton.frameIndex = 0;
        leftButton.frameIndex = 0;

        com.taltavik.newgameproject.EffectsManager.isSecondType = false;
        com.taltavik.newgameproject.EffectsManager.isFirstType = false;
    }

    /**
     * Empty: this pad reacts only to touches.
     */
    @Override
    public void onPress(int keyCode) {

    }

    @Override
    public void onRelease(int keyCode) {

    }


}
