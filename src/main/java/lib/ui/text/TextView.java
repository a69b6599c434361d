package lib.ui.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text broken into lines at each '\n' and wrapped at words to width - 2 * margin. Only lines
 * with text are counted; an empty line adds its height of space.
 */
public class TextView {

    public int margin;
    public Image icon;
    public BitmapFont font;
    public int anchor;
    /** 0 left, 1 centre, 2 right. */
    public int alignment;
    public String text;
    public int width;
    public int color;

    private Vector lines = new Vector();
    /** Top of each line below the margin. */
    private Vector tops = new Vector();

    public TextView(BitmapFont font, String text, Image icon) {
        this.font = font;
        this.text = text;
        this.icon = icon;
    }

    public void layout() {
        lines.removeAllElements();
        tops.removeAllElements();
        int maxWidth = width - 2 * margin;
        int top = 0;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String paragraph = text.substring(start, end);
            int lineStart = 0;
            int lastSpace = -1;
            for (int i = 0; i <= paragraph.length(); i++) {
                if (i == paragraph.length() || paragraph.charAt(i) == ' ') {
                    if (lastSpace > lineStart
                            && font.stringWidth(paragraph.substring(lineStart, i)) > maxWidth) {
                        top = addLine(paragraph.substring(lineStart, lastSpace), top);
                        lineStart = lastSpace + 1;
                    }
                    lastSpace = i;
                }
            }
            top = addLine(paragraph.substring(lineStart), top);
            start = end + 1;
        }
    }

    private int addLine(String line, int top) {
        if (line.length() > 0) {
            lines.addElement(line);
            tops.addElement(new Integer(top));
        }
        return top + font.getHeight();
    }

    /**
     * Draws lines from to to - 1 in color, the first line's top margin below y.
     */
    public void paint(Graphics g, int x, int y, int from, int to) {
        g.setColor(color);
        int lineX = x + margin;
        if (alignment == 1) {
            lineX = x + width / 2;
        } else if (alignment == 2) {
            lineX = x + width - margin;
        }
        for (int i = from; i < to && i < lines.size(); i++) {
            font.drawString(g, (String) lines.elementAt(i), lineX,
                    y + margin + ((Integer) tops.elementAt(i)).intValue(), anchor);
        }
    }
}
