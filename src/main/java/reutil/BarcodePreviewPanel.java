/*
 * Paints one page of a BarcodePrinter's label layout in one of two roles. With isPreview set, it
 * is the small panel embedded in the owner's form, scaled to owner.previewWidth by
 * owner.previewHeight. A click on it opens the full view through owner.showPreview and passes on
 * this panel's offsets. Without isPreview, it fills a preview dialog at 1:1, and each click either
 * moves the shared owner.page forward in duplex mode or closes the dialog. The page content comes
 * from owner.paintPage with slot numbering on.
 */
package reutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
Panel para mostrar el preview del papel.
*/

class BarcodePreviewPanel extends JPanel implements MouseListener, MouseMotionListener 
{
    final BarcodePrinter owner;
    int offsetX = 0;
    int offsetY = 0;
    private JDialog dialog;
    private boolean isPreview; // vs. impresión real de papel
    private boolean duplex;

    public BarcodePreviewPanel(BarcodePrinter owner, JDialog dialog, boolean isPreview, boolean duplex) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.isPreview = isPreview;
        this.duplex = duplex;
        addMouseListener(this);
        addMouseMotionListener(this);
    }
    
// Formato del papel, con numeración de slot.
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g; 
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0,0,getWidth(),getHeight());
        int w1 = owner.format.width;
        int h1 = owner.format.height;
        if (isPreview) {
            // The embedded view scales the paper to previewWidth x previewHeight; the full view draws
            // at 1:1 and frames the whole panel.
            g2d.scale(owner.previewWidth*1.0/w1, owner.previewHeight*1.0/h1);
        } else {
            w1 = getWidth();
            h1 = getHeight();
        }    
        g2d.setColor(Color.BLACK);
        // Each edge is drawn at w1-1 or h1-1, so on a 200-pixel-wide area the right border lands
        // on column 199, the last visible one.
        g2d.drawLine(0,0,w1-1,0);
        g2d.drawLine(0,h1-1,w1-1,h1-1);
        g2d.drawLine(0,0,0,h1-1);
        g2d.drawLine(w1-1,0,w1-1,h1-1);
        if (owner.labels==null) return;
        // The page index is read from owner.page, the field that the full view's clicks advance,
        // so each panel of this owner paints the same page.
        owner.paintPage(g2d, true, owner.page);
    }        

    @Override
    public void	mouseClicked(MouseEvent e) {
        if (isPreview) {
            // showPreview returns null in evaluation mode, when no full view is built.
            BarcodePreviewPanel print = owner.showPreview(duplex);
            if (print == null) return;
            print.offsetX = offsetX;
            print.offsetY = offsetY;
        } else {
            // With 3 pages, clicks move page from 0 to 1 to 2, and the next click closes the
            // dialog.
            if (duplex && owner.page+1<owner.getPageCount()) {
                owner.page++;
                repaint();
            } else {
                dialog.setVisible(false);
                dialog.dispose();
            }    
        }
    } 
    @Override
    public void	mouseEntered(MouseEvent e) {
    }           
    @Override
    public void	mouseExited(MouseEvent e) {
    }
    @Override
    public void	mousePressed(MouseEvent e) {
    }        
    @Override
    public void	mouseReleased(MouseEvent e) {
    }        
    @Override
    public void	mouseMoved(MouseEvent e) {
    }    
    @Override
    public void	mouseDragged(MouseEvent e) {
    }
}
