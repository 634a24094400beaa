package reutil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Impresor de imágenes.
 */

public class ImagePrinter implements Printable {
    public int marginX = PrintLayout.toUnits(15);
    public int marginY = PrintLayout.toUnits(15);
    private JDialog dialog;
    private JPanel panel;                   // panel preview
    /**
     * Printer of one image on one page; the paper size is held in format.paperWidth and
     * format.paperHeight.
     */
    int previewWidth;                       // ancho en pixels del preview
    int previewHeight;
    PrintLayout format;
    BufferedImage image;
    /**
     * These initializers run after marginX and marginY, since fields are set in declaration order,
     * so the default position equals the margins.
     */
    private int imageX = marginX;
    private int imageY = marginY;
    /**
     * -1 means no size set; the image is drawn at its own size.
     */
    private int imageWidth = -1; // p.defecto
    private int imageHeight = -1;
    int pageIndex = 0;
    
    /**
       Levanta un preview del papel sobre el cual se imprimirá la imagen.
       El visor de preview se implementa en el objeto ImagePreviewPanel.
    */                            
    public void showPreview(boolean duplex) {
        // The dialog size is capped at 798x540; the scroll pane shows the rest of a larger paper.
        JDialog preview = new JDialog(dialog, "Preview impresión.", false);     
        JScrollPane pane = new JScrollPane();
        preview.add(pane);          
        preview.setSize(
            Math.min(format.paperWidth+31, 798),
            Math.min(format.paperHeight+31, 540)
        );
        ImagePreviewPanel panel = new ImagePreviewPanel(this, preview, false, duplex);
            panel.setPreferredSize(new Dimension(format.paperWidth,
                                             format.paperHeight));
        pane.setViewportView(panel);
        pane.getVerticalScrollBar().setUnitIncrement(20);
        UtilI.centerWindow((Window) preview);
        preview.repaint();
    }                                   

    public int getPageCount() {
        // Always one page, so the duplex stepping in the preview panel never moves past page 0.
        return 1;
    }    
         

    /**
        Cambia la imagen y el formato del papel.
    */
    public void setImage(BufferedImage image, PrintLayout format) {
        this.image = image;
        // The caller's layout is kept, not copied, and convertUnits changes it in place.
        this.format = format;
        pageIndex = 0;
        this.format.convertUnits();
        if (panel!=null) panel.repaint();
    }
    
    /**
     * Cambiar la imagen
     */
    public void setImage(BufferedImage image) {
        this.image = image;
        pageIndex = 0;
        if (panel!=null) panel.repaint();
    }                     
        
    /**
        @param dialog diálogo dueño
        @param panel puede ser null
     */
    public ImagePrinter(JDialog dialog, JPanel panel) {
        this.dialog = dialog;        
        format = new PrintLayout(); // default
        // The default paper is 215 x 278 before conversion.
        format.paperWidth = 215;
        format.paperHeight = 278;
        format.convertUnits();
        if (panel==null) return;
        this.panel = new ImagePreviewPanel(this ,dialog, true, false);
        panel.add(this.panel,0);
        dialog.pack();
        int pw = this.panel.getSize().width;    
        int ph = this.panel.getSize().height;            
        int w1 = format.paperWidth;
        int h1 = format.paperHeight;
            // hace fit por "width" o "height" que corresponda.
        if(ph*w1 > h1*pw) {
            this.previewWidth = pw-1;
            this.previewHeight = h1*previewWidth/w1;
        } else {
            this.previewHeight = ph-1;
            this.previewWidth = w1*previewHeight/h1;
        }   
        this.panel.setPreferredSize(new Dimension(previewWidth,previewHeight));
        panel.setLayout(new FlowLayout());
        this.panel.repaint();
    }          
            
    /**
       Levanta el print dialog.
       Continua de acuerdo a la respuesta. Maneja la excepción.
       @return true si se imprimió la página correctamente
    */
    public boolean showPrintDialog() {
        try {
            PrintHelper.printPage(
                dialog,
                "Imagen",
                this,
                format.paperWidth,
                format.paperHeight,
                format.landscape==1,
                null);
        } catch (Exception ex) {
            UtilI.showErrorDialog(dialog,ex);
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
        if (pageIndex+1 > getPageCount()) return Printable.NO_SUCH_PAGE;

        Graphics2D g2d = (Graphics2D)graphics;
        int iw = this.format.paperWidth;
        int ih = this.format.paperHeight;
        Paper paper = new Paper();
        paper.setSize(iw*1.0, ih*1.0); 
        paper.setImageableArea(0,0,iw*1.0,ih*1.0);
        pageFormat.setPaper(paper);
        // The page is shifted by offsetX and offsetY before the clip, so the clip is
        // measured from the shifted origin.
        g2d.translate(this.format.offsetX, this.format.offsetY);
        g2d.setClip(0,0,iw,ih);
        paintImage(g2d,pageIndex);
        return Printable.PAGE_EXISTS;
    }    
        
/**
  Imprime o hace preview imagen.
*/
    void paintImage(Graphics2D g2d, int index) {
        g2d.setColor(Color.black);
        if (image!=null) {
            // A width set with setSize draws the image scaled to that size; otherwise it keeps its
            // own size.
            if (imageWidth>0) {
                g2d.drawImage(image, imageX, imageY, 
                imageWidth, imageHeight, null);
            } else {
                g2d.drawImage(image, imageX, imageY, null);
            }
        }    
    }    

    /**
     * Cambia la posición al imprimir la imagen, sobre su 
     * coordenada en la esquina superior izquierda.
     * Sólo tiene sentido llamarlo antes de mostrar el preview.
     * @param x &lt;=0 usa marginX
     * @param y &lt;=0 usa marginY
     */
    public void setPosition(int x, int y) {
        if (x>0) 
            imageX = PrintLayout.toUnits(x);
        else imageX = marginX;
        if (y>0) 
            imageY = PrintLayout.toUnits(y);
        else imageY = marginY;
    }   
    
    /**
	Cambia el tamaño al cual se imprime la imagen. Por defecto se usa el
	tamaño propio de la imagen.
     Sólo tiene sentido llamar el método antes de mostrar el preview.
    */
    public void setSize(int width, int height) {
		// Both values are converted with no check; a value of 0 or less keeps the image at its own
		// size, since only imageWidth > 0 scales.
		imageWidth = PrintLayout.toUnits(width);
		imageHeight = PrintLayout.toUnits(height);
    }
}
