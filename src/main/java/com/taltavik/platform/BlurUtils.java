/*
 * Declares an empty public class in the platform package.
 */
package com.taltavik.platform;

public class BlurUtils {
}
