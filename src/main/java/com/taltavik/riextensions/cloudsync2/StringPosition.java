/*
 * Holds one text string with a plain position and scale, or a bone to follow, and draws it with a
 * given font; draw multiplies the own scale by the caller's factor.
 */
package com.taltavik.riextensions.cloudsync2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.multispine.ri_spine.BoneRI;

public class StringPosition {
    public String text;
    public float x;
    public float y;
    public float scale=1;
    public BoneRI bone;

    public StringPosition(String text){
        this.text=text;
    }

    public void draw(PolygonSpriteBatch g, GameFont font,float factor){
        // When a bone is set, the plain x and y are ignored and the bone's world position is used,
        // with the bone's scale also multiplied in.
        if(bone!=null){
            font.draw(g,text,bone.getWorldX(),bone.getWorldY(),scale*factor*bone.getScale());
        }else{
            font.draw(g,text,x,y,scale*factor);
        }
    }
}
