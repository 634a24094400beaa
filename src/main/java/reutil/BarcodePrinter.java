package reutil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Impresor de páginas de códigos de barras en hojas de papel.
 * Características de la impresora:
 * <ul>
 * <li> El tamaño del papel se especifica como un PageFormat2
 * <li> Las etiquetas se especifican como un vector con la cantidad de copias
 *      de cada una y sus definiciones respectivas.
 * <li> Se puede cambiar el offset o
 *      se pueden refrescar todas las etiquetas y el formato con el método
 *      setLabels
 * <li> Existe opción para mostrar un preview del layout del papel, con
 *      rótulos de posición en los slots de códigos de barra.
 * </ul>
 *
 *<br> <b>Technical notes:</b><br>
 * Internamente, este objeto almacena los vectores copyCounts y labels,
 * y el vector slots con una etiqueta (o null) por slot.
 *
 * <br>Algunos parámetros se pueden cambiar con el objeto PageFormat2.
 */

public class BarcodePrinter implements Printable {
    PageFormat2 format;                     // formato impresora
    private Vector copyCounts = new Vector();// x cada etiqueta la cant copias
    Vector labels = new Vector();           // etiquetas originales.
    private Vector slots = new Vector();    // una etiqueta por slot
    private JDialog owner;
    private JPanel panel;                   // panel preview
    int previewWidth;                       // ancho en pixels del preview
    int previewHeight;
    private int offset;                     // slots desocupados al inicio
    int page = 0; // página actual a imprimir.

    /**
       Levanta un preview del layout del papel de las etiquetas.
       El visor de preview se implementa en el objeto BarcodePreviewPanel.
       Retorna null en la versión de evaluación.
    */
    public BarcodePreviewPanel showPreview(boolean duplex) {
        if (UtilI.evaluationMode) {
            UtilI.showMessage((Window) owner, "La versión de evaluación no imprime códigos de barra.");
            return null;
        }
        JDialog preview = new JDialog(owner,"Preview impresión.",false);     
        JScrollPane pane = new JScrollPane();   
        preview.add(pane);             
        preview.setSize(
            Math.min(format.width + 31, 700),
            Math.min(format.height + 31, 540)
        );
        BarcodePreviewPanel panel = new BarcodePreviewPanel(this, preview, false, duplex);
        panel.setPreferredSize(new Dimension(format.width,
                                             format.height));
        pane.setViewportView(panel);
        pane.getVerticalScrollBar().setUnitIncrement(20);
        panel.setDoubleBuffered(false);
        UtilI.centerWindow((Window) preview);
        preview.repaint();
        return panel;
    }                             

    /**
     * Especifica la página a imprimir
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
       Retorna el número de la página actual.
    */
    public int getPage() {
        return page;
    }    
         

    /**
     * Calcula el número de páginas de todos los slots.
     * La cuenta incluye las copias de cada etiqueta y el offset.
     * La última página se completa con slots vacíos.
     */
    public int getPageCount() {
        if (format==null) return 1;
        // countSlots always returns a whole multiple of area(), so this division is exact; with 3
        // copies, offset 2 and area 10 it gives 10 slots, one page.
        return countSlots()/format.getCellCount();
    }    

    /**
        Cambiar el format de papel sin borrar las etiquetas.
     */
    public void setFormat(PageFormat2 format) {
        this.format = format.copy();
        this.format.convertUnits();
        // The test uses the area of the argument, which after copy and convertUnits is taken to
        // match this.format; an offset that no longer fits on one page drops to 1, not 0.
        if (offset+1>format.getCellCount()) {
            offset = 1;
        }           
        // Slots are rebuilt because their count and paging depend on area(); copyCounts and labels
        // are kept.
        buildSlots();
        if (panel!=null) panel.repaint();
    }                     
                     
   /**
     * Cambiar las etiquetas y el formato
     * @param copyCounts cantidad de copias de cada etiqueta
     */
    public void setLabels(Vector copyCounts, Vector labels, PageFormat2 format) {
        this.format = format.copy();
        this.format.convertUnits();
        if (offset+1>format.getCellCount()) {
            offset = 1;
        }   
        // Copies the callers' vectors into the owned ones, so later changes to the arguments do
        // not move slots until setLabels runs again.
        this.copyCounts.clear();
        this.copyCounts.addAll(copyCounts);
        this.labels.clear();
        this.labels.addAll(labels);
        buildSlots();
        if (panel!=null) panel.repaint();
    }

