/*
 * Collects TextStyle tokens and lays them out into Line objects in lines, wrapping each token with
 * UtilI.buildWrappedText. The x position is carried from one token to the next, so a token
 * continues where the previous one ended. Paint draws an inclusive range of lines with left,
 * center, right or stretched justified spacing, underlines and PDF link actions. Measure sums the
 * same line heights and adds a gap below. A layout method must run before paint, measure,
 * getUnitCount or splitIntoPages, since they all read lines.
 */
package reutil;

import com.lowagie.text.pdf.PdfAction;

import java.awt.Font;
import java.util.Vector;

/**
 * Flows styled tokens into Lines; x is the left edge and right the right edge.
 */
public class TextFlow extends ReportBlock {
	
	private Vector tokens = new Vector();
	public Vector lines = new Vector();
	public int fixedGap = -1;
	private boolean tight = false; //when set, a smaller gap is left below the text

	public TextFlow(int x, int right) {
		this.x = x;
		this.right = right;
	}
	
	public void addToken(TextStyle token) {
		tokens.add(token);
	}
	
	public Vector getTokens() {
		return tokens;
	}

	// trims "//" off the end of the last token that carries it
	public void trimContinuation() {
		// Scans from the end and stops at the first token that is "//" or ends with it. A lone
		// "//" token is removed whole, and if no token has the marker nothing changes.
		for (int i=tokens.size()-1; i>=0; i--) {
			TextStyle token = (TextStyle)tokens.get(i);
			if (token.label.equals("//")) {
				// Remove markup token
				tokens.removeElementAt(i);
				break;
			}
			if (token.label.endsWith("//")) {
				// Remove trailing "//"
				token.label = token.label.substring(0, token.label.length()-2);
				break;
			}			
		}
	}
				
	public void layoutCurrent() {
		layoutTokensWith(tokens, null);
	}		
	
	public void layoutTokens(Vector tokens) {
		layoutTokensWith(tokens, null);
	}
	
	public void layoutTokensWith(Vector tokens, PrinterSettings ps) {
		// The given vector replaces the stored tokens and is itself changed, because a justified
		// last token is set to left.
		this.tokens = tokens;
		
		lines = new Vector();
		
		Line l = new Line();
		lines.add(l);
		
		int xx = x;
		
		for (int i=0; i<tokens.size(); i++) {
			
			TextStyle token = (TextStyle)tokens.get(i);
			
			// The last token is never justified, so the final line of a paragraph is not
			// stretched.
			if ((token.alignment == Util.ALIGN_JUSTIFIED) && (i==tokens.size()-1)) {
				token.alignment = Util.ALIGN_LEFT;
			}
			
			// A code break ends the current line as left-aligned and puts the token on a line of
			// its own. As the first token, it uses the initial empty line instead of opening one,
			// and a fresh line is then started for the following tokens.
			if (token.flags == 1) {
				// Code break
				l.setAlignment(Util.ALIGN_LEFT);
				if (i>0) {
					l = new Line();
					lines.add(l);
				}
				l.add(token);
				l = new Line();
				lines.add(l);
				continue;
			}
						
			Font f = token.toFont();
						
			WrapBuffer wb = UtilI.buildWrappedText(token.label, f, x, right, xx, ps);
			wb.text = token.text; //kept for hypertexting info
			
						
		  //A short single word that wraps onto two lines is wrapped again with a two-space indent
      if ((wb.count() == 2) && (token.label.length() >= 1) && (token.label.length() <= 22) && (token.label.substring(1).indexOf(' ') == -1)) {
				// Applies only to a label of 1 to 22 characters with no space after its first
				// character that wrapped into exactly two pieces, such as a long single word. It
				// is wrapped again with two leading spaces.
				wb = UtilI.buildWrappedText("  "+token.label, f, x, right, xx, ps);
      }
			
			// The next token starts at wb.width instead of at the left edge.
			xx = wb.width;
					
			// A trailing "//" adds an empty forced-break piece and sends the next token back to
			// the left edge x.
			if (token.label.endsWith("//")) {
				// auto line break
				wb.add("", true);
				xx = x;
			}
			
			// Nothing was wrapped, so the token is copied unchanged onto the current line.
			if (wb.count() == 0) {
				TextStyle eq = token.copy();
				l.add(eq);
				continue;
			}
			else if (wb.count() == 1) {			
				
				TextStyle tp = token.copy();
				tp.label = (String)wb.items.get(0);
				l.add(tp);
				// A piece whose flag is true makes its line left-aligned instead of justified.
				if (tp.alignment == Util.ALIGN_JUSTIFIED && (Boolean)wb.flags.get(0) == true) {
					l.setAlignment(Util.ALIGN_LEFT);
				}
				continue;
				
			}
			else {
			
				TextStyle tp = token.copy();
				tp.label = (String)wb.items.get(0);
				l.add(tp);
				if (tp.alignment == Util.ALIGN_JUSTIFIED && (Boolean)wb.flags.get(0) == true) {
					l.setAlignment(Util.ALIGN_LEFT);
				}
				
				// Each later piece opens a new Line, and the last one stays current, so the next
				// token continues on it.
				for (int j=1; j<wb.count(); j++) {
									
					tp = token.copy();
					tp.label = (String)wb.items.get(j);
						
					l = new Line();
					lines.add(l);
					l.add(tp);
					if (tp.alignment == Util.ALIGN_JUSTIFIED && (Boolean)wb.flags.get(j) == true) {
						l.setAlignment(Util.ALIGN_LEFT);
					}
				}
							
			}
			
		}
		
		// A code break or a "//" leaves an empty line at the end, which is dropped here.
		if (((Line)lines.lastElement()).segments.size() == 0) {
			// Drop the last line if it's empty
			lines.remove(lines.size()-1);
		}
		
		// Drop an empty first segment from lines that have more than one
		for (int i=0; i<lines.size(); i++) {
		    Line ln = (Line)lines.get(i);		    
		    // Only one empty leading segment is removed, and a line that holds just one segment
		    // keeps it even when it is empty.
		    if ((ln.segments.size() >= 2) && ((TextStyle)ln.segments.get(0)).label.length() == 0) {
		        ln.segments.remove(0);
		    }
		}
		
	}		

