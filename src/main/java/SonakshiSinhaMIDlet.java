import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import ads.AdListener;
import ads.AdView;

public class SonakshiSinhaMIDlet extends MIDlet implements AdListener{

    /** GameCanvas subclass. */
    private GameScreen gameScreen;
    private Display display;
    private Image logo;
    private boolean firstRun = true;

    /**
     * startApp runs on the first start and again after every resume, so a new start ad view is
     * built each time.
     */
    protected void startApp() {
        Hashtable params = new Hashtable();
        params.put("zoneId", "YOUR_ZONE_ID");
        params.put("viewMandatory","true");
        params.put("showAt","start");
        new AdView(this,params);

    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The end ad is requested only on an unconditional destroy.
        if (unconditional) {
            Hashtable params = new Hashtable();
            params.put("zoneId", "YOUR_ZONE_ID");
            params.put("viewMandatory","true");
            params.put("showAt","end");
            new AdView(this,params);
        }
    }
    /**
     * Shows the splash screen followed by the game screen; only on the first call.
     */
    public final void showSplash() {
        display = Display.getDisplay(this);
        // Later calls only refresh the display field; the screens are built once.
        if (firstRun) { // show the splash screen only when the MIDlet first starts
            firstRun = false;
            // If creation fails, nothing is shown and firstRun stays false, so there is no retry.
            try {
                gameScreen = new GameScreen(this, display);
                logo = Image.createImage("/Logo.jpg");
									    
                new SplashScreen(display, gameScreen,logo, 2000);
            } catch (Exception e) { 
                // Cannot create the screen or load the logo
            } 
        }

	}

}