    /**
       Cambiar el offset. El offset indica los slots a saltar antes de imprimir
       cualquier etiqueta.
       El offset provoca un refresco automático en el panel preview, si existe.
    */    
    public void setOffset(int offset) {
        this.offset = offset;
        // Before any format exists countSlots cannot call area(), so slots are only rebuilt once a
        // format is set.
        if (format!=null) buildSlots();
        if (panel!=null) panel.repaint();
    }
    
    /**
 *Retorna el offset actual.
*/
    public int getOffset() {
        return offset;
    }

    /**
        panel es opcional. Si presente, aparece el formulario preview
        del papel.
     */
    public BarcodePrinter(JDialog owner, JPanel panel, PageFormat2 format) {
        if (UtilI.evaluationMode) {
            UtilI.showMessage((Window) owner, "La versión de evaluación no imprime etiqueta de código barras.");
        }
        this.owner = owner;        
        try {
            // Works on a clone so callers can change their PageFormat2 without touching this
            // printer; if clone throws, format stays null and the next line throws a
            // NullPointerException.
            this.format = (PageFormat2) format.clone();
        } catch (Exception e) { }
        this.format.convertUnits();
        buildSlots();
        // Without a panel there is no preview; previewWidth and previewHeight stay 0 and only
        // printing is available.
        if (panel==null) return;
        this.panel = new BarcodePreviewPanel(this ,owner, true, false);
        panel.add(this.panel,0);
        // pack lays out the dialog so the preview panel has a real size before the fit below reads
        // it.
        owner.pack();
        int pw = this.panel.getSize().width;    
        int ph = this.panel.getSize().height;            
        int w1 = this.format.width;
        int h1 = this.format.height;
        // Fits the paper to the panel without distortion. For a 300x200 panel and a 600x800 paper,
        // 200*600 > 800*300 is false, so height becomes 199 and width 600*199/800 = 149.
        if(ph*w1 > h1*pw) {
            previewWidth = pw-1;
            previewHeight = h1*previewWidth/w1;
        } else {
            previewHeight = ph-1;
            previewWidth = w1*previewHeight/h1;
        }   
        this.panel.setPreferredSize(new Dimension(previewWidth,previewHeight));
        panel.setLayout(new FlowLayout());
        this.panel.repaint();
    }          
            
    /**
       Levanta el print dialog.
       Continua de acuerdo a la respuesta. Maneja la excepción.
       @return true si se imprimió la página correctamente.
    */
    public boolean showPrintDialog() {
        if (UtilI.evaluationMode) {
            UtilI.showMessage((Window) owner, 
            "La versión de evaluación no imprime códigos de barra.");
            return false;
        }
        try {
            PrintHelper.printPage(
            owner,
            "Códigos de Barra",
            this,
            format.width,
            format.height,
            false,
            null);
        } catch (Exception ex) {
            UtilI.showErrorDialog(owner,ex);
            return false;
        }            
        return true;     
    }
    
/**
   Implementación de Printable. El parámetro
   Graphics corresponde a la página en el buffer de memoria.
*/    
    @Override
    public int print(Graphics graphics, PageFormat pageFormat,int pageIndex) 
                     throws PrinterException {
        // Pages run 0..getPageCount()-1; returning NO_SUCH_PAGE ends the print job.
        if (pageIndex+1 > getPageCount()) return Printable.NO_SUCH_PAGE;

        Graphics2D g2d = (Graphics2D)graphics;
        int iw = format.width;
        int ih = format.height;
        // The paper is set to the exact format size with no margins, so slot coordinates map
        // straight onto the sheet.
        Paper paper = new Paper();
        paper.setSize(iw*1.0,ih*1.0); 
        paper.setImageableArea(0.0,0.0,iw*1.0,ih*1.0);
        pageFormat.setPaper(paper);
        paintPage(g2d, false, pageIndex);
        return Printable.PAGE_EXISTS;
    }    
    
/**
   Cuenta los slots en el formato actual. Cálculo es basado en la
   cantidad de etiquetas, su cuenta de copias y offset.
   Si la cantidad de slots no es página entera, se agrega espacios vacios.
*/   
    private int countSlots() {
        int slotCount = 0;
        for (int i=0; i<copyCounts.size(); i++) {
            slotCount += (Integer)copyCounts.get(i);
        }    
        slotCount += offset;  
        // An empty label list with no offset still yields one blank page, so paging and preview
        // always have a page to show.
        if (slotCount==0) return format.getCellCount();
        if (slotCount % format.getCellCount()!=0) {
            // Rounds up to a whole page: 23 slots with area 10 become 30.
            slotCount += format.getCellCount()- slotCount % format.getCellCount();    
        }
        return slotCount;
    }

