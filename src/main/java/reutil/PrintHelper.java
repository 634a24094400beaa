/*
 * Picks a print service and sends a Printable to it, either as one page of a given size through a
 * PrinterJob or, for tributary documents, through a Java Print Service dialog checked against the
 * registered PrinterSettings. A printer hint is matched case-insensitively: first the whole name,
 * then a name ending in a backslash plus the hint. For example, hint "caja" matches a service
 * named "SRV\CAJA". Orientation and job name travel in a PrintRequestAttributeSet that is used by
 * the direct DocPrintJob paths. The remaining methods return service names as Vectors of Strings,
 * with or without the server part.
 */
package reutil;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JDialog;

public class PrintHelper {
	
	public static void printPage(JDialog dialog, String jobTitle, Printable printable, int width,
			int height, boolean landscape, String targetAlias) throws Exception {
		// With useHint false the hint is never used to pick a service outright, so the chooser
		// dialog and then the system print dialog are always shown.
		printPageSized(dialog, jobTitle, printable, width, height, landscape, targetAlias, false);
	}

	public static void printPageSized(JDialog dialog, String jobTitle, Printable printable, int width,
			int height, boolean landscape, String targetAlias, boolean useHint) throws Exception {
		// Accents are removed and spaces become underscores, so "Nota de venta" yields
		// "Nota_de_venta" as the job name.
		jobTitle = Util.removeAccents(jobTitle).replace(" ", "_");
		final DocFlavor DEF_FLAVOR = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet run = new HashPrintRequestAttributeSet();		
		JobName job = new JobName(jobTitle, null);
		run.add(job);
		if(landscape) run.add(OrientationRequested.LANDSCAPE);
		else run.add(OrientationRequested.PORTRAIT);
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// A PrinterJob without a service means no printer is installed; the same message is raised
		// if the lookup below returns an empty array.
		if(printerJob.getPrintService() == null){
			throw new Exception("No se encontró ninguna impresora registrada en el computador.");
		}
		PrintService[] priSerArr = printerJob.lookupPrintServices();
		if(priSerArr.length == 0){
			throw new Exception("No se encontró ninguna impresora registrada en el computador.");
		}
		PrintService selPriSer = null;
		String chosenName = null;
		// Exact case-insensitive match first, then a suffix after a backslash; if neither hits,
		// selPriSer stays null and the chooser dialog below runs.
		if(useHint){			
			for(int i=0; i<priSerArr.length; i++){
				PrintService priSer = priSerArr[i];
				if(priSer.getName().equalsIgnoreCase(targetAlias)){
					selPriSer = priSer;
					break;
				}
			}
			if(selPriSer == null){
				for(int i=0; i<priSerArr.length; i++){
					PrintService priSer = priSerArr[i];
					if(priSer.getName().toUpperCase().endsWith("\\" + targetAlias.toUpperCase())){
						selPriSer = priSer;
						break;
					}								
				}
			}
		}
		// The chooser's preselected index comes from an exact match (the last one found), then a
		// backslash suffix, then any plain suffix (first found in both); -1 leaves nothing
		// preselected.
		if(selPriSer == null){ //mostrar dialogo convencional.
			Vector names = new Vector();
			int selPriSerPos = -1;
			for(int i=0; i<priSerArr.length; i++){
				String name = priSerArr[i].getName();
				names.add(name);
				if(targetAlias != null && name.toUpperCase().equals(targetAlias.toUpperCase())){
					selPriSerPos = i;
				}
			}
			if(selPriSerPos == -1 && targetAlias != null){
				for(int i=0; i<priSerArr.length; i++){
					String name = priSerArr[i].getName();
					if(name.toUpperCase().endsWith("\\" + targetAlias.toUpperCase())){
						selPriSerPos = i;
						break;
					}
				}
			}
			if(selPriSerPos == -1 && targetAlias != null){
				for(int i=0; i<priSerArr.length; i++){
					String name = priSerArr[i].getName();
					if(name.toUpperCase().endsWith(targetAlias.toUpperCase())){
						selPriSerPos = i;
						break;
					}
				}
			}
			// A null selection ends the method without printing; otherwise the chosen name is
			// mapped back to its service and kept in chosenName for the check after the system
			// dialog.
			PrinterChooserDialog dlg = new PrinterChooserDialog(dialog, true, "Seleccione IMPRESORA", names, selPriSerPos);
			if(dlg.getSelection() != null){
				String printerName = dlg.getSelection() + "";
				for(int i=0; i<priSerArr.length; i++){
					if(priSerArr[i].getName().equals(printerName)){
						selPriSer = priSerArr[i];
						break;
					}
				}
				chosenName = printerName;
			}
			else return;
		}
		
		// The service is set before defaultPage is called, so the starting PageFormat comes from
		// the chosen printer.
		printerJob.setPrintService(selPriSer);
		
		//papel del tamaño pedido, sin margenes.
		Paper paper = new Paper();
		// Paper units are points (1/72 inch), and the imageable area covers the whole sheet, so
		// 612 x 792 gives a full Letter page with no margins.
		paper.setSize(1d * width, 1d * height);
		paper.setImageableArea(0.0, 0.0, 1d * width, 1d * height);
		PageFormat pageFormat = printerJob.defaultPage();
		pageFormat.setPaper(paper);
		if(landscape) {
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			printerJob.setPrintable(printable, pageFormat);
		}
		else {
			pageFormat.setOrientation(PageFormat.PORTRAIT);
			printerJob.setPrintable(printable, pageFormat);
		}
		printerJob.setJobName(jobTitle);

		// With a hint the Printable goes straight to the service with the attribute set (job name,
		// orientation) and no dialog; the PageFormat built above is then not passed along.
		if(useHint){
			DocPrintJob docJob = selPriSer.createPrintJob();		
			Doc doc = new SimpleDoc(printable, DEF_FLAVOR, null);
			docJob.print(doc, run);
		}
		else {
			if(printerJob.printDialog()){
				PrintService newPriSer = printerJob.getPrintService();
				// If the printer chosen in the chooser differs from the one picked in the system
				// dialog, a message is shown and nothing prints.
				if(chosenName != null && newPriSer.getName().equals(chosenName) == false){
					UtilI.showMessage((Window)dialog, "Debe seleccionar la misma impresora en las dos ventanas.");
					return;
				}
				printerJob.setPrintable(printable, pageFormat);
				printerJob.print();
			}
		}
			
	}	
	
