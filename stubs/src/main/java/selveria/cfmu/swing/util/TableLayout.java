// Stand-in for selveria.cfmu.swing.util.TableLayout, the layout of the shared Swing toolkit:
// components are set out row by row in a fixed number of columns.
package selveria.cfmu.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class TableLayout implements LayoutManager2 {

    private final int columns;
    private final int hgap;
    private final int vgap;
    private final boolean fill;

    /**
     * @param columns the number of columns; the components fill the rows in the order added
     * @param hgap the space between columns
     * @param vgap the space between rows
     * @param fill true to give the extra width to the last column and the extra height to the
     *        rows, in the ratio of their preferred heights
     */
    public TableLayout(int columns, int hgap, int vgap, boolean fill) {
        this.columns = Math.max(1, columns);
        this.hgap = hgap;
        this.vgap = vgap;
        this.fill = fill;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void invalidateLayout(Container target) {
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Component[] comps = parent.getComponents();
            int rows = (comps.length + columns - 1) / columns;
            int[] widths = new int[columns];
            int[] heights = new int[rows];
            measure(comps, widths, heights, true);

            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;
            if (fill) {
                int extraWidth = width - sum(widths) - hgap * (columns - 1);
                widths[columns - 1] = Math.max(0, widths[columns - 1] + extraWidth);
                int preferredHeight = sum(heights);
                int extraHeight = height - preferredHeight - vgap * Math.max(0, rows - 1);
                if (preferredHeight > 0) {
                    for (int r = 0; r < rows; r++) {
                        heights[r] = Math.max(0, heights[r] + (int) ((long) extraHeight * heights[r] / preferredHeight));
                    }
                }
            }
            int y = insets.top;
            for (int r = 0; r < rows; r++) {
                int x = insets.left;
                for (int c = 0; c < columns; c++) {
                    int i = r * columns + c;
                    if (i < comps.length) {
                        comps[i].setBounds(x, y, widths[c], heights[r]);
                    }
                    x += widths[c] + hgap;
                }
                y += heights[r] + vgap;
            }
        }
    }

    private Dimension size(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            Component[] comps = parent.getComponents();
            int rows = (comps.length + columns - 1) / columns;
            int[] widths = new int[columns];
            int[] heights = new int[rows];
            measure(comps, widths, heights, preferred);
            Insets insets = parent.getInsets();
            return new Dimension(insets.left + insets.right + sum(widths) + hgap * (columns - 1),
                insets.top + insets.bottom + sum(heights) + vgap * Math.max(0, rows - 1));
        }
    }

    private void measure(Component[] comps, int[] widths, int[] heights, boolean preferred) {
        for (int i = 0; i < comps.length; i++) {
            Dimension d = preferred ? comps[i].getPreferredSize() : comps[i].getMinimumSize();
            widths[i % columns] = Math.max(widths[i % columns], d.width);
            heights[i / columns] = Math.max(heights[i / columns], d.height);
        }
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) {
            total += v;
        }
        return total;
    }
}
