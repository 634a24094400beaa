package reutil;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

// Class Section holds a title, colors and rows, plus a shared color palette.
public class Section
{
    // Static color palette
    public static Color[] palette =
        new Color[] {
            new Color(0, 0, 215), // Blue
            new Color(255, 0, 0), // Red
            new Color(0, 160, 0), // Green
            new Color(0, 0, 0), // Black
            new Color(120, 60, 0), // Brown
            Color.YELLOW,
            new Color(105, 105, 255), // Intermediate blue
            Color.PINK,
            new Color(130, 255, 130), // Middle Green
            new Color(255, 0, 255) // Purple
        };
    /**
     * Every new Section runs init, so subclasses can override init to fill colors and rows.
     */
    public Vector colors = new Vector();
    public String title = "";
    public Vector rows = new Vector();

    public Section()
    {
        init();
    }

    public void init()
    {
    }

    public void draw(Graphics gfx, int x, int y, int w, int h)
    {
        // Draw this region within rectangle
    }

}
