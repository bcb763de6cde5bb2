package selveria.cfmu.chmi.view;

import java.util.List;

/**
 * Decides whether a row object may join the current selection of a table.
 *
 * @param <T> the row object type
 */
public interface IRowSelectionFilter<T> {

    boolean isSelectable(T toBeSelected, List<T> alreadySelected);
}
