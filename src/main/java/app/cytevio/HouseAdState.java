/*
 * Plain holder pairing an AnimationBase config with loaded and shown flags.
 */
package app.cytevio;

public class HouseAdState {
    public AnimationBase config;
    public boolean loaded, shown;
}
