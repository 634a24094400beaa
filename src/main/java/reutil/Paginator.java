package reutil;

import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.Vector;

/**
 *	An object which paginates a collection of ReportBlock objects, subsequently
 *	traversing the #set of pages using this same object.
 */

public class Paginator {

	//====	Variables para editar la PDF
	public static PdfContentByte canvas;
	public static int pageHeight;
	
	//====	Panel items
	private ReportBlock header, footer;
	private Vector items, pageSizes;
	public Vector renderedLinks;
	public int topY, bottomY;
	private GraphicsBuffer context;
	
	//====	Other attributes
	private boolean multiPage = false, showPageNumber = false;
	private int pageNumberX = -1, pageNumberY = -1; //if coordinates not defined by default
	
	public int totalHeight;
	
	//====	Set the position of the page number
	public void setPageNumberPosition(int x, int y) {
		pageNumberX = x;
		pageNumberY = y;
		}
	
	//====	Show the page number even for single-page documents
	public void setShowPageNumber(boolean b) {
		showPageNumber = b;
		}
		
	//====	Constructors
	public Paginator(Vector list, int top, int bottom) {
		init(null, list, null, null, top, bottom);
		}

	public Paginator(Vector list, ReportBlock head, ReportBlock foot, int top, int bottom) {
		init(null, list, head, foot, top, bottom);
		}

	public Paginator(GraphicsBuffer contxt, Vector list, ReportBlock head, ReportBlock foot, int top, int bottom) {
		init(contxt, list, head, foot, top, bottom);
		}

	//====	Finish initialization of this object
	private void init(GraphicsBuffer contxt, Vector list, ReportBlock head, ReportBlock foot, int top, int bottom) {
		if (contxt != null) {
			this.context = contxt;
			}
		else {
			this.context = new GraphicsBuffer(new PrinterSettings());
			}
		
		this.items = list;
		this.header = head;
		this.footer = foot;
		this.topY = top;
		this.bottomY = bottom;

		//copy every item: tab stops are set on the copies, not on the caller's blocks
		Vector oldStack = new Vector();
		Iterator items = list.iterator();
		while (items.hasNext()) oldStack.add(((ReportBlock) items.next()).copy());
		this.items = oldStack;
		
		// Header and footer heights shrink the usable area before layout.
		if (head != null) top += head.measure(context, top, 0, head.getUnitCount() - 1);
		if (foot != null) bottom -= foot.measure(context, 0, 0, foot.getUnitCount() - 1);
		
		layout(top, bottom);
		if (pageSizes.size() > 1)
			multiPage = true;
		else
			multiPage = false;
		
		//indicar altura en items padding, para definir su altura
		items = oldStack.iterator();
		while (items.hasNext()) {
			ReportBlock temp = (ReportBlock) items.next();
			// Spacers get the bottom limit after layout, so they can fill up to it.
			if (temp instanceof Spacer) ((Spacer) temp).setSpacing(bottom);
			}
		}

	//====	Determination of page rangs (delegate to paginate).
	private void layout(int aTop, int aBottom) {
		paginate(aTop, aBottom, aTop);
		}
		
	//====	Determine the size (in units) of every page
	private void paginate(int rTop, int rBottom, int startingY) {
		pageSizes = new Vector(); //page size in units
		
		//atributes
		int top = rTop, bottom = rBottom;

		//calculate total height
		int h = 0;
		for (int i = 0; i < items.size(); i++) {
			ReportBlock temp = ((ReportBlock) items.get(i));
			h += temp.getUnitCount();
			}
		
		//binary search of the last unit that fits in each page
		int firstHeight = rBottom - startingY, normalHeight = bottom - top;
		int start, probe, iMin, iMax, height, extra, i;
		
		//1.	Layout for items
		this.totalHeight = measureRange(context, 0, h - 1);
		// Heights are counted in units; each outer pass finds where one page ends, and
		// findPageBreak returns that last unit, which the loop's increment turns into the next
		// page's start.
		for (start = 0; start < h; start++) {
			
			//a Spacer limits the search
			iMax = h - 1;
			// The search may not pass the first Spacer at or after start, so a Spacer always
			// closes a page.
			for (extra = start; extra < h; extra++)
				if (itemAt(items, extra) instanceof Spacer) { iMax = extra; break; }
			
			iMin = start;
			probe = (iMin + iMax + 1) / 2;
			// The first probe is capped 100 units ahead so the first measurement stays small for
			// long reports.
			if (probe > iMin + 100) probe = iMin + 100; //truncar para no saturar
			while (true) {
				// When the bounds meet, iMin is the last unit that still fits, or start itself
				// when even one unit is too tall.
				if (iMin == iMax) { start = findPageBreak(start, iMin); break; }
				
				//determine the size of the set start ~ probe
				height = measureRange(context, start, probe);
				
				if (height == normalHeight) { start = findPageBreak(start, probe); break; }
				else if (height < normalHeight) { iMin = probe; }
				else if (height > normalHeight) { iMax = probe - 1; }
				// Rounding up keeps probe above iMin, so setting iMin = probe always makes
				// progress and the loop ends.
				probe = (iMin + iMax + 1) / 2; //redondear hacia arriba
				}
			}

		System.out.println(pageSizes.size() + " p\u00e1ginas : " + Util.joinVector(pageSizes));
		
		ReportBlock temp;
		//proteccion para los elementos que se quedaron atras
		int pageColocated;
		// For each page, the last bold unit gets a tab stop at the space left below it, measured
		// from bottom.
		for (i = 0; i < pageSizes.size(); i++) {
			pageColocated = pageStart(i);
			iMin = pageColocated;
			iMax = pageColocated + ((Integer) pageSizes.get(i)).intValue() - 1; //loking up
			for (extra = iMax; extra >= iMin; extra--) {
				temp = itemAt(items, extra);
				if (extra == iMax) System.out.println("de i=" + iMin + " hasta " + extra);
				if (temp.isBold()) {
					int allHeight = measureRange(context, extra + 1, iMax);
					temp.addTabStop(offsetInItem(extra), bottom - allHeight);
					break; //found it, move on
					}
				}
			}
		}

