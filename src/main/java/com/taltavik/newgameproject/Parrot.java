/*
 * A decorative parrot that sits idle in the level, flies off when the player comes near, and
 * removes itself once it leaves the update area. Its type attribute gives a front or back look,
 * and that look picks three animation ids. Each update checks the player's distance, moves the
 * parrot by its velocity and tests whether it should be removed. animationStateComplete turns the
 * end of the fly-away clip into flight with a random sideways speed. It has no collision.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

public class Parrot extends GameObject {
    public int idleAnimation;
    public int landAnimation;
    public int flyAwayAnimation;
    public final int parrotType;
    public boolean isDeallocating = false;

    public Parrot(float x, float y, DictionaryKeyValue<String, String> attributes)
    {
        ID = 489;

        position = new Point(x,y);
        velocity = new Point();

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.parrotAtlas, BitmapCacher.parrotSkeletonData));

        // The type must be parsed before setTypeAnimations, which chooses the idle id played
        // below.
        parrotType = parseType(attributes);
        setTypeAnimations(parrotType);
        animation.update();

        SoundManager.loadBirdFlyingSound();
        animation.play(idleAnimation, false, -1);
        collision = null;
    }

    public void initialize() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entering deallocation if the superclass call leads back here.
        if(isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int event, float time, String eventString) {

    }

    @Override
    public void animationStateComplete(int state) {
        // When the fly-away clip ends, the landAnimation clip plays and the parrot starts moving.
        // isBelowScreen keys off that clip.
        if (state == flyAwayAnimation)
        {
            SoundManager.playSound(Constants.SOUND_BIRD_FLYING);
            animation.play(landAnimation, false, -1);
            randomizeVelocity();
        }
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    public final void randomizeVelocity()
    {
        // Rotation tilts against the sideways speed, so x = 2 gives a rotation of -20. The y speed
        // is fixed at -6 per update.
        velocity.x = PlatformService.randomIntRange(-2, 3);
        rotation = velocity.x * -10;
        velocity.y = -6;
    }

    public final boolean isBelowScreen()
    {
        // True only while the landAnimation flight clip plays, once y plus the animation height
        // drops below the top of the update rect.
        return animation.animationId == landAnimation && position.y + animation.getHeight() < ViewGameplay.map.updateRect.computeTop();
    }

    public final int parseType(DictionaryKeyValue<String, String> attributes) 
    {
        String typeString = attributes.get("type");

        // With no type attribute, the parrot is randomly front or back.
        if(typeString == null)
        {
            return randomType();
        }
        else 
        {
            switch (typeString.toUpperCase(Locale.ENGLISH)) 
            {
                case "FRONT":
                    return 1;

                case "BACK":
                    return 2;

                case "RANDOM":
                    return randomType();

                default:
                   // Any other string gives 0, which setTypeAnimations logs, and all three
                   // animation ids stay at their default of 0.
                   return 0;
            }
        }
    }

    public final int randomType() {
        // Gives 1 (front) when randomInt(2) returns 0, and 2 (back) otherwise.
        return (PlatformService.randomInt(2) == 0)? 1 : 2;   
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPos) 
    {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPos);
        animation.spineSkeleton.skeleton.setColor(tintColor);
    }

    public final void setTypeAnimations(int type) 
    {
        switch (type) 
        {
            case 1:
                idleAnimation = Constants.PARROT_FRONT_IDLE;
                landAnimation = Constants.PARROT_FRONT_FLY;
                flyAwayAnimation = Constants.PARROT_FRONT_FLY_AWAY;
                break;

            case 2:
                idleAnimation = Constants.PARROT_BACK_IDLE;
                landAnimation = Constants.PARROT_BACK_FLY;
                flyAwayAnimation = Constants.PARROT_BACK_FLY_AWAY;
                break;

            default:
                Debug.log("TYPE NOT DETECTED CORRECTLY: " + type + ", name: " + name);
        }
    }

    public final void checkFlyAway()
    {
        // Fires only from the idle clip, when the player is within 250 units horizontally. The
        // state check keeps the clip from restarting every frame once it is playing.
        if (animation.animationId == idleAnimation && Math.abs(position.x - ViewGameplay.player.position.x) <= 250)
        {
            animation.play(flyAwayAnimation, false, 1);
        }
    }

    @Override
    public void update() {

        checkFlyAway();
        position.x += velocity.x;
        position.y += velocity.y;

        if (isBelowScreen())
        {
            // Only sets the flag here, and animation.update still runs for this frame.
            remove = true;

        }
        animation.update();
    }
}
