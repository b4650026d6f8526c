/*
 * Moves the player along a path owned by a static pathObject, such as a cannon shot, instead of
 * using input-driven walking. enter calls startPath, which disables the player and hands the
 * object's PolygonPath to the player. While followingPath is set, applyVelocity steps along the
 * path every frame, and takeDamage pauses that until onDamage sees the damage animation report
 * back. update is the exit step run by the state manager: it clears the shared path statics and
 * re-enables the player.
 */
package app.player.state;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

public abstract class PathState extends BaseState {

    public float pathSpeed = 10;
    public boolean isHurt;
    public static GameObject pathObject;
    public static boolean followingPath;
    public boolean disposing = false;
    /**
     * releaseStatics deallocates the held object before dropping it. clearStatics only drops the
     * reference and also clears followingPath.
     */
    public static void releaseStatics() {
        if (pathObject != null) pathObject._deallocateClass();
        pathObject = null;
    }

    public void reset() {
        // The disposing flag blocks re-entry while super.reset runs, in the same way BaseState
        // guards with resetting.
        if (disposing) return;
        disposing = true;
        super.reset();
        disposing = false;
    }

    public static void clearStatics() {
        pathObject = null ;
        followingPath = false;
    }
    /**
     * The animation frame report matching CANNON_DAMAGE ends the hurt pause, so followPath moves
     * the player again. CANNON_JUMP then resumes without looping.
     */
    public void onDamage(int frameNo) {
        if (frameNo == Constants.CANNON_DAMAGE) {
            isHurt = false;
            PlayerState.player.animation.play(Constants.CANNON_JUMP, false, -1);
        }
    }
    public void enter(int prevStateId) {
        startPath();
    }
    /**
     * setState calls this on the outgoing state, so it works as the exit step. It undoes startPath
     * by enabling the player, dropping the path and object references, and restoring the animation
     * time scale to 1.
     */
    public void update() {
        SoundBank.stopSound(Constants.WATER_ROCK_SPLASH);
        Player.isDisabled = false;
        isHurt = false;
        followingPath = false;
        PlayerState.player.path = null;
        pathObject = null;
        PlayerState.player.animation.renderer.setTimeScale(1.0f);
    }
    @Override
    public void onTransition(PlayerState next) {
        // This only fires while CarryState.throwing is set and the next state is not 922. Water
        // levels request transition 2, and other levels request transition 1 with
        // CarryState.carryFrames. The flag is then cleared so the request happens once.
        if (CarryState.throwing && next.stateId != 922)
        {
            if (LevelInfo.levelType == LevelType.Water)
            {
                ViewGameplay.requestTransition(2);
            }
            else
            {
                ViewGameplay.requestTransitionWithHP(1, CarryState.carryFrames);
            }
            CarryState.throwing = false;
        }
    }
    /**
     * Both are left empty so BaseState.nextState takes no direction input here. Its stopMoving
     * still runs, but applyVelocity below no longer uses targetSpeed.
     */
    public void handleDirectionInput() {
    }
    public void updateTargetSpeed() {
    }
    public void applyVelocity() {
        if (followingPath)
        {
            followPath();
        }
    }
    public void followPath() {
        if (!isHurt)
        {
            // The path returns a new velocity, and the position then advances by that velocity
            // times pathSpeed. For example, (0.6, -0.8) with pathSpeed 10 moves the player by (6,
            // -8).
            PlayerState.player.velocity = PlayerState.player.path.followPathWithEvent(PlayerState.player.position, PlayerState.player.velocity, pathSpeed, 2);
            PlayerState.player.position.x += PlayerState.player.velocity.x * pathSpeed;
            PlayerState.player.position.y += pathSpeed * PlayerState.player.velocity.y;
            // Facing follows the sign of the path's x velocity. A zero x counts as positive.
            Player.facingDirection = GeometryUtils.signOrPositive(PlayerState.player.velocity.x);
        }
    }
    /**
     * A null damageObj still starts the hurt animation and pauses the path, but it leaves HP
     * unchanged. HP is clamped at 0, and the life-lost sound plays only when some HP remains.
     */
    public void takeDamage(GameObject damageObj) {
        isHurt = true;
        PlayerState.player.animation.play(Constants.CANNON_DAMAGE, false, 1);
        if (damageObj != null)
        {
            PlayerState.player.HP -= damageObj.damage;
        }
        PlayerState.player.HP = PlayerState.player.HP < 0 ? 0 : PlayerState.player.HP;
        if (PlayerState.player.HP <= 0)
        {
            return;
        }
        SoundBank.playSound(Constants.LIFE_COUNT_REDUCE);
    }
    /**
     * pathObject must be set before this runs, because its path field is read without a null
     * check. A CoconutCannon replaces the default pathSpeed of 10 with its fire velocity. Both
     * branches leave followingPath false, so applyVelocity does not move the player until it is
     * set elsewhere.
     */
    public final void startPath() {
        Player.isDisabled = true;
        if (pathObject instanceof CoconutCannon)
        {
            pathSpeed = ((CoconutCannon) pathObject).getFireVelocity();
        }
        PolygonPath path = pathObject.path;
        if (path != null)
        {
            PlayerState.player.path = path;
            PlayerState.player.followPath();
            PlayerState.player.animation.play(Constants.CANNON_JUMP, true, -1);
            followingPath = false;
            return;
        }
        PlayerState.player.animation.play(Constants.CANNON_JUMP, true, -1);
        followingPath = false;
    }

}
