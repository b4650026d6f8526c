/*
 * Maps numeric spawn ids to enemy instances and picks random ids from two static pools, one for
 * primary spawns and one for secondary spawns. Callers reach createEnemy through spawnPrimaryEnemy
 * or spawnSecondaryEnemy. The pools are public and mutable, so resetSpawnIds restores their
 * starting contents.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemyShockwave;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.platform.PlatformService;

public class PickableInsectSpwaner {
    public static int[] secondarySpawnIds = new int[]{229, 219};
    public static int[] primarySpawnIds = new int[]{201, 209};

    public static void resetSpawnIds() {
        secondarySpawnIds = new int[]{229, 219};
        primarySpawnIds = new int[]{201, 209};
    }


    /**
     * Any id not listed falls back to an EnemySnail, so a non-null enemy is always returned. Id
     * 240 is reachable only by a direct call, since neither starting pool contains it.
     */
    public static Enemy createEnemy(float x, float y, int id) {
        Enemy enemy;
        switch (id) {
            case 201:
                enemy = new EnemyGrit(x, y, 0); break;
            case 209:
                enemy = new EnemyShockwave(x, y, 2); break;
            case 219:
                enemy = new EnemySnail(x, y, 0); break;
            case 229:
                enemy = new EnemyLadybug(x, y, 0); break;
            case 240:
                enemy = new EnemyRat(x, y, 3); break;
            default:
                enemy = new EnemySnail(x, y, 0); break;
        }
        // Points the enemy's gameObject field at the enemy itself before it is handed out.
        enemy.gameObject = enemy;
        return enemy;
    }

    public static Enemy spawnPrimaryEnemy(float x, float y) {
        // The random index selects one pool entry. With the starting pool {201, 209}, the result
        // is an EnemyGrit or an EnemyShockwave.
        int index = PlatformService.randomInt(primarySpawnIds.length);
        return createEnemy(x, y, primarySpawnIds[index]);
    }


    public static Enemy spawnSecondaryEnemy(float x, float y) {
        // With the starting pool {229, 219}, the result is an EnemyLadybug or an EnemySnail.
        int index = PlatformService.randomInt(secondarySpawnIds.length);
        return createEnemy(x, y, secondarySpawnIds[index]);
    }

}
