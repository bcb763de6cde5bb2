/*
 * Swing combo-box model over an enum's constants whose getSelectedItem returns the enum type
 * directly, so callers need no cast.
 */
package selveria.cfmu.chmi.controller.flight;

import javax.swing.DefaultComboBoxModel;

public class ComboBoxEnumModel<E extends Enum<E>> extends DefaultComboBoxModel<E> {

	private static final long serialVersionUID = -2175600123158085691L;

	public ComboBoxEnumModel(E[] enumerators) {
		super(enumerators);
	}

	@SuppressWarnings("unchecked")
	@Override
	public E getSelectedItem() {
		return (E) super.getSelectedItem();
	}
}
