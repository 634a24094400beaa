package reutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the library's windows in tests as a user would: every dialog shows itself in its
 * constructor (a modal one blocks there), so it is opened on a thread of its own; the evaluation
 * notice that UtilI.centerWindow now and then shows first is closed with its OK button.
 */
public class Gui {

	static {
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog) {
						JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Esta es una versión de evaluación"));
						if (pane != null) {
							AbstractButton ok = find(pane, AbstractButton.class, b -> true);
							if (ok != null) onEdt(() -> ok.doClick());
						}
					}
				sleep(100);
			}
		}, "evaluation-notice-closer");
		closer.setDaemon(true);
		closer.start();
	}

	/** Runs a window's constructor on its own thread; get() on the result gives the window once it returns. */
	public static <T> FutureTask<T> open(Callable<T> ctor) {
		FutureTask<T> task = new FutureTask<T>(ctor);
		Thread t = new Thread(task, "opens-window");
		t.setDaemon(true);
		t.start();
		return task;
	}

	public static <T> T result(FutureTask<T> task) throws Exception {
		return task.get(20, TimeUnit.SECONDS);
	}

	/** The showing window of that class, waiting for it. */
	public static <W extends Window> W window(Class<W> type) {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getWidth() > 0 && type.isInstance(w) && !isNotice(w)) return type.cast(w);
			sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	/** A message dialog (JOptionPane) that is showing, other than the evaluation notice; its text. */
	public static String message() {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !isNotice(w)) {
					JOptionPane p = find((JDialog) w, JOptionPane.class, x -> true);
					if (p != null) return String.valueOf(p.getMessage());
				}
			sleep(50);
		}
		throw new AssertionError("no message shown");
	}

	/** Closes the showing message dialog with its first button. */
	public static String closeMessage() {
		String text = message();
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && !isNotice(w)) {
				JOptionPane p = find((JDialog) w, JOptionPane.class, x -> true);
				if (p != null) click(p, b -> true);
			}
		return text;
	}

	static boolean isNotice(Window w) {
		return w instanceof JDialog && find((JDialog) w, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Esta es una versión de evaluación")) != null;
	}

	public static <C extends Component> C find(Container root, Class<C> type, Predicate<C> which) {
		List<C> all = all(root, type);
		for (C c : all) if (which.test(c)) return c;
		return null;
	}

	public static <C extends Component> List<C> all(Container root, Class<C> type) {
		List<C> out = new ArrayList<C>();
		collect(root, type, out);
		return out;
	}

	private static <C extends Component> void collect(Component c, Class<C> type, List<C> out) {
		if (type.isInstance(c)) out.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) collect(child, type, out);
		if (c instanceof Window)
			for (Window owned : ((Window) c).getOwnedWindows()) if (owned.isShowing()) collect(owned, type, out);
	}

	/** Clicks the first button whose text is given. */
	public static void click(Container root, String text) {
		click(root, b -> text.equals(b.getText()));
	}

	public static void click(Container root, Predicate<AbstractButton> which) {
		AbstractButton b = find(root, AbstractButton.class, which);
		if (b == null) throw new AssertionError("no such button");
		onEdt(() -> b.doClick());
	}

	/** Types text into the n-th text field of the window. */
	public static void type(Container root, int n, String text) {
		JTextComponent f = all(root, JTextComponent.class).get(n);
		onEdt(() -> f.setText(text));
	}

	public static void onEdt(Runnable r) {
		// invokeLater: a click may open a modal dialog that would block invokeAndWait
		SwingUtilities.invokeLater(r);
		sleep(150);
	}

	public static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
	}
}
