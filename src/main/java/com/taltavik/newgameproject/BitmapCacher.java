/*
 * Caches game art in static fields: texture atlases paired with the Spine skeleton data read
 * against them, plain bitmaps, frame arrays, skeleton resource bundles and fonts. Most loaders
 * treat a null primary field as "not loaded". They read the .atlas through loadAtlas, build a
 * SkeletonBinary or SkeletonJson on that atlas with a fixed scale, read the skeleton file, and
 * copy both references into one or more mirror fields that other classes read. disposeAssets
 * disposes what it holds and nulls the fields together with their mirrors, while clearReferences
 * only nulls them; either way the null guards let the next load call read fresh assets. Some
 * loaders choose art from LevelInfo.location, the saved skin or Game flags at first load, and a
 * few run inside the Bitmap package flags followed by Bitmap.resetStatics().
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

/**
 * Has no instance state: every field and method is static, so one copy of each asset is shared by
 * all readers, and a load or dispose made anywhere is seen everywhere at once.
 */
public class BitmapCacher {
	
	public static TextureAtlas spareAtlas2;
	public static TextureAtlas spareAtlas3;
	public static SkeletonData spareSkeleton2;
	/**
	 * Player mount skin atlas, written by both loadAdduSkin and loadSeaHorseSkin. Both test this
	 * one field, so whichever runs first fills it, and the other does nothing until disposeAssets,
	 * clearReferences or disposePlayerAssets nulls it.
	 */
	public static TextureAtlas skinAtlas;
	public static SkeletonData skinSkeleton;
	public static TextureAtlas carrotAtlas;
	public static SkeletonData carrotSkeleton;
	/**
	 * Rider skin read by loadBullianSkin from the player folders; kept apart from bullianAtlas,
	 * which loadBullian reads from the enemies folder.
	 */
	public static TextureAtlas bullianSkinAtlas;
	public static SkeletonData bullianSkinSkeleton;
	public static TextureAtlas porcupineAtlas;
	public static SkeletonData porcupineSkeleton;
	public static Bitmap porcupineSpikeImage;
	public static Bitmap turretPeaImage;
	public static TextureAtlas flowerTurretAtlas;
	public static SkeletonData flowerTurretSkeleton;
	public static TextureAtlas inGameShopAtlas;
	public static SkeletonData inGameShopSkeleton;
	/**
	 * Impact frames set by loadImpactEffect. stoneBreakFrames and throwableBombFrames hold the
	 * same array object, so any code that replaces or nulls this field must do the same to both,
	 * or they keep the old frames.
	 */
	public static Bitmap[] impactEffectFrames;
	public static TextureAtlas snailAtlas;
	public static SkeletonData snailSkeleton;
	public static TextureAtlas stickyAtlas;
	public static SkeletonData stickySkeleton;
	public static TextureAtlas tyreAtlas;
	public static SkeletonData tyreSkeleton;
	public static TextureAtlas watchDialAtlas;
	public static SkeletonData watchDialSkeleton;
	public static TextureAtlas watchBodyAtlas;
	public static SkeletonData watchBodySkeleton;
	public static TextureAtlas sharkAtlas;
	public static SkeletonData sharkSkeleton;
	public static TextureAtlas penguinAtlas;
	public static SkeletonData penguinSkeleton;
	public static TextureAtlas elephantAtlas;
	public static SkeletonData elephantSkeleton;
	public static TextureAtlas destroyerAtlas;
	public static SkeletonData destroyerSkeleton;
	public static TextureAtlas bulfyAtlas;
	public static SkeletonData bulfySkeleton;
	public static TextureAtlas crabotineAtlas;
	public static SkeletonData crabotineSkeleton;
	public static TextureAtlas gritAtlas;
	public static SkeletonData gritSkeleton;
	public static TextureAtlas romiAtlas;
	public static SkeletonData romiSkeleton;
	public static TextureAtlas hoaxAtlas;
	public static SkeletonData hoaxSkeleton;
	public static TextureAtlas ladybugAtlas;
	public static SkeletonData ladybugSkeleton;
	public static TextureAtlas tortoKingAtlas;
	public static SkeletonData tortoKingSkeleton;
	public static TextureAtlas vulDemonAtlas;
	public static SkeletonData vulDemonSkeleton;
	public static TextureAtlas jhumruAtlas;
	public static SkeletonData jhumruSkeleton;
	public static TextureAtlas chikraAtlas;
	public static SkeletonData chikraSkeleton;
	public static TextureAtlas fijiAtlas;
	public static SkeletonData fijiSkeleton;
	public static TextureAtlas genieAtlas;
	public static SkeletonData genieSkeleton;
	/**
	 * Built by loadCommonGameAssets through Bitmap.splitIntoFrames on the static platform image,
	 * called with the arguments 0, 0, 1, 1.
	 */
	public static Bitmap[] collapsingPlatformFrames;
	public static TextureAtlas boulderAtlas;
	public static SkeletonData boulderSkeleton;
	/**
	 * Bombs atlas that loadBombs also publishes under six projectile names; loadFallingSpikes can
	 * later repoint the heavyBomb pair at the falling spikes art instead.
	 */
	public static TextureAtlas bombsAtlas;
	public static SkeletonData bombsSkeleton;
	public static TextureAtlas starsAtlas;
	/**
	 * Read from a JSON export through SkeletonJson, not through the binary reader most loaders
	 * here use; mirrored as starsSkeletonData.
	 */
	public static SkeletonData starsAnimationData;
	public static TextureAtlas apeAtlas;
	public static SkeletonData apeSkeleton;
	public static TextureAtlas bullianAtlas;
	public static SkeletonData bullianSkeleton;
	public static TextureAtlas piracleAtlas;
	public static SkeletonData piracleSkeleton;
	public static TextureAtlas rhinoBeetleAtlas;
	public static SkeletonData rhinoBeetleSkeleton;
	public static TextureAtlas rockyAtlas;
	public static SkeletonData rockySkeleton;
	public static TextureAtlas shockwaveAtlas;
	public static SkeletonData shockwaveSkeleton;
	public static TextureAtlas websterAtlas;
	public static SkeletonData websterSkeleton;
	public static TextureAtlas anteaterAtlas;
	public static SkeletonData anteaterSkeleton;
	public static TextureAtlas pufferfishAtlas;
	public static SkeletonData pufferfishSkeleton;
	public static TextureAtlas centipeeAtlas;
	public static SkeletonData centipeeSkeleton;
	public static TextureAtlas nagobaAtlas;
	public static SkeletonData nagobaSkeleton;
	public static TextureAtlas bouncyAtlas;
	public static SkeletonData bouncySkeleton;
	public static TextureAtlas jellyAtlas;
	public static SkeletonData jellySkeleton;
	public static TextureAtlas eelAtlas;
	public static SkeletonData eelSkeleton;
	public static TextureAtlas fishyAtlas;
	public static SkeletonData fishySkeleton;
	public static TextureAtlas octusAtlas;
	public static SkeletonData octusSkeleton;
	public static TextureAtlas anglerFishAtlas;
	public static SkeletonData anglerFishSkeleton;
	public static TextureAtlas checkpointAtlas;
	public static SkeletonData checkpointSkeleton;
	public static TextureAtlas boomerangAtlas;
	public static SkeletonData boomerangSkeleton;
	public static TextureAtlas swingAtlas;
	public static SkeletonData swingSkeleton;
	public static TextureAtlas lavaRisingAtlas;
	public static SkeletonData lavaRisingSkeleton;
	/**
	 * Lower rising lava. It and lavaStaticAtlas both write the lavaAtlas mirror, so lavaAtlas
	 * holds whichever of the two loaded last.
	 */
	public static TextureAtlas lavaRisingLowerAtlas;
	public static SkeletonData lavaRisingLowerSkeleton;
	public static TextureAtlas lavaStaticAtlas;
	public static SkeletonData lavaStaticSkeleton;
	public static TextureAtlas lavaMountainAtlas;
	public static SkeletonData lavaMountainSkeleton;
	public static TextureAtlas spareAtlas4;
	public static SkeletonData spareSkeleton3;
	public static TextureAtlas lavaBubblesAtlas;
	public static SkeletonData lavaBubblesSkeleton;
	public static TextureAtlas lavaSplashAtlas;
	public static SkeletonData lavaSplashSkeleton;
	public static TextureAtlas spareAtlas1;
	public static SkeletonData spareSkeleton1;
	public static TextureAtlas thornAtlas;
	public static SkeletonData thornSkeleton;
	/**
	 * Cannon atlas picked by location at first load; the skeleton read against it comes from one
	 * shared .skel whichever atlas is chosen.
	 */
	public static TextureAtlas cannonAtlas;
	public static SkeletonData cannonSkeleton;
	public static TextureAtlas sunsetAtlas;
	public static SkeletonData sunsetSkeleton;
	public static Bitmap spareImage1;
	public static Bitmap spareImage2;
	public static TextureAtlas coconutTreeAtlas;
	public static SkeletonData coconutTreeSkeleton;
	public static TextureAtlas leaf01Atlas;
	public static SkeletonData leaf01Skeleton;
	public static TextureAtlas leaf02Atlas;
	public static SkeletonData leaf02Skeleton;
	public static TextureAtlas leaf03Atlas;
	public static SkeletonData leaf03Skeleton;
	public static TextureAtlas leaf04Atlas;
	public static SkeletonData leaf04Skeleton;
	public static TextureAtlas bushAtlas;
	public static SkeletonData bushSkeleton;
	public static TextureAtlas ratAtlas;
	public static SkeletonData ratSkeleton;
	public static TextureAtlas plant1Atlas;
	public static SkeletonData plant1Skeleton;
	public static TextureAtlas plant2Atlas;
	public static SkeletonData plant2Skeleton;
	public static TextureAtlas plant3Atlas;
	public static SkeletonData plant3Skeleton;
	public static TextureAtlas plant4Atlas;
	public static SkeletonData plant4Skeleton;
	public static TextureAtlas plant5Atlas;
	public static SkeletonData plant5Skeleton;
	public static TextureAtlas plant6Atlas;
	public static SkeletonData plant6Skeleton;
	public static TextureAtlas plant7Atlas;
	public static SkeletonData plant7Skeleton;
	public static TextureAtlas plant8Atlas;
	public static SkeletonData plant8Skeleton;
	public static TextureAtlas plant9Atlas;
	public static SkeletonData plant9Skeleton;
	public static TextureAtlas plant10Atlas;
	public static SkeletonData plant10Skeleton;
	public static TextureAtlas fishAtlas;
	public static SkeletonData fishSkeleton;
	public static TextureAtlas plant11Atlas;
	public static SkeletonData plant11Skeleton;
	public static TextureAtlas plant12Atlas;
	public static SkeletonData plant12Skeleton;
	public static TextureAtlas plant13Atlas;
	public static SkeletonData plant13Skeleton;
	public static TextureAtlas plant14Atlas;
	public static SkeletonData plant14Skeleton;
	public static TextureAtlas jungleObjectsAtlas;
	public static SkeletonData jungleObjectsSkeleton;
	public static TextureAtlas desertGrassAtlas;
	public static SkeletonData desertGrassSkeleton;
	public static TextureAtlas monsterFaceAtlas;
	public static SkeletonData monsterFaceSkeleton;
	public static TextureAtlas grassMonsterAtlas;
	public static SkeletonData grassMonsterSkeleton;
	public static TextureAtlas snakeAtlas;
	public static SkeletonData snakeSkeleton;
	public static TextureAtlas cableCartAtlas;
	public static SkeletonData cableCartSkeleton;
	public static TextureAtlas castlePlatformAtlas;
	public static SkeletonData castlePlatformSkeleton;
	public static TextureAtlas flowerAtlas;
	public static SkeletonData flowerSkeleton;
	public static TextureAtlas cavePlatformAtlas;
	public static SkeletonData cavePlatformSkeleton;
	public static TextureAtlas desertPlatformAtlas;
	public static SkeletonData desertPlatformSkeleton;
	public static TextureAtlas floatingIceAtlas;
	public static SkeletonData floatingIceSkeleton;
	public static TextureAtlas junglePlatformAtlas;
	public static SkeletonData junglePlatformSkeleton;
	public static TextureAtlas inOutPlatformAtlas;
	public static SkeletonData inOutPlatformSkeleton;
	public static TextureAtlas platformCloudAtlas;
	public static SkeletonData platformCloudSkeleton;
	public static TextureAtlas spikeAtlas;
	public static SkeletonData spikeSkeleton;
	public static TextureAtlas fallingRockSkeletonAtlas;
	public static SkeletonData fallingRockSkeletonData;
	public static TextureAtlas smasherAtlas;
	public static SkeletonData smasherSkeleton;
	public static Bitmap smasherChainImage;
	public static TextureAtlas switchAtlas;
	public static SkeletonData switchSkeleton;
	public static TextureAtlas scaarAtlas;
	public static SkeletonData scaarSkeleton;
	public static TextureAtlas snowmanAtlas;
	public static SkeletonData snowmanSkeleton;
	/**
	 * Shared by loadUraka and loadDarkUraka. Neither has a null guard, so the boss art held is the
	 * one read by the most recent call to either.
	 */
	public static TextureAtlas urakaAtlas;
	public static SkeletonData urakaSkeleton;
	public static Bitmap urakaLeafImage;
	public static TextureAtlas wizardAtlas;
	public static SkeletonData wizardSkeleton;
	public static TextureAtlas tutorialPanelAtlas;
	public static SkeletonData tutorialPanelSkeleton;
	public static TextureAtlas dragonAtlas;
	public static SkeletonData dragonSkeleton;
	/**
	 * Reassigned on every loadPickUps call, since that method has no null guard; treasureAtlas
	 * mirrors it and the cannon arrow fields may too.
	 */
	public static TextureAtlas pickUpsAtlas;
	public static SkeletonData pickUpsSkeleton;
	public static Bitmap playButtonImage;
	public static TextureAtlas directionPointerAtlas;
	public static SkeletonData directionPointerSkeleton;
	public static TextureAtlas blueCloudsAtlas;
	public static SkeletonData blueCloudsSkeleton;
	public static TextureAtlas goldCloudsAtlas;
	public static SkeletonData goldCloudsSkeleton;
	public static TextureAtlas floatingTempleAtlas;
	public static SkeletonData floatingTempleSkeleton;
	public static TextureAtlas parrotAtlas;
	public static SkeletonData parrotSkeleton;
	public static TextureAtlas batAtlas;
	public static SkeletonData batSkeleton;
	public static Bitmap wallImage;
	public static TextureAtlas castleEyesAtlas;
	public static SkeletonData castleEyesSkeleton;
	public static TextureAtlas pickUpsAtlasAlias;
	public static SkeletonData pickUpsSkeletonAlias;
	public static TextureAtlas turretAtlas;
	public static SkeletonData turretSkeleton;
	public static TextureAtlas owlAtlas;
	public static SkeletonData owlSkeleton;
	public static TextureAtlas raftAtlas;
	public static SkeletonData raftSkeleton;
	public static TextureAtlas vfxAtlas;
	/**
	 * Fruit pickup frames, loaded by loadPickupVfx apart from the vfx skeleton; disposeAssets
	 * nulls this array in the same block as vfxAtlas.
	 */
	public static SpriteFrame[] pickupVfxFrames;
	public static SkeletonData vfxSkeleton;
	public static Bitmap fruitBubbleImage;
	public static Bitmap fallingRock1Image;
	public static Bitmap spikeBallImage;
	public static Bitmap fallingRock2Image;
	public static Bitmap websterWebImage;
	public static Bitmap fallingRock3Image;
	public static Bitmap fallingRock4Image;
	public static TextureAtlas fallingSpikesAtlas;
	public static SkeletonData fallingSpikesSkeleton;
	public static TextureAtlas watchAdAtlas;
	public static SkeletonData watchAdSkeleton;
	
	public static Bitmap shadowImage;
	public static Bitmap smallStoneHudImage;
	public static Bitmap smallBarImage;
	public static Bitmap smallFillImage;
	public static Bitmap smallBarOutlineImage;
	public static Bitmap bigStoneHudImage;
	public static Bitmap pauseHudImage;
	public static Bitmap backHudImage;
	public static Bitmap getHelpHudImage;
	public static Bitmap headIconImage;
	public static Bitmap headerBaseImage;
	public static Bitmap headerShineImage;
	public static Bitmap headerExtensionImage;
	public static Bitmap halfCircleHudImage;
	public static Bitmap playerDieHeadImage;
	/**
	 * HUD font, also published as hudCounterFont and smallFont. If the GameFont constructor throws
	 * in loadHud, all three keep the values they had before.
	 */
	public static GameFont hudFont;
	public static Bitmap bananaHudImage;
	public static Bitmap hudBoomerangImage;
	public static Bitmap snowflakesImage;
	public static Bitmap bubblesImage;
	public static Bitmap magnetHudImage;
	public static Bitmap doubleFruitsImage;

	/**
	 * Purchase HUD bitmaps, read by loadInGamePurchaseHud from the folder that Game.quickBuyVfx
	 * selects.
	 */
	public static Bitmap healthImage;
	public static Bitmap stoneHudImage;
	public static Bitmap snowBallHudImage;
	public static Bitmap boomerangHudImage;
	public static Bitmap activeTextImage;
	public static Bitmap subscriptionBackgroundImage;
	public static Bitmap oneUpImage;
	public static Bitmap spareImage3;
	public static Bitmap sharkDialogImage;
	public static Bitmap spikesImage;
	public static Bitmap fruitBananaImage;
	public static Bitmap fruitCherryImage;
	public static Bitmap fruitGrapesImage;
	public static Bitmap fruitMangoImage;
	public static Bitmap fruitPineappleImage;
	public static Bitmap fruitStrawberryImage;
	public static Bitmap fruitWatermelonImage;
	public static Bitmap multiFruitImage;

	public static Bitmap[] stoneFrames;
	public static Bitmap bigStoneImage;
	public static Bitmap spareImage4;
	public static Bitmap spareImage5;
	public static Bitmap snowBallImage;
	public static Bitmap heavyBoxImage;
	public static Bitmap fallingBoneImage;
	public static Bitmap stuckedBoneImage;

	/**
	 * Cloud sync dialog bundle. disposeAssets releases it through its own dispose, while for the
	 * level-cleared and dialog box bundles it disposes only the atlas.
	 */
	public static SkeletonResources cloudSyncDialog;
	public static TextureAtlas watchCollectTextAtlas;
	public static SkeletonData watchCollectTextSkeleton;

	/**
	 * Confetti frame arrays. loadConfetti fills each one only while it is null and copies it into
	 * the numbered confettiFrames mirrors.
	 */
	public static SpriteFrame[] confettiOrangeCircles;
	public static SpriteFrame[] confettiRedCircles;
    public static SpriteFrame[] confettiYellowCircles;

    public static SpriteFrame[] confettiBlueSquares;
    public static SpriteFrame[] confettiGreenSquares;
	public static SpriteFrame[] confettiPinkSquares;
	public static SpriteFrame[] confettiOrangeSquares;
	public static SpriteFrame[] confettiRedSquares;

	/**
	 * The group frames have no numbered mirror; confettiFrames9 follows confettiSparkle instead.
	 */
	public static SpriteFrame[] confettiGroup;
	public static SpriteFrame[] confettiSparkle;

	/**
	 * Level-cleared and dialog box bundles. loadLevelClearedSkeletons and loadDialogBox build each
	 * one while its field is null. clearReferences leaves them set.
	 */
	public static SkeletonResources dialogBoxSkeleton;
	public static SkeletonResources panelSkeletonDialog;
	public static SkeletonResources itemSkeletonDialog;
	public static SkeletonResources buttonSkeletonDialog;

	/**
	 * Booster bundles and fonts. They are rebuilt on each loadBoosterAnimation call, and their
	 * sizes come from BoosterManager.scale.
	 */
	public static SkeletonResources boosterAnimation;
	public static SkeletonResources boosterHandAnimation;
	public static GameFont boosterWhiteFont;
	public static GameFont boosterMsgFont;
	public static GameFont boosterTitleFont;

