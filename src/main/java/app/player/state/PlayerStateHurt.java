/*
 * Applies a hit to the player. enter takes HP from the source registered with setDamageSource, or
 * a fixed 10 after a bounce, turns the grounded player away from the source, drops any carried
 * object and plays a hurt animation and sound. While grounded, nextState applies knockback itself
 * instead of deferring to the base class; in the air it lets MoveState2 decide first. No state is
 * chosen until onDamage sets hurtActive, and then HP decides between death and recovery. update
 * clears the flags and the damage source, so enter must run before it for the source to count.
 */
package app.player.state;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class PlayerStateHurt extends MoveState2 {

    public static PlayerStateHurt instance;

    public boolean hurtActive;
    public GameObject damageSource;
    public boolean disposing = false;

    public PlayerStateHurt() {
        stateId = 909;
    }

    public static void releaseStatics() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerStateHurt getInstance() {
        if (instance == null) {
            instance = new PlayerStateHurt();
        }
        return instance;
    }

    /**
     * Creates the singleton if needed, so a source can be registered before the state is first
     * entered.
     */
    public static void setDamageSource(GameObject g) {
        PlayerStateHurt state = getInstance();
        state.damageSource = g;
    }

    @Override
    public void reset() {
        if (disposing) return;
        disposing = true;

        // reset deallocates the source it still holds, whereas update only drops the reference.
        if (damageSource != null) {
            damageSource._deallocateClass();
        }
        damageSource = null;

        super.reset();
        disposing = false;
    }

    @Override
    public void onDamage(int d) {
        hurtActive = true;
    }

    @Override
    public void enter(int p) {
        if (damageSource != null) {
            if (PlayerState.player.isOnGround) {
                // Faces away from the source: a player at x 100 and a source at 80 give
                // facingDirection 1 and isFacingRight false.
                Player.facingDirection =
                        PlayerState.player.position.x > damageSource.position.x
                                ? 1 : -1;
                Player.isFacingRight =
                        Player.facingDirection == -1;
            }
            PlayerState.player.HP -= damageSource.damage;
            // Clamps at zero, so HP 5 hit by damage 8 ends at 0.
            PlayerState.player.HP =
                    PlayerState.player.HP < 0 ? 0 : PlayerState.player.HP;
        } else if (Player.hasBounced && PlayerState.player.HP > 0) {
            // This branch is not clamped, so HP 4 becomes -6; selectNextState treats any HP at or
            // below 0 as death.
            PlayerState.player.HP -= 10;
        }

        if (PlayerState.player.isOnGround) {
            // Knockback speed; applyDeceleration multiplies it by facingDirection on each grounded
            // nextState, so the push goes away from the source.
            PlayerState.player.velocity.x = 5f;
        }

        if (PlayerState.carriedObject != null) {
            PlayerState.carriedObject.playerIsCarrying = false;
            PlayerState.carriedObject.velocity.y = -7f;
        }

        PlayerState.dropCarriedObject();
        playHurtAnimation();
    }

    @Override
    public void update() {
        hurtActive = false;
        Player.hasBounced = false;
        damageSource = null;
    }

    @Override
    public void handleDirectionInput() {
        // Steering is allowed only while airborne; on the ground, the knockback in
        // applyDeceleration controls movement.
        if (!PlayerState.player.isOnGround) {
            super.handleDirectionInput();
        }
    }

    @Override
    public PlayerState nextState() {
        if (!PlayerState.player.isOnGround) {
            PlayerState s = super.nextState();
            if (s != null) {
                return s;
            }
        } else {
            applyDeceleration();
        }
        return selectNextState();
    }

    public final void applyDeceleration() {
        PlayerState.player.velocity.x =
                GeometryUtils.applyDeadZone(
                        PlayerState.player.velocity.x, 0.05f);
        PlayerState.player.position.x +=
                PlayerState.player.velocity.x * Player.facingDirection;
    }

    public final void playHurtAnimation() {
        if (Player.isGravityInverted) {
            if (PlayerState.player.HP > 0) {
                SoundBank.playSound(Constants.SOUND_HURT);
            }
            PlayerState.player.animation.setAnimation(Constants.PLAYER_HURT_INVERTED, false, 1);
            return;
        }
        // Inverted gravity always takes the earlier branch. Otherwise, damage above 1 picks the
        // heavy variant before the air or ground one, and each sound plays only while HP is still
        // above 0.
        if (damageSource != null && damageSource.damage > 1) {
            if (PlayerState.player.HP > 0) {
                SoundBank.playSound(Constants.SOUND_HURT_HEAVY);
            }
            PlayerState.player.animation.setAnimation(Constants.PLAYER_HURT_HEAVY, false, 1);
        } else if (!PlayerState.player.isOnGround) {
            if (PlayerState.player.HP > 0) {
                SoundBank.playSound(Constants.SOUND_HURT);
            }
            PlayerState.player.animation.setAnimation(Constants.PLAYER_HURT_AIR, false, 1);
        } else {
            if (PlayerState.player.HP > 0) {
                SoundBank.playSound(Constants.SOUND_HURT);
            }
            PlayerState.player.animation.setAnimation(Constants.PLAYER_HURT, false, 1);
        }
    }

    public PlayerState selectNextState() {
        // After onDamage, death is checked first, then inverted gravity, then whether the player
        // is airborne.
        if (!hurtActive) return null;
        if (PlayerState.player.HP <= 0) {
            return PlayerStateDeath.getInstance();
        }
        if (Player.isGravityInverted) {
            return MoveState.getInstance();
        }
        if (!PlayerState.player.isOnGround) {
            return PlayerStateFall.getInstance();
        }
        return MoveState.getInstance();
    }
}
