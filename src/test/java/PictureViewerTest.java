/*
 * Runs the MIDlet in a headless MicroEmulator and checks what its screens paint, pixel by pixel.
 * start launches it once and waits until the display shows a screen; the tests then share the
 * static midlet and its gallery screen, so each one begins in the state the one before it left.
 * Keys, taps, size changes and paints all go through serially, which runs them on the display's
 * event thread and waits. The pixel checks read off-screen paints through rgb, near, count and
 * textBands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet started as MicroEmulator starts it, on its default 176x220 screen. The tests run in
 * name order: the first sees the splash, the last ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PictureViewerTest {

    static final int W = 176, H = 220;
    /**
     * Colours are 24-bit RGB with no alpha, the form that rgb returns.
     */
    static final int WHITE = 0xFFFFFF, BLACK = 0, PURPLE = 0xA020F0, YELLOW = 0xFDD017, LIGHT = 0xFFF380;
    static final int LOGO = 0x2060C0, PICTURE1 = 0x3070B0, PICTURE2 = 0xC08030, INFO = 0x20A040, EXIT = 0xD02020;

    /**
     * Set once in start and read by every test.
     */
    static MIDlet midlet;

    @BeforeClass
    public static void start() throws InterruptedException {
        // Starts the emulator with the MIDlet class and the properties of the built manifest;
        // getCurrentMIDlet then returns the instance it created.
        Headless.main(new String[] {"--appclassloader", "system", "SonakshiSinhaMIDlet",
                "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // With null as the screen to leave, next returns as soon as the display shows any screen.
        next(null);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** The screen that the display shows once it has left screen. */
    static Displayable next(Displayable screen) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, so it gives up after about 5 seconds and returns
        // whatever is current, which may still be screen; callers check the result.
        for (int i = 0; i < 250 && current() == screen; i++) {
            Thread.sleep(20);
        }
        return current();
    }

    static GameScreen gallery() {
        return (GameScreen) current();
    }

    /** Runs job on the emulator's event thread, which delivers keys, taps and paints. */
    static void serially(Runnable job) throws Exception {
        // The FutureTask lets the test wait for the job: get blocks for at most 5 seconds, then
        // throws TimeoutException, and it rethrows any failure of the job as ExecutionException.
        FutureTask<Void> task = new FutureTask<Void>(job, null);
        Display.getDisplay(midlet).callSerially(task);
        task.get(5, TimeUnit.SECONDS);
    }

    static void key(GameScreen screen, int keyCode) throws Exception {
        serially(() -> screen.keyPressed(keyCode));
    }

    static void tap(GameScreen screen, int x, int y) throws Exception {
        serially(() -> screen.pointerPressed(x, y));
    }

    static Image paint(GameScreen screen, int w, int h) throws Exception {
        // A new mutable image starts all white, so pixels the screen leaves unpainted stay white.
        Image image = Image.createImage(w, h);
        serially(() -> screen.paint(image.getGraphics()));
        return image;
    }

    /** The top-left pixel of a fresh paint: black in the gallery, purple on the about and exit screens. */
    static int corner(GameScreen screen) throws Exception {
        return rgb(paint(screen, W, H), 0, 0);
    }

    /** Paints until the tiles have ended and the whole picture is shown. */
    static Image whole(GameScreen screen) throws Exception {
        // At most 200 paints, 10 ms apart; a black top-left pixel means the picture is shown
        // whole, because pixels not yet tiled stay white.
        for (int i = 0; i < 200; i++) {
            Image image = paint(screen, W, H);
            if (rgb(image, 0, 0) == BLACK) {
                return image;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the tiles never ended");
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The mask drops alpha so the result can be compared with the 24-bit constants.
        return pixel[0] & 0xFFFFFF;
    }

    /** Within JPEG's error of the colour. */
    static boolean near(int rgb, int color) {
        // Shifts 0, 8 and 16 test blue, green and red; any channel more than 8 away fails, so
        // 0x3878B0 is near PICTURE1 (each channel differs by at most 8) but 0x3979B0 is not.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (color >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts over the half-open rectangle x0 to x1 - 1 and y0 to y1 - 1.
     */
    static int count(Image image, int color, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += near(rgb(image, x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    /** The text colour of each band of rows above the soft key labels that holds text. */
    static String textBands(Image image, int w, int h) {
        StringBuffer bands = new StringBuffer();
        boolean inBand = false;
        // The bottom 32 rows are left out. A row's colour is the last yellow or light pixel in it,
        // and a letter is added only where a run of text rows begins, so "YYLYL" means five
        // separate bands.
        for (int y = 0; y < h - 32; y++) {
            int color = -1;
            for (int x = 0; x < w; x++) {
                int c = rgb(image, x, y);
                if (c == YELLOW || c == LIGHT) {
                    color = c;
                }
            }
            if (color != -1 && !inBand) {
                bands.append(color == YELLOW ? 'Y' : 'L');
            }
            inBand = color != -1;
        }
        return bands.toString();
    }

    static void assertWhole(Image image, int picture) {
        // Both pictures fit the 176x220 screen as 165x220, centred on black.
        assertEquals(BLACK, rgb(image, 4, 100));
        // 165 columns centred on 176 leave 5 black columns on the left, so the picture runs from
        // column 5 to 169.
        assertTrue(near(rgb(image, 5, 100), picture));
        assertTrue(near(rgb(image, 169, 100), picture));
        assertEquals(BLACK, rgb(image, 170, 100));
        assertTrue(near(rgb(image, 88, 0), picture) && near(rgb(image, 88, 219), picture));
        // The info icon fills at least the bottom-left 24x24 pixels and the exit icon the
        // bottom-right.
        assertEquals(INFO, rgb(image, 0, H - 1));
        assertEquals(INFO, rgb(image, 23, H - 24));
        assertEquals(EXIT, rgb(image, W - 1, H - 1));
        assertEquals(EXIT, rgb(image, W - 24, H - 24));
    }

    @Test
    public void a_startShowsLogoThenGallery() throws Exception {
        SplashScreen splash = (SplashScreen) current();
        Image image = Image.createImage(W, H);
        // Paints the splash at once, before it hands over to the gallery.
        splash.paint(image.getGraphics());
        // The 120x80 logo is centred 5 pixels above the middle, on white.
        assertTrue(near(rgb(image, 28, 65), LOGO) && near(rgb(image, 147, 144), LOGO));
        assertEquals(WHITE, rgb(image, 27, 100));
        assertEquals(WHITE, rgb(image, 148, 100));
        assertEquals(WHITE, rgb(image, 88, 64));
        assertEquals(WHITE, rgb(image, 88, 145));

        assertTrue(next(splash) instanceof GameScreen);

        // A key skips the splash.
        GameScreen gallery = gallery();
        // Creating a splash makes it the current screen, which next then confirms.
        SplashScreen skipped = new SplashScreen(Display.getDisplay(midlet), gallery, Image.createImage("/Logo.jpg"), 2000);
        assertSame(skipped, next(gallery));
        serially(() -> skipped.keyPressed(53));
        assertSame(gallery, next(skipped));
    }

    @Test
    public void b_galleryTilesThePictureThenShowsItWhole() throws Exception {
        GameScreen gallery = gallery();
        assertWhole(whole(gallery), PICTURE1);

        key(gallery, 53);
        Image tiles = paint(gallery, W, H);
        // Just after the key, at most three 50x50 tiles of the new picture are drawn and every
        // other pixel is still white.
        int tiled = count(tiles, PICTURE2, 0, 0, W, H);
        assertTrue(tiled > 0 && tiled <= 3 * 50 * 50);
        assertEquals(W * H - tiled, count(tiles, WHITE, 0, 0, W, H));
        assertWhole(whole(gallery), PICTURE2);
    }

    @Test
    public void c_nextPictureOnlyOnceTheTilesHaveEnded() throws Exception {
        GameScreen gallery = gallery();
        whole(gallery);
        key(gallery, -5);
        // With the picture shown whole, key -5 leaves the gallery in place.
        assertEquals(BLACK, corner(gallery));

        // A tap on the picture during the first tiles changes nothing.
        GameScreen fresh = new GameScreen((SonakshiSinhaMIDlet) midlet, Display.getDisplay(midlet));
        tap(fresh, 88, 100);
        assertTrue(corner(fresh) != PURPLE);

        // Past the last picture comes picture 1; a key while tiling changes nothing.
        tap(gallery, 88, 100);
        key(gallery, 50);
        assertWhole(whole(gallery), PICTURE1);
        key(gallery, 50);
        assertWhole(whole(gallery), PICTURE2);
        tap(gallery, 88, 100);
        assertWhole(whole(gallery), PICTURE1);
    }

    @Test
    public void d_sizeChangeFitsThePictureAnewAndNeverEnlargesIt() throws Exception {
        GameScreen gallery = gallery();
        whole(gallery);
        // On 800x600 the picture keeps its 400x300 size, centred at x 200 to 599 and y 150 to 449.
        // The size is restored before the assertions, so a failure does not leave later tests with
        // the large screen.
        serially(() -> gallery.sizeChanged(800, 600));
        Image image = paint(gallery, 800, 600);
        serially(() -> gallery.sizeChanged(W, H));
        assertEquals(BLACK, rgb(image, 199, 300));
        assertTrue(near(rgb(image, 200, 150), PICTURE1) && near(rgb(image, 599, 449), PICTURE1));
        assertEquals(BLACK, rgb(image, 600, 300));
        assertEquals(BLACK, rgb(image, 400, 149));
        assertEquals(BLACK, rgb(image, 400, 450));
    }

    @Test
    public void e_aboutShowsAllItsTextAndGoesBack() throws Exception {
        GameScreen gallery = gallery();
        whole(gallery);
        key(gallery, -6);
        Image about = paint(gallery, W, H);
        // Key -6 opens the about screen on purple: five text bands, and key -7 returns to the
        // gallery.
        assertEquals(PURPLE, rgb(about, 0, 0));
        assertEquals("YYLYL", textBands(about, W, H));
        key(gallery, -7);
        assertEquals(BLACK, corner(gallery));

        // A tap near the bottom-left corner opens the about screen; one near the bottom-right
        // returns to the gallery.
        tap(gallery, 5, H - 5);
        assertEquals(PURPLE, corner(gallery));
        tap(gallery, W - 5, H - 5);
        assertEquals(BLACK, corner(gallery));
    }

    @Test
    public void f_exitAsksThenEndsTheMIDlet() throws Exception {
        GameScreen gallery = gallery();
        whole(gallery);
        key(gallery, -7);
        Image exit = paint(gallery, W, H);
        assertEquals(PURPLE, rgb(exit, 0, 0));
        // The exit screen shows two yellow text bands and yellow soft-key labels within 60 pixels
        // of each bottom corner; key -7 cancels it.
        assertEquals("YY", textBands(exit, W, H));
        assertTrue(count(exit, YELLOW, 0, H - 25, 60, H) > 0);
        assertTrue(count(exit, YELLOW, W - 60, H - 25, W, H) > 0);
        key(gallery, -7);
        assertEquals(BLACK, corner(gallery));

        // On a screen wider than 320 the larger fonts are drawn, whatever the starting size.
        tap(gallery, W - 5, H - 5);
        // The size changes while the exit screen is open, after it was first laid out at 176x220.
        serially(() -> gallery.sizeChanged(400, 240));
        Image wide = paint(gallery, 400, 240);
        serially(() -> gallery.sizeChanged(W, H));
        assertEquals("YY", textBands(wide, 400, 240));
        tap(gallery, W - 5, H - 5);
        assertEquals(BLACK, corner(gallery));

        // Key -7 opens the exit screen and -6 confirms it, after which the emulator no longer
        // reports this MIDlet as current.
        key(gallery, -7);
        key(gallery, -6);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
