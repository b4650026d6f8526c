/*
 * Keeps two lists of MessageItem and draws each item's text horizontally centred on its position
 * with one shared font. Items in messages move by their velocity on every update. When their time
 * runs out, their onFinished callback runs and they are removed. Items in fadingMessages stay in
 * place; their scale eases toward targetScale early on and decays in the final second. update
 * assumes one 60 fps frame per call, so it has to be called once per frame for the durations to
 * hold.
 */
package app.shop2;

import app.bitmap.Camera2;
import app.bitmap.MathUtil;
import app.bitmap.SpriteFont;
import app.collections.ObjectList;
import app.utility.Logger;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class MessageQueue {
    public ObjectList messages;
    public ObjectList fadingMessages;
    public SpriteFont font;
    public boolean isActive = false;

    public MessageQueue(SpriteFont font) {
        this.font = font;
        messages = new ObjectList();
        fadingMessages = new ObjectList();
    }

    public void add(String text, int timeMs, Camera2 position, Camera2 velocity, int red, int green, int blue, float scale, Action2 onFinished) {
        MessageItem m = new MessageItem(
                text,timeMs, position, velocity, red, green, blue, scale, onFinished
        );
        messages.add(m);
    }

    public void render(PolygonSpriteBatch batch) {
        for (int i = 0; i < messages.size(); i++) {
            MessageItem item = (MessageItem)messages.get(i);
            // A null font stops the whole render after the warning, so neither list is drawn that
            // frame.
            if (font == null) {
                Logger.warn("Warning!!! MessageFont is not set in MessageQueue.cs", Logger.WARNING);
                return;
            }
            // Subtracting half the scaled width centres the text, so width 100 at scale 0.5 starts
            // 25 left of position.x. Both coordinates are cast to int.
            float x = font.getWidth(item.text);
            float sc = item.scale;
            font.drawColored(
                    item.text,
                    batch,
                    (int)(item.position.x - x * sc / 2),
                    (int)item.position.y,
                    item.red,
                    item.green,
                    item.blue,
                    255,
                    sc
            );
        }
        for (int i = 0; i < fadingMessages.size(); i++) {
            MessageItem item = (MessageItem)fadingMessages.get(i);
            if (font == null) {
                Logger.warn("Warning!!! MessageFont is not set in MessageQueue.cs", Logger.WARNING);
                return;
            }
            float x = font.getWidth(item.text);
            float sc = item.scale;
            font.drawColored(
                    item.text,
                    batch,
                    (int)(item.position.x -
                            x *
                                    sc /
                                    2),
                    (int)item.position.y,
                    item.red,
                    item.green,
                    item.blue,
                    255,
                    sc
            );
        }
    }

    public void update() {
        // one frame at 60 fps, in milliseconds
        float deltaTime = 16.666666f;
        for (int i = 0; i < messages.size(); i++) {
            MessageItem item = (MessageItem)messages.get(i);
            item.position.x += item.velocity.x;
            item.position.y += item.velocity.y;
            // timeLeft is an int, so the compound subtraction truncates: 1000 becomes 983, losing
            // about 0.67 ms each frame.
            item.timeLeft -= deltaTime;
            if (item.timeLeft <= 0) {
                if (item.onFinished != null) item.onFinished.run();
                // Removal shifts later items left, so i is stepped back to avoid skipping the next
                // item.
                messages.remove(item);
                i--;
            }
        }
        for (int i = 0; i < fadingMessages.size(); i++) {
            MessageItem item = (MessageItem)fadingMessages.get(i);
            // Fading items get no velocity and no callback. With totalDuration 3000, scale closes
            // 10% of the gap to targetScale each frame while timeLeft is at least 2000, holds
            // between 1000 and 2000, and decays from 1000 down. The first branch is checked first,
            // so it wins when the two ranges overlap.
            item.timeLeft -= deltaTime;
            if (item.timeLeft <= 0) fadingMessages.remove(item);
             else if (item.timeLeft >= item.totalDuration - 1000) item.scale =
                MathUtil.lerp(item.scale, item.targetScale, 0.1f);
             else if (item.timeLeft <= 1000) item.scale =
                MathUtil.decay(item.scale, 0.05f);
        }
    }
}
