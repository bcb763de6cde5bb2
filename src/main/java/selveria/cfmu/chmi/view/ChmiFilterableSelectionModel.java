package selveria.cfmu.chmi.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

/**
 * A table selection model that asks a filter before each row joins the selection: a row the filter
 * refuses stays unselected. A selection set anew (setSelectionInterval) is checked against an
 * empty selection.
 *
 * @param <T> the row object type
 */
public class ChmiFilterableSelectionModel<T> extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    private final ChmiSortableTableModel<T> model;
    private final IRowSelectionFilter<T> filter;
    /** True while the selection mode changes. */
    private boolean changingMode;

    public ChmiFilterableSelectionModel(ChmiSortableTableModel<T> model, IRowSelectionFilter<T> filter) {
        this.model = model;
        this.filter = filter;
    }

    /**
     * A narrower mode trims the selection to what it allows (the JDK does so through
     * setSelectionInterval); the rows kept were accepted already, so the filter is not asked.
     */
    @Override
    public void setSelectionMode(int selectionMode) {
        changingMode = true;
        try {
            super.setSelectionMode(selectionMode);
        } finally {
            changingMode = false;
        }
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (index0 < 0 || index1 < 0 || changingMode) {
            super.setSelectionInterval(index0, index1);
            return;
        }
        setValueIsAdjusting(true);
        try {
            clearSelection();
            addAccepted(index0, index1);
        } finally {
            setValueIsAdjusting(false);
        }
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (index0 < 0 || index1 < 0) {
            super.addSelectionInterval(index0, index1);
            return;
        }
        setValueIsAdjusting(true);
        try {
            addAccepted(index0, index1);
        } finally {
            setValueIsAdjusting(false);
        }
    }

    private void addAccepted(int index0, int index1) {
        final int step = index0 <= index1 ? 1 : -1;
        for (int row = index0; ; row += step) {
            if (row < model.getRowCount() && filter.isSelectable(model.getObjectAtVisibleRow(row), selected())) {
                if (getSelectionMode() == SINGLE_SELECTION) {
                    // the inherited add passes a single selection on to setSelectionInterval
                    super.setSelectionInterval(row, row);
                } else {
                    super.addSelectionInterval(row, row);
                }
            }
            if (row == index1) {
                break;
            }
        }
    }

    private List<T> selected() {
        final List<T> selected = new ArrayList<T>();
        for (int row = getMinSelectionIndex(); row >= 0 && row <= getMaxSelectionIndex(); row++) {
            if (isSelectedIndex(row) && row < model.getRowCount()) {
                selected.add(model.getObjectAtVisibleRow(row));
            }
        }
        return selected;
    }
}
