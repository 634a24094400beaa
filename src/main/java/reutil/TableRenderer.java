/*
 * Draws a Report as a table onto a GraphicsBuffer: an optional title, a header of centred column
 * names and an inclusive range of body rows, each cell aligned, wrapped or truncated by its column
 * settings. columnBounds must be set through setColumnBounds or computeColumnBounds, and the three
 * fonts given, before paint or either height method runs. paint lays rows out from their text and
 * block heights as it draws and records the header and each row rectangle in cellRects.
 * measureHeight and estimateHeightOffscreen repeat that layout without drawing and share
 * rowHeightCache, while bold and extra-line cells are row/column pairs both sides look up.
 */
package reutil;

import java.awt.Font;
import java.util.Vector;

public class TableRenderer{
	private Report model = new Report();
	/**
	 * Holds column count plus one entries: entry i is the left x of column i and the last entry
	 * the table's right x, so column i spans bounds[i] to bounds[i+1].
	 */
	private int columnBounds[] = null;
	/**
	 * Pixel height of one text line in body rows; header lines use a fixed 13.
	 */
	public int rowHeight = 13;

	/**
	 * Each element is a two-element Vector of Integer row then column; lookups scan the whole
	 * list.
	 */
	private Vector boldCells = new Vector();
	/**
	 * Same pair layout as boldCells; these cells get a horizontal line one text line below their
	 * top.
	 */
	private Vector multiLineCells = new Vector();

	private Font bodyFont;
	private Font headerFont;
	private Font titleFont;

	private String title = null;
	private boolean splitHeaders = false;

	/**
	 * Rebuilt by every paint: one rectangle for the header, if any, then one per body row.
	 */
	public Vector cellRects;

	// border
	public int borderStyle = 0;
	/**
	 * Any other borderStyle value, including 0, draws the header through the per-column gridStyle
	 * branch.
	 */
	public static int BORDER_BOX = 1;
	public static int BORDER_COLUMNS = 2;

	// grid
	public int gridStyle = 0;
	/**
	 * gridStyle 0 draws every kind of line; GRID_ROW_LINES adds horizontal lines between and below
	 * rows, GRID_CELL_LINES vertical column lines, GRID_UNDERLINE vertical lines plus the closing
	 * line and a double header frame; GRID_HEADER_ONLY and GRID_OUTLINE match no body check, so
	 * they get only a single line under each header.
	 */
	public static int GRID_HEADER_ONLY = 1;
	public static int GRID_OUTLINE = 2;
	public static int GRID_ROW_LINES = 3;
	public static int GRID_CELL_LINES = 4;
	public static int GRID_UNDERLINE = 5;
	/**
	 * One height per model row, 0 meaning not measured yet; filled by measureHeight and
	 * estimateHeightOffscreen and never cleared, so later changes to fonts, bold cells or bounds
	 * do not alter heights already cached.
	 */
	private int[] rowHeightCache;

	public TableRenderer(Report data){
		this.model = data;

		// Sized from the row count at construction.
		rowHeightCache = new int[model.getRowCount()];
		for(int i=0; i<model.getRowCount(); i++)
			rowHeightCache[i] = 0;
	}

	public void setColumnBounds(int bounds[]){
		this.columnBounds = bounds;
	}
	
	/**
	 * Also drops every bold mark; each font that is bold is replaced by whatever
	 * Util.copyFontStyle returns, while null or non-bold fonts stay.
	 */
	public void resetFonts(){
		boldCells.clear();
		if(titleFont != null && titleFont.isBold())
			titleFont = Util.copyFontStyle(titleFont);
		if(headerFont != null && headerFont.isBold())
			headerFont = Util.copyFontStyle(headerFont);
		if(bodyFont != null && bodyFont.isBold())
			bodyFont = Util.copyFontStyle(bodyFont);
	}

	public int[] getColumnBounds(){
		return this.columnBounds;
	}

