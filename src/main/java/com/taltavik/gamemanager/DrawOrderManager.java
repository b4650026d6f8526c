/*
 * Keeps the shared entity list in draw order by moving one entity next to another. init stores the
 * caller's list and creates the queue. queueDrawOrder records DrawOrderChange requests, and
 * applyPendingChanges replays them in queue order through reorderRelativeTo, then empties the
 * queue. After clear, init must run again before queueing or applying, since both read the queue
 * without a null check.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.ArrayList;

public class DrawOrderManager {

    public static LinkedList entityList;
    public static ArrayList pendingChanges;

    public static void clear() {
        entityList = null;
        if (pendingChanges != null) {
            pendingChanges.clear();
        }
        pendingChanges = null;
    }

    /**
     * Removes the target first, so the reference's index is read from the list without it.
     * Example: in [A,B,C], moving A against C with order 1 gives [B,C], C at 1, destination 2, so
     * [B,C,A]; order -1 gives destination 1, so [B,A,C].
     */
    public static void reorderRelativeTo(Entity _first, Entity _second, int order) {
        if (_first == null && _second == null) return;
        entityList.remove(_first);
        int _destindex = entityList.indexOf(_second);

        if (_destindex == -1) {
            Debug.logLevel("No Such GameObject present in Entities List", (short) 2);
            entityList.add(_first);
            return;
        }
        if (order < 0) {
            _destindex = _destindex + order + 1;
        } else {
            _destindex = _destindex + order;
        }
        if (_destindex < 0)
            _destindex=0;

        entityList.addAt(_destindex, _first);

        _first.index = _second.index + order;
    }


    public static void queueDrawOrder(Entity _first, Entity _second, int order) {
        if (_first.ID == 100)
            Debug.logLevel("PLAYER DRAW ORDER IS BEING CHANGED", (short) 2);
        DrawOrderChange change = new DrawOrderChange();
        change.target = _first;
        change.reference = _second;
        change.offset = order;
        pendingChanges.add(change);
    }

    public static void init(LinkedList entities) {
        entityList = entities;
        pendingChanges = new ArrayList();
    }


    public static void applyPendingChanges() {
        if (pendingChanges.size() == 0) return;

        for (int i = 0; i < pendingChanges.size(); i++) {
            DrawOrderChange drawOrderChange = (DrawOrderChange) pendingChanges.get(i);
            reorderRelativeTo(drawOrderChange.target, drawOrderChange.reference, drawOrderChange.offset);
        }
        pendingChanges.clear();

    }

}
