package reutil;

import com.lowagie.text.pdf.PdfAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JDialog;

public class ImageTextBlock extends ReportBlock {
	private JDialog dialog;
	public BufferedImage image = null;
	private boolean boldFirst = false;
	private boolean centered = false;
	private boolean imageRight = false;
	/**
	 * imageWidth and imageHeight hold the source size, and drawWidth and drawHeight hold the
	 * painted size; all four are zero when there is no image.
	 */
	private int imageWidth = 0, imageHeight = 0;
	private int drawWidth = 0, drawHeight = 0;

	private Vector headerLines = new Vector();

	public Vector lines = new Vector(); // text lines
	public int textX = 0, textY = 0, lineSpacing = 0;
	private Font font;
	/**
	 * Points added to the first line's size when boldFirst is set, so a 10-point font gives a
	 * 12-point first line.
	 */
	private int boldExtra = 2;
	private boolean plainStyle = false;

	@Override
	public void update() {
		if (font != null && font.isBold()) {
			font = Util.copyFontStyle(font);
		}
		// From here on the first line keeps its larger size but is drawn plain and not blue, and
		// centered address words stay uncoloured.
		plainStyle = true;
	}

	public ImageTextBlock(int x, int right) {
		this.x = x;
		this.right = right;
	}

	public void setImage(JDialog dialog, BufferedImage image) {
		setImageFit(dialog, image, -1, -1);
	}

	public void setImageFit(JDialog dialog, BufferedImage image, int maxWidth, int maxHeight) {
		this.dialog = dialog;
		this.image = image;
		imageHeight = 0;
		imageWidth = 0;
		drawHeight = 0;
		drawWidth = 0;
		if (image != null) {
			imageWidth = drawWidth = image.getWidth();
			imageHeight = drawHeight = image.getHeight();
			// Scaling happens only when both limits are positive and the image exceeds at least
			// one of them; setImage passes -1, so it always paints at source size.
			if (maxWidth > 0 && maxHeight > 0 && (imageWidth > maxWidth || imageHeight > maxHeight)) {
				Dimension d = Util.fitDimensions(imageWidth, imageHeight, maxWidth, maxHeight);
				drawWidth = d.width;
				drawHeight = d.height;
			}
		}
	}

	public void setText(String text) {
		this.lines = UtilI.wrapText(text, font, 5000, null);
	}

	public void setOffset(int x, int y) {
		textX = x;
		textY = y;
	}

	public void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setBoldFirst(boolean boldFirst) {
		this.boldFirst = boldFirst;
	}

	public void setImageRight(boolean imageRight) {
		this.imageRight = imageRight;
	}

	/** Two or three lines drawn centred in the box at the right edge. */
	public void setHeaderLines(Vector headerLines) {
		this.headerLines = headerLines;
	}

