/*
 * Debug screen for picking a world, level and power value from three rows of seven numbered
 * buttons, then starting gameplay with that choice. The constructor builds every button and
 * restores the last choice from PersistentStorage. onPointerDown updates the three selections and
 * handles the START, CLEAR, MENU and STORE buttons, and paintHud draws the rows with each chosen
 * button highlighted in green. START saves the choice under the keys the constructor reads, so the
 * next visit begins from it.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ViewGameplay;

import app.util.Bitmap2;
import app.util.PersistentStorage;
import camera.CamNode;

public class LevelSelectDebugView extends View2 {
    public GameEntity startButton;
    public GameEntity clearButton;
    public GameEntity menuButton;
    public GameEntity storeButton;

    public GameEntity[] worldButtons;
    public GameEntity[] levelButtons;
    public GameEntity[] powerButtons;

    /**
     * 0 means none; otherwise it holds the id (1 to 7) of the button pressed in that row.
     */
    public int selectedWorld;
    public int selectedLevel;
    public int selectedPower;

    /**
     * y positions of the world, level and power rows; paintHud also places the row letters from
     * them.
     */
    public int row1Y = 192;
    public int row2Y = 264;
    public int row3Y = 336;

    public boolean disposing = false;
    public LevelSelectDebugView() {
        super("ViewLevelSelectDebug");
        // Sets the shared enemy-mode flag and resource scale 1 each time this view is built.
        GameController.altEnemyMode = true;
        GameManager.resourceLoader.setScale(1.0F);
        // Action buttons take the view's own id and are sized to their text plus 10 pixels in each
        // direction.
        startButton = GameEntity.createText(id, "START", 400, 432, Bitmap2.font.measureWidth("START") + 10, Bitmap2.font.getLineHeight() + 10);
        clearButton = GameEntity.createText(id, "CLEAR", 240, 432, Bitmap2.font.measureWidth("CLEAR") + 10, Bitmap2.font.getLineHeight() + 10);
        menuButton = GameEntity.createText(id, "MENU", 80, 432, Bitmap2.font.measureWidth("MENU") + 10, Bitmap2.font.getLineHeight() + 10);
        storeButton = GameEntity.createText(id, "STORE", 80, 384, Bitmap2.font.measureWidth("MENU") + 10, Bitmap2.font.getLineHeight() + 10);
        worldButtons = new GameEntity[7];
        levelButtons = new GameEntity[7];
        powerButtons = new GameEntity[7];

        // Every numbered button uses the width of "4" plus 10, so all seven buttons in a row share
        // one size.
        float buttonWidth = Bitmap2.font.measureWidth("4") + 10;
        float buttonHeight = Bitmap2.font.getLineHeight() + 10;
        for (int index = 0; index < worldButtons.length; index++) {
            // Buttons are spaced one button width plus 40 pixels apart, starting at x 160. If
            // buttonWidth were 30, index 2 would sit at 2 * 70 + 160 = 300. Ids and labels are
            // index + 1.
            worldButtons[index] = GameEntity.createText(index + 1, "" + (index + 1), (int) (index * (40.0F + buttonWidth) + 160.0F), row1Y, (int) buttonWidth, (int) buttonHeight);
        }
        for (int index = 0; index < levelButtons.length; index++) {
            levelButtons[index] = GameEntity.createText(index + 1, "" + (index + 1), (int) (index * (buttonWidth + 40.0F) + 160.0F), row2Y, (int) buttonWidth, (int) buttonHeight);
        }
        for (int index = 0; index < powerButtons.length; index++) {
            powerButtons[index] = GameEntity.createText(index + 1, "" + (index + 1), (int) (index * (buttonWidth + 40.0F) + 160.0F), row3Y, (int) buttonWidth, (int) buttonHeight);
        }

        // A missing key reads as 0; a stored value that is not an integer makes parseInt throw
        // NumberFormatException here.
        selectedWorld = Integer.parseInt(PersistentStorage.read("lastLoadedW", "0"));
        selectedLevel = Integer.parseInt(PersistentStorage.read("lastLoadedL", "0"));
        selectedPower = Integer.parseInt(PersistentStorage.read("lastLoadedP", "0"));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEvent(String eventName) {

    }

    @Override
    public void onKeyPress(int keyCode) {

    }

    @Override
    public void onTextInput(String input) {

    }

    @Override
    public void onTextInputCancelled(String input) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onKeyDown(int keyCode, int pressedOrReleased) {
    }

    @Override
    public void onButtonDown(int button) {
    }

    @Override
    public void onButtonUp(int button) {
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPointerDrag(int pointerIndex, int x, int y) {

    }

    @Override
    public void onPointerPress(int pointerIndex, int x, int y) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPointerDown(int pointerIndex, int x, int y) {
        // All three rows are checked on each tap, and a hit button sets its row's selection to its
        // id.
        for (int index = 0; index < worldButtons.length; index++) {
            if (worldButtons[index].containsPoint(x, y)) {
                selectedWorld = worldButtons[index].getId();
            }
        }
        for (int index = 0; index < levelButtons.length; index++) {
            if (levelButtons[index].containsPoint(x, y)) {
                selectedLevel = levelButtons[index].getId();
            }
        }
        for (int index = 0; index < powerButtons.length; index++) {
            if (powerButtons[index].containsPoint(x, y)) {
                selectedPower = powerButtons[index].getId();
            }
        }
        // CLEAR zeroes all three selections; the final branch then sees selectedWorld 0 and fills
        // nothing in.
        if (clearButton.containsPoint(x, y)) {
            selectedPower = 0;
            selectedLevel = 0;
            selectedWorld = 0;
        }
        // START passes the selection on even if a part is still 0. It saves the values as strings,
        // disposes the music and resets level state before switching to view 506.
        if (startButton.containsPoint(x, y)) {
            LevelInfo.advanceLevel(selectedWorld, selectedLevel, selectedPower);

            PersistentStorage.save("lastLoadedW", selectedWorld + "");
            PersistentStorage.save("lastLoadedL", selectedLevel + "");
            PersistentStorage.save("lastLoadedP", selectedPower + "");

            MusicManager.disposeMusic();
            ViewGameplay.resetLevelState();

            GameController.changeViewWithAd(506);
        } else if (menuButton.containsPoint(x, y)) {
            GameController.changeViewWithAd(501);
        } else if (storeButton.containsPoint(x, y)) {
            GameController.changeViewWithAd(508);
        } else if (selectedWorld > 0) {
            if (selectedLevel == 0) {
                selectedLevel = 1;
            }
            if (selectedPower == 0) {
                selectedPower = 1;
            }
        }
    }

    public static CamNode levelTexture;
    public static Bitmap2 levelImage;

    /**
     * Disposes the static level texture and image if present, then clears both.
     */
    public static void initStatic() {
        if (levelTexture != null) {
            levelTexture.dispose();
        }
        levelTexture = null;
        if (levelImage != null) {
            levelImage.dispose();
        }
        levelImage = null;
    }

    /**
     * Clears the same two statics without disposing them.
     */
    public static void resetStatics() {
        levelTexture = null;
        levelImage = null;
    }

    @Override
    public void paintHud(PolygonSpriteBatch gSB, float widthScale) {
        Bitmap2.clearScreen();
        for (int index = 0; index < worldButtons.length; index++) {
            // index == selected - 1 maps ids 1 to 7 onto array slots, so a selection of 0
            // highlights nothing. The rectangle is drawn before the button, centred on getPosX and
            // getPosY and sized to the button's width and height.
            if (index == selectedWorld - 1) {
                Bitmap2.drawPixelRect(gSB, worldButtons[index].getPosX() - worldButtons[index].width / 2, worldButtons[index].getPosY() - worldButtons[index].height / 2, worldButtons[index].width, worldButtons[index].height, 0, 255, 0, 255);
            }
            worldButtons[index].draw(gSB);
        }
        for (int index = 0; index < levelButtons.length; index++) {
            if (index == selectedLevel - 1) {
                Bitmap2.drawPixelRect(gSB, levelButtons[index].getPosX() - levelButtons[index].width / 2, levelButtons[index].getPosY() - levelButtons[index].height / 2, levelButtons[index].width, levelButtons[index].height, 0, 255, 0, 255);
            }
            levelButtons[index].draw(gSB);
        }
        for (int index = 0; index < powerButtons.length; index++) {
            if (index == selectedPower - 1) {
                Bitmap2.drawPixelRect(gSB, powerButtons[index].getPosX() - powerButtons[index].width / 2, powerButtons[index].getPosY() - powerButtons[index].height / 2, powerButtons[index].width, powerButtons[index].height, 0, 255, 0, 255);
            }
            powerButtons[index].draw(gSB);
        }

        // "Selected" sits two lines above the first row, and each row letter sits half a line
        // above its row's y.
        Bitmap2.drawText(gSB, "Selected", 640.0F, row1Y - Bitmap2.font.getLineHeight() * 2);
        Bitmap2.drawText(gSB, "W", 80.0F, row1Y - Bitmap2.font.getLineHeight() / 2);
        Bitmap2.drawText(gSB, "L", 80.0F, row2Y - Bitmap2.font.getLineHeight() / 2);
        Bitmap2.drawText(gSB, "P", 80.0F, row3Y - Bitmap2.font.getLineHeight() / 2);

        // Current values are drawn as plain numbers at fixed spots at x 640.
        Bitmap2.drawText(gSB, "W : " + selectedWorld, 640.0F, 240.0F);
        Bitmap2.drawText(gSB, "L : " + selectedLevel, 640.0F, 278.4F);
        Bitmap2.drawText(gSB, "P : " + selectedPower, 640.0F, 316.80002F);

        startButton.draw(gSB);
        clearButton.draw(gSB);
        menuButton.draw(gSB);
        storeButton.draw(gSB);
    }

    @Override
    public void paintModels(ModelBatch mb) {

    }

    @Override
    public void paint(PolygonSpriteBatch gSB) {

    }

    @Override
    public void dispose() {
        update2();
        GameCleanup.disposeAll();
    }

    @Override
    public void update2() {
        // Blocks only re-entrant calls; the flag is cleared at the end.
        if (disposing) {
            return;
        }
        disposing = true;
        // After this the row arrays are null, so onPointerDown and paintHud must not run again on
        // this view.
        worldButtons = null;
        levelButtons = null;
        powerButtons = null;
        if (startButton != null) {
            startButton.dispose();
        }
        startButton = null;
        if (clearButton != null) {
            clearButton.dispose();
        }
        clearButton = null;
        if (menuButton != null) {
            menuButton.dispose();
        }
        menuButton = null;
        if (storeButton != null) {
            storeButton.dispose();
        }
        storeButton = null;
        disposing = false;
    }
}