	public static boolean printTributary(String jobTitle, Printable printable, Vector printerConfigs, 
		PrinterSettings selectedSettings, PrintContext printContext, String hintName) throws Exception {
		// Delegates with useHint false, so the print-service dialog is always shown.
		return printTributaryDocument(jobTitle, printable, printerConfigs, selectedSettings, printContext, hintName, false);
	}

	public static boolean printTributaryDocument(String jobTitle, Printable printable, Vector printerConfigs, 
		PrinterSettings selectedSettings, PrintContext printContext, String hintName, boolean useHint) throws Exception {
		
		// Same job-name normalization as printPageSized.
		jobTitle = Util.removeAccents(jobTitle).replace(" ", "_");
		final DocFlavor DEF_FLAVOR = DocFlavor.SERVICE_FORMATTED.PRINTABLE;				
		PrintRequestAttributeSet run = new HashPrintRequestAttributeSet();
		JobName job = new JobName(jobTitle, null);
		if(printContext.landscape) run.add(OrientationRequested.LANDSCAPE);			
		else run.add(OrientationRequested.PORTRAIT);												
		// Only services that accept a Printable in this orientation are offered (CUPS services take
		// no JobName in a lookup, so the name joins the attributes after it).
		PrintService[] priSerArr = PrintServiceLookup.lookupPrintServices(DEF_FLAVOR, run);			
		run.add(job);
		if(priSerArr.length == 0) throw new Exception("No se puede obtener ningún servicio de impresión.");
		
		for(int i=0; i<priSerArr.length; i++){
			String name = priSerArr[i].getName();
			// Each offered service name is written to standard output.
			System.out.println(name);			
		}
		PrintService selPriSerD = null;
		
		// Same two-step hint match as printPageSized: whole name, then backslash suffix.
		if(useHint){
			for(int i=0; i<priSerArr.length; i++){
				PrintService priSer = priSerArr[i];
				if(priSer.getName().equalsIgnoreCase(hintName)){
					selPriSerD = priSer;
					break;
				}
			}
			if(selPriSerD == null){
				for(int i=0; i<priSerArr.length; i++){
					PrintService priSer = priSerArr[i];
					if(priSer.getName().toUpperCase().endsWith("\\" + hintName.toUpperCase())){
						selPriSerD = priSer;
						break;
					}								
				}
			}
		}

		// The dialog's default is the last service whose name ends with hintName, or else the
		// system default. If the dialog throws with that default, it is opened again with no
		// default. Returning false means the user cancelled.
		if(selPriSerD == null){
			//ponderacion de default
			PrintService priSerD = null;
			for(int i=0; i<priSerArr.length; i++){
				String name = priSerArr[i].getName();				
				if(hintName != null && name.toUpperCase().endsWith(hintName.toUpperCase())){
					priSerD = priSerArr[i];
				}
			}
			try {
				if(priSerD == null) priSerD = PrintServiceLookup.lookupDefaultPrintService();					
				PrintService priSer = ServiceUI.printDialog( null, 200, 200, priSerArr, priSerD, DEF_FLAVOR, run);
				if(priSer == null) return false; //el caso de que le dio cancelar.
				selPriSerD = priSer;
			}
			catch(Exception ex){
				ex.printStackTrace();
				PrintService priSer = ServiceUI.printDialog( null, 200, 200, priSerArr, null, DEF_FLAVOR, run );
				if(priSer == null) return false;
				selPriSerD = priSer;
			}
		}				
		// The chosen service must match a registered config by printerName, either exactly or as a
		// suffix after a backslash; the first match wins and the loop stops.
		boolean detected = false;
		for(int i=0; i<printerConfigs.size(); i++){
			PrinterSettings printerConfig = (PrinterSettings)printerConfigs.get(i);
			if(selPriSerD.getName().equalsIgnoreCase(printerConfig.printerName) || selPriSerD.getName().toUpperCase().endsWith("\\" + printerConfig.printerName.toUpperCase()) ){
				detected = true;
				printerConfig.serviceName = selPriSerD.getName(); //sepulta lo puesto y pone el detectado
				// selectedSettings takes the config values; with any mode other than 1 the caller does
				// the printing, e.g. through EscPrinter.
				selectedSettings.copyFrom(printerConfig);			
				//solo con mode 1 se envia aqui el documento a la impresora.
				if(selectedSettings.mode == 1){
					DocPrintJob docJob = selPriSerD.createPrintJob();		
					Doc doc = new SimpleDoc(printable, DEF_FLAVOR, null);
					docJob.print(doc, run);
				}
				break;
			}
		}
		
		// A service that matches no config is an error, even though the user already picked it in
		// the dialog.
		if(!detected){
			throw new Exception("La impresora no se encuentra registrada.\nDebe registrar todas las impresoras para documentos tributarios primero.\nEsto es en Opciones->Configuración de Impresión->Impresoras para Doc.Tributarios");
		}		
		return true;
	}

