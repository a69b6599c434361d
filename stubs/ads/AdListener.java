package ads;

/**
 * Stand-in for the ad SDK's listener, which cannot be had: it declares only what the MIDlet
 * implements for it.
 */
public interface AdListener {

    /**
     * Called once the start ad is done, to show the program's own screens.
     */
    void showSplash();
}
