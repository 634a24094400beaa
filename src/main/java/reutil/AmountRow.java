/*
 * Paints one labelled money amount. The formatted amount is right-aligned inside a 73-pixel box
 * that ends at right, and the title is right-aligned to end 80 pixels left of right. setFont must
 * be called before paint or measure.
 */
package reutil;

import java.awt.Font;
import java.math.BigDecimal;

public class AmountRow extends ReportBlock
{
	public String title = null;
	public BigDecimal amount = BigDecimal.ZERO;
	private Font font;
	private boolean boxed = true;

	public AmountRow(int x, int right)
	{
		this.x = x;
		this.right = right;
	}

	public void setFont(Font f)
	{
		font = f;
	}

	public void setTitle(String s)
	{
		title = s;
	}

	@Override
	public void setWidth(int w)
	{
		// Only the sign of w matters: a positive width draws the box, and zero or less hides it.
		boxed = (w > 0);
	}

	@Override
	public void paint(GraphicsBuffer g, int y, int from, int to)
	{
		int top = y, w, h = font.getSize();
		g.setFont(font);
		if (boxed) g.drawRect(right - 73, top, 73, h + 3);
		String s = Util.formatMoneySuffix(amount);
		w = UtilI.measureWidth(s, g);
		g.drawString(s, right - w - 4, top + h + 1);
		w = UtilI.measureWidth(title, g);
		g.drawString(title, right - 80 - w, top + h + 1);
	}

	@Override
	public int measure(GraphicsBuffer g, int y, int from, int to)
	{
		// The row reserves the font size, 3 pixels of box padding and a 7-pixel gap below.
		return font.getSize() + 3 + 7;
	}
}
