/*
 * Builds enemies from integer type ids and picks random ones from two mutable pools. spawnRandomA
 * and spawnRandomB take an index from PlatformService.randomInt over the length of typesA or
 * typesB and pass the id found there to spawnById, which maps it to an enemy class. The pools are
 * public and static, so other code can replace them; resetTypes puts back the default pairs.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemyShockwave;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.platform.PlatformService;

public class EnemySpawner {

    public static int[] typesA = new int[]{229, 219};
    public static int[] typesB = new int[]{201, 209};

    public static void resetTypes() {
        typesA = new int[]{229, 219};
        typesB = new int[]{201, 209};
    }

    public static Enemy spawnById(float x, float y, int type) {
        Enemy enemy;

        switch (type) {
            case 201:
                enemy = new EnemyGrit(x, y, 0);
                break;
            // Id 240 is handled here but sits in neither default pool, so it only spawns by a
            // direct id or through a replaced pool.
            case 240:
                enemy = new EnemyRat(x, y, 3);
                break;
            case 209:
                enemy = new EnemyShockwave(x, y, 2);
                break;
            case 229:
                enemy = new EnemyLadybug(x, y, 0);
                break;
            case 219:
                enemy = new EnemySnail(x, y, 0);
                break;
            // Any id not matched above falls back to a snail, so spawnById always builds an enemy.
            default:
                enemy = new EnemySnail(x, y, 0);
                break;
        }

        enemy.gameObject = enemy;
        return enemy;
    }

    public static Enemy spawnRandomB(float x, float y) {
        int i = PlatformService.randomInt(typesB.length);
        return spawnById(x, y, typesB[i]);
    }

    public static Enemy spawnRandomA(float x, float y) {
        int i = PlatformService.randomInt(typesA.length);
        return spawnById(x, y, typesA[i]);
    }
}
