package selveria.cfmu.chmi.view;

import java.text.Format;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell value through a Format; null shows as an empty cell.
 *
 * @param <T> the value type
 */
public class FormatCellRenderer<T> extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Format format;

    public FormatCellRenderer(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : format.format(value));
    }
}
