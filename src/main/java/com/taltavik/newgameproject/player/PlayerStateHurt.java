/*
 * Runs the player's hurt reaction as one shared state object. A caller stores the attacker with
 * setTarget before the switch. enter applies damage, facing and knockback, drops any carried
 * object and picks a hurt animation; exit clears the attacker and the pending fixed-damage flag.
 * On the ground, update eases the knockback; in the air, it defers to the base movement. Once any
 * animation event sets finished, getNextState picks death, standing or falling.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateHurt extends PlayerStateMoveAbstract {
    /**
     * Lazily created by getInstance. releaseResources disposes it before dropping it, while
     * clearReferences and resetInstance only drop it.
     */
    public static PlayerStateHurt instance;

    /**
     * Set by any animation event and cleared in exit; until it is true, the state never hands
     * control on.
     */
    public boolean finished;

    /**
     * Guards dispose against running again while it is already running, for example if the base
     * dispose leads back here.
     */
    public boolean exiting = false;

    public GameObject attacker;

    public PlayerStateHurt() {
        stateId = 909;
    }

    public static void releaseResources() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static PlayerStateHurt getInstance() {
        if (instance == null) instance = new PlayerStateHurt();
        return instance;
    }

    public static void setTarget(GameObject target) {
        getInstance().attacker = target;
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        if (attacker != null) {
            attacker._deallocateClass();
        }
        attacker = null;

        super.dispose();
        exiting = false;
    }


    @Override
    public void onAnimationEvent(int eventId) {
        finished = true;
    }


    @Override
    public void enter(int oldStateId) {
        if (attacker != null) {
            if (player.isOnGround) {
                // Facing is set from the attacker's side so that decelerate, which multiplies
                // speed by facingDirection, moves the player away from the attacker.
                int direction = player.position.x > attacker.position.x ? 1 : -1;
                Player.facingDirection = direction;
                Player.facingRight = direction == -1;
            }
            // Damage is clamped at zero: with 30 HP and an attacker damage of 45, HP becomes 0,
            // not -15.
            int HP = player.HP - attacker.damage;
            player.HP = HP < 0 ? 0 : HP;

        } else if (Player.pendingFixedDamage && player.HP > 0) {
            player.HP -= 10;
        }

        if (player.isOnGround) {
            player.velocity.x = 5;
        }

        // A carried object is let go and given an upward y speed of -7 before the shared release
        // runs.
        if (carriedObject != null) {
            carriedObject.playerIsCarrying = false;
            carriedObject.velocity.y = -7;
        }

        PlayerState.releaseCarriedObject();

        playHurtAnimation();
    }


    @Override
    public void exit() {
        finished = false;
        Player.pendingFixedDamage = false;
        attacker = null;
    }


    @Override
    public PlayerState update() {
        if (!player.isOnGround) {
            PlayerState state = super.update();
            if (state != null) {
                return state;
            }
        } else {
            decelerate();
        }

        return getNextState();
    }


    @Override
    public void handleDirectionInput() {
        if (!player.isOnGround) {
            super.handleDirectionInput();
        }
    }

    public PlayerState getNextState() {
        if (!finished) {
            return null;
        }

        // Death is checked first, so a hit that empties HP ends in the die state even when falling
        // is disabled or the player is airborne.
        if (player.HP <= 0) {
            return PlayerStateDie.getInstance();
        } else if (Player.fallingDisabled) {
            return PlayerStateStand.getInstance();
        } else {
            if (!player.isOnGround) {
                return PlayerStateFall.getInstance();
            }


            return PlayerStateStand.getInstance();
        }
    }

    public final void decelerate() {
        // Speed is kept as a magnitude and is signed by facingDirection when it moves the player;
        // each frame it passes through Utility.dampen with 0.05.
        player.velocity.x = Utility.dampen(player.velocity.x, 0.05f);
        player.position.x += player.velocity.x * Player.facingDirection;
    }

    public final void playHurtAnimation() {
        if (Player.fallingDisabled) {
            // Sounds play only while HP is above zero, so a killing hit shows its animation
            // silently.
            if (player.HP > 0) {
                SoundManager.playSound(Constants.SOUND_HURT);
            }
            player.animation.play(Constants.ANIM_HURT_NO_FALL, false, 1);
        }
        //if is hurt by heavy object
        else {
            // An attacker damage above 1 selects the heavy variant, and it is checked before the
            // airborne case.
            if ((attacker != null && attacker.damage > 1)) {
                if (player.HP > 0) {
                    SoundManager.playSound(Constants.SOUND_HURT_HEAVY);
                }
                player.animation.play(Constants.ANIM_HURT_HEAVY, false, 1);

            }
            //if player is in air
            else if (!player.isOnGround) {
                if (player.HP > 0) {
                    SoundManager.playSound(Constants.SOUND_HURT);
                }
                player.animation.play(Constants.ANIM_HURT_AIR, false, 1);

            } else {
                if (player.HP > 0) {
                    SoundManager.playSound(Constants.SOUND_HURT);
                }
                player.animation.play(Constants.ANIM_HURT, false, 1);

            }
        }

    }

}
