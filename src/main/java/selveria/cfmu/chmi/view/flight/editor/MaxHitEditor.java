/*
 * Combo box editor whose text field is a ChmiFormattedTextField driven by a MaxHitFormat, so items
 * enter and leave the combo box as the field's value, not its raw text.
 */
package selveria.cfmu.chmi.view.flight.editor;

import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class MaxHitEditor extends BasicComboBoxEditor{
	
	private MaxHitFormat format;
	
	public MaxHitEditor(){
		format = new MaxHitFormat();
		// This replaces the field BasicComboBoxEditor built, and getItem and setItem cast it back,
		// so it must stay a ChmiFormattedTextField.
		this.editor = new ChmiFormattedTextField(format);
		this.editor.setColumns(9);
		this.editor.setBorder(null);		
	}	
	
	/**
	 * 
	 * @see javax.swing.plaf.basic.BasicComboBoxEditor#getItem()
	 */
	@Override
	public Object getItem(){
		return ((ChmiFormattedTextField)editor).getValue();
	}
	
	/**
	 * 
	 * @see javax.swing.plaf.basic.BasicComboBoxEditor#setItem(java.lang.Object)
	 */
	@Override
	public void setItem(Object anObject){
		((ChmiFormattedTextField)editor).setValue(anObject);
	}		
	
}// end of class
