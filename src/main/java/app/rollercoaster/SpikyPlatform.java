/*
 * Hazard that spins by a fixed step each update and, when it has a path, also moves along it. Its
 * image is chosen by type, its collider is shrunk based on the scale and then scaled by 1.4, and
 * params set speed, spin and damage. paint draws the current frame rotated about its centre, then
 * the collider and the path. reset only returns it to its start position.
 */
package app.rollercoaster;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.SpriteSheetParser;

// moves along a path spiking the player

public class SpikyPlatform extends GameObject {

    public boolean touched;
    public float deltaX, deltaY;
    public float angularVelocity;
    /**
     * Stays 0 unless setPathMode is called; handed to the path on every move.
     */
    public int pathMode;
    public Point2D startPosition;
    /**
     * Selects one of four images, 0 through 3.
     */
    public int type;
    public Bitmap2[] frames;

    public SpikyPlatform(float x, float y, float[] scale, int type, ObjectMap params){
        ID = 332;
        position = new Point2D(x,y);
        startPosition = new Point2D(x,y);
        this.type =type;
        animation = new TimedAnimationPlayer(this);
        // loadParams overwrites this with the damage param, which also defaults to 2.
        damage = 2;
        if(type==0){
            frames = Bitmap2.split2(new Bitmap2("/Images/GameObjects/Platforms/SpikyPlatform/circular_spkies.png"), 0, 0, 1, 1);
        }else if(type==1){
            frames = Bitmap2.split2(new Bitmap2("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade1.png"), 0, 0, 1, 1);
        }else if(type ==2){
            frames = Bitmap2.split2(new Bitmap2("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade2.png"), 0, 0, 1, 1);
        } else if(type ==3){
            frames = Bitmap2.split2(new Bitmap2("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade3.png"), 0, 0, 1, 1);
        }

        animation.setTextures(frames,600);
        // Absolute values keep a negative, mirrored scale from giving a negative size to the
        // sprite or the shrink percent below.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);

        // The shrink percent falls as scale grows: scale 1 gives 60, scale 2 gives 20, scale 3
        // gives -20.
        shrinkPercentX = (int)(100f - scaleX * 40);
        shrinkPercentY = (int)(100f - scaleY * 40);

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        collision.boxCollider.setScale(1.4f);
        loadParams(params);

    }
    private void moveAlongPath() {
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);
        moveByVelocity();
    }

    private void loadParams(ObjectMap params) {
        // Parsed as a float with default 1; it also multiplies velocity in moveByVelocity.
        movementSpeed = Float.parseFloat((String) params.getOrDefault("movementSpeed", "1"));

        // Parsed as a float, so fractional values are accepted. It is added to rotation once per update.
        angularVelocity =  Float.parseFloat((String) params.getOrDefault("angularVelocity", "1"));

        // Parsed as an integer, so a fractional damage string throws NumberFormatException.
        damage = Integer.parseInt((String) params.getOrDefault("damage", "2"));

    }

    private void moveByVelocity() {
        // Example: speed 1.5 and velocity (2, 0) give a step of (3, 0).
        deltaX = movementSpeed* velocity.x;
        deltaY = movementSpeed* velocity.y;
        position.x += deltaX;
        position.y += deltaY;

    }
    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;

        frames = null;
        if(startPosition != null) startPosition.release();
        startPosition = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animationType) {

    }


    @Override
    public void initialize() {

    }

    public final void spin(){
        // Rotation keeps growing without wrapping; a negative angularVelocity spins the other way.
        rotation+= angularVelocity;
    }

    @Override public boolean onCollision(GameObject other) { return false; }

    public void setPathMode(int mode) {
        pathMode = mode;
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point2D cameraPos) {
        // The frame comes from the current animation row and index; its offsets shift the draw
        // point, and half the animation size is subtracted so position is the sprite's centre,
        // which is also the rotation origin.
        SpriteSheetParser frameProperties = animation.frames[animation.frameCount][animation.frameIndex];
        Bitmap2.drawRotatedScaled(g,frameProperties.frame , (int)(position.x + frameProperties.offsetX -animation.getWidth()/2 - cameraPos.x) , (int) (position.y + frameProperties.offsetY -animation.getHeight()/2 - cameraPos.y), animation.getWidth()/2,animation.getHeight()/2, rotation, scaleX,scaleY);
        collision.draw(g, cameraPos);
        if(path != null) path.draw(g, cameraPos);
    }
    @Override
    public void reset() {
        super.reset();

        position.x = startPosition.x;   //reinitialize position
        position.y = startPosition.y;
    }

    @Override
    public void update() {
        saveOldParameters();
        // spin runs whether or not there is a path, so a platform without one still rotates in
        // place.
        spin();
        if(path != null) {
            moveAlongPath();
        }
        animation.update4();
        touched = false;
        collision.updateBounds();
        updateChildren();

    }



}
