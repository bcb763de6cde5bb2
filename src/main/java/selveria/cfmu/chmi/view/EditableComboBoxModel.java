package selveria.cfmu.chmi.view;

import javax.swing.DefaultComboBoxModel;

/**
 * Model of an editable combo box: a value typed in that is not among the items is added to them
 * when it is selected.
 *
 * @param <E> the item type
 */
public class EditableComboBoxModel<E> extends DefaultComboBoxModel<E> {

    private static final long serialVersionUID = 1L;

    public EditableComboBoxModel(E[] items) {
        super(items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSelectedItem(Object anObject) {
        if (anObject != null && getIndexOf(anObject) < 0) {
            addElement((E) anObject);
        }
        super.setSelectedItem(anObject);
    }
}
