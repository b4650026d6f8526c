/*
 * A falling hazard whose behaviour is set by the mode given at construction. Mode 0 is a bone
 * sprite that sways more as the player comes closer horizontally, drops once the player is within
 * 70 units, and stops on terrain. Mode 1 is a rock with one of four random textures plus a
 * skeleton used for its break animation; mode 2 is a skeleton rock with a random scale. Rock modes
 * accelerate down to maxSpeed, break via die() on terrain or on most collisions, and are removed
 * when the break completes or when far below the camera.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.Bitmap2;
import util.EntityData;
import app.util.PlatformService;
import app.util.SpineActor;

public class SpikeEnemy extends BaseEnemy
{
    public int mode;
    public boolean canMove = true;
    public float swayAmount = 0.0f;
    public float swayPhase = 0.0f;
    public float acceleration = 0.2f;
    public int maxSpeed = 2;
    public float animScale;
    public SkeletonAnimator secondaryAnimation;
    public boolean isDying;
    public SpikeEnemy (float x, float y, EntityData data, int mode)
    {
        super(1000, 1, 1, 1, 1);
        ID = 234;
        this.mode = mode;
        this.position = new Position(x, y);
        animation = new TimedAnimationPlayer(this);
        animScale = 1f;

        // Mode 0 starts falling at 2 and other modes at 5; modes 1 and 2 reset this to 0 below.
        if(mode == 0)
            velocity = new Position(0, 2f);
        else
            velocity = new Position(0, 5f);
        switch(mode){
            case 1:
            {
                acceleration = 0.5f;
                maxSpeed = 6;
                velocity.y = 0;
                canMove = true;
                // One of four rock images is chosen at random, each as a single-frame texture
                // list.
                switch(PlatformService.randomInt(4)){
                    case 0:
                    {
                        animation.setTextures(new Bitmap2[]{GameAssets.fallingRock1Image}, 500);
                        break;
                    }
                    case 1:
                    {
                        animation.setTextures(new Bitmap2[]{GameAssets.fallingRock2Image}, 500);
                        break;
                    }
                    case 2:
                    {
                        animation.setTextures(new Bitmap2[]{GameAssets.fallingRock3Image}, 500);
                        break;
                    }
                    case 3:
                    {
                        animation.setTextures(new Bitmap2[]{GameAssets.fallingRock4Image}, 500);
                        break;
                    }
                }
                // secondaryAnimation exists only in mode 1; die() plays the break on it and
                // paintBody draws it while isDying.
                secondaryAnimation = new SkeletonAnimator(this,new SpineActor(this,GameAssets.fallingRockSkeletonAtlas,GameAssets.fallingRockSkeletonData));
                break;
            }
            case 2:
            {
                acceleration = 0.3f;
                velocity.y = 0;
                maxSpeed = 2;
                // Mode 2 replaces the timed sprite player with a skeleton animator, so
                // renderSprite is never used for it.
                animation = new SkeletonAnimator(this,new SpineActor(this,GameAssets.fallingRockSkeletonAtlas,GameAssets.fallingRockSkeletonData));
                animation.play(Constants.ROCK_IDLE_ANIM, false, -1);
                // e.g. a random 7 gives 0.7; the same scale is applied to the box collider below.
                animScale = (float)PlatformService.randomIntRange(3,10)/10.0f;
                animation.renderer.skeleton.m().x(animScale);
                break;
            }
            case 0:
            {
                animation.setTextures(new Bitmap2[]{GameAssets.fallingBoneImage}, 500);
                animation.setTextures(new Bitmap2[]{GameAssets.stuckedBoneImage}, 500);
            }
        }
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        // animScale stays 1 except in mode 2, so only mode 2 rocks get a scaled collider.
        collision.boxCollider.setScale(animScale);
        collision.updateBounds();
        shrinkPercentX = 20;

        isAlive = false;
        isSpiky = true;
        Audio.loadWallHitSounds();
    }

    /**
     * Renders the spine animation for the enemy.
     */
    public final void renderAnimation( PolygonSpriteBatch pp, Position offset )
    {
        SpineActor.drawWithOptions(pp, animation.renderer.skeleton, offset);
    }
    public final boolean _isStatic()
    {
        // True for the two rock modes, which run ground checks, react to collisions and break;
        // mode 0 is excluded.
        return mode == 2 || mode == 1;
    }
    /**
     * Clears the collider so checkGroundCollision returns early and no bounds are updated or drawn
     * afterwards. Mode 2 breaks on its own skeleton; other modes set isDying, shift down half the
     * sprite height and break on secondaryAnimation. animationStateComplete then removes it.
     */
    public final void die(){
        isEnemy = false;
        isSpiky = false;
        collision = null;
        if(mode == 2){
            // Prevents restarting the break animation if it is already the current one.
            if(animation.frameCount != Constants.ROCK_BREAK_ANIM){
                animation.play(Constants.ROCK_BREAK_ANIM, false, 1);
            }
        }
        else
        {
            isDying = true;
            position.y += animation.getHeight()/2;
            secondaryAnimation.play(Constants.ROCK_BREAK_ANIM, false, 1);
        }
        Audio.playSound(Constants.ROCK_BREAK_SOUND);
    }
    public final boolean isOutOfCamera()
    {
        // e.g. camera offset y 1000 and screen height 800 removes it once y exceeds 2200.
        return position.y > GameState.gameMap.cameraOffset.y + (GameState.gameMap.screenRect.getHeight() * 1.5f);
    }
    public boolean waitingToFall;
    public final void animate_waitForEnemy( )
    {
        float distance = Math.abs(GameState.player.position.x - position.x);
        // Sway and fall run only while frame set 0 is current; landing switches to animation 1,
        // which stops this logic.
        if(animation.frameCount  != 0) return;
        // sway more the closer the player gets, fall once the player is right below
        if(distance < 450 && distance > 70){
            // e.g. distance 290 gives 160*2/160 = 2, rising linearly to 4.75 at distance 70;
            // swayPhase feeds the sine in renderSprite.
            swayAmount = (450 - distance)*2 / 160;
            swayPhase += 0.2f;
        }
        else if(distance <= 70)
            waitingToFall = true;

        if(waitingToFall)
        {
            // Probes 40% of the sprite height below centre plus the next step; on a hit it snaps
            // down by that 40% and stops being spiky.
            TerrainPolygon collider = GameState.gameMap.findUnflaggedCollider(position.x, position.y + animation.getHeight() * 0.4f + velocity.y);
            if (collider != null) {
                position.y = (float) (position.y + animation.getHeight() * 0.4);
                isSpiky = false;
                animation.play(1, true, -1);
            } else {
                position.y += velocity.y * timeScale;
                // Gravity of 0.4 per update with no maxSpeed cap; position is scaled by timeScale
                // but velocity growth is not.
                velocity.y += 0.4f;
            }
        }
    }
    @Override
    public void initialize()
    {

    }
    @Override
    public boolean isInsideRect(ScaledRect r)
    {
        // Reports itself inside every rectangle, so its removal relies on isOutOfCamera instead.
        return true;
    }

    @Override
    public void applyGravity()
    {
        // Can overshoot by less than one step, e.g. mode 2 climbs 0.3 at a time and settles at
        // 2.1; mode 1 reaches 6 after 12 updates.
        if(velocity.y < maxSpeed) velocity.y += acceleration;
        position.y += velocity.y * timeScale;
    }

    @Override
    public void updateSubclass()
    {
        if(mode == 0){
            animate_waitForEnemy();
        }
        else{
            if(_isStatic()){
                // die() sets canMove false so a breaking rock stops falling.
                if(canMove) applyGravity();
                checkGroundCollision( );
            }
            else{
                applyGravity();
            }
            if(isOutOfCamera()) remove = true;
        }
        if(secondaryAnimation != null) secondaryAnimation.update4();
        animation.update4();
        if(collision != null) collision.updateBounds();
    }

    public final void checkGroundCollision( )
    {
        if(collision == null) return;
        // Three probes, below the centre and to its left and right, all offset by half the
        // collider height and shifted by the next vertical step.
        TerrainPolygon collider = GameState.gameMap.findUnflaggedCollider(position.x, position.y + collision.getHeight()/2 + velocity.y);
        TerrainPolygon collider2 = GameState.gameMap.findUnflaggedCollider(position.x + collision.getHeight()/2, position.y + velocity.y);
        TerrainPolygon collider3 = GameState.gameMap.findUnflaggedCollider(position.x - collision.getHeight()/2, position.y + velocity.y);
        // Skipped while the break animation is current so die() does not repeat.
        if ( ( collider != null || collider2 != null || collider3 != null ) && animation.frameCount != Constants.ROCK_BREAK_ANIM )
        {
            canMove = false;
            die();
        }
    }

    /**
     * Draws the current frame, rotated by the sway.
     */
    public final void renderSprite(PolygonSpriteBatch pp, Position offset)
    {
        // Rotates about a pivot of half the width and 20 by swayAmount times sin(swayPhase); for
        // rocks swayAmount stays 0, so no rotation.
        Bitmap2.drawRotated(pp, animation.frames[animation.frameCount][animation.currentFrame].image,
                (int) (position.x - offset.x - animation.getWidth() / 2),
                (int) (position.y - offset.y - animation.getHeight() / 2), animation.getWidth() / 2, 20.0f,
                (float) (swayAmount * Math.sin(swayPhase)), 1.0f, 1.0f);
    }

    @Override
    public void paintBody(PolygonSpriteBatch pp, Position offset)
    {
        // Mode 1 draws its sprite until it starts breaking, then the secondary skeleton; mode 2
        // draws its own skeleton.
        if(!_isStatic()){
            renderSprite(pp, offset);
        }
        else{
            if(mode == 1){
                if(!isDying){
                    renderSprite(pp, offset);
                }
                else{
                    SpineActor.drawWithOptions(pp, secondaryAnimation.renderer.skeleton,  offset);
                }
            }
            else{
                renderAnimation(pp, offset);
            }
        }
        if(collision != null) collision.draw(pp, offset);
    }
    public boolean isDeallocating13 = false;
    @Override
    public void _deallocateClass()
    {
        // Same re-entry guard as the base teardown path: nested calls return, and the flag resets
        // afterwards.
        if (isDeallocating13) return;
        isDeallocating13 = true;

        if ( secondaryAnimation != null ) {
            secondaryAnimation.release();
        }
        secondaryAnimation = null;
        super._deallocateClass();
        isDeallocating13 = false;
    }

    @Override
    public void animationEvent(int i, float v, String s)
    {
    }

    @Override
    public void animationStateComplete(int i)
    {
        // && binds tighter than ||, so this is a mode 2 break completing, or any state completing
        // while isDying.
        if((mode == 2 && i == Constants.ROCK_BREAK_ANIM || isDying)){
            canMove = true;
            isDying = false;
            remove = true;
        }
    }

    @Override
    public boolean onCollision(GameObject other)
    {
        // Mode 0 ignores all collisions.
        if(!_isStatic()) return false;
        // these objects pass through without breaking it
        switch(other.ID){
            case 358:
            case 304:
            case 323:
            case 324:
            case 309:
            case 310:
            case 330:
            case 357:
            case 305:
            case 353:
            case 495:
                return false;
            // Falls through after the hit, so an object with ID 100 also breaks the rock below.
            case 100:
                if(isEnemy)
                    GameState.player.takeHit(this);
        }
        // Any enemy touched takes 999 damage before the rock breaks.
        if(other.isEnemy){
            ((BaseEnemy)other).takeDamage(999);
        }
        canMove = false;
        die();
        return false;
    }

    @Override
    public boolean handleCollision(GameObject other)
    {
        return false;
    }
}
