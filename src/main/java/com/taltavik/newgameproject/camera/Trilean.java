/*
 * Declares Trilean, an empty package-private class with no members.
 */
package com.taltavik.newgameproject.camera;

class Trilean {}
