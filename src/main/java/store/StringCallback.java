/*
 * Single-method callback interface that receives one string value.
 */
package store;

public interface StringCallback {
    void accept(String text);
}
