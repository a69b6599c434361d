import java.util.TimerTask;

/**
 * Runs on the splash Timer's thread once the delay has elapsed.
 */
public final class SplashTask extends TimerTask {

	/**
	 * Splash screen to dismiss when the timer fires.
	 */
	private final SplashScreen splash;
	

	SplashTask(final SplashScreen s) {
		splash = s;
	}

	public final void run(){
		SplashScreen.finishSplash(splash);
	}
}
