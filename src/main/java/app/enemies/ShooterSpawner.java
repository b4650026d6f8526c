/*
 * Spawns a JumpingEnemy from its own position each time its FrameTimer, built with 6.0, reports
 * expiry. If the parameters name an owner under "belongsTo", the spawner attaches itself as that
 * object's child and keeps the owner's Position as a target; that target sets each projectile's
 * facing and gravity and is drawn as a line in debug view. Each projectile becomes a child of the
 * spawner and is registered in the game map's entity and object lists. Nothing is drawn outside
 * debug mode, and deallocation disposes the timer and releases the target under a re-entry guard.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import app.debug.DebugManager;
import app.util.Bitmap2;
import util.ObjectMap;
import app.util.PlatformService;

public class ShooterSpawner extends GameObject {

    public FrameTimer spawnTimer;
    /**
     * Holds the owner's own Position object, so the target follows the owner as it moves.
     */
    public Position targetPosition;
    public boolean isDeallocating = false;

    public ShooterSpawner(float x, float y, ObjectMap params) {
        this.ID = 502;
        position = new Position(x, y);
        isAlive = false;
        spawnTimer = new FrameTimer(6.0f);

        // The named object must already be present in LevelMap.namedObjects when this spawner is
        // built.
        if (params.hasKey("belongsTo")) {
            GameObject npc = (GameObject) LevelMap.namedObjects.get(
                    (String) params.getValue("belongsTo")
            );
            npc.addChild(this);
            targetPosition = npc.position;
        }

        spawnTimer.start();
        // Bomb assets are loaded at construction, before the first spawn.
        GameAssets.loadBombs();
    }

    @Override
    public void _deallocateClass() {
        // Guards against nested calls; the null checks below let a later call run without touching
        // freed members.
        if (isDeallocating) return;
        isDeallocating = true;

        if (spawnTimer != null) {
            spawnTimer.dispose();
        }
        spawnTimer = null;
        if (targetPosition != null) {
            targetPosition.release();
        }
        targetPosition = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    // === Update and Render ===
    @Override
    public void update() {
        // The timer is ticked once per update, and a projectile is spawned when it reports expiry.
        if (spawnTimer.tickAndCheckExpired()) {
            spawnProjectile();
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch g, Position cameraPos) {
        // Debug view draws a 50-pixel marker square, a 6-pixel centre dot, a label and a line to
        // the target.
        if (DebugManager.topLevelDebug) {

            // Render marker square
            Bitmap2.drawPixelRect(
                    g,
                    position.x - cameraPos.x - 25,
                    position.y - (cameraPos.y) - 25,
                    50,
                    50,
                    255, 175, 175, 255
            );

            // Render center point
            Bitmap2.drawPixelRect(
                    g,
                    position.x - cameraPos.x - 3,
                    position.y - cameraPos.y - 3,
                    6,
                    6,
                    255, 0, 255, 255
            );

            Bitmap2.drawTextColored(
                    g,
                    "SHOOTER",
                    position.x - cameraPos.x,
                    position.y - cameraPos.y,
                    255, 255, 255, 255
            );

            if (targetPosition != null) {
                Bitmap2.drawLine(
                        g,
                        position.x - cameraPos.x,
                        position.y - cameraPos.y,
                        targetPosition.x - cameraPos.x,
                        targetPosition.y - cameraPos.y,
                        3,
                        0, 204, 102, 255
                );
            }

        }
    }


    // === Animation Events ===
    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {
        // No event implementation needed
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // No state completion logic needed
    }

    @Override
    public void initialize() {
        // No additional initialization needed
    }

    // === Custom Logic ===
    public void spawnProjectile() {
        float x = this.position.x;
        float y = this.position.y;
        // A random draw gives JumpingEnemy mode 1 or 0 with equal odds.
        JumpingEnemy projectile = new JumpingEnemy(x, y,
                PlatformService.randomInt(2) == 0 ? 1 : 0);

        // Without a target the launch velocity is fixed at (9, -12).
        if (targetPosition == null) {
            projectile.velocity.x = 9f;
            projectile.velocity.y = -12f;
        } else {
            float xGap = Math.abs(targetPosition.x - x);
            float yGap = Math.abs(targetPosition.y - y);
            double xGapWide = xGap;

            // Arc computation whose results are not used
            float arcFactor = (float) (0.25 * xGapWide * xGapWide / (xGap * GeometryUtils.tanDeg(50.0f) + yGap));
            GeometryUtils.cosDeg(50.0f);
            Math.sqrt(arcFactor);

            // The launch velocity is the same as the untargeted case; only the lower gravity of
            // 0.1 and the facing depend on the target.
            projectile.velocity.y = -12;
            projectile.velocity.x = 9;
            projectile.gravity = 0.1f;

            // Faces right when the target lies to the right; equal x values give -1.
            if (position.x < targetPosition.x) {
                projectile.facing = 1;
            } else {
                projectile.facing = -1;
            }
        }

        projectile.canPatrol = false;
        // The projectile is a child of the spawner and is also added to both map lists, so the map
        // updates it alongside other entities.
        addChild(projectile);
        ViewGameplay.gameMap.entities.add(projectile);
        ViewGameplay.gameMap.gameObjects.add(projectile);
        projectile.gameObject = projectile;
        // The projectile takes the spawner's index.
        projectile.index = index;
    }
}
