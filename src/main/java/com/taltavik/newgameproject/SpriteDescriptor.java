package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;

public class SpriteDescriptor {
    public boolean enabled = false;
    public String animationKey;
    public String spriteKey;
    public float originX;
    public float originY;

    /**
     * Looks up the registry by spriteKey on every call. A registered value that is not a
     * GameObject makes the cast throw ClassCastException.
     */
    public GameObject getSprite() {
        return (GameObject) LevelMap.registry.get(spriteKey);
    }

    public String getAnimationKey() {
        return animationKey;
    }

    public String getSpriteKey() {
        return spriteKey;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setAnimationKey(String animationKey) {
        this.animationKey = animationKey;
    }

    public void setSpriteKey(String spriteKey) {
        this.spriteKey = spriteKey;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }
}