	/**
	 * Widths come from each column's offset field: left 10 with offsets 50 and 30 gives bounds 10,
	 * 60, 90.
	 */
	public void computeColumnBounds(int left){
		columnBounds = new int[model.getColumnCount()+1];
		columnBounds[0] = left;
		
		for(int i=1; i<model.getColumnCount()+1; i++){
			int colWidth = model.getColumn(i-1).offset;
			columnBounds[i] = columnBounds[i-1] + colWidth;
			}
		}

	public void setGridStyle(int style){
		this.gridStyle = style;
		}
		
	public void setBorderStyle(int style){
		this.borderStyle = style;
		}

	public void setHeaderFont(Font fnt){
		this.headerFont = fnt;
		}
	
	public void setBodyFont(Font fnt){
		this.bodyFont = fnt;
		}
	
	public void setTitleFont(Font fnt){
		this.titleFont = fnt;
		}
	
	public void setTitle(String title){
		this.title = title;
		}

	public void setSplitHeaders(boolean split){
		this.splitHeaders = split;
		}
	
	/**
	 * No duplicate check; repeated pairs only lengthen the scan in isMultiLineCell.
	 */
	public void addMultiLineCell(int row, int col){
		Vector cell = new Vector();
		cell.add(new Integer(row));
		cell.add(new Integer(col));
		multiLineCells.add(cell);
		}
	
	public void addBoldCell(int row, int col){
		Vector cell = new Vector();
		cell.add(new Integer(row));
		cell.add(new Integer(col));
		boldCells.add(cell);
		}

	/**
	 * Marks as many columns as the row has values; negative rows are ignored.
	 */
	public void boldRow(int row){
		if(row < 0) return;
		for(int i=0; i<model.getRowValues(row).size(); i++){
			addBoldCell(row, i);
			}
		}

	public int getRowCount(){
		return model.getRowCount();
		}

	public boolean isWrapped(int col){
		return this.model.getColumn(col).wrap;
		}
	
	public boolean isAbbreviated(int col){
		return model.getColumn(col).abbreviated;
		}

	/**
	 * Changes the shared Report column, so every renderer of the same Report sees the flag.
	 */
	public void markAbbreviated(int col){
		model.getColumn(col).abbreviated = true;
		}

