import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a logo centred on white until the timer fires, a key is pressed or the screen is tapped;
 * each of these shows the next screen.
 */
public final class SplashScreen extends Canvas  {

	/**
	 * Splash image
	 */
	private Image logo;

	/**
	 * Screen to display after the splash.
	 */
	private Displayable nextScreen;

	private Display display;

		/**
		 * Timer object
		 */
	private Timer timer = new Timer();

		/**
		 * Delay in milliseconds before going to the next screen.
		 */
		private int delay;

		public SplashScreen(final Display myDisplay,
				final Displayable myScreen, final Image splashImg,
				final int showTime) {
			super();
			setFullScreenMode(true);
			this.display = myDisplay;
			this.nextScreen = myScreen;
			this.logo = splashImg;
			this.delay = showTime;
			// The splash becomes current at once; the timer starts in showNotify when the splash
			// is shown.
			display.setCurrent(this);

		}

		/**
		 * Dismisses the given splash screen.
		 *
		 * @param sp
		 *            SplashScreen
		 */
		static void finishSplash(final SplashScreen sp) {
			sp.dismiss();
		}

		/**
			* Stop the timer and show the next screen.
			*/
		private void dismiss() {
			// Cancelling stops the pending task after a key or tap dismissal, so the next screen
			// is not set a second time.
			timer.cancel();
			display.setCurrent(nextScreen);
		}

		/**
			* trigger and go to next screen.
			*/
		protected final void keyPressed(int keyCode) {
			dismiss();
		}

		/**
			* Paint the splash image.
			*/
		protected final void paint(Graphics g) {

			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0x000000);

			// The logo is drawn 5 pixels above the centre.
			g.drawImage(logo, (getWidth() >> 1), (getHeight() >> 1) - 5,
							Graphics.HCENTER | Graphics.VCENTER);
		}

		/**
			* Trigger to get next screen.
			*/
		protected final void pointerPressed(int x, int y) {
			dismiss();
		}

		/**
			* schedule the timer.
			*/
		protected final void showNotify() {
			if (delay > 0) {
				timer.schedule(new SplashTask(this), delay);
			}
		}
}
