/*
 * Shows a Spine skeleton as level decoration with depth parallax. The constructor builds the
 * skeleton, reads options from a string map, sets the starting animation with a fallback, loads an
 * optional shared sound and computes bounds widened for depth. Each paint shifts the skeleton by a
 * parallax offset from the camera view center and renders it, reapplying scale and rotation every
 * frameRate paints for non-clickable decorations. Clickable ones animate in update, which also
 * refreshes their collider.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class DecorationAnimation extends Entity implements SelectableButton {

    /**
     * Set once in the constructor to center ± half the base size × |scale|. Unlike
     * left/right/top/bottom they get no depth widening, and checkIfInsideRect tests against them.
     */
    public float boundLeft;
    public float boundRight;
    public float boundTop;
    public float boundBottom;
    public float baseWidth;
    public float baseHeight;
    public com.taltavik.gamemanager.SkeletonAnimation skeletonAnimation;
    public SkeletonResources skeletonResources;
    public SpineCollider collisionSpine;

    public boolean lockX;
    public boolean lockY;
    public Point center;
    public boolean isTutorial;
    /**
     * frameRate is how many paints pass between transform refreshes, 1 by default; with 3, the
     * transform is applied on the 3rd, 6th and 9th paint. A value of 0 or below is never reached
     * by the counter, which is 1 after the first paint.
     */
    public int frameRate, frameCounter = 0;
    /**
     * Zero for depths within ±20, otherwise -depth/1000; depth 200 gives -0.2 and depth -500 gives
     * 0.5.
     */
    public float parallaxFactor;
    public boolean isClickable;
    public Sound sound;
    public String soundPath;

    /**
     * Preconditions: position needs three entries (x, y, depth), scale needs two, and listenerData,
     * when given, needs four. The animData values are read as Strings.
     */
    public DecorationAnimation(String name, SkeletonResources resources, float[] position, float rotation, float[] scale, float[] listenerData, DictionaryKeyValue animData)
    {
        this.name = name;

        this.position = new Point(position[0],position[1]);
        this.center = new Point(this.position);

        this.skeletonResources = resources;

        // A failure is printed, not rethrown. skeletonAnimation then stays null, and the play call
        // below throws NullPointerException out of the constructor, since only
        // IllegalArgumentException is caught there.
        try {
            skeletonAnimation = new com.taltavik.gamemanager.SkeletonAnimation(this, new SpineSkeleton(this, skeletonResources.atlas, skeletonResources.skeletonData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sign of each scale is dropped, so -1.5 becomes 1.5.
        this.scaleX = Math.abs(scale[0]);
        this.scaleY = Math.abs(scale[1]);

        this.rotation = rotation;

        // lockX and lockY need the exact lowercase string true, while isClickable uses
        // Boolean.parseBoolean, which ignores case. A value that is not a String throws
        // ClassCastException.
        lockX = ((String) animData.getOrDefault("lockX","false")).equals("true");
        lockY = ((String) animData.getOrDefault("lockY","false")).equals("true");
        isClickable = Boolean.parseBoolean((String) animData.getOrDefault("isClickable","false"));

        //Setting Custom Color if required
        if(listenerData!=null)  tintColor = new Color(listenerData[0],listenerData[1],listenerData[2],listenerData[2]);

        //Set Initial Animation
        String animationName = (String) animData.getOrDefault("animToSet","default");

        // An unknown name makes play throw IllegalArgumentException, and then default is tried. If
        // that fails too, the first exception is printed and construction continues. Any other
        // exception type leaves the constructor.
        try {
            skeletonAnimation.play(PlatformService.hashString(animationName),false,-1);
        } catch (IllegalArgumentException e) {

            //Set Default
            try {
                skeletonAnimation.play(PlatformService.hashString("default"),false,-1);
            } catch (IllegalArgumentException ee) {
                e.printStackTrace();
            }
        }
        // Sounds are shared through SoundManager.extraSounds, keyed by the full path: waterfall
        // gives audio/animated/waterfall.ogg, and any later decoration with that value reuses the
        // same Sound. If loading throws, null is stored, which the next lookup treats as missing
        // and loads again.
        if(animData.containsKey("soundPath"))
        {
            soundPath = "audio/animated/" + (String) animData.get("soundPath") +".ogg";
            if(SoundManager.extraSounds==null) SoundManager.extraSounds = new DictionaryKeyValue<String, Sound>();
            sound=SoundManager.extraSounds.get(soundPath);
            if(sound==null){
                try {
                    sound=new Sound(1,soundPath,1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SoundManager.extraSounds.put(soundPath,sound);
            }
        }
        this.baseWidth = skeletonAnimation.getWidth();
        this.baseHeight = skeletonAnimation.getHeight();

        // Example: x 500, base width 200 and scale -1.5 give a half width of 150, so left and
        // boundLeft are 350, and right and boundRight are 650; top takes the smaller y.
        this.left = boundLeft = position[0]- this.baseWidth/2f* Math.abs(scale[0]);
        this.right = boundRight = position[0]+ this.baseWidth/2f* Math.abs(scale[0]);
        this.top = boundTop = position[1]- this.baseHeight/2f* Math.abs(scale[1]);
        this.bottom = boundBottom = position[1]+ this.baseHeight/2f* Math.abs(scale[1]);

        // Replaces the earlier tint; this one takes alpha from the fourth entry.
        if(listenerData!=null) tintColor = new Color(listenerData[0],listenerData[1],listenerData[2],listenerData[3]);

        if(animData.containsKey("moveWithPlayer")) {
            // Overrides the depth by writing into the caller's array; a non-numeric string throws
            // NumberFormatException.
            position[2]= Float.parseFloat((String) animData.get("moveWithPlayer"));
        }
        if(animData.containsKey("frameRate")) frameRate = Integer.parseInt((String) animData.get("frameRate"));
        else frameRate = 1;

        if(Math.abs(position[2])<=1000)
        {
            // Each side grows by |d|/(1000-|d|) × (1200 + scaled width)/2, and the same with 720
            // and scaled height. Example: depth 500, width 200 and scale 1 give 1 × 1400/2 = 700
            // on each side. At |d| = 1000 the float division gives Infinity.
            float ratio = Math.abs(position[2])/(1000 - Math.abs(position[2]))*(1200+skeletonAnimation.getWidth()*scaleX)/2;
            left -= ratio;
            right += ratio;
            ratio = Math.abs(position[2])/(1000 - Math.abs(position[2]))*(720+skeletonAnimation.getHeight()*scaleY)/2;
            top -= ratio;
            bottom += ratio;
        }


        isTutorial = Boolean.parseBoolean((String) animData.getOrDefault("isTutorial","false"));

        if(Math.abs(position[2])<= 20f) this.parallaxFactor = 0;
        else this.parallaxFactor = -position[2]/1000f;

        if(isClickable) {
            collisionSpine = new SpineCollider(skeletonAnimation.spineSkeleton.skeleton);
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
        // Any event plays the one sound, whatever its id or name, when sound effects are on.
        if(sound!=null )
        {
            if( PlayerProfile.isSfxOn()){
                sound.play();
            }
        }
    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public float getScaledHeight() {
        return bottom - top;
    }

    @Override
    public int getHeight() {
        return (int)baseHeight;
    }

    @Override
    public int getWidth() {
        return (int)baseWidth;
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public float getScaledWidth() {
        return right - left;
    }

    @Override
    public boolean checkIfInsideRect(Rect rect) {
        float X,Y;
        // Offset = (rect center − center) × parallaxFactor, or zero on a locked axis; factor -0.2,
        // rect center x 1500 and center x 1000 give X = -100. Strict inequalities mean bounds that
        // only touch an edge do not count.
        X = (rect.getCenterX()-center.x)*(this.lockX ? 0 :this.parallaxFactor);
        Y = (rect.getCenterY()-center.y)*(this.lockY ? 0 : this.parallaxFactor);
        return (boundLeft+X)< rect.right && (boundRight+X)> rect.left && (boundTop+Y)< rect.bottom && (boundBottom+Y)> rect.top;
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        float X,Y;
        X = (rect.getCenterX()-center.x)*(this.lockX ? 0 :this.parallaxFactor);
        Y = (rect.getCenterY()-center.y)*(this.lockY ? 0 : this.parallaxFactor);
        // Same shift, but the box is the unscaled base size around center, with no scale or depth
        // widening.
        return (center.x-baseWidth/2+X)< rect.right && (center.x+baseWidth/2+X)> rect.left && (center.y-baseHeight/2+Y)< rect.bottom && (center.y+baseHeight/2+Y)> rect.top;
    }

    @Override
    public int getMidY() {
        LevelMap map = ViewLevelSelectEpisodeTwo.levelMap;
        Point cameraOffset = map!=null?map.cameraOffset:null;
        // Returns Integer.MAX_VALUE when there is no level map or camera offset. Otherwise it
        // returns the vertical middle relative to the camera offset. getMidX does the same
        // horizontally.
        if (cameraOffset == null)
            return Integer.MAX_VALUE;
        return (int) ((bottom - top) / 2 + top - cameraOffset.y);
    }

    @Override
    public int getMidX() {
        LevelMap map = ViewLevelSelectEpisodeTwo.levelMap;
        Point cameraOffset = map!=null?map.cameraOffset:null;
        if (cameraOffset == null)
            return Integer.MAX_VALUE;
        return (int) ((right - left) / 2 + left - cameraOffset.x);
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isObjectInsideRect(Rect rect) {
        return true;
    }

    public final void applySkeletonTransform() {

        // Clickable decorations keep their pose. update() updates their animation and refreshes the
        // collision bounds instead.
        if(isClickable) return;

        skeletonAnimation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        skeletonAnimation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        skeletonAnimation.spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        skeletonAnimation.spineSkeleton.update();
    }



    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if(!Game.decoAnimTutorials && isTutorial) return;

        // Same parallax formula, measured from the camera view center: factor -0.2, view center x
        // 1500 and center x 1000 put the skeleton at x 900.
        float moveX = (lockX ? 0 : parallaxFactor)*(CameraController.getViewCenterX()-center.x);
        float moveY = (lockY ? 0 : parallaxFactor)*(CameraController.getViewCenterY()-center.y);
        skeletonAnimation.spineSkeleton.skeleton.setX(center.x+moveX);
        skeletonAnimation.spineSkeleton.skeleton.setY(center.y+moveY);
        frameCounter++;
        if(frameCounter==frameRate){
            frameCounter=0;
            applySkeletonTransform();
        }
        SpineSkeleton.renderAt(polygonSpriteBatch,skeletonAnimation.spineSkeleton.skeleton,cameraOffset);
        if(tintColor!=null) skeletonAnimation.spineSkeleton.skeleton.setColor(tintColor);


        drawBounds(polygonSpriteBatch,cameraOffset);
    }

    @Override
    public void update() {
        if(isClickable) {
            skeletonAnimation.update();
            if(collisionSpine!=null) collisionSpine.updateBounds();
        }
    }

    @Override
    public void updateObjectBounds() {

        // Recomputes from the current position and skeleton size, dropping the constructor's depth
        // widening; boundLeft and the other bound fields stay unchanged.
        left = position.x - (skeletonAnimation.getWidth() * scaleX) / 2;
        right = position.x + (skeletonAnimation.getWidth() * scaleX) / 2;
        top = position.y - (skeletonAnimation.getHeight() * scaleY) / 2;
        bottom = position.y + (skeletonAnimation.getHeight() * scaleY) / 2;

    }
}