	/**
	 * Draws from y topRow and returns the height used: with forcedHeight -1 the natural height
	 * plus bottom padding, otherwise forcedHeight minus topRow, with closing lines moved to
	 * forcedHeight-9. rowFrom and rowTo are inclusive model row indexes.
	 */
	public int paint(GraphicsBuffer printer, int topRow, int forcedHeight, int rowFrom, int rowTo){
		int bottomRow = topRow;
		cellRects = new Vector();
	
		// The title baseline sits one title-font line below the top, followed by a 4 px gap.
		if(this.title != null){// titulo
			bottomRow += UtilI.lineHeightFor(printer, this.titleFont);
			printer.setFont(this.titleFont);
			printer.drawString(this.title,
					this.columnBounds[0], bottomRow);
			bottomRow += 4;
		}

		if(model.hasColumnNames()){// existen columnas
			printer.setFont(this.headerFont);
			// nombres de columnas
			int maxLen = 1;
			// Header lines are 13 px apart; maxLen ends as the largest word count among columns
			// and sets the header height.
			for(int i=0; i<this.columnBounds.length-1; i++){// por cada columna
				int left = this.columnBounds[i];
				int right = this.columnBounds[i+1];

				Vector words = Util.singleStringVector(model.getColumnName(i));
				if(splitHeaders)
					words = UtilI.splitSlashes(model.getColumnName(i));
	
				if(words.size() > maxLen) // ancho maximo
					maxLen = words.size();

				for(int j=0; j<words.size(); j++){ // por cada palabra de nombre de columna (cas multi-palabra)
					// centrar
					String name = (String)words.get(j);
					// Centres each word: left 10, right 110 and a 40 px word give x 40.
					int x = left + (right-left-UtilI.measureWidth(name,printer))/2;
					int y = bottomRow + 13*(j+1)-2;
					printer.drawString(name, x, y);
					}
				}

			// One rectangle across all columns, 13 px per header line plus 1.
			if(this.borderStyle == BORDER_BOX){ // marco
				printer.drawRect(this.columnBounds[0], bottomRow,
						this.columnBounds[this.columnBounds.length-1]-this.columnBounds[0],
						13*maxLen+1);
			}
			else if(this.borderStyle == BORDER_COLUMNS){ // marco 
				// Outline plus a vertical line at every column boundary after the first.
				int left = this.columnBounds[0];
				int right = this.columnBounds[this.columnBounds.length-1];
				int top = bottomRow;
				int bottom = bottomRow+13*maxLen;
				// border
				printer.drawRect(left, top, right-left, bottom-top+1);
				// columns
				for(int i=1; i<this.columnBounds.length; i++){// por cada columna
					int x = this.columnBounds[i];
					printer.drawLine(x, top, x, bottom);
					}
				}
			else{
				for(int i=0; i<this.columnBounds.length-1; i++){// por cada columna
					int left = this.columnBounds[i];
					int right = this.columnBounds[i+1];

					// Two nested rectangles per column; other grid styles only underline the
					// header.
					if(gridStyle == 0 || this.gridStyle == GRID_UNDERLINE){// doble marco
						printer.drawRect(left, bottomRow,  right-left,
								13*maxLen+1);
						printer.drawRect(left+1, bottomRow+1,  right-left-2,
								13*maxLen-1);
						}
					else // linea inferior
						printer.drawLine(left, bottomRow+13*maxLen,
								right, bottomRow+13*maxLen);
					}
				}

			// Header rectangle spans from the first to the last bound.
			cellRects.add(new Bounds(this.columnBounds[0], bottomRow,
					this.columnBounds[this.columnBounds.length-1], bottomRow+13*maxLen));
			// 2 px gap below the header before the body starts.
			bottomRow += 13*maxLen+2;
			}
		else{// no hay columnas, simplemente linea
			// Without column names the header is replaced by a single top line for styles that
			// draw horizontal lines.
			if(gridStyle == 0 || this.gridStyle == GRID_ROW_LINES
					|| this.gridStyle == GRID_UNDERLINE)
				printer.drawLine(this.columnBounds[0], bottomRow,
						this.columnBounds[this.columnBounds.length-1], bottomRow);
			}

		// rowY tracks the bottom of the row being laid out, while bottomRow stays at its top until
		// the row is finished.
		int rowY = bottomRow;
		for(int i=rowFrom; i<=rowTo; i++){// por cada row
			Vector values = model.formatRow(model.getRowValues(i));

			int maxLen = 0;
			int blkHei = 0;
			for(int j=0; j<values.size(); j++){// por cada celda
				int left = this.columnBounds[j];
				int right = this.columnBounds[j+1];

				// Blocks paint all their units at rowY and only contribute their measured height
				// to the row.
				if(values.get(j) instanceof ReportBlock){// block
					ReportBlock blk = (ReportBlock)values.get(j);
					int hei = blk.measure(printer);
					if(hei > blkHei) blkHei = hei;
					blk.paint(printer, rowY, 0, blk.getUnitCount()-1);
					}
				else{// normal
					// multi-line
					if(isMultiLineCell(i, j)) // celda con linea adicional
						printer.drawLine(left+1, rowY+this.rowHeight-1,
								right-1, rowY+this.rowHeight-1);

					String cont = ""+values.get(j);
					if(model.getColumn(j).upperCase)
						cont = cont.toUpperCase(); // mayusculas
					
					// A bold cell gets a new bold font with bodyFont's family and size; otherwise
					// bodyFont is set again so an earlier bold cell does not carry over.
					if(isBoldCell(i, j))
						printer.setFont(new Font(
							this.bodyFont.getFamily(), Font.BOLD, this.bodyFont.getSize()));
					else
						printer.setFont(this.bodyFont);
					
					if(hasTitle() && title.equals("FACTURA") && j==3){
						System.out.println("cont="+cont);
						System.out.println("esMult="+this.isWrapped(j));
						System.out.println("abrevMult="+this.isAbbreviated(j));
						}
					
					Vector lines; // dividir en partes
					// Wrapping width leaves 9 px of the column for padding; abbreviated columns
					// never wrap and are cut to that same width below.
					if(this.isWrapped(j) && !isAbbreviated(j)) // es multi-linea	 
						lines = UtilI.wrapTextStyled(cont, printer, 
								printer.getFont(), right-left-9, null);
					else{// es una sola linea
						lines = new Vector(); // una linea
						lines.add(cont);
						}

					if(lines.size() > maxLen)
						maxLen = lines.size();

					for(int k=0; k<lines.size(); k++){// por cada linea de celda
						String orig = "" + lines.get(k);
						String line = orig;
						if(this.isAbbreviated(j))
							line = UtilI.truncateToWidth(line, printer, right-left-9);

						int x, y;
						// defaultLength selects alignment: left starts 5 px inside, right ends 4
						// px inside, anything else is centred; baselines fall 3 px above each
						// line's bottom.
						if(model.getColumn(j).defaultLength == Util.ALIGN_LEFT){ // a izquierda
							x = left + 5;
							y = rowY+this.rowHeight*(k+1)-3;
							printer.drawString(line, x, y);
							}
						else if(model.getColumn(j).defaultLength == Util.ALIGN_CENTER) // centar
							printer.drawString(line, 
								(left+right-UtilI.measureWidth(line, printer))/2,
								rowY+this.rowHeight*(k+1)-3);
						else // alinear a derecha
							printer.drawString(line,
								right-UtilI.measureWidth(line,printer)-4,
								rowY+this.rowHeight*(k+1)-3);
						}
					} // fin else bloque
				}
				
			// Row height is the larger of lines times rowHeight and tallest block plus 2: with
			// rowHeight 13, two lines give 26, but a 30 px block makes it 32.
			if(this.rowHeight*maxLen >= blkHei+2) 
				rowY += this.rowHeight*maxLen;
			else
				rowY += blkHei+2;
			cellRects.add(new Bounds(this.columnBounds[0], bottomRow,
					this.columnBounds[this.columnBounds.length-1],rowY));

			// lineas de celda
			if(gridStyle == 0 || this.gridStyle == GRID_CELL_LINES
					|| this.gridStyle == GRID_UNDERLINE){
				// Vertical lines at both outer edges and every inner boundary cover just this row.
				printer.drawLine(this.columnBounds[0], bottomRow,
						this.columnBounds[0], rowY);
				printer.drawLine(this.columnBounds[this.columnBounds.length-1], bottomRow,
						this.columnBounds[this.columnBounds.length-1], rowY);
				for(int k=0; k<this.columnBounds.length-1; k++){// por cada columna
					int x = this.columnBounds[k+1];
					printer.drawLine(x, bottomRow, x, rowY);
					}
				}

			// Next row starts where this one ended.
			bottomRow = rowY;
			
			// linea para cada row
			if(i < rowTo && (gridStyle == 0 || this.gridStyle == GRID_ROW_LINES))
				printer.drawLine(this.columnBounds[0], rowY,
						this.columnBounds[this.columnBounds.length-1], rowY);
			} // fin row
		
		// linea de cierre
		if(gridStyle == 0 || gridStyle == GRID_CELL_LINES
				|| this.gridStyle == GRID_UNDERLINE){
			// bottomRow equals rowY here, so these lines only have length when forcedHeight
			// stretches them down to forcedHeight-9.
			for(int j=0; j<this.columnBounds.length; j++){// por cada columna
				int l = this.columnBounds[j];
				if(forcedHeight == -1)
					printer.drawLine(l, bottomRow, l, rowY);
				else
					printer.drawLine(l, bottomRow, l, forcedHeight-9);
				}
			}

		if(forcedHeight != -1){ // forzar tamanio
			if(gridStyle == 0 || this.gridStyle == GRID_ROW_LINES
					|| this.gridStyle == GRID_UNDERLINE) // linea de cierre
				printer.drawLine(this.columnBounds[0], forcedHeight-9,
					this.columnBounds[this.columnBounds.length-1], forcedHeight-9);
			// The forced height is returned even if the rows drawn exceed it.
			return forcedHeight-topRow;
			}
		else{// sino, linea de cierre
			if(gridStyle == 0 || this.gridStyle == GRID_ROW_LINES
					|| this.gridStyle == GRID_UNDERLINE) // linea de cierre
				printer.drawLine(this.columnBounds[0], rowY,
					this.columnBounds[this.columnBounds.length-1], rowY);
			// extraPadding replaces the default 9 px bottom margin when set.
			if(extraPadding != -1)
				return rowY-topRow+extraPadding;
			return rowY-topRow+9;
			}
		}

