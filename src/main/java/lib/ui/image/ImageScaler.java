package lib.ui.image;

import javax.microedition.lcdui.Image;

/**
 * Resizes images by nearest-neighbour sampling.
 */
public final class ImageScaler {

    /**
     * Returns a new image of exactly newWidth x newHeight sampled from image; alpha is kept.
     */
    public static Image scale(Image image, int newWidth, int newHeight) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        image.getRGB(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        int[] dst = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            int row = (y * srcHeight / newHeight) * srcWidth;
            for (int x = 0; x < newWidth; x++) {
                dst[y * newWidth + x] = src[row + x * srcWidth / newWidth];
            }
        }
        return Image.createRGBImage(dst, newWidth, newHeight, true);
    }
}