	@Override
	public int getUnitCount() {
		return lines.size();
	}
	
	@Override
	public void paint(GraphicsBuffer canvas, int y, int lo, int hi) {		
		
		// lo and hi are inclusive indexes into lines, and y moves down by each line's height
		// before the line is drawn.
		for (int i=lo; i<=hi; i++) {
			
			Line line = (Line)lines.get(i);
			// line.measureHeight is the line's height, the same as in measure.
			y+=line.measureHeight(canvas);
			int alignment = line.getAlignment();
			
			int xx = x;
			int extra = 0;
			int dySum = 0;
			
			if (alignment == Util.ALIGN_JUSTIFIED) {
				// Justified (sort of)
				int cw = line.totalWidth(canvas);
				// Slack is the free width plus 8. Below -6 it is raised by 6, and from -6 to -1 it
				// becomes 0. For example, with right-x=400 and cw=410 dx is -2, so 0, and with
				// cw=420 dx is -12, so -6.
				int dx = right-x - cw + 8;
				if (dx < -6) {
					dx += 6;
				}
				else if (dx >= -6 && dx < 0) {
					dx = 0;
				}
				// The line's segments are split and trimmed in place, so later paints see the
				// split segments. dySum is the total blank width left to stretch.
				splitAndTrim(line.segments);
				dySum = measureBlanks(canvas, line.segments);				
				extra = dx;
			}
			else if (alignment == Util.ALIGN_CENTER) {
				int cw = line.totalWidth(canvas);
				xx = (right+x-cw)/2;
			}
			else if (alignment == Util.ALIGN_RIGHT) {
				int cw = line.totalWidth(canvas);
				xx = right-cw;
			}
			
			for (int j=0; j<line.segments.size(); j++) {
				TextStyle token = (TextStyle)line.segments.get(j);
				Font f = token.toFont();				
				canvas.setFont(f);
				canvas.drawString(token.label, xx, y);
				int tw = UtilI.measureWidth(token.label, canvas, f);
        
        if (alignment == Util.ALIGN_JUSTIFIED && dySum > 0 && token.label.trim().length() == 0) {
          //Show spaces properly without overlap if doing justified text!
          int old_tw = tw; 
          // Each blank is scaled by (dySum+extra)/dySum of what remains, and extra and dySum then
          // shrink so that rounding is carried forward. For example, two blanks of 10 with extra 5
          // give 12 and then 13, which is 25 in total.
          tw = ((dySum + extra)*(tw)/dySum);
          extra-= (tw-old_tw);
          dySum-=old_tw;
        }
				
        if (token.underline == 1) {
					canvas.drawLine(xx, y+2, xx+tw, y+2);
				}
								                
				if (Paginator.canvas != null && token.text.length() != 0) { 
					// hyperlink
					String link = token.text;
					if (!link.toUpperCase().startsWith("HTTP:") && !link.toUpperCase().startsWith("HTTPS:"))
						link = "http://" + link;			
					PdfAction pa = new PdfAction(link);
					// PDF y grows upward, so the link box y is flipped against
					// Paginator.pageHeight.
					Paginator.canvas.setAction(pa, xx, Paginator.pageHeight - (y+2), xx+tw, Paginator.pageHeight - (y+2)+10);
				}
				
				// Advances by the stretched width, so blanks in justified lines push the later
				// words across.
				xx+=tw;
				
			}
			
		}
				
	}
	
