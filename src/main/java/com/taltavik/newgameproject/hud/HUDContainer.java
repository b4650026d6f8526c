/*
 * Base for HUD panels that swing into view, can shake, stay shown for a fixed number of frames and
 * then report completion. A start* method sets angle, angleVelocity and swingLimit. updateState()
 * is meant to run once per frame: it advances the angle for the current state, calls
 * updateContent(), and counts frames in the shown state until onFinished(). draw() picks the
 * sprite call from the state, then always calls drawContent().
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public abstract class HUDContainer {
   public static enum State {

      hidden, popping, shown, shaking, retracting;

      /**
       * Returns a new array on each call.
       */
      public static State[] allStates() {
         return new State[] { hidden, popping, shown, shaking, retracting };
      }

   }

   public State state;
   public float posX, posY;
   public float angle;
   public float swingLimit;
   public float angleVelocity;
   public Bitmap sprite;
   public String name;
   public int style;

   public boolean isAdded;

   /**
    * Counts frames spent shown. It is zeroed while popping or shaking, and retracting or hidden
    * leave it as is.
    */
   public int shownFrames;

   public float shakeOffset = 0;
   public int alpha;
   public int duration;
   public float scaleX;
   public int slot;
   public boolean disposing = false;

   public HUDContainer(String name, int style) {
      this.name = name;
      this.style = style;
      state = State.hidden;
      isAdded = false;
      alpha = 255;
      duration = 3000;
   }

   public void dispose() {
      // Re-entry guard. The flag is cleared at the end, so a later call runs again.
      if (disposing) {

         return;
      }
      disposing = true;
      if (sprite != null) {
         sprite.dispose();
      }
      sprite = null;
      state = null;


      disposing = false;
   }

   public void draw(PolygonSpriteBatch polyBatch) {
      // Style 2 never draws the sprite, but drawContent still runs. Hidden draws no sprite.
      if (style != 2) {
         switch (state) {
            case shown:
               Bitmap.drawBitmapInt(polyBatch, sprite, (int) posX, (int) posY, 255, 255, 255, alpha);
               break;
            case popping:
               // Popping and retracting draw rotated by angle. Shown and shaking draw unrotated.
               Bitmap.drawBitmapAlpha(polyBatch, sprite, posX, posY, 0, sprite.getHeight() / 2, angle, 1, 1, alpha);
               break;
            case retracting:
               Bitmap.drawBitmapAlpha(polyBatch, sprite, posX, posY, 0, sprite.getHeight() / 2, angle, 1, 1, alpha);
               break;
            case shaking:
               Bitmap.drawBitmapInt(polyBatch, sprite, (int) (posX + shakeOffset), (int) (posY), 255, 255, 255, alpha);
               break;
               default:
                  break;
         }
      }
      drawContent(polyBatch);
   }

   public abstract void drawContent(PolygonSpriteBatch polyBatch);


   public boolean isHidden() {
      return state == State.hidden;
   }

   public boolean isPopping() {
      return state == State.popping;
   }

   public boolean isRetracting() {
      return state == State.retracting;
   }

   public boolean isShaking() {
      return state == State.shaking;
   }

   public boolean isShown() {
      return state == State.shown;
   }

   public abstract void onFinished();

   public void startPopping() {
      // Example: from angle 90 at -10 per frame, angle passes the limit -45 at -50. The velocity
      // then becomes +5 and the limit 11.25, then -2.5 and -2.81, and so on. Each overshoot
      // quarters the limit until it falls under 0.01, which snaps the angle to 0 and the state to
      // shown.
      angleVelocity = -10;
      angle = 90;
      swingLimit = -angle / 2;
      state = State.popping;
      alpha = 255;
      duration = 3000;
   }

   public void startRetracting() {
      // Climbs 10 per frame from 0. At frame 19 the angle reaches 190, which is clamped to 180 and
      // the state set to hidden.
      angleVelocity = 10;
      angle = 0;
      swingLimit = 90;
      state = State.retracting;
   }

   public void startShaking() {
      angleVelocity = -10;
      angle = 90;
      swingLimit = -angle / 2;
      state = State.shaking;
      alpha = 255;
      duration = 3000;
   }

   public abstract void updateContent();

   public void updateState() {
      if (state == State.popping) {
         angle += angleVelocity;
         // An overshoot is an angle with the same sign as the limit and a larger magnitude.
         if ((angle / swingLimit) > 0 && Math.abs(angle) > Math.abs(swingLimit)) {
            angleVelocity = -angleVelocity / 2;
            swingLimit = -swingLimit / 4;
            if (Math.abs(swingLimit) < 0.01f) {
               angle = 0;
               state = State.shown;
            }
         }
      } else if (state == State.retracting) {

         angle += angleVelocity;
         if (angle > 180) {
            angle = 180;
            state = State.hidden;
         }
      } else if (state == State.shaking) {
         angle += angleVelocity;
         if ((angle / swingLimit) > 0 && Math.abs(angle) > Math.abs(swingLimit)) {
            angleVelocity = -angleVelocity / 2;
            swingLimit = -swingLimit / 4;
            if (Math.abs(swingLimit) < 0.01f) {
               angle = 0;
               state = State.shown;
            }
         }
         // Offset is 15 at angle 90 and 0 at angle 0.
         shakeOffset = Utility.sinDeg(angle) * 15;
      } else {
         angle = 0;
      }
      updateContent();
      if (isShown()) {
         shownFrames++;
         // shownFrames is not reset here, so onFinished() is called on every frame from the 180th
         // onwards while the state stays shown.
         if (shownFrames >= 180) {
            onFinished();
         }
      } else if (isPopping() || isShaking()) {
         shownFrames = 0;
      }
   }

   @Override
   public String toString() {
      return name;
   }

}
