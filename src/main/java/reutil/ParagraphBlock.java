/*
 * Adapts a TableRenderer into a ReportBlock, so that painting, measuring and the unit count all
 * pass row ranges to the renderer. Fonts given to setFonts are copied into the renderer only when
 * setParagraph is called, so setFonts must come first. Each paint rebuilds links from the
 * renderer's cellRects.
 */
package reutil;

import java.awt.Font;
import java.util.Vector;

/**
 * Wraps a TableRenderer; block must be set before paint, measure, getUnitCount or setWidth are
 * called.
 */
public class ParagraphBlock extends ReportBlock {
	
	public TableRenderer block = null;
	private Font secondaryFont;
	private Font primaryFont;
	
	public ParagraphBlock(int x, int right) {
		this.x = x;
		this.right = right;
	}
	
	@Override
	public void update() {
		// Each bold font is replaced by the Util.copyFontStyle result, and the renderer is then
		// told to reset its fonts.
		if (secondaryFont != null) {
			if (secondaryFont.isBold()) {
				secondaryFont = Util.copyFontStyle(secondaryFont);
			}
		}		
		if (primaryFont != null) {
			if (primaryFont.isBold()) {
				primaryFont = Util.copyFontStyle(primaryFont);
			}
		}		
		if (block != null) {
			block.resetFonts();
		}
	}

	public void setFonts(Font primary, Font secondary) {
		primaryFont = primary;
		secondaryFont = secondary;
	}
		
	public void setParagraph(TableRenderer block) {
		
		// A null font leaves the renderer's own font in place, and a later setFonts call does not
		// reach a renderer that is already set.
		if (primaryFont != null) {
			block.setHeaderFont(primaryFont);
		}
		if (secondaryFont != null) {
			block.setBodyFont(secondaryFont);
		}

		this.block = block;
		
	}
	
	@Override
	public int getUnitCount() {
		return block.getRowCount();
	}
	
	@Override
	public void paint(GraphicsBuffer canvas, int y, int lo, int hi) {	
		int startY = y;
		// Links are rebuilt on each paint and filled only after the renderer has painted, because
		// they come from its cellRects.
		links = new Vector();
				
		int tabStop = getTabStop(lo, hi);
		int finalY = startY + block.paint(canvas, startY, tabStop, lo, hi);
		
		links.addAll(block.cellRects);
		
	}
	
	@Override
	public int measure(GraphicsBuffer canvas, int pageY, int from, int to) {
		
		int h = 0;
		
		int tabStop = getTabStop(from, to);
		// When a tab stop is found, the height runs from pageY down to it, and the rows are not
		// measured.
		if (tabStop >= 0) {
			h = tabStop - pageY;
		}
		else {

			h+=block.measureHeight(canvas, from, to);
		
		}
		
		return h;
		
	}		

	public int measureBetween(int y, int start, int end) {
		
		int h = 0;
		
		int tabStop = getTabStop(start, end);
		if (tabStop >= 0) {
			h = tabStop - y;
		}
		else {

			// Same as measure, but it estimates without a canvas through estimateHeightOffscreen.
			h+=block.estimateHeightOffscreen(start, end);
		
		}
		
		return h;
		
	}	
	
	@Override
	public void setWidth(int width) {
		
		// Width is compared against alignment constants to choose a grid style, and any other
		// value leaves gridStyle as it was.
		if (width == ALIGN_LEFT) {
			if (block.hasTitle()) {
				block.gridStyle = TableRenderer.GRID_HEADER_ONLY;
			}
			else {
				block.gridStyle = TableRenderer.GRID_OUTLINE;
			}
		}
		else if (width == ALIGN_CENTER) {
			block.gridStyle = TableRenderer.GRID_UNDERLINE;
		}
		
	}

}
