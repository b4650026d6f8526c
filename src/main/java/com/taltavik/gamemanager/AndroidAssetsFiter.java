/*
 * Declares an empty public class with no fields or methods.
 */
package com.taltavik.gamemanager;

public class AndroidAssetsFiter {
}
