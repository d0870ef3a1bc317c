/*
 * Stand-in for the start call of an SDK that is not served here.
 */
package unnamed;

public class SdkStarter {
    public static void init() {
    }
}
