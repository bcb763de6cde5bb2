/*
 * Table model for booked RPL submission summaries, with eleven configured columns whose order
 * fixes the indices used by getValueAt. Every renderer is a ColoredCellRenderer wrapping a
 * BorderedCellRenderer that shares one RplSubmissionBorderProvider, which the constructor fishes
 * back out of column 0. The last column holds the SubmissionKey and is removed from the visible
 * column model but still exists in the model so that it can be sorted on. Choosing that column, or
 * calling setSortingOnRelatedSubmissions, switches a related-submissions mode that sorts by key
 * and tells the border provider to draw related-group borders.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.preference.format.IntegerFormat;
import selveria.cfmu.chmi.task.flight.rpl.SubmissionRelatedKeyComparator;
import selveria.cfmu.chmi.util.BooleanComparator;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.renderer.BooleanIconRenderer;
import selveria.cfmu.chmi.view.flight.renderer.BorderedCellRenderer;
import selveria.cfmu.chmi.view.flight.renderer.ColoredCellRenderer;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.chmi.view.flight.renderer.RplSubmissionBorderProvider;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSource;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionType;

import java.awt.Color;
import java.util.List;

import javax.swing.JTable;

/**
 * TableModel for the booked submissions catalog;
 */
public class SubmissionBookingCatalogTableModel extends ChmiSortableTableModel<SubmissionSummary> {
    private static final long serialVersionUID = 1762456171373906094L;
    /**
     * Shared by both date columns for display and by their FormattedTextConfigurator; the pattern
     * yields six digits, two each for year, month and day.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd");
    /**
     * Re-entrancy guard: true only while setSortingOnRelatedSubmissions is changing the sorting
     * itself, so sortingOrderChanged ignores those changes.
     */
    private boolean updatingSortingOrder = false;
    /**
     * Mirrors the state last pushed to the border provider.
     */
    private boolean sortingOnRelatedSubmissions = false;
    /**
     * The same instance every column renderer uses, so one setter call changes the borders of the
     * whole row.
     */
    private final RplSubmissionBorderProvider borderProvider;

    /**
     * Constructor.
     *
     * @param table           The table.
     * @param relatedBorderColor Border color for related submissions.
     * @param rowColorProvider Row color provider.
     */
    public SubmissionBookingCatalogTableModel(final JTable table, final Color relatedBorderColor, final RowColorProvider<SubmissionSummary> rowColorProvider) {
        super(getConfigurators(relatedBorderColor, rowColorProvider), table);

        // The border provider is shared by all column renderers; take it from the first column.
        this.borderProvider = (RplSubmissionBorderProvider) ((BorderedCellRenderer) ((ColoredCellRenderer) this.getTable()
                .getColumnModel().getColumn(0).getCellRenderer()).getDelegate()).getBorderProvider();
        // Hides the key column (index 10) from display only; getValueAt and setSorting still
        // address it by model index 10. This runs after the border provider lookup, which reads
        // column 0.
        this.getTable().getColumnModel().removeColumn(this.getTable().getColumnModel().getColumn(10));
    }