	//====	Close a page ending at iEnd, moving the end back for page-break and keep-together blocks
	private int findPageBreak(int i, int iEnd) {
		
		ReportBlock temp;
		int extra;
		
		//end the page before a page-break block
		temp = itemAt(items, iEnd);
		if (temp.pageBreak) {
			// Steps back to the last unit of the preceding block so the page ends before the
			// page-break block.
			for (extra = iEnd - 1; extra >= i; extra--) {
				if (itemAt(items, extra) != temp)
					return findPageBreak(i, extra);
				}
			}
		
		//do not leave the last unit of a block apart from a following keep-together block
		int loc = items.indexOf(temp);
		// If iEnd is the last unit of its block and the next block is keepTogether, the page ends
		// one unit earlier, unless that would leave the page empty.
		if (iEnd > i && loc < items.size() - 1 &&
				((ReportBlock) items.get(loc + 1)).keepTogether &&
				offsetInItem(iEnd) == temp.getUnitCount() - 1)
			return findPageBreak(i, iEnd - 1);
		
		//create page
		pageSizes.add(new Integer(iEnd - i + 1));
		return iEnd;
		}

	//====	Get offset in an item
	private int offsetInItem(int unitIndex) {
		int start = 0;
		ReportBlock temp;
		for (int i = 0; i < items.size(); i++) {
			temp = (ReportBlock) items.get(i);
			// Returns the unit's position inside its own block; 0 when the index is past every
			// block.
			if (start + temp.getUnitCount() > unitIndex) return unitIndex - start;
			start += temp.getUnitCount();
			}
		return 0;
		}
	
	
	//====	Index of the first unit of a page
	private int pageStart(int pageNumber) {
		int start = 0;
		for (int i = 0; i < pageNumber; i++)
			start += ((Integer) pageSizes.get(i)).intValue();
		return start;
		}
	
	//====	Determine the item that contains unit i
	private ReportBlock itemAt(Vector list, int i) {
		int bottomIndex = 0;
		ReportBlock item;
		for (Iterator items = list.iterator(); items.hasNext(); ) {
			item = (ReportBlock) items.next();
			bottomIndex += item.getUnitCount();
			// Returns null when i is past the last unit.
			if (bottomIndex > i) return item;
			}
		return null;
		}

//====================================
//====	Drawing Methods
//====================================
	
	//====	Block-drawing
	public void paint(Graphics graphs, int y, int page) {
		
		//====	enables bigger resolution
		if (graphs instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) graphs;
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			}
		
		int defaultX = 42;
		int footerHeight;
		
		//====	Draw Header
		if (header != null) {
			header.paint(graphs, y, 0, header.getUnitCount() - 1);
			// Header height moves the start of the body down.
			y += header.measure(graphs, y, 0, header.getUnitCount() - 1);
			}
		
		//====	Draw Footer
		if (footer != null) {
			footerHeight = footer.measure(graphs, 0, 0, footer.getUnitCount() - 1);
			footer.paint(graphs, bottomY - footerHeight, 0, footer.getUnitCount() - 1);
			}

