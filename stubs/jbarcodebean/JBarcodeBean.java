// Stand-in for the jbarcodebean library (JBarcodeBean), which no package registry serves:
// only the members the project calls, with the bars encoded by zxing.
package jbarcodebean;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Component that paints the barcode of its code: each module narrowestBarWidth wide and the bars
 * barcodeHeight high from the top, on its background, with the code text under the bars when
 * showText is true. A code the chosen type cannot encode paints no bars.
 */
public class JBarcodeBean extends JComponent {

	/** A barcode symbology: encodes a code into modules, true for a bar. */
	public interface CodeType {
		public boolean[] encode(String code);
	}

	private CodeType codeType = new Code128();
	private String code = "";
	private boolean showText = true;
	private int barcodeHeight = 40;
	private int narrowestBarWidth = 1;

	public JBarcodeBean() {
	}

	public void setCodeType(CodeType codeType) {
		this.codeType = codeType;
		repaint();
	}

	public void setCode(String code) {
		this.code = code;
		repaint();
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		repaint();
	}

	public void setBarcodeHeight(int barcodeHeight) {
		this.barcodeHeight = barcodeHeight;
		repaint();
	}

	public void setNarrowestBarWidth(int narrowestBarWidth) {
		this.narrowestBarWidth = narrowestBarWidth;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color background = getBackground();
		Color foreground = getForeground();
		g.setColor(background != null ? background : Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		boolean[] modules;
		try {
			modules = (code == null || codeType == null) ? new boolean[0] : codeType.encode(code);
		} catch (IllegalArgumentException e) {
			modules = new boolean[0];
		}
		g.setColor(foreground != null ? foreground : Color.BLACK);
		int i = 0;
		while (i < modules.length) {
			if (!modules[i]) {
				i++;
				continue;
			}
			int start = i;
			while (i < modules.length && modules[i]) i++;
			g.fillRect(start * narrowestBarWidth, 0, (i - start) * narrowestBarWidth, barcodeHeight);
		}
		if (showText && code != null) {
			Font font = getFont();
			if (font != null) g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			int textX = (modules.length * narrowestBarWidth - fm.stringWidth(code)) / 2;
			g.drawString(code, Math.max(textX, 0), barcodeHeight + fm.getAscent());
		}
	}
}
