package effects.floatingtext;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Keeps one shared list of floating texts that are drawn and pruned each frame.
 */
public class FloatingTextManager
{
  public static FloatingTextManager instance = null;
  public static ArrayList items;

  public FloatingTextManager()
  {
    // Each construction replaces the static list, so texts queued before a new manager is built
    // are dropped.
    items = new ArrayList();
  }

  /**
   * The instance is created on the first call and reused afterwards.
   */
  public static FloatingTextManager getInstance() {
    if (instance == null)
      instance = new FloatingTextManager();
    return instance;
  }

  public void renderAll(PolygonSpriteBatch batch)
  {
    for (int i = 0; i < items.size(); i++)
    {
      // Expired texts are removed; the index is stepped back to not skip the next one.
      if (!((FloatingText)items.get(i)).updateAndDraw(batch, i))
        continue;
      items.remove(i);
      i--;
    }
  }
}
