/*
 * Helpers for tests that drive a real Swing window. onEdt and run execute code on the event thread
 * with invokeAndWait, and find searches a component tree depth-first for the first component of a
 * type that passes a predicate. waitFor polls a condition on the event thread every 20 ms until it
 * holds or time runs out, and showingDialog uses it to wait for a visible JDialog.
 */
package swingtest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper shared by every module's tests (added to each by the root pom): finds components of
 * a real window and runs code on the event thread.
 */
public class Gui {

	public static <T> T onEdt(Callable<T> c) throws Exception {
		// invokeAndWait takes a Runnable, which can neither return a value nor throw checked
		// exceptions, so both are passed out through references and the exception is rethrown on
		// the calling thread.
		AtomicReference<T> out = new AtomicReference<T>();
		AtomicReference<Exception> err = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				out.set(c.call());
			} catch (Exception e) {
				err.set(e);
			}
		});
		if (err.get() != null)
			throw err.get();
		return out.get();
	}

	public static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		for (Component c : root.getComponents()) {
			// A matching component is returned before its children are searched, so the first
			// match in getComponents order wins; null means nothing matched.
			if (type.isInstance(c) && p.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	public static void waitFor(String what, BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so one that already holds returns at once
		// even when ms is 0.
		while (!onEdt(() -> cond.getAsBoolean())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	public static JDialog showingDialog(long ms) throws Exception {
		AtomicReference<JDialog> d = new AtomicReference<JDialog>();
		waitFor("a dialog", () -> {
			// If several dialogs are showing, the last one in getWindows order is kept.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					d.set((JDialog) w);
			return d.get() != null;
		}, ms);
		return d.get();
	}
}
