/*
 * Holds one switch action: which registered entity to target, which property to change, and the
 * values to apply when the switch turns on or off. Switch reads these through its getters and
 * resolves the key against LevelMap.registry when rules are applied.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.LevelMap;

public class SwitchRule {
    /**
     *  Key of the target entity in PolygonMap.namedEntities
     */
    public String targetKey;
    public String propertyName;
    /**
     * Switch.applyProperty treats -999 in onValue or offValue as not set and applies nothing for
     * that direction.
     */
    public float onValue;
    public float offValue;
    public boolean fired = false;


    /**
     * Resolves the key against the registry's current contents on every call, so the result can
     * change as entities are registered or removed; it does not check whether the registry itself
     * is null.
     */
    public Entity getTargetEntity() {
        return (Entity) LevelMap.registry.get(targetKey);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public float getOnValue() {
        return onValue;
    }

    public float getOffValue() {
        return offValue;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setTargetKey(String key) {
        targetKey = key;
    }

    public void setOnValue(float onValue) {
        this.onValue = onValue;
    }

    public void setOffValue(float offValue) {
        this.offValue = offValue;
    }

}