	/**
	 * Computes the height paint would return with forcedHeight -1, without drawing, filling
	 * rowHeightCache for rows it measures and reusing cached heights otherwise.
	 */
	public int measureHeight(GraphicsBuffer g, int rowFrom, int rowTo){
		int fakeHeight = 0;
		if(title != null){// titulo
			fakeHeight += UtilI.lineHeightFor(g, titleFont);
			fakeHeight += 4;
			}
		if(model.hasColumnNames()){ // cabecera
			int maxRows = 1;
			// Without splitHeaders the header counts as one line.
			if(splitHeaders){
				for(int j=0; j<columnBounds.length-1; j++){// por cada columna
					Vector names = UtilI.splitSlashes(model.getColumnName(j));
					if(names.size() > maxRows)
						maxRows = names.size();
					}
				}
			fakeHeight += 13*maxRows + 2;
			}

		for(int i=rowFrom; i<=rowTo; i++){// por cada row
			if(rowHeightCache[i] > 0)
				fakeHeight += rowHeightCache[i];
			else{
				Vector values = model.formatRow(model.getRowValues(i));
	
				int maxRows = 0;
				int blkHei = 0;
				for(int j=0; j<values.size(); j++){// por cada celda
					int left = this.columnBounds[j];
					int right = this.columnBounds[j+1];
	
					if(values.get(j) instanceof ReportBlock){// block
						ReportBlock sub = (ReportBlock)values.get(j);
						int hei = sub.measure(g);
						if(hei > blkHei) blkHei = hei;
						}
					else{// normal
						String cont = "" + values.get(j);
						if(model.getColumn(j).upperCase)
							cont = cont.toUpperCase(); // mayusculas
						// dividir en partes
						Vector lines;
						if(this.isWrapped(j) && !this.isAbbreviated(j)){// es multi-linea
							// Wrapping is measured with the bold variant for bold cells, as paint
							// sets that font before wrapping.
							Font fnt = bodyFont;
							if(isBoldCell(i, j)) // negritas
								fnt =  new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize());
							lines = UtilI.wrapTextStyled(cont, g, 
									fnt, right-left-9, null);
							}
						else{// una sola linea
							lines = new Vector();
							lines.add(cont);
							}

						if(lines.size() > maxRows)
							maxRows = lines.size();
						}
					}
				// Same height rule as in paint, stored so later calls skip the wrapping work.
				if(this.rowHeight*maxRows >= blkHei+2){
					rowHeightCache[i] = this.rowHeight*maxRows;
					fakeHeight += this.rowHeight*maxRows;
					}
				else{
					rowHeightCache[i] = blkHei+2;
					fakeHeight += blkHei+2;
					}
				}
			}

