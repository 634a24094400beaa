/*
 * Holds one registered printer's configuration: its names, two ItemRecord configs, the cut flag, a
 * mode, and layout numbers. PrintHelper matches printerName against service names and writes the
 * detected name into serviceName. copyFrom refreshes an existing instance and shares references,
 * clone gives an independent copy, and normalize sanitizes the strings and decodes both configs.
 */
package reutil;

import java.io.Serializable;
import java.util.Vector;

public final class PrinterSettings implements Serializable, Cloneable {

	public int id;
	
	public String printerName = "";
	public String serviceName = "";
	public String alias = "";
	public String location = "";
	public ItemRecord lineConfig;
	public ItemRecord cutConfig;
	public int cutAfter; //1 = se imprime solo hasta la ultima linea con texto y se termina con salto de pagina.
	public String description = "";
	
	/**
	 * Only mode 1 makes PrintHelper.printTributaryDocument send the Printable itself.
	 */
	public int mode;
		
	public String keyChars = "";
	public int lineWidth;
	public int marginLeft;
	public int marginTop;
	public int pageCount;
	
	public PrinterSettings(){
		reset();
	}
	
	public void reset(){
		id = 0;
		printerName = "";
		serviceName = "";
		alias = ""; 
		location = ""; 
		lineConfig = null; 
		cutConfig = null; 
		cutAfter = 0; 
		description = "";
		mode = 0; 
		keyChars = "";
		lineWidth = 0; 
		marginLeft = 0;
		marginTop = 0;
		pageCount = 0;
	}
	
	/**
	 * lineConfig and cutConfig are shared references here, so later changes to them show up in
	 * both objects, unlike with clone.
	 */
	public void copyFrom(PrinterSettings obj){
		//no se copian todas las propiedades (alias y cutAfter quedan).
		id = obj.id;
		lineConfig = obj.lineConfig;
		cutConfig = obj.cutConfig;
		printerName = obj.printerName;
		serviceName = obj.serviceName;
		description = obj.description;
		location = obj.location;
		mode = obj.mode;
		keyChars = obj.keyChars;
		lineWidth = obj.lineWidth;
		marginLeft = obj.marginLeft;
		marginTop = obj.marginTop;
		pageCount = obj.pageCount;		
	}
	
	/**
	 * Returns the first entry with the given id, or null; the unchecked cast assumes every element
	 * is a PrinterSettings.
	 */
	public static PrinterSettings findById(Vector vector, int id){
		for(PrinterSettings p : (Vector<PrinterSettings>)vector){
			if(p.id == id) return p;
		}
		return null;
	}
	
	public String toString(){
		return printerName;
	}
	
	public void normalize() throws AppException {
		printerName = Util.sanitizeText(printerName);
		serviceName = Util.sanitizeText(serviceName);
		alias = Util.sanitizeText(alias);
		location = Util.sanitizeText(location);
		description = Util.sanitizeText(description);
		keyChars = Util.sanitizeText(keyChars);
		if(lineConfig != null){
			lineConfig.decodeAll();
		}
		if(cutConfig != null){
			cutConfig.decodeAll();
		}
	}

	/**
	 * Returns null if clone throws.
	 */
	public PrinterSettings copy(){
		try {
			return (PrinterSettings)clone();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * super.clone copies every field shallowly; each non-null ItemRecord is then replaced by its
	 * own copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		PrinterSettings dest = (PrinterSettings)super.clone();
		if(dest.lineConfig != null){
			dest.lineConfig = this.lineConfig.copy();
		}
		if(dest.cutConfig != null){
			dest.cutConfig = this.cutConfig.copy();
		}
		return dest;
	}		
	
}