    /**
     * Static because it is evaluated as the superclass constructor argument, before the instance
     * exists. The array position of each configurator is its model column index.
     */
    private static TableColumnConfigurator<?>[] getConfigurators(final Color relatedBorderColor, final RowColorProvider<SubmissionSummary> rowColorProvider) {
        final RplSubmissionBorderProvider rplSubmissionBorderProvider = new RplSubmissionBorderProvider(relatedBorderColor);

        // Entry order must match the cases in getValueAt: 0 FDO identification through 10 key. The
        // first column's BorderedCellRenderer gets a null delegate, and the key column gets no
        // renderer because it is never shown.
        return new TableColumnConfigurator[]{
                new TableColumnConfigurator<>(
                        "FDO Identification",
                        String.class,
                        new StringComparator(),
                        new ColoredCellRenderer<String>(
                                rowColorProvider,
                                new BorderedCellRenderer<>(
                                        null,
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new FormattedTextConfigurator<>(
                        "Loaded",
                        DateTime.class,
                        new DateTimeComparator(),
                        dateFormat,
                        new ColoredCellRenderer<>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<DateTime>(dateFormat),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Source",
                        SubmissionSource.class,
                        new EnumComparator(),
                        new ColoredCellRenderer<SubmissionSource>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<SubmissionSource>(DefaultEnumFormat.getInstance()),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Format",
                        RplFormat.class,
                        new EnumComparator(),
                        new ColoredCellRenderer<RplFormat>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<>(DefaultEnumFormat.getInstance()),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Status",
                        SubmissionStatus.class,
                        new EnumComparator(),
                        new ColoredCellRenderer<SubmissionStatus>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<>(DefaultEnumFormat.getInstance()),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Type",
                        SubmissionType.class,
                        new EnumComparator(),
                        new ColoredCellRenderer<SubmissionType>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<>(DefaultEnumFormat.getInstance()),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new FormattedTextConfigurator<>(
                        "Modif",
                        DateTime.class,
                        new DateTimeComparator(),
                        dateFormat,
                        new ColoredCellRenderer<>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<DateTime>(dateFormat),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "RPLs",
                        Integer.class,
                        new IntegerComparator(),
                        new ColoredCellRenderer<>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new FormatCellRenderer<>(new IntegerFormat()),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Info",
                        Boolean.class,
                        new BooleanComparator(),
                        new ColoredCellRenderer<Boolean>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new BooleanIconRenderer(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/isaddinf.gif")),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "Locked",
                        Boolean.class,
                        new BooleanComparator(),
                        new ColoredCellRenderer<Boolean>(
                                rowColorProvider,
                                new BorderedCellRenderer<SubmissionSummary>(
                                        new BooleanIconRenderer(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/locked.gif")),
                                        rplSubmissionBorderProvider)),
                        null,
                        null),
                new TableColumnConfigurator<>(
                        "",
                        SubmissionKey.class,
                        new SubmissionRelatedKeyComparator(),
                        null,
                        null,
                        null)};
    }

    /**
     * Maps a model column index to the matching summary property; the cases must stay aligned with
     * the configurator order.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected <F> F getValueAt(final SubmissionSummary submissionSummary, final int columnIndex, final Class<F> valueClass) {
        switch (columnIndex) {
            case 0:
                return (F) submissionSummary.getDoIdentification();
            case 1:
                return (F) submissionSummary.getLoadTimeStamp();
            case 2:
                return (F) submissionSummary.getSource();
            case 3:
                return (F) submissionSummary.getRplFormat();
            case 4:
                return (F) submissionSummary.getStatus();
            case 5:
                return (F) submissionSummary.getType();
            case 6:
                return (F) submissionSummary.getModificationTimeStamp();
            case 7:
                // Primitive counts and flags are boxed here so the Integer and Boolean comparators
                // and renderers receive objects.
                return (F) new Integer(submissionSummary.getNumberOfRpls());
            case 8:
                return (F) new Boolean(submissionSummary.getIsAdditionalInfo());
            case 9:
                return (F) new Boolean(submissionSummary.getIsLocked());
            case 10:
                // Only the hidden key column returns this value; it exists for
                // SubmissionRelatedKeyComparator.
                return (F) submissionSummary.getKey();
            default:
                // Any index outside 0 to 10 fails fast, with the index as the message.
                throw new IndexOutOfBoundsException(Integer.toString(columnIndex));
        }
    }

    /**
     * The table is read-only; any value written is discarded.
     */
    @Override
    protected <F> void setValueAt(final SubmissionSummary transfer, final F value, final int columnIndex) {
    }

    /**
     * Called with the column the user sorted on: column 10 turns related-submissions mode on and
     * any other column turns it off. Changes issued while the guard is set are skipped.
     */
    protected void sortingOrderChanged(final int columnIndex) {
        if (!this.updatingSortingOrder) {
            setSortingOnRelatedSubmissions(columnIndex == 10);
        }
    }

    public boolean isSortingOnRelatedSubmissions() {
        return sortingOnRelatedSubmissions;
    }

    /**
     * For true, all sorting is cleared and the rows are sorted ascending on the key column. For
     * false, only column 10's sorting is removed, so sorting on other columns survives. The border
     * provider is updated inside the guarded section, and the repaint applies the new borders.
     */
    public void setSortingOnRelatedSubmissions(final boolean sortingOnRelatedSubmissions) {
        this.sortingOnRelatedSubmissions = sortingOnRelatedSubmissions;
        updatingSortingOrder = true;
        if (sortingOnRelatedSubmissions) {
            clearSorting();
            setSorting(10, ChmiSortableTableModel.SortingOrder.INC);
        } else {
            setSorting(10, ChmiSortableTableModel.SortingOrder.NONE);
        }
        this.borderProvider.setSortingOnRelatedSubmissions(sortingOnRelatedSubmissions);
        updatingSortingOrder = false;
        this.getTable().repaint();
    }

    /**
     * Replaces the selection; each summary is mapped to its visible row index and added as a
     * one-row interval, so an empty list just clears the selection.
     */
    public void select(final List<SubmissionSummary> selection) {
        this.getTable().clearSelection();
        for (final SubmissionSummary submission : selection) {
            final int index = getVisibleRowIndexOfObject(submission);
            this.getTable().getSelectionModel().addSelectionInterval(index, index);
        }
    }
}
