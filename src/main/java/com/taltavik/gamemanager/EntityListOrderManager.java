/*
 * Keeps a static reference to the entity linked list and a queue of draw-order moves. init must
 * run before queueOrderChange or applyPendingChanges, which use the queue, and clear drops both
 * references. Queued moves run in insertion order, each placing an entity relative to a target.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.LinkedList;

public class EntityListOrderManager {
   public static LinkedList entityList;
   public static ArrayList pendingChanges;

   public static void clear() {
      entityList = null;
      if (pendingChanges != null) {
         pendingChanges.clear();
      }

      pendingChanges = null;
   }

   public static void init(LinkedList entities) {
      entityList = entities;
      pendingChanges = new ArrayList();
   }

   // Draw order changes are queued and applied later by applyPendingChanges.
   public static void queueOrderChange(Entity entity, Entity target, int offset) {
      if (entity.ID == 100) {
         Debug.logLevel("PLAYER DRAW ORDER IS BEING CHANGED", (short)2);
      }

      EntityToChange change = new EntityToChange();
      change.entity = entity;
      change.target = target;
      change.offset = offset;
      pendingChanges.add(change);
   }

   public static void applyPendingChanges() {
      if (pendingChanges.size() != 0) {
         for(int i = 0; i < pendingChanges.size(); ++i) {
            EntityToChange change = (EntityToChange)pendingChanges.get(i);
            moveEntity(change.entity, change.target, change.offset);
         }

         pendingChanges.clear();
      }
   }

   public static void moveEntity(Entity entity, Entity target, int offset) {
      // Runs when either entity is non-null.
      if (entity != null || target != null) {
         int oldPosition = entityList.indexOf(entity);
         entityList.remove(entity);
         int position = entityList.indexOf(target);
         // If the target is absent, the entity goes back to its old position, or stays removed if
         // it was not in the list.
         if (position == -1) {
            Debug.logLevel("No Such GameObject present in Entities List", (short)2);
            if (oldPosition != -1) {
               entityList.addAt(oldPosition, entity);
            }
         } else {
            // The target's index is read after the removal. Offsets 0 and -1 both insert just
            // before the target, and 1 inserts just after it: [A,T,B], moving B with -1, gives
            // [A,B,T].
            position += offset < 0 ? offset + 1 : offset;
            if (position < 0) {
               position = 0;
            }

            entityList.addAt(position, entity);
            entity.index = target.index + offset;
         }
      }
   }
}
