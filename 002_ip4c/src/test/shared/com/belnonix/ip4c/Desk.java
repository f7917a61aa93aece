/*
 * Drives workbench frames from tests the way a user would. onEdt runs a step on the Swing thread
 * with invokeAndWait and rethrows its exception on the caller's thread, and most state changes
 * here go through it. open adds a frame to the shared work area, and open and click then wait in
 * settle until every toolbar of the frame is enabled again. Lookups walk the component tree with
 * all(), find buttons by text or tooltip, fields by the label before them, and table columns by
 * caption.
 */
package com.belnonix.ip4c;

import static org.junit.Assert.fail;

import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.workbench.desktop.Workbench;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the desktop's frames as a user would, on the Swing thread. A frame is busy while its toolbar is off. */
public class Desk {
	public interface Step {
		void run() throws Exception;
	}

	public static void onEdt(Step step) throws Exception {
		// The one-slot array carries any Exception, checked or not, out of the Runnable so it is
		// rethrown after invokeAndWait returns.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	public static String caption(String key) {
		return DataModel.getDefault().getCaption(key);
	}

	public static String label(String key) {
		return DataModel.getDefault().getLabel(key);
	}

	public static <T extends JInternalFrame> T open(T frame) throws Exception {
		onEdt(() -> {
			Workbench.workArea.add(frame);
			frame.show();
		});
		// invokeAndWait throws an Error when called from the Swing thread, so open, settle and
		// click must be called off it.
		settle(frame);
		return frame;
	}

	public static void settle(Container frame) throws Exception {
		boolean[] idle = new boolean[1];
		// Polls up to 500 times with 20 ms sleeps, about 10 seconds, before failing; a frame
		// without toolbars counts as idle at once because allMatch on an empty stream is true.
		for (int i = 0; i < 500; i++) {
			onEdt(() -> idle[0] = all(frame, JToolBar.class).stream().allMatch(JToolBar::isEnabled));
			if (idle[0]) {
				return;
			}
			Thread.sleep(20);
		}
		fail("frame still busy");
	}

	public static void closeAll() throws Exception {
		onEdt(() -> {
			// Disposing and then removing each frame empties the shared work area before the next
			// test opens frames into it.
			for (JInternalFrame frame : Workbench.workArea.getAllFrames()) {
				frame.dispose();
				Workbench.workArea.remove(frame);
			}
		});
	}

	public static List<JInternalFrame> frames(String title) {
		List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : Workbench.workArea.getAllFrames()) {
			// Matches on the title's prefix, so frames whose titles carry extra text after it are
			// included.
			if (frame.getTitle().startsWith(title)) {
				frames.add(frame);
			}
		}
		return frames;
	}

	public static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first, so results come in container order with a parent before its children, and a
		// matching container is searched inside as well.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	public static JTable table(Container frame) {
		// Takes the first table in tree order and throws IndexOutOfBoundsException when the frame
		// has none.
		return all(frame, JTable.class).get(0);
	}

	/** The button with that text or tooltip. */
	public static AbstractButton button(Container frame, String name) {
		// findFirst().get() throws NoSuchElementException when no button matches.
		return all(frame, AbstractButton.class).stream()
				.filter(b -> name.equals(b.getText()) || name.equals(b.getToolTipText())).findFirst().get();
	}

	public static void click(Container frame, String name) throws Exception {
		AbstractButton button = button(frame, name);
		onEdt(button::doClick);
		settle(frame);
	}

	/** The control after the label with that text. */
	public static Component field(Container frame, String label) {
		for (JLabel shown : all(frame, JLabel.class)) {
			Component[] row = shown.getParent().getComponents();
			// Only labels with the given text are scanned; the control must be the next sibling in
			// the label's own container, and a label that comes last there is passed over.
			for (int i = 0; label.equals(shown.getText()) && i + 1 < row.length; i++) {
				if (row[i] == shown) {
					return row[i + 1];
				}
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** Types the text into the field after the label, or picks the item shown as the text. */
	public static void fill(Container frame, String label, String text) throws Exception {
		Component field = field(frame, label);
		onEdt(() -> {
			// Combo items are compared by toString; if several match, the last is left selected,
			// and no match leaves the selection unchanged. Any other field is cast to a text
			// component.
			if (field instanceof JComboBox) {
				JComboBox<?> box = (JComboBox<?>) field;
				for (int i = 0; i < box.getItemCount(); i++) {
					if (text.equals(box.getItemAt(i).toString())) {
						box.setSelectedIndex(i);
					}
				}
			} else {
				((JTextComponent) field).setText(text);
			}
		});
	}

	public static int column(JTable table, String caption) {
		// Looks the caption up among the column model's identifiers and throws
		// IllegalArgumentException for an unknown one.
		return table.getColumnModel().getColumnIndex(caption);
	}

	public static Object cell(JTable table, int row, String caption) {
		// Both the row and the column index found are view indexes, as JTable.getValueAt expects.
		return table.getValueAt(row, column(table, caption));
	}

	/** Edits a cell as its editor would, through the table. */
	public static void edit(JTable table, int row, String caption, Object value) throws Exception {
		// Setting through the table maps the view column to the model column.
		onEdt(() -> table.setValueAt(value, row, column(table, caption)));
	}

	public static void select(JTable table, int row) throws Exception {
		// With toggle and extend false, any earlier selection is replaced by this row, anchored at
		// column 0.
		onEdt(() -> table.changeSelection(row, 0, false, false));
	}
}
