/*
 * Receives a selected id, a position, or an id-value-text event.
 */
package app.bitmap;

public interface GameEventListener
{
     void onSelect(int id);
     void onMove(int x, int y);

     void onEvent(int id, float value, String data);
}
