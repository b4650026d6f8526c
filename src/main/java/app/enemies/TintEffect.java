/*
 * A tint colour for a Spine skeleton. flash switches it to the orange flashColor and records the
 * time. updateFlash restores white once more than 100 ms have passed. applyTint must be called for
 * the colour to reach the skeleton.
 */
package app.enemies;

import app.util.PlatformService;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;

public class TintEffect {
    public Color color;
    public long flashStartTime;
    public static final Color flashColor = new Color(1, 0.271f, 0f, 1.0f); // color used while flashing
    public static final Color normalColor = new Color(1, 1, 1, 1.0f);
    public boolean isDisposing = false;


    public TintEffect(){
        color = new Color();
        setColor(normalColor);
    }

    public void dispose(){
        if(isDisposing)return;
        color = null;
        isDisposing=false;
    }

    public void flash(){
        setColor(flashColor);
        flashStartTime = PlatformService.currentTimeMillis();
    }

    public void applyTint(SpineActor actor){
        actor.skeleton.t(color);
    }
    /**
     * Copies the given colour's four fields into the owned color instead of storing the reference,
     * so the static constants are not aliased.
     */
    public final void setColor(Color c){color.h(c.a,c.b,c.c,c.d);}

    public void updateFlash(){
        // Example: flashing at time 1000, a call at 1100 keeps the flash, while a call at 1101
        // restores normalColor.
        if ((PlatformService.currentTimeMillis() - flashStartTime) > 100) {
            setColor(normalColor);
        }
    }
}
