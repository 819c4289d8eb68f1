package org.freixas.tablelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TableLayout library, which no package registry serves. It lays components out
 * as an HTML-like table and honours only what CELLIX40CashTest passes: the table attribute
 * "cols=N" and, per component, "c" (centre in the cell), "fh" (fill the cell's width),
 * "rspan=N", "cspan=N", "iright=N" and "itop=N" (extra space right of and above the component).
 */
public class TableLayout implements LayoutManager2 {

	private final int cols;
	private final Map<Component, String> constraints = new HashMap<Component, String>();

	public TableLayout(String attributes) {
		cols = Math.max(1, attr(attributes, "cols", 1));
	}

	private static int attr(String text, String name, int def) {
		for (String word : text.trim().split("\\s+")) {
			if (word.startsWith(name + "=")) {
				return Integer.parseInt(word.substring(name.length() + 1));
			}
		}
		return def;
	}

	private static boolean flag(String text, String name) {
		for (String word : text.trim().split("\\s+")) {
			if (word.equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraint) {
		constraints.put(comp, constraint == null ? "" : constraint.toString());
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/**
	 * Places the components row by row and fills in the cell bounds: for each component its
	 * column, row, column span and row span.
	 */
	private int[][] place(Component[] comps) {
		int[][] cells = new int[comps.length][];
		Map<Integer, Boolean> taken = new HashMap<Integer, Boolean>();
		int next = 0;
		for (int i = 0; i < comps.length; i++) {
			String text = constraint(comps[i]);
			int cspan = Math.min(cols, Math.max(1, attr(text, "cspan", 1)));
			int rspan = Math.max(1, attr(text, "rspan", 1));
			while (taken.containsKey(next) || (next % cols) + cspan > cols) {
				next++;
			}
			int col = next % cols;
			int row = next / cols;
			for (int r = row; r < row + rspan; r++) {
				for (int c = col; c < col + cspan; c++) {
					taken.put(r * cols + c, true);
				}
			}
			cells[i] = new int[] { col, row, cspan, rspan };
		}
		return cells;
	}

	private String constraint(Component comp) {
		String text = constraints.get(comp);
		return text == null ? "" : text;
	}

	private Dimension cellSize(Component comp) {
		String text = constraint(comp);
		Dimension size = comp.getPreferredSize();
		return new Dimension(size.width + attr(text, "iright", 0), size.height + attr(text, "itop", 0));
	}

	/**
	 * Column widths and row heights: index 0 holds the widths, index 1 the heights. A spanning
	 * component widens the last column or row it covers when the others leave it short.
	 */
	private int[][] sizes(Component[] comps, int[][] cells) {
		int rows = 0;
		for (int[] cell : cells) {
			rows = Math.max(rows, cell[1] + cell[3]);
		}
		int[][] sizes = { new int[cols], new int[rows] };
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < comps.length; i++) {
				Dimension size = cellSize(comps[i]);
				int[] want = { size.width, size.height };
				for (int axis = 0; axis < 2; axis++) {
					int start = cells[i][axis];
					int span = cells[i][axis + 2];
					if ((pass == 0) != (span == 1)) {
						continue;
					}
					int have = 0;
					for (int k = start; k < start + span; k++) {
						have += sizes[axis][k];
					}
					if (have < want[axis]) {
						sizes[axis][start + span - 1] += want[axis] - have;
					}
				}
			}
		}
		return sizes;
	}

	private Dimension layoutSize(Container parent) {
		Component[] comps = parent.getComponents();
		int[][] sizes = sizes(comps, place(comps));
		Insets insets = parent.getInsets();
		return new Dimension(sum(sizes[0], sizes[0].length) + insets.left + insets.right,
				sum(sizes[1], sizes[1].length) + insets.top + insets.bottom);
	}

	private static int sum(int[] values, int count) {
		int total = 0;
		for (int i = 0; i < count; i++) {
			total += values[i];
		}
		return total;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		Component[] comps = parent.getComponents();
		int[][] cells = place(comps);
		int[][] sizes = sizes(comps, cells);
		Insets insets = parent.getInsets();
		for (int i = 0; i < comps.length; i++) {
			String text = constraint(comps[i]);
			int[] cell = cells[i];
			int x = insets.left + sum(sizes[0], cell[0]);
			int y = insets.top + sum(sizes[1], cell[1]) + attr(text, "itop", 0);
			int width = sum(sizes[0], cell[0] + cell[2]) - sum(sizes[0], cell[0]) - attr(text, "iright", 0);
			int height = sum(sizes[1], cell[1] + cell[3]) - sum(sizes[1], cell[1]) - attr(text, "itop", 0);
			Dimension size = comps[i].getPreferredSize();
			int w = flag(text, "fh") ? width : Math.min(size.width, width);
			int h = Math.min(size.height, height);
			if (flag(text, "c")) {
				x += (width - w) / 2;
				y += (height - h) / 2;
			}
			comps[i].setBounds(x, y, w, h);
		}
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
