package lib.ui.text;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Font drawn from a glyph sheet. /name.fnt holds one text line: the cell width, the cell height
 * and the advance widths of ASCII 32 to 126. /name.png holds the glyphs, 16 cells a row, white
 * on transparent; they are tinted to the Graphics colour when it changes.
 */
public class BitmapFont {

    private Image sheet;
    private Image tinted;
    private int tintColor;

    private int cellWidth;
    private int cellHeight;
    private int[] advances = new int[95];

    /** Extra pixels between lines. */
    private int lineSpacing;

    /** Extra pixels between characters. */
    private int spacing;

    public BitmapFont(String fnt) {
        this(fnt, 0);
    }

    public BitmapFont(String fnt, int lineSpacing) {
        this.lineSpacing = lineSpacing;
        int[] values = new int[2 + advances.length];
        try {
            InputStream in = getClass().getResourceAsStream(fnt);
            int n = 0;
            boolean digits = false;
            for (int c = in.read(); c != -1 && n < values.length; c = in.read()) {
                if (c >= '0' && c <= '9') {
                    values[n] = values[n] * 10 + c - '0';
                    digits = true;
                } else if (digits) {
                    n++;
                    digits = false;
                }
            }
            in.close();
            sheet = Image.createImage(fnt.substring(0, fnt.lastIndexOf('.')) + ".png");
        } catch (IOException e) {
            throw new RuntimeException("Cannot load font " + fnt);
        }
        cellWidth = values[0];
        cellHeight = values[1];
        System.arraycopy(values, 2, advances, 0, advances.length);
    }

    public BitmapFont withSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /** Height of a line, the extra line spacing included. */
    public int getHeight() {
        return cellHeight + lineSpacing;
    }

    public int stringWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += advances[index(s.charAt(i))] + spacing;
        }
        return w;
    }

    /**
     * Draws s in the current colour of g. anchor 0 is TOP | LEFT; HCENTER centres s on x and
     * RIGHT ends it at x.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        int color = g.getColor();
        if (tinted == null || color != tintColor) {
            int w = sheet.getWidth();
            int h = sheet.getHeight();
            int[] rgb = new int[w * h];
            sheet.getRGB(rgb, 0, w, 0, 0, w, h);
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = (rgb[i] & 0xFF000000) | color;
            }
            tinted = Image.createRGBImage(rgb, w, h, true);
            tintColor = color;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(s) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        }
        for (int i = 0; i < s.length(); i++) {
            int c = index(s.charAt(i));
            g.drawRegion(tinted, (c % 16) * cellWidth, (c / 16) * cellHeight, cellWidth, cellHeight,
                    Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += advances[c] + spacing;
        }
    }

    /** Glyph index of c; characters outside ASCII 32 to 126 are drawn as '?'. */
    private static int index(char c) {
        return (c < 32 || c > 126 ? '?' : c) - 32;
    }
}
