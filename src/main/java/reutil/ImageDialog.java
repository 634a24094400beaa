/*
 * Swing dialog that pages through the images of a Renderer and lets the user add, delete and save
 * them. currentIndex holds the 1-based page on screen, or -1 when none is shown. Each navigation,
 * add and delete calls showImage and then updateButtons, so the label and buttons follow the
 * renderer's current pageCount. A click on the ScaledImagePanel arrives through onClick and closes
 * the dialog. The '...' button opens a popup whose only item saves the current page to a chosen
 * file.
 */
package reutil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

public class ImageDialog extends JDialog implements ActionListener, MouseListener, WindowListener, ClickCallback {

	private int currentIndex=-1;
	private Renderer images;
	private ScaledImagePanel imagePanel;

	public ImageDialog (JDialog owner, boolean modal, Renderer images) {
		super(owner, modal);
		// Order matters: initComponents creates centerPanel before the image panel is added to it,
		// and the images field must be set before showImage and updateButtons read it.
		initComponents();
		// Without a ready renderer the '...' button, whose popup saves the current page, is
		// hidden.
		if (!images.isReady()) browseButton.setVisible(false);
		imagePanel = new ScaledImagePanel(centerPanel, null);
		centerPanel.add(imagePanel, BorderLayout.CENTER);
		imagePanel.setClickCallback(this);
		imagePanel.setFit(true);
		this.images = images;
		// Pages are numbered from 1; -1 means nothing is shown.
		if (images.pageCount() > 0) showImage(1); else showImage(-1);
		updateButtons();
		// An empty set opens the add dialog at once; if that still leaves no page the dialog
		// closes before it is shown.
		if (currentIndex == -1 && addButton.isEnabled()) {
			addImage(null);
			if (images.pageCount() < 1) {
				dispose();
				return;
			}
		}
		// On screens at least 700 pixels high the content grows by 100 pixels in height.
		if (Toolkit.getDefaultToolkit().getScreenSize().height >= 700) {
			// default size is 780x505
			getContentPane().setPreferredSize(new Dimension(780, 605));
			pack();			
		}
		UtilI.centerWindow(this);
	}

