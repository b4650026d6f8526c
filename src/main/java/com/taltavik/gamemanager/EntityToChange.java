/*
 * Holds one queued draw-order move: entity, target and offset.
 */
package com.taltavik.gamemanager;

class EntityToChange {
   public Entity entity;
   public Entity target;
   public int offset;

   public EntityToChange() {
   }
}