    /**
   Construye un vector de etiquetas, con una etiqueta por slot.
   La última página se completa con slots vacios.
*/
    private void buildSlots() {
        int last = countSlots();
        // Builds into a local vector and assigns it at the end, so readers of slots never see a
        // half-filled list.
        Vector slots = new Vector();
        for (int i=0; i<last; i++) {
            slots.add(null);
        }    
        int k = offset;
        for (int i=0; i<copyCounts.size(); i++) {
            int copyTimes = (Integer)copyCounts.get(i);
            FieldRule label = (FieldRule)labels.get(i);
            for (int j=0; j<copyTimes; j++) {
                // k+j stays below last because last counts every copy plus offset; a labels vector
                // shorter than copyCounts would throw at the get above.
                slots.set(k+j, label);
            }
            k +=copyTimes;
        }    
        this.slots = slots;
    }            

/**
   Retorna el slice para la página index. El slice
   consiste en un conjunto de etiquetas o referencias null.
   El parámetro index es 0..m.
*/
    private Vector pageSlice(int index) {
        Vector slots = new Vector();
        // Assumes index is below getPageCount(), otherwise get reads past the end of slots.
        int first = index * format.getCellCount();
        for (int i=0; i<format.getCellCount(); i++) {
            slots.add(this.slots.get(first+i));
        }
        return slots;
    }
 
/**
  Imprime o hace preview una página, con números
  de slot si preview.
  Usa las capas "r" y "b"; en rojo se muestran los números.
* @param g2d caso preview es por 72 dpi, caso print es papel dpi
*/
    void paintPage(Graphics2D g2d, boolean preview,int index) {
        if (preview) {
            // In preview, "b" is painted at printer density scaled down to 72 dpi, then the scale
            // is undone before "r" and the red slot numbers, which work in 72-dpi units.
            g2d.scale(72.0/format.priority,72.0/format.priority);
            paintLayer(g2d, preview,index,"b");
            g2d.scale(1.0*format.priority/72.0,1.0*format.priority/72.0);
            paintLayer(g2d, preview,index,"r");
        } else {
            // In print, "r" is painted first in 72-dpi units and the scale is left applied after
            // "b", since the page's Graphics is not reused.
            paintLayer(g2d, preview,index,"r");
            g2d.scale(72.0/format.priority,72.0/format.priority);
            paintLayer(g2d, preview,index,"b");
        }                                       
    }
     
/**
 Imprime una capa. Imprime texto y códigos de barra ya sea en "r" o en "b".
 "b" trabaja en la resolución de la impresora.
*/
    private void paintLayer(Graphics2D g2d, boolean preview,int index, String mode) {
        if (labels==null) return;
        if (mode.equals("r")) {
            // The clip is in the units of the current layer: 72-dpi units for "r", printer dots
            // for "b".
            g2d.setClip(0,0,format.width,format.height);
        } else {
            g2d.setClip(0,0,
            format.width*format.priority/72,
            format.height*format.priority/72);
        }
        
// Imprime código de barra
        Vector slice = pageSlice(index);
        for (int i=0; i<format.rows; i++) {
            for (int j=0; j<format.columns; j++) {
                // Slots are stored column-major in rows-sized runs: the slot at i, j is j*rows+i
                // within the page.
                FieldRule label = (FieldRule)slice.get(j*format.rows+i);
                if (label==null) continue;
                // Only page 0 holds the leading offset slots; they are already null, so this check
                // only repeats the null test above.
                if (j*format.rows+i>=offset || index!=0) {
                    int x = 0; int y = 0;
                    int w = 0; int h = 0;
                    if (mode.equals("b")) {
                        x = format.getXAt(i)*format.priority/72; 
                        y = format.getYAt(j)*format.priority/72;
                        w = format.xStepA.intValue()*format.priority/72;
                        h = format.yStepA.intValue()*format.priority/72;   
                    } else {   
                        x = format.getXAt(i);
                        y = format.getYAt(j);
                        w = format.xStepA.intValue();
                        h = format.yStepA.intValue();
                    }    
                        
                    // En modo "b" el bloque se mantiene dentro de los márgenes.
                    int goodLeft = format.flags*format.priority/72;
                    int goodRight = format.options*format.priority/72+1;
                    if (mode.equals("b")) {
                        if (x < goodLeft) {
                            x = goodLeft;
                        }
                        // Keeps the bar block between goodLeft and the page width minus goodRight,
                        // both scaled to printer dots; if the block is wider than that span, the
                        // right clamp wins and x can fall below goodLeft.
                        if (x > format.width*format.priority/72-goodRight-w) {
                            x = format.width*format.priority/72-goodRight-w;
                        }
                    }
                
                BarcodeBlock block = new BarcodeBlock(x, x+w);
                block.setBarcode(label.type, label.label);
                if (j==0)
                    block.setBarHeight(h+1*format.priority/72);
                else if (j==format.columns-1)
                    block.setBarHeight(h-2*format.priority/72);
                else
                    block.setBarHeight(h);
                block.setDensity(format.priority);
                // With copies at 0 the human-readable text under the bars is hidden; the labels
                // added below are still drawn.
                if (format.copies == 0) {
                    block.setShowText(false);
                }
                block.addLabel(
                    label.label+"//", 
                    format.orientation,
                    format.bottomMargin,
                    Util.fiveCode
                );
                if (format.scale>0 && label.hint.length()>0) {
                    Font font = null;
                    if (format.headerHeight==1) {
                         font = new Font("Tahoma",Font.BOLD,format.paperSize);
                    } else {
                        font = new Font("Tahoma",Font.PLAIN,format.paperSize);
                    }  
                    // Leaves 18 units of the slot width as padding before wrapping the hint.
                    int maxWidth = format.xStepA.intValue()-18;
                    Vector hintLines = UtilI.wrapText(label.hint, font, maxWidth);
                    String hintText = "";
                    // Keeps at most scale wrapped lines, joined with "//"; a shorter wrap uses all
                    // of its lines.
                    for (int lineno=0; lineno<format.scale;lineno++) {
                         if (lineno>=hintLines.size()) break;
                         if (lineno>0) hintText = hintText + "//";    
                         hintText = hintText+(String)hintLines.get(lineno);
                    }
                    hintText = hintText+"//";
                    block.addLabel(
                            hintText,
                            format.paperSize,
                            format.headerHeight,
                            Util.fiveCode);
                }                            
               if (label.pattern.length()>0) {
                   block.addLabel(
                           label.pattern+"//", 
                           format.paperSize,
                           format.headerHeight,
                           Util.fiveCode
                   );
               }                                
// Presentación de campos del formato.
               if (format.title.length() > 0) {
                    block.addLabel(
                            format.title+"//",
                            format.leftMargin,
                            format.footerHeight, 
                            Util.fiveCode);
               }                            
               if (format.subject.length() > 0) {
                    block.addLabel(format.subject+"//",
                                    format.rightMargin,
                                    format.gap,
                                    Util.fiveCode);
               }                            
               if (format.author.length() > 0) {
                    block.addLabel(format.author+"//",
                                         format.topMargin,
                                         format.dpi,
                                         Util.fiveCode                    
                    );
               }    
                block.setMode(mode);
                g2d.setColor(Color.BLACK);
                block.paint(g2d, y, 0, block.getUnitCount()-1);
                }    
            }
        }    
            
// Imprime números de slot.
        if (preview && mode.equals("r")) {
            g2d.setColor(Color.RED);
            Font font = new Font("Courier New", Font.BOLD, 16);
            g2d.setFont(font);
            for (int i=0; i<format.rows; i++) {
                for (int j=0; j<format.columns; j++) {
                    int x = format.getXAt(i); 
                    int y = format.getYAt(j);
                    g2d.drawRoundRect(x,y,format.xStepA.intValue(),
                            format.yStepA.intValue(),9,9);
                    // Slot numbers are 1-based across all pages: on page 1 with area 10, the first
                    // slot shows 11.
                    int slotNumber = j*format.rows+i+1+index*format.getCellCount();
                    g2d.setColor(Color.WHITE);
                    // The white backing box grows with the digit count so one, two or three digits
                    // stay readable over the label.
                    if (slotNumber<10) {
                        g2d.fillRect(x+3,y+6,13,15);
                    } else if (slotNumber<100) {
                        g2d.fillRect(x+3,y+6,24,15);
                    } else {
                        g2d.fillRect(x+3,y+6,35,15);
                    }    
                    g2d.setColor(Color.RED);
                    g2d.drawString(""+slotNumber,x+5,y+18);        
                }
            }            
        }        
    }    
}