	private void updateButtons() {
		deleteButton.setEnabled(currentIndex != -1);
		// Previous and next need at least two pages; when the renderer is not open, adding and
		// deleting are disabled whatever page is shown.
		nextButton.setEnabled(images.pageCount() > 1);
		prevButton.setEnabled(images.pageCount() > 1);
		deleteButton.setEnabled(currentIndex >= 1);
		if (!images.isOpen()) {
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	private void showImage(int index) {
		if (index == -1) {
			imagePanel.setImage(null);
			currentIndex=index;
			pageLabel.setText("");
			return;
		}
		try {
			// If rendering fails the error is shown, and currentIndex and the label keep their old
			// values.
			imagePanel.setImage(images.renderPage(index));
		} catch (Exception ex) {
			UtilI.showException(this, ex);
			return;
		}
		currentIndex=index;
		pageLabel.setText("Imagen "+index+" de "+images.pageCount());
	}

	private void initComponents() {
		popupMenu = new JPopupMenu();
		saveMenuItem = new JMenuItem();
		mainPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		navPanel = new JPanel();
		pageLabel = new JLabel();
		prevButton = new JButton();
		nextButton = new JButton();
		addDeletePanel = new JPanel();
		addButton = new JButton();
		deleteButton = new JButton();
		browsePanel = new JPanel();
		browseButton = new JButton();
		saveMenuItem.setText("guardar archivo en...");
		saveMenuItem.addActionListener(this);
		popupMenu.add(saveMenuItem);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imágenes");
		addWindowListener(this);
		mainPanel.setPreferredSize(new Dimension(780, 505));
		mainPanel.setLayout(new BorderLayout());
		centerPanel.setLayout(new BorderLayout());
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		southPanel.setLayout(new BorderLayout());
		pageLabel.setText("Imagen x de y");
		navPanel.add(pageLabel);
		prevButton.setText("<");
		prevButton.addActionListener(this);
		navPanel.add(prevButton);
		nextButton.setText(">");
		nextButton.addActionListener(this);
		navPanel.add(nextButton);
		southPanel.add(navPanel, BorderLayout.EAST);
		addButton.setText("Agregar");
		addButton.addActionListener(this);
		addDeletePanel.add(addButton);
		deleteButton.setText("Eliminar");
		deleteButton.addActionListener(this);
		addDeletePanel.add(deleteButton);
		southPanel.add(addDeletePanel, BorderLayout.WEST);
		browseButton.setText("...");
		// The browse button listens for mouse clicks, not actions, because the popup is placed at
		// the click coordinates.
		browseButton.addMouseListener(this);
		browsePanel.add(browseButton);
		southPanel.add(browsePanel, BorderLayout.CENTER);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();
	}
	
	// event handlers
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == prevButton) {
			showPrevious(event);
		} else if (event.getSource() == nextButton) {
			showNext(event);
		} else if (event.getSource() == addButton) {
			addImage(event);
		} else if (event.getSource() == deleteButton) {
			deleteImage(event);
		} else if (event.getSource() == saveMenuItem) {
			saveImage(event);
		}
	}
	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getSource() == browseButton)  showPopup(event);
	}
	@Override
	public void mouseEntered(MouseEvent event) {
	}
	@Override
	public void mouseExited(MouseEvent event) {
	}
	@Override
	public void mousePressed(MouseEvent event) {
	}
	@Override
	public void mouseReleased(MouseEvent event) {
	}
	@Override
	public void windowActivated(WindowEvent event) {
	}
	@Override
	public void windowClosed(WindowEvent event) {
	}
	@Override
	public void windowClosing(WindowEvent event) {
		// Closing from the window frame goes through closeDialog, which hides and disposes.
		if (event.getSource() == this) closeDialog(event);
	}
	@Override
	public void windowDeactivated(WindowEvent event) {
	}
	@Override
	public void windowDeiconified(WindowEvent event) {
	}
	@Override
	public void windowIconified(WindowEvent event) {
	}
	@Override
	public void windowOpened(WindowEvent event) {
	}
	// end event handlers
	
	private void closeDialog(WindowEvent event) {
		setVisible(false);
		dispose();
	}
	
	// image operations
	
	private void addImage(ActionEvent event) {
		boolean success;
		try {
			// Errors from the renderer's add dialog are shown and leave the view unchanged.
			success = images.showDialog(this);
		} catch (Exception ex) {
			UtilI.showException(this, ex);
			return;
		}
		if (!success) return; // cancelled
		// After a successful add the last page, numbered pageCount, is shown.
		showImage(images.pageCount());
		updateButtons();
	}

	private void deleteImage(ActionEvent event) {
		if (!UtilI.askYesNo(this, "Está seguro?")) return;
		try {
			images.deletePage(currentIndex);
		} catch (Exception ex) {
			UtilI.showException(this, ex);
			return;
		}
		// After a delete the same number now holds the following page: deleting page 3 of 5 shows
		// the new page 3, deleting page 5 of 5 shows page 4, and deleting the only page clears the
		// view.
		if (currentIndex <= images.pageCount()) showImage(currentIndex);
		else if (currentIndex == 1) showImage(-1); // this was the last one
		else showImage(currentIndex-1);
		updateButtons();
	}

	private void showPrevious(ActionEvent event) {
		// Wraps around: from page 1, or from none (-1), previous goes to the last page.
		if (currentIndex > 1) showImage(currentIndex-1); else showImage(images.pageCount());
		updateButtons();
	}

	private void showNext(ActionEvent event) {
		// Wraps around: from the last page, next goes back to page 1.
		if (currentIndex < images.pageCount()) showImage(currentIndex+1); else showImage(1);
		updateButtons();
	}

	private void showPopup(MouseEvent event) {
		popupMenu.show(event.getComponent(), event.getX(), event.getY());
	}

	private void saveImage(ActionEvent event) {
		try {
			ContentFile image = images.getPage(currentIndex);
			// The page's own name is suggested as the file name in the chooser.
			File file = UtilI.chooseFile(this, "Donde guardar imagen?", image.name);
			if (file == null) return; // cancel
			image.saveTo(file);
		} catch (Exception ex) {
			UtilI.showException(this, ex);
		}
	}

	@Override
	public Object onClick(Object sender, int action, Object context) {
		// Only the panel's click action closes the dialog; the callback always returns null.
		if (action == ScaledImagePanel.clickAction) {
			setVisible(false);
			dispose();
		}
		return null;
	}

	// generated code follows
	
	private JButton addButton;
	private JButton nextButton;
	private JButton deleteButton;
	private JButton prevButton;
	private JButton browseButton;
	private JPanel mainPanel;
	private JPanel browsePanel;
	private JPanel addDeletePanel;
	private JPanel southPanel;
	private JPanel navPanel;
	private JMenuItem saveMenuItem;
	private JPanel centerPanel;
	private JPopupMenu popupMenu;
	private JLabel pageLabel;


}
