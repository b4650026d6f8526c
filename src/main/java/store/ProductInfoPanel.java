/*
 * Builds an info panel from BaseScreen's shared skeleton, with a title actor from Game's UI
 * skeleton placed at the panel's products bone. The constructor runs init, which binds the bones,
 * builds the title actor and positions it, in that order. render draws the panel, the title and
 * then the collider, and reset updates both actors.
 */
package store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpineCollider;

import app.util.AnimationListener;
import app.util.SpineActor;

public class ProductInfoPanel implements AnimationListener {
    public boolean disposed = false;
    public SpineActor panelActor;
    public SpineActor titleActor;
    public Bone productsBone;
    public Bone descriptionBone;
    public SpineCollider collider;

    public ProductInfoPanel() {
        panelActor = new SpineActor(this, BaseScreen.sharedAtlas, BaseScreen.sharedSkeletonData);
        panelActor.skeleton.x(400.0F, 240.0F);

        // The collider is built over the panel skeleton, so panelActor must exist first.
        collider = new SpineCollider(panelActor.skeleton);
        init();
    }

    private void bindBones() {
        productsBone = panelActor.skeleton.b("products");
        descriptionBone = panelActor.skeleton.b("description");
    }

    public void dispose() {
        // True only during teardown, so a nested call returns at once; the flag is false again
        // afterward.
        if (disposed) {
            return;
        }

        disposed = true;

        if (panelActor != null) {
            panelActor.dispose();
        }
        panelActor = null;
        if (titleActor != null) {
            titleActor.dispose();
        }
        titleActor = null;

        productsBone = null;
        descriptionBone = null;
        if (collider != null) {
            collider.dispose();
        }
        collider = null;
        disposed = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    /**
     * positionAnimation reads productsBone and titleActor, so bindBones and createAnimation must
     * run before it.
     */
    public void init() {
        bindBones();
        createAnimation();
        positionAnimation();
    }

    public final void createAnimation() {
        titleActor = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
    }

    public final void positionAnimation() {
        // The first coordinate is the bone's r() plus the panel's o(), and the second is the
        // bone's s() plus the panel's p(). For example, p() 240 with s() 30 gives 270.
        titleActor.skeleton.x(productsBone.r() + panelActor.skeleton.o(), productsBone.s() + panelActor.skeleton.p());
        alignTo(titleActor, productsBone);
    }

    public void render(PolygonSpriteBatch g) {
        SpineActor.draw(g, panelActor.skeleton);
        SpineActor.draw(g, titleActor.skeleton);
        collider.draw(g, Position.ZERO);
    }

    public final void alignTo(SpineActor mover, Bone target) {
        mover.skeleton.m().y(target.h(), target.i());
    }

    public void reset() {
        panelActor.update();
        titleActor.update();
    }
}