	@Override
	public void paint(GraphicsBuffer g, int y, int from, int to) {
		int x = y;
		int maxWidth = 0;

		// The box is 170 wide and 70 tall at the block top, but only header counts of 2 and 3 get
		// text, so other counts draw an empty box. Its 14-point bold font takes the base font's
		// name, so font must be set first.
		if (headerLines.size() != 0) {
			int hboxW = 170;
			g.drawRect(right - hboxW, y, hboxW, 70);
			g.setFont(new Font(font.getFontName(), Font.BOLD, 14));
			if (headerLines.size() == 2) {
				int headerWidth = UtilI.measureWidth((String) headerLines.get(0), g);
				g.drawString((String) headerLines.get(0), right - hboxW / 2 - headerWidth / 2, y + 29);
				headerWidth = UtilI.measureWidth((String) headerLines.get(1), g);
				g.drawString((String) headerLines.get(1), right - hboxW / 2 - headerWidth / 2, y + 51);
			} else if (headerLines.size() == 3) {
				int headerWidth = UtilI.measureWidth((String) headerLines.get(0), g);
				g.drawString((String) headerLines.get(0), right - hboxW / 2 - headerWidth / 2, y + 20);
				headerWidth = UtilI.measureWidth((String) headerLines.get(1), g);
				g.drawString((String) headerLines.get(1), right - hboxW / 2 - headerWidth / 2, y + 40);
				headerWidth = UtilI.measureWidth((String) headerLines.get(2), g);
				g.drawString((String) headerLines.get(2), right - hboxW / 2 - headerWidth / 2, y + 60);
			}
		}

		if (lines.size() != 0) {
			// first pass: compute max width
			if (centered) {
				for (int i = 0; i < lines.size(); i++) {
					Font f = font;
					if (i == 0 && boldFirst) {
						if (plainStyle) {
							f = new Font(font.getFamily(), Font.PLAIN,
									font.getSize() + boldExtra);
						} else {
							f = new Font(font.getFamily(), Font.BOLD, font.getSize() + boldExtra);
						}
					}
					g.setFont(f);
					int w = UtilI.measureWidth((String) lines.get(i), g);
					if (w > maxWidth) {
						maxWidth = w;
					}
				}
			}

			// draw text
			int lineY = textY - lineSpacing;
			// Baselines are absolute page positions: the first line sits at textY whatever y is,
			// and each following line sits lineSpacing lower.
			for (int i = 0; i < lines.size(); i++) {
				lineY += lineSpacing;
				Font f = font;
				if (i == 0 && boldFirst) {
					if (plainStyle) {
						f = new Font(font.getFamily(), Font.PLAIN, font.getSize() + boldExtra);
					} else {
						// The bold first line is drawn blue until an address word resets the
						// colour to black.
						g.setColor(Color.BLUE);
						f = new Font(font.getFamily(), Font.BOLD, font.getSize() + boldExtra);
					}
				}
				g.setFont(f);

				if (centered) {
					String s = (String) lines.get(i);
					int sWidth = UtilI.measureWidth(s, g);
					x = textX + (maxWidth - sWidth) / 2;
					while (true) // colors web and @ addresses; web addresses become
									// active links in a PDF
					{
						int posAt = s.indexOf("@");
						int posWeb = s.indexOf("www.");
						if (posWeb == -1) // check for http:// also
						{
							posWeb = s.indexOf("http://");
						}
						if (posAt == -1 && posWeb == -1) {
							g.drawString(s, x, lineY);
							break;
						}
						int posHTTP = posAt;
						boolean isWeb = false;
						if (posAt == -1 || posWeb != -1 && posWeb < posAt) {
							posHTTP = posWeb;
							isWeb = true;
						}
						String sHttp = "";
						String sNongreen = "";
						String rest = "";

						int posMaxBlue = s.substring(0, posHTTP).lastIndexOf(" ");
						int posEndBlue = s.length();
						int posMinBlue = s.substring(posMaxBlue + 1).indexOf(" ");
						if (posMinBlue != -1) {
							posEndBlue = posMaxBlue + 1 + posMinBlue;
						}

						sNongreen = s.substring(0, posMaxBlue + 1);
						g.drawString(sNongreen, x, lineY);
						x += UtilI.measureWidth(sNongreen, g);
						// With plainStyle the address keeps the current colour instead of turning
						// blue.
						if (plainStyle) {
						} else {
							g.setColor(Color.blue);
						}

						sHttp = s.substring(posMaxBlue + 1, posEndBlue);
						g.drawString(sHttp, x, lineY);
						int nHttpWidth = UtilI.measureWidth(sHttp, g);

						// Only web words become links, and only while Paginator.canvas is set; @
						// words are coloured but not linked.
						if ((Paginator.canvas != null) && isWeb) // web address
						{
							if (sHttp.toUpperCase().startsWith("HTTP:") == false && sHttp.toUpperCase().startsWith("HTTPS:") == false) {
								sHttp = "http://" + sHttp;
							}
							PdfAction anchor = new PdfAction(sHttp);
							// PDF coordinates grow upward, so the link rectangle is flipped
							// against Paginator.pageHeight and spans 2 units below the baseline to
							// 8 above it. With pageHeight 842 and lineY 100, it runs from 740 to
							// 750.
							Paginator.canvas.setAction(
									anchor,
									x,
									Paginator.pageHeight - (lineY + 2),
									x + nHttpWidth,
									Paginator.pageHeight - (lineY + 2) + 10);
						}

						x += nHttpWidth;
						g.setColor(Color.BLACK);
						// The rest of the line, starting at the space after the word, is scanned
						// again until no trigger remains.
						rest = s.substring(posEndBlue);
						s = rest;
					}

				} else {
					x = textX;
					String s = (String) lines.get(i);
					while (true) // colors web and @ addresses; web addresses become
									// active links in a PDF
					{
						int posAt = s.indexOf("@");
						int posWeb = s.indexOf("www.");
						if (posWeb == -1) // check for http:// also
						{
							posWeb = s.indexOf("http://");
						}
						if (posAt == -1 && posWeb == -1) {
							g.drawString(s, x, lineY);
							break;
						}
						int posHTTP = posAt;
						boolean isWeb = false;
						if (posAt == -1 || posWeb != -1 && posWeb < posAt) {
							posHTTP = posWeb;
							isWeb = true;
						}
						String sHttp = "";
						String sNongreen = "";
						String rest = "";

						int posMaxBlue = s.substring(0, posHTTP).lastIndexOf(" ");
						int posEndBlue = s.length();
						int posMinBlue = s.substring(posMaxBlue + 1).indexOf(" ");
						if (posMinBlue != -1) {
							posEndBlue = posMaxBlue + 1 + posMinBlue;
						}

						sNongreen = s.substring(0, posMaxBlue + 1);
						g.drawString(sNongreen, x, lineY);
						x += UtilI.measureWidth(sNongreen, g);

						// Unlike the centered branch, the left-aligned branch colours address
						// words blue even when plainStyle is set.
						g.setColor(new Color(0, 0, 250));

						sHttp = s.substring(posMaxBlue + 1, posEndBlue);
						g.drawString(sHttp, x, lineY);
						int nHttpWidth = UtilI.measureWidth(sHttp, g);

						if ((Paginator.canvas != null) && isWeb) // web address
						{
							if (sHttp.toUpperCase().startsWith("HTTP:") == false && sHttp.toUpperCase().startsWith("HTTPS:") == false) {
								sHttp = "http://" + sHttp;
							}
							PdfAction anchor = new PdfAction(sHttp);
							Paginator.canvas.setAction(
									anchor,
									x,
									Paginator.pageHeight - (lineY + 2),
									x + nHttpWidth,
									Paginator.pageHeight - (lineY + 2) + 10);
						}

						x += nHttpWidth;
						g.setColor(Color.BLACK);
						rest = s.substring(posEndBlue);
						s = rest;
					}

				}
				// The colour is reset after each line, so a blue first line does not carry over
				// into the next.
				g.setColor(Color.BLACK);
			}
		}
		// end text

		if (image != null) {
			if (imageRight) {
				// The image top always aligns with the block top: flush with right when imageRight
				// is set, otherwise at the block's x.
				g.drawImageScaled(image, right - drawWidth, y, drawWidth, drawHeight);
			} else {
				g.drawImageScaled(image, this.x, y, drawWidth, drawHeight);
			}
		}
	}

	@Override
	public int measure(GraphicsBuffer g, int startingAt, int from, int to) {
		// The graphics and the from/to range are ignored; the height comes from the layout fields
		// alone.
		return computeHeight(startingAt, from, to);
	}

	public int computeHeight(int startingAt, int from, int to) {
		int max = 0;
		if (lines.size() > 0) {
			// max is the distance from the block top to the last baseline, clamped at zero. With
			// textY 120, startingAt 100, 3 lines and spacing 12, it is 20 + 24 = 44.
			max = (textY - startingAt) + (lines.size() - 1) * lineSpacing;
			if (max < 0) {
				max = 0;
			}
		}
		if (image != null && max < drawHeight) {
			max = drawHeight;
		}
		int result;
		// An empty block gets 14. Text adds 8 plus a third of lineSpacing below the last baseline,
		// so 44 becomes 56; an image alone adds 10.
		if (max == 0) {
			result = 14;
		} else {
			if (lines.size() > 0) {
				result = max + 8 + lineSpacing / 3;
			} else {
				result = max + 10;
			}
		}
		// leave room for the header box
		if (headerLines.size() > 0 && result < 80) {
			// A minimum of 80 leaves room for the 70-tall header box plus a margin.
			result = 80;
		}
		return result;
	}
}
