/*
 * Base for game objects: holds transform, bounds, flags and an optional parent–child tree, and
 * leaves update and paint to subclasses. Each new entity takes a draw index from a counter shared
 * by all entities. Children follow their parent: the parent calls saveOldParameters before moving
 * and updateChildren after, which passes position and rotation deltas down through
 * updateFromParent, recursing into each level. childrenList and childrenName are created together
 * and changed together, so each child's name sits beside it. _deallocateClass tears down the
 * object, its game object, points, path, parent and children.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.debug.Debug;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.ArrayList;

public abstract class Entity implements AnimationEventListener {

    public float scaleX = 1, scaleY = 1, scaleZ = 1, rotation = 0;
    public int timeDilation = 1;

    /**
     * Gap between successive default indices; odd values stay free, so DrawOrderManager's
     * reference index plus an offset of 1 or -1 lands between two defaults.
     */
    public static final int indexOffset = 2;

    /**
     * Next index to hand out, shared by every entity.
     */
    public static int maxIndex;
    public String name;
    public String parentName, parentNameFromMap;

    public int ID;
    public  int index ;
    public Point position, velocity;
    public Color tintColor;
    public float movementSpeed, bottom, top;
    public float left, right;

    public boolean hide;
    public PolygonPath path;
    public DictionaryKeyValue attributes;
    public Entity parent;
    public ArrayList childrenList;
    public ArrayList childrenName;
    public boolean isDisabled, isEnemy;
    public boolean keepAlive;
    public GameObject gameObject;
    public int[] cellID;
    public float oldX, oldY, oldRotation;
    public boolean toBeDrawn;

    public boolean remove;

    public Entity() {
        // Each entity takes the current counter and advances it by 2, e.g. 0, 2, 4 for three
        // entities made from a zero counter.
        index = maxIndex;
        maxIndex += indexOffset;

    }

    public static void _deallocateStatic() {

    }

    boolean blockDeallocation = false;
    public void _deallocateClass() {

        // The flag stops re-entry: a child deallocating its parent calls back here, and this
        // entity then returns at once instead of looping.
        if (blockDeallocation) return;
        blockDeallocation = true;

        if (gameObject != null) gameObject._deallocateClass();
        gameObject = null;
        if (position != null) position.unlock();
        position = null;
        if (velocity != null) velocity.unlock();
        velocity = null;
        tintColor = null;
        if (path != null) path.dispose();
        path = null;

        attributes = null;
        if (parent != null) parent._deallocateClass();
        parent = null;
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                if (childrenList.get(i) != null) ((Entity) childrenList.get(i))._deallocateClass();

            }
            childrenList.clear();
        }
        childrenList = null;

        if (childrenName != null) {
            childrenName.clear();
        }
        childrenName = null;

        cellID = null;
        blockDeallocation = false;


    }

    public abstract void update();

    public void updateObjectBounds() {
    }

    public boolean areObjectBoundsInsideRect(Rect r) {
        return true;
    }

    public boolean isObjectInsideRect(Rect r) {
        return true;
    }

    public abstract void paint(PolygonSpriteBatch g, Point e);

    public boolean isInsideRect(Rect r) {
        return true;
    }

    public void paintOnGUI(PolygonSpriteBatch g) {

    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    public void  addChild(Entity c)
    {
        // Refuses c if it is already this entity's parent or a further ancestor, which would make
        // a loop in the tree.
        if(isAncestor(c)) return;

        if(childrenList==null)
        {
            childrenList=new ArrayList();
            childrenName=new ArrayList();
        }
        // Detach from a former parent first, so a child is listed under one parent only.
        if(c.parent!=null)
            c.breakFromParent();

        childrenList.add(c);
        childrenName.add(c.name);
        c.parent=this;
        c.parentName=this.name;
    }
    public boolean checkIfInsideRect(Rect r) {
        // Strict overlap test, so shared edges do not count. With left 0 and right 10 against a
        // rect whose left is 10, 10 > 10 fails and the result is false.
        if ((left) < r.right && (right) > r.left) {
            if ((top) < (r.bottom) && ((bottom) > r.top))
                return true;
        }

        return false;
    }
    public void drawBounds(PolygonSpriteBatch ps, Point offset)
    {
        // Drawn only while Debug.showGrid is set.
        if (Debug.showGrid) {
            //Left
            Bitmap.drawLine(ps, (left)-offset.x, (top)-offset.y, (left)-offset.x, (bottom)-offset.y, 3,255,255,0,255);
            //Right
            Bitmap.drawLine(ps, (right)-offset.x, (top)-offset.y, (right)-offset.x, (bottom)-offset.y, 3,255,150,0,255);
            //Top
            Bitmap.drawLine(ps, (right)-offset.x, (top)-offset.y, (left)-offset.x, (top)-offset.y, 3,255,255,0,255);
            //Bottom
            Bitmap.drawLine(ps, (right)-offset.x, (bottom)-offset.y, (left)-offset.x, (bottom)-offset.y, 3,0,0,255,255);
        }

    }
    @Override
    public void animationEvent(int eventId, float startTime, String eventName) {

    }
   /**
    * Walks up the parent chain, comparing with equals at each level; true when c is any ancestor.
    */
   public boolean isAncestor(Entity c)
    {

        if(parent==null)
            return false;
        else if(parent.equals(c))
        {
            Debug.logLevel("CAN NOT ADD CHILD : CHILD IS PARENT  ",(short)2);
            return true;
        }
        else
            return parent.isAncestor(c);
    }

    public void onVFXComplete(int index, VFX v) {
    }

    public void onVFXEvent(int index, VFX v, int eventId) {
    }

    public void onPathEndReached() {
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                ((Entity) childrenList.get(i)).onPathEndReached();
            }
        }
    }

    public void removeAllChildren() {
        if (childrenList != null) {

            // Runs backwards because each breakFromParent removes that child from childrenList
            // through removeChild, shifting later entries; going forward would skip children.
            for (int i = childrenList.size() - 1; i >= 0; i--)
                ((Entity) childrenList.get(i)).breakFromParent();

            childrenList.clear();

        }
    }

    public void removeChild(Entity e) {
        if (childrenList != null) {
            childrenList.remove(e);
            childrenName.remove(e.name);
        }
        // The child's links are cleared even if it was not in the list.
        e.parent = null;
        e.parentName = null;

    }

    public void breakFromParent() {

        if (parent != null) {
            parent.removeChild(this);

        }
    }

    public void removeGameObject() {

        // Children are flagged for removal rather than torn down here, then both lists are dropped
        // and this entity leaves its own parent.
        if (childrenList != null) {

            for (int i = 0; i < childrenList.size(); i++) {
                if (((Entity) childrenList.get(i)).ID == 310)
                    breakFromParent();
                else
                    ((Entity) childrenList.get(i)).remove = true;
            }
            childrenList.clear();
            childrenName.clear();
            childrenList = null;
            childrenName = null;
        }
        breakFromParent();

    }

    public void reset() {
        Debug.log("Resetting " + this.name);
    }

    public String toString() {
        return "[" + getClass().getSimpleName() + " :: " + name + "]";
    }

    public void saveOldParameters() {

        // Creates a position when none exists, so the reads below and later delta math do not fail
        // on null.
        if(position==null)
            position=new Point();
        oldX = position.x;
        oldY = position.y;

        oldRotation = rotation;

    }

    public void setParentName(DictionaryKeyValue data)
    {
        if(data.containsKey("parent")) {
            parentNameFromMap = parentName = (String) data.get("parent");

        }
    }

    /**
     * Each parent–child link is drawn in two halves meeting at the midpoint, with different colour
     * arguments, so direction can be read. Needs a position on this entity and on every child.
     */
    public void showRelations(PolygonSpriteBatch ps, Point offset)
    {
        if(childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                Entity child=(Entity)childrenList.get(i);
                float midX=(this.position.x+child.position.x)/2;
                float midY=(this.position.y+child.position.y)/2;
                Bitmap.drawLine(ps, this.position.x-offset.x, (this.position.y-offset.y), (midX-offset.x), (midY-offset.y), 3,0,255,0,255);
                Bitmap.drawLine(ps, midX-offset.x, (midY-offset.y), child.position.x-offset.x, (child.position.y-offset.y), 3,255,165,0,255);

            }
        }
    }
    public void updateChildren() {
        if (childrenList != null) {

            // Deltas since the last saveOldParameters. With old (0,0), new (5,0) and rotation
            // unchanged, children get Dx 5, Dy 0, Dr 0. No delta means no child work.
            float Dx = position.x - oldX;
            float Dy = position.y - oldY;
            float Dr = rotation - oldRotation;
            if (Dx != 0 || Dr != 0 || Dy != 0)
                for (int i = 0; i < childrenList.size(); i++) {
                    ((Entity) childrenList.get(i)).updateFromParent(Dx, Dy, Dr);
                }


        }
    }

    public void updateFromParent(float Dx, float Dy, float Dr) {
        // Saves this child's own values first, so its own children receive the delta of this move.
        saveOldParameters();
        float oldChildX= Utility.rotatedX(parent.position.x,parent.position.y,position.x,position.y,Dr);
        float oldChildY= Utility.rotatedY(parent.position.x,parent.position.y,position.x,position.y,Dr);

        // Simplifies to oldChildX + Dx: the value from Utility.rotatedX, computed with the
        // parent's already-moved position and Dr, plus the parent's shift.
        position.x = position.x + Dx +(oldChildX-position.x);
        position.y = position.y + Dy +(oldChildY-position.y);

        if(ViewGameplay.gameMap!=null && gameObject!=null)
         ViewGameplay.gameMap.cellGrid.updateEntity(this);

        updateChildren();
    }


}