	/**
	 * The names the level objects, screens and HUD read the assets above under. Each one is set
	 * together with the field it mirrors, wherever that field is loaded or cleared.
	 */
	public static SkeletonData cableCartJson;
	public static SkeletonData lavaSplashSkeletonData;
	/**
	 * Written by both loadLavaStatic and loadLavaRisingLower, so it refers to the atlas of
	 * whichever loaded last; both clearing paths leave it null.
	 */
	public static TextureAtlas lavaAtlas;
	public static SkeletonData lavaSkeletonData;
	public static Bitmap urakaLeafBitmap;
	public static Bitmap bouncingSpikedBall;
	/**
	 * Written by loadCannon and by loadPickUpsAndAlias. The later of the two decides whether the
	 * arrow draws from the cannon art or from the pickups art.
	 */
	public static TextureAtlas cannonArrowAtlas;
	public static SkeletonData cannonSkeletonData;
	public static SkeletonData cannonArrowSkeletonData;
	public static TextureAtlas decorationLeaf01Atlas;
	public static SkeletonData decorationLeaf01SkeletonData;
	public static SkeletonData castleEyesSkeletonData;
	public static TextureAtlas decorationLeaf02Atlas;
	public static SkeletonData decorationLeaf02SkeletonData;
	public static TextureAtlas enemyVuldemonAtlas;
	public static SkeletonData enemyVuldemonSkeletonData;
	public static TextureAtlas decorationLeaf03Atlas;
	public static SkeletonData decorationLeaf03SkeletonData;
	public static SkeletonData watchAdSkeletonData;
	public static TextureAtlas decorationLeaf04Atlas;
	public static SkeletonData decorationLeaf04SkeletonData;
	public static SkeletonData plant10SkeletonData;
	public static SkeletonData plant11SkeletonData;
	public static SkeletonData monsterFaceSkeletonData;
	public static SkeletonData plant12SkeletonData;
	public static SkeletonData nagobaSkeletonData;
	public static SkeletonData plant13SkeletonData;
	public static SkeletonData chikraSkeletonData;
	public static SkeletonData octusSkeletonData;
	public static SkeletonData plant14SkeletonData;
	public static TextureAtlas cloudAtlas;
	public static SkeletonData cloudJson;
	public static SkeletonData plant1SkeletonData;
	public static SkeletonData coconutTreeSkeletonData;
	public static SkeletonResources levelClearPanelResources;
	public static SkeletonResources watchAdButtonResources;
	public static SkeletonResources rewardItemResources;
	public static SkeletonData plant2SkeletonData;
	public static SkeletonData parrotSkeletonData;
	public static SkeletonData plant3SkeletonData;
	public static SkeletonData crabotineSkeletonData;
	public static TextureAtlas enemyPenguinAtlas;
	public static SkeletonData enemyPenguinSkeletonData;
	public static SkeletonData plant4SkeletonData;
	/**
	 * Mirrors of the pickups atlas and skeleton, rewritten each time loadPickUps runs.
	 */
	public static TextureAtlas treasureAtlas;
	public static SkeletonData treasureSkeletonData;
	public static SkeletonData plant5SkeletonData;
	public static TextureAtlas decorationFishesAtlas;
	public static SkeletonData decorationFishesSkeletonData;
	public static SkeletonData plant6SkeletonData;
	public static TextureAtlas grassAtlas;
	public static SkeletonData grassSkeletonData;
	public static TextureAtlas enemyPiracleAtlas;
	public static SkeletonData enemyPiracleSkeletonData;
	public static SkeletonData plant7SkeletonData;
	public static SkeletonData plant8SkeletonData;
	public static SkeletonData destroyerSkeletonData;
	public static SkeletonData plant9SkeletonData;
	/**
	 * Mirror of skinAtlas, so it holds the Addu skin or the sea horse skin, whichever filled that
	 * field.
	 */
	public static TextureAtlas playerAtlas;
	public static SkeletonData playerSkeleton;
	public static TextureAtlas enemyWebsterAtlas;
	public static SkeletonData enemyWebsterSkeletonData;
	public static Bitmap websterWebBitmap;
	public static SkeletonData directionPointerJson;
	public static TextureAtlas energyBallChasingAtlas;
	public static TextureAtlas bossWizardAtlas;
	public static SkeletonData energyBallChasingSkeletonData;
	public static SkeletonData bossWizardSkeletonData;
	public static TextureAtlas enemyPufferFishAtlas;
	public static SkeletonData enemyPufferFishSkeletonData;
	public static TextureAtlas enemyLadybugAtlas;
	public static SkeletonData enemyLadybugSkeletonData;
	public static SkeletonData eelSkeletonData;
	public static TextureAtlas enemyPorcupineAtlas;
	public static SkeletonData enemyPorcupineSkeletonData;
	/**
	 * Mirror of elephantSkeleton under a shorter name; set and cleared in the same statements as
	 * the elephant fields.
	 */
	public static SkeletonData elephantData;
	public static SkeletonData ratSkeletonData;
	public static Bitmap fallingBlock1;
	public static Bitmap fallingBlock2;
	public static Bitmap fallingBlock3;
	public static Bitmap fallingBlock4;
	public static Bitmap bubbleBitmap;
	public static Bitmap particleImage;
	public static Bitmap snowFlake;
	public static TextureAtlas watchAtlas;
	public static SkeletonData watchSkeletonData;
	public static SkeletonData rhinoBeetleSkeletonData;
	public static TextureAtlas enemyTurretFlowerAtlas;
	public static SkeletonData enemyTurretFlowerSkeletonData;
	public static TextureAtlas shopAtlas;
	public static SkeletonData shopJson;
	/**
	 * Both of these mirror impactEffectFrames, so they are one array object with it.
	 */
	public static Bitmap[] stoneBreakFrames;
	public static Bitmap[] throwableBombFrames;
	public static TextureAtlas EnemySnailAtlas;
	public static SkeletonData EnemySnailSkeletonData;
	public static TextureAtlas chasingEnemyAtlas;
	public static TextureAtlas EnemySharkAtlas;
	public static SkeletonData chasingEnemySkeletonData;
	public static SkeletonData EnemySharkSkeletonData;
	public static TextureAtlas enemyGritAtlas;
	public static SkeletonData enemyGritSkeletonData;
	public static SkeletonData romiJson;
	public static TextureAtlas enemyHoaxAtlas;
	public static SkeletonData enemyHoaxSkeletonData;
	public static SkeletonData tortoKingJson;
	public static TextureAtlas enemyJhumruAtlas;
	public static SkeletonData enemyJhumruSkeletonData;
	public static SkeletonData fijiData;
	public static TextureAtlas eRollingSpikeBallAtlas;
	public static TextureAtlas bombAtlas;
	public static TextureAtlas dragonBombAtlas;
	public static TextureAtlas enemyProjectileAtlas;
	public static SkeletonData eRollingSpikeBallSkeletonData;
	public static SkeletonData bombSkeletonData;
	public static SkeletonData dragonBombSkeletonData;
	public static SkeletonData enemyProjectileJson;
	public static SkeletonData starsSkeletonData;
	public static SkeletonData apeSkeletonData;
	public static SkeletonData rockySkeletonData;
	public static TextureAtlas eEnemyShockwaveAtlas;
	public static SkeletonData eEnemyShockwaveData;
	public static SkeletonData anteaterSkeletonData;
	public static TextureAtlas enemyJellyAtlas;
	public static SkeletonData enemyJellySkeletonData;
	public static SkeletonData fishyData;
	public static SkeletonData anglerFishSkeletonData;
	public static SkeletonData boomerangSkeletonData;
	/**
	 * lavaRisingJson and lavaRiseJson both mirror lavaRisingSkeleton, while lavaJson mirrors the
	 * lower rising lava read from skeleton2.
	 */
	public static TextureAtlas lavaRiseAtlas;
	public static SkeletonData lavaRisingJson;
	public static SkeletonData lavaRiseJson;
	public static SkeletonData lavaJson;
	public static TextureAtlas decorationLavaMountainAtlas;
	public static SkeletonData decorationLavaMountainSkeletonData;
	public static TextureAtlas bubbleAtlas;
	public static SkeletonData bubbleJson;
	public static SkeletonData thornSkeletonData;
	public static TextureAtlas decorationsAtlas;
	public static SkeletonData decorationsSkeleton;
	public static SkeletonData bushSkeletonData;
	public static TextureAtlas treesAtlas;
	public static SkeletonData treesSkeletonData;
	public static SkeletonData grassMonsterData;
	public static SkeletonData snakeJson;
	public static SkeletonData spikeSkeletonData;
	public static TextureAtlas fallingObjectAtlas;
	public static SkeletonData fallingObjectSkeletonData;
	public static SkeletonData smasherSkeletonData;
	public static Bitmap smasherChain;
	public static TextureAtlas bossScaarAtlas;
	public static SkeletonData bossScaarSkeletonData;
	public static TextureAtlas snowManAtlas;
	public static SkeletonData snowManJson;
	public static SkeletonData tutorialPanelSkeletonData;
	public static TextureAtlas clouds1Atlas;
	public static SkeletonData clouds1SkeletonData;
	public static TextureAtlas clouds2Atlas;
	public static SkeletonData clouds2SkeletonData;
	public static TextureAtlas skyTempleAtlas;
	public static SkeletonData skyTempleSkeleton;
	public static TextureAtlas birdsAtlas;
	public static SkeletonData birdsJson;
	public static SkeletonData turretJson;
	public static SkeletonData vfxSkeletonData;
	public static Bitmap fruitBitmap0;
	public static Bitmap fruitBitmap1;
	public static Bitmap fruitBitmap2;
	public static Bitmap fruitBitmap3;
	public static Bitmap fruitBitmap4;
	public static Bitmap fruitBitmap5;
	public static Bitmap fruitBitmap6;
	public static Bitmap multiFruitBitmap;
	public static Bitmap shadowBitmap;
	public static Bitmap altStoneBitmap;
	/**
	 * iceBall and iceBallBitmap both mirror snowBallImage from loadThrowables.
	 */
	public static Bitmap iceBall;
	public static Bitmap iceBallBitmap;
	public static Bitmap fallingObjectFrame1;
	public static Bitmap fallingObjectFrame2;
	/**
	 * Weapon, bar and header mirrors of the HUD bitmaps. Several names point at one bitmap: for
	 * example, progressBarBackground, fillBarBase and meterBackground are all smallBarImage.
	 */
	public static Bitmap weaponIconType0;
	public static Bitmap weaponTypeZeroIcon;
	public static Bitmap progressBarBackground;
	public static Bitmap fillBarBase;
	public static Bitmap meterBackground;
	public static Bitmap progressBarFill;
	public static Bitmap fillBarFill;
	public static Bitmap meterFill;
	public static Bitmap progressBarFrame;
	public static Bitmap fillBarFrame;
	public static Bitmap meterBorder;
	public static Bitmap weaponIconType1;
	public static Bitmap menuButtonBitmap;
	public static Bitmap hudOverlay;
	public static Bitmap hudBaseFrame;
	public static Bitmap hudTopFrame;
	public static Bitmap hudBottomFrame;
	public static Bitmap hudHealthArc;
	public static GameFont hudCounterFont;
	public static GameFont smallFont;
	public static Bitmap hudIconBitmap;
	public static Bitmap weaponIconType2;
	public static Bitmap weaponTypeTwoIcon;
	public static Bitmap fruitHighlightBitmap;
	public static Bitmap magnetIcon;
	public static Bitmap doubleFruitsBitmap;
	public static Bitmap healthIconBitmap;
	public static Bitmap secondButtonBitmapDefault;
	public static Bitmap secondIconBitmap;
	public static Bitmap weaponIconDefault;
	public static Bitmap weaponIconType3;
	public static Bitmap weaponTypeThreeIcon;
	public static Bitmap secondButtonBitmapType3;
	public static Bitmap weaponIconTypeThree;
	public static Bitmap secondButtonBitmapType2;
	public static Bitmap weaponIconTypeTwo;
	public static Bitmap lifeIconBitmap;
	public static Bitmap spikeBitmap;
	public static SkeletonResources boosterSkeletonResources;
	public static SkeletonResources handSkeletonResources;
	public static GameFont priceFont;
	public static GameFont descriptionFont;
	public static GameFont titleFont;
	public static Bitmap subscriptionBackground;

	/**
	 * Mirrors of the bombs skeleton. The heavyBomb pair also follows the bombs art until
	 * loadFallingSpikes repoints it.
	 */
	public static TextureAtlas fruitsAndBombsAtlas;
	public static SkeletonData fruitsAndBombsSkeletonData;
	public static TextureAtlas heavyBombAtlas;
	public static SkeletonData heavyBombSkeletonData;
	/**
	 * confettiFrames1 to 8 mirror the circle and square arrays in the order they are declared, and
	 * confettiFrames9 mirrors confettiSparkle.
	 */
	public static SpriteFrame[] confettiFrames1;
	public static SpriteFrame[] confettiFrames2;
	public static SpriteFrame[] confettiFrames3;
	public static SpriteFrame[] confettiFrames4;
	public static SpriteFrame[] confettiFrames5;
	public static SpriteFrame[] confettiFrames6;
	public static SpriteFrame[] confettiFrames7;
	public static SpriteFrame[] confettiFrames8;
	public static SpriteFrame[] confettiFrames9;
	/**
	 * Glow read from JSON by loadPurchaseCharacter. Neither disposeAssets nor clearReferences
	 * clears it, so after the first load the guard keeps it.
	 */
	public static TextureAtlas glowAtlas;
	public static SkeletonData glowSkeletonJson;
	/**
	 * Character bundle built once by loadPurchaseCharacter under its own guard, independent of the
	 * glow.
	 */
	public static SkeletonResources purchaseCharacterData;
	public static TextureAtlas celebrationAtlas;
	public static SkeletonData celebrationSkeletonData;
	/**
	 * Shared enemy skeleton, read once by loadGameplayBitmaps from JSON at scale 0.1. Neither
	 * dispose path resets it, so later loadGameplayBitmaps calls reuse it.
	 */
	public static TextureAtlas enemyAtlas;
	public static SkeletonData enemyJson;
	/**
	 * Rising sand, loaded by loadSandRising; outside both dispose paths, so it loads once.
	 */
	public static TextureAtlas sandAtlas;
	public static SkeletonData sandJson;
	/**
	 * Sword fish for the shark boss, loaded by loadBossSharkExtras under a guard on this atlas.
	 */
	public static TextureAtlas swordFishAtlas;
	public static SkeletonData swordFishJson;
	/**
	 * Game-over title, read at 0.5 by loadGameplayBitmaps under its own guard.
	 */
	public static TextureAtlas gameOverTitleAtlas;
	public static SkeletonData gameOverTitleData;
	public static Bitmap gameOverButtonBitmap;
	public static Bitmap helpButtonBitmap;
	/**
	 * Set together with spikeBreakFrames inside loadSpikeAssets, under a guard on this field, so
	 * the break frames load only with it.
	 */
	public static Bitmap breakableSpikeBitmap;
	public static Bitmap[] spikeBreakFrames;
	/**
	 * hudBackground stands as the guard for the whole group of pause, HUD and game-over bitmaps in
	 * loadGameplayBitmaps; the others are set only while it is null.
	 */
	public static Bitmap hudBackground;
	public static Bitmap hudContainerBitmap;
	public static Bitmap hudSeparatorBitmap;
	public static Bitmap adIcon;
	public static Bitmap watchAdIcon;
	public static Bitmap refillButtonIcon;
	public static Bitmap refillIcon;
	/**
	 * Set once by loadSubscriptionText under its own null guard.
	 */
	public static Bitmap planIconBitmap;
	public static Bitmap rotateAnimBitmap;
	public static Bitmap snowflakeBitmap;
	/**
	 * Recreated on each loadGameplayBitmaps call. The other four fonts are created only while
	 * tutorialTextFont is null.
	 */
	public static GameFont gameFont;
	public static GameFont buttonFont;
	public static GameFont messageFont;
	public static GameFont statsFont;
	public static GameFont tutorialTextFont;
	/**
	 * Menu and store views drop these references when they close.
	 */
	public static TextureAtlas cachedAtlas;
	public static SkeletonData cachedSkeletonData;
	public static Bitmap cachedTextureY;
	public static Bitmap cachedTextureZ;
	
	/**
	 * Creates a new Bitmap for the HUD head of the given skin on each call. CLASSIC and any skin
	 * without a case get the classic head, and a null skin throws NullPointerException at the
	 * switch. loadHud passes the saved skin from LevelInfo.getSkin().
	 */
	public static Bitmap headIconFor(Player.Skin skin) {
		switch (skin) {
			case MUMMY: return new Bitmap("Images/GUI/HUD/mummyHeadMain.png");
			case YELLOW: return new Bitmap("Images/GUI/HUD/yellowHeadMain.png");
			case WARRIOR: return new Bitmap("Images/GUI/HUD/warriorHeadMain.png");
			case SANTA: return new Bitmap("Images/GUI/HUD/santa-face.png");
			case FACEBOOK: return new Bitmap("Images/GUI/HUD/fb_face.png");
			case ZOMBIE: return new Bitmap("Images/GUI/HUD/zombi_face.png");
			case PIRATE: return new Bitmap("Images/GUI/HUD/pirat_face.png");
			case PRINCESS: return new Bitmap("Images/GUI/HUD/princess_face.png");
			case GIRL_WARRIOR: return new Bitmap("Images/GUI/HUD/girl_warrior_face.png");

			case CLASSIC:
			default: return new Bitmap("Images/GUI/HUD/classicHeadMain.png");
			
		}
	}

	/**
	 * Returns a folder plus base name without an extension; loadBullianSkin appends ".atlas" and
	 * reads the skeleton from a shared file. The two girl skins sit under a girl subfolder, and
	 * unlisted skins fall to classic.
	 */
	public static String bullianPath(Player.Skin skin) {
		switch (skin) {
			case MUMMY: return "Images/GameObjects/Player/Bullian/mummy/skeleton";
			case YELLOW: return "Images/GameObjects/Player/Bullian/yellow/skeleton";
			case WARRIOR: return "Images/GameObjects/Player/Bullian/warrior/skeleton";
			case SANTA: return "Images/GameObjects/Player/Bullian/santa/skeleton";
			case FACEBOOK: return "Images/GameObjects/Player/Bullian/facebook/skeleton";
			case ZOMBIE: return "Images/GameObjects/Player/Bullian/zombi/skeleton";
			case PIRATE: return "Images/GameObjects/Player/Bullian/pirate/skeleton";
			case PRINCESS: return "Images/GameObjects/Player/Bullian/girl/princess/skeleton";
			case GIRL_WARRIOR: return "Images/GameObjects/Player/Bullian/girl/warrior/skeleton";
			
			case CLASSIC:
			default:
				return "Images/GameObjects/Player/Bullian/classic/skeleton";
		}
	}
	
	/**
	 * Like bullianPath, but for Addu. The princess and girl warrior skins sit in the separate
	 * girlSkins folder. A skin with no case leaves the switch and gets the classic path from the
	 * return after it. loadAdduSkin appends both .atlas and .skel, so each folder must hold a
	 * matching pair.
	 */
	public static String adduPath(Player.Skin skin) {
		switch (skin) {
			case MUMMY: return "Images/GameObjects/Player/Addu/mummy/skeleton";
			case YELLOW: return "Images/GameObjects/Player/Addu/yellow/skeleton";
			case WARRIOR: return "Images/GameObjects/Player/Addu/warrior/skeleton";
			case SANTA: return "Images/GameObjects/Player/Addu/santa/skeleton";
			case FACEBOOK: return "Images/GameObjects/Player/Addu/facebook/skeleton";
			case ZOMBIE: return "Images/GameObjects/Player/Addu/zombi/skeleton";
			case PIRATE: return "Images/GameObjects/Player/Addu/pirate/skeleton";
			case PRINCESS: return "Images/GameObjects/Player/girlSkins/princess/skeleton";
			case GIRL_WARRIOR: return "Images/GameObjects/Player/girlSkins/girlWarrior/skeleton";

			case CLASSIC:
				return "Images/GameObjects/Player/Addu/classic/skeleton";
				
		}
		return "Images/GameObjects/Player/Addu/classic/skeleton";
	}

	/**
	 * loadSeaHorseSkin appends only ".atlas" to this path and reads the skeleton from one of two
	 * shared files. As in adduPath, a skin with no case gets the classic folder from the return
	 * after the switch.
	 */
	public static String seaHorsePath(Player.Skin skin) {
		switch (skin) {
			case MUMMY: return "Images/GameObjects/Player/seaHorse/mummy/skeleton";
			case YELLOW: return "Images/GameObjects/Player/seaHorse/yellow/skeleton";
			case WARRIOR: return "Images/GameObjects/Player/seaHorse/warrior/skeleton";
			case SANTA: return "Images/GameObjects/Player/seaHorse/santa/skeleton";
			case FACEBOOK: return "Images/GameObjects/Player/seaHorse/facebook/skeleton";
			case ZOMBIE: return "Images/GameObjects/Player/seaHorse/zombi/skeleton";
			case PIRATE: return "Images/GameObjects/Player/seaHorse/pirate/skeleton";
			case PRINCESS: return "Images/GameObjects/Player/seaHorse/girl/princess/skeleton";
			case GIRL_WARRIOR: return "Images/GameObjects/Player/seaHorse/girl/warrior/skeleton";
			
			case CLASSIC:
				return "Images/GameObjects/Player/seaHorse/classic/skeleton";
				
		}
		return "Images/GameObjects/Player/seaHorse/classic/skeleton";
	}

	/**
	 * Every loader here goes through this, so atlas loading happens in Bitmap under whatever
	 * package state is set at the time of the call.
	 */
	public static TextureAtlas loadAtlas(String file) {
		return Bitmap.loadAtlas(file);
	}

	/**
	 * Loads six enemy kinds in turn. Each callee is guarded by its own atlas field, so once they
	 * are loaded a repeat call costs only the null checks. The ladybug and grit paths follow
	 * Game.playEnemyDieAnim at their first load.
	 */
	public static void loadCommonEnemies() {
		loadLadybug();
		loadRhinoBeetle();
		loadSnail();
		loadTortoKing();
		loadShockwave();
		loadGrit();
	}
	
