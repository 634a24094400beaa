/*
 * Describes one run of text styling (font family, size, bold, italic, underline, alignment) plus
 * label, text, tag and group data, and converts it to and from AWT fonts and Swing attribute sets.
 * fromPane reads a style back out of a JTextPane's attribute sets, propagateGroup folds marker
 * entries tagged "INT" into the entries after them, and sameStyle compares two styles field by
 * field.
 */
package reutil;

import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class TextStyle implements Serializable,  Cloneable {// estilo visual (negrita, cursiva etc.)
	public String label;
	public String family;
	public int size;
	public int bold; //1 | 0
	public int italic; //1 | 0
	public int underline; //1 | 0
	public int flags;

	/**
	 * Copied from the preceding "INT" marker by propagateGroup.
	 */
	public int group;
	/**
	 * Holds a Util.ALIGN_* value as returned by alignmentOf.
	 */
	public int alignment;
	
	public String text;
	public String tag;
	
	public TextStyle(){
		reset();
		}
	
	public TextStyle(String _label){
		reset();
		label = _label;
		}

	public void reset(){
		label = "";
		family = "";
		size = 0;
		bold = 0; 
		italic = 0; 
		underline = 0; 
		flags = 0; 
		group = 0;
		alignment = 0;

		text="";
		tag="";
		}

	/**
	 * A Font carries no underline, so underline stays 0 and must be set separately, as fromPane
	 * does.
	 */
	public TextStyle(Font f){
		reset();
		family = f.getFamily();
		size = f.getSize();
		if(f.isBold())
			bold = 1;
		if(f.isItalic())
			italic = 1;
		}

	/**
	 * Expects bold and italic to be 0 or 1; a sum of 2 means both.
	 */
	public Font toFont(){
		if(bold+italic == 2)
			return new Font(family, Font.BOLD | Font.ITALIC, size);
		else if(bold == 1)
			return new Font(family, Font.BOLD, size);
		else if(italic == 1)
			return new Font(family, Font.ITALIC, size);
		else
			return new Font(family, Font.PLAIN, size);
		}

	/**
	 * Alignment, group and the text fields are not carried into the attribute set.
	 */
	public SimpleAttributeSet toAttributes(){
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attrs, family);
		StyleConstants.setFontSize(attrs, size);
		if(bold == 1)
			StyleConstants.setBold(attrs, true);
		if(italic == 1)
			StyleConstants.setItalic(attrs, true);
		if(underline == 1)
			StyleConstants.setUnderline(attrs, true);
		return attrs;
		}

	/**
	 * Font and underline come from asLeft, alignment from asRight.
	 */
	public static TextStyle fromPane(JTextPane pane, AttributeSet asLeft, AttributeSet asRight){
		TextStyle ti = new TextStyle(pane.getStyledDocument().getFont(asLeft));
		if(hasUnderline(asLeft))
			ti.underline = 1;
		ti.alignment = alignmentOf(asRight);
		
		return ti;
		}

	private static boolean hasUnderline(AttributeSet as){
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setUnderline(sas, true);
		if(as.containsAttributes(sas))
			return true;
		return false;
		}

	/**
	 * Checks centre, right and justified in that order; a set with none of them counts as left.
	 */
	private static int alignmentOf(AttributeSet as){
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setAlignment(sas, StyleConstants.ALIGN_CENTER);
		if(as.containsAttributes(sas))
			return Util.ALIGN_CENTER;
		sas = new SimpleAttributeSet();
		StyleConstants.setAlignment(sas, StyleConstants.ALIGN_RIGHT);
		if(as.containsAttributes(sas))
			return Util.ALIGN_RIGHT;
		sas = new SimpleAttributeSet();
		StyleConstants.setAlignment(sas, StyleConstants.ALIGN_JUSTIFIED);
		if(as.containsAttributes(sas))
			return Util.ALIGN_JUSTIFIED;
		return Util.ALIGN_LEFT;
		}

	/**
	 * Each entry tagged "INT" is removed and its group copied onto following entries up to the
	 * next "INT"; the i-- makes the outer loop's increment land back on that next marker. Example:
	 * INT(5), A, B, INT(7), C becomes A(5), B(5), C(7); entries before the first marker keep their
	 * group.
	 */
	public static void propagateGroup(Vector css){
		// propagar grupo de INTS
		for(int i=0; i<css.size(); i++){
			TextStyle ci = (TextStyle)css.get(i);
			if(ci.tag.equals("INT")){
				css.remove(ci);
				for(; i<css.size(); i++){
					TextStyle cj = (TextStyle)css.get(i);
					if(cj.tag.equals("INT")){
						i--;
						break;
						}
					cj.group = ci.group;
					}
				}
			}
		}

	/**
	 * Family compares case-insensitively and text exactly; label, tag, group and flags are
	 * ignored.
	 */
	public boolean sameStyle(TextStyle tj) {
		if(!family.equalsIgnoreCase(tj.family)
				|| size != tj.size
				|| bold != tj.bold
				|| italic != tj.italic
				|| underline != tj.underline
				|| alignment != tj.alignment
				|| text.compareTo(tj.text) != 0
				)
			return false; 
		return true;
		}
	
	/**
	 * Shallow copy; returns null if cloning fails.
	 */
	public TextStyle copy(){
		try{ return (TextStyle)clone(); }
		catch(Exception ex){ return null; }
		}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
		}
	
	/**
	 * label goes through Util.flattenText instead of sanitizeText; numeric fields are unchanged.
	 */
	public void sanitizeFields() throws AppException{
		label = Util.flattenText(label);
		family = Util.sanitizeText(family);
		tag = Util.sanitizeText(tag);
		text = Util.sanitizeText(text);
		}
	}
