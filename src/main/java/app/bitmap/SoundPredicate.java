/*
 * Boolean check with no arguments, supplied by implementers through test().
 */
package app.bitmap;

public interface SoundPredicate {
    boolean test();
}