	/**
	 * Reads the cable cart once at scale 0.6 and mirrors it as cableCartJson. The atlas is loaded
	 * first because SkeletonBinary resolves attachments against its regions while reading.
	 * setScale must come before readSkeletonData because the scale is applied as the data is read.
	 */
	public static void loadCableCart() {
		if (cableCartAtlas == null) {
			cableCartAtlas = loadAtlas("Images/GameObjects/Platforms/CableCart/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(cableCartAtlas);
			binary.setScale(0.6f);
			cableCartSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/CableCart/skeleton" + ".skel"));
			cableCartJson = cableCartSkeleton;
		}
	}
	
	/**
	 * Splash at scale 0.17. loadSnake calls this too; the guard on lavaSplashAtlas keeps a splash
	 * that is already loaded from being read again.
	 */
	public static void loadLavaSplash() {
		if (lavaSplashAtlas == null) {
			lavaSplashAtlas = loadAtlas("Images/GameObjects/Lava/LavaSplash/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(lavaSplashAtlas);
			binary.setScale(0.17f);
			lavaSplashSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Lava/LavaSplash/skeleton" + ".skel"));
			lavaSplashSkeletonData = lavaSplashSkeleton;
		}
	}

	/**
	 * Tyre spring at scale 0.22. No mirror field is written, so readers use tyreAtlas and
	 * tyreSkeleton directly.
	 */
	public static void loadTyre() {
		if (tyreAtlas == null) {
			tyreAtlas = loadAtlas("Images/GameObjects/spring/tyre/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(tyreAtlas);
			binary.setScale(0.22f);
			tyreSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/spring/tyre/skeleton" + ".skel"));
		}
	}

	/**
	 * The cannon arrow (DecorationCannonArrow) draws from the pickups skeleton: its fields end up
	 * referring to the same atlas and skeleton objects as pickUpsAtlas and pickUpsSkeleton, not to
	 * copies. loadPickUps is unguarded, so every call reloads the pickups first.
	 */
	public static void loadPickUpsAndAlias() {
		// Runs before the alias lines, so they copy the freshly read pickups rather than a
		// reference from an earlier call or a null.
		loadPickUps();
		// These overwrite the arrow aliases loadCannon set. Because loadCannon is guarded, it will
		// not set them back until cannonAtlas is nulled.
		cannonArrowAtlas = pickUpsAtlas;
		cannonArrowSkeletonData = pickUpsSkeleton;
	}
	
	/**
	 * Static lava at scale 1.0, its authored size. lavaAtlas is written here and by
	 * loadLavaRisingLower, so with both loaded it refers to the later one.
	 */
	public static void loadLavaStatic() {
		if (lavaStaticAtlas == null) {
			lavaStaticAtlas = loadAtlas("Images/GameObjects/Lava/LavaStatic/skeleton" + ".atlas");
			lavaAtlas = lavaStaticAtlas;
			SkeletonBinary binary = new SkeletonBinary(lavaStaticAtlas);
			binary.setScale(1.0f);
			lavaStaticSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Lava/LavaStatic/skeleton" + ".skel"));
			lavaSkeletonData = lavaStaticSkeleton;
		}
	}
	
	/**
	 * Has no guard, so every call reads the atlas, the skeleton and both bitmaps again, replacing
	 * what this method or loadDarkUraka left. Scale 0.3. The spike ball image comes from the
	 * DarkUraka folder for both bosses.
	 */
	public static void loadUraka() {
		urakaAtlas = loadAtlas("Images/GameObjects/Boss/Uraka/skeleton" + ".atlas");
		SkeletonBinary binary = new SkeletonBinary(urakaAtlas);
		binary.setScale(0.3f);
		urakaSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Uraka/skeleton" + ".skel"));
		urakaLeafImage = new Bitmap("Images/GameObjects/Boss/Uraka/Leaf/leaf.png");
		urakaLeafBitmap = urakaLeafImage;
		spikeBallImage = new Bitmap("Images/GameObjects/Boss/DarkUraka/spikeBall.png");
		bouncingSpikedBall = spikeBallImage;
	}
	
	/**
	 * Picks cannon art by LevelInfo.location on first load only. After that, a change of
	 * location keeps the first art until cannonAtlas is nulled.
	 */
	public static void loadCannon() {
		if (cannonAtlas == null) {
			// Plain art is the fallback for any location the switch below does not name.
			String path = "Images/GameObjects/cannon/plain/skeleton";
		   
		    // JUNGLE and SKY share the jungle art, and DESERT and CAVE share the cave art. For
		    // example, a DESERT level reads Images/GameObjects/cannon/cave/skeleton.atlas.
		    switch (LevelInfo.location) {
			case JUNGLE:
				path = "Images/GameObjects/cannon/jungle/skeleton";
				break;
			case ICE:
				path = "Images/GameObjects/cannon/ice/skeleton";
				break;
			case DESERT:
				path = "Images/GameObjects/cannon/cave/skeleton";
				break;
			case SKY:
				path = "Images/GameObjects/cannon/jungle/skeleton";
				break;

			case CAVE:
				path = "Images/GameObjects/cannon/cave/skeleton";
				break;
				case CASTLE:
					path = "Images/GameObjects/cannon/castle/skeleton";
					break;
			default:
				break;
			}
		    
			// Only the atlas varies by location. The skeleton comes from one .skel, so each
			// location's atlas must carry regions under the names its attachments use.
			cannonAtlas = loadAtlas(path + ".atlas");
			// The arrow aliases take the cannon art here; loadPickUpsAndAlias can repoint them
			// later.
			cannonArrowAtlas = cannonAtlas;
			SkeletonBinary binary = new SkeletonBinary(cannonAtlas);
			binary.setScale(0.16f);
			cannonSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/cannon/skeleton" + ".skel"));
			cannonSkeletonData = cannonSkeleton;
			cannonArrowSkeletonData = cannonSkeleton;
		}
	}
	
	/**
	 * Decoration leaf at scale 0.5, mirrored under decorationLeaf01 names; the other three leaves
	 * follow the same shape with their own folders.
	 */
	public static void loadLeaf01() {
		if (leaf01Atlas == null) {
			leaf01Atlas = loadAtlas("Images/GameObjects/DecorationObjects/leaf01/skeleton" + ".atlas");
			decorationLeaf01Atlas = leaf01Atlas;
			SkeletonBinary binary = new SkeletonBinary(leaf01Atlas);
			binary.setScale(0.5f);
			leaf01Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/leaf01/skeleton" + ".skel"));
			decorationLeaf01SkeletonData = leaf01Skeleton;
		}
	}
	
	/**
	 * Guarded entry to loadVfx, which rereads on every call; loadCommonGameAssets goes through
	 * here, so repeated level starts keep the vfx already held.
	 */
	public static void loadVfxIfNeeded() {
		if (vfxAtlas == null) {
			loadVfx();
		}
	}
	
	/**
	 * Castle eyes decoration at scale 0.15, mirrored as castleEyesSkeletonData.
	 */
	public static void loadCastleEyes() {
		if (castleEyesAtlas == null) {
			castleEyesAtlas = loadAtlas("Images/GameObjects/DecorationObjects/CastleEyes/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(castleEyesAtlas);
			binary.setScale(0.15f);
			castleEyesSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/CastleEyes/skeleton" + ".skel"));
			castleEyesSkeletonData = castleEyesSkeleton;
		}
	}
	
	/**
	 * Second decoration leaf, 0.5, mirrored under decorationLeaf02 names.
	 */
	public static void loadLeaf02() {
		if (leaf02Atlas == null) {
			leaf02Atlas = loadAtlas("Images/GameObjects/DecorationObjects/leaf02/skeleton" + ".atlas");
			decorationLeaf02Atlas = leaf02Atlas;
			SkeletonBinary binary = new SkeletonBinary(leaf02Atlas);
			binary.setScale(0.5f);
			leaf02Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/leaf02/skeleton" + ".skel"));
			decorationLeaf02SkeletonData = leaf02Skeleton;
		}
	}
	
	/**
	 * Vuldemon at scale 0.3, always from enemies/vuldemon; unlike ladybug or rat it has no
	 * Game.playEnemyDieAnim variant.
	 */
	public static void loadVulDemon() {
		if (vulDemonAtlas == null) {
			vulDemonAtlas = loadAtlas("enemies/vuldemon/skeleton" + ".atlas");
			enemyVuldemonAtlas = vulDemonAtlas;
			SkeletonBinary binary = new SkeletonBinary(vulDemonAtlas);
			binary.setScale(0.3f);
			vulDemonSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/vuldemon/skeleton" + ".skel"));
			enemyVuldemonSkeletonData = vulDemonSkeleton;
		}
	}
	
	/**
	 * Castle platform at 0.5, with no mirror fields.
	 */
	public static void loadCastlePlatform() {
		if (castlePlatformAtlas == null) {
			castlePlatformAtlas = loadAtlas("Images/GameObjects/Platforms/CastlePlatform/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(castlePlatformAtlas);
			binary.setScale(0.5f);
			castlePlatformSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/CastlePlatform/skeleton" + ".skel"));
		}
	}

	/**
	 * Third decoration leaf, 0.5, mirrored under decorationLeaf03 names.
	 */
	public static void loadLeaf03() {
		if (leaf03Atlas == null) {
			leaf03Atlas = loadAtlas("Images/GameObjects/DecorationObjects/leaf03/skeleton" + ".atlas");
			decorationLeaf03Atlas = leaf03Atlas;
			SkeletonBinary binary = new SkeletonBinary(leaf03Atlas);
			binary.setScale(0.5f);
			leaf03Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/leaf03/skeleton" + ".skel"));
			decorationLeaf03SkeletonData = leaf03Skeleton;
		}
	}
	
	/**
	 * Watch-ad button read from JSON through SkeletonJson at scale 0.25, from the old subfolder.
	 * Like the binary reader, the JSON reader takes its scale before the read.
	 */
	public static void loadWatchAd() {
		if (watchAdAtlas == null) {
			watchAdAtlas = loadAtlas("Images/GUI/gameOverScreen/watchAd/old/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(watchAdAtlas);
			json.setScale(0.25f);
			watchAdSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/watchAd/old/skeleton" + ".json"));
			watchAdSkeletonData = watchAdSkeleton;
		}
	}
	
	/**
	 * Cave platform at 0.18, with no mirror fields.
	 */
	public static void loadCavePlatform() {
		if (cavePlatformAtlas == null) {
			cavePlatformAtlas = loadAtlas("Images/GameObjects/Platforms/CavePlatform/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(cavePlatformAtlas);
			binary.setScale(0.18f);
			cavePlatformSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/CavePlatform/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Fourth decoration leaf, 0.5, mirrored under decorationLeaf04 names.
	 */
	public static void loadLeaf04() {
		if (leaf04Atlas == null) {
			leaf04Atlas = loadAtlas("Images/GameObjects/DecorationObjects/leaf04/skeleton" + ".atlas");
			decorationLeaf04Atlas = leaf04Atlas;
			SkeletonBinary binary = new SkeletonBinary(leaf04Atlas);
			binary.setScale(0.5f);
			leaf04Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/leaf04/skeleton" + ".skel"));
			decorationLeaf04SkeletonData = leaf04Skeleton;
		}
	}
	
	/**
	 * Water plant at 0.5. Most plants here use 0.5; plant4 and plant7 use 0.2 and plant5 uses 0.3.
	 */
	public static void loadPlant10() {
		if (plant10Atlas == null) {
			plant10Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant10/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant10Atlas);
			binary.setScale(0.5f);
			plant10Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant10/skeleton" + ".skel"));
			plant10SkeletonData = plant10Skeleton;
		}
	}
	
	/**
	 * Centipee at 0.18, always from enemies/centipee, with no mirror fields.
	 */
	public static void loadCentipee() {
		if (centipeeAtlas == null) {
			centipeeAtlas = loadAtlas("enemies/centipee/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(centipeeAtlas);
			binary.setScale(0.18f);
			centipeeSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/centipee/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Carrot overlay at 0.2. loadPlayer calls this inside its package flags. clearCarrot nulls
	 * both fields so that the next call reads them again.
	 */
	public static void loadCarrot() {
		if (carrotAtlas == null) {
			carrotAtlas = loadAtlas("Images/GameObjects/Player/Carrot/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(carrotAtlas);
			binary.setScale(0.2f);
			carrotSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/Carrot/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Water plant 11 at 0.5.
	 */
	public static void loadPlant11() {
		if (plant11Atlas == null) {
			plant11Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant11/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant11Atlas);
			binary.setScale(0.5f);
			plant11Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant11/skeleton" + ".skel"));
			plant11SkeletonData = plant11Skeleton;
		}
	}
	
	/**
	 * Monster face decoration at 0.25.
	 */
	public static void loadMonsterFace() {
		if (monsterFaceAtlas == null) {
			monsterFaceAtlas = loadAtlas("Images/GameObjects/DecorationObjects/monsterFace/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(monsterFaceAtlas);
			binary.setScale(0.25f);
			monsterFaceSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/monsterFace/skeleton" + ".skel"));
			monsterFaceSkeletonData = monsterFaceSkeleton;
		}
	}
	
	/**
	 * Water plant 12 at 0.5.
	 */
	public static void loadPlant12() {
		if (plant12Atlas == null) {
			plant12Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant12/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant12Atlas);
			binary.setScale(0.5f);
			plant12Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant12/skeleton" + ".skel"));
			plant12SkeletonData = plant12Skeleton;
		}
	}
	
	/**
	 * Checkpoint at 0.11, with no mirror fields.
	 */
	public static void loadCheckpoint() {
		if (checkpointAtlas == null) {
			checkpointAtlas = loadAtlas("Images/GameObjects/checkpoint/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(checkpointAtlas);
			binary.setScale(0.11f);
			checkpointSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/checkpoint/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Nagoba at 0.2, mirrored as nagobaSkeletonData.
	 */
	public static void loadNagoba() {
		if (nagobaAtlas == null) {
			nagobaAtlas = loadAtlas("enemies/nagoba/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(nagobaAtlas);
			binary.setScale(0.2f);
			nagobaSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/nagoba/skeleton" + ".skel"));
			nagobaSkeletonData = nagobaSkeleton;
		}
	}
	
	/**
	 * Water plant 13 at 0.5.
	 */
	public static void loadPlant13() {
		if (plant13Atlas == null) {
			plant13Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant13/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant13Atlas);
			binary.setScale(0.5f);
			plant13Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant13/skeleton" + ".skel"));
			plant13SkeletonData = plant13Skeleton;
		}
	}
	
	/**
	 * Has no null guard, so every call reads a new chikra atlas and skeleton at 0.12 and replaces
	 * the references held before.
	 */
	public static void loadChikra() {
		chikraAtlas = loadAtlas("enemies/chikra/skeleton" + ".atlas");
		SkeletonBinary binary = new SkeletonBinary(chikraAtlas);
		binary.setScale(0.12f);
		chikraSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/chikra/skeleton" + ".skel"));
		chikraSkeletonData = chikraSkeleton;
	}
	
	/**
	 * Octus at 0.2, mirrored as octusSkeletonData.
	 */
	public static void loadOctus() {
		if (octusAtlas == null) {
			octusAtlas = loadAtlas("enemies/octus/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(octusAtlas);
			binary.setScale(0.2f);
			octusSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/octus/skeleton" + ".skel"));
			octusSkeletonData = octusSkeleton;
		}
	}
	
	/**
	 * Water plant 14 at 0.5.
	 */
	public static void loadPlant14() {
		if (plant14Atlas == null) {
			plant14Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant14/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant14Atlas);
			binary.setScale(0.5f);
			plant14Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant14/skeleton" + ".skel"));
			plant14SkeletonData = plant14Skeleton;
		}
	}
	
	/**
	 * Cloud platform at 0.2, mirrored as cloudAtlas and cloudJson; loadCloud goes through here.
	 */
	public static void loadPlatformCloud() {
		if (platformCloudAtlas == null) {
			platformCloudAtlas = loadAtlas("Images/GameObjects/Platforms/PlatformCloud/skeleton" + ".atlas");
			cloudAtlas = platformCloudAtlas;
			SkeletonBinary binary = new SkeletonBinary(platformCloudAtlas);
			binary.setScale(0.2f);
			platformCloudSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/PlatformCloud/skeleton" + ".skel"));
			cloudJson = platformCloudSkeleton;
		}
	}
	
	/**
	 * Owl boss at 0.3, with no mirror fields; loadOwlBoss goes through here.
	 */
	public static void loadOwl() {
		if (owlAtlas == null) {
			owlAtlas = loadAtlas("Images/GameObjects/Boss/Owl/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(owlAtlas);
			binary.setScale(0.3f);
			owlSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Owl/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Water plant 1 at 0.5.
	 */
	public static void loadPlant1() {
		if (plant1Atlas == null) {
			plant1Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant1/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant1Atlas);
			binary.setScale(0.5f);
			plant1Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant1/skeleton" + ".skel"));
			plant1SkeletonData = plant1Skeleton;
		}
	}
	
	/**
	 * Coconut tree decoration at 0.25.
	 */
	public static void loadCoconutTree() {
		if (coconutTreeAtlas == null) {
			coconutTreeAtlas = loadAtlas("Images/GameObjects/DecorationObjects/coconutTree/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(coconutTreeAtlas);
			binary.setScale(0.25f);
			coconutTreeSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/coconutTree/skeleton" + ".skel"));
			coconutTreeSkeletonData = coconutTreeSkeleton;
		}
	}
	
	/**
	 * Builds the three level-cleared bundles, each only while its own field is null, so a call
	 * after a partial clear rebuilds only the missing ones. The scales are panel 0.45, button 0.4
	 * and item 0.7. clearReferences leaves these set, and disposeAssets disposes their atlases
	 * before nulling them.
	 */
	public static void loadLevelClearedSkeletons() {
		if (panelSkeletonDialog == null) {
			panelSkeletonDialog = new SkeletonResources("Images/GUI/levelClearedScreen/panel_skeleton", 0.45f);
			levelClearPanelResources = panelSkeletonDialog;
		}
		
		if (buttonSkeletonDialog == null) {
			buttonSkeletonDialog = new SkeletonResources("Images/GUI/levelClearedScreen/button_skeleton", 0.4f);
			watchAdButtonResources = buttonSkeletonDialog;
		}
		
		if (itemSkeletonDialog == null) {
			itemSkeletonDialog = new SkeletonResources("Images/GUI/levelClearedScreen/item_skeleton", 0.7f);
			rewardItemResources = itemSkeletonDialog;
		}
	}

	/**
	 * Water plant 2 at 0.5.
	 */
	public static void loadPlant2() {
		if (plant2Atlas == null) {
			plant2Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant2/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant2Atlas);
			binary.setScale(0.5f);
			plant2Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant2/skeleton" + ".skel"));
			plant2SkeletonData = plant2Skeleton;
		}
	}
	
	public static void loadConfetti() {
		// Registers the confetti package before any frames are read, so the frame loads below run
		// after it on every call, even when all arrays are already set.
		Bitmap.loadPackage("Images/Confetti/package");

		// One try covers all ten loads. An IOException from any of them skips the ones after it,
		// while arrays already assigned keep their frames; a later call skips those and retries
		// only the ones still null.
		try {
			if (confettiOrangeCircles == null) {
				confettiOrangeCircles = SpriteFrame.loadFrames("Images/Confetti/circle/orange/orange");
				confettiFrames1 = confettiOrangeCircles;
			}

			if (confettiRedCircles == null) {
				confettiRedCircles = SpriteFrame.loadFrames("Images/Confetti/circle/red/red");
				confettiFrames2 = confettiRedCircles;
			}

			if (confettiYellowCircles == null) {
				confettiYellowCircles = SpriteFrame.loadFrames("Images/Confetti/circle/yellow/yellow");
				confettiFrames3 = confettiYellowCircles;
			}

			if (confettiBlueSquares == null) {
				confettiBlueSquares = SpriteFrame.loadFrames("Images/Confetti/square/blue/blue");
				confettiFrames4 = confettiBlueSquares;
			}

			if (confettiGreenSquares == null) {
				confettiGreenSquares = SpriteFrame.loadFrames("Images/Confetti/square/green/green");
				confettiFrames5 = confettiGreenSquares;
			}

			if (confettiPinkSquares == null) {
				confettiPinkSquares = SpriteFrame.loadFrames("Images/Confetti/square/pink/pink");
				confettiFrames6 = confettiPinkSquares;
			}

			if (confettiOrangeSquares == null) {
				confettiOrangeSquares = SpriteFrame.loadFrames("Images/Confetti/square/orange/orange");
				confettiFrames7 = confettiOrangeSquares;
			}

			if (confettiRedSquares == null) {
				confettiRedSquares = SpriteFrame.loadFrames("Images/Confetti/square/red/red");
				confettiFrames8 = confettiRedSquares;
			}

			// The group frames are the one array here with no numbered mirror.
			if (confettiGroup == null) {
				confettiGroup = SpriteFrame.loadFrames("Images/Confetti/group/group");
			}

			if (confettiSparkle == null) {
				confettiSparkle = SpriteFrame.loadFrames("Images/Confetti/sparkle/sparkle");
				confettiFrames9 = confettiSparkle;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parrot decoration at 0.1, mirrored as parrotSkeletonData.
	 */
	public static void loadParrot() {
		if (parrotAtlas == null) {
			parrotAtlas = loadAtlas("Images/GameObjects/DecorationObjects/Parrot/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(parrotAtlas);
			binary.setScale(0.1f);
			parrotSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/Parrot/skeleton" + ".skel"));
			parrotSkeletonData = parrotSkeleton;
		}
	}
	
	/**
	 * Water plant 3 at 0.5.
	 */
	public static void loadPlant3() {
		if (plant3Atlas == null) {
			plant3Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant3/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant3Atlas);
			binary.setScale(0.5f);
			plant3Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant3/skeleton" + ".skel"));
			plant3SkeletonData = plant3Skeleton;
		}
	}
	
	/**
	 * Crabotine at 0.13, mirrored as crabotineSkeletonData.
	 */
	public static void loadCrabotine() {
		if (crabotineAtlas == null) {
			crabotineAtlas = loadAtlas("enemies/crabotine/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(crabotineAtlas);
			binary.setScale(0.13f);
			crabotineSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/crabotine/skeleton" + ".skel"));
			crabotineSkeletonData = crabotineSkeleton;
		}
	}
	
	/**
	 * Penguin at 0.2. It also pulls in the bombs skeleton inside the guard, so that happens only
	 * with the penguin's first load; loadBombs is guarded as well.
	 */
	public static void loadPenguin() {
		if (penguinAtlas == null) {
			penguinAtlas = loadAtlas("enemies/penguin/skeleton" + ".atlas");
			enemyPenguinAtlas = penguinAtlas;
			SkeletonBinary binary = new SkeletonBinary(penguinAtlas);
			binary.setScale(0.2f);
			penguinSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/penguin/skeleton" + ".skel"));
			enemyPenguinSkeletonData = penguinSkeleton;
			loadBombs();
		}
	}
	
	/**
	 * Water plant 4 at 0.2, smaller than most plants.
	 */
	public static void loadPlant4() {
		if (plant4Atlas == null) {
			plant4Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant4/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant4Atlas);
			binary.setScale(0.2f);
			plant4Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant4/skeleton" + ".skel"));
			plant4SkeletonData = plant4Skeleton;
		}
	}
	
	/**
	 * Fills the same fields as loadUraka from the DarkUraka folder, also with no guard, so it
	 * replaces whichever uraka art was held. The leaf comes from the DarkUraka leaf folder.
	 */
	public static void loadDarkUraka() {
		urakaAtlas = loadAtlas("Images/GameObjects/Boss/DarkUraka/skeleton" + ".atlas");
		SkeletonBinary binary = new SkeletonBinary(urakaAtlas);
		binary.setScale(0.3f);
		urakaSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/DarkUraka/skeleton" + ".skel"));
		urakaLeafImage = new Bitmap("Images/GameObjects/Boss/DarkUraka/Leaf/leaf.png");
		urakaLeafBitmap = urakaLeafImage;
		spikeBallImage = new Bitmap("Images/GameObjects/Boss/DarkUraka/spikeBall.png");
		bouncingSpikedBall = spikeBallImage;
		// The rat's first load also brings in the bombs, so this boss fight gets both.
		loadRat();
	}

	/**
	 * Has no guard. Each call reloads the throwables, reads a new pickups atlas and skeleton at
	 * scale 0.07, and makes a new play button bitmap, replacing the references held before.
	 */
	public static void loadPickUps() {
		loadThrowables();
		pickUpsAtlas = loadAtlas("Images/GameObjects/PickUps/skeleton" + ".atlas");
		treasureAtlas = pickUpsAtlas;
		SkeletonBinary binary = new SkeletonBinary(pickUpsAtlas);
		binary.setScale(0.07f);
		pickUpsSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/PickUps/skeleton" + ".skel"));
		treasureSkeletonData = pickUpsSkeleton;
		playButtonImage = new Bitmap("Images/GameObjects/PickUps/playBtn");
	}
	
	/**
	 * Water plant 5 at 0.3.
	 */
	public static void loadPlant5() {
		if (plant5Atlas == null) {
			plant5Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant5/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant5Atlas);
			binary.setScale(0.3f);
			plant5Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant5/skeleton" + ".skel"));
			plant5SkeletonData = plant5Skeleton;
		}
	}
	
	/**
	 * Decoration fish at scale 1.0, mirrored under the decorationFishes names.
	 */
	public static void loadFish() {
		if (fishAtlas == null) {
			fishAtlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/fish/skeleton" + ".atlas");
			decorationFishesAtlas = fishAtlas;
			SkeletonBinary binary = new SkeletonBinary(fishAtlas);
			binary.setScale(1.0f);
			fishSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/fish/skeleton" + ".skel"));
			decorationFishesSkeletonData = fishSkeleton;
		}
	}
	
	/**
	 * Water plant 6 at 0.5.
	 */
	public static void loadPlant6() {
		if (plant6Atlas == null) {
			plant6Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant6/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant6Atlas);
			binary.setScale(0.5f);
			plant6Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant6/skeleton" + ".skel"));
			plant6SkeletonData = plant6Skeleton;
		}
	}
	
	/**
	 * Desert grass at scale 1.0, mirrored as grassAtlas and grassSkeletonData.
	 */
	public static void loadDesertGrass() {
		if (desertGrassAtlas == null) {
			desertGrassAtlas = loadAtlas("Images/GameObjects/DecorationObjects/DesertGrass/skeleton" + ".atlas");
			grassAtlas = desertGrassAtlas;
			SkeletonBinary binary = new SkeletonBinary(desertGrassAtlas);
			binary.setScale(1.0f);
			desertGrassSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/DesertGrass/skeleton" + ".skel"));
			grassSkeletonData = desertGrassSkeleton;
		}
	}
	
	/**
	 * Piracle at 0.14, mirrored under the enemyPiracle names.
	 */
	public static void loadPiracle() {
		if (piracleAtlas == null) {
			piracleAtlas = loadAtlas("enemies/piracle/skeleton" + ".atlas");
			enemyPiracleAtlas = piracleAtlas;
			SkeletonBinary binary = new SkeletonBinary(piracleAtlas);
			binary.setScale(0.14f);
			piracleSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/piracle/skeleton" + ".skel"));
			enemyPiracleSkeletonData = piracleSkeleton;
		}
	}
	
	/**
	 * Water plant 7 at 0.2.
	 */
	public static void loadPlant7() {
		if (plant7Atlas == null) {
			plant7Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant7/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant7Atlas);
			binary.setScale(0.2f);
			plant7Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant7/skeleton" + ".skel"));
			plant7SkeletonData = plant7Skeleton;
		}
	}
	
	/**
	 * Desert platform at 0.5, with no mirror fields.
	 */
	public static void loadDesertPlatform() {
		if (desertPlatformAtlas == null) {
			desertPlatformAtlas = loadAtlas("Images/GameObjects/Platforms/DesertPlatform/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(desertPlatformAtlas);
			binary.setScale(0.5f);
			desertPlatformSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/DesertPlatform/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Loads the rider skin(s) for the saved skin with both package flags on. Bitmap.resetStatics()
	 * at the end clears any package state the caller had set, so callers that need it afterwards
	 * must set it again.
	 */
	public static void loadPlayer(boolean dontLoadSkins) {
		// Both flags go on before any skin atlas is read, so all of the loads below reach
		// Bitmap.loadAtlas under them.
		Bitmap.dynamicLoad = true;
		Bitmap.useAltPacker = true;

		// The skin comes from saved progress, not from a parameter, so every call here loads the
		// currently saved skin.
		Player.Skin skin = LevelInfo.getSkin();
		
		// true loads the sea horse skin only
		if (dontLoadSkins) {
			loadSeaHorseSkin(skin);
		} else {
			loadAdduSkin(skin);
			loadBullianSkin(skin);
		}
		// The player's carrot overlay (Player, PetSeahorse, BullianPlayer) reads these.
		loadCarrot();

		Bitmap.resetStatics();
	}
	
	/**
	 * Water plant 8 at 0.5.
	 */
	public static void loadPlant8() {
		if (plant8Atlas == null) {
			plant8Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant8/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant8Atlas);
			binary.setScale(0.5f);
			plant8Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant8/skeleton" + ".skel"));
			plant8SkeletonData = plant8Skeleton;
		}
	}
	
	/**
	 * Destroyer at 0.2, mirrored as destroyerSkeletonData.
	 */
	public static void loadDestroyer() {
		if (destroyerAtlas == null) {
			destroyerAtlas = loadAtlas("enemies/destroyer/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(destroyerAtlas);
			binary.setScale(0.2f);
			destroyerSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/destroyer/skeleton" + ".skel"));
			destroyerSkeletonData = destroyerSkeleton;
		}
	}
	
	/**
	 * Loads the bullian skin once; later calls do nothing until bullianSkinAtlas is nulled. The
	 * atlas follows the skin argument, but the skeleton file follows the saved skin through
	 * LevelInfo.isPrincessSkin(). Every skin reads at 0.25.
	 */
	public static void loadBullianSkin(Player.Skin skin) {
		if (bullianSkinAtlas == null) {
			String path = bullianPath(skin);
			
			LevelInfo.isPrincessSkin();
			float scaling = 0.25f;
			// The atlas comes from the skin folder, while the skeleton file read below is shared,
			// so each skin atlas must hold the regions that skeleton names.
			bullianSkinAtlas = loadAtlas(path + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(bullianSkinAtlas);
			binary.setScale(scaling);
			if(LevelInfo.isPrincessSkin()){
				bullianSkinSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/Bullian/girl/skeleton.skel"));
			}
			else{
				bullianSkinSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/Bullian/skeleton.skel"));
			}
		}
	}
	
	/**
	 * Water plant 9 at 0.5.
	 */
	public static void loadPlant9() {
		if (plant9Atlas == null) {
			plant9Atlas = loadAtlas("Images/GameObjects/DecorationObjects/WaterObjects/Plant9/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(plant9Atlas);
			binary.setScale(0.5f);
			plant9Skeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/WaterObjects/Plant9/skeleton" + ".skel"));
			plant9SkeletonData = plant9Skeleton;
		}
	}
	
	/**
	 * Dialog box bundle at scale 1.0, built only while the field is null. clearReferences leaves
	 * it set.
	 */
	public static void loadDialogBox() {
		if (dialogBoxSkeleton == null) {
			dialogBoxSkeleton = new SkeletonResources("Images/dialogBox/skeleton", 1.0f);
		}
	}
	
	/**
	 * Fills skinAtlas and skinSkeleton with their player mirrors, but only while skinAtlas is
	 * null, so it does nothing if a sea horse skin got there first. Both .atlas and .skel come
	 * from adduPath.
	 */
	public static void loadAdduSkin(Player.Skin skin) {
		if (skinAtlas == null) {
			String path = adduPath(skin);
			
			// CLASSIC reads at 0.05 and any other skin at 0.06; the two girl skins then override
			// that with 0.17. For example, PIRATE gives 0.06 and PRINCESS gives 0.17.
			float scaling = skin != Player.Skin.CLASSIC ? 0.06f : 0.05f;
			
			if (skin == Player.Skin.GIRL_WARRIOR || skin == Player.Skin.PRINCESS) {
				scaling = 0.17f;
			}

			skinAtlas = loadAtlas(path + ".atlas");
			playerAtlas = skinAtlas;
			SkeletonBinary binary = new SkeletonBinary(skinAtlas);
			binary.setScale(scaling);
			skinSkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			playerSkeleton = skinSkeleton;
		}
	}
	
	/**
	 * Webster at 0.3, with its web bitmap read in the same guarded block; clearReferences nulls
	 * the web, but disposeAssets only nulls the atlas and skeleton.
	 */
	public static void loadWebster() {
		if (websterAtlas == null) {
			websterAtlas = loadAtlas("enemies/webster/skeleton" + ".atlas");
			enemyWebsterAtlas = websterAtlas;
			SkeletonBinary binary = new SkeletonBinary(websterAtlas);
			binary.setScale(0.3f);
			websterSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/webster/skeleton" + ".skel"));
			enemyWebsterSkeletonData = websterSkeleton;
			websterWebImage = new Bitmap("enemies/webster/web.png");
			websterWebBitmap = websterWebImage;
		}
	}
	
	/**
	 * Direction pointer at 0.13, mirrored as directionPointerJson.
	 */
	public static void loadDirectionPointer() {
		if (directionPointerAtlas == null) {
			directionPointerAtlas = loadAtlas("Images/GameObjects/DirectionPointer/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(directionPointerAtlas);
			binary.setScale(0.13f);
			directionPointerSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DirectionPointer/skeleton" + ".skel"));
			directionPointerJson = directionPointerSkeleton;
		}
	}
	
	/**
	 * Fills the same skin and player fields as loadAdduSkin, so only one of the two mounts is held
	 * at a time. The scale is 0.05, or 0.15 when the saved skin is a princess skin.
	 */
	public static void loadSeaHorseSkin(Player.Skin skin) {
		if (skinAtlas == null) {
			String path = seaHorsePath(skin);
			
			float scaling = 0.05f;
			// Scale and skeleton file follow LevelInfo.isPrincessSkin(), not the skin argument.
			// A skin argument that differs from the saved skin pairs one skin's atlas with the
			// other skeleton file. The atlas alone varies per skin; both skeleton files are
			// shared.
			if(LevelInfo.isPrincessSkin()){
				scaling = 0.15f;
			}
			skinAtlas = loadAtlas(path + ".atlas");
			playerAtlas = skinAtlas;
			SkeletonBinary binary = new SkeletonBinary(skinAtlas);
			binary.setScale(scaling);
			if(LevelInfo.isPrincessSkin()){
				skinSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/seaHorse/girl/skeleton.skel"));
				playerSkeleton = skinSkeleton;
			}
			else{
				skinSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/seaHorse/skeleton.skel"));
				playerSkeleton = skinSkeleton;
			}
		}
	}
	
	/**
	 * Wizard at 0.2. The boss and its chasing energy ball share this one atlas and skeleton, so
	 * both mirror pairs are set here and cleared together.
	 */
	public static void loadWizard() {
		if (wizardAtlas == null) {
			wizardAtlas = loadAtlas("Images/GameObjects/Boss/Wizard/skeleton" + ".atlas");
			energyBallChasingAtlas = wizardAtlas;
			bossWizardAtlas = wizardAtlas;
			SkeletonBinary binary = new SkeletonBinary(wizardAtlas);
			binary.setScale(0.2f);
			wizardSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Wizard/skeleton" + ".skel"));
			energyBallChasingSkeletonData = wizardSkeleton;
			bossWizardSkeletonData = wizardSkeleton;
		}
	}
	
	/**
	 * Dragon boss at 0.35, with no mirror fields.
	 */
	public static void loadDragon() {
		if (dragonAtlas == null) {
			dragonAtlas = loadAtlas("Images/GameObjects/Boss/Dragon/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(dragonAtlas);
			binary.setScale(0.35f);
			dragonSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Dragon/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Game.playEnemyDieAnim is read only on first load; flipping it later has no effect
	 * until pufferfishAtlas is nulled.
	 */
	public static void loadPufferfish() {
		if (pufferfishAtlas == null) {
			// The path starts at the old enemy art; the flag below can move it to the newEnemies
			// folder.
			String path = "enemies/pufferfish/skeleton";
			if (Game.playEnemyDieAnim) {
				// replace turns "enemies/pufferfish/skeleton" into
				// "enemies/newEnemies/pufferfish/skeleton". The atlas and the .skel both use this
				// path, so they stay a matched pair.
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			pufferfishAtlas = loadAtlas(path + ".atlas");
			enemyPufferFishAtlas = pufferfishAtlas;
			SkeletonBinary binary = new SkeletonBinary(pufferfishAtlas);
			binary.setScale(0.15f);
			pufferfishSkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			enemyPufferFishSkeletonData = pufferfishSkeleton;
		}
	}
	
	/**
	 * Ladybug at 0.1. Game.playEnemyDieAnim picks the folder at first load, the same way as for
	 * the pufferfish.
	 */
	public static void loadLadybug() {
		if (ladybugAtlas == null) {
			String path = "enemies/ladybug/skeleton";
			if (Game.playEnemyDieAnim) {
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			ladybugAtlas = loadAtlas(path + ".atlas");
			enemyLadybugAtlas = ladybugAtlas;
			SkeletonBinary binary = new SkeletonBinary(ladybugAtlas);
			binary.setScale(0.1f);
			ladybugSkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			enemyLadybugSkeletonData = ladybugSkeleton;
		}
	}
	
	/**
	 * Eel at 0.2, always from enemies/eel.
	 */
	public static void loadEel() {
		if (eelAtlas == null) {
			eelAtlas = loadAtlas("enemies/eel/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(eelAtlas);
			binary.setScale(0.2f);
			eelSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/eel/skeleton" + ".skel"));
			eelSkeletonData = eelSkeleton;
		}
	}
	
	/**
	 * Raft platform at 0.5, with no mirror fields.
	 */
	public static void loadRaft() {
		if (raftAtlas == null) {
			raftAtlas = loadAtlas("Images/GameObjects/Platforms/raft/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(raftAtlas);
			binary.setScale(0.5f);
			raftSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/raft/skeleton" + ".skel"));
		}
	}
	
	/**
	 * The spike bitmap is created inside the guard, so it loads only with the porcupine's first
	 * load, together with the spike images the shot EnemySpike draws (the turrets load it for them).
	 */
	public static void loadPorcupine() {
		if (porcupineAtlas == null) {
			porcupineAtlas = loadAtlas("enemies/porcupine/skeleton" + ".atlas");
			enemyPorcupineAtlas = porcupineAtlas;
			SkeletonBinary binary = new SkeletonBinary(porcupineAtlas);
			binary.setScale(0.15f);
			porcupineSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/porcupine/skeleton" + ".skel"));
			enemyPorcupineSkeletonData = porcupineSkeleton;
			porcupineSpikeImage = new Bitmap("enemies/porcupine/spike.png");
			// loadSpikeAssets guards its parts separately, so if a turret or the elephant already
			// ran it, only the spikes image is read again.
			loadSpikeAssets();
		}
	}
	
	/**
	 * turretPeaImage is shared with loadFlowerTurret and loadTurret. Each first load of any of the
	 * three replaces it with a new bitmap. The quill the elephant shoots is an EnemySpike, drawn
	 * from the spike images.
	 */
	public static void loadElephant() {
		if (elephantAtlas == null) {
			elephantAtlas = loadAtlas("enemies/elephant/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(elephantAtlas);
			binary.setScale(0.2f);
			elephantSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/elephant/skeleton" + ".skel"));
			elephantData = elephantSkeleton;
			turretPeaImage = new Bitmap("enemies/turret/pea.png");
			// This runs inside the elephant guard, so the spike art comes with the elephant's
			// first load only.
			loadSpikeAssets();
		}
	}
	
	public static void loadRat() {
		if (ratAtlas == null) {
			// Bombs load first, inside the guard, so they come only with the rat's first load;
			// loadBombs is guarded itself.
			loadBombs();	
			
			String path = "enemies/rat/skeleton";
			// The same newEnemies swap as the pufferfish: "enemies/rat/skeleton" becomes
			// "enemies/newEnemies/rat/skeleton".
			if (Game.playEnemyDieAnim) {
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			ratAtlas = loadAtlas(path + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(ratAtlas);
			binary.setScale(0.1f);
			ratSkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			ratSkeletonData = ratSkeleton;
		}
	}
	
	/**
	 * Nulls the carrot fields without disposing them, so the next loadCarrot reads a new atlas,
	 * while the old one stays with any object that still refers to it.
	 */
	public static void clearCarrot() {
		carrotAtlas = null;
		carrotSkeleton = null;
	}
	
	/**
	 * Guarded on the first rock only. That stands for all four because they are set together here,
	 * and disposeAssets and clearReferences both clear all four together.
	 */
	public static void loadFallingRockImages() {
		if (fallingRock1Image == null) {
			fallingRock1Image = new Bitmap("/enemies/fallingRocks/fallingRock1.png");
			fallingBlock1 = fallingRock1Image;
			fallingRock2Image = new Bitmap("/enemies/fallingRocks/fallingRock2.png");
			fallingBlock2 = fallingRock2Image;
			fallingRock3Image = new Bitmap("/enemies/fallingRocks/fallingRock3.png");
			fallingBlock3 = fallingRock3Image;
			fallingRock4Image = new Bitmap("/enemies/fallingRocks/fallingRock4.png");
			fallingBlock4 = fallingRock4Image;
		}
	}
	
	/**
	 * Loads the assets every level shares. Part of the work happens before the package flags are
	 * raised, part inside them, and the pickups load after the reset, so moving a line across
	 * these boundaries changes which Bitmap state it loads under.
	 */
	public static void loadCommonGameAssets() {
		// These four bitmaps and the collapsing frames are created before the package flags go on
		// below.
		bubblesImage = new Bitmap("Images/GameObjects/Player/throwableObjects/bubbles.png");
		bubbleBitmap = bubblesImage;
		snowflakesImage = new Bitmap("/Images/GameObjects/snowflakes/snowflakes.png");
		particleImage = snowflakesImage;
		snowFlake = snowflakesImage;
		collapsingPlatformFrames = Bitmap.splitIntoFrames(new Bitmap("/Images/GameObjects/Platforms/CollapsingPlatforms/static.png"), 0, 0, 1, 1);
		playerDieHeadImage = new Bitmap("Images/GUI/playerDieScreen/head.png");
		rotateAnimBitmap = playerDieHeadImage;
		// From here to resetStatics, fruits, HUD, boomerang and vfx are loaded with both flags
		// set.
		Bitmap.useAltPacker = true;
		Bitmap.dynamicLoad = true;
		
		loadFruits();
		loadHud();
		loadBoomerang();
		loadVfxIfNeeded();
		
		Bitmap.resetStatics();
		// Runs after Bitmap.resetStatics(), so the pickups, throwables and play button are read
		// outside the flag block.
		loadPickUps();
	}
	
	/**
	 * Releases the dial, body and collect text atlases. Nulling watchDialAtlas is what lets
	 * loadWatchIfNeeded reload the watch later.
	 */
	public static void disposeWatch() {
		if (watchDialAtlas != null) {
			watchDialAtlas.dispose();
		}
		watchDialAtlas = null;
		watchAtlas = watchDialAtlas;
		watchDialSkeleton = null;
		watchSkeletonData = watchDialSkeleton;

		// The collect text atlas is released here too, so the next loadWatchIfNeeded has all three
		// watch atlases to read again.
		if (watchCollectTextAtlas != null) {
			watchCollectTextAtlas.dispose();
		}

		watchCollectTextAtlas = null;
		watchCollectTextSkeleton = null;

		if (watchBodyAtlas != null) {
			watchBodyAtlas.dispose();
		}
		watchBodyAtlas = null;
		watchBodySkeleton = null;
 	}

 	public static void loadFallingSpikes() {
		// The load is guarded, but the heavyBomb assignments after it run on every call. They take
		// those fields from the bombs art to the falling spikes art, and bombs loaded after that
		// put them back.
		if (fallingSpikesAtlas == null) {
			fallingSpikesAtlas = loadAtlas("Images/GameObjects/FallingSpikes/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(fallingSpikesAtlas);
			binary.setScale(0.1f);
			fallingSpikesSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/FallingSpikes/skeleton" + ".skel"));
		}
		// The falling spikes and coconut are the heavy kinds FruitAndFallingBombs draws.
		heavyBombAtlas = fallingSpikesAtlas;
		heavyBombSkeletonData = fallingSpikesSkeleton;
	}
	
	/**
	 * Rhino beetle at 0.1, mirrored as rhinoBeetleSkeletonData.
	 */
	public static void loadRhinoBeetle() {
		if (rhinoBeetleAtlas == null) {
			rhinoBeetleAtlas = loadAtlas("enemies/rhinobeetle/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(rhinoBeetleAtlas);
			binary.setScale(0.1f);
			rhinoBeetleSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/rhinobeetle/skeleton" + ".skel"));
			rhinoBeetleSkeletonData = rhinoBeetleSkeleton;
		}
	}
	
	/**
	 * Releases what this class holds and nulls each field together with its mirrors: atlases and
	 * bitmaps are disposed when non-null, confetti through SpriteFrame.disposeFrames, hudFont
	 * through its own dispose, and the dialog bundles through their atlas. Anything still drawing
	 * from these objects must be gone before this runs. Fields such as enemyAtlas,
	 * gameOverTitleAtlas, celebrationAtlas and glowAtlas are not touched, so their loaders keep
	 * them.
	 */
	public static void disposeAssets() {
				
		// The sync dialog bundle is released through its own dispose, unlike the four bundles near
		// the end of the method.
		if (cloudSyncDialog != null) {
			cloudSyncDialog.dispose();
		}
		
		cloudSyncDialog = null;
		
		if (spareAtlas2 != null)
			spareAtlas2.dispose();
		spareAtlas2 = null;
		
		// Clearing skinAtlas and its mirrors re-arms both loadAdduSkin and loadSeaHorseSkin, which
		// share this guard.
		if (skinAtlas != null)
			skinAtlas.dispose();
		skinAtlas = null;
		playerAtlas = skinAtlas;
		skinSkeleton = null;
		playerSkeleton = skinSkeleton;
		
		if (carrotAtlas != null)
			carrotAtlas.dispose();
		carrotAtlas = null;
		carrotSkeleton = null;
		
		if (bullianSkinAtlas != null)
			bullianSkinAtlas.dispose();
		bullianSkinAtlas = null;
		bullianSkinSkeleton = null;
		
		if (porcupineAtlas != null)
			porcupineAtlas.dispose();
		porcupineAtlas = null;
		enemyPorcupineAtlas = porcupineAtlas;
		porcupineSkeleton = null;
		enemyPorcupineSkeletonData = porcupineSkeleton;
		
		if (porcupineSpikeImage != null)
			porcupineSpikeImage.dispose();
		porcupineSpikeImage = null;
		
		if (turretPeaImage != null)
			turretPeaImage.dispose();
		turretPeaImage = null;
		
		if (flowerTurretAtlas != null)
			flowerTurretAtlas.dispose();
		flowerTurretAtlas = null;
		enemyTurretFlowerAtlas = flowerTurretAtlas;
		flowerTurretSkeleton = null;
		enemyTurretFlowerSkeletonData = flowerTurretSkeleton;
		
		if (inGameShopAtlas != null)
			inGameShopAtlas.dispose();
		inGameShopAtlas = null;
		shopAtlas = inGameShopAtlas;
		inGameShopSkeleton = null;
		shopJson = inGameShopSkeleton;
		
		// Frame arrays here are only nulled, and the two impact mirrors take the same null.
		impactEffectFrames = null;
		stoneBreakFrames = impactEffectFrames;
		throwableBombFrames = impactEffectFrames;
		
		if (snailAtlas != null)
			snailAtlas.dispose();
		snailAtlas = null;
		EnemySnailAtlas = snailAtlas;
		snailSkeleton = null;
		EnemySnailSkeletonData = snailSkeleton;
		
		if (stickyAtlas != null)
			stickyAtlas.dispose();
		stickyAtlas = null;
		stickySkeleton = null;
		
		if (tyreAtlas != null)
			tyreAtlas.dispose();
		tyreAtlas = null;
		tyreSkeleton = null;
		
		if (watchCollectTextAtlas != null)
			watchCollectTextAtlas.dispose();
		watchCollectTextAtlas = null;
		watchCollectTextSkeleton = null;
		
		if (watchDialAtlas != null)
			watchDialAtlas.dispose();
		watchDialAtlas = null;
		watchAtlas = watchDialAtlas;
		watchDialSkeleton = null;
		watchSkeletonData = watchDialSkeleton;
		
		if (watchBodyAtlas != null)
			watchBodyAtlas.dispose();
		watchBodyAtlas = null;
		watchBodySkeleton = null;
		
		if (sharkAtlas != null)
			sharkAtlas.dispose();
		sharkAtlas = null;
		chasingEnemyAtlas = sharkAtlas;
		EnemySharkAtlas = sharkAtlas;
		sharkSkeleton = null;
		chasingEnemySkeletonData = sharkSkeleton;
		EnemySharkSkeletonData = sharkSkeleton;
		
		if (penguinAtlas != null)
			penguinAtlas.dispose();
		penguinAtlas = null;
		enemyPenguinAtlas = penguinAtlas;
		penguinSkeleton = null;
		enemyPenguinSkeletonData = penguinSkeleton;
		
		if (elephantAtlas != null)
			elephantAtlas.dispose();
		elephantAtlas = null;
		elephantSkeleton = null;
		elephantData = elephantSkeleton;
		
		if (destroyerAtlas != null)
			destroyerAtlas.dispose();
		destroyerAtlas = null;
		destroyerSkeleton = null;
		destroyerSkeletonData = destroyerSkeleton;
		
		if (bulfyAtlas != null)
			bulfyAtlas.dispose();
		bulfyAtlas = null;
		bulfySkeleton = null;
		
		if (crabotineAtlas != null)
			crabotineAtlas.dispose();
		crabotineAtlas = null;
		crabotineSkeleton = null;
		crabotineSkeletonData = crabotineSkeleton;
		
		if (gritAtlas != null)
			gritAtlas.dispose();
		gritAtlas = null;
		enemyGritAtlas = gritAtlas;
		gritSkeleton = null;
		enemyGritSkeletonData = gritSkeleton;
		
		if (romiAtlas != null)
			romiAtlas.dispose();
		romiAtlas = null;
		romiSkeleton = null;
		romiJson = romiSkeleton;
		
		if (hoaxAtlas != null)
			hoaxAtlas.dispose();
		hoaxAtlas = null;
		enemyHoaxAtlas = hoaxAtlas;
		hoaxSkeleton = null;
		enemyHoaxSkeletonData = hoaxSkeleton;
		
		if (ladybugAtlas != null)
			ladybugAtlas.dispose();
		ladybugAtlas = null;
		enemyLadybugAtlas = ladybugAtlas;
		ladybugSkeleton = null;
		enemyLadybugSkeletonData = ladybugSkeleton;
		
		if (tortoKingAtlas != null)
			tortoKingAtlas.dispose();
		tortoKingAtlas = null;
		tortoKingSkeleton = null;
		tortoKingJson = tortoKingSkeleton;
		
		if (vulDemonAtlas != null)
			vulDemonAtlas.dispose();
		vulDemonAtlas = null;
		enemyVuldemonAtlas = vulDemonAtlas;
		vulDemonSkeleton = null;
		enemyVuldemonSkeletonData = vulDemonSkeleton;
		
		if (jhumruAtlas != null)
			jhumruAtlas.dispose();
		jhumruAtlas = null;
		enemyJhumruAtlas = jhumruAtlas;
		jhumruSkeleton = null;
		enemyJhumruSkeletonData = jhumruSkeleton;
		
		if (chikraAtlas != null)
			chikraAtlas.dispose();
		chikraAtlas = null;
		chikraSkeleton = null;
		chikraSkeletonData = chikraSkeleton;
		
		if (fijiAtlas != null)
			fijiAtlas.dispose();
		fijiAtlas = null;
		fijiSkeleton = null;
		fijiData = fijiSkeleton;
		
		if (genieAtlas != null)
			genieAtlas.dispose();
		genieAtlas = null;
		genieSkeleton = null;

		collapsingPlatformFrames = null;
		
		if (boulderAtlas != null)
			boulderAtlas.dispose();
		boulderAtlas = null;
		boulderSkeleton = null;
		
		// All six bomb mirrors are nulled along with the atlas. This also clears heavyBomb fields
		// that loadFallingSpikes may have pointed at the falling spikes art, whose atlas is
		// disposed further down.
		if (bombsAtlas != null)
			bombsAtlas.dispose();
		bombsAtlas = null;
		fruitsAndBombsAtlas = bombsAtlas;
		heavyBombAtlas = bombsAtlas;
		eRollingSpikeBallAtlas = bombsAtlas;
		bombAtlas = bombsAtlas;
		dragonBombAtlas = bombsAtlas;
		enemyProjectileAtlas = bombsAtlas;
		bombsSkeleton = null;
		fruitsAndBombsSkeletonData = bombsSkeleton;
		heavyBombSkeletonData = bombsSkeleton;
		eRollingSpikeBallSkeletonData = bombsSkeleton;
		bombSkeletonData = bombsSkeleton;
		dragonBombSkeletonData = bombsSkeleton;
		enemyProjectileJson = bombsSkeleton;
		
		if (starsAtlas != null)
			starsAtlas.dispose();
		starsAtlas = null;
		starsAnimationData = null;
		starsSkeletonData = starsAnimationData;
		
		if (apeAtlas != null)
			apeAtlas.dispose();
		apeAtlas = null;
		apeSkeleton = null;
		apeSkeletonData = apeSkeleton;
		
		if (bullianAtlas != null)
			bullianAtlas.dispose();
		bullianAtlas = null;
		bullianSkeleton = null;
		
		if (piracleAtlas != null)
			piracleAtlas.dispose();
		piracleAtlas = null;
		enemyPiracleAtlas = piracleAtlas;
		piracleSkeleton = null;
		enemyPiracleSkeletonData = piracleSkeleton;
		
		if (rhinoBeetleAtlas != null)
			rhinoBeetleAtlas.dispose();
		rhinoBeetleAtlas = null;
		rhinoBeetleSkeleton = null;
		rhinoBeetleSkeletonData = rhinoBeetleSkeleton;
		
		if (rockyAtlas != null)
			rockyAtlas.dispose();
		rockyAtlas = null;
		rockySkeleton = null;
		rockySkeletonData = rockySkeleton;
		
		if (shockwaveAtlas != null)
			shockwaveAtlas.dispose();
		shockwaveAtlas = null;
		eEnemyShockwaveAtlas = shockwaveAtlas;
		shockwaveSkeleton = null;
		eEnemyShockwaveData = shockwaveSkeleton;
		
		websterSkeleton = null;
		enemyWebsterSkeletonData = websterSkeleton;
		
		if (websterAtlas != null)
			websterAtlas.dispose();
		websterAtlas = null;
		enemyWebsterAtlas = websterAtlas;
		
		if (pufferfishAtlas != null)
			pufferfishAtlas.dispose();
		pufferfishAtlas = null;
		enemyPufferFishAtlas = pufferfishAtlas;
		pufferfishSkeleton = null;
		enemyPufferFishSkeletonData = pufferfishSkeleton;
		
		if (anteaterAtlas != null)
			anteaterAtlas.dispose();
		anteaterAtlas = null;
		anteaterSkeleton = null;
		anteaterSkeletonData = anteaterSkeleton;
		
		if (centipeeAtlas != null)
			centipeeAtlas.dispose();
		centipeeAtlas = null;
		centipeeSkeleton = null;
		
		if (nagobaAtlas != null)
			nagobaAtlas.dispose();
		nagobaAtlas = null;
		nagobaSkeleton = null;
		nagobaSkeletonData = nagobaSkeleton;
		
		if (bouncyAtlas != null)
			bouncyAtlas.dispose();
		bouncyAtlas = null;
		bouncySkeleton = null;
		
		if (jellyAtlas != null)
			jellyAtlas.dispose();
		jellyAtlas = null;
		enemyJellyAtlas = jellyAtlas;
		jellySkeleton = null;
		enemyJellySkeletonData = jellySkeleton;
		
		if (eelAtlas != null)
			eelAtlas.dispose();
		eelAtlas = null;
		eelSkeleton = null;
		eelSkeletonData = eelSkeleton;
		
		if (fishyAtlas != null)
			fishyAtlas.dispose();
		fishyAtlas = null;
		fishySkeleton = null;
		fishyData = fishySkeleton;
		
		if (octusAtlas != null)
			octusAtlas.dispose();
		octusAtlas = null;
		octusSkeleton = null;
		octusSkeletonData = octusSkeleton;
		
		if (anglerFishAtlas != null)
			anglerFishAtlas.dispose();
		anglerFishAtlas = null;
		anglerFishSkeleton = null;
		anglerFishSkeletonData = anglerFishSkeleton;
		
		if (checkpointAtlas != null)
			checkpointAtlas.dispose();
		checkpointAtlas = null;
		checkpointSkeleton = null;
		
		if (boomerangAtlas != null)
			boomerangAtlas.dispose();
		boomerangAtlas = null;
		boomerangSkeleton = null;
		boomerangSkeletonData = boomerangSkeleton;
		
		if (swingAtlas != null)
			swingAtlas.dispose();
		swingAtlas = null;
		swingSkeleton = null;
		
		if (lavaRisingAtlas != null)
			lavaRisingAtlas.dispose();
		lavaRisingAtlas = null;
		lavaRiseAtlas = lavaRisingAtlas;
		lavaRisingSkeleton = null;
		lavaRisingJson = lavaRisingSkeleton;
		lavaRiseJson = lavaRisingSkeleton;
		
		if (lavaRisingLowerAtlas != null)
			lavaRisingLowerAtlas.dispose();
		lavaRisingLowerAtlas = null;
		// lavaAtlas is nulled here and again in the next block, because both the lower rising lava
		// and the static lava write it.
		lavaAtlas = lavaRisingLowerAtlas;
		lavaRisingLowerSkeleton = null;
		lavaJson = lavaRisingLowerSkeleton;
		
		if (lavaStaticAtlas != null)
			lavaStaticAtlas.dispose();
		lavaStaticAtlas = null;
		lavaAtlas = lavaStaticAtlas;
		lavaStaticSkeleton = null;
		lavaSkeletonData = lavaStaticSkeleton;
		
		if (lavaMountainAtlas != null)
			lavaMountainAtlas.dispose();
		lavaMountainAtlas = null;
		decorationLavaMountainAtlas = lavaMountainAtlas;
		lavaMountainSkeleton = null;
		decorationLavaMountainSkeletonData = lavaMountainSkeleton;
		
		if (spareAtlas4 != null)
			spareAtlas4.dispose();
		spareAtlas4 = null;
		spareSkeleton3 = null;
		
		if (lavaBubblesAtlas != null)
			lavaBubblesAtlas.dispose();
		lavaBubblesAtlas = null;
		bubbleAtlas = lavaBubblesAtlas;
		lavaBubblesSkeleton = null;
		bubbleJson = lavaBubblesSkeleton;
		
		if (lavaSplashAtlas != null)
			lavaSplashAtlas.dispose();
		lavaSplashAtlas = null;
		lavaSplashSkeleton = null;
		lavaSplashSkeletonData = lavaSplashSkeleton;
		
		if (spareAtlas1 != null)
			spareAtlas1.dispose();
		spareAtlas1 = null;
		spareSkeleton1 = null;
		
		if (thornAtlas != null)
			thornAtlas.dispose();
		thornAtlas = null;
		thornSkeleton = null;
		thornSkeletonData = thornSkeleton;
		
		if (cannonAtlas != null)
			cannonAtlas.dispose();
		cannonAtlas = null;
		// The arrow aliases are nulled whether they last pointed at the cannon or, after
		// loadPickUpsAndAlias, at the pickups, which are disposed a few blocks later.
		cannonArrowAtlas = cannonAtlas;
		cannonSkeleton = null;
		cannonSkeletonData = cannonSkeleton;
		cannonArrowSkeletonData = cannonSkeleton;
		
		if (sunsetAtlas != null)
			sunsetAtlas.dispose();
		sunsetAtlas = null;
		decorationsAtlas = sunsetAtlas;
		sunsetSkeleton = null;
		decorationsSkeleton = sunsetSkeleton;
		
		if (spareImage1 != null)
			spareImage1.dispose();
		spareImage1 = null;
		
		if (spareImage2 != null)
			spareImage2.dispose();
		spareImage2 = null;
		
		if (coconutTreeAtlas != null)
			coconutTreeAtlas.dispose();
		coconutTreeAtlas = null;
		coconutTreeSkeleton = null;
		coconutTreeSkeletonData = coconutTreeSkeleton;
		
		if (leaf01Atlas != null)
			leaf01Atlas.dispose();
		leaf01Atlas = null;
		decorationLeaf01Atlas = leaf01Atlas;
		leaf01Skeleton = null;
		decorationLeaf01SkeletonData = leaf01Skeleton;
		
		if (leaf02Atlas != null)
			leaf02Atlas.dispose();
		leaf02Atlas = null;
		decorationLeaf02Atlas = leaf02Atlas;
		leaf02Skeleton = null;
		decorationLeaf02SkeletonData = leaf02Skeleton;
		
		if (leaf03Atlas != null)
			leaf03Atlas.dispose();
		leaf03Atlas = null;
		decorationLeaf03Atlas = leaf03Atlas;
		leaf03Skeleton = null;
		decorationLeaf03SkeletonData = leaf03Skeleton;
		
		if (leaf04Atlas != null)
			leaf04Atlas.dispose();
		leaf04Atlas = null;
		decorationLeaf04Atlas = leaf04Atlas;
		leaf04Skeleton = null;
		decorationLeaf04SkeletonData = leaf04Skeleton;
		
		if (bushAtlas != null)
			bushAtlas.dispose();
		bushAtlas = null;
		bushSkeleton = null;
		bushSkeletonData = bushSkeleton;
		
		if (ratAtlas != null)
			ratAtlas.dispose();
		ratAtlas = null;
		ratSkeleton = null;
		ratSkeletonData = ratSkeleton;
		
		if (plant1Atlas != null)
			plant1Atlas.dispose();
		plant1Atlas = null;
		plant1Skeleton = null;
		plant1SkeletonData = plant1Skeleton;
		
		if (plant2Atlas != null)
			plant2Atlas.dispose();
		plant2Atlas = null;
		plant2Skeleton = null;
		plant2SkeletonData = plant2Skeleton;
		
		if (plant3Atlas != null)
			plant3Atlas.dispose();
		plant3Atlas = null;
		plant3Skeleton = null;
		plant3SkeletonData = plant3Skeleton;
		
		if (plant4Atlas != null)
			plant4Atlas.dispose();
		plant4Atlas = null;
		plant4Skeleton = null;
		plant4SkeletonData = plant4Skeleton;
		
		if (plant5Atlas != null)
			plant5Atlas.dispose();
		plant5Atlas = null;
		plant5Skeleton = null;
		plant5SkeletonData = plant5Skeleton;
		
		if (plant6Atlas != null)
			plant6Atlas.dispose();
		plant6Atlas = null;
		plant6Skeleton = null;
		plant6SkeletonData = plant6Skeleton;
		
		if (plant7Atlas != null)
			plant7Atlas.dispose();
		plant7Atlas = null;
		plant7Skeleton = null;
		plant7SkeletonData = plant7Skeleton;
		
		if (plant8Atlas != null)
			plant8Atlas.dispose();
		plant8Atlas = null;
		plant8Skeleton = null;
		plant8SkeletonData = plant8Skeleton;
		
		if (plant9Atlas != null)
			plant9Atlas.dispose();
		plant9Atlas = null;
		plant9Skeleton = null;
		plant9SkeletonData = plant9Skeleton;
		
		if (plant10Atlas != null)
			plant10Atlas.dispose();
		plant10Atlas = null;
		plant10Skeleton = null;
		plant10SkeletonData = plant10Skeleton;
		
		if (fishAtlas != null)
			fishAtlas.dispose();
		fishAtlas = null;
		decorationFishesAtlas = fishAtlas;
		fishSkeleton = null;
		decorationFishesSkeletonData = fishSkeleton;
		
		if (plant11Atlas != null)
			plant11Atlas.dispose();
		plant11Atlas = null;
		plant11Skeleton = null;
		plant11SkeletonData = plant11Skeleton;
		
		if (plant12Atlas != null)
			plant12Atlas.dispose();
		plant12Atlas = null;
		plant12Skeleton = null;
		plant12SkeletonData = plant12Skeleton;
		
		if (plant13Atlas != null)
			plant13Atlas.dispose();
		plant13Atlas = null;
		plant13Skeleton = null;
		plant13SkeletonData = plant13Skeleton;
		
		if (plant14Atlas != null)
			plant14Atlas.dispose();
		plant14Atlas = null;
		plant14Skeleton = null;
		plant14SkeletonData = plant14Skeleton;
		
		if (jungleObjectsAtlas != null)
			jungleObjectsAtlas.dispose();
		jungleObjectsAtlas = null;
		treesAtlas = jungleObjectsAtlas;
		jungleObjectsSkeleton = null;
		treesSkeletonData = jungleObjectsSkeleton;
		
		if (desertGrassAtlas != null)
			desertGrassAtlas.dispose();
		desertGrassAtlas = null;
		grassAtlas = desertGrassAtlas;
		desertGrassSkeleton = null;
		grassSkeletonData = desertGrassSkeleton;
		
		if (monsterFaceAtlas != null)
			monsterFaceAtlas.dispose();
		monsterFaceAtlas = null;
		monsterFaceSkeleton = null;
		monsterFaceSkeletonData = monsterFaceSkeleton;
		
		if (grassMonsterAtlas != null)
			grassMonsterAtlas.dispose();
		grassMonsterAtlas = null;
		grassMonsterSkeleton = null;
		grassMonsterData = grassMonsterSkeleton;
		
		if (snakeAtlas != null)
			snakeAtlas.dispose();
		snakeAtlas = null;
		snakeSkeleton = null;
		snakeJson = snakeSkeleton;
		
		if (cableCartAtlas != null)
			cableCartAtlas.dispose();
		cableCartAtlas = null;
		cableCartSkeleton = null;
		cableCartJson = cableCartSkeleton;
		
		if (castlePlatformAtlas != null)
			castlePlatformAtlas.dispose();
		castlePlatformAtlas = null;
		castlePlatformSkeleton = null;
		
		if (flowerAtlas != null)
			flowerAtlas.dispose();
		flowerAtlas = null;
		flowerSkeleton = null;
		
		if (cavePlatformAtlas != null)
			cavePlatformAtlas.dispose();
		cavePlatformAtlas = null;
		cavePlatformSkeleton = null;
		
		if (desertPlatformAtlas != null)
			desertPlatformAtlas.dispose();
		desertPlatformAtlas = null;
		desertPlatformSkeleton = null;
		
		if (floatingIceAtlas != null)
			floatingIceAtlas.dispose();
		floatingIceAtlas = null;
		floatingIceSkeleton = null;
		
		if (junglePlatformAtlas != null)
			junglePlatformAtlas.dispose();
		junglePlatformAtlas = null;
		junglePlatformSkeleton = null;
		
		if (inOutPlatformAtlas != null)
			inOutPlatformAtlas.dispose();
		inOutPlatformAtlas = null;
		inOutPlatformSkeleton = null;
		
		if (platformCloudAtlas != null)
			platformCloudAtlas.dispose();
		platformCloudAtlas = null;
		cloudAtlas = platformCloudAtlas;
		platformCloudSkeleton = null;
		cloudJson = platformCloudSkeleton;
		
		if (spikeAtlas != null)
			spikeAtlas.dispose();
		spikeAtlas = null;
		spikeSkeleton = null;
		spikeSkeletonData = spikeSkeleton;
		
		if (fallingRockSkeletonAtlas != null)
			fallingRockSkeletonAtlas.dispose();
		fallingRockSkeletonAtlas = null;
		fallingObjectAtlas = fallingRockSkeletonAtlas;
		fallingRockSkeletonData = null;
		fallingObjectSkeletonData = fallingRockSkeletonData;
		
		if (smasherAtlas != null)
			smasherAtlas.dispose();
		smasherAtlas = null;
		smasherSkeleton = null;
		smasherSkeletonData = smasherSkeleton;
		
		if (smasherChainImage != null)
			smasherChainImage.dispose();
		smasherChainImage = null;
		smasherChain = smasherChainImage;
		
		if (switchAtlas != null)
			switchAtlas.dispose();
		switchAtlas = null;
		switchSkeleton = null;
		
		if (scaarAtlas != null)
			scaarAtlas.dispose();
		scaarAtlas = null;
		bossScaarAtlas = scaarAtlas;
		scaarSkeleton = null;
		bossScaarSkeletonData = scaarSkeleton;
		
		if (snowmanAtlas != null)
			snowmanAtlas.dispose();
		snowmanAtlas = null;
		snowManAtlas = snowmanAtlas;
		snowmanSkeleton = null;
		snowManJson = snowmanSkeleton;
		
		if (urakaAtlas != null)
			urakaAtlas.dispose();
		urakaAtlas = null;
		urakaSkeleton = null;
		
		if (urakaLeafImage != null)
			urakaLeafImage.dispose();
		urakaLeafImage = null;
		urakaLeafBitmap = urakaLeafImage;
		
		if (wizardAtlas != null)
			wizardAtlas.dispose();
		wizardAtlas = null;
		energyBallChasingAtlas = wizardAtlas;
		bossWizardAtlas = wizardAtlas;
		wizardSkeleton = null;
		energyBallChasingSkeletonData = wizardSkeleton;
		bossWizardSkeletonData = wizardSkeleton;
		
		if (tutorialPanelAtlas != null)
			tutorialPanelAtlas.dispose();
		tutorialPanelAtlas = null;
		tutorialPanelSkeleton = null;
		tutorialPanelSkeletonData = tutorialPanelSkeleton;
		
		if (dragonAtlas != null)
			dragonAtlas.dispose();
		dragonAtlas = null;
		dragonSkeleton = null;
		
		// With the pickups and the throwable images below cleared, loadPickUps rebuilds all of
		// them on its next call.
		if (pickUpsAtlas != null)
			pickUpsAtlas.dispose();
		pickUpsAtlas = null;
		treasureAtlas = pickUpsAtlas;
		pickUpsSkeleton = null;
		treasureSkeletonData = pickUpsSkeleton;
		
		if (playButtonImage != null)
			playButtonImage.dispose();
		playButtonImage = null;
		
		if (directionPointerAtlas != null)
			directionPointerAtlas.dispose();
		directionPointerAtlas = null;
		directionPointerSkeleton = null;
		directionPointerJson = directionPointerSkeleton;
		
		if (blueCloudsAtlas != null)
			blueCloudsAtlas.dispose();
		blueCloudsAtlas = null;
		clouds1Atlas = blueCloudsAtlas;
		blueCloudsSkeleton = null;
		clouds1SkeletonData = blueCloudsSkeleton;
		
		if (goldCloudsAtlas != null)
			goldCloudsAtlas.dispose();
		goldCloudsAtlas = null;
		clouds2Atlas = goldCloudsAtlas;
		goldCloudsSkeleton = null;
		clouds2SkeletonData = goldCloudsSkeleton;
		
		if (floatingTempleAtlas != null)
			floatingTempleAtlas.dispose();
		floatingTempleAtlas = null;
		skyTempleAtlas = floatingTempleAtlas;
		floatingTempleSkeleton = null;
		skyTempleSkeleton = floatingTempleSkeleton;
		
		if (parrotAtlas != null)
			parrotAtlas.dispose();
		parrotAtlas = null;
		parrotSkeleton = null;
		parrotSkeletonData = parrotSkeleton;
		
		if (batAtlas != null)
			batAtlas.dispose();
		batAtlas = null;
		birdsAtlas = batAtlas;
		batSkeleton = null;
		birdsJson = batSkeleton;
		
		if (wallImage != null)
			wallImage.dispose();
		wallImage = null;
		
		if (castleEyesAtlas != null)
			castleEyesAtlas.dispose();
		castleEyesAtlas = null;
		castleEyesSkeleton = null;
		castleEyesSkeletonData = castleEyesSkeleton;
		
		if (pickUpsAtlasAlias != null)
			pickUpsAtlasAlias.dispose();
		pickUpsAtlasAlias = null;
		pickUpsSkeletonAlias = null;
		
		if (turretAtlas != null)
			turretAtlas.dispose();
		turretAtlas = null;
		turretSkeleton = null;
		turretJson = turretSkeleton;
		
		if (owlAtlas != null)
			owlAtlas.dispose();
		owlAtlas = null;
		owlSkeleton = null;
		
		if (raftAtlas != null)
			raftAtlas.dispose();
		raftAtlas = null;
		raftSkeleton = null;
		
		if (vfxAtlas != null)
			vfxAtlas.dispose();
		vfxAtlas = null;
		// pickupVfxFrames is nulled with the vfx atlas, so that loadPickupVfx, which is guarded on
		// that array, reads it again.
		pickupVfxFrames = null;
		vfxSkeleton = null;
		vfxSkeletonData = vfxSkeleton;
		
		// Each fruit goes with its numbered mirror, fruitBitmap0 to fruitBitmap6 in the order
		// banana, cherry, grapes, mango, pineapple, strawberry and watermelon.
		if (fruitBananaImage != null)
			fruitBananaImage.dispose();
		fruitBananaImage = null;
		fruitBitmap0 = fruitBananaImage;
		
		if (fruitCherryImage != null)
			fruitCherryImage.dispose();
		fruitCherryImage = null;
		fruitBitmap1 = fruitCherryImage;
		
		if (fruitGrapesImage != null)
			fruitGrapesImage.dispose();
		fruitGrapesImage = null;
		fruitBitmap2 = fruitGrapesImage;
		
		if (fruitMangoImage != null)
			fruitMangoImage.dispose();
		fruitMangoImage = null;
		fruitBitmap3 = fruitMangoImage;
		
		if (fruitPineappleImage != null)
			fruitPineappleImage.dispose();
		fruitPineappleImage = null;
		fruitBitmap4 = fruitPineappleImage;
		
		if (fruitStrawberryImage != null)
			fruitStrawberryImage.dispose();
		fruitStrawberryImage = null;
		fruitBitmap5 = fruitStrawberryImage;
		
		if (fruitWatermelonImage != null)
			fruitWatermelonImage.dispose();
		fruitWatermelonImage = null;
		fruitBitmap6 = fruitWatermelonImage;
		
		if (multiFruitImage != null)
			multiFruitImage.dispose();
		multiFruitImage = null;
		multiFruitBitmap = multiFruitImage;
		
		if (shadowImage != null)
			shadowImage.dispose();
		shadowImage = null;
		shadowBitmap = shadowImage;
		
		// The stone frames are nulled without a dispose call; the big stone bitmap below is
		// disposed.
		stoneFrames = null;
		
		if (bigStoneImage != null)
			bigStoneImage.dispose();
		bigStoneImage = null;
		altStoneBitmap = bigStoneImage;
		
		if (spareImage4 != null)
			spareImage4.dispose();
		spareImage4 = null;
		
		if (spareImage5 != null)
			spareImage5.dispose();
		spareImage5 = null;
		
		if (snowBallImage != null)
			snowBallImage.dispose();
		snowBallImage = null;
		iceBall = snowBallImage;
		iceBallBitmap = snowBallImage;
		
		if (heavyBoxImage != null)
			heavyBoxImage.dispose();
		heavyBoxImage = null;
		
		if (fallingBoneImage != null)
			fallingBoneImage.dispose();
		fallingBoneImage = null;
		fallingObjectFrame1 = fallingBoneImage;
		
		if (stuckedBoneImage != null)
			stuckedBoneImage.dispose();
		stuckedBoneImage = null;
		fallingObjectFrame2 = stuckedBoneImage;
		
		if (fallingRock1Image != null)
			fallingRock1Image.dispose();
		fallingRock1Image = null;
		fallingBlock1 = fallingRock1Image;
		
		if (fallingRock2Image != null)
			fallingRock2Image.dispose();
		fallingRock2Image = null;
		fallingBlock2 = fallingRock2Image;
		
		if (fallingRock3Image != null)
			fallingRock3Image.dispose();
		fallingRock3Image = null;
		fallingBlock3 = fallingRock3Image;
		
		if (fallingRock4Image != null)
			fallingRock4Image.dispose();
		fallingRock4Image = null;
		fallingBlock4 = fallingRock4Image;
		
		// HUD bitmaps each carry one or more mirrors, and every mirror takes the null in the same
		// block as the bitmap it follows.
		if (smallStoneHudImage != null)
			smallStoneHudImage.dispose();
		smallStoneHudImage = null;
		weaponIconType0 = smallStoneHudImage;
		weaponTypeZeroIcon = smallStoneHudImage;
		
		if (smallBarImage != null)
			smallBarImage.dispose();
		smallBarImage = null;
		progressBarBackground = smallBarImage;
		fillBarBase = smallBarImage;
		meterBackground = smallBarImage;
		smallBarImage = null;
		progressBarBackground = smallBarImage;
		fillBarBase = smallBarImage;
		meterBackground = smallBarImage;
		
		if (smallFillImage != null)
			smallFillImage.dispose();
		smallFillImage = null;
		progressBarFill = smallFillImage;
		fillBarFill = smallFillImage;
		meterFill = smallFillImage;
		
		if (smallBarOutlineImage != null)
			smallBarOutlineImage.dispose();
		smallBarOutlineImage = null;
		progressBarFrame = smallBarOutlineImage;
		fillBarFrame = smallBarOutlineImage;
		meterBorder = smallBarOutlineImage;
		
		if (bigStoneHudImage != null)
			bigStoneHudImage.dispose();
		bigStoneHudImage = null;
		weaponIconType1 = bigStoneHudImage;
		
		if (pauseHudImage != null)
			pauseHudImage.dispose();
		pauseHudImage = null;
		menuButtonBitmap = pauseHudImage;
		
		if (backHudImage != null)
			backHudImage.dispose();
		backHudImage = null;
		
		if (getHelpHudImage != null)
			getHelpHudImage.dispose();
		getHelpHudImage = null;
		
		if (headIconImage != null)
			headIconImage.dispose();
		headIconImage = null;
		hudOverlay = headIconImage;
		
		if (headerBaseImage != null)
			headerBaseImage.dispose();
		headerBaseImage = null;
		hudBaseFrame = headerBaseImage;
		
		if (headerShineImage != null)
			headerShineImage.dispose();
		headerShineImage = null;
		hudTopFrame = headerShineImage;
		
		if (headerExtensionImage != null)
			headerExtensionImage.dispose();
		headerExtensionImage = null;
		hudBottomFrame = headerExtensionImage;
		
		if (halfCircleHudImage != null)
			halfCircleHudImage.dispose();
		halfCircleHudImage = null;
		hudHealthArc = halfCircleHudImage;
		
		if (playerDieHeadImage != null)
			playerDieHeadImage.dispose();
		playerDieHeadImage = null;
		
		// The HUD font is disposed through GameFont, and both of its mirrors are nulled with it.
		if (hudFont != null)
			hudFont.dispose();
		hudFont = null;
		hudCounterFont = hudFont;
		smallFont = hudFont;
		
		if (bananaHudImage != null)
			bananaHudImage.dispose();
		bananaHudImage = null;
		hudIconBitmap = bananaHudImage;
		
		if (hudBoomerangImage != null)
			hudBoomerangImage.dispose();
		hudBoomerangImage = null;
		weaponIconType2 = hudBoomerangImage;
		weaponTypeTwoIcon = hudBoomerangImage;
		
		if (snowflakesImage != null)
			snowflakesImage.dispose();
		snowflakesImage = null;
		particleImage = snowflakesImage;
		snowFlake = snowflakesImage;
		
		if (bubblesImage != null)
			bubblesImage.dispose();
		bubblesImage = null;
		bubbleBitmap = bubblesImage;
		
		if (fruitBubbleImage != null)
			fruitBubbleImage.dispose();
		fruitBubbleImage = null;
		fruitHighlightBitmap = fruitBubbleImage;
		
		if (magnetHudImage != null)
			magnetHudImage.dispose();
		magnetHudImage = null;
		magnetIcon = magnetHudImage;
		
		if (doubleFruitsImage != null)
			doubleFruitsImage.dispose();
		doubleFruitsImage = null;
		doubleFruitsBitmap = doubleFruitsImage;
		
		SnowEffect.setEnabled(false);
		
		// Confetti arrays are released frame by frame through SpriteFrame.disposeAll before
		// being nulled.
		if (confettiOrangeCircles != null) {
			SpriteFrame.disposeFrames(confettiOrangeCircles);
		}
		confettiOrangeCircles = null;
		confettiFrames1 = confettiOrangeCircles;
		
		if (confettiRedCircles != null) {
			SpriteFrame.disposeFrames(confettiRedCircles);
		}
		confettiRedCircles = null;
		confettiFrames2 = confettiRedCircles;
		
		if (confettiYellowCircles != null) {
			SpriteFrame.disposeFrames(confettiYellowCircles);
		}
		confettiYellowCircles = null;
		confettiFrames3 = confettiYellowCircles;
		
		if (confettiBlueSquares != null) {
			SpriteFrame.disposeFrames(confettiBlueSquares);
		}
		confettiBlueSquares = null;
		confettiFrames4 = confettiBlueSquares;
		
		if (confettiGreenSquares != null) {
			SpriteFrame.disposeFrames(confettiGreenSquares);
		}
		confettiGreenSquares = null;
		confettiFrames5 = confettiGreenSquares;
		
		if (confettiPinkSquares != null) {
			SpriteFrame.disposeFrames(confettiPinkSquares);
		}
		confettiPinkSquares = null;
		confettiFrames6 = confettiPinkSquares;
		
		if (confettiOrangeSquares != null) {
			SpriteFrame.disposeFrames(confettiOrangeSquares);
		}
		confettiOrangeSquares = null;
		confettiFrames7 = confettiOrangeSquares;
		
		if (confettiRedSquares != null) {
			SpriteFrame.disposeFrames(confettiRedSquares);
		}
		confettiRedSquares = null;
		confettiFrames8 = confettiRedSquares;
		
		if (confettiGroup != null) {
			SpriteFrame.disposeFrames(confettiGroup);
		}
 		confettiGroup = null;
		
		if (confettiSparkle != null) {
			SpriteFrame.disposeFrames(confettiSparkle);
		}
		confettiSparkle = null;
		confettiFrames9 = confettiSparkle;
		
		if (healthImage != null)
			healthImage.dispose();
		healthImage = null;
		healthIconBitmap = healthImage;
		
		if (stoneHudImage != null)
			stoneHudImage.dispose();
		stoneHudImage = null;
		secondButtonBitmapDefault = stoneHudImage;
		secondIconBitmap = stoneHudImage;
		weaponIconDefault = stoneHudImage;
		
		if (snowBallHudImage != null)
			snowBallHudImage.dispose();
		snowBallHudImage = null;
		weaponIconType3 = snowBallHudImage;
		weaponTypeThreeIcon = snowBallHudImage;
		secondButtonBitmapType3 = snowBallHudImage;
		weaponIconTypeThree = snowBallHudImage;
		
		if (boomerangHudImage != null)
			boomerangHudImage.dispose();
		boomerangHudImage = null;
		secondButtonBitmapType2 = boomerangHudImage;
		weaponIconTypeTwo = boomerangHudImage;
		
		if (activeTextImage != null)
			activeTextImage.dispose();
		activeTextImage = null;
		
		if (oneUpImage != null)
			oneUpImage.dispose();
		oneUpImage = null;
		lifeIconBitmap = oneUpImage;
		
		if (spareImage3 != null)
			spareImage3.dispose();
		spareImage3 = null;
		
		if (sharkDialogImage != null)
			sharkDialogImage.dispose();
		sharkDialogImage = null;
		
		if (spikesImage != null)
			spikesImage.dispose();
		spikesImage = null;
		spikeBitmap = spikesImage;

		if (fallingSpikesAtlas != null)
			fallingSpikesAtlas.dispose();
		fallingSpikesAtlas = null;
		fallingSpikesSkeleton = null;
		
		if (watchAdAtlas != null)
			watchAdAtlas.dispose();
		watchAdAtlas = null;
		watchAdSkeleton = null;
		watchAdSkeletonData = watchAdSkeleton;
		
		// The spike ball bitmap is disposed here, but its field and bouncingSpikedBall are nulled
		// only at the end of the method, after the dialog bundles.
		if (spikeBallImage != null)
			spikeBallImage.dispose();
		
		// For the four level-cleared and dialog bundles, only the atlas each exposes is disposed;
		// the bundle is then dropped, and loadLevelClearedSkeletons or loadDialogBox build a new
		// one.
		if (panelSkeletonDialog != null) {
			TextureAtlas atlas = panelSkeletonDialog.atlas;
			if (atlas != null)
				atlas.dispose();
		}
		panelSkeletonDialog = null;
		levelClearPanelResources = panelSkeletonDialog;
		
		if (buttonSkeletonDialog != null) {
			TextureAtlas atlas = buttonSkeletonDialog.atlas;
			if (atlas != null)
				atlas.dispose();
		}
		buttonSkeletonDialog = null;
		watchAdButtonResources = buttonSkeletonDialog;
		
		if (itemSkeletonDialog != null) {
			TextureAtlas atlas = itemSkeletonDialog.atlas;
			if (atlas != null)
				atlas.dispose();
		}
		itemSkeletonDialog = null;
		rewardItemResources = itemSkeletonDialog;
		
		if (dialogBoxSkeleton != null) {
			TextureAtlas atlas = dialogBoxSkeleton.atlas;
			if (atlas != null)
				atlas.dispose();
		}
		dialogBoxSkeleton = null;
		
		spikeBallImage = null;
		bouncingSpikedBall = spikeBallImage;
	}
	
	/**
	 * Has no guard, so every call reads a new fiji atlas and skeleton at 0.12 and replaces the
	 * references held before.
	 */
	public static void loadFiji() {
		fijiAtlas = loadAtlas("enemies/fiji/skeleton" + ".atlas");
		SkeletonBinary binary = new SkeletonBinary(fijiAtlas);
		binary.setScale(0.12f);
		fijiSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/fiji/skeleton" + ".skel"));
		fijiData = fijiSkeleton;
	}
	
	/**
	 * Rocky at 0.13, mirrored as rockySkeletonData.
	 */
	public static void loadRocky() {
		if (rockyAtlas == null) {
			rockyAtlas = loadAtlas("enemies/rocky/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(rockyAtlas);
			binary.setScale(0.13f);
			rockySkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/rocky/skeleton" + ".skel"));
			rockySkeletonData = rockySkeleton;
		}
	}
	
	/**
	 * Nulls most of the fields disposeAssets clears, with their mirrors, but disposes nothing, so
	 * the textures live on in whatever objects still hold them. The guarded loaders then read
	 * fresh copies on their next call. The confetti arrays, the cloud sync dialog and the
	 * level-cleared and dialog box bundles are left set, so their loaders keep the existing
	 * objects.
	 */
	public static void clearReferences() {
				
		spareAtlas2 = null;
		// Nulling skinAtlas re-arms both mount skin loaders at once, since they share this guard.
		skinAtlas = null;
		playerAtlas = skinAtlas;
		skinSkeleton = null;
		playerSkeleton = skinSkeleton;
		carrotAtlas = null;
		carrotSkeleton = null;
		bullianSkinAtlas = null;
		bullianSkinSkeleton = null;
		porcupineAtlas = null;
		enemyPorcupineAtlas = porcupineAtlas;
		porcupineSkeleton = null;
		enemyPorcupineSkeletonData = porcupineSkeleton;
		porcupineSpikeImage = null;
		turretPeaImage = null;
		flowerTurretAtlas = null;
		enemyTurretFlowerAtlas = flowerTurretAtlas;
		flowerTurretSkeleton = null;
		enemyTurretFlowerSkeletonData = flowerTurretSkeleton;
		impactEffectFrames = null;
		stoneBreakFrames = impactEffectFrames;
		throwableBombFrames = impactEffectFrames;
		snailAtlas = null;
		EnemySnailAtlas = snailAtlas;
		snailSkeleton = null;
		EnemySnailSkeletonData = snailSkeleton;
		stickyAtlas = null;
		stickySkeleton = null;
		tyreAtlas = null;
		tyreSkeleton = null;
		watchDialAtlas = null;
		watchAtlas = watchDialAtlas;
		watchDialSkeleton = null;
		watchSkeletonData = watchDialSkeleton;
		watchBodyAtlas = null;
		watchBodySkeleton = null;
		sharkAtlas = null;
		chasingEnemyAtlas = sharkAtlas;
		EnemySharkAtlas = sharkAtlas;
		sharkSkeleton = null;
		chasingEnemySkeletonData = sharkSkeleton;
		EnemySharkSkeletonData = sharkSkeleton;
		penguinAtlas = null;
		enemyPenguinAtlas = penguinAtlas;
		penguinSkeleton = null;
		enemyPenguinSkeletonData = penguinSkeleton;
		elephantAtlas = null;
		elephantSkeleton = null;
		elephantData = elephantSkeleton;
		destroyerAtlas = null;
		destroyerSkeleton = null;
		destroyerSkeletonData = destroyerSkeleton;
		bulfyAtlas = null;
		bulfySkeleton = null;
		crabotineAtlas = null;
		crabotineSkeleton = null;
		crabotineSkeletonData = crabotineSkeleton;
		gritAtlas = null;
		enemyGritAtlas = gritAtlas;
		gritSkeleton = null;
		enemyGritSkeletonData = gritSkeleton;
		romiAtlas = null;
		romiSkeleton = null;
		romiJson = romiSkeleton;
		hoaxAtlas = null;
		enemyHoaxAtlas = hoaxAtlas;
		hoaxSkeleton = null;
		enemyHoaxSkeletonData = hoaxSkeleton;
		ladybugAtlas = null;
		enemyLadybugAtlas = ladybugAtlas;
		ladybugSkeleton = null;
		enemyLadybugSkeletonData = ladybugSkeleton;
		tortoKingAtlas = null;
		tortoKingSkeleton = null;
		tortoKingJson = tortoKingSkeleton;
		vulDemonAtlas = null;
		enemyVuldemonAtlas = vulDemonAtlas;
		vulDemonSkeleton = null;
		enemyVuldemonSkeletonData = vulDemonSkeleton;
		jhumruAtlas = null;
		enemyJhumruAtlas = jhumruAtlas;
		jhumruSkeleton = null;
		enemyJhumruSkeletonData = jhumruSkeleton;
		chikraAtlas = null;
		chikraSkeleton = null;
		chikraSkeletonData = chikraSkeleton;
		fijiAtlas = null;
		fijiSkeleton = null;
		fijiData = fijiSkeleton;
		genieAtlas = null;
		genieSkeleton = null;
		collapsingPlatformFrames = null;
		boulderAtlas = null;
		boulderSkeleton = null;
		bombsAtlas = null;
		fruitsAndBombsAtlas = bombsAtlas;
		heavyBombAtlas = bombsAtlas;
		eRollingSpikeBallAtlas = bombsAtlas;
		bombAtlas = bombsAtlas;
		dragonBombAtlas = bombsAtlas;
		enemyProjectileAtlas = bombsAtlas;
		bombsSkeleton = null;
		fruitsAndBombsSkeletonData = bombsSkeleton;
		heavyBombSkeletonData = bombsSkeleton;
		eRollingSpikeBallSkeletonData = bombsSkeleton;
		bombSkeletonData = bombsSkeleton;
		dragonBombSkeletonData = bombsSkeleton;
		enemyProjectileJson = bombsSkeleton;
		starsAtlas = null;
		starsAnimationData = null;
		starsSkeletonData = starsAnimationData;
		apeAtlas = null;
		apeSkeleton = null;
		apeSkeletonData = apeSkeleton;
		bullianAtlas = null;
		bullianSkeleton = null;
		piracleAtlas = null;
		enemyPiracleAtlas = piracleAtlas;
		piracleSkeleton = null;
		enemyPiracleSkeletonData = piracleSkeleton;
		rhinoBeetleAtlas = null;
		rhinoBeetleSkeleton = null;
		rhinoBeetleSkeletonData = rhinoBeetleSkeleton;
		rockyAtlas = null;
		rockySkeleton = null;
		rockySkeletonData = rockySkeleton;
		shockwaveAtlas = null;
		eEnemyShockwaveAtlas = shockwaveAtlas;
		shockwaveSkeleton = null;
		eEnemyShockwaveData = shockwaveSkeleton;
		websterSkeleton = null;
		enemyWebsterSkeletonData = websterSkeleton;
		websterAtlas = null;
		enemyWebsterAtlas = websterAtlas;
		pufferfishAtlas = null;
		enemyPufferFishAtlas = pufferfishAtlas;
		pufferfishSkeleton = null;
		enemyPufferFishSkeletonData = pufferfishSkeleton;
		anteaterAtlas = null;
		anteaterSkeleton = null;
		anteaterSkeletonData = anteaterSkeleton;
		centipeeAtlas = null;
		centipeeSkeleton = null;
		nagobaAtlas = null;
		nagobaSkeleton = null;
		nagobaSkeletonData = nagobaSkeleton;
		bouncyAtlas = null;
		bouncySkeleton = null;
		jellyAtlas = null;
		enemyJellyAtlas = jellyAtlas;
		jellySkeleton = null;
		enemyJellySkeletonData = jellySkeleton;
		eelAtlas = null;
		eelSkeleton = null;
		eelSkeletonData = eelSkeleton;
		fishyAtlas = null;
		fishySkeleton = null;
		fishyData = fishySkeleton;
		octusAtlas = null;
		octusSkeleton = null;
		octusSkeletonData = octusSkeleton;
		anglerFishAtlas = null;
		anglerFishSkeleton = null;
		anglerFishSkeletonData = anglerFishSkeleton;
		checkpointAtlas = null;
		checkpointSkeleton = null;
		boomerangAtlas = null;
		boomerangSkeleton = null;
		boomerangSkeletonData = boomerangSkeleton;
		swingAtlas = null;
		swingSkeleton = null;
		lavaRisingAtlas = null;
		lavaRiseAtlas = lavaRisingAtlas;
		lavaRisingSkeleton = null;
		lavaRisingJson = lavaRisingSkeleton;
		lavaRiseJson = lavaRisingSkeleton;
		lavaRisingLowerAtlas = null;
		lavaAtlas = lavaRisingLowerAtlas;
		lavaRisingLowerSkeleton = null;
		lavaJson = lavaRisingLowerSkeleton;
		lavaStaticAtlas = null;
		lavaAtlas = lavaStaticAtlas;
		lavaStaticSkeleton = null;
		lavaSkeletonData = lavaStaticSkeleton;
		lavaMountainAtlas = null;
		decorationLavaMountainAtlas = lavaMountainAtlas;
		lavaMountainSkeleton = null;
		decorationLavaMountainSkeletonData = lavaMountainSkeleton;
		spareAtlas4 = null;
		spareSkeleton3 = null;
		lavaBubblesAtlas = null;
		bubbleAtlas = lavaBubblesAtlas;
		lavaBubblesSkeleton = null;
		bubbleJson = lavaBubblesSkeleton;
		lavaSplashAtlas = null;
		lavaSplashSkeleton = null;
		lavaSplashSkeletonData = lavaSplashSkeleton;
		spareAtlas1 = null;
		spareSkeleton1 = null;
		thornAtlas = null;
		thornSkeleton = null;
		thornSkeletonData = thornSkeleton;
		cannonAtlas = null;
		cannonArrowAtlas = cannonAtlas;
		cannonSkeleton = null;
		cannonSkeletonData = cannonSkeleton;
		cannonArrowSkeletonData = cannonSkeleton;
		sunsetAtlas = null;
		decorationsAtlas = sunsetAtlas;
		sunsetSkeleton = null;
		decorationsSkeleton = sunsetSkeleton;
		spareImage1 = null;
		spareImage2 = null;
		coconutTreeAtlas = null;
		coconutTreeSkeleton = null;
		coconutTreeSkeletonData = coconutTreeSkeleton;
		leaf01Atlas = null;
		decorationLeaf01Atlas = leaf01Atlas;
		leaf01Skeleton = null;
		decorationLeaf01SkeletonData = leaf01Skeleton;
		leaf02Atlas = null;
		decorationLeaf02Atlas = leaf02Atlas;
		leaf02Skeleton = null;
		decorationLeaf02SkeletonData = leaf02Skeleton;
		leaf03Atlas = null;
		decorationLeaf03Atlas = leaf03Atlas;
		leaf03Skeleton = null;
		decorationLeaf03SkeletonData = leaf03Skeleton;
		leaf04Atlas = null;
		decorationLeaf04Atlas = leaf04Atlas;
		leaf04Skeleton = null;
		decorationLeaf04SkeletonData = leaf04Skeleton;
		bushAtlas = null;
		bushSkeleton = null;
		bushSkeletonData = bushSkeleton;
		ratAtlas = null;
		ratSkeleton = null;
		ratSkeletonData = ratSkeleton;
		plant1Atlas = null;
		plant1Skeleton = null;
		plant1SkeletonData = plant1Skeleton;
		plant2Atlas = null;
		plant2Skeleton = null;
		plant2SkeletonData = plant2Skeleton;
		plant3Atlas = null;
		plant3Skeleton = null;
		plant3SkeletonData = plant3Skeleton;
		plant4Atlas = null;
		plant4Skeleton = null;
		plant4SkeletonData = plant4Skeleton;
		plant5Atlas = null;
		plant5Skeleton = null;
		plant5SkeletonData = plant5Skeleton;
		plant6Atlas = null;
		plant6Skeleton = null;
		plant6SkeletonData = plant6Skeleton;
		plant7Atlas = null;
		plant7Skeleton = null;
		plant7SkeletonData = plant7Skeleton;
		plant8Atlas = null;
		plant8Skeleton = null;
		plant8SkeletonData = plant8Skeleton;
		plant9Atlas = null;
		plant9Skeleton = null;
		plant9SkeletonData = plant9Skeleton;
		plant10Atlas = null;
		plant10Skeleton = null;
		plant10SkeletonData = plant10Skeleton;
		fishAtlas = null;
		decorationFishesAtlas = fishAtlas;
		fishSkeleton = null;
		decorationFishesSkeletonData = fishSkeleton;
		plant11Atlas = null;
		plant11Skeleton = null;
		plant11SkeletonData = plant11Skeleton;
		plant12Atlas = null;
		plant12Skeleton = null;
		plant12SkeletonData = plant12Skeleton;
		plant13Atlas = null;
		plant13Skeleton = null;
		plant13SkeletonData = plant13Skeleton;
		plant14Atlas = null;
		plant14Skeleton = null;
		plant14SkeletonData = plant14Skeleton;
		jungleObjectsAtlas = null;
		treesAtlas = jungleObjectsAtlas;
		jungleObjectsSkeleton = null;
		treesSkeletonData = jungleObjectsSkeleton;
		desertGrassAtlas = null;
		grassAtlas = desertGrassAtlas;
		desertGrassSkeleton = null;
		grassSkeletonData = desertGrassSkeleton;
		monsterFaceAtlas = null;
		monsterFaceSkeleton = null;
		monsterFaceSkeletonData = monsterFaceSkeleton;
		grassMonsterAtlas = null;
		grassMonsterSkeleton = null;
		grassMonsterData = grassMonsterSkeleton;
		snakeAtlas = null;
		snakeSkeleton = null;
		snakeJson = snakeSkeleton;
		cableCartAtlas = null;
		cableCartSkeleton = null;
		cableCartJson = cableCartSkeleton;
		castlePlatformAtlas = null;
		castlePlatformSkeleton = null;
		flowerAtlas = null;
		flowerSkeleton = null;
		cavePlatformAtlas = null;
		cavePlatformSkeleton = null;
		desertPlatformAtlas = null;
		desertPlatformSkeleton = null;
		floatingIceAtlas = null;
		floatingIceSkeleton = null;
		junglePlatformAtlas = null;
		junglePlatformSkeleton = null;
		inOutPlatformAtlas = null;
		inOutPlatformSkeleton = null;
		platformCloudAtlas = null;
		cloudAtlas = platformCloudAtlas;
		platformCloudSkeleton = null;
		cloudJson = platformCloudSkeleton;
		spikeAtlas = null;
		spikeSkeleton = null;
		spikeSkeletonData = spikeSkeleton;
		fallingRockSkeletonAtlas = null;
		fallingObjectAtlas = fallingRockSkeletonAtlas;
		fallingRockSkeletonData = null;
		fallingObjectSkeletonData = fallingRockSkeletonData;
		smasherAtlas = null;
		smasherSkeleton = null;
		smasherSkeletonData = smasherSkeleton;
		smasherChainImage = null;
		smasherChain = smasherChainImage;
		switchAtlas = null;
		switchSkeleton = null;
		scaarAtlas = null;
		bossScaarAtlas = scaarAtlas;
		scaarSkeleton = null;
		bossScaarSkeletonData = scaarSkeleton;
		snowmanAtlas = null;
		snowManAtlas = snowmanAtlas;
		snowmanSkeleton = null;
		snowManJson = snowmanSkeleton;
		urakaAtlas = null;
		urakaSkeleton = null;
		urakaLeafImage = null;
		urakaLeafBitmap = urakaLeafImage;
		wizardAtlas = null;
		energyBallChasingAtlas = wizardAtlas;
		bossWizardAtlas = wizardAtlas;
		wizardSkeleton = null;
		energyBallChasingSkeletonData = wizardSkeleton;
		bossWizardSkeletonData = wizardSkeleton;
		tutorialPanelAtlas = null;
		tutorialPanelSkeleton = null;
		tutorialPanelSkeletonData = tutorialPanelSkeleton;
		dragonAtlas = null;
		dragonSkeleton = null;
		pickUpsAtlas = null;
		treasureAtlas = pickUpsAtlas;
		pickUpsSkeleton = null;
		treasureSkeletonData = pickUpsSkeleton;
		playButtonImage = null;
		directionPointerAtlas = null;
		directionPointerSkeleton = null;
		directionPointerJson = directionPointerSkeleton;
		blueCloudsAtlas = null;
		clouds1Atlas = blueCloudsAtlas;
		blueCloudsSkeleton = null;
		clouds1SkeletonData = blueCloudsSkeleton;
		goldCloudsAtlas = null;
		clouds2Atlas = goldCloudsAtlas;
		goldCloudsSkeleton = null;
		clouds2SkeletonData = goldCloudsSkeleton;
		floatingTempleAtlas = null;
		skyTempleAtlas = floatingTempleAtlas;
		floatingTempleSkeleton = null;
		skyTempleSkeleton = floatingTempleSkeleton;
		parrotAtlas = null;
		parrotSkeleton = null;
		parrotSkeletonData = parrotSkeleton;
		batAtlas = null;
		birdsAtlas = batAtlas;
		batSkeleton = null;
		birdsJson = batSkeleton;
		wallImage = null;
		castleEyesAtlas = null;
		castleEyesSkeleton = null;
		castleEyesSkeletonData = castleEyesSkeleton;
		pickUpsAtlasAlias = null;
		pickUpsSkeletonAlias = null;
		turretAtlas = null;
		turretSkeleton = null;
		turretJson = turretSkeleton;
		owlAtlas = null;
		owlSkeleton = null;
		raftAtlas = null;
		raftSkeleton = null;
		vfxAtlas = null;
		vfxSkeleton = null;
		vfxSkeletonData = vfxSkeleton;
		fruitBananaImage = null;
		fruitBitmap0 = fruitBananaImage;
		fruitCherryImage = null;
		fruitBitmap1 = fruitCherryImage;
		fruitGrapesImage = null;
		fruitBitmap2 = fruitGrapesImage;
		fruitMangoImage = null;
		fruitBitmap3 = fruitMangoImage;
		fruitPineappleImage = null;
		fruitBitmap4 = fruitPineappleImage;
		fruitStrawberryImage = null;
		fruitBitmap5 = fruitStrawberryImage;
		fruitWatermelonImage = null;
		fruitBitmap6 = fruitWatermelonImage;
		multiFruitImage = null;
		multiFruitBitmap = multiFruitImage;
		shadowImage = null;
		shadowBitmap = shadowImage;
		stoneFrames = null;
		bigStoneImage = null;
		altStoneBitmap = bigStoneImage;
		spareImage4 = null;
		spareImage5 = null;
		snowBallImage = null;
		iceBall = snowBallImage;
		iceBallBitmap = snowBallImage;
		heavyBoxImage = null;
		fallingBoneImage = null;
		fallingObjectFrame1 = fallingBoneImage;
		stuckedBoneImage = null;
		fallingObjectFrame2 = stuckedBoneImage;
		fallingRock1Image = null;
		fallingBlock1 = fallingRock1Image;
		fallingRock2Image = null;
		fallingBlock2 = fallingRock2Image;
		fallingRock3Image = null;
		fallingBlock3 = fallingRock3Image;
		fallingRock4Image = null;
		fallingBlock4 = fallingRock4Image;
		smallStoneHudImage = null;
		weaponIconType0 = smallStoneHudImage;
		weaponTypeZeroIcon = smallStoneHudImage;
		smallBarImage = null;
		progressBarBackground = smallBarImage;
		fillBarBase = smallBarImage;
		meterBackground = smallBarImage;
		smallFillImage = null;
		progressBarFill = smallFillImage;
		fillBarFill = smallFillImage;
		meterFill = smallFillImage;
		smallBarOutlineImage = null;
		progressBarFrame = smallBarOutlineImage;
		fillBarFrame = smallBarOutlineImage;
		meterBorder = smallBarOutlineImage;
		bigStoneHudImage = null;
		weaponIconType1 = bigStoneHudImage;
		pauseHudImage = null;
		menuButtonBitmap = pauseHudImage;
		backHudImage = null;
		headIconImage = null;
		hudOverlay = headIconImage;
		headerBaseImage = null;
		hudBaseFrame = headerBaseImage;
		headerShineImage = null;
		hudTopFrame = headerShineImage;
		headerExtensionImage = null;
		hudBottomFrame = headerExtensionImage;
		halfCircleHudImage = null;
		hudHealthArc = halfCircleHudImage;
		playerDieHeadImage = null;
		hudFont = null;
		hudCounterFont = hudFont;
		smallFont = hudFont;
		bananaHudImage = null;
		hudIconBitmap = bananaHudImage;
		hudBoomerangImage = null;
		weaponIconType2 = hudBoomerangImage;
		weaponTypeTwoIcon = hudBoomerangImage;
		// pickupVfxFrames is cleared here as well, so the next loadHud reads the pickup frames
		// again through loadPickupVfx.
		pickupVfxFrames = null;
		snowflakesImage = null;
		particleImage = snowflakesImage;
		snowFlake = snowflakesImage;
		bubblesImage = null;
		bubbleBitmap = bubblesImage;
		fruitBubbleImage = null;
		fruitHighlightBitmap = fruitBubbleImage;
		magnetHudImage = null;
		magnetIcon = magnetHudImage;
		healthImage = null;
		healthIconBitmap = healthImage;
		stoneHudImage = null;
		secondButtonBitmapDefault = stoneHudImage;
		secondIconBitmap = stoneHudImage;
		weaponIconDefault = stoneHudImage;
		snowBallHudImage = null;
		weaponIconType3 = snowBallHudImage;
		weaponTypeThreeIcon = snowBallHudImage;
		secondButtonBitmapType3 = snowBallHudImage;
		weaponIconTypeThree = snowBallHudImage;
		boomerangHudImage = null;
		secondButtonBitmapType2 = boomerangHudImage;
		weaponIconTypeTwo = boomerangHudImage;
		oneUpImage = null;
		lifeIconBitmap = oneUpImage;
		spareImage3 = null;
		sharkDialogImage = null;
		fallingSpikesAtlas = null;
		fallingSpikesSkeleton = null;
		watchAdAtlas = null;
		watchAdSkeleton = null;
		watchAdSkeletonData = watchAdSkeleton;
		spikesImage = null;
		spikeBitmap = spikesImage;
		spikeBallImage = null;
		bouncingSpikedBall = spikeBallImage;
		websterWebImage = null;
		websterWebBitmap = websterWebImage;
		activeTextImage = null;
	}

	/**
	 * Has no guard, so each call rereads the fishy at 0.12. Game.playEnemyDieAnim is checked on
	 * every call, not just the first.
	 */
	public static void loadFishy() {
		String path = "enemies/fishy/skeleton";
		if (Game.playEnemyDieAnim) {
			path = path.replace("enemies/", "enemies/newEnemies/");
		}
		fishyAtlas = loadAtlas(path + ".atlas");
		SkeletonBinary binary = new SkeletonBinary(fishyAtlas);
		binary.setScale(0.12f);
		fishySkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
		fishyData = fishySkeleton;
	}
	
	/**
	 * Romi spring at 0.15, mirrored as romiJson.
	 */
	public static void loadRomi() {
		if (romiAtlas == null) {
			romiAtlas = loadAtlas("Images/GameObjects/spring/Romi/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(romiAtlas);
			binary.setScale(0.15f);
			romiSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/spring/Romi/skeleton" + ".skel"));
			romiJson = romiSkeleton;
		}
	}
	
	/**
	 * Loads the dial, the body and the collect text at 0.15, 0.075 and 0.35, with no guard.
	 * loadWatchIfNeeded is the guarded entry, and disposeWatch undoes all three.
	 */
	public static void loadWatch() {
		watchDialAtlas = loadAtlas("Images/GUI/watch/watchDial/skeleton" + ".atlas");
		watchAtlas = watchDialAtlas;
		SkeletonBinary binary = new SkeletonBinary(watchDialAtlas);
		binary.setScale(0.15f);
		watchDialSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GUI/watch/watchDial/skeleton" + ".skel"));
		watchSkeletonData = watchDialSkeleton;

		watchBodyAtlas = loadAtlas("Images/GUI/watch/watchBody/skeleton" + ".atlas");
		// The same local is reused for each reader; each new SkeletonBinary is bound to its own
		// atlas, so a reader for one watch part never resolves regions from another.
		binary = new SkeletonBinary(watchBodyAtlas);
		binary.setScale(0.075f);
		watchBodySkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GUI/watch/watchBody/skeleton" + ".skel"));

		watchCollectTextAtlas = loadAtlas("Images/GUI/watch/watchCollectText/skeleton" + ".atlas");
		binary = new SkeletonBinary(watchCollectTextAtlas);
		binary.setScale(0.35f);
		watchCollectTextSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GUI/watch/watchCollectText/skeleton" + ".skel"));
	}
	
	/**
	 * Floating temple at 0.4, mirrored under the skyTemple names.
	 */
	public static void loadFloatingTemple() {
		if (floatingTempleAtlas == null) {
			floatingTempleAtlas = loadAtlas("Images/GameObjects/DecorationObjects/SkyObjects/FloatingTemple/skeleton" + ".atlas");
			skyTempleAtlas = floatingTempleAtlas;
			SkeletonBinary binary = new SkeletonBinary(floatingTempleAtlas);
			binary.setScale(0.4f);
			floatingTempleSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/SkyObjects/FloatingTemple/skeleton" + ".skel"));
			skyTempleSkeleton = floatingTempleSkeleton;
		}
	}
	
	public static void noOp() {
	}

	/**
	 * Has no guard: each call reads a new vfx atlas and skeleton at 0.1. Use loadVfxIfNeeded to
	 * keep the ones already held.
	 */
	public static void loadVfx() {
		vfxAtlas = loadAtlas("Images/vfx/skeleton" + ".atlas");
		SkeletonBinary binary = new SkeletonBinary(vfxAtlas);
		binary.setScale(0.1f);
		vfxSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/vfx/skeleton" + ".skel"));
		vfxSkeletonData = vfxSkeleton;
	}
	
	/**
	 * Flower platform at 0.5, with no mirror fields; loadFlowerPlatform goes through here.
	 */
	public static void loadFlower() {
		if (flowerAtlas == null) {
			flowerAtlas = loadAtlas("Images/GameObjects/Platforms/Flower/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(flowerAtlas);
			binary.setScale(0.5f);
			flowerSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/Flower/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Cloud sync bundle at 0.75, built only while the field is null. disposeAssets releases it,
	 * and clearReferences leaves it set.
	 */
	public static void loadCloudSync() {
		if (cloudSyncDialog == null) {
			cloudSyncDialog = new SkeletonResources("Images/GUI/SaveYourProgressScreen/cloudSync_skeleton", 0.75f);
		}
	}
	
	/**
	 * Flower turret at 0.15. It shares turretPeaImage with the turret and the elephant, and its
	 * first load sets that bitmap again.
	 */
	public static void loadFlowerTurret() {
		if (flowerTurretAtlas == null) {
			flowerTurretAtlas = loadAtlas("enemies/flowerTurret/skeleton" + ".atlas");
			enemyTurretFlowerAtlas = flowerTurretAtlas;
			SkeletonBinary binary = new SkeletonBinary(flowerTurretAtlas);
			binary.setScale(0.15f);
			flowerTurretSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/flowerTurret/skeleton" + ".skel"));
			enemyTurretFlowerSkeletonData = flowerTurretSkeleton;
			turretPeaImage = new Bitmap("enemies/turret/pea.png");
		}
	}
	
	/**
	 * Scaar boss at 0.13, mirrored under the bossScaar names.
	 */
	public static void loadScaar() {
		if (scaarAtlas == null) {
			scaarAtlas = loadAtlas("Images/GameObjects/Boss/Scaar/skeleton" + ".atlas");
			bossScaarAtlas = scaarAtlas;
			SkeletonBinary binary = new SkeletonBinary(scaarAtlas);
			binary.setScale(0.13f);
			scaarSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Scaar/skeleton" + ".skel"));
			bossScaarSkeletonData = scaarSkeleton;
		}
	}
	
	/**
	 * Creates nine new fruit bitmaps on each call, replacing the references held before, and
	 * copies each into its fruitBitmap number or highlight mirror.
	 */
	public static void loadFruits() {
		fruitBubbleImage = new Bitmap("/Images/GameObjects/Fruits/" + "fruitBubble.png");
		fruitHighlightBitmap = fruitBubbleImage;
		fruitBananaImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitBanana.png");
		fruitBitmap0 = fruitBananaImage;
		fruitCherryImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitCherry.png");
		fruitBitmap1 = fruitCherryImage;
		fruitGrapesImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitGrapes.png");
		fruitBitmap2 = fruitGrapesImage;
		fruitMangoImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitMango.png");
		fruitBitmap3 = fruitMangoImage;
		fruitPineappleImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitPineapple.png");
		fruitBitmap4 = fruitPineappleImage;
		fruitStrawberryImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitStrawberry.png");
		fruitBitmap5 = fruitStrawberryImage;
		fruitWatermelonImage = new Bitmap("/Images/GameObjects/Fruits/" + "FruitWatermelon.png");
		fruitBitmap6 = fruitWatermelonImage;
		multiFruitImage = new Bitmap("/Images/GameObjects/Fruits/" + "multiFruit.png");
		multiFruitBitmap = multiFruitImage;

		// In a WATER level the mango and pineapple slots are pointed at the cherry and grapes
		// bitmaps. fruitBitmap3 then equals fruitBitmap1 and fruitBitmap4 equals fruitBitmap2, and
		// the mango and pineapple bitmaps just read are held by no field here.
		if (LevelInfo.location == Constants.LEVEL_LOCATION.WATER) {
			fruitMangoImage = fruitCherryImage;
			fruitBitmap3 = fruitMangoImage;
			fruitPineappleImage = fruitGrapesImage;
			fruitBitmap4 = fruitPineappleImage;
		}
	}
	
	/**
	 * Has no guard, so each call, including each loadHud, makes a new shadow bitmap.
	 */
	public static void loadShadow() {
		shadowImage = new Bitmap("/Images/GameObjects/Shadow/shadow.png");
		shadowBitmap = shadowImage;
	}
	
	/**
	 * Guarded on the frame array itself. If the read throws IOException, the array stays null, so
	 * the next call tries again.
	 */
	public static void loadPickupVfx() {
		if (pickupVfxFrames == null) {
			try {
				pickupVfxFrames = SpriteFrame.loadFrames("Images/vfx/fruitsVFX/pickup");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shockwave at 0.14, mirrored under the eEnemyShockwave names.
	 */
	public static void loadShockwave() {
		if (shockwaveAtlas == null) {
			shockwaveAtlas = loadAtlas("enemies/shockwave/skeleton" + ".atlas");
			eEnemyShockwaveAtlas = shockwaveAtlas;
			SkeletonBinary binary = new SkeletonBinary(shockwaveAtlas);
			binary.setScale(0.14f);
			shockwaveSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/shockwave/skeleton" + ".skel"));
			eEnemyShockwaveData = shockwaveSkeleton;
		}
	}
	
	/**
	 * Genie at 0.17, with no mirror fields.
	 */
	public static void loadGenie() {
		if (genieAtlas == null) {
			genieAtlas = loadAtlas("Images/GameObjects/Genie/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(genieAtlas);
			binary.setScale(0.17f);
			genieSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Genie/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Store stars read from JSON at 0.4. The bomb sound is loaded on the stars' first load as
	 * well.
	 */
	public static void loadStars() {
		if (starsAtlas == null) {
			starsAtlas = loadAtlas("Images/GUI/storeScreen/stars/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(starsAtlas);
			json.setScale(0.4f);
			starsAnimationData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/stars/skeleton" + ".json"));
			starsSkeletonData = starsAnimationData;
			SoundManager.loadBombSound();
		}
	}

	/**
	 * Guarded on the bitmap itself; loadSubscriptionText calls this.
	 */
	public static void loadActiveText(){
		if (activeTextImage == null) {
			activeTextImage = new Bitmap("Images/GUI/subscription/activeText.png");
		}
	}
	
	/**
	 * Gold clouds at 0.3, mirrored as clouds2.
	 */
	public static void loadGoldClouds() {
		if (goldCloudsAtlas == null) {
			goldCloudsAtlas = loadAtlas("Images/GameObjects/DecorationObjects/SkyObjects/GoldClouds/skeleton" + ".atlas");
			clouds2Atlas = goldCloudsAtlas;
			SkeletonBinary binary = new SkeletonBinary(goldCloudsAtlas);
			binary.setScale(0.3f);
			goldCloudsSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/SkyObjects/GoldClouds/skeleton" + ".skel"));
			clouds2SkeletonData = goldCloudsSkeleton;
		}
	}

	/**
	 * Falling rock skeleton at 0.2, mirrored under the fallingObject names. loadFallingRock adds
	 * the four rock bitmaps.
	 */
	public static void loadFallingRocks() {
		if (fallingRockSkeletonAtlas == null) {
			fallingRockSkeletonAtlas = loadAtlas("enemies/fallingRocks/skeleton" + ".atlas");
			fallingObjectAtlas = fallingRockSkeletonAtlas;
			SkeletonBinary binary = new SkeletonBinary(fallingRockSkeletonAtlas);
			binary.setScale(0.2f);
			fallingRockSkeletonData = binary.readSkeletonData(Gdx.files.internal("enemies/fallingRocks/skeleton" + ".skel"));
			fallingObjectSkeletonData = fallingRockSkeletonData;
		}
	}
	
	/**
	 * Angler fish at 0.2.
	 */
	public static void loadAnglerFish() {
		if (anglerFishAtlas == null) {
			anglerFishAtlas = loadAtlas("enemies/anglerFish/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(anglerFishAtlas);
			binary.setScale(0.2f);
			anglerFishSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/anglerFish/skeleton" + ".skel"));
			anglerFishSkeletonData = anglerFishSkeleton;
		}
	}
	
	/**
	 * Grass monster at 0.15. Game.playEnemyDieAnim picks the folder at first load, as for the
	 * pufferfish.
	 */
	public static void loadGrassMonster() {
		if (grassMonsterAtlas == null) {
			String path = "enemies/grassmonster/skeleton";
			if (Game.playEnemyDieAnim) {
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			grassMonsterAtlas = loadAtlas(path + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(grassMonsterAtlas);
			binary.setScale(0.15f);
			grassMonsterSkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			grassMonsterData = grassMonsterSkeleton;
		}
	}

	/**
	 * Raises both package flags and loads the atlas, chain bitmap and skeleton at 0.2 on the first
	 * call, then calls Bitmap.resetStatics(). The reset runs even when the guard skips loading.
	 * The chain bitmap is read between the atlas and the skeleton, so all three load under the
	 * flags.
	 */
	public static void loadSmasher() {
		Bitmap.useAltPacker = true;
		Bitmap.dynamicLoad = true;

		if (smasherAtlas == null) {
			smasherAtlas = loadAtlas("enemies/smasher/skeleton" + ".atlas");
			smasherChainImage = new Bitmap("enemies/smasher/chain.png");
			smasherChain = smasherChainImage;

			SkeletonBinary binary = new SkeletonBinary(smasherAtlas);
			binary.setScale(0.2f);
			smasherSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/smasher/skeleton" + ".skel"));
			smasherSkeletonData = smasherSkeleton;
		}

		Bitmap.resetStatics();
	}
	
	/**
	 * Anteater at 0.2.
	 */
	public static void loadAnteater() {
		if (anteaterAtlas == null) {
			anteaterAtlas = loadAtlas("enemies/anteater/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(anteaterAtlas);
			binary.setScale(0.2f);
			anteaterSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/anteater/skeleton" + ".skel"));
			anteaterSkeletonData = anteaterSkeleton;
		}
	}
	
	/**
	 * Grit at 0.1. Game.playEnemyDieAnim picks the folder at first load, as for the pufferfish.
	 */
	public static void loadGrit() {
		if (gritAtlas == null) {
			String path = "enemies/grit/skeleton";
			if (Game.playEnemyDieAnim) {
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			gritAtlas = loadAtlas(path + ".atlas");
			enemyGritAtlas = gritAtlas;
			SkeletonBinary binary = new SkeletonBinary(gritAtlas);
			binary.setScale(0.1f);
			gritSkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			enemyGritSkeletonData = gritSkeleton;
		}
	}

	/**
	 * Snail at 0.12, mirrored under the EnemySnail names.
	 */
	public static void loadSnail() {
		if (snailAtlas == null) {
			snailAtlas = loadAtlas("enemies/snail/skeleton" + ".atlas");
			EnemySnailAtlas = snailAtlas;
			SkeletonBinary binary = new SkeletonBinary(snailAtlas);
			binary.setScale(0.12f);
			snailSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/snail/skeleton" + ".skel"));
			EnemySnailSkeletonData = snailSkeleton;
		}
	}
	
	/**
	 * Ape at 0.16.
	 */
	public static void loadApe() {
		if (apeAtlas == null) {
			apeAtlas = loadAtlas("enemies/ape/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(apeAtlas);
			binary.setScale(0.16f);
			apeSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/ape/skeleton" + ".skel"));
			apeSkeletonData = apeSkeleton;
		}
	}
	
	/**
	 * Has no guard, and the bitmap it leaves is the one for LevelInfo.location. The jungle image
	 * is made first as the fallback, then the switch replaces it for the listed locations. SKY
	 * uses the desert box, and an unlisted location keeps the jungle image.
	 */
	public static void loadHeavyBox() {
		heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxJungle.png");

		switch(LevelInfo.location) {
			case JUNGLE:
				heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxJungle.png");
				break;
			case ICE:
				heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxIce.png");
				break;
			case DESERT:
				heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxDesert.png");
				break;
			case SKY:
				heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxDesert.png");
				break;
			case CAVE:
				heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxCave.png");
				break;
			case CASTLE:
				heavyBoxImage = new Bitmap("/Images/GameObjects/HeavyBoxes/heavyBoxCastle.png");
				break;
			default:
				break;
		}
	}

	public static void loadSnake() {
		// Guarded on the skeleton rather than the atlas, unlike most loaders here, so the atlas is
		// read again only after snakeSkeleton is nulled.
		if (snakeSkeleton == null) {
			snakeAtlas = loadAtlas("enemies/snake/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(snakeAtlas);
			binary.setScale(0.16f);
			snakeSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/snake/skeleton" + ".skel"));
			snakeJson = snakeSkeleton;
			// A snake's touch ends the player in a splash (Player.onCollision).
			loadLavaSplash();
		}
	}
	
	/**
	 * Bat decoration at 0.05, mirrored under the birds names.
	 */
	public static void loadBat() {
		if (batAtlas == null) {
			batAtlas = loadAtlas("Images/GameObjects/DecorationObjects/Bat/skeleton" + ".atlas");
			birdsAtlas = batAtlas;
			SkeletonBinary binary = new SkeletonBinary(batAtlas);
			binary.setScale(0.05f);
			batSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/Bat/skeleton" + ".skel"));
			birdsJson = batSkeleton;
		}
	}
	
	/**
	 * Hoax at 0.15, mirrored under the enemyHoax names.
	 */
	public static void loadHoax() {
		if (hoaxAtlas == null) {
			hoaxAtlas = loadAtlas("enemies/hoax/skeleton" + ".atlas");
			enemyHoaxAtlas = hoaxAtlas;
			SkeletonBinary binary = new SkeletonBinary(hoaxAtlas);
			binary.setScale(0.15f);
			hoaxSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/hoax/skeleton" + ".skel"));
			enemyHoaxSkeletonData = hoaxSkeleton;
		}
	}

	/**
	 * Snowman at 0.2, mirrored under the snowMan names.
	 */
	public static void loadSnowman() {
		if (snowmanAtlas == null) {
			snowmanAtlas = loadAtlas("enemies/snowman/skeleton" + ".atlas");
			snowManAtlas = snowmanAtlas;
			SkeletonBinary binary = new SkeletonBinary(snowmanAtlas);
			binary.setScale(0.2f);
			snowmanSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/snowman/skeleton" + ".skel"));
			snowManJson = snowmanSkeleton;
		}
	}
	
	/**
	 * Has no guard: each call reloads the shadow, the impact frames and all the HUD bitmaps it
	 * sets, and picks the head icon from the saved skin through headIconFor. loadCommonGameAssets
	 * calls it inside its package flag block.
	 */
	public static void loadHud() {
		loadShadow();
		loadImpactEffect();
		smallBarImage = new Bitmap("Images/GUI/PromoBar/smallBar.png");
		progressBarBackground = smallBarImage;
		fillBarBase = smallBarImage;
		meterBackground = smallBarImage;
		smallBarOutlineImage = new Bitmap("Images/GUI/PromoBar/smallBar_outline.png");
		progressBarFrame = smallBarOutlineImage;
		fillBarFrame = smallBarOutlineImage;
		meterBorder = smallBarOutlineImage;
		smallFillImage = new Bitmap("Images/GUI/PromoBar/smallFill.png");
		progressBarFill = smallFillImage;
		fillBarFill = smallFillImage;
		meterFill = smallFillImage;
		
		smallStoneHudImage = new Bitmap("Images/GUI/HUD/smallStone.png");
		weaponIconType0 = smallStoneHudImage;
		weaponTypeZeroIcon = smallStoneHudImage;
		bigStoneHudImage = new Bitmap("Images/GUI/HUD/bigStone.png");
		weaponIconType1 = bigStoneHudImage;
		pauseHudImage = new Bitmap("Images/GUI/HUD/pause.png");
		menuButtonBitmap = pauseHudImage;
		headIconImage = headIconFor(LevelInfo.getSkin());
		hudOverlay = headIconImage;
		headerBaseImage = new Bitmap("Images/GUI/HUD/headerBase.png");
		hudBaseFrame = headerBaseImage;
		headerShineImage = new Bitmap("Images/GUI/HUD/headerShine.png");
		hudTopFrame = headerShineImage;
		headerExtensionImage = new Bitmap("Images/GUI/HUD/headerExtention.png");
		hudBottomFrame = headerExtensionImage;
		bananaHudImage = new Bitmap("Images/GUI/HUD/banana.png");
		hudIconBitmap = bananaHudImage;
		hudBoomerangImage = new Bitmap("Images/GUI/HUD/boomerang.png");
		weaponIconType2 = hudBoomerangImage;
		weaponTypeTwoIcon = hudBoomerangImage;

		backHudImage = new Bitmap("Images/GUI/HUD/back.png");
		getHelpHudImage = new Bitmap("Images/GUI/HUD/getHelp.png");
        halfCircleHudImage = new Bitmap("Images/GUI/HUD/half_circle.png");
        hudHealthArc = halfCircleHudImage;
		// The magnet and double-fruits names carry no extension, unlike most bitmaps loaded here.
		magnetHudImage = new Bitmap("Images/GameObjects/Magnet/magnet");
		magnetIcon = magnetHudImage;
		doubleFruitsImage = new Bitmap("Images/GameObjects/DoubleFruits/doubleFruits");
		doubleFruitsBitmap = doubleFruitsImage;


		// Guarded on pickupVfxFrames, so only the first loadHud after a clear reads the pickup
		// frames.
		loadPickupVfx();
		
		// If the font cannot be read, the IOException is printed, and hudFont and its two mirrors
		// keep what they held; after disposeAssets that is null.
		try {
			hudFont = new GameFont("/Images/GUI/HUD/fonts", "HUDFont");
			hudCounterFont = hudFont;
			smallFont = hudFont;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Floating ice platform at 0.25.
	 */
	public static void loadFloatingIce() {
		if (floatingIceAtlas == null) {
			floatingIceAtlas = loadAtlas("Images/GameObjects/Platforms/FloatingIce/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(floatingIceAtlas);
			binary.setScale(0.25f);
			floatingIceSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/FloatingIce/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Spike skeleton at 0.1. loadSpikeAssets runs this as its guarded part.
	 */
	public static void loadSpike() {
		if (spikeAtlas == null) {
			spikeAtlas = loadAtlas("Images/GameObjects/spike/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(spikeAtlas);
			binary.setScale(0.1f);
			spikeSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/spike/skeleton" + ".skel"));
			spikeSkeletonData = spikeSkeleton;
		}
	}
	
	/**
	 * Blue clouds at 0.3, mirrored as clouds1.
	 */
	public static void loadBlueClouds() {
		if (blueCloudsAtlas == null) {
			blueCloudsAtlas = loadAtlas("Images/GameObjects/DecorationObjects/SkyObjects/BlueClouds/skeleton" + ".atlas");
			clouds1Atlas = blueCloudsAtlas;
			SkeletonBinary binary = new SkeletonBinary(blueCloudsAtlas);
			binary.setScale(0.3f);
			blueCloudsSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/SkyObjects/BlueClouds/skeleton" + ".skel"));
			clouds1SkeletonData = blueCloudsSkeleton;
		}
	}
	
	/**
	 * Has no guard. If loadBitmaps throws IOException, the three frame fields keep their earlier
	 * array, or null after a clear.
	 */
	public static void loadImpactEffect() {
		try {
			impactEffectFrames = SpriteFrame.loadBitmaps("Images/GameObjects/Player/throwableObjects/ImpactEffect");
			stoneBreakFrames = impactEffectFrames;
			throwableBombFrames = impactEffectFrames;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has no guard, so each call, including each loadSpikeAssets, makes a new spikes bitmap.
	 */
	public static void loadSpikesImage() {
		spikesImage = new Bitmap("/Images/GameObjects/spike/spikes.png");
		spikeBitmap = spikesImage;
	}

	/**
	 * Bombs at 0.15, published under six projectile names in the same guarded block. The bomb
	 * sound loads on the first call too. Penguin, rat and loadEnemyProjectileAssets lean on this
	 * guard.
	 */
	public static void loadBombs() {
		if (bombsAtlas == null) {
			bombsAtlas = loadAtlas("Images/GameObjects/Bombs/skeleton" + ".atlas");
			fruitsAndBombsAtlas = bombsAtlas;
			heavyBombAtlas = bombsAtlas;
			eRollingSpikeBallAtlas = bombsAtlas;
			bombAtlas = bombsAtlas;
			dragonBombAtlas = bombsAtlas;
			enemyProjectileAtlas = bombsAtlas;
			SkeletonBinary binary = new SkeletonBinary(bombsAtlas);
			binary.setScale(0.15f);
			bombsSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Bombs/skeleton" + ".skel"));
			fruitsAndBombsSkeletonData = bombsSkeleton;
			heavyBombSkeletonData = bombsSkeleton;
			eRollingSpikeBallSkeletonData = bombsSkeleton;
			bombSkeletonData = bombsSkeleton;
			dragonBombSkeletonData = bombsSkeleton;
			enemyProjectileJson = bombsSkeleton;
			SoundManager.loadBombSound();
		}
	}
	
	/**
	 * Has no guard: each call rereads the five purchase HUD bitmaps and sets their mirrors. The
	 * names carry no extension.
	 */
	public static void loadInGamePurchaseHud() {
		
		String folder = "Images/GUI/HUD/InGamePurchaseHUD/";
		// The flag swaps the folder: "Images/GUI/HUD/InGamePurchaseHUD/" becomes
		// "Images/GUI/HUD/InGamePurchaseNewHUD/", so both folders need the same five file names.
		if (Game.quickBuyVfx) {
			folder = folder.replace("InGamePurchaseHUD", "InGamePurchaseNewHUD");
		}
		
		oneUpImage = new Bitmap(folder + "oneUp");
		lifeIconBitmap = oneUpImage;
		healthImage = new Bitmap(folder + "health");
		healthIconBitmap = healthImage;
		boomerangHudImage = new Bitmap(folder + "boomerang");
		secondButtonBitmapType2 = boomerangHudImage;
		weaponIconTypeTwo = boomerangHudImage;
		stoneHudImage = new Bitmap(folder + "stone");
		secondButtonBitmapDefault = stoneHudImage;
		secondIconBitmap = stoneHudImage;
		weaponIconDefault = stoneHudImage;
		snowBallHudImage = new Bitmap(folder + "snowBall");
		weaponIconType3 = snowBallHudImage;
		weaponTypeThreeIcon = snowBallHudImage;
		secondButtonBitmapType3 = snowBallHudImage;
		weaponIconTypeThree = snowBallHudImage;
	}
	
	/**
	 * Sticky spring at 0.22, with no mirror fields.
	 */
	public static void loadSticky() {
		if (stickyAtlas == null) {
			stickyAtlas = loadAtlas("Images/GameObjects/spring/Sticky/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(stickyAtlas);
			binary.setScale(0.22f);
			stickySkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/spring/Sticky/skeleton" + ".skel"));
		}
	}
	
	/**
	 * The two bones are guarded separately, each on its own bitmap, so a call after one is cleared
	 * reloads just that one.
	 */
	public static void loadFallingBones() {
		if (stuckedBoneImage == null) {
			stuckedBoneImage = new Bitmap("/enemies/fallingBone/stuckedBone.png");
			fallingObjectFrame2 = stuckedBoneImage;
		}
		if (fallingBoneImage == null) {
			fallingBoneImage = new Bitmap("/enemies/fallingBone/fallingBone.png");
			fallingObjectFrame1 = fallingBoneImage;
		}
	}
	
	/**
	 * In-game shop at 0.5, mirrored as shopAtlas and shopJson.
	 */
	public static void loadInGameShop() {
		if (inGameShopAtlas == null) {
			inGameShopAtlas = loadAtlas("Images/GUI/storeScreen/InGameShop/skeleton" + ".atlas");
			shopAtlas = inGameShopAtlas;
			SkeletonBinary binary = new SkeletonBinary(inGameShopAtlas);
			binary.setScale(0.5f);
			inGameShopSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/InGameShop/skeleton" + ".skel"));
			shopJson = inGameShopSkeleton;
		}
	}

	/**
	 * Sunset at 0.52, mirrored under the decorations names.
	 */
	public static void loadSunset() {
		if (sunsetAtlas == null) {
			sunsetAtlas = loadAtlas("Images/GameObjects/Sunset/skeleton" + ".atlas");
			decorationsAtlas = sunsetAtlas;
			SkeletonBinary binary = new SkeletonBinary(sunsetAtlas);
			binary.setScale(0.52f);
			sunsetSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Sunset/skeleton" + ".skel"));
			decorationsSkeleton = sunsetSkeleton;
		}
	}
	
	/**
	 * Boomerang throwable at 0.2. loadCommonGameAssets calls it inside the package flags.
	 */
	public static void loadBoomerang() {
		if (boomerangAtlas == null) {
			boomerangAtlas = loadAtlas("Images/GameObjects/Player/throwableObjects/Boomrang/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(boomerangAtlas);
			binary.setScale(0.2f);
			boomerangSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/throwableObjects/Boomrang/skeleton" + ".skel"));
			boomerangSkeletonData = boomerangSkeleton;
		}
	}
	
	public static void loadInOutPlatform() {
		if (inOutPlatformAtlas == null) {
			// ICE reads the ice atlas and any other location reads the cave one; the skeleton is
			// shared by both.
			if( LevelInfo.location == Constants.LEVEL_LOCATION.ICE) {
				inOutPlatformAtlas = loadAtlas("Images/GameObjects/Platforms/InOutPlatform" + "/ice/skeleton.atlas");
			}else {
				inOutPlatformAtlas = loadAtlas("Images/GameObjects/Platforms/InOutPlatform" +"/cave/skeleton.atlas");
			}
			SkeletonBinary binary = new SkeletonBinary(inOutPlatformAtlas);
			binary.setScale(0.2f);
			inOutPlatformSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/InOutPlatform" + "/skeleton.skel"));
		}
	}

	/**
	 * Swing at 0.4, with no mirror fields.
	 */
	public static void loadSwing() {
		if (swingAtlas == null) {
			swingAtlas = loadAtlas("Images/GameObjects/Swing/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(swingAtlas);
			binary.setScale(0.4f);
			swingSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Swing/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Rebuilds both booster bundles on each call, scaled from BoosterManager.scale: for a scale of
	 * 2, the animation reads at 1.8 and the hand at 0.6. In the font block, an IOException stops
	 * at the font that failed, and the fonts after it keep their earlier values.
	 */
	public static void loadBoosterAnimation() {
		boosterAnimation = new SkeletonResources("BoosterAnimation/", BoosterManager.scale * 0.9f);
		boosterSkeletonResources = boosterAnimation;
		boosterHandAnimation = new SkeletonResources("BoosterAnimation/handAnimation", BoosterManager.scale * 0.3f);
		handSkeletonResources = boosterHandAnimation;
		
		try {
			boosterWhiteFont = new GameFont("BoosterAnimation/booster/white/White", "");
			priceFont = boosterWhiteFont;
			boosterMsgFont = new GameFont("BoosterAnimation/booster/msgFont/fonts", "");
			descriptionFont = boosterMsgFont;
			boosterTitleFont = new GameFont("BoosterAnimation/booster/titleFont/fonts", "");
			titleFont = boosterTitleFont;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Jelly at 0.2. Game.playEnemyDieAnim picks the folder at first load, as for the pufferfish.
	 */
	public static void loadJelly() {
		if (jellyAtlas == null) {
			String path = "enemies/jelly/skeleton";
			if (Game.playEnemyDieAnim) {
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			jellyAtlas = loadAtlas(path + ".atlas");
			enemyJellyAtlas = jellyAtlas;
			SkeletonBinary binary = new SkeletonBinary(jellyAtlas);
			binary.setScale(0.2f);
			jellySkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
			enemyJellySkeletonData = jellySkeleton;
		}
	}
	
	/**
	 * Chooses switch art by LevelInfo.location at first load only. The result is kept until
	 * switchAtlas is nulled.
	 */
	public static void loadSwitch() {
		if (switchAtlas == null) {
			// Jungle art is the fallback, so DESERT, SKY and any unlisted location read the jungle
			// switch; ICE, CAVE and CASTLE have their own.
			String path = "Images/GameObjects/Switch/jungle/skeleton";
			switch (LevelInfo.location) { 
			case JUNGLE:
				path = "Images/GameObjects/Switch/jungle/skeleton";
				break;
			case ICE:
				path = "Images/GameObjects/Switch/ice/skeleton";
				break;
			case DESERT:
				path = "Images/GameObjects/Switch/jungle/skeleton";
				break;
			case SKY:
				path = "Images/GameObjects/Switch/jungle/skeleton";
				break;

			case CAVE:
				path = "Images/GameObjects/Switch/cave/skeleton";
				break;
				case CASTLE:
					path = "Images/GameObjects/Switch/castle/skeleton";
					break;
			default:
				break;
			}
			// Only the atlas varies by location; all of them are read against the one shared
			// switch .skel.
			switchAtlas = loadAtlas(path  + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(switchAtlas);
			binary.setScale(0.1f);
			switchSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Switch/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Shark boss at 0.5, published under the chasingEnemy and EnemyShark names. Its dialog bitmap
	 * loads in the same guarded block.
	 */
	public static void loadShark() {
		if (sharkAtlas == null) {
			sharkAtlas = loadAtlas("Images/GameObjects/Boss/Shark/skeleton" + ".atlas");
			chasingEnemyAtlas = sharkAtlas;
			EnemySharkAtlas = sharkAtlas;
			SkeletonBinary binary = new SkeletonBinary(sharkAtlas);
			binary.setScale(0.5f);
			sharkSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Shark/skeleton" + ".skel"));
			chasingEnemySkeletonData = sharkSkeleton;
			EnemySharkSkeletonData = sharkSkeleton;
			sharkDialogImage = new Bitmap("Images/GameObjects/Boss/Shark/dialog.png");
		}
	}

	/**
	 * Has no guard: each call reads a new jhumru atlas and skeleton at 0.12 and resets the
	 * enemyJhumru mirrors.
	 */
	public static void loadJhumru() {
		jhumruAtlas = loadAtlas("enemies/jhumru/skeleton" + ".atlas");
		enemyJhumruAtlas = jhumruAtlas;
		SkeletonBinary binary = new SkeletonBinary(jhumruAtlas);
		binary.setScale(0.12f);
		jhumruSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/jhumru/skeleton" + ".skel"));
		enemyJhumruSkeletonData = jhumruSkeleton;
	}
	
	/**
	 * Thorn at 0.3.
	 */
	public static void loadThorn() {
		if (thornAtlas == null) {
			thornAtlas = loadAtlas("enemies/thorn/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(thornAtlas);
			binary.setScale(0.3f);
			thornSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/thorn/skeleton" + ".skel"));
			thornSkeletonData = thornSkeleton;
		}
	}
	
	/**
	 * Boulder at 0.145, with no mirror fields.
	 */
	public static void loadBoulder() {
		if (boulderAtlas == null) {
			boulderAtlas = loadAtlas("Images/GameObjects/Boulder/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(boulderAtlas);
			binary.setScale(0.145f);
			boulderSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boulder/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Jungle objects at scale 1.0, mirrored under the trees names.
	 */
	public static void loadJungleObjects() {
		if (jungleObjectsAtlas == null) {
			jungleObjectsAtlas = loadAtlas("Images/GameObjects/DecorationObjects/JungleObjects/skeleton" + ".atlas");
			treesAtlas = jungleObjectsAtlas;
			SkeletonBinary binary = new SkeletonBinary(jungleObjectsAtlas);
			binary.setScale(1.0f);
			jungleObjectsSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/JungleObjects/skeleton" + ".skel"));
			treesSkeletonData = jungleObjectsSkeleton;
		}
	}

	/**
	 * Has no guard: each call rebuilds the stone frames, the impact frames and both stone bitmaps.
	 * loadPickUps runs this before its own atlas.
	 */
	public static void loadThrowables() {
		stoneFrames = Bitmap.splitIntoFrames(new Bitmap("Images/GameObjects/Player/throwableObjects/Stone.png"), 0, 0, 1, 1);
		loadImpactEffect();
		bigStoneImage = new Bitmap("Images/GameObjects/Player/throwableObjects/bigStone.png");
		altStoneBitmap = bigStoneImage;
		snowBallImage = new Bitmap("Images/GameObjects/Player/throwableObjects/snowBall.png");
		iceBall = snowBallImage;
		iceBallBitmap = snowBallImage;
	}
	
	/**
	 * Bouncy at 0.2. Game.playEnemyDieAnim picks the folder at first load, as for the pufferfish.
	 */
	public static void loadBouncy() {
		if (bouncyAtlas == null) {
			String path = "enemies/bouncy/skeleton";
			if (Game.playEnemyDieAnim) {
				path = path.replace("enemies/", "enemies/newEnemies/");
			}
			bouncyAtlas = loadAtlas(path + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(bouncyAtlas);
			binary.setScale(0.2f);
			bouncySkeleton = binary.readSkeletonData(Gdx.files.internal(path + ".skel"));
		}
	}
	
	/**
	 * Jungle platform at 0.25, with no mirror fields.
	 */
	public static void loadJunglePlatform() {
		if (junglePlatformAtlas == null) {
			junglePlatformAtlas = loadAtlas("Images/GameObjects/Platforms/JunglePlatform/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(junglePlatformAtlas);
			binary.setScale(0.25f);
			junglePlatformSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Platforms/JunglePlatform/skeleton" + ".skel"));
		}
	}

	/**
	 * Guards on the dial alone. disposeWatch, disposeAssets and clearReferences all null it with
	 * the body, so the three parts reload together.
	 */
	public static void loadWatchIfNeeded() {		
		if (watchDialAtlas == null) {
			loadWatch();
		}
	}
	
	/**
	 * Guarded on the bitmap; loadBrickAssets and loadWallImage both come here.
	 */
	public static void loadWall() {
		if (wallImage == null) {
			wallImage = new Bitmap("Images/GameObjects/wall/wall.png");
		}
	}
		
	/**
	 * Lava bubbles at 0.125, mirrored as bubbleAtlas and bubbleJson.
	 */
	public static void loadLavaBubbles() {
		if (lavaBubblesAtlas == null) {
			lavaBubblesAtlas = loadAtlas("Images/GameObjects/Lava/LavaFloating/Bubbles/skeleton" + ".atlas");
			bubbleAtlas = lavaBubblesAtlas;
			SkeletonBinary binary = new SkeletonBinary(lavaBubblesAtlas);
			binary.setScale(0.125f);
			lavaBubblesSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Lava/LavaFloating/Bubbles/skeleton" + ".skel"));
			bubbleJson = lavaBubblesSkeleton;
		}
	}

	/**
	 * Torto king at 0.13, mirrored as tortoKingJson.
	 */
	public static void loadTortoKing() {
		if (tortoKingAtlas == null) {
			tortoKingAtlas = loadAtlas("enemies/tortoKing/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(tortoKingAtlas);
			binary.setScale(0.13f);
			tortoKingSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/tortoKing/skeleton" + ".skel"));
			tortoKingJson = tortoKingSkeleton;
		}
	}
	
	/**
	 * Bulfy at 0.1, with no mirror fields.
	 */
	public static void loadBulfy() {
		if (bulfyAtlas == null) {
			bulfyAtlas = loadAtlas("enemies/bulfy/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(bulfyAtlas);
			binary.setScale(0.1f);
			bulfySkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/bulfy/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Lava mountain decoration at 0.5.
	 */
	public static void loadLavaMountain() {
		if (lavaMountainAtlas == null) {
			lavaMountainAtlas = loadAtlas("Images/GameObjects/DecorationObjects/lava_mountain/skeleton" + ".atlas");
			decorationLavaMountainAtlas = lavaMountainAtlas;
			SkeletonBinary binary = new SkeletonBinary(lavaMountainAtlas);
			binary.setScale(0.5f);
			lavaMountainSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/lava_mountain/skeleton" + ".skel"));
			decorationLavaMountainSkeletonData = lavaMountainSkeleton;
		}
	}

	/**
	 * Has no guard, so each call makes a new background bitmap and resets its mirror.
	 */
	public static void loadSubscriptionBackground() {
		subscriptionBackgroundImage = new Bitmap("Images/GUI/subscription/transparentScreen.png");
		subscriptionBackground = subscriptionBackgroundImage;
	}

	/**
	 * Enemy bullian at 0.2, separate from the rider skin in bullianSkinAtlas.
	 */
	public static void loadBullian() {
		if (bullianAtlas == null) {
			bullianAtlas = loadAtlas("enemies/bullian/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(bullianAtlas);
			binary.setScale(0.2f);
			bullianSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/bullian/skeleton" + ".skel"));
		}
	}
	
	/**
	 * Reads the skeleton2 pair at 0.4. It shares the lavaAtlas mirror with loadLavaStatic, so the
	 * later loader decides what lavaAtlas holds.
	 */
	public static void loadLavaRisingLower() {
		if (lavaRisingLowerAtlas == null) {
			lavaRisingLowerAtlas = loadAtlas("Images/GameObjects/Lava/LavaRisingLower/skeleton2" + ".atlas");
			lavaAtlas = lavaRisingLowerAtlas;
			SkeletonBinary binary = new SkeletonBinary(lavaRisingLowerAtlas);
			binary.setScale(0.4f);
			lavaRisingLowerSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Lava/LavaRisingLower/skeleton2" + ".skel"));
			lavaJson = lavaRisingLowerSkeleton;
		}
	}

	/**
	 * Turret at 0.14. Its first load sets turretPeaImage again, which the flower turret and the
	 * elephant also set.
	 */
	public static void loadTurret() {
		if (turretAtlas == null) {
			turretAtlas = loadAtlas("enemies/turret/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(turretAtlas);
			binary.setScale(0.14f);
			turretSkeleton = binary.readSkeletonData(Gdx.files.internal("enemies/turret/skeleton" + ".skel"));
			turretJson = turretSkeleton;
			turretPeaImage = new Bitmap("enemies/turret/pea.png");
		}
	}
	
	/**
	 * Bush decoration at 0.5.
	 */
	public static void loadBush() {
		if (bushAtlas == null) {
			bushAtlas = loadAtlas("Images/GameObjects/DecorationObjects/Bush/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(bushAtlas);
			binary.setScale(0.5f);
			bushSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/DecorationObjects/Bush/skeleton" + ".skel"));
			bushSkeletonData = bushSkeleton;
		}
	}

	/**
	 * Rising lava at 0.4, with one atlas mirror and two skeleton mirrors.
	 */
	public static void loadLavaRising() {
		if (lavaRisingAtlas == null) {
			lavaRisingAtlas = loadAtlas("Images/GameObjects/Lava/LavaRising/skeleton" + ".atlas");
			lavaRiseAtlas = lavaRisingAtlas;
			SkeletonBinary binary = new SkeletonBinary(lavaRisingAtlas);
			binary.setScale(0.4f);
			lavaRisingSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Lava/LavaRising/skeleton" + ".skel"));
			lavaRisingJson = lavaRisingSkeleton;
			lavaRiseJson = lavaRisingSkeleton;
		}
	}
	
	/**
	 * Tutorial panel at 0.7.
	 */
	public static void loadTutorialPanel() {
		if (tutorialPanelAtlas == null) {
			tutorialPanelAtlas = loadAtlas("Images/GameObjects/Tutorial/Panel/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(tutorialPanelAtlas);
			binary.setScale(0.7f);
			tutorialPanelSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Tutorial/Panel/skeleton" + ".skel"));
			tutorialPanelSkeletonData = tutorialPanelSkeleton;
		}
	}

	/**
	 * Another name for clearReferences. It disposes nothing, so use disposeAll when the textures
	 * themselves should be released.
	 */
	public static void clearAllFields() {
		clearReferences();
	}

	/**
	 * Another name for disposeAssets. After it, the guarded loaders read from disk on their next
	 * call.
	 */
	public static void disposeAll() {
		disposeAssets();
	}

	/**
	 * Goes through loadPickUpsAndAlias, so each call reloads the pickups before pointing the
	 * cannon arrow fields at them.
	 */
	public static void copyPickUpAssets() {
		loadPickUpsAndAlias();
	}

	/**
	 * Another name for disposeWatch.
	 */
	public static void disposeWatchAtlases() {
		disposeWatch();
	}

	/**
	 * Gives the same result as getPlayerSkeletonPath; both resolve through adduPath.
	 */
	public static String getAdduSkeletonPath(Player.Skin skin) {
		return adduPath(skin);
	}

	/**
	 * The player character is Addu, so its skin folders are the Addu ones.
	 */
	public static String getPlayerSkeletonPath(Player.Skin skin) {
		return adduPath(skin);
	}

	/**
	 * Passes through loadAtlas, so it loads under the same package state as the other loaders.
	 */
	public static TextureAtlas loadTextureAtlas(String file) {
		return loadAtlas(file);
	}

	/**
	 * Another name for loadBat; the bat's guard applies.
	 */
	public static void loadBats() {
		loadBat();
	}

	/**
	 * Another name for loadBoosterAnimation, which has no guard.
	 */
	public static void loadBoosterAssets() {
		loadBoosterAnimation();
	}

	/**
	 * Another name for loadShark; the shark's guard applies.
	 */
	public static void loadBossShark() {
		loadShark();
	}

	/**
	 * The shark boss spawns sword fish; they come from their own folder under the boss.
	 */
	public static void loadBossSharkExtras() {
		if (swordFishAtlas == null) {
			// Guarded on swordFishAtlas at scale 0.5. Neither disposeAssets nor clearReferences
			// nulls it, so after the first load later calls do nothing.
			swordFishAtlas = loadAtlas("Images/GameObjects/Boss/Shark/SwordFish/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(swordFishAtlas);
			binary.setScale(0.5f);
			swordFishJson = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Boss/Shark/SwordFish/skeleton" + ".skel"));
		}
	}

	/**
	 * Another name for loadWall.
	 */
	public static void loadBrickAssets() {
		loadWall();
	}

	public static void loadWallImage() {
		loadWall();
	}

	/**
	 * Another name for loadPlatformCloud.
	 */
	public static void loadCloud() {
		loadPlatformCloud();
	}

	/**
	 * Another name for loadCloudSync.
	 */
	public static void loadCloudSyncDialog() {
		loadCloudSync();
	}

	/**
	 * Another name for loadDirectionPointer.
	 */
	public static void loadDirection() {
		loadDirectionPointer();
	}

	/**
	 * Another name for loadDragon.
	 */
	public static void loadDragonBoss() {
		loadDragon();
	}

	/**
	 * Thrown enemy bombs and rat arrows are drawn from the bombs skeleton and burst with the
	 * impact frames.
	 */
	public static void loadEnemyProjectileAssets() {
		// The bombs load is guarded, but the impact frames are read again on each call.
		loadBombs();
		loadImpactEffect();
	}

	/**
	 * Another name for loadFallingBones.
	 */
	public static void loadFallingBone() {
		loadFallingBones();
	}

	public static void loadFallingRock() {
		// The skeleton is guarded on its atlas and the four rock bitmaps on the first rock, so a
		// repeat call reads nothing new.
		loadFallingRocks();
		loadFallingRockImages();
	}

	/**
	 * Loads the falling rock skeleton without the four rock bitmaps.
	 */
	public static void loadFallingRockSkeleton() {
		loadFallingRocks();
	}

	/**
	 * Another name for loadFloatingIce.
	 */
	public static void loadFloatingIcePlatform() {
		loadFloatingIce();
	}

	public static void loadFlowerPlatform() {
		loadFlower();
	}

	/**
	 * Another name for loadFruits; it has no guard, so each call makes new fruit bitmaps.
	 */
	public static void loadFruitBitmaps() {
		loadFruits();
	}

	/**
	 * Another name for loadHeavyBox, which picks the box by location on each call.
	 */
	public static void loadHeavyBoxImage() {
		loadHeavyBox();
	}

	public static void loadOwlBoss() {
		loadOwl();
	}

	/**
	 * Another name for loadInGamePurchaseHud.
	 */
	public static void loadPurchaseHud() {
		loadInGamePurchaseHud();
	}

	/**
	 * Both spike names lead to loadSpikeAssets.
	 */
	public static void loadSingleSpike() {
		loadSpikeAssets();
	}

	public static void loadSpikes() {
		loadSpikeAssets();
	}

	/**
	 * Spike skeleton and image, plus the breakable spike and its break frames.
	 */
	public static void loadSpikeAssets() {
		// The skeleton is guarded inside loadSpike, the spikes image is made again on each call,
		// and the breakable spike with its break frames is guarded on breakableSpikeBitmap. Repeat
		// calls from the porcupine, the elephant or the wrappers therefore read only the image.
		loadSpike();
		loadSpikesImage();
		if (breakableSpikeBitmap == null) {
			breakableSpikeBitmap = new Bitmap("/Images/GameObjects/spike/breakableSpike.png");
			spikeBreakFrames = Bitmap.splitIntoFrames(new Bitmap("/Images/GameObjects/spike/spikeBreak.png"), 0, 0, 1, 1);
		}
	}

	/**
	 * Another name for loadSmasher, including its flag set and reset.
	 */
	public static void loadSmashers() {
		loadSmasher();
	}

	/**
	 * Another name for loadStars.
	 */
	public static void loadStarsScreen() {
		loadStars();
	}

	public static void loadSubscriptionText() {
		// The active text and the plan icon are guarded, but the background is made again on each
		// call.
		loadActiveText();
		loadSubscriptionBackground();
		if (planIconBitmap == null) {
			planIconBitmap = new Bitmap("Images/GUI/subscription/planIcon.png");
		}
	}

	/**
	 * Another name for loadSunset.
	 */
	public static void loadSunSetBackground() {
		loadSunset();
	}

	/**
	 * Another name for loadSwing.
	 */
	public static void loadSwingObjects() {
		loadSwing();
	}

	/**
	 * The enemies both uraka bosses spawn as minions (EnemySpawner's ladybug, snail, grit and
	 * shockwave). It must not reload the uraka skeleton: that would replace the DarkUraka one.
	 */
	public static void loadUrakaCommon() {
		loadCommonEnemies();
	}

	/**
	 * Another name for loadWatchAd.
	 */
	public static void loadWatchAdSkeleton() {
		loadWatchAd();
	}

	public static void loadSandRising() {
		// Rising sand at 0.4, outside both dispose paths, so it loads once.
		if (sandAtlas == null) {
			sandAtlas = loadAtlas("Images/GameObjects/Sand/SandRising/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(sandAtlas);
			binary.setScale(0.4f);
			sandJson = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/Sand/SandRising/skeleton" + ".skel"));
		}
	}

	/**
	 * Passes false, so this loads the Addu and bullian skins and never the sea horse.
	 */
	public static void loadPlayerAssets() {
		loadPlayer(false);
	}

	/**
	 * The skin comes from saved progress inside loadPlayer, so the selected character only
	 * reaches the skeletons through it.
	 */
	public static void loadPlayerResources(int character) {
		loadPlayer(false);
	}

	/**
	 * Releases only the mount and rider skins and leaves the carrot loaded. Clearing skinAtlas
	 * re-arms both loadAdduSkin and loadSeaHorseSkin.
	 */
	public static void disposePlayerAssets() {
		if (skinAtlas != null)
			skinAtlas.dispose();
		skinAtlas = null;
		skinSkeleton = null;
		playerAtlas = null;
		playerSkeleton = null;
		if (bullianSkinAtlas != null)
			bullianSkinAtlas.dispose();
		bullianSkinAtlas = null;
		bullianSkinSkeleton = null;
	}

	public static void loadLevelClearResources() {
		// Builds the three level-cleared bundles first, then the celebration skeleton at 0.5 under
		// its own guard; neither dispose path clears the celebration atlas.
		loadLevelClearedSkeletons();
		if (celebrationAtlas == null) {
			celebrationAtlas = loadAtlas("Images/GUI/levelClearedScreen/celebration/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(celebrationAtlas);
			binary.setScale(0.5f);
			celebrationSkeletonData = binary.readSkeletonData(Gdx.files.internal("Images/GUI/levelClearedScreen/celebration/skeleton" + ".skel"));
		}
	}

	/**
	 * The quick-buy glow and the character that offers a fruit pack during play.
	 */
	public static void loadPurchaseCharacter() {
		// The glow is read from JSON at 0.5 and the character bundle is built at 0.5. Each has its
		// own null guard, so one can be rebuilt without the other.
		if (glowAtlas == null) {
			glowAtlas = loadAtlas("Images/GUI/HUD/InGamePurchaseHUD/glow/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(glowAtlas);
			json.setScale(0.5f);
			glowSkeletonJson = json.readSkeletonData(Gdx.files.internal("Images/GUI/HUD/InGamePurchaseHUD/glow/skeleton" + ".json"));
		}
		if (purchaseCharacterData == null) {
			purchaseCharacterData = new SkeletonResources("Images/GUI/HUD/InGamePurchaseHUD/character", 0.5f);
		}
	}

	/**
	 * Everything a level needs before its objects are built: the common game assets, the shared
	 * enemy skeleton, the HUD and pause bitmaps, the game-over art and the text fonts.
	 */
	public static void loadGameplayBitmaps() {
		// Common assets come first and end with Bitmap.resetStatics(), so the purchase HUD and
		// everything below load after that reset.
		loadCommonGameAssets();
		loadInGamePurchaseHud();
		// Read from JSON at 0.1 once; no clearing path in this class resets enemyAtlas.
		if (enemyAtlas == null) {
			enemyAtlas = loadAtlas("enemies/common/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(enemyAtlas);
			json.setScale(0.1f);
			enemyJson = json.readSkeletonData(Gdx.files.internal("enemies/common/skeleton" + ".json"));
		}
		// hudBackground guards all seven bitmaps in this block; they are set together, and the ad
		// and refill icons get their mirrors here.
		if (hudBackground == null) {
			hudBackground = new Bitmap("Images/GUI/pause/hudBackground.png");
			hudContainerBitmap = new Bitmap("Images/GUI/HUD/container.png");
			hudSeparatorBitmap = new Bitmap("Images/GUI/HUD/separator.png");
			adIcon = new Bitmap("Images/GUI/HUD/watchAd.png");
			watchAdIcon = adIcon;
			refillIcon = new Bitmap("Images/GUI/HUD/refill.png");
			refillButtonIcon = refillIcon;
			gameOverButtonBitmap = new Bitmap("Images/GUI/gameOverScreen/button.png");
			helpButtonBitmap = new Bitmap("Images/GUI/gameOverScreen/help.png");
		}
		if (gameOverTitleAtlas == null) {
			gameOverTitleAtlas = loadAtlas("Images/GUI/gameOverScreen/title/skeleton" + ".atlas");
			SkeletonBinary binary = new SkeletonBinary(gameOverTitleAtlas);
			binary.setScale(0.5f);
			gameOverTitleData = binary.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/title/skeleton" + ".skel"));
		}
		try {
			// ViewMenu points gameFont at its own heading font and disposes that, so it is read each call.
			gameFont = new GameFont("Images/GUI/pause/banana", "gameFont");
			// tutorialTextFont is the last of the four to be set, so if an IOException stops the
			// block partway it stays null and the next call retries all four.
			if (tutorialTextFont == null) {
				buttonFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "buttonFont");
				statsFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "statsFont");
				messageFont = new GameFont("Font/dialogueBoxFont/font", "messageFont");
				tutorialTextFont = new GameFont("Font/dialogueBoxFont/font", "tutorialTextFont");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
