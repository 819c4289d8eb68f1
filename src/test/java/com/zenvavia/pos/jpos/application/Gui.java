package com.zenvavia.pos.jpos.application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the device manager's windows as a user does, on the event dispatch thread.
 * Modal dialogs are found among the showing windows.
 */
public class Gui {

	static final File HOME = new File(System.getenv("HOME"));

	/**
	 * Starts the device manager from its main with no registry or LDN file in HOME.
	 */
	static void startDeviceManager() throws Exception {
		HOME.mkdirs();
		new File(HOME, "sam4sjpos.xml").delete();
		new File(HOME, "LDNjpos.xml").delete();
		CELLIX40DeviceManager.main(new String[0]);
		for (int i = 0; i < 200 && !onEdt(() -> CELLIX40DeviceManager.frame != null
				&& CELLIX40DeviceManager.frame.isShowing()); i++) {
			Thread.sleep(50);
		}
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void later(Runnable run) {
		SwingUtilities.invokeLater(run);
	}

	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * The showing dialog with this title that holds a button with this text.
	 */
	static JDialog dialog(String title, String buttonText) throws Exception {
		return (JDialog) window(title, buttonText, false);
	}

	/**
	 * The showing window, a frame or a dialog, with this title that holds a button with this text
	 * and, when asked, an option pane.
	 */
	static Window window(String title, String buttonText, boolean optionPane) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window found = onEdt(() -> {
				for (Window window : Window.getWindows()) {
					String text = window instanceof java.awt.Dialog ? ((java.awt.Dialog) window).getTitle()
							: window instanceof java.awt.Frame ? ((java.awt.Frame) window).getTitle() : null;
					if (window.isShowing() && title.equals(text) && button(window, buttonText) != null
							&& all(window, JOptionPane.class).isEmpty() != optionPane) {
						return window;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window '" + title + "' with '" + buttonText + "'");
	}

	static AbstractButton button(Container root, String text) {
		for (AbstractButton button : all(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	static void click(Container root, String text) throws Exception {
		AbstractButton button = onEdt(() -> button(root, text));
		later(button::doClick);
	}

	/**
	 * Clicks a menu's item; of two items with one text, the visible one.
	 */
	static void menu(String menuText, String itemText) throws Exception {
		JMenuItem item = onEdt(() -> {
			for (Component menu : CELLIX40DeviceManager.frame.getJMenuBar().getComponents()) {
				if (menuText.equals(((JMenu) menu).getText())) {
					for (Component entry : ((JMenu) menu).getMenuComponents()) {
						if (entry instanceof JMenuItem && itemText.equals(((JMenuItem) entry).getText())
								&& entry.isVisible()) {
							return (JMenuItem) entry;
						}
					}
				}
			}
			return null;
		});
		later(item::doClick);
	}

	/**
	 * Waits for the option pane with this title, answers it and returns its message.
	 */
	static String answer(String title, String buttonText) throws Exception {
		Window pane = window(title, buttonText, true);
		String message = onEdt(() -> all(pane, JOptionPane.class).get(0).getMessage().toString());
		click(pane, buttonText);
		return message;
	}

	static JComboBox<?> combo(Container root, String item) throws Exception {
		return onEdt(() -> {
			for (JComboBox<?> combo : all(root, JComboBox.class)) {
				for (int i = 0; i < combo.getItemCount(); i++) {
					if (item.equals(combo.getItemAt(i))) {
						return combo;
					}
				}
			}
			return null;
		});
	}

	/**
	 * The selection of the combo box that lists this item.
	 */
	static Object selected(Container root, String item) throws Exception {
		JComboBox<?> combo = combo(root, item);
		return onEdt(combo::getSelectedItem);
	}

	static void select(Container root, String item) throws Exception {
		JComboBox<?> combo = combo(root, item);
		onEdt(() -> {
			combo.setSelectedItem(item);
			return null;
		});
	}

	static void type(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	/**
	 * Add Device through File > Add Device: the device class (0 printer, 1 cash drawer), the
	 * communication type and the LDN; Next and Yes. Returns the Add New Device dialog.
	 */
	static CELLIX40AddDevice addDevice(int deviceClass, String commType, String ldn) throws Exception {
		menu("File", "Add Device");
		JDialog classDialog = dialog("Add New Device", "Next >");
		onEdt(() -> {
			all(classDialog, javax.swing.JList.class).get(0).setSelectedIndex(deviceClass);
			return null;
		});
		click(classDialog, "Next >");
		CELLIX40AddDevice add = (CELLIX40AddDevice) dialog("Add New Device", "< Back");
		select(add, commType);
		type(add.textBox, ldn);
		return add;
	}

	static void confirm(CELLIX40AddDevice add) throws Exception {
		click(add, "Next >");
		answer("Confirm", "Yes");
		for (int i = 0; i < 200 && onEdt(add::isShowing); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Selects a node of the device tree, as a click on it does.
	 */
	static void selectNode(javax.swing.tree.DefaultMutableTreeNode node) throws Exception {
		onEdt(() -> {
			CELLIX40DeviceManager.treeDisplay.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
			return null;
		});
	}

	static javax.swing.tree.DefaultMutableTreeNode node(javax.swing.tree.DefaultMutableTreeNode category,
			String name) throws Exception {
		return onEdt(() -> {
			for (int i = 0; i < category.getChildCount(); i++) {
				if (name.equals(category.getChildAt(i).toString())) {
					return (javax.swing.tree.DefaultMutableTreeNode) category.getChildAt(i);
				}
			}
			return null;
		});
	}

	/**
	 * File > Add LDN for the device selected in the tree.
	 */
	static void addLDN(String device, String ldn) throws Exception {
		selectNode(node(CELLIX40DeviceManager.PSONode, device));
		menu("File", "Add LDN");
		CELLIX40AddLDN add = (CELLIX40AddLDN) dialog("Add LDN", "OK");
		type(add.ldnTextBox, ldn);
		click(add, "OK");
		for (int i = 0; i < 200 && onEdt(add::isShowing); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * A left press on a table row, or the right press that opens its popup menu.
	 */
	static void press(javax.swing.JTable table, int row, boolean popup) throws Exception {
		onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(row, 0, true);
			int button = popup ? java.awt.event.MouseEvent.BUTTON3 : java.awt.event.MouseEvent.BUTTON1;
			int mask = popup ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
			long now = System.currentTimeMillis();
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, now, mask,
					cell.x + 5, cell.y + 5, 1, popup, button));
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, now, 0,
					cell.x + 5, cell.y + 5, 1, false, button));
			return null;
		});
	}

	/**
	 * Clicks the item of the popup menu that is showing.
	 */
	static void popupItem(String text) throws Exception {
		JMenuItem item = onEdt(() -> {
			for (Window window : Window.getWindows()) {
				for (JMenuItem entry : all(window, JMenuItem.class)) {
					if (entry.isShowing() && text.equals(entry.getText())) {
						return entry;
					}
				}
			}
			return null;
		});
		later(item::doClick);
	}

	static String registry() throws Exception {
		return new String(Files.readAllBytes(new File(HOME, "sam4sjpos.xml").toPath()));
	}
}
