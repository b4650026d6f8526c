/*
 * Runs a boss enemy as an integer state machine. Each start method saves currentState into
 * previousState, sets the new state and plays an animation. update() runs the per-frame work for
 * the current state, then updates the health bar, gravity, ground snapping, animation, collider
 * and flash, and finally advances elapsedTime, the frame clock that timed states compare against
 * stateStartTime. Most transitions happen in animationStateComplete, which chains each finished
 * animation into the next state, such as wall hit, step back, topple, stunned, get up, roar and
 * stand. A turn records the state it interrupted and resumes it once the TURN animation finishes.
 * Health drops by 16 for a jump over the stunned boss and by 1 for each animation or freeze event;
 * at zero the boss dies, loops its dead animation and, once shoutWindow expires, notifies the
 * player.
 */
package app.enemies;

import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import hud.BossHealthBar;
import hud.HudManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class ScaarBoss extends BaseEnemy {

	/**
	 * Either -1 or 1; it multiplies every horizontal step and probe offset, and event 1 of the
	 * TURN animation negates it.
	 */
	public int facing3 = -1;
	/**
	 * Reused each frame to hold a copy of the camera viewport until the boss health bar exists.
	 */
	public ScaledRect screenBounds = new ScaledRect();
	// Boss states
	private static final int charge = 0;
	/**
	 * These codes are matched by literal cases in update(), so changing a value here means
	 * changing that switch too.
	 */
	private static final int turn = 1;
	private static final int chargeWindup = 2;
	private static final int bipedStop = 3;
	private static final int stand = 4;
	private static final int wallHit = 5;
	private static final int stepBack = 6;
	private static final int chargeBreak = 7;
	private static final int idle = 8;
	private static final int bipedrun = 9;
	private static final int roar = 10;
	private static final int startJump = 11;
	private static final int fall = 12;
	private static final int bounceBack = 13;
	private static final int death = 14;
	private static final int dying = 15;
	/**
	 * Jumps left in the current jump attack: set to 2 by chooseAttack, decremented by each
	 * startFall that launches, and checked when BOUNCE_BACK finishes to either jump again or
	 * stand.
	 */
	public int jumpCount;
	public int currentState;
	public int previousState;
	public float groundY;
	/**
	 * Value of elapsedTime when a timed state began; updateStand waits 93 frames past it and
	 * updateTopple 250.
	 */
	public int stateStartTime;
	public Position chargeOrigin;
	public int elapsedTime;
	/**
	 * Jump and close-run attacks count here, roars do not; once it reaches 2, the next stand
	 * timeout starts the charge windup and resets it to 0.
	 */
	public int attackCount = 0;
	public Bone rootBone;
	public VFX shoutVfx;
	public float prevShoutBoneAngle;
	public boolean isDeallocating12 = false;
	public Position spawnPosition;
	public TintEffect effects;
	/**
	 * A float so the health bar ratio and the one-point decrements need no rounding, while maxHP
	 * holds the integer starting value.
	 */
	public float health;
	public Bone shoutBone;
	/**
	 * Started while the DEAD animation plays and ticked by updateDying; its expiry triggers the
	 * defeat notification.
	 */
	public FrameTimer shoutWindow;
	/**
	 * Set once the player has been told of the defeat, which stops the DEAD animation from
	 * restarting shoutWindow.
	 */
	private boolean defeatNotified;

	public ScaarBoss(float striderx, float stridery, ObjectMap attributes) {
		super(Constants.SCAAR_HEALTH, 1, Constants.SCAAR_ANIM_DIE, Constants.SCAAR_ANIM_HURT, Constants.SCAAR_ANIM_HURT);
		ID = 352;
		// Kept apart from position so initializeBoss can put the boss back at its spawn point on
		// every reset.
		spawnPosition = new Position(striderx, stridery);
		keepAlive = true;
		// Kept so reset() can rebuild the boss
		this.attributes = attributes;
		initializeBoss(attributes);
	}

	// Creates the boss health bar once the boss is on screen, then keeps it in sync
	private void updateHealthEffect() {
		BossHealthBar bar = HudManager.bossBar;
		if (bar == null) {
			CamManager.copyViewport(screenBounds);
			if (isInsideRect(screenBounds)) {
				HudManager.bossBar = new BossHealthBar();
			}
			return;
		}
		// Scale is the fraction of health left, for example 48 of 80 gives 0.6; until the bar
		// exists the method only checks visibility and returns.
		bar.setScale(this.health / this.maxHP);
	}

	private void setupAnimationMixes() {
		// Sets the same 0.005 blend for each from-to animation pair that the state callbacks chain
		// directly, such as WALL_HIT into STEP_BACK or LAND into BOUNCE_BACK.
		animation.renderer.setMix(Constants.SCAAR_ANIM_TURN, Constants.SCAAR_ANIM_RUN_START, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_TURN, Constants.SCAAR_ANIM_JUMP, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_TURN, Constants.SCAAR_ANIM_STAND, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STAND, Constants.SCAAR_ANIM_CHARGE_START, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STAND, Constants.SCAAR_ANIM_START_JUMP, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STAND, Constants.SCAAR_ANIM_RUN_START, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STAND, Constants.SCAAR_ANIM_ROAR, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STAND, Constants.SCAAR_ANIM_TURN, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_WALL_HIT, Constants.SCAAR_ANIM_STEP_BACK, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_TOPPLE, Constants.SCAAR_ANIM_STUNNED, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STEP_BACK, Constants.SCAAR_ANIM_TOPPLE, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_GET_UP, Constants.SCAAR_ANIM_STAND, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_GET_UP, Constants.SCAAR_ANIM_TURN, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_RUN_START, Constants.SCAAR_ANIM_STOMP, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_STOMP, Constants.SCAAR_ANIM_BIPED_RUN, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_ROAR, Constants.SCAAR_ANIM_STAND, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_START_JUMP, Constants.SCAAR_ANIM_STOMP, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_START_JUMP, Constants.SCAAR_ANIM_JUMP, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_JUMP, Constants.SCAAR_ANIM_IN_AIR, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_LAND, Constants.SCAAR_ANIM_BOUNCE_BACK, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_BOUNCE_BACK, Constants.SCAAR_ANIM_START_JUMP, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_BOUNCE_BACK, Constants.SCAAR_ANIM_STAND, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_BOUNCE_BACK, Constants.SCAAR_ANIM_TURN, 0.005f);
		animation.renderer.setMix(Constants.SCAAR_ANIM_HURT, Constants.SCAAR_ANIM_GET_UP, 0.005f);
	}

	/**
	 * Picks the next attack from randomInt(10): results 0 to 3 start a two-jump attack, 4 to 8
	 * start the close run through startStandClose, and 9 roars; only the first two raise
	 * attackCount.
	 */
	public final void chooseAttack() {
		switch (PlatformService.randomInt(10)) {
		case 0:
		case 1:
		case 2:
		case 3:
			jumpCount = 2;
			startJump();
			this.attackCount++;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			startStandClose();
			attackCount++;
			break;
		case 9:
			startRoar();
			break;
		}

	}

	public final void initializeBoss(ObjectMap attributes) {
		// Fresh copies, so movement during a fight never alters spawnPosition.
		position = new Position(spawnPosition);
		velocity = new Position(0.0f, 0.0f);
		maxHP = (int) (health = Constants.SCAAR_HEALTH);
		if (LevelInfo.sequenceActive) {
			// In an active sequence health grows by 20 for every 6 completed steps, so 12 steps
			// add 12 / 6 * 20 = 40.
			maxHP = (int) (health = Constants.SCAAR_HEALTH + LevelInfo.completedSteps / 6 * 20);
		}
		damage = 1;
		isAlive = true;
		isEnemy = true;
		isSpiky = true;

		animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.scaarAtlas, GameAssets.scaarSkeleton));
		// startStand below replaces this animation with STAND, or with TURN when the player is
		// behind; it reads ViewGameplay.player, so the player must exist when the boss is built or
		// reset.
		animation.play(Constants.SCAAR_ANIM_CHARGE_START, true, -1);
		startStand();
		setupAnimationMixes();
		animation.update4();
		animation.update4();
		rootBone = animation.renderer.skeleton.b("root");
		shrinkPercentX = 10;
		shrinkPercentY = 10;
		collision = new SpineCollider(animation.renderer.skeleton);

		facing3 = -1;
		animation.renderer.skeleton.v(true);

		effects = new TintEffect();

		SoundBank.loadScaarBossSounds();
		DebugManager.logInfo("Created Boss Scaar");

		shoutWindow = new FrameTimer(1.0f);

		SoundBank.loadEnemySounds();
		jumpCount = 0;
		attackCount = 0;
		// Cleared here so a reset boss can notify the player again after its next defeat.
		defeatNotified = false;
	}

	/**
	 * True when the player is on the side the boss faces: with the boss at x 300 facing -1, a
	 * player at x 500 gives true == false, which is false, so callers turn first.
	 */
	public final boolean isPlayerOnSameSide() {
		return (ViewGameplay.player.position.x > this.position.x) == (facing3 == 1);
	}

	// True if there is a collider in front of the boss at the given distance
	public final boolean isWallAhead(float gap) {
		// The probe point sits gap plus half the animation width in front, and half the animation
		// height above position, since y grows downward under gravity.
		return ViewGameplay.gameMap.findUnflaggedCollider(this.position.x + facing3 * (gap + this.animation.getWidth() / 2), this.position.y - this.animation.getHeight() / 2) != null;
	}

	/**
	 * Probes straight below the collider's bottom edge, offset by the current vertical velocity
	 * plus gap, so updateFall can see ground one collider height before landing.
	 */
	public boolean isGroundAhead(float gap) {
		return ViewGameplay.gameMap.findUnflaggedCollider(this.position.x, this.position.y + collision.getHeight() / 2 + this.velocity.y + gap) != null;
	}

	@Override
	public boolean handleCollision(GameObject obj) {
		return false;
	}

	/**
	 * A freeze hit costs one health point through the same path as an animation event.
	 */
	@Override
	public void onFreeze(boolean hasFreezeHitBounceStarted) {
		onAnimationEvent(1);
	}

	/**
	 * Called when TURN finishes. The turn was started from inside another start method that had
	 * already set currentState, so previousState names the move to retry now that the boss faces
	 * the player; any other state falls back to a fresh stand.
	 */
	public final void resumePreviousState() {

		if (previousState == idle) {
			startStandClose();
			return;
		}
		if (previousState == fall) {
			startFall();
			return;
		}
		if (previousState == roar) {
			startRoar();
			return;
		}

		startStand();
	}

	/**
	 * Only a jump over the boss while STUNNED plays hurts it, costing 16 points; when HURT
	 * completes, animationStateComplete chooses recovery or death.
	 */
	@Override
	public void takeDamageFromJumpOver(int lives) {
		// Only hurt while stunned after toppling
		if (animation.frameCount != Constants.SCAAR_ANIM_STUNNED) {
			return;
			}
		if (animation.frameCount == Constants.SCAAR_ANIM_DIE) {
			return;
		}

		VFX.playCongratulatoryVFX(this, 0, 0, 1.0f);
		health = health - 16;
		animation.play(Constants.SCAAR_ANIM_HURT, false, 1);
		DebugManager.logInfo("HP " + this.health);
		if (health <= 0) {
			health = 0;
			startDeath();
			return;
		}

	}

	@Override
	public void onAnimationEvent(int event) {
		// No further damage once DIE plays, and events are ignored while health is below 1.
		if (animation.frameCount == Constants.SCAAR_ANIM_DIE) {
			return;
		}
		if (health >= 1) {
			effects.flash();
			health--;
			DebugManager.logInfo("HP " + this.health);
			if (health <= 0) {
				health = 0;
				startDeath();
				return;
			}
		}
	}

	/**
	 * Remembers where the charge began and doubles contact damage; updateCharge then accelerates
	 * until a wall is found.
	 */
	public void startCharge() {
		DebugManager.logInfo("Set Charge");
		previousState = currentState;
		currentState = charge;
		chargeOrigin = new Position(position);
		animation.play(Constants.SCAAR_ANIM_CHARGE, false, -1);
		SoundBank.playSound(Constants.SOUND_BOSS_RUN);
		damage = 2;
	}

	public void startDying() {
		DebugManager.logInfo("Set Death");
		previousState = currentState;
		currentState = dying;
		// Loops DEAD; in this state animation events may start shoutWindow, which updateDying
		// ticks.
		animation.play(Constants.SCAAR_ANIM_DEAD, true, 20);
		damage = 0;
		stateStartTime = elapsedTime;
	}

	public void startBipedRun() {
		DebugManager.logInfo("Set Biped Run");
		previousState = currentState;
		currentState = bipedrun;
		animation.play(Constants.SCAAR_ANIM_BIPED_RUN, true, -1);
		stateStartTime = elapsedTime;
		SoundBank.playSound(Constants.SOUND_BOSS_RUN);
		damage = 1;
	}

	public void startBreak() {
		DebugManager.logInfo("Set Break");
		previousState = currentState;
		currentState = bipedStop;
		// updateBreak decelerates from whatever speed the run carried into this state.
		animation.play(Constants.SCAAR_ANIM_BREAK, false, 1);
		SoundBank.stopSound(Constants.SOUND_BOSS_RUN);
		SoundBank.playSound(Constants.SOUND_BOSS_BREAK);
	}

	public void startFall() {
		DebugManager.logInfo("Set Fall");
		previousState = currentState;
		currentState = fall;
		damage = 2;
		if (isPlayerOnSameSide()) {
			DebugManager.logInfo("Player on same Side");
			float xOffSet;
			// The target is the player's x, kept at least 0.8 animation widths inside each
			// viewport edge so the landing stays on screen.
			float targetX = ViewGameplay.player.position.x;
			ScaledRect rect = new ScaledRect();
			CamManager.copyViewport(rect);
			xOffSet = this.animation.getWidth() * 0.8f;
			if (targetX < rect.getLeft() + xOffSet)
				targetX = rect.getLeft() + xOffSet;
			if (targetX > rect.getRight() - xOffSet)
				targetX = (rect.getRight() - xOffSet);
			float x = targetX;
			float distance = Math.abs(x - this.position.x);
			DebugManager.logInfo("Range " + distance);

			// Closer targets give steeper jumps, since the tangent of the angle is 1600 /
			// distance.
			this.currentAngle = (float) Math.toDegrees(java.lang.Math.atan(1600.0f / distance));
			DebugManager.logInfo("Angle = " + currentAngle);
			float velPercentage = 0.5f;
			// Range formula using gravity 0.5 per frame, as in applyGravity. For distance 400 the
			// angle is atan(4) ≈ 75.96°, sin(151.93°) ≈ 0.471 and speed ≈ 20.6, giving vy ≈ -20
			// and vx ≈ 5: 80 frames in the air covering 400 units. The apex is distance * tan / 4
			// = 400 units up for any distance.
			float velocity = (float) Math.sqrt((distance * velPercentage) / Math.sin(Math.toRadians(currentAngle * 2)));
			this.velocity.y = -velocity * (GeometryUtils.sinDeg(currentAngle));
			// Stored as a magnitude; updateFall applies facing3 for direction.
			this.velocity.x = velocity * (GeometryUtils.cosDeg(currentAngle));

			animation.play(Constants.SCAAR_ANIM_JUMP, true, 1);
			stateStartTime = elapsedTime;
			jumpCount--;
		} else {
			// startTurn stores fall as previousState, so resumePreviousState calls startFall again
			// after the turn.
			startTurn();
		}
	}

	public void startTopple() {
		DebugManager.logInfo("Set Toppel");
		previousState = currentState;
		currentState = chargeBreak;
		animation.play(Constants.SCAAR_ANIM_TOPPLE, true, 1);
		stateStartTime = elapsedTime;
	}

	public void startChargeWindup() {
		DebugManager.logInfo("Set Charge Start");
		// Unlike the other start methods, this leaves previousState untouched.
		currentState = chargeWindup;
		animation.play(Constants.SCAAR_ANIM_CHARGE_START, false, -1);
	}

	public void startRoar() {
		DebugManager.logInfo("Set Roar");
		previousState = currentState;
		currentState = roar;
		// currentState is set to roar before the side check, so a turn resumes the roar
		// afterwards.
		if (!isPlayerOnSameSide()) {
			startTurn();
			return;
		}
		animation.play(Constants.SCAAR_ANIM_ROAR, true, 1);
		stateStartTime = elapsedTime;
		damage = 1;
	}

	public void startWallHit() {
		DebugManager.logInfo("Set wall hit");
		previousState = currentState;
		currentState = wallHit;
		animation.play(Constants.SCAAR_ANIM_WALL_HIT, true, 1);
		SoundBank.stopSound(Constants.SOUND_BOSS_RUN);
		SoundBank.playSound(Constants.SOUND_BOSS_WALL_HIT);
		int rot = 0;
		if (facing3 == -1)
			rot = 270;
		else
			rot = 90;
		// The impact effect sits at the collider's front edge, rotated 270 when facing -1 and 90
		// when facing 1.
		VFX.playVFX(VFX.VFX_IMPACT, new Position(this.position.x + collision.getWidth() / 2 * facing3, this.position.y), 1, this, false, rot, 4.0f);

		CamManager.setZoom(300, 10.0f, 100);
	}

	public void startBounceBack() {
		DebugManager.logInfo("Set BounceBack");
		previousState = currentState;
		currentState = bounceBack;
		animation.play(Constants.SCAAR_ANIM_BOUNCE_BACK, true, 1);
		stateStartTime = elapsedTime;
		SoundBank.playSound(Constants.SOUND_BOSS_LAND);
		// Placed at the ground level last found by checkGroundBelow rather than at the boss's
		// centre.
		VFX.playVFX(VFX.VFX_BIG_BANG, new Position(this.position.x, groundY), 1, this, false, 0.0f, 2.2f);
		CamManager.setZoom(300, 10.0f, 100);
	}

	public void startJump() {
		DebugManager.logInfo("Set Start Jump");
		previousState = currentState;
		currentState = startJump;
		animation.play(Constants.SCAAR_ANIM_START_JUMP, true, 1);
		stateStartTime = elapsedTime;
	}

	public void startTurn() {
		DebugManager.logInfo("Set Turn");
		previousState = currentState;
		currentState = turn;
		animation.play(Constants.SCAAR_ANIM_TURN, true, 1);
	}

	public void startDeath() {
		DebugManager.logInfo("Set Death");
		previousState = currentState;
		currentState = death;
		// Cleared at once, so other code sees the boss as dead while DIE still plays.
		isAlive = false;
		stateStartTime = elapsedTime;
		animation.play(Constants.SCAAR_ANIM_DIE, true, 1);
		MusicManager.stopAndClearMusic();
		SoundBank.stopSound(Constants.SOUND_BOSS_RUN);
		damage = 0;
		
		// The event is only tracked outside an active sequence.
		if(!LevelInfo.sequenceActive) GameController.trackEvent("ACHIEVEMENT_ID_PLACEHOLDER");
	}

	public void startStepBack() {
		DebugManager.logInfo("Set Step back");
		previousState = currentState;
		currentState = stepBack;
		animation.play(Constants.SCAAR_ANIM_STEP_BACK, true, 1);
		stateStartTime = elapsedTime;
	}

	public void startStand() {
		DebugManager.logInfo("Set Stand");
		previousState = currentState;
		currentState = stand;
		stateStartTime = elapsedTime;
		damage = 1;
		if (isPlayerOnSameSide()) {
			DebugManager.logInfo("Player on same Side");
			animation.play(Constants.SCAAR_ANIM_STAND, true, -1);
		} else {
			startTurn();
		}

	}

	/**
	 * Close run: RUN_START, then STOMP, then the biped run once STOMP finishes while the state is
	 * still idle.
	 */
	public void startStandClose() {
		DebugManager.logInfo("Set Stand");
		previousState = currentState;
		currentState = idle;
		if (isPlayerOnSameSide()) {
			animation.play(Constants.SCAAR_ANIM_RUN_START, true, 1);
			stateStartTime = elapsedTime;
		} else {
			startTurn();
		}
	}

	public final void startHurtRecovery() {
		// Spikes come back here after being removed when TOPPLE finished; when GET_UP completes, a
		// roar starts.
		isSpiky = true;
		animation.play(Constants.SCAAR_ANIM_GET_UP, false, 1);
	}

	/**
	 * Event 0 starts a charge from whatever animation sends it, 1 during TURN flips facing, 33
	 * during ROAR spawns the shout effect, 55 during DIE plays the death sound, and any event
	 * during DEAD may start shoutWindow.
	 */
	@Override
	public void animationEvent(int event, float alpha, String str) {
		if (event == 0) {
			startCharge();
		}
		if (event == 1 && animation.frameCount == Constants.SCAAR_ANIM_TURN) {
			facing3 = -facing3;
		}
		if (animation.frameCount == Constants.SCAAR_ANIM_ROAR && event == 33) {
			shoutBone = animation.renderer.skeleton.b("bone18");
			// Recorded so updateRoar applies only the change in this value from frame to frame to
			// the effect's rotation.
			prevShoutBoneAngle = shoutBone.g();
			int rot = 0;
			if (facing3 == -1)
				rot = 180;
			else
				rot = 0;
			shoutVfx = VFX.playVFX(VFX.VFX_SCAAR_SHOUT, new Position(this.position.x + shoutBone.n(), this.position.y + shoutBone.p()), 1, this, false, rot, 2.0f);
			// The shout effect's index is set one below the boss's own.
			shoutVfx.index = this.index - 1;
			SoundBank.playSound(Constants.SOUND_BOSS_ROAR);
		}
		if (animation.frameCount == Constants.SCAAR_ANIM_DIE) {
			if (event == 55) {
				SoundBank.playSound(Constants.SOUND_BOSS_DEATH);
			}
		}
		if (animation.frameCount == Constants.SCAAR_ANIM_DEAD) {
			if (!shoutWindow.isRunning() && !ViewGameplay.player.isDead() && !defeatNotified)
				shoutWindow.start();
		}
	}

	/**
	 * The parameter shadows the field, so the field is reached as this.animation. Several checks
	 * can match in one call, and the last one looks at the field's current animation rather than
	 * the parameter.
	 */
	@Override
	public void animationStateComplete(int animation) {
		if (animation == Constants.SCAAR_ANIM_TURN) {
			resumePreviousState();
		}
		if (animation == Constants.SCAAR_ANIM_WALL_HIT) {
			startStepBack();
		}
		if (animation == Constants.SCAAR_ANIM_TOPPLE) {
			isSpiky = false;
			this.animation.play(Constants.SCAAR_ANIM_STUNNED, true, -1);
			stateStartTime = elapsedTime;

		}
		if (animation == Constants.SCAAR_ANIM_STEP_BACK) {
			startTopple();
		}
		if (animation == Constants.SCAAR_ANIM_GET_UP) {
			startRoar();
		}
		if (animation == Constants.SCAAR_ANIM_RUN_START) {
			this.animation.play(Constants.SCAAR_ANIM_STOMP, true, 3);
			stateStartTime = elapsedTime;
		}
		// STOMP is shared: in the idle state it leads to the biped run, and in the jump start
		// state to the launch.
		if (animation == Constants.SCAAR_ANIM_STOMP) {
			if (currentState == idle) {
				startBipedRun();
			}
			else if (currentState == startJump) {
				startFall();
			}
		}
		if (animation == Constants.SCAAR_ANIM_ROAR) {
			startStand();
		}

		// A START_JUMP after a bounce goes straight to the next launch, while the first jump of an
		// attack stomps first.
		if (animation == Constants.SCAAR_ANIM_START_JUMP) {
			if (previousState == bounceBack) {
				startFall();
			} else {
				this.animation.play(Constants.SCAAR_ANIM_STOMP, true, 3);
			}
		}
		if (animation == Constants.SCAAR_ANIM_JUMP) {
			this.animation.play(Constants.SCAAR_ANIM_IN_AIR, true, -1);
		}
		if (animation == Constants.SCAAR_ANIM_LAND) {
			startBounceBack();
		}
		// With jumpCount 2, two launches happen before it reaches 0 and the boss stands.
		if (animation == Constants.SCAAR_ANIM_BOUNCE_BACK) {
			if (jumpCount != 0)
				startJump();
			else
				startStand();
		}

		if (animation == Constants.SCAAR_ANIM_HURT) {

			if (this.health > 0)
				startHurtRecovery();
			else {
				startDeath();
			}

		}
		if (animation == Constants.SCAAR_ANIM_DIE)
			startDying();
		// When STUNNED completes, scale is reset to 1 and the boss gets up; updateTopple also
		// forces recovery after 250 frames.
		if (animation == Constants.SCAAR_ANIM_STUNNED) {
			this.animation.renderer.setScale(1.0f);
			this.startHurtRecovery();
		}
		// Keeps DEAD looping and restarts shoutWindow until defeatNotified is set.
		if (this.animation.frameCount == Constants.SCAAR_ANIM_DEAD) {
			if (!defeatNotified)
				shoutWindow.start();
			this.animation.play(Constants.SCAAR_ANIM_DEAD, true, -1);
		}

	}

	@Override
	public void update() {
		// States 1, 2, 5, 8, 11 and 13 have no per-frame work and advance only through animation
		// callbacks.
		switch (currentState) {
		case 0:
			updateCharge();
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			updateBreak();
			break;
		case 4:
			updateStand();
			break;
		case 5:
			break;
		case 6:
			updateStepBack();
			break;
		case 7:
			updateTopple();
			break;
		case 8:

			break;
		case 9:
			updateBipedRun();
			break;
		case 10:
			updateRoar();
			break;
		case 11:
			break;
		case 12:
			updateFall();
			break;
		case 13:
			break;
		case 14:
			updateDeadIdle();
			break;
		case 15:
			updateDying();
			break;
		}
		
		// The shared steps run after the state work, and gravity runs before the ground check, so
		// the probe uses the velocity just updated.
		updateHealthEffect();
		animation.renderer.skeleton.v(facing3 == -1);
		applyGravity();
		checkGroundBelow();
		animation.update4();
		collision.updateBounds();
		effects.updateFlash();
		// One tick per update call; every timed state measures frames against this counter.
		elapsedTime++;
	}

	public void updateDeadIdle() {

	}

	public void updateDying() {
		// Fires once: right after the player is notified the timer is stopped and defeatNotified is
		// set, so the DEAD animation no longer restarts it.
		if (shoutWindow.tickAndCheckExpired()){
			SoundBank.playSound(Constants.SOUND_BOSS_DEFEATED);
		ViewGameplay.player.onBossDefeated(this);
		shoutWindow.stop();
		defeatNotified = true;
		}
	}

	// Keeps the shout effect attached to the mouth bone while roaring
	public void updateRoar() {
		if (shoutVfx != null) {
			shoutVfx.position.x = this.position.x + shoutBone.n();
			shoutVfx.position.y = this.position.y + shoutBone.p();
			shoutVfx.rotation = shoutVfx.rotation - facing3 * (prevShoutBoneAngle - shoutBone.g());
			prevShoutBoneAngle = shoutBone.g();
		}
	}

	public void updateCharge() {
		// Speed rises by 0.6 per frame; from 0 it passes 12 after 21 frames (12.6) and from then
		// on alternates between 12 and 12.6.
		if (!isWallAhead(0)) {
			if (velocity.x > 12)
				velocity.x = 12;
			else
				velocity.x = Math.abs(velocity.x + 0.6f);
		} else {
			startWallHit();
		}

		// velocity.x is a magnitude kept non-negative by Math.abs, and facing3 supplies the
		// direction.
		position.x += facing3 * velocity.x;

	}

	public void updateTopple() {
		// After 250 frames in this state the boss gets up even if still stunned; while TOPPLE
		// itself plays, it slides back 4.5 per frame.
		if (elapsedTime - stateStartTime > 250)
			startHurtRecovery();
		else if (animation.frameCount == Constants.SCAAR_ANIM_TOPPLE)
			position.x += 4.5f * -facing3;
	}

	public void updateStepBack() {
		// Drifts one unit per frame away from the side it faces.
		position.x += 1 * -facing3;
	}

	public void updateBipedRun() {
		// Brakes when a wall is within 138.8889 units or touching; otherwise speed rises by 0.6
		// per frame, capped near 5.
		if (!this.isWallAhead(138.8889f) && !this.isWallAhead(0))
			if (velocity.x > 5) {
				velocity.x = 5;
			} else
				velocity.x = Math.abs(velocity.x + 0.6f);
		else
			startBreak();

		position.x += (facing3 * velocity.x);

	}

	public final void updateBreak() {
		// Loses 0.1 per frame, so from 5 it stops in about 50 frames; Math.abs keeps the value
		// from going negative.
		velocity.x = Math.abs(velocity.x - 0.1f);
		if (velocity.x < 0.1) {
			startTurn();
			return;
		}
		position.x += (facing3 * velocity.x);
		// Also turns early when a collider lies 0.6 animation widths ahead.
		if (ViewGameplay.gameMap.findUnflaggedCollider(position.x + facing3 * (this.animation.getWidth() * 0.6f), this.position.y) != null) {
			startTurn();
		}
	}

	public void updateFall() {
		// LAND starts only while descending with ground within one collider height below; when it
		// completes, the bounce back starts.
		if (isGroundAhead(collision.getHeight())) {
			if (velocity.y > 0) {
				animation.play(Constants.SCAAR_ANIM_LAND, false, 1);
			}
		}
		position.x += facing3 * velocity.x;
	}

	public void updateStand() {
		// Waits 93 frames of standing before attacking; after two counted attacks the next one is
		// always the charge.
		if (elapsedTime - stateStartTime > 93) {
			if (attackCount == 2) {
				attackCount = 0;
				startChargeWindup();
			} else
				chooseAttack();
		}
	}

	@Override
	public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPos) {
	}

	@Override
	public void paint(PolygonSpriteBatch spriteBatch, Position cameraPos) {

		// The skeleton is drawn first; the tint colour, collider outline, debug animation name and
		// flash tint are applied after it.
		SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPos);

		animation.renderer.skeleton.t(tintColor);
		this.collision.draw(spriteBatch, cameraPos);
		float x = position.x - cameraPos.x;
		float y = position.y - cameraPos.y - collision.getHeight() / 2;

		if (DebugManager.topLevelDebug)
		{
			Bitmap2.drawTextColored(spriteBatch, "" + animation.renderer.getAnimationName(), x, y, 255, 0, 0, 255);
		}
		effects.applyTint(animation.renderer);
	}

	@Override
	public void _deallocateClass() {
		// Guards against re-entry while releasing; cleared at the end so a later call runs again.
		if (isDeallocating12)
			return;
		isDeallocating12 = true;
		if(chargeOrigin!=null)
		chargeOrigin.deallocate();
		chargeOrigin = null;
		rootBone = null;
		if(effects!=null)
		effects.deallocate();
		effects = null;
		if(screenBounds!=null)
		this.screenBounds.unblock();
		screenBounds = null;
		if(spawnPosition!=null)
		spawnPosition.deallocate();
		spawnPosition = null;
		if (shoutVfx != null)
			shoutVfx._deallocateClass();
		shoutVfx = null;

		if (shoutWindow != null)
			shoutWindow.deallocate();
		shoutWindow = null;
		shoutBone = null;
		super._deallocateClass();
		isDeallocating12 = false;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void updateSubclass() {
	}

	@Override
	public void reset() {
		// Base reset first, then initializeBoss rebuilds position, animation, collider, effects
		// and timer from spawnPosition and the stored attributes.
		super.reset();
		initializeBoss(attributes);
	}

	@Override
	public void applyGravity() {
		// Only airborne frames accelerate downward, by 0.5 per frame.
		if (isOnGround == true)
			return;
		velocity.y += 0.5f;
		position.y += velocity.y;
	}

	// Snaps the boss onto the nearest ground intersection below it
	@Override
	public void checkGroundBelow() {
		// The probe point is the collider's bottom edge shifted by this frame's vertical velocity;
		// no collider there means the boss is airborne.
		TerrainPolygon collider = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + collision.getHeight() / 2 + velocity.y);

		if (collider == null) {
			isOnGround = false;
		} else {
			float[] data = collider.getYIntersectionsAt(position.x, position.y + collision.getHeight() / 2 + velocity.y);
			int minY = 0;
			// Picks the intersection nearest to position.y plus the animation height plus
			// velocity; starting from index 0, a later one replaces it only when strictly closer.
			for (int i = 1; i < data.length; i++) {

				if (Math.abs(this.position.y + animation.getHeight() + velocity.y - data[minY]) > Math.abs(this.position.y + animation.getHeight() + velocity.y - data[i])) {
					minY = i;
				}
			}

			groundY = data[minY];

			// Puts the collider's centre half its height above groundY, rounded up to a whole
			// unit: groundY 500 with height 200 gives 400.
			position.y = (float) Math.ceil(groundY - collision.getHeight() / 2);

			isOnGround = true;
		}
	}

}
