/*
 * Shows bundled images one at a time as a slideshow. Each image is first revealed by drawing
 * random 50x50 tiles cut from it at random screen spots over many repaint passes. It is then shown
 * scaled to fit the screen, centred, and rotated when its orientation differs from the screen's,
 * with info and exit icons in the bottom corners. The integer state picks what paint draws and how
 * taps and keys are read: 6 is the viewer, 10 the about page, 12 the exit prompt and 2 a sound
 * prompt. Moving to a new image always runs loadCurrentImage, then setSpriteImage, and then sets
 * tiling again.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import lib.ui.text.BitmapFont;
import lib.ui.text.TextView;
import lib.ui.image.ImageScaler;

/**
 * Tiling needs no thread of its own: each tiling paint queues this object with callSerially, and
 * run asks for the next repaint.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    private Display display;

    /* Game specific objects */
    private SonakshiSinhaMIDlet midlet;

    /* Presentation-related objects */
    private int width;
    private int height;

	private Random random = new Random();
	private Sprite infoSprite;
    private Sprite exitSprite;
	private Sprite imageSprite;


	/**
	 * Images are resources named by this number, such as "/1.png". loadCurrentImage sets it back
	 * to 1 when no file exists for it, so the images loop.
	 */
	private int currentImageIndex = 1;
	private int tileWidth = 50;
	private int tileHeight = 50;
	/**
	 * Counts tiling passes. It stops tiling on the pass that finds it above 50, resets it to 0 and
	 * then increments it. So the first reveal takes 52 passes (0 to 51) and each later reveal
	 * takes 51 (1 to 51).
	 */
	private int count = 0;
	
	/**
	 * Starts in the viewer state 6 with tiling on, so the app opens on the first image's tile
	 * reveal.
	 */
	private int state = 6;
    private int currentImageWidth;
    private int currentImageHeight;
    /**
     * On-screen bounds of the sprite after any rotation, used by paint to centre it.
     */
    private int imageSpriteWidth;
    private int imageSpriteHeight;

    private Image currentImage;
	private boolean tiling = true;

	// 1: image wider than tall, 2: otherwise
	private int imageOrientation;
	// 1: landscape screen, 2: portrait screen
	private int screenOrientation;

    private BitmapFont comicLargeFont;

    public GameScreen(SonakshiSinhaMIDlet midlet, Display display) {
        // Passing false keeps key events flowing to keyPressed instead of having GameCanvas
        // suppress the game keys.
        super(false);

        setFullScreenMode(true);

        // Read after full-screen mode is set, so the sizes cover the whole display.
        width = getWidth();
        height = getHeight();
        updateOrientation();

        this.display = display;
        this.midlet = midlet;

		exitSprite = new  Sprite(loadImage("/exit"));
		infoSprite = new  Sprite(loadImage("/info"));
		// Placed where paint draws them, so taps during the first tiling find them there.
		exitSprite.setPosition ( width - exitSprite.getWidth() ,height - exitSprite.getHeight() );
		infoSprite.setPosition( 0 ,height - infoSprite.getHeight() );
	    // Both font sets are loaded, since paint chooses between them by width, which sizeChanged
	    // can change.
			comicLargeFont = new BitmapFont("/comic20Bold.fnt");
    	    comicFont = new BitmapFont("/comicBold16.fnt");  
			courierFont = new BitmapFont("/courierNew12White.fnt",1).withSpacing(1);
	        courierBoldFont = new BitmapFont("/CourierNew14Bold.fnt",1).withSpacing(1);

        textView = new TextView(comicFont, "", null);

        // Order matters. The image must be loaded before the Sprite is built from it, and
        // setSpriteImage needs screenOrientation and imageOrientation, which updateOrientation
        // and loadCurrentImage set.
        loadCurrentImage();

        imageSprite = new Sprite(currentImage);
        setSpriteImage(currentImage);



		System.out.println("last line of constructor");

    }

    

    public final void hideNotify(){
	}

    protected final void showNotify() {
    }

    private BitmapFont activeFont;
    private BitmapFont secondaryFont;


    public final void paint(Graphics g) {
		switch (state) {

            case 6:{
				if (tiling) {
					for (int i = 0; i < 3; i++) {

						// nextInt(n) returns 0 to n-1, so a 50-wide region starting at sx ends
						// inside the image. For a 200-wide image, sx is at most 149.
						int sx = random.nextInt ( currentImageWidth -  tileWidth );
						int sy = random.nextInt ( currentImageHeight -  tileHeight );
                        Image tileImage;
						try {
							// Transform 0 leaves the tile unrotated. If the region cannot be cut,
							// only that tile is skipped.
							tileImage = Image.createImage ( currentImage, sx, sy, tileWidth, tileHeight, 0);
						} catch ( Exception e ) {
							continue;
						}
						// Destination offsets are drawn the same way, so every tile lands fully on
						// screen.
						g.drawImage(tileImage, random.nextInt ( width -  tileWidth )
                                , random.nextInt ( height -  tileHeight ), 0);
					}

					if ( count > 50 ) {
						count = 0;
						tiling = false;
					}
					count ++ ;
					// This is queued even on the pass that ends tiling, so one more repaint
					// follows and draws the finished, still view.
					display.callSerially ( this );
				} else {
					// Clears the scattered tiles before the final image is drawn.
					g.setColor ( 0, 0, 0 );
					g.fillRect(0, 0, width, height);

					// Subtraction binds tighter than >>, so this is (width - spriteWidth) / 2. For
					// example, (240 - 180) >> 1 gives 30.
					imageSprite.setPosition(width - imageSpriteWidth >> 1, height - imageSpriteHeight >> 1);
					imageSprite.paint ( g );
                    
					// Set again on each paint so that after sizeChanged the icons follow the new
					// corners. pointerPressed hit-tests against these positions.
					exitSprite.setPosition ( width - exitSprite.getWidth() ,height - exitSprite.getHeight() );
					infoSprite.setPosition( 0 ,height - infoSprite.getHeight() );

                    infoSprite.paint ( g );
                    exitSprite.paint ( g );
				}
				break;
            }

            case 2:{
                // Sound prompt
                g.setColor(0xA020F0);
                g.fillRect(0, 0, width, height);
                g.setColor(0xFDD017);
                // Screens wider than 320 pixels get the large comic font, and narrower ones get
                // the Courier font.
                if (width > 320)
                comicLargeFont.drawString(g, "Dou you want Sound? ", (width>>1), height-(height>>>1), Graphics.HCENTER | Graphics.TOP);     
                else{
				    courierBoldFont.drawString(g, "Dou you want Sound? ", (width>>1), height-(height>>>1), Graphics.HCENTER | Graphics.TOP);     
                }
				break;
			}

            case 12:{
                // Exit confirmation
                g.setColor(0xA020F0);
                g.fillRect(0, 0, width, height);
                g.setColor(0xFDD017);
                if (width > 320){
                    comicLargeFont.drawString(g, "Are you sure", (width>>1), (height>>1)-40, Graphics.HCENTER | Graphics.TOP);     
                    comicLargeFont.drawString(g, "you want to exit?", (width>>1), (height>>1), Graphics.HCENTER | Graphics.TOP);     
                    // Yes sits bottom-left and No bottom-right, matching the tap zones
                    // pointerPressed checks in state 12 and the left and right soft keys.
                    comicFont.drawString(g, "Yes", 0,height-30, 0);     
                    comicFont.drawString(g, "No", width-50,height-30, 0);     
                }else{
				    courierBoldFont.drawString(g, "Are you sure", (width>>1), (height>>1)-20, Graphics.HCENTER | Graphics.TOP);     
				    courierBoldFont.drawString(g, "you want to exit?", (width>>1), (height>>1), Graphics.HCENTER | Graphics.TOP);     
                    courierFont.drawString(g, "Yes", 0,height-20, 0);     
				    courierFont.drawString(g, "No", width-40,height-20, 0);     
                }
				break;
			}
            case 10:{
                g.setColor(0xA020F0);
                g.fillRect(0, 0, width, height);
                g.setColor(0xFDD017);

				// Read from the application descriptor attributes.
				String midletName = midlet.getAppProperty ("MIDlet-Name");

				String str = ("ABOUT\n\n\n" + midletName + "\nNovember 2014.\n Developed By" + "\n\n Alex Rivera" );

				if (width > 320) {
					activeFont = comicLargeFont;
					secondaryFont = comicFont;
					comicFont.drawString(g, "Back", width-50,height-30, 0);     
				} else {
					// On narrow screens the Back label uses the platform font rather than a bitmap
					// font.
					g.drawString("Back", width-40, height-20, 0);
					activeFont = courierBoldFont;
					secondaryFont = courierFont;
				}


                textView.margin = 20;

                textView.icon = null;

                textView.font = activeFont;
                textView.anchor = Graphics.HCENTER;
                textView.alignment = 1;
                textView.text = str;
				// Lays the text out again only when the screen width differs from the width it was
				// laid out for.
				if (width != textView.width) {
					textView.width = width;
					textView.layout();
				}

				textView.color = 0xFDD017;	
                textView.font = secondaryFont;
				textView.layout();
                textView.paint(g, 0, 0, 0, 1);

				textView.color = 0xFDD017;	
				textView.layout();
                textView.paint(g, 0, 0, 1, 2);
				
				textView.color = 0xFFF380;	
				
				textView.layout();
                textView.paint(g, 0, 0, 2, 3);
				
				textView.color = 0xFDD017;	
				textView.layout();
                textView.paint(g, 0, 0, 3, 4);

				textView.color = 0xFFF380;	
				textView.layout();
                textView.paint(g, 0, 0, 4, 5);
				break;
			}        

		}
		
		
	}
    private BitmapFont courierBoldFont;
	private BitmapFont courierFont;
    private TextView textView;
    private BitmapFont comicFont;

    protected final void pointerPressed(final int x, final int y) {
        switch (state) 
        {
		
            case 6:
                // Any point right of and below the exit icon's top-left corner counts, which
                // covers the bottom-right corner. It is tested first, so it wins over the info and
                // image areas.
                if ( x > exitSprite.getX() && y > exitSprite.getY() ) {
					state = 12;
				} else if ( x > infoSprite.getX()  
                        && x < infoSprite.getX() + infoSprite.getWidth()
                        && y > infoSprite.getY() ) {
					state = 10;
				} else {
					// Advancing is ignored while tiles are still being drawn.
					if (!tiling) {
						currentImageIndex++;
						loadCurrentImage();

						setSpriteImage(currentImage);

						tiling = true;
					}
				}
                break;
			case 10:
				// Back zone is the bottom-right 70x40 pixels.
				if ( x > width - 70 && y > height - 40 ) {
					state = 6;
				}
				break;
			case 12:
				// Yes is the bottom-left 60x50 area and No the bottom-right 60x50 area.
				if (x < 60 && y > height - 50){
					midlet.destroyApp(true);
                }
				else if (x > width-60 && y > height-50) {
					state = 6;
				}
				break;
			default:
				break;
		}
        // Repaints after every tap so any state change shows at once.
        repaint();
    } 


	/**
	 * Loads the image for the current index, trying .png, .PNG, .jpg and .JPG;
	 * falls back to the first image if none is found.
	 **/
    private void loadCurrentImage() {       

        // Tries four extensions in turn. If all fail, the index returns to 1. For example, with
        // files 1 to 5, index 6 falls through to the first image.
        try
            {
                currentImage =  Image.createImage( "/"+currentImageIndex+".png" );
            } 
            catch (IOException e) 
            {
                try
                    {
                        currentImage =  Image.createImage( "/"+currentImageIndex+".PNG" );
                    } 
                catch (IOException ex) 
                    {
                        try
                            {
                                currentImage =  Image.createImage( "/"+currentImageIndex+".jpg" );
                            } 
                        catch (Exception exx) 
                            {
                                try
                                    {
                                        currentImage =  Image.createImage( "/"+currentImageIndex+".JPG" );
                                    } 
                                catch (Exception ex2) 
                                    {
                                        currentImageIndex = 1;
                                        currentImage =  loadImage( "/"+currentImageIndex );
                                    }
                            }
                    }
            }

		// Width and height are cached here for the tiling math and for orientation.
		currentImageWidth = currentImage.getWidth();
		currentImageHeight = currentImage.getHeight();

		// A square image counts as portrait (imageOrientation 2).
		if ( currentImageWidth > currentImageHeight ) {
			imageOrientation = 1;
		} else {
			imageOrientation = 2;
		}

	}


	/**
	 * When the image and the screen share an orientation, the image is scaled into width x height
	 * without rotation. Otherwise it is scaled into height x width and rotated 90 degrees, so its
	 * long side runs along the screen's long side. The turned size is taken from the scaled image,
	 * since not every MIDP (MicroEmulator among them) swaps a Sprite's bounds when it turns.
	 */
	private void setSpriteImage(Image sourceImage){
		switch (screenOrientation) {
			case 1 :
				switch (imageOrientation) {
					case 1 :
						Image scaled = scaleImage (sourceImage , width, height);

						imageSprite.setImage ( scaled , scaled.getWidth (), scaled.getHeight () );
						imageSprite.setTransform ( Sprite.TRANS_NONE );
						imageSpriteWidth = imageSprite.getWidth ();
						imageSpriteHeight = imageSprite.getHeight ();
					break;

					case 2 :
						Image scaled2 = scaleImage (sourceImage , height, width);

						imageSprite.setImage ( scaled2 , scaled2.getWidth (), scaled2.getHeight () );
						imageSprite.setTransform ( Sprite.TRANS_ROT90 );

						// Example on a 320x240 screen with a 300x600 image: scaleImage(img, 240,
						// 320) gives 160x320. Turned 90 degrees, that shows as 320 wide and 160
						// tall.
						imageSpriteHeight = scaled2.getWidth ();
						imageSpriteWidth = scaled2.getHeight ();
					break;
				}
			break;
		case 2 :
				switch (imageOrientation) {
					case 2 :
						Image scaled = scaleImage (sourceImage , width, height);
						imageSprite.setImage ( scaled , scaled.getWidth (), scaled.getHeight () );
						imageSprite.setTransform ( Sprite.TRANS_NONE );
						imageSpriteHeight = imageSprite.getHeight ();
						imageSpriteWidth = imageSprite.getWidth ();
					break;

					case 1 :
						Image scaled2 = scaleImage (sourceImage , height, width);
						imageSprite.setImage ( scaled2 , scaled2.getWidth (), scaled2.getHeight () );
						imageSprite.setTransform ( Sprite.TRANS_ROT90 );
						imageSpriteHeight = scaled2.getWidth ();
						imageSpriteWidth = scaled2.getHeight ();
					break;
				}
			break;
		}
	}

	/**
	 * Fits the image inside dWidth x dHeight while keeping its aspect ratio, and never enlarges
	 * it.
	 */
	private Image scaleImage(Image sourceImage, int dWidth, int dHeight) {
		int imgWidth = sourceImage.getWidth();
		int imgHeight = sourceImage.getHeight();

		int newWidth = dWidth;
		int newHeight = dHeight;

		// compare aspect ratios by cross-multiplying to avoid integer truncation
		if ( dWidth * imgHeight > imgWidth * dHeight ) {
			//height matched .. so calculate new width according to height
			newWidth = (imgWidth * newHeight) / imgHeight;
		} else {
			//width matched .. so calculate newhieght according to width
			newHeight = (imgHeight * newWidth) / imgWidth;
		}

		//No need to make it bigger
		if ( imgWidth < newWidth ) {
			// Example: a 100x50 image fitted to 240x320 first gets 240x120, then is clamped back
			// to 100x50, its own size.
			newWidth = imgWidth;
		}
		if ( imgHeight < newHeight ) {
			newHeight = imgHeight;
		}

		return ImageScaler.scale(sourceImage, newWidth, newHeight);
	}

	/**
	 * A square screen counts as portrait, so it gets 2.
	 */
	private void updateOrientation () {
		if ( width > height ) {
			screenOrientation = 1;
		} else {
			screenOrientation = 2;
		}
	}

    protected final void sizeChanged(final int w, final int h) {

        width = w;
        height = h;

		// Must run before setSpriteImage, which picks its branch from screenOrientation.
		updateOrientation ();

		// setSpriteImage scales from currentImage, which keeps its full size, so each new fit
		// starts from the unscaled image rather than from an earlier result.
		loadCurrentImage();

		setSpriteImage(currentImage);
    }

    // -6 / -7 are the left / right soft keys, -5 is fire
    protected final void keyPressed(final int keyCode) {

		switch (state) {
			// about screen
			case 10:{
				switch(keyCode) {                    
                    case -7:
					state = 6;
                	break;
				}
				break;
			}
			
			//when it is exit screen
			case 12:{
				switch(keyCode) {
					case -7:
						state = 6;
	                	break;
					// Left soft key confirms exit, under the Yes label.
					case -6:
						midlet.destroyApp(true);
	                	break;
				}
				break;
			}

        case 6: {
				switch(keyCode) {
					case -7:
                        	state = 12;
	                	break;
            		case -6:
						state = 10;
                		break;
					// Fire does nothing in the viewer.
					case -5:
						break;
					default:
						// Any other key moves to the next image, but only after tiling has
						// finished, as with a tap.
						if ( !tiling ) {
							currentImageIndex ++;
							loadCurrentImage();

							setSpriteImage(currentImage);

							tiling = true;
						}
                        	break;
				}
                break;
			}
        }

        repaint();
    }
	
	
		/**
		 *  Loads an image trying the .png, .PNG, .jpg and .JPG extensions;
		 *  returns null if none can be loaded.
		 **/
		private Image loadImage( String imgPath ) {

			Image img = null;

			// Adds a leading slash so the path is read from the root of the JAR resources.
			if ( !imgPath.startsWith( "/" ) ) {
				imgPath = "/" + imgPath;
			}

			try {
				img = Image.createImage( imgPath+".png" );
			} catch( IOException e ) {

	            try
	                {
	                    img =  Image.createImage( imgPath+".PNG" );
	                } 
	            catch (IOException ex) 
	                {
						try {
							img = Image.createImage( imgPath+".jpg" );

						} catch ( Exception  imgex ) {
							

							try {
								img = Image.createImage( imgPath+".JPG" );

							} catch ( Exception  imgex1 ) {
								System.out.println( "Error Loading image" + imgPath );
							}
						}
	                }
			}

			// Null here means none of the four extensions loaded.
			return img;
		}
		
		
		
		public void run () {
			// Called on the event thread through callSerially, so each tiling pass asks for the
			// next one.
			this.repaint ();
		}
}
