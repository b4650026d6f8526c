/*
 * Two mutable static version bounds, set to minimum 2 and maximum 1.
 */
package com.taltavik.gamemanager;

public class RemoteConfigRepository {
    public static int minVersion = 2;
    public static int maxVersion = 1;
}
