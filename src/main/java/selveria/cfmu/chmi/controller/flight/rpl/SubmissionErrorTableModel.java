/*
 * Read-only table model over submission errors with four columns: acknowledge state, error text,
 * position range and category. The category value is either "IGNORED" or the semantic category
 * name, which is the same key SubmissionErrorFilter and its dialog use. The given filter is
 * attached to that column. The Error Text column has a text-field editor started by a single
 * click, but setValueAt stores nothing.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.flight.format.RangeFormat;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatus;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatusRenderer;
import selveria.cfmu.chmi.view.flight.renderer.ToolTipRenderer;
import selveria.cfmu.cua.domain.flight.rpl.Range;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class SubmissionErrorTableModel extends ChmiSortableTableModel<SubmissionError> {
    private static final long serialVersionUID = -5585526076934351292L;

    /**
     * The error filter is attached to the Category column, and the text field backs the Error Text
     * editor.
     */
    public SubmissionErrorTableModel(JTable table, JTextField errorEditorTextField, final TableFilter<String> errorCategoryFilter) {
        super(getConfigurators(errorEditorTextField, errorCategoryFilter), table);

        // Enable single click edition for the editable error column.
        ((DefaultCellEditor) table.getColumnModel().getColumn(1).getCellEditor()).setClickCountToStart(1);
    }

    /**
     * Array position is the model column index and must match getValueAt.
     */
    private static TableColumnConfigurator<?>[] getConfigurators(final JTextField errorEditorTextField, final TableFilter<String> errorFilter) {
        final RangeFormat rangeFormat = new RangeFormat();

        return new TableColumnConfigurator[]{
                new TableColumnConfigurator<>(
                        "Ignorable",
                        AcknowledgeStatus.class,
                        new EnumComparator(),
                        new AcknowledgeStatusRenderer(false, true),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Error Text",
                        String.class,
                        new StringComparator(),
                        new ToolTipRenderer(),
                        new DefaultCellEditor(errorEditorTextField) {
                            private static final long serialVersionUID = -6505217149603050541L;

                            // Gives the editor the table's font so edited text looks like the
                            // rendered cells.
                            @Override
                            public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
                                final Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
                                c.setFont(table.getFont());
                                return c;
                            }
                        },
                        null),
                new TableColumnConfigurator<>(
                        "Position",
                        Range.class,
                        new RangeComparator(),
                        new FormatCellRenderer<Range>(rangeFormat),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Category",
                        String.class,
                        new StringComparator(),
                        new DefaultTableCellRenderer(),
                        null,
                        errorFilter),
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <F> F getValueAt(final SubmissionError rplError, final int columnIndex, final Class<F> valueClass) {
        switch (columnIndex) {
            case 0:
                // Non-ignorable errors are always NOT_ACKNOWLEDGED. Ignorable ones map IGNORED or
                // IGNORED_AND_LOGGED to ACKNOWLEDGED and ACTIVE to ACKNOWLEDGEABLE, and any other
                // status drops out of the switch to NOT_ACKNOWLEDGED.
                if (rplError.getError().getIgnorable()) {
                    switch (rplError.getError().getStatus()) {
                        case IGNORED:
                        case IGNORED_AND_LOGGED:
                            return (F) AcknowledgeStatus.ACKNOWLEDGED;
                        case ACTIVE:
                            return (F) AcknowledgeStatus.ACKNOWLEDGEABLE;
                        default:
                            // Fall through
                    }
                }
                return (F) AcknowledgeStatus.NOT_ACKNOWLEDGED;
            case 1:
                return (F) rplError.getDisplayableError();
            case 2:
                return (F) rplError.getRange();
            case 3:
                // Only the exact IGNORED status yields "IGNORED"; IGNORED_AND_LOGGED falls through
                // to the semantic category. This must match SubmissionErrorFilter.errorTypes for
                // filtering to apply.
                if (rplError.getError().getStatus() == FlightErrorStatus.IGNORED) {
                   return (F) "IGNORED";
                } else {
                   return (F) rplError.getError().getSemantic().getCategory().toString();
                }
            default:
                // Any index outside 0 to 3 fails, with the index as the message.
                throw new IndexOutOfBoundsException(Integer.toString(columnIndex));
        }
    }

    /**
     * Values typed into the Error Text editor are not stored in the error by this model.
     */
    @Override
    protected <F> void setValueAt(final SubmissionError rplError, F value, final int columnIndex) {
        // Nothing to do
    }
}
