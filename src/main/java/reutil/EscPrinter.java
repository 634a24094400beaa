package reutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;

public class EscPrinter {

	public static int ESC = 0x1B;
	public static int LF = 10;
	public static int CR = 13;
	public static int FF = 12; //new page

	private FileOutputStream outputStream = null;	
	
	private PrinterSettings settings;
	private String[] lines;
	private int pageHeight;
	
	private final String accentChars = "\u00c1\u00c9\u00cd\u00d3\u00da\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c8\u00cc\u00d2\u00d9";
	private final String plainChars = "AEIOUaeiouAEIOU";
	
	public EscPrinter(PrinterSettings settings, String[] lines, int pageHeight){
		this.settings = settings;
		this.lines = lines;
		this.pageHeight = pageHeight;
	}
	
	public void printLines() throws Exception {
		
			// The name varies only by the last three digits of the clock, so two jobs within a
			// second can share a file.
			File file = new File(System.getProperty("java.io.tmpdir") + File.separator + "quorin_doc" + (System.currentTimeMillis() % 1000) + ".txt" );
			file.deleteOnExit();			
			outputStream = new FileOutputStream(file);			
		// the file is closed on error too; finish() closes it on success
		try {
			
			writeInitCodes();			

			// Index length-15 requires at least 15 lines; when it is blank its first character
			// becomes "." so that line is written as text.
			if(settings.lineConfig.qty5 == 0){
				// An empty line becomes "." alone.
				String line = lines[lines.length - 15];				
				if(line.trim().length() == 0){
					lines[lines.length - 15] = "." + line.substring(Math.min(1, line.length()));
				}
			}
			
			//se marca la ultima linea no vacia.
			int last = 0;
			// last stays 0 when every line is blank, so with cutAfter 1 only line 0 is printed.
			for(int i = lines.length-1; i>= 0; i--){
				String line = lines[i];
				if(line.trim().length() != 0){
					last = i;
					break;
				}
			}
			
			for(int i = 0; i < lines.length; i++){
				if(settings.cutAfter == 1 && i > last){ //con cutAfter solo se imprime hasta la linea marcada.
					break;
				}
				String line = lines[i];
				if(line.trim().length() != 0){
					//se quitan los espacios finales.
					for(int j=line.length()-1; j>=0; j--){
						if(line.charAt(j) != ' '){
							line = line.substring(0, j+1);
							break;
						}
					}
					writeLine(line.replace("\u00aa", "a"));
				}
				else writeBlankLines(1);
			}
			finish();
		} finally {
			outputStream.close();
		}

			try {
				// Short pause between closing the file and reopening it to send to the printer.
				Thread.sleep(70);
			} catch (Exception e) {
			}
						
			//2do paso, envio ciego a la impresora
			// AUTOSENSE lets the service choose how to read the raw bytes; the ESC codes pass
			// through as-is.
			DocFlavor.INPUT_STREAM flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;			
			HashPrintRequestAttributeSet run = new HashPrintRequestAttributeSet();
	    PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, run);	    
	    //el job se envia a la impresora cuyo nombre coincide con serviceName
	    for(int i=0; i<printService.length; i++){
	    	PrintService service = printService[i];	    	
	    	// Every service whose name matches ignoring case gets the job; with no match nothing
	    	// is printed and no error is raised.
	    	if(service.getName().equalsIgnoreCase(settings.serviceName)){
	    		// each service reads the file through a stream of its own, closed after the job
	    		FileInputStream inFile = new FileInputStream(file);
	    		DocPrintJob job = service.createPrintJob();
	    		try { job.print(new SimpleDoc(inFile, flavor, null), run); }
	    		finally { inFile.close(); }
	    	}
	    }							
		
	}
	
	/**
	 * text2 holds comma-separated commands, each a space-separated byte list, e.g. "64,*15" writes
	 * ESC 64 and then byte 15.
	 */
	public void writeInitCodes() throws Exception {
		
		String[] codes = settings.lineConfig.text2.split(",");
		for(int i=0; i<codes.length; i++){
			if(codes[i].length() == 0) continue; // sin códigos de inicio
			writeCommand(codes[i].split(" "));
		}
		outputStream.flush();
		
	}
	
	public void writeText(String text) throws Exception {

		for(int i=0; i<text.length(); i++){		
			char c = text.charAt(i);
			if(!writeCharCommand(c)){
				// Accented vowels are replaced by the unaccented vowel at the same index; both
				// strings are 15 characters long.
				int a = accentChars.indexOf(c);
				if(a != -1)	c = plainChars.charAt(a);
				outputStream.write(("" + c).getBytes("ISO-8859-1"));
			}
		}
		
	}

	/**
	 * Tokens are decimal bytes; "LP" becomes pageHeight/72+1, e.g. 792 gives 12. A non-numeric
	 * token throws NumberFormatException.
	 */
	public void writeCommand(String[] code) throws Exception {
	
		//con prefijo * se envia el byte sin ESC
		if(code[0].charAt(0) == '*'){
			writeByte(Integer.parseInt(code[0].substring(1)));
		}
		else {
			writeByte(ESC);
			writeByte(Integer.parseInt(code[0]));
		}
		for(int i=1; i<code.length; i++){
			if(code[i].equalsIgnoreCase("LP")){
				writeByte(pageHeight / 72 + 1);
			}
			else writeByte(Integer.parseInt(code[i]));
		}
		
	}
	
	public boolean writeCharCommand(char c) throws Exception {

		// text3 position i selects the i-th comma-separated command in text4, so both lists must
		// stay in the same order.
		int i = settings.lineConfig.text3.indexOf(c);
		if(i != -1){
			String chunk = settings.lineConfig.text4.split(",")[i];
			writeCommand(chunk.split(" "));
			outputStream.flush();
			return true;
		}
		return false;
		
	}

	public void writeByte(int byte1) throws Exception {
		
		outputStream.write(byte1);
		
	}
	
	public void writeLine(String text) throws Exception {
		
		writeText(text);
		writeByte(CR);
		writeByte(LF);
		outputStream.flush();
		
	}
	
	public void writeBlankLines(int lines) throws Exception {
		
		writeByte(CR);
		for(int i=0; i<lines; i++){
			writeByte(LF);
		}
		outputStream.flush();
		
	}
	
	/**
	 * Closes the stream; after this call no further write can succeed.
	 */
	public void finish() throws Exception {
	
		if(settings.cutAfter == 1){
			writeByte(FF);
		}
		
		outputStream.flush();
		outputStream.close();
		
	}

	
	
}
