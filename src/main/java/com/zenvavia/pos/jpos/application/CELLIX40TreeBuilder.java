/*
 * Shows a popup menu over a JTree on the platform's popup gesture, after a new
 * CELLIX40DeviceManager has prepared it for the tree's last selected node. The constructor
 * attaches the listener itself, so creating the object is all the setup needed.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CELLIX40TreeBuilder {

	JTree tree;
	JPopupMenu popup;
	Point loc;

	public CELLIX40TreeBuilder(JTree tree, JPopupMenu popup) {
		this.tree = tree;
		this.popup = popup;
		tree.addMouseListener(mouseAction);	
	}
	
	private MouseListener mouseAction = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			checkForPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			checkForPopup(e);
		}
		public void mouseClicked(MouseEvent e) {
			checkForPopup(e);
		}
		private void checkForPopup(MouseEvent e) {
			// Checked on press, release and click because platforms differ in which of these
			// events is the popup trigger.
			if (e.isPopupTrigger()) {
				// This is the last selected node, not necessarily the one under the cursor, and it
				// is null when nothing is selected.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
						.getLastSelectedPathComponent();
				CELLIX40DeviceManager device = new CELLIX40DeviceManager();
				device.treeRightClickListener(node, popup);
				loc = e.getPoint();
				popup.show(tree, loc.x, loc.y);
			}
		}
	};
}
