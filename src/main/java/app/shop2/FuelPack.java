/*
 * Shows the refill offer popup as a Spine skeleton with the diamond refill price, a close button
 * and a tappable bounding box. A completed tap while energy is below maximum does one of two
 * things. It spends diamonds and fills energy, or it opens screen 19 to buy diamonds and, once
 * that purchase reports back, retries the refill or switches to screen 20. Overlays are hidden on
 * creation and restored in dispose. onClose, if set, runs once after a successful refill.
 */
package app.shop2;

import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.DeferredTask;
import app.bitmap.GameEventListener;
import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.bitmap.SpriteFont;
import app.bitmap.UiElement;
import app.collections.ObjectMap;
import app.spine.wrapper.BoneWrapper;
import app.spine.wrapper.MenuController;
import app.spine.wrapper.SkeletonConfig;
import app.spine.wrapper.SkeletonViewHolder;
import bootstrap.PlacementGrid;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.io.IOException;

public class FuelPack extends IapState implements GameEventListener {

    /**
     * Used in the "already full" dialog: lowercased for its title and as is in its text.
     */
    public static String fuelName = "Fuel";
    public static float imageScale = 0.5f, closeScale = 0.8f;
    /**
     * When set, this fixed point replaces the bone-based center of the close button.
     */
    public static Camera2 fuelPosition;
    public Runnable onClose;
    public MenuController animator;
    public String animation = "";
    public SkeletonViewHolder hitArea;
    public SpriteFont timeFont;
    public UiElement closeButton;
    public boolean touchDown;
    public BoneWrapper diamondText;
    public static float labelScale = 0.8f;
    /**
     * Falls back to "NA" when params carry no place.
     */
    public String place;

