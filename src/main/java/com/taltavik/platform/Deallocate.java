/*
 * Holds a static release method taking an object, a list and a flag.
 */
package com.taltavik.platform;

public class Deallocate {

    public static void release(Object obj,ArrayList released, boolean ref) {


    }
}
