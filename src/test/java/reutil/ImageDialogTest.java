/*
 * Drives ImageDialog through the Gui helper, which opens windows on the event thread and returns a
 * FutureTask that ends when the dialog closes. An in-memory Renderer supplies pages and can add or
 * delete them. Rendering happens on the event thread, so each test polls the page label rather
 * than reading it once. The static UtilI.lastDirectory points the save dialog at a temporary
 * folder and is cleared after each test.
 */
package reutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ImageDialog pages through the images of a Renderer and saves the one shown. */
public class ImageDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void forgetTheFolder() {
		// lastDirectory is a shared static, so clearing it keeps one test's folder out of the
		// next.
		UtilI.lastDirectory = null;
	}

	/** Pages held in memory, each a PNG file and its picture; "adding" appends a grey page, deletePage removes one. */
	static class Pages implements Renderer {
		/**
		 * Page numbers start at 1, so page i is element i - 1 of this list.
		 */
		final List<ContentFile> files = new ArrayList<ContentFile>();

		void add(String name, Color color) throws Exception {
			// Each page is filled with a single colour and encoded as real PNG bytes, so
			// renderPage decodes them like a file.
			BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, color.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			ContentFile f = new ContentFile();
			f.name = name;
			f.bytes = out.toByteArray();
			files.add(f);
		}
		public BufferedImage renderPage(int pageIndex) throws Exception { return ImageIO.read(new java.io.ByteArrayInputStream(files.get(pageIndex - 1).bytes)); }
		public int pageCount() { return files.size(); }
		/**
		 * This stands in for the add dialog: it appends a grey page named nueva.png and reports
		 * that it was accepted.
		 */
		public boolean showDialog(Window w) throws Exception { add("nueva.png", Color.GRAY); return true; }
		public void deletePage(int page) { files.remove(page - 1); }
		public boolean isOpen() { return true; }
		public boolean isReady() { return true; }
		public ContentFile getPage(int i) { return files.get(i - 1); }
	}

	@Test
	public void pagesThroughTheImagesAndSavesTheOneShown() throws Exception {
		Pages pages = new Pages();
		pages.add("rojo.png", Color.RED);
		pages.add("verde.png", Color.GREEN);
		pages.add("azul.png", Color.BLUE);
		// The save dialog opens in this folder, which is where the test looks for the saved file.
		UtilI.lastDirectory = tmp.getRoot();
		FutureTask<ImageDialog> task = Gui.open(() -> new ImageDialog((JDialog) null, true, pages));
		ImageDialog d = Gui.window(ImageDialog.class);
		JLabel page = Gui.find(d, JLabel.class, l -> l.getText().startsWith("Imagen"));
		expect("Imagen 1 de 3", page);
		// From page 2, the first "<" goes to page 1 and the second wraps around to page 3.
		Gui.click(d, ">");
		expect("Imagen 2 de 3", page);
		Gui.click(d, "<");
		Gui.click(d, "<");
		expect("Imagen 3 de 3", page);

		// the "..." button opens the menu where it was clicked; its item asks where to save the page shown
		JButton browse = Gui.find(d, JButton.class, b -> "...".equals(b.getText()));
		click(browse, MouseEvent.BUTTON1);
		JMenuItem save = null;
		// The popup shows up asynchronously, so this polls up to 100 times 50 ms, about five
		// seconds.
		for (int i = 0; i < 100 && save == null; i++, Gui.sleep(50))
			save = Gui.find(d, JMenuItem.class, m -> m.isShowing() && "guardar archivo en...".equals(m.getText()));
		JMenuItem item = save;
		Gui.onEdt(() -> item.doClick());
		FileDialog chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++, Gui.sleep(50))
			for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof FileDialog) chooser = (FileDialog) w;
		assertEquals("azul.png", chooser.getFile());
		// accepted as offered: the page's own name, in the folder last chosen
		FileDialog fd = chooser;
		// Hiding the chooser returns from its modal show with the offered name kept. The dialog
		// writes the file only after that.
		Gui.onEdt(() -> fd.setVisible(false));
		File saved = new File(tmp.getRoot(), "azul.png");
		// The file is written after the chooser closes, so the test polls until it exists.
		for (int i = 0; i < 100 && !saved.exists(); i++) Gui.sleep(50);
		// The saved bytes must equal the page's PNG bytes, so the file is written as is.
		assertArrayEquals(pages.getPage(3).bytes, Files.readAllBytes(saved.toPath()));

		// a click on the picture closes the dialog
		click(Gui.find(d, ScaledImagePanel.class, p -> true), MouseEvent.BUTTON1);
		// This waits for the dialog's task, which ends only once the click has closed it.
		Gui.result(task);
		assertFalse(d.isShowing());
	}

	@Test
	public void showsTheFirstImageAddedToAnEmptySetAndDeletesTheOneShown() throws Exception {
		Pages pages = new Pages();
		// The dialog starts with no pages, yet the label reads "Imagen 1 de 1".
		FutureTask<ImageDialog> task = Gui.open(() -> new ImageDialog((JDialog) null, true, pages));
		ImageDialog d = Gui.window(ImageDialog.class);
		JLabel page = Gui.find(d, JLabel.class, l -> l.getText().startsWith("Imagen"));
		expect("Imagen 1 de 1", page);
		// "Agregar" calls showDialog, which appends a page, and the dialog moves to the new last
		// page.
		Gui.click(d, "Agregar");
		expect("Imagen 2 de 2", page);
		Gui.click(d, "Eliminar");
		// Deleting first asks for confirmation. closeMessage returns its text and dismisses it,
		// after which one page is left.
		assertEquals("Está seguro?", Gui.closeMessage());
		expect("Imagen 1 de 1", page);
		assertEquals(1, pages.pageCount());
		Gui.onEdt(() -> d.dispose());
		Gui.result(task);
	}

	@Test
	public void imageViewerZoomsInOnALeftClickAndOutOnARightClick() throws Exception {
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		// The viewer is non-modal, so the call returns and the window is found by its title.
		Gui.onEdt(() -> UtilI.showImageDialog((JDialog) null, false, "Vista", img));
		JDialog d = shownTitled("Vista");
		ImagePanel panel = Gui.find(d, ImagePanel.class, p -> true);
		assertEquals(new java.awt.Dimension(300, 200), panel.getPreferredSize());
		click(panel, MouseEvent.BUTTON1);
		// A left click doubles 300 x 200 to 600 x 400. Two right clicks then halve it twice, to
		// 150 x 100.
		assertEquals(new java.awt.Dimension(600, 400), panel.getPreferredSize());
		click(panel, MouseEvent.BUTTON3);
		click(panel, MouseEvent.BUTTON3);
		assertEquals(new java.awt.Dimension(150, 100), panel.getPreferredSize());
		Gui.onEdt(() -> d.dispose());
	}

	private static void click(Component c, int button) {
		// The modifier mask must match the button, or the handler may not see a left or right
		// click.
		int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		// A single MOUSE_CLICKED at (5, 5) is dispatched straight to the component on the event
		// thread, without going through the system.
		Gui.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask, 5, 5, 1, false, button)));
	}

	private static JDialog shownTitled(String title) {
		// Polls for up to about five seconds. A width above zero means the window has been laid
		// out.
		for (int i = 0; i < 100; i++, Gui.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && w.getWidth() > 0 && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
		throw new AssertionError("no window " + title);
	}

	/** Waits for the label to read the text: a page is rendered on the event thread. */
	private static void expect(String text, JLabel label) {
		// Waits for the text for up to about five seconds, then asserts so that a timeout shows
		// the actual text.
		for (int i = 0; i < 100 && !text.equals(label.getText()); i++) Gui.sleep(50);
		assertEquals(text, label.getText());
	}

}
