/*
 * Collects text and line drawing calls so a page can be replayed onto an AWT Graphics by renderTo,
 * or laid out as a character grid for an EscPrinter by print. drawString and drawLine either go
 * straight to graphics when drawDirect is set or are queued as DrawCommand objects, where an endX
 * of -1 marks text. The color, rectangle and image calls act only on graphics when it is set and
 * are never queued. applyFont reads the PrinterSettings held in format, while print uses the
 * settings passed to it.
 */
package reutil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

// GraphicsBuffer buffers drawing commands in an array for later rendering.
//

public class GraphicsBuffer
{
    public Graphics graphics = null;
    public Font font = null;
    /**
     * When true, drawString and drawLine call graphics without a null check, so graphics must be
     * set first.
     */
    public boolean drawDirect = false; // Just send commands to the object below.
    public PrinterSettings format; // To use with a printer.

    /**
     * Holds DrawCommand objects in call order. Nothing here removes them, so each renderTo or
     * print replays every command queued so far.
     */
    private Vector commands; // All commands: DrawStrings and DrawLine.

    // Constructor.

    public GraphicsBuffer(PrinterSettings printerFormat)
    {
        this.commands = new Vector();
        setFormat(printerFormat);
    }

    public void setFormat(PrinterSettings printerFormat)
    {
        this.format = printerFormat;
    }

    public void setFont(Font f)
    {
        if (graphics != null) graphics.setFont(f);
        this.font = f;
    }

    public void setColor(Color c)
    {
        if (graphics != null) graphics.setColor(c);
    }

    public void drawImage(BufferedImage image, int x, int y)
    {
        if (graphics != null) ((Graphics2D) graphics).drawImage(image, null, x, y);
    }

    public void drawImageScaled(BufferedImage image, int x, int y, int w, int h)
    {
        if (graphics != null) ((Graphics2D) graphics).drawImage(image, x, y, w, h, null);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        if (graphics != null) graphics.fillRect(x, y, w, h);
    }

    public Font getFont()
    {
        // The live Graphics font takes precedence over the stored one, so a font set directly on
        // graphics is what gets reported.
        if (graphics != null) return graphics.getFont();
        return this.font;
    }

    public void drawString(String s, int x, int y)
    {
        // Creates a DrawCommand and adds it.
        if (s.length() == 0) return; // Nada de nada.
        if (this.drawDirect) {
            this.graphics.drawString(s, x, y);
            return;
        }
        DrawCommand newCommand = new DrawCommand(this);
        newCommand.startX = x;
        newCommand.startY = y;
        newCommand.text = s;
        commands.add(newCommand);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        if (drawDirect) {
            graphics.drawLine(x1, y1, x2, y2);
            return;
        }
        DrawCommand newCommand = new DrawCommand(this);
        newCommand.startX = x1;
        newCommand.startY = y1;
        newCommand.endX = x2;
        newCommand.endY = y2;
        commands.add(newCommand);
    }

    public void drawRect(int x, int y, int w, int h)
    {
        if (graphics != null) {
            graphics.drawRect(x, y, w, h);
            return;
        }
    }

    public void applyFont(Graphics g)
    {
        if (g == null) return;
        Font f;
        // Without a lineConfig, the font name comes from format.keyChars and the point size from
        // format.lineWidth.
        if (format.lineConfig != null)
            f = new Font(format.lineConfig.fontName, Font.PLAIN, format.lineConfig.fontSize);
        else
            f = new Font(format.keyChars, Font.PLAIN, format.lineWidth);
        g.setFont(f);
        g.setColor(Color.black);
    }

    public void renderTo(Graphics gfx)
    {
        for (int i = 0; i < commands.size(); i++) {
            DrawCommand command = (DrawCommand) commands.get(i);
            if (command.endX == -1)
                // DrawString.
                gfx.drawString(command.text, command.startX, command.startY);
            else
                // DrawLine.
                gfx.drawLine(command.startX, command.startY, command.endX, command.endY);
        }
    }

    public void print(PrinterSettings p, int amtLines) throws Exception
    {
        // Example: 254 tenths of a millimetre become 720 twips. marginTop holds the left margin
        // and pageCount the top one (marginLeft is the width percentage of UtilI.measureWidthScaled).
        int dx = (p.marginTop * 720) / 254; // Margin in twips
        int dy = (p.pageCount * 720) / 254; // Margin in twips
        // Example: amtLines 720, dy 0, lineSpacing 6 and lineHeight 1 give (720*6)/72 = 60 rows.
        int rows = ((amtLines + dy) * p.lineConfig.lineSpacing) / ((p.lineConfig.lineHeight) * 72);
        int cols = p.lineConfig.columns;
        System.out.println("Filas=" + rows + ", Cols=" + cols);
        String[] r = new String[rows];
        // Each row starts as cols spaces so placeText can overwrite by position without running
        // past the end of the string.
        for (int i = 0; i < rows; i++) {
            r[i] = "";
            for (int j = 0; j < cols; j++) r[i] += " ";
        }
        for (int i = 0; i < commands.size(); i++) {
            DrawCommand c;
            int col;
            c = (DrawCommand) commands.get(i);
            int row = toRow(c.startY + dy, p);
            col = toColumn(c.startX + dx, p);
            // A command whose start falls outside the grid is dropped whole, whether it is text or
            // a line.
            if ((row < 0) || (row >= rows) || (col < 0) || (col >= cols)) continue;
            if ((c.endX != -1) && (c.startY == c.endY)) {
                // Horizontal line: rendered as underscores covering its width.
                String sx = "_";
                // The underscore run grows until its scaled width first exceeds the line's length.
                // That run replaces the command's text and stays in commands after printing.
                while (true) {
                    int width = UtilI.measureWidthScaled(sx, null, p);
                    if (width > (c.endX - c.startX)) {
                        c.text = sx.substring(0, sx.length());
                        break;
                    }
                    sx += "_";
                }
            }
            // Text running past the right edge is cut to the remaining columns: at col 75 of 80, 5
            // characters are kept. Lines that are not horizontal keep empty text and write
            // nothing.
            if (col + c.text.length() > cols) c.text = c.text.substring(0, cols - col);
            System.out.println("(" + row + "," + col + ") " + c.text);
            placeText(r, c.text, row, col);
        }
        EscPrinter printer;
        printer = new EscPrinter(p, r, amtLines);
        printer.printLines();
    }

    private void placeText(String[] matrix, String txt, int row, int col)
    {
        // Overwrites txt.length() characters starting at col and keeps the row length unchanged,
        // provided the text fits, which the cut in print ensures.
        matrix[row] = matrix[row].substring(0, col) + txt
                      + matrix[row].substring(col + txt.length());
    }

    private int toRow(int y, PrinterSettings f)
    {
        // Example: y 146 with lineSpacing 6 and lineHeight 1 gives (144*6)/72 = 12.
        return ((y - 2) * f.lineConfig.lineSpacing) / (f.lineConfig.lineHeight * 72);
    }

    private int toColumn(int x, PrinterSettings f)
    {
        // Example: x 70 with charsPerInch 10 gives (72*10)/72 = 10.
        return ((x + 2) * f.lineConfig.charsPerInch) / (72);
    }

}
