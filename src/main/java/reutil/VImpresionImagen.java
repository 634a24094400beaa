/*
 * Shows a dialog that loads an image file, collects a paper size in millimetres, a start position
 * and an optional new size, and hands the image and layout to an ImagePrinter drawing into the
 * preview panel. Button clicks reach actionPerformed, which dispatches by source to one handler
 * per button. The browse, update and print handlers all go through updatePreview, which validates
 * the fields and then pushes the image, layout and position to the printer in that order. The
 * loaded image is the one piece of state those handlers share, and only the browse handler assigns
 * it.
 */
package reutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The dialog is its own action and window listener, so every button and the window itself report
 * back to methods of this class.
 */
public class VImpresionImagen
extends JDialog
implements ActionListener, WindowListener {
    private JPanel mainPanel;
    private JPanel previewPanel;
    private JPanel buttonPanel;
    private JTextField fileNameField;
    private JButton browseButton;
    private JLabel  paperLabel;
    private JTextField paperWidthField;
    private JTextField paperHeightField;
    private JLabel     mmLabel;
    private JButton    updatePreviewButton;

    private JLabel xIniLabel;
    private JTextField xIniField;
    private JTextField yIniField;

    private JCheckBox newDimensionsCheck;
    private JTextField newWidthField;
    private JTextField newHeightField;

    private JButton printButton;
    private JButton cancelButton;
    private JLabel fileLabel;
    /**
     * Holds the image as read from disk; resized copies live only in a local of updatePreview, so
     * each preview resizes again from this image rather than from an earlier result.
     */
    private BufferedImage image;
    /**
     * Built in the constructor around previewPanel and then fed by updatePreview with image,
     * layout and position.
     */
    private ImagePrinter printer;

    /**
     * Creates new form VImpresionImagen
     */
    public VImpresionImagen(JDialog parent,
                            boolean modal){
        super(parent, modal);
        initComponents();
        pack();

        // Must follow initComponents, because previewPanel is only assigned there and the printer
        // is handed that panel.
        printer = new ImagePrinter(this, previewPanel);
        postInit();
        // Runs after pack so the dialog already has its final size when it is centred.
        UtilI.centerWindow(this);
    }

    /**
     * Validates every field before building anything, then resizes if asked, and passes image,
     * layout and position to the printer before repainting.
     */
    private void updatePreview(){
        // Both paper fields must parse as integers of at least 1, and the X and Y start fields as
        // integers, before anything is built; on failure the preview is left unchanged and nothing
        // is passed to the printer.
        if (!Validators.isIntAtLeast(paperWidthField.getText(),1)){
            UtilI.showProblem(this, "Ingrese un correcto porte"); return;
        }
        if (!Validators.isIntAtLeast(paperHeightField.getText(),1)){
            UtilI.showProblem(this, "Ingrese un correcto porte"); return;
        }
        if (!Validators.isInteger(xIniField.getText()) || !Validators.isInteger(yIniField.getText())){
            UtilI.showProblem(this, "Ingrese una correcta posición"); return;
        }
        // The layout only carries the paper size; the start position goes to the printer
        // separately through setPosition.
        PrintLayout layout = new PrintLayout();
        // The paper width and height in millimetres.
        layout.paperWidth = Integer.parseInt(paperWidthField.getText());
        layout.paperHeight = Integer.parseInt(paperHeightField.getText());
        BufferedImage img = image;

        // When the box is checked, the new size fields must also be integers of at least 1.
        if (newDimensionsCheck.isSelected()){ // nuevas dimensiones elegidas
            if (!Validators.isIntAtLeast(newWidthField.getText(),1)
                    || !Validators.isIntAtLeast(newHeightField.getText(),1)){
                UtilI.showProblem(this, "Ingrese un correcto porte"); return;
            }
            int newWidth;
            int newHeight;
            // The typed sizes go through PrintLayout.toUnits, so resizeBicubic receives converted
            // values rather than the numbers entered.
            newWidth = PrintLayout.toUnits(
                    Integer.parseInt(newWidthField.getText()));
            newHeight = PrintLayout.toUnits(
                    Integer.parseInt(newHeightField.getText()));
            // Resizing always starts from the loaded image, so entering 100 then 50 gives a
            // 50-unit image made directly from the original.
            img = Util.resizeBicubic(image, newWidth, newHeight);
        }
        // The image and layout are set before the position, and the position call follows on every
        // path that gets this far.
        printer.setImage(img, layout);

        int xIni;
        int yIni;
        // The X and Y start fields were checked above; 0 or less places the image at the margins.
        xIni = Integer.parseInt(xIniField.getText());
        yIni = Integer.parseInt(yIniField.getText());
        printer.setPosition(xIni, yIni);
        // Repainting the dialog lets the preview panel redraw with what the printer was just
        // given.
        this.repaint();
    }

    /**
     * Just delegates through refreshPreview to updatePreview.
     */
    private void refresh(){
        refreshPreview();
    }

    private void refreshPreview(){
        updatePreview();
    }

    private void postInit(){

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        previewPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        updatePreviewButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        fileLabel = new javax.swing.JLabel();
        fileNameField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        paperLabel = new javax.swing.JLabel();
        paperWidthField = new javax.swing.JTextField();
        paperHeightField = new javax.swing.JTextField();
        mmLabel = new javax.swing.JLabel();
        xIniLabel = new javax.swing.JLabel();
        xIniField = new javax.swing.JTextField();
        yIniField = new javax.swing.JTextField();
        newDimensionsCheck = new javax.swing.JCheckBox();
        newWidthField = new javax.swing.JTextField();
        newHeightField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Impresión de Imagen");
        addWindowListener(this);
        // Components are placed at the fixed x, y, width and height given in each ComponentBounds
        // rather than flowing.
        getContentPane().setLayout(new app.layout.AbsoluteLayout());

        mainPanel.setLayout(new app.layout.AbsoluteLayout());

        previewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Preview", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 255)));
        previewPanel.setLayout(new java.awt.BorderLayout());
        mainPanel.add(previewPanel, new app.layout.ComponentBounds(9, 9, 441, 477));

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 7, 5));

        updatePreviewButton.setText("Act.Preview");
        updatePreviewButton.addActionListener(this);
        buttonPanel.add(updatePreviewButton);

        printButton.setText("Imprimir");
        printButton.addActionListener(this);
        buttonPanel.add(printButton);

        cancelButton.setText("Cancelar");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        mainPanel.add(buttonPanel, new app.layout.ComponentBounds(459, 288, 324, 36));

        fileLabel.setText("Archivo");
        mainPanel.add(fileLabel, new app.layout.ComponentBounds(468, 27, -1, -1));

        // Read-only, so the only way to change the file is the browse button, which fills this
        // field after a successful read.
        fileNameField.setEditable(false);
        mainPanel.add(fileNameField, new app.layout.ComponentBounds(468, 45, 261, -1));

        browseButton.setText("...");
        browseButton.addActionListener(this);
        mainPanel.add(browseButton, new app.layout.ComponentBounds(729, 45, -1, -1));

        paperLabel.setText("Porte hoja");
        mainPanel.add(paperLabel, new app.layout.ComponentBounds(468, 81, -1, -1));

        paperWidthField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Default paper width and height, in the millimetres shown by the mm label.
        paperWidthField.setText("217");
        mainPanel.add(paperWidthField, new app.layout.ComponentBounds(468, 99, 45, -1));

        paperHeightField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        paperHeightField.setText("279");
        mainPanel.add(paperHeightField, new app.layout.ComponentBounds(522, 99, 45, -1));

        mmLabel.setText("mm");
        mainPanel.add(mmLabel, new app.layout.ComponentBounds(576, 108, -1, -1));

        xIniLabel.setText("X ini");
        mainPanel.add(xIniLabel, new app.layout.ComponentBounds(468, 135, -1, -1));

        xIniField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Start position defaults to 0 for both X and Y.
        xIniField.setText("0");
        mainPanel.add(xIniField, new app.layout.ComponentBounds(468, 153, 45, -1));

        yIniField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        yIniField.setText("0");
        mainPanel.add(yIniField, new app.layout.ComponentBounds(522, 153, 45, -1));

        newDimensionsCheck.setText("Nuevas Dimensiones:");
        mainPanel.add(newDimensionsCheck, new app.layout.ComponentBounds(468, 189, -1, -1));

        newWidthField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        mainPanel.add(newWidthField, new app.layout.ComponentBounds(468, 225, 45, -1));

        newHeightField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        mainPanel.add(newHeightField, new app.layout.ComponentBounds(522, 225, 45, -1));

        getContentPane().add(mainPanel, new app.layout.ComponentBounds(0, 0, 792, 495));

        // pack runs here and again in the constructor right after this method returns.
        pack();
    }

     @Override
    public void actionPerformed(ActionEvent event) {
        // Matches the source by identity against each button; an event from any other source is
        // ignored.
        if(event.getSource() == printButton) {
            onPrintAction(event);
        } else if(event.getSource() == cancelButton) {
            onCancelAction(event);
        } else if(event.getSource() == browseButton) {
            onBrowseAction(event);
        } else if(event.getSource() == updatePreviewButton) {
            onUpdateAction(event);
        } 
    }

    @Override
    public void windowActivated(WindowEvent event){}
    @Override
    public void windowClosed(WindowEvent event){}
    @Override
    public void windowClosing(WindowEvent event) {
        // Only closing this dialog triggers the hide and dispose; the DISPOSE_ON_CLOSE setting
        // also disposes on close.
        if(event.getSource() == this) {
            closeDialog(event);
        }
    }

    @Override
    public void windowDeactivated(WindowEvent event){}
    @Override
    public void windowDeiconified(WindowEvent event){}
    @Override
    public void windowIconified(WindowEvent event){}
    @Override
    public void windowOpened(WindowEvent event){}

    private void onPrintAction(ActionEvent event){
        updatePreview(); // así se actualiza y no es necesario presionar Act.Preview
        // updatePreview reports problems only by message, so the print dialog still opens after a
        // rejected field, with whatever the printer last received; when the print dialog returns
        // false, nothing further happens.
        if (!printer.showPrintDialog())
            return;
        // After a print the preview is rebuilt from the current fields.
        refresh();
        postInit();
    }


    private void onCancelAction(ActionEvent event){
        // Cancel and window closing do the same thing: hide the dialog, then release its
        // resources.
        this.setVisible(false);
        this.dispose();
    }

    private void closeDialog(WindowEvent event){
        this.setVisible(false);
        this.dispose();
    }

    private void onBrowseAction(ActionEvent event){
        File file;
        JFileChooser selector = new JFileChooser();

        selector.setDialogTitle("Abrir archivo de texto con tabulación sobre las ESPECIES");

        selector.setDialogType(JFileChooser.OPEN_DIALOG);
        // Any result other than approval, such as cancelling the chooser, leaves the image and
        // file name unchanged.
        if (selector.showDialog(this, "Seleccionar") != JFileChooser.APPROVE_OPTION) {
            return;
        }
        file = selector.getSelectedFile();
        try {
            // ImageIO.read returns null when no reader handles the file, so image can become null
            // here while the name field is still updated.
            image = ImageIO.read(file);
        } catch(Exception exception){
            // On a read error the message is shown and the previous image and file name stay as
            // they were.
            UtilI.showException(this, exception); return;
        }
        fileNameField.setText(file.getName());

        // The preview is refreshed as soon as a file is loaded, so no extra click on Act.Preview
        // is needed.
        updatePreview();
    }

    private void onUpdateAction(ActionEvent event){
        updatePreview();
    }

     // Main entry point
     public static void main(String args[]) {
        try {
            // Failing to apply the system look and feel only prints a notice; the dialog is still
            // built with the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("No se logró usar Look and Feel del Sistema.");
        }
        // The dialog has no owner; it shows itself in its constructor.
        new VImpresionImagen((JDialog) null, false);
    }
}
