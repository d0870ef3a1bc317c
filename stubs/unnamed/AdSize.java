/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here. No ad server is reachable:
 * every load is taken (and logged) and never answered, neither with an ad nor with an error.
 */
package unnamed;

public class AdSize {
    /** The banner size that the dialogs ask for. */
    public static final AdSize BANNER = new AdSize();
}
