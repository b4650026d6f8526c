/*
 * Simulates a thrown projectile that either arcs as a fused bomb (type 0) or flies as a stone
 * (type 1), then falls under gravity, bounces on terrain and settles. Each update moves it
 * horizontally. In state 0 it then applies gravity, bounces or snaps on the terrain collider
 * below, and hurts the player once after an explosion has primed it. Explode is called when the
 * fuse animation finishes, or when an armed bomb touches an enemy. It plays the blast effect and
 * sound once, and the blast effect's event then marks the bomb for removal.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import app.util.PlatformService;
import app.util.SpineActor;

public class Bomb2 extends GameObject {

    public float direction = 1f;
    public int state;
    public boolean deallocating = false;
    /**
     * Set by a player pickup; only an armed bomb reacts to enemies in onCollision.
     */
    public boolean armed;
    /**
     * Set by explode and cleared after the single hit on the player in update, so each explode
     * call hurts the player at most once.
     */
    public boolean primed;
    public boolean exploded;
    public float startVelocityY;
    /**
     * Bounces left before the bomb settles. snapToGround bounces while this is zero or more, so
     * the default of zero gives one bounce and a pickup's value of 1 gives two.
     */
    public int bounceCount;

    public Bomb2(float x, float y, float heightToReach, float height, int direction, int type) {
        GameAssets.loadBombs();
        this.ID = 245;

        this.position = new Position(x, y);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));
        velocity = new Position();
        isSpiky = true;
        damage = 1;

        switch (type) {
            case 0 -> {
                animation.play(Constants.BOMB_FUSE, true, 1);
                animation.update4();
                animation.update4();
                damage = 1;
                // Launch speed comes from the gap between x and heightToReach. With a gap of 100,
                // 100 * 0.5 / sin 120° ≈ 57.7, whose root is about 7.6. The 60° split below then
                // gives about 3.8 * direction across and -6.6 vertically, negative being upward
                // because gravity adds to y.
                float velocity = (float) (Math.sqrt(Math.abs(this.position.x - heightToReach) * 0.5f / Math.sin(Math.toRadians(120))));
                this.velocity = new Position(velocity * GeometryUtils.cosDeg(60) * direction, -velocity * GeometryUtils.sinDeg(60));
                animation.renderer.setScale(0.5f);
                animation.renderer.skeleton.m().x(1.3f);
                canPlayerPickup = true;
                shrinkPercentX = -50;
                // Type 0 ends with damage 3; the earlier assignments are overwritten.
                damage = 3;
            }
            case 1 -> {
                animation.setTextures(GameAssets.stoneFrames, 600);
                damage = 1;
                // Stones get a random horizontal speed of 5.1 to 8.1 in the throw direction and a
                // fixed upward speed of 7.
                this.velocity.x = PlatformService.randomFloatRange(5.1f, 8.1f) * direction;
                this.velocity.y = -7;
            }
        }

        // Built after the switch so that type 0's shrinkPercentX of -50 is used.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        this.direction = direction;
        this.startVelocityY = velocity.y;

        gameObject = this;
    }

    private void applyGravity() {
        if (!isOnGround) {
            // Gravity adds 0.5 per frame, only while airborne.
            velocity.y += 0.5f;
            position.y += velocity.y;
        }
    }

    public void attackPlayer() {
        Player player = ViewGameplay.player;

        if (player.isAlive) {
            player.takeDamage(this);
        }
    }

    private void explode() {
        canPlayerPickup = false;
        playerIsCarrying = false;
        primed = true;
        shrinkPercentX = -500;
        shrinkPercentY = -100;
        // The effect and sound play only on the first explosion; later calls still re-prime the
        // bomb.
        if (animation.frameCount != Constants.BOMB_BLAST && !exploded) {
            VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false, 0, 2.6f);
            SoundBank.playSound(Constants.EXPLOSION_SOUND);

        }

        exploded = true;

    }

    public final void moveHorizontally() {
        position.x += velocity.x;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry if the superclass teardown calls back into this method.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackID, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int trackID) {
        if (trackID == Constants.BOMB_FUSE) {
            explode();
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject entity) {
        if (state == 0) {
            // The else pairs with the inner if. An armed bomb explodes on its first enemy contact,
            // and once exploded it passes its damage to each enemy it touches.
            if (armed && entity.isEnemy)
                if (!exploded) explode();
                else ((BaseEnemy) entity).onAnimationEvent(damage);
            // An exploded bomb sets off any other Bomb2 it touches, so blasts chain.
            if (entity instanceof Bomb2 && exploded) ((Bomb2) entity).explode();
        }
        return true;
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        armed = true;
        bounceCount = 1;
        isOnGround = false;
    }

    @Override
    public void onPlayerRelaease() {
        super.onPlayerRelaease();
    }

    @Override
    public void onVFXEvent(int id, VFX vfx, int numberOfSingles) {
        super.onVFXEvent(id, vfx, numberOfSingles);
        // Any VFX event marks the bomb for removal; explode starts the blast effect with this bomb
        // as its owner.
        remove = true;
    }

    @Override
    public void paint(PolygonSpriteBatch pg, Position cameraPosition) {
        SpineActor.drawWithOptions(pg, animation.renderer.skeleton, cameraPosition);
        if (collision != null) collision.draw(pg, cameraPosition);
    }

    public void snapToGround() {
        if (collision == null) return;
        // Looks up terrain at the bottom edge of the collider, which sits half its height below
        // position.
        TerrainPolygon tc = ViewGameplay.gameMap.findUnflaggedCollider(this.position.x, this.position.y + collision.getHeight() / 2);
        if (tc == null) {
            isOnGround = false;
            return;
        }
        float[] yIntersections = tc.getYIntersectionsAt(position.x, position.y + collision.getHeight() / 2);
        int closestIntersection = 0;
        // Keeps the intersection nearest to position.y plus the animation height, starting from
        // the first entry.
        for (int i = 1; i < yIntersections.length; i++)
            if (Math.abs(position.y + animation.getHeight() - yIntersections[closestIntersection]) > Math.abs(position.y + animation.getHeight() - yIntersections[i]))
                closestIntersection = i;

        // Once the bounces are used up, the collider bottom rests on the surface, rounded up by
        // ceil. Otherwise the bomb bounces: a downward speed of 10 becomes -4 and horizontal speed
        // keeps a fifth.
        if (bounceCount < 0) {
            position.y = (float) Math.ceil(yIntersections[closestIntersection] - collision.getHeight() / 2);
            isOnGround = true;
        } else {
            bounceCount--;
            velocity.y = -velocity.y * 0.4f;
            velocity.x *= 0.2f;
        }
    }

    @Override
    public void update() {
        moveHorizontally();
        if (state == 0) {

            // Only a primed bomb overlapping the player deals damage, and clearing primed limits
            // this to one hit.
            if (primed && collision.collidesWith(ViewGameplay.player.collision)) {
                attackPlayer();
                primed = false;
            }

            applyGravity();
            if (isOnGround) {
                // A landed bomb stops sliding.
                velocity.x = 0;
            }

            snapToGround();
        }

        animation.update4();

        if (collision != null)
            collision.updateBounds();

    }

}