	/**
	 * Preselects the last name ending with the hint. The result drops everything up to the last
	 * backslash, so "SRV\TICKETS" becomes "TICKETS". Null means the chooser was cancelled.
	 */
	public static String selectPrinterName(JDialog dialog, String hintName) throws AppException {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if(printerJob.getPrintService() == null){
			throw new AppException("No se encontró ninguna impresora registrada en el computador.");
		}
		PrintService[] priSerArr = printerJob.lookupPrintServices();
		if(priSerArr.length == 0){
			throw new AppException("No se encontró ninguna impresora registrada en el computador.");
		}
		Vector names = new Vector();
		int hintFoundPos = -1;
		for(int i=0; i<priSerArr.length; i++){
			String name = priSerArr[i].getName();
			names.add(name);
			if(hintName != null && name.toUpperCase().endsWith(hintName.toUpperCase())){
				hintFoundPos = i;
			}
		}
		PrinterChooserDialog dlg = new PrinterChooserDialog(dialog, true, "Seleccione IMPRESORA", names, hintFoundPos);		
		if(dlg.getSelection() != null){
			String printerName = dlg.getSelection() + "";
			if(printerName.indexOf("\\") != -1){
				printerName = printerName.substring(printerName.lastIndexOf("\\") +1);
			}
			return printerName; //solo el nombre, sin el servidor
		}
		return null; //cancelo
	}
	
	/**
	 * Returns names in lookup order, skipping any that contain a backslash.
	 */
	public static Vector listLocalPrinters() throws Exception {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if(printerJob.getPrintService() == null){
			new Vector();
		}
		PrintService[] priSerArr = printerJob.lookupPrintServices();
		if(priSerArr.length == 0){
			new Vector();
		}
		Vector names = new Vector();
		for(int i=0; i<priSerArr.length; i++){
			String name = priSerArr[i].getName();
			if(name.indexOf("\\") != -1) continue; //seria de las mapeadas
			names.add(name);
		}
		return names;
	}
	
	/**
	 * Returns every service name in lookup order, server part included.
	 */
	public static Vector listAllPrinters() throws Exception {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if(printerJob.getPrintService() == null){
			new Vector();
		}
		PrintService[] priSerArr = printerJob.lookupPrintServices();
		if(priSerArr.length == 0){
			new Vector();
		}
		Vector names = new Vector();
		for(int i=0; i<priSerArr.length; i++){
			String name = priSerArr[i].getName();
			names.add(name);
		}
		return names;
	}
	
	
	
}
