/*
 * Renders a table cell as a word-wrapped text area and grows the row's height to fit the wrapped
 * text. One component is set up again and returned for every cell it paints.
 */
package selveria.cfmu.chmi.view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's text on several lines, wrapped at words, and makes the row tall enough for it.
 */
public class MultilineTableCellRenderer extends JTextArea implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public MultilineTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        setFont(table.getFont());
        // The renderer is reused for every cell, so without focus the border is cleared to stop a
        // focus border from carrying over to other cells.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
        setText(value == null ? "" : value.toString());

        // Fixing the width to the column's width and leaving the height open makes
        // getPreferredSize give the height the wrapped text needs.
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        final int height = getPreferredSize().height;
        // Rows are only grown here, never shrunk. A 16-pixel row whose cell needs 48 becomes 48,
        // and a later cell needing 32 leaves it at 48.
        if (table.getRowHeight(row) < height) {
            table.setRowHeight(row, height);
        }
        return this;
    }
}
