package com.taltavik.riextensions;

/**
 * App-wide ad settings of the extension layer: isChildDirected asks ad networks for child-directed
 * treatment (AdmobInitHelper).
 */
public class EnemyBullet {
    public static boolean isChildDirected = false;
}
