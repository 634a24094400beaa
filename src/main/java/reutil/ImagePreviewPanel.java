/*
 * Paints the paper for an ImagePrinter together with its image, either as the scaled panel
 * embedded in the owner's form or at 1:1 inside a preview dialog. Clicking the embedded panel
 * opens that full view through owner.showPreview. Clicking the full view advances owner.pageIndex
 * in duplex mode while pages remain, and otherwise hides and disposes the dialog. The image itself
 * is drawn by owner.paintImage.
 */
package reutil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
Panel para mostrar el preview del papel.
*/

class ImagePreviewPanel extends JPanel implements MouseListener {
    final ImagePrinter owner;
    private JDialog dialog;
    private boolean isPreview; // vs. impresión real de papel
    private boolean duplex;

    public ImagePreviewPanel(ImagePrinter owner, JDialog dialog, boolean isPreview, boolean duplex) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.isPreview = isPreview;
        this.duplex = duplex;
        addMouseListener(this);
    }
    
// Formato del papel con la imagen.
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g; 
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0,0,getWidth(),getHeight());
        int w1 = owner.format.paperWidth;
        int h1 = owner.format.paperHeight;
        if (isPreview) {
            // For example, a 600-wide paper with previewWidth 300 gives a 0.5 scale, so paintImage
            // can keep working in paper units.
            g2d.scale(owner.previewWidth*1.0/w1, owner.previewHeight*1.0/h1);
        } else {
            w1 = getWidth();
            h1 = getHeight();
        }    
        g2d.setColor(Color.BLACK);
        g2d.drawLine(0,0,w1-1,0);
        g2d.drawLine(0,h1-1,w1-1,h1-1);
        g2d.drawLine(0,0,0,h1-1);
        g2d.drawLine(w1-1,0,w1-1,h1-1);
        // Without an image, only the white sheet and its frame are shown.
        if (owner.image==null) return;
        owner.paintImage(g2d, owner.pageIndex);
    }        

    @Override
    public void	mouseClicked(MouseEvent e) {
        if (isPreview) {
            owner.showPreview(false);
        } else {
            // ImagePrinter.getPageCount returns 1, so when pageIndex is 0 this test fails and the
            // click closes the dialog.
            if (duplex && owner.pageIndex+1<owner.getPageCount()) {
                owner.pageIndex++;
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
}
