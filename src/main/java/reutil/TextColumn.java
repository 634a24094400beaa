/*
 * Holds a caption, a bold flag, an optional icon, an x position and a Vector of text lines, and
 * reports the length of the longest line.
 */
package reutil;

import java.awt.image.BufferedImage;
import java.util.Vector;

// Class TextColumn represents a column with a caption and several text lines.

public class TextColumn
{
    public BufferedImage icon = null; // Optional icon
    public String text = "";
    public boolean bold = false;
    public Vector lines = new Vector();
    public int x = 0;

    public TextColumn(String caption, boolean isBold, Vector textLines)
    {
        this.text = caption;
        this.bold = isBold;
        // Stores the caller's Vector itself, so later changes to it show up here.
        this.lines = textLines;
    }

    public TextColumn(String caption, boolean isBold, String oneLineText, String text2)
    {
        this.text = caption;
        this.bold = isBold;
        Vector lines = new Vector();
        lines.add(oneLineText);
        lines.add(text2);
        this.lines = lines;
    }

    public void setIcon(BufferedImage i)
    {
        icon = i;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int maxLineLength()
    {
        int max = 0;
        // Returns 0 for an empty list. Every element must be a non-null String, or the cast or
        // length() throws.
        for (String l : (Vector<String>) this.lines) if (l.length() > max) max = l.length();
        return max;
    }

}