		if(extraPadding != -1)
			return fakeHeight+extraPadding;
		return fakeHeight + 9;
		}
	
	/**
	 * Estimates height without a caller's GraphicsBuffer: the title height comes from the font
	 * alone, the header counts as one fixed line, blocks are measured on a fresh default buffer
	 * and text is wrapped by UtilI.wrapText. It shares rowHeightCache with measureHeight, so
	 * whichever method measures a row first fixes that row's height for both.
	 */
	public int estimateHeightOffscreen(int rowFrom, int rowTo){// ESTA ES IMPRECISA
		int fakeHeight = 0;
		if(title != null){// titulo
			fakeHeight += UtilI.lineHeight(this.titleFont);
			fakeHeight += 4;
			}
		if(model.hasColumnNames()) // cabecera
			fakeHeight += 15;

		for(int i=rowFrom; i<=rowTo; i++){// por cada row
			if(rowHeightCache[i] > 0)
				fakeHeight += rowHeightCache[i];
			else{
				Vector values = model.formatRow(model.getRowValues(i));
	
				int maxRows = 0;
				int blkHei = 0;
				for(int j=0; j<values.size(); j++){// por cada celda
					int left = this.columnBounds[j];
					int right = this.columnBounds[j+1];
	
					if(values.get(j) instanceof ReportBlock){// block
						ReportBlock sub = (ReportBlock)values.get(j);
						// A new buffer with default PrinterSettings is built for every block cell.
						GraphicsBuffer b = new GraphicsBuffer(new PrinterSettings());
						int hei = sub.measure(b);
						if(hei > blkHei) blkHei = hei;
						}
					else{// normal
						String cont = "" + values.get(j);
						if(model.getColumn(j).upperCase)
							cont = cont.toUpperCase(); // mayusculas
						// dividir en partes
						Vector lines;
						if(this.isWrapped(j) && !this.isAbbreviated(j)){// es multi-linea
							Font fnt = bodyFont;
							if(isBoldCell(i, j)) // negritas
								fnt =  new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize());
							lines = UtilI.wrapText(cont, 
									fnt, right-left-9, null);
							}
						else{// una sola linea
							lines = new Vector();
							lines.add(cont);
							}

						if(lines.size() > maxRows)
							maxRows = lines.size();
						}
					}
				if(this.rowHeight*maxRows >= blkHei+2){
					rowHeightCache[i] = this.rowHeight*maxRows;
					fakeHeight += this.rowHeight*maxRows;
					}
				else{
					rowHeightCache[i] = blkHei+2;
					fakeHeight += blkHei+2;
					}
				} 
			}

		if(extraPadding != -1)
			return fakeHeight+extraPadding;
		return fakeHeight + 9;
		}
	
	/**
	 * -1 means use the default 9 px bottom margin in paint and both height methods.
	 */
	public int extraPadding = -1;

	/**
	 * Linear scan of the stored pairs; duplicates do not change the answer.
	 */
	private boolean isBoldCell(int row, int col){
		for(int i=0; i<boldCells.size(); i++){
			Vector cell = (Vector)boldCells.get(i);
			int nRow = ((Integer)cell.get(0)).intValue();
			int nCol = ((Integer)cell.get(1)).intValue();
			if(row == nRow && col == nCol)
				return true;
			}
		return false;
		}
	
	private boolean isMultiLineCell(int row, int col){
		for(int i=0; i<multiLineCells.size(); i++){
			Vector cell = (Vector)multiLineCells.get(i);
			int nRow = ((Integer)cell.get(0)).intValue();
			int nCol = ((Integer)cell.get(1)).intValue();
			if(row == nRow && col == nCol)
				return true;
			}
		return false;
		}

	/**
	 * Unlike paint, which draws any non-null title, this treats an empty title as absent.
	 */
	public boolean hasTitle(){
		return title != null && title.length() != 0;
		}
	}
