package ads;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's ad view, which cannot be had: it shows no ad and fetches nothing. It
 * reads only showAt and hands on at once, as the real view does once its ad is done: a start ad
 * to the MIDlet's showSplash, an end ad to notifyDestroyed.
 */
public class AdView {

    public AdView(MIDlet midlet, Hashtable params) {
        String showAt = (String) params.get("showAt");
        if ("start".equals(showAt)) {
            ((AdListener) midlet).showSplash();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
