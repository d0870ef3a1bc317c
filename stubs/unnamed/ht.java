/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here. No ad server is reachable:
 * every load is taken (and logged) and never answered, neither with an ad nor with an error.
 */
package unnamed;

public abstract class ht {
    /** The rewarded ad failed to load. */
    public abstract void a(AdLoadError error);

    /** The rewarded ad loaded. */
    public abstract void b(gt ad);
}
