/*
 * Draws an on-screen keyboard from a skeleton animation and turns touches on its keys into text.
 * On a drag, the collider names the attachment under the finger, and that name minus its prefix
 * picks the key. selectCube shows the key pressed, then the key either acts as a command (Done,
 * Cancel, UpArrow, Back) or appends characters to inputText. Lifting the finger calls releaseCube
 * to restore the key's normal look. shiftOn is shared state: UpArrow flips it, swaps every slot in
 * slotMap between two attachments, and decides letter case and which symbol a key adds.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class UserInputView extends GuiSubGameView
{

    @Override
    public void onResume() {

    }

	
    public com.taltavik.platform.SkeletonAnimation animation;
    @Override
    public void deallocate() {

    }


    /**
     * Toggled by UpArrow; while true, letters are added in lower case and symbolMap keys add their
     * own name instead of the mapped value.
     */
    public boolean shiftOn;

    /**
     * Maps "cube" plus a key name to the base attachment name for that key; keys missing here fall
     * back to "Alphabet".
     */
    public DictionaryKeyValue cubeMap;

    @Override
    public void onResize(int w, int h) {

    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void handleKey(int key) {
       
    }

    @Override
    public void handleCommand(String command) {
       
    }

    @Override
    public void handleText(String text) {
        
    }

    @Override
    public void onKeyDown(int key) {
       
    }

    @Override
    public void onKeyUp(int key) {
       
    }

    /**
     * Name of the key currently drawn pressed, or null when none is, so releaseCube knows what to
     * restore.
     */
    public String currentCube;

    /**
     * Maps a key name to the string added when shift is off.
     */
    public DictionaryKeyValue symbolMap;

    /**
     * Maps a slot name to a SlotAndAttachmntNames pair; values of any other type make the apply
     * methods throw a ClassCastException.
     */
    public DictionaryKeyValue slotMap;

    @Override
    public void update() {
        // The animation is advanced before the collider is updated, once per update call.
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void renderSubView(PolygonSpriteBatch pbatch) {
       
    }

    @Override
    public boolean onSubTouchDown(int x, int y, int pointer) {
       
        return false;
    }

    @Override
    public boolean onSubTouchUp(int x, int y, int pointer) {
       
        return false;
    }

    @Override
    public void updateSubView() {

    }

    /**
     * Accepts only ASCII 'A' through 'Z'.
     */
    public final boolean isUpperLetter(char ch){
        if (ch >= 'A' && ch <= 'Z'){
            return true;
        }
        return false;
    }

    /**
     * Stores val before the attachment is set, so releaseCube can still restore it even if
     * setAttachment throws here.
     */
    public void selectCube(String val){
        if (val == ""){
            return;
        }
        currentCube = val;
        String anim;

        if (cubeMap.containsKey("cube" + val)){
            // Pressed look is the base attachment name plus "Pressed", e.g. base "Enter" gives
            // "EnterPressed".
            anim =  (String) cubeMap.get("cube" + val) + "Pressed";
        }else{
            anim = "AlphabetPressed";
        }
        try {
            animation.skeleton.setAttachment("cube" + val, anim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Undoes selectCube by setting the base name without the "Pressed" suffix, then clears
     * currentCube so a second call does nothing.
     */
    public void releaseCube(){
        if (currentCube == null){
            return;
        }
        String anim;

        if (cubeMap.containsKey("cube" + currentCube)){
             anim = (String) cubeMap.get("cube" + currentCube);
        }else{
            anim = "Alphabet";
        }
        animation.skeleton.setAttachment("cube" + currentCube, anim);
        currentCube = null;
    }

    /**
     * The two attachment names a slot switches between as shiftOn changes.
     */
    public class SlotAndAttachmntNames{
        public String pressed;
        public String released;
    }

    /**
     * Used when shiftOn becomes false; walks every key of slotMap and sets its pressed attachment.
     */
    public void applyPressedAttachments(){

        Iterator iter = slotMap.iterateKeys();
        while (iter.hasNext()){
            String key = (String) iter.next();
            animation.skeleton.setAttachment(key, ((SlotAndAttachmntNames)slotMap.get(key)).pressed);
        }
    }

    /**
     * Used when shiftOn becomes true; the counterpart of applyPressedAttachments.
     */
    public void applyReleasedAttachments(){
        Iterator iter = slotMap.iterateKeys();
        while (iter.hasNext()){
            String key = (String) iter.next();
            animation.skeleton.setAttachment(key, ((SlotAndAttachmntNames)slotMap.get(key)).released);
        }
    }

   
    @Override
    public void onTouchStart(int x, int y, int pointer) {

    }

    /**
     * Must be non-null before the first drag, since its length is read on every drag.
     */
    public String inputText;
    
    public SpineCollider collision;

    @Override
    public void renderSprites(PolygonSpriteBatch pBatch, float dt) {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch pBatch) {
          // Fills an 800 by 480 area with opaque grey first, so the skeleton is drawn on top of
          // it.
          Bitmap.drawPixelInt(pBatch, 0,0,800,480, 186, 186, 186, 255);
              com.taltavik.platform.SkeletonAnimation.render(pBatch, animation.skeleton);
    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {

            String val = collision.getAttachmentAt(x, y);

             String temp = "";
            if (val != "") {
                // drop the three-character prefix of the attachment name
                temp = val.substring(3, val.length());
            }

            if (val != "") {

                // The "boxType" attachment is not a key, so touching it changes nothing.
                if (val.equalsIgnoreCase("boxType")) {
                    return;
                }
            }
            selectCube(temp);

            // Done and Cancel both only remove this view; the text is left in inputText.
            if (temp.contains("Done")){
               GameManager.currentView.removeSubView(this);
            }else if (temp.contains("Cancel")){
                GameManager.currentView.removeSubView(this);
            } else if (temp.contains("UpArrow")) {
                shiftOn = !shiftOn;
                if (shiftOn) {
                    try {
                        applyReleasedAttachments();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        applyPressedAttachments();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }else if (temp.contains("Back")){
                // Backspace is handled before the length cap below, so text can still be deleted
                // once it holds 35 characters.
                if (inputText.length() > 0){
                    inputText = inputText.substring(0, inputText.length() - 1);
                }
            }
            // maximum input length
            if (inputText.length() >= 35){
                return;
            }

            if (temp.length() == 1 && isUpperLetter(temp.charAt(0))){
                if (shiftOn) {
                    // Adding 32 turns an ASCII capital into lower case: 'A' (65) becomes 97, 'a'.
                    char newChar = (char) (((int) temp.charAt(0)) + 32);
                    inputText = inputText + newChar;
                }else{
                    inputText = inputText + temp;
                }

            }

            // Checked separately from the letter branch, so a key can add both a letter and a
            // symbol if it is a letter and also a symbolMap key.
            if (symbolMap.containsKey(temp)){
                if (shiftOn){
                   inputText = inputText + temp;
                }else{
                    inputText = inputText + (String) symbolMap.get(temp);
                }
            }else if (temp.contains("UnderscoreMinus")){
                if (shiftOn){
                    inputText = inputText + "_";
                }else{
                    inputText = inputText + "-";
                }
            }else if (temp.contains("PlusEqual")){
                if (shiftOn){
                    inputText = inputText + "+";
                }else{
                    inputText = inputText + "=";
                }
            }else if (temp.contains("Apostrophe")){
                if (shiftOn){
                    inputText = inputText + "\"";
                }else{
                    inputText = inputText + "'";
                }
            }else if (temp.contains("Dot")){
                // Dot, Comma, QuestionMark and Space add the same character whatever shiftOn is.
                inputText = inputText + ".";
            }
            else if (temp.contains("Comma")){
                inputText = inputText + ",";
            }
             else if (temp.contains("QuestionMark")){
                inputText = inputText + "?";
            }
            else if (temp.contains("Space")){
                 inputText = inputText + " ";
            }
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
        // Restores the key pressed during the drag.
        releaseCube();
    }

    protected UserInputView(){
            // Passes null to the parent constructor.
            super(null);
    }

    @Override
    public void onEnter() {

    }
}
