package selveria.cfmu.chmi.view;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An UndoManager told whether each edit comes from the user or from the program refreshing the
 * text. A refresh sets a new starting text: the edits made before it can no longer be undone or
 * redone, and the refresh itself cannot be undone.
 */
public class UndoManagerExt extends UndoManager {

    private static final long serialVersionUID = 1L;

    public synchronized boolean addEdit(UndoableEdit anEdit, boolean refreshing) {
        if (refreshing) {
            discardAllEdits();
            return false;
        }
        return addEdit(anEdit);
    }
}