		//====	Page Number Footer	
		//se muestra también en documentos de 1 página si así se indicó
		if (multiPage || showPageNumber) {
			// Defaults: x 42 and 12 units below bottomY; only positive custom coordinates override
			// them.
			int coordX = defaultX, coordY = bottomY + 12;
			if (pageNumberX > 0) coordX = pageNumberX;
			if (pageNumberY > 0) coordY = pageNumberY;
			
			graphs.setFont(new Font("Arial Narrow", Font.ITALIC, 7));
			graphs.drawString("P\u00e1gina " + (page + 1) + " de " + pageSizes.size() + ".", coordX, coordY);
			}
		
		//====	Clip vertical -- Do not go beyond borders.
		int iMin, iMax, pColocated;
		pColocated = pageStart(page);
		iMin = pColocated;
		
		// Checked after the page number is drawn, so an empty layout still shows the footer and
		// number.
		if (pageSizes.size() == 0) return;
		
		int pSize = ((Integer) pageSizes.get(page)).intValue();
		if (pSize > 0) {
			iMax = pColocated + pSize - 1;
			//limit vertical
			paintRange(graphs, y, iMin, iMax);
			}
		
		return;
		}

	//====	Paint the units [startIndex, endIndex].
	private void paintRange(Graphics graphs, int y, int startIndex, int endIndex) {
		
		int elemBottomY, elemScrollY, elemHeight, paintIMin, paintIMax;
		ReportBlock reportItem;
		elemBottomY = 0;
		elemScrollY = y;
		
		renderedLinks = new Vector();
		
		//check all the items, and print only the valid rang
		for (int i = 0; i < items.size(); i++) {
			
			reportItem = (ReportBlock) items.get(i);
			elemHeight = reportItem.getUnitCount();
			
			//range of units of this item
			paintIMin = elemBottomY;
			paintIMax = elemBottomY + elemHeight - 1;
			
			//limit: include the limit in relative item coords
			int iMnItem, iMxItem;
			iMnItem = -1;
			iMxItem = -1;
			if ((startIndex >= paintIMin) && (startIndex <= paintIMax)) {
				iMnItem = startIndex - paintIMin;
				}
			if ((endIndex >= paintIMin) && (endIndex <= paintIMax)) {
				iMxItem = endIndex - paintIMin;
				}
			
			//the clipping does not cut it by its interior.
			if ((startIndex < paintIMin) && (endIndex > paintIMax)) {
				iMnItem = 0;
				iMxItem = reportItem.getUnitCount() - 1;
				}

			//only clipping in the upper part or the lower part. put right to the limit.
			if ((iMnItem >= 0) && (iMxItem == -1)) {
				iMxItem = reportItem.getUnitCount() - 1;
				}
			else if (iMxItem >= 0 && iMnItem == -1) {
				iMnItem = 0;
				}
			
			//print in this case.
			if (iMnItem != -1) {
				reportItem.paint(graphs, elemScrollY, iMnItem, iMxItem);
				renderedLinks.addAll(reportItem.links);
				elemScrollY += reportItem.measure(graphs, elemScrollY, iMnItem, iMxItem);
				}
			
			//add accumulated height
			elemBottomY += reportItem.getUnitCount();
			}
		}
		
	//====	Drawing over a GraphicsBuffer
	public void paintTo(GraphicsBuffer buffer, int y, int page) {
		
		//====	enables bigger resolution
		if (buffer.graphics != null && buffer.graphics instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) buffer.graphics;
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			}
		
		int defaultX = 42;
		int footerHeight;
		
		//====	Draw Header
		if (header != null) {
			header.paint(buffer, y, 0, header.getUnitCount() - 1);
			y += header.measure(buffer, y, 0, header.getUnitCount() - 1);
			}
		
		//====	Draw Footer
		if (footer != null) {
			footerHeight = footer.measure(buffer, 0, 0, footer.getUnitCount() - 1);
			footer.paint(buffer, bottomY - footerHeight, 0, footer.getUnitCount() - 1);
			}
		
		//====	Page Number Footer	
		//se muestra también en documentos de 1 página si así se indicó
		if (multiPage || showPageNumber) {
			int coordX = defaultX, coordY = bottomY + 12;
			if (pageNumberX > 0) coordX = pageNumberX;
			if (pageNumberY > 0) coordY = pageNumberY;
			
			buffer.setFont(new Font("Arial Narrow", Font.ITALIC, 7));
			buffer.drawString("P\u00e1gina " + (page + 1) + " de " + pageSizes.size() + ".", coordX, coordY);
			}
		
		//====	Clip vertical -- Do not go beyond borders.
		int iMin, iMax, pColocated;
		pColocated = pageStart(page);
		iMin = pColocated;
		
		if (pageSizes.size() != 0) {
			iMax = pColocated + ((Integer) pageSizes.get(page)).intValue() - 1; //loking up
			
			//limit vertical
			paintRangeTo(buffer, y, page, iMin, iMax);
			}
		
		return;
		}

	//====	Paint the units [startIndex, endIndex] over a GraphicsBuffer.
	private void paintRangeTo(GraphicsBuffer buffer, int y, int page, int startIndex, int endIndex) {
		
		int elemBottomY, elemScrollY, elemHeight, paintIMin, paintIMax;
		ReportBlock reportItem;
		elemBottomY = 0;
		elemScrollY = y;
		
		renderedLinks = new Vector();
		
		//check all the items, and print only the valid rang
		for (int i = 0; i < items.size(); i++) {
			
			reportItem = (ReportBlock) items.get(i);
			elemHeight = reportItem.getUnitCount();
			
			//range of units of this item
			paintIMin = elemBottomY;
			paintIMax = elemBottomY + elemHeight - 1;
			
			//limit: include the limit in relative item coords
			int iMnItem, iMxItem;
			iMnItem = -1;
			iMxItem = -1;
			if ((startIndex >= paintIMin) && (startIndex <= paintIMax)) {
				iMnItem = startIndex - paintIMin;
				}
			if ((endIndex >= paintIMin) && (endIndex <= paintIMax)) {
				// Same as endIndex - paintIMin; the item-relative end unit.
				iMxItem = reportItem.getUnitCount() - 1 - (paintIMax - endIndex);
				}
			
			//the clipping does not cut it by its interior.
			if ((startIndex < paintIMin) && (endIndex > paintIMax)) {
				iMnItem = 0;
				iMxItem = reportItem.getUnitCount() - 1;
				}

			//only clipping in the upper part or the lower part. put right to the limit.
			if ((iMnItem >= 0) && (iMxItem == -1)) {
				iMxItem = reportItem.getUnitCount() - 1;
				}
			else if (iMxItem >= 0 && iMnItem == -1) {
				iMnItem = 0;
				}
			
			//print in this case.
			if (iMnItem != -1) {
				reportItem.paint(buffer, elemScrollY, iMnItem, iMxItem);
				renderedLinks.addAll(reportItem.links);
				elemScrollY += reportItem.measure(buffer, elemScrollY, iMnItem, iMxItem);
				}
			
			//add accumulated height
			elemBottomY += reportItem.getUnitCount();
			}
		}

	//====	Measure the height of the units [startIndex, endIndex].
	private int measureRange(GraphicsBuffer buffer, int startIndex, int endIndex) {
		// An empty range measures 0.
		if (startIndex > endIndex) return 0;
		
		int elemBottomY, elemScrollY, elemHeight, paintIMin, paintIMax;
		ReportBlock reportItem;
		elemBottomY = 0;
		elemScrollY = 0;
		
		//check all the items, and measure only the valid rang
		for (int i = 0; i < items.size(); i++) {
			
			reportItem = (ReportBlock) items.get(i);
			elemHeight = reportItem.getUnitCount();
			
			//range of units of this item
			paintIMin = elemBottomY;
			paintIMax = elemBottomY + elemHeight - 1;
			
			//limit: include the limit in relative item coords
			int iMnItem, iMxItem;
			iMnItem = -1;
			iMxItem = -1;
			if ((startIndex >= paintIMin) && (startIndex <= paintIMax)) {
				iMnItem = startIndex - paintIMin;
				}
			if ((endIndex >= paintIMin) && (endIndex <= paintIMax)) {
				iMxItem = reportItem.getUnitCount() - 1 - (paintIMax - endIndex);
				}
			
			//the clipping does not cut it by its interior.
			if ((startIndex < paintIMin) && (endIndex > paintIMax)) {
				iMnItem = 0;
				iMxItem = reportItem.getUnitCount() - 1;
				}

			//only clipping in the upper part or the lower part. put right to the limit.
			if ((iMnItem >= 0) && (iMxItem == -1)) {
				iMxItem = reportItem.getUnitCount() - 1;
				}
			else if (iMxItem >= 0 && iMnItem == -1) {
				iMnItem = 0;
				}
			
			//measure in this case.
			if (iMnItem != -1) {
				// Each block is measured from 0, so the result is the plain sum of the heights of
				// the covered parts.
				elemScrollY += reportItem.measure(buffer, 0, iMnItem, iMxItem);
				}
			
			//add accumulated height
			elemBottomY += reportItem.getUnitCount();
			}
		
		return elemScrollY;
		}

	//====	Set-width
	public void setWidth(int width) {
		ReportBlock temp;
		Iterator items = this.items.iterator();
		while (items.hasNext()) {
			temp = (ReportBlock) items.next();
			temp.setWidth(width);
			}
		}
	
	//====	Get-pageSizes
	public Vector getPages() {
		return pageSizes;
		}
	
	}