    public FuelPack(String name, int id, ObjectMap params) {
        super(name, id, params);
        PlacementGrid.reset();

        place = String.valueOf(params.getOrDefault("place", "NA"));

        SkeletonConfig config = new SkeletonConfig("extensionRequiredAssets/energy/fuelpack", imageScale);
        animator = new MenuController(this, config);

        hitArea = new SkeletonViewHolder(animator.skeleton);

        animator.skeleton.setPosition(GameManager.getScreenHeight() / 2.0f, GameManager.getScreenWidth() / 2.0f);
        animator.setAnimation((String)params.getOrDefault("animation", "out_of_fuel"), true);

        // The same animation name both plays and is later passed as the place to Diamonds.spend
        // and to screen 19.
        animation = (String)params.getOrDefault("animation", "out_of_fuel");
        try {
            timeFont = new SpriteFont("extensionRequiredAssets/energy/fonts/time/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < 2; i++)
            animator.update();

        BoneWrapper closeButtonBone = animator.skeleton.findBone("close");
        float xScale = closeButtonBone.getScaleY();

        closeButton = UiElement.ofSpriteAt(2, xScale, closeButtonBone.getBoneWorldY(), new Bitmap2("extensionRequiredAssets/energy/close.png"));
        if (fuelPosition != null)
            closeButton.setCenter(fuelPosition.x, fuelPosition.y);
        closeButton.setScale(closeScale);

        diamondText = animator.skeleton.findBone("Diamond_text");

        GameManager.platform.setOverlaysVisible(false, false);
    }


    @Override
    public void onSelect(int index) {

    }

    @Override
    public void onMove(int x, int y) {

    }

    /**
     * With a null map the animation is reset to "out_of_fuel" and nothing is stored. Otherwise
     * place, animation name, current energy and diamond count are written under "place", "state",
     * "energy" and "diamonds".
     */
    @Override
    public void saveState(ObjectMap obj) {
        place = String.valueOf(params.getOrDefault("place", "NA"));
        if (obj == null)
            animation = "out_of_fuel";
        else
            animation = (String)params.getOrDefault("animation", "out_of_fuel");

        if (obj == null)
            return;
        obj.put("place", place);
        obj.put("state", animation);
        obj.put("energy", EnergySystem.currentEnergy);
        obj.put("diamonds", Diamonds.count);

    }

    @Override
    public void dispose() {
        GameManager.platform.restoreOverlays();
    }

    @Override
    public void onEvent(int id, float x, String y) {

    }

    @Override
    public boolean onKeyDown( int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyUp( int keyCode) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the popup and tells the platform it closed, then returns false.
        GameManager.disposeScreen();
        GameManager.platform.onPopupClosed();
        return false;
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // Dims everything with a black rectangle starting 20% before the screen and sized 140%, so
        // a 1000 span runs from -200 to 1200, at the platform's dim alpha.
        Bitmap2.drawOutline(g, -GameManager.getScreenHeight() * 0.2f, -GameManager.getScreenWidth() * 0.2f, GameManager.getScreenHeight() * 1.4f, GameManager.getScreenWidth() * 1.4f,
            0, 0, 0, GameManager.platform.getDimAlpha());
        MenuController.draw(g, animator.skeleton);

        // The refill price is drawn centered on the Diamond_text bone.
        timeFont.drawCenteredInScaled(g, EnergySystem.refillPrice + "", diamondText, labelScale);
        closeButton.draw(g);

    }


    @Override
    public boolean touchDown(int i, float v, float v1) {
        touchDown = true;
        return true;
    }

    @Override
    public boolean touchUp(int i, float x, float y) {

        // A release counts only after a press on this screen, so a touch started elsewhere is
        // ignored.
        if (!touchDown)
            return true;
        touchDown = false;
        // The close button is tested before the bounding box, so a tap over both closes the popup.
        if (closeButton.contains(x, y)) {
            GameManager.updateScreen();
            GameManager.disposeScreen();
            GameManager.platform.onPopupClosed();
            return true;
        }

        if (hitArea.attachmentAt(x, y).equals("boundingbox")) {
            // At or above maximum nothing is charged; only a dialog is shown.
            if (EnergySystem.currentEnergy >= EnergySystem.maxEnergy) {
                GameManager.updateScreen();
                GameManager.platform.showMessageDialog("Full " + fuelName.toLowerCase(), "Your " + fuelName + " is already full!",false, new DeferredTask("Ok"));
            } else {
                // With refillPrice 30 and 45 diamonds the refill goes through, leaving 15 diamonds
                // and energy at maxEnergy.
                if (Diamonds.count >= EnergySystem.refillPrice) {
                    GameManager.updateScreen();
                    closeWith(this, animation);

                } else {
                    GameManager.updateScreen();
                    ObjectMap object = new ObjectMap();
                    object.put("place", animation);
                    // The next two lines cast the current screen to QuickDiamondPackScreen, so
                    // switchScreen must leave screen 19 current. The pending action passed to it
                    // is this popup's id.
                    GameManager.switchScreen(19, object);

                    ((QuickDiamondPackScreen)GameManager.currentScreen).setPendingAction(id);
                    ((QuickDiamondPackScreen)GameManager.currentScreen).setOnPurchased(new Runnable() {
                        @Override
                        public void run() {
                            // After a purchase the balance is checked again. Enough diamonds
                            // closes the diamond screen and refills; too few moves on to screen 20
                            // with this popup's place.
                            if (Diamonds.count >= EnergySystem.refillPrice) {
                                GameManager.disposeScreen();
                                closeWith(FuelPack.this, animation);
                            } else {
                                ObjectMap object = new ObjectMap();
                                object.put("place", place);
                                GameManager.switchScreen(20, object);
                            }
                        }
                    });

                }
            }
        }
        return true;
    }

    @Override
    public void update() {
        animator.update();
        hitArea.update();
    }

    public static void closeWith(FuelPack pack, String place) {
        pack.spendAndClose(place);
    }

    public final void spendAndClose(String place) {
        // Diamonds are spent before energy is filled and before the screen is disposed.
        Diamonds.spend(EnergySystem.refillPrice, place);
        EnergySystem.refillFull();

        GameManager.disposeScreen();

        if (onClose != null)
            onClose.run();

        // Clearing onClose after running it keeps a later refill from calling it again.
        onClose = null;
    }

}