	@Override
	public int measure(GraphicsBuffer canvas, int pageY, int from, int to) {
		
		int h = 0;

		int tabStop = getTabStop(from, to);
		// When a tab stop is found, the height is the distance down to it, and no lines or gap are
		// counted.
		if (tabStop >= 0) {
			h = tabStop - pageY;
		}
		else {

			int lastHeight = 0;
			
			for (int i=from; i<=to; i++) {
				Line line = (Line)lines.get(i);
				int hh = line.measureHeight(canvas);
				h+=hh;
				lastHeight = hh;				
			}	
			
			// The gap below is fixedGap unless it is -1, otherwise (11+lastHeight)/2, or /4 when
			// tight. A last line of 13 gives a gap of 12, or 6 when tight.
			if (fixedGap != -1) {
				h += fixedGap;
			}
			else {				
				if (tight) {
					h += (11+lastHeight)/4;
				}
				else {
					h += (11+lastHeight)/2;
				}
			}
			
		}
		
		return h;
		
	}

	public void setTight() {
		tight = true;
	}
	
	public Vector splitIntoPages() {
		
		// Each run of non-spacer lines becomes a copy of this block holding only those lines. Each
		// spacer line becomes a Spacer, so consecutive spacers give several Spacers, and nothing
		// follows a final spacer.
		Vector result = new Vector();
			
		TextFlow current = (TextFlow)copy();
		current.lines = new Vector();
		for (int i=0; i<lines.size(); i++) {
			Line l = (Line)lines.get(i);
			if (l.isSpacer()) {
				if (current.lines.size() > 0) {
					result.add(current);
				}
				result.add(new Spacer(x, right));
				current = (TextFlow)copy();
				current.lines = new Vector();
			}
			else {
				current.lines.add(l);
				if (i == lines.size()-1) {
					result.add(current);
				}
			}
		}
		
		return result;
		
	}

	public void splitAndTrim(Vector tokens) {
        /*
            Splits each token where it changes between blank and non-blank
            characters, so that a line might look like this:

            ["astonishing"] ["  "] ["Spanish"] ["  "] ["is"] ["  "] ["magnificent"]

            Blank tokens at either end of the line are then removed.
        */

        int i,j;
        for (i=0; i<tokens.size(); i++) {
        
            TextStyle tc = (TextStyle)tokens.get(i);
            // Tokens of length 0 or 1 are skipped. A token is split only at its first change
            // between space and non-space, and the rest is inserted at i+1 so the next pass splits
            // it further. For example, "ab  cd" becomes "ab", "  " and "cd".
            if (tc.label.length() <= 1) continue;

            boolean started = false;
            if (tc.label.charAt(0) == ' ') {
            	started = true;
            }
            
            for (j=1; j<tc.label.length(); j++) {
            	boolean test = false;
            	if (tc.label.charAt(j) == ' ') {
            		test = true;
            	}
            	if (started != test) {
            	    //Transition from space to non-space or vice-versa.
            		TextStyle tcc = tc.copy();
            		tc.label = tc.label.substring(0, j);
            		tcc.label = tcc.label.substring(j);           		
   
            		tokens.add(i+1, tcc);
            		break;
            	}
            }
            
        }

        //Trim leading spaces
        while (tokens.size() > 0) {
        	// Whole tokens are removed while their label trims to empty, so only blanks at the
        	// ends go and inner gaps stay.
        	TextStyle tc = (TextStyle)tokens.firstElement();
        	if (tc.label.trim().length() == 0) {
        		tokens.remove(0);
        	}
        	else {
        		break;
        	}
        }			

        //Trim trailing spaces
        while (tokens.size() > 0) {
        	TextStyle tc = (TextStyle)tokens.lastElement();
        	if (tc.label.trim().length() == 0) {
        		tokens.remove(tokens.size()-1);
        	}
        	else {
        		break;
        	}
        } 
		
	}	
	
	public int measureBlanks(GraphicsBuffer canvas, Vector tokens) {
		
		int dySum = 0;		

		for (int i=0; i<tokens.size(); i++) {
			TextStyle token = (TextStyle)tokens.get(i);
			// Each blank token is measured in its own font, so mixed sizes add up correctly for
			// the justify scaling in paint.
			if (token.label.trim().length() == 0) {
				dySum+=UtilI.measureWidth(token.label, canvas, token.toFont());
			}
		}
		
		return dySum;

	}		
	
	
}
