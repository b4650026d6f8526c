/*
 * Wraps a skeletal animation as a placeable level object. The constructor reads placement, scale,
 * tint and string attributes, starts an animation, may load a shared sound, and derives a box from
 * the animator's size. The depth in position[2] sets both a parallax factor and a widening of
 * left/right/top/bottom, while boundLeft..boundBottom keep the unwidened box. The rect queries and
 * paint shift the object by the distance from the query or viewport centre to origin, times
 * parallax, unless lockX or lockY zeroes that axis. Animation events play the sound when sfx is
 * on, and update only advances clickable objects.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import camera.CamManager;
import app.levelselect.LevelSelectEpisodeTwo;
import app.player.state.GameStorage;
import com.taltavik.gamemanager.platform.AnimationLoader;
import com.taltavik.gamemanager.platform.AnimationRenderer;
import com.taltavik.gamemanager.platform.Attributes;
import com.taltavik.gamemanager.platform.Sound2;
import com.taltavik.newgameproject.AnimationAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.SizedObject;
import com.taltavik.newgameproject.SoundBank;

public class AnimatedObject extends Entity  implements SizedObject {
    public AnimationAssets scene;
    public SkeletonAnimator animator;
    public boolean lockX, lockY;
    public boolean isClickable;
    public String soundPath;
    public Sound2 sound;

    public float width, height;
    public float boundLeft, boundRight, boundTop, boundBottom;
    public boolean isTutorial;
    public float parallax;
    public SpineCollider clickBox;
    public int frameRate;

    /**
     * Counts paint calls; when it reaches frameRate, applyTransform runs and the count restarts at
     * zero.
     */
    public int frameCounter = 0;
    /**
     * Anchor that paint and both rect queries shift by the parallax offset; it is set once from
     * the constructor position.
     */
    public Point origin;


    public AnimatedObject(String name, AnimationAssets scene, float[] position, float rotation, float[] scale, float[] color, Attributes attributes) {
        this.name = name;
        this.position = new Point(position[0], position[1]);
        this.origin = new Point(this.position);
        this.scene = scene;
        try {
            this.animator = new SkeletonAnimator(this, new AnimationRenderer(this, scene.atlas, scene.skeletonData));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The sign of each scale component is discarded here and in the bounds below.
        this.scaleX = Math.abs(scale[0]);
        this.scaleY = Math.abs(scale[1]);
        this.rotation = rotation;
        // lockX and lockY need the exact string "true", while isClickable uses parseBoolean, which
        // ignores case: "True" leaves lockX false but makes isClickable true.
        lockX = ((String) attributes.getOrDefault("lockX", "false")).equals("true");
        lockY = ((String) attributes.getOrDefault("lockY", "false")).equals("true");
        isClickable = Boolean.parseBoolean((String) attributes.getOrDefault("isClickable", "false"));

        if(color!=null) this.tintColor = new Color(color[0], color[1], color[2], color[2]);

        String animToSet = (String) attributes.getOrDefault("animToSet", "default");
        // If the requested animation id lookup throws IllegalArgumentException, "default" is
        // tried; if that also throws, the first exception is printed and nothing is played.
        try {
            animator.play(AnimationLoader.getAnimationId(animToSet),false,-1);
        } catch (IllegalArgumentException e) {
            try {
                animator.play(AnimationLoader.getAnimationId("default"), false, -1);

            } catch (IllegalArgumentException e2) {
                e.printStackTrace();
            }
        }

        if (attributes.containsKey("soundPath")) {
            // A soundPath attribute of "door" becomes "audio/animated/door.ogg".
            soundPath = "audio/animated/" + (String) attributes.get("soundPath") + ".ogg";
            // The sound cache is created lazily and shared, so objects naming the same file reuse
            // one Sound2.
            if(SoundBank.levelSounds == null) { SoundBank.levelSounds = new Attributes(); }
            sound = (Sound2) SoundBank.levelSounds.get(soundPath);
            if (sound == null) {
                try {
                    sound = new Sound2(1, soundPath,1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed load stores null under the key, so the next object with that path finds
                // null and tries loading again.
                SoundBank.levelSounds.put(soundPath, sound);
            }
        }
        this.width = animator.getWidth();
        this.height = animator.getHeight();
        // Box centred on the position with the scaled size: width 200, scale 0.5 and x 100 give
        // left 50 and right 150.
        this.boundLeft = this.left = position[0] - (width/2)*Math.abs(scale[0]);
        this.boundRight = this.right = position[0] + (width/2)*Math.abs(scale[0]);
        this.boundTop = this.top = position[1] - (height/2)*Math.abs(scale[1]);
        this.boundBottom = this.bottom = position[1] + (height/2)*Math.abs(scale[1]);

        if(color!=null) this.tintColor = new Color(color[0], color[1], color[2],color[3]);
        if (attributes.containsKey("moveWithPlayer")) {
            // The moveWithPlayer attribute overwrites the depth in the caller's array before the
            // widening and parallax steps below read it.
            position[2] = Float.parseFloat((String) attributes.get("moveWithPlayer"));
        }
        if (attributes.containsKey("frameRate")) {
            this.frameRate = Integer.parseInt((String) attributes.get("frameRate"));
        } else {
            this.frameRate = 1;
        }
        // For depth d with |d| up to 1000, each side moves out by |d|/(1000-|d|) times half of
        // (1200 + scaled width), or (720 + scaled height) vertically. With d = 500 and a scaled
        // width of 200 the factor is 1, so left moves out by 700.
        if (Math.abs(position[2]) <= 1000) {

            this.left -= ((float) Math.abs(position[2])/(1000 - Math.abs(position[2]))*((1200 + this.animator.getWidth()*this.scaleX)/2));
            this.right += ((float) Math.abs(position[2])/(1000 - Math.abs(position[2]))*((1200 + this.animator.getWidth()*this.scaleX)/2));
            this.top -= ((float) Math.abs(position[2])/(1000 - Math.abs(position[2]))*((720 + this.animator.getHeight()*this.scaleY)/2));
            this.bottom += ((float) Math.abs(position[2])/(1000 - Math.abs(position[2]))*((720 + this.animator.getHeight()*this.scaleY)/2));

        }
        this.isTutorial = Boolean.parseBoolean((String) attributes.getOrDefault("isTutorial", "false"));

        // Depth beyond ±20 gives parallax -d/1000, so d = 300 gives -0.3. Depth within ±20 gives
        // 0, and the object does not shift.
        if (Math.abs(position[2]) > 20)
            this.parallax = -(position[2] / 1000f);
        else {
            this.parallax = 0f;
        }

        if (isClickable) {
            // Built only for clickable objects; update refreshes its bounds every frame.
            this.clickBox = new SpineCollider(this.animator.actor.skeleton);
        }
    }

    @Override
    public void animationEvent (int trackIndex, float time, String name) {
        if(sound != null && GameStorage.isSfxOn()) {
            sound.play();
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public float getScale() {
        // Vertical extent of the widened box, not the unwidened bound values.
        return this.bottom-this.top;
    }

    @Override
    public boolean checkIfInsideRect(RectQuery rectQuery) {
        // Shift example: a query centre x of 600, origin.x of 400 and parallax -0.3 give -60. The
        // test uses the scaled but unwidened bounds.
        float cameraScrollX = (rectQuery.getCenterX() - this.origin.x)*(this.lockX?0:this.parallax);
        float cameraScrollY = (rectQuery.getCenterY() - this.origin.y)*(this.lockY?0:this.parallax);

        return (this.boundLeft + cameraScrollX) < rectQuery.right &&
                (this.boundRight + cameraScrollX) > rectQuery.left &&
                (this.boundTop + cameraScrollY) < rectQuery.top &&
                (this.boundBottom + cameraScrollY) > rectQuery.bottom;
    }


    @Override
    public float getDepth() {
        // Horizontal extent of the widened box.
        return right-left;
    }

    @Override
    public void setOpacity(float value) {
    }

    @Override
    public void setVisible(boolean value) {
    }

    @Override
    public int getHeight() {
        return (int) this.height;
    }


    @Override
    public int getWidth() {
        return (int) this.width;
    }

    @Override
    public int getX() {
        // Returns the vertical centre of the widened box minus the map camera's y offset, or
        // Integer.MAX_VALUE when there is no level map or offset; getY below does the same with
        // the horizontal centre and x offset.
        LevelMap levelMap = LevelSelectEpisodeTwo.levelSelectMap;
        Point offset = null;
        if (levelMap != null) offset = levelMap.cameraOffset;
        if (offset == null) return Integer.MAX_VALUE;
        return (int) (top+(bottom-top)/2 - offset.y);
    }

    @Override
    public int getY() {
        LevelMap levelMap = LevelSelectEpisodeTwo.levelSelectMap;
        Point offset = null;
        if (levelMap != null) offset = levelMap.cameraOffset;
        if (offset == null) return Integer.MAX_VALUE;
        return (int) (left+(right-left)/2 - offset.x);
    }

    @Override
    public boolean isInsideRect(RectQuery rectQuery) {
        float cameraScrollX = (rectQuery.getCenterX() - this.origin.x)*(this.lockX?0:this.parallax);
        float cameraScrollY = (rectQuery.getCenterY() - this.origin.y)*(this.lockY?0:this.parallax);

        // Unlike checkIfInsideRect, this uses the unscaled width and height centred on origin.
        return (this.origin.x - this.width/2 + cameraScrollX) < rectQuery.right &&
                (this.origin.x + this.width/2 + cameraScrollX) > rectQuery.left &&
                (this.origin.y - this.height/2 + cameraScrollY) < rectQuery.top &&
                (this.origin.y + this.height/2 + cameraScrollY) > rectQuery.bottom;
    }


    @Override
    public boolean isObjectInsideRect(RectQuery rectQuery) {
        return true;
    }


    @Override
    public boolean isActive() {
        return false;
    }

    public final void applyTransform() {
        // Clickable objects never have scale or rotation pushed onto their root bone.
        if(isClickable) {
            return;
        }
        animator.actor.skeleton.getRootBone().setScaleX(this.scaleX);
        animator.actor.skeleton.getRootBone().setScaleY(this.scaleY);
        animator.actor.skeleton.getRootBone().setRotation(this.rotation);
        animator.actor.updateTransform();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        // Tutorial objects are drawn only while the showDecoAnimTutorials flag is set.
        if (!GameController.showDecoAnimTutorials) {
            if (this.isTutorial) {
                return;
            }
        }

        float cameraScrollX = (CamManager.getViewportCenterX() - this.origin.x)*(this.lockX?0:this.parallax);
        float cameraScrollY = (CamManager.getViewportCenterY() - this.origin.y)*(this.lockY?0:this.parallax);

        // The skeleton is moved to origin plus the parallax shift on every paint, whatever the
        // frameRate.
        animator.actor.skeleton.setX(this.origin.x+cameraScrollX);
        animator.actor.skeleton.setY(this.origin.y+cameraScrollY);

        frameCounter++;
        if(frameCounter==frameRate) {
            frameCounter = 0;
            applyTransform();
        }
        AnimationRenderer.draw(polygonSpriteBatch, animator.actor.skeleton, offset);

        // The tint is applied after drawing, so a colour set here takes effect from the next
        // paint.
        if (this.tintColor != null) {
            animator.actor.skeleton.setColor(tintColor);
        }
        drawBounds(polygonSpriteBatch, offset);
    }


    @Override
    public void update() {
        // Non-clickable objects never advance their animator here.
        if (!this.isClickable)
            return;
        animator.update4();
        if (clickBox != null) {
            clickBox.updateBounds();
        }

    }

    @Override
    public void updateObjectBounds() {
        // Recomputes the unwidened, scaled box from the current position into
        // left/right/top/bottom; the bound fields and the parallax widening are left as they were.
        this.left = this.position.x - ((this.animator.getWidth() * this.scaleX) / 2f);
        this.right = this.position.x + ((this.animator.getWidth() * this.scaleX) / 2f);
        this.top = this.position.y - ((this.animator.getHeight() * this.scaleY) / 2f);
        this.bottom = this.position.y + ((this.animator.getHeight() * this.scaleY) / 2f);
    }

}
