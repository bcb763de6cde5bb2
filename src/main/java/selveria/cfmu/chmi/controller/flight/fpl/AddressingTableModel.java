/*
 * Table model that shows ValidatedAddress rows as editable columns: address type, originator
 * address and, optionally, message originator format. getConfigurators builds one configurator per
 * column, with its title, value class, comparator, renderer and editor. The position of each
 * configurator in the returned array is the column index that getValueAt and setValueAt switch on
 * (0 type, 1 address, 2 format). Edits are written directly into the row's address objects, and
 * canEditCell lets the row's own isEditable flag decide whether any of its cells can change.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.manualAddressing.ManualAddressingRenderer;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginatorFormat;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddressingTableModel extends ChmiSortableTableModel< ValidatedAddress > {

    private static final long serialVersionUID = 2695399162683804568L;
    public AddressingTableModel(JTable table, boolean showFormat) {
        super( getConfigurators(showFormat) , table );
        // Passes false to the superclass's terminate-on-focus-loss setting, so an edit in progress
        // is not ended by that setting when focus leaves the table.
        setTerminateEditionOnFocusLoss(false);
    }

    /**
     * The array order fixes the column indices. When showFormat is false only two configurators
     * are returned, so the table has no format column.
     */
    private static TableColumnConfigurator<?>[]  getConfigurators(boolean showFormat) {
        // The type editor offers exactly these three values, in this order.
        final JComboBox<AddressType> typeComboBox =
            new JComboBox<AddressType>(
                    new AddressType[] {
                            AddressType.AFTN,
                            AddressType.ANU ,
                            AddressType.SITA
                   } );
        typeComboBox.setBorder( BorderFactory.createEmptyBorder() );

        typeComboBox.addFocusListener(
                new FocusListener() {
                    
                    @Override
                    public void focusLost(FocusEvent ev) {
                        // Re-selecting the current index makes the combo box fire an action event.
                        // DefaultCellEditor responds to that event by stopping the edit, so the
                        // shown type is committed when the combo box loses focus.
                        typeComboBox.setSelectedIndex(typeComboBox.getSelectedIndex());
                    }
                    
                    @Override
                    public void focusGained(FocusEvent ev) {
                    }
                }
        );

        final DefaultCellEditor typeEditor =
            new DefaultCellEditor ( typeComboBox ) ;
        // The type column sorts with EnumComparator, and every column uses a
        // ManualAddressingRenderer.
        final TableColumnConfigurator< AddressType > typeConfigurator =
            new TableColumnConfigurator<AddressType>(
                    "Type",
                    AddressType.class, new EnumComparator<AddressType>(),
                    new ManualAddressingRenderer() ,
                    typeEditor, null ) ;

        final JTextField textFld =
            new StdTextField( 12, 10 );
        textFld.setBorder( BorderFactory.createEmptyBorder() );
        final DefaultCellEditor addressEditor =
            new DefaultCellEditor( textFld );
        // Address values are compared as strings when the table is sorted by this column.
        final TableColumnConfigurator< String > addressConfigurator =
            new TableColumnConfigurator<String>(
                    "Address",
                    String.class,
                    new StringComparator(),
                    new ManualAddressingRenderer(),
                    addressEditor, null );

        // The format column is added only on request and always sits at index 2, after type and
        // address.
        if (showFormat) {
            final JComboBox<MessageOriginatorFormat> formatComboBox =
                    new JComboBox<MessageOriginatorFormat> (
                            new MessageOriginatorFormat[] {
                                    MessageOriginatorFormat.Preferred,
                                    MessageOriginatorFormat.ADEXP,
                                    MessageOriginatorFormat.ICAO
                           });

            final DefaultCellEditor formatEditor = new DefaultCellEditor(formatComboBox) ;
            final TableColumnConfigurator< MessageOriginatorFormat > formatConfigurator =
                    new TableColumnConfigurator<MessageOriginatorFormat>(
                            "Format",
                            MessageOriginatorFormat.class, new EnumComparator<MessageOriginatorFormat>(),
                            new ManualAddressingRenderer() ,
                            formatEditor, null ) ;

            return new TableColumnConfigurator< ? >[] {
                    typeConfigurator,
                    addressConfigurator,
                    formatConfigurator };

        } else {

            return
                new TableColumnConfigurator< ? >[] {
                        typeConfigurator,
                        addressConfigurator };
        }
    }

    /**
     * The unchecked cast relies on the column's configured class matching the value returned. For
     * example, column 0 yields an AddressType. Any index outside 0 to 2 throws
     * IndexOutOfBoundsException with the index as its message.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected < F > F getValueAt(ValidatedAddress rowObject, int column,
            Class< F > columnClass) {
        switch (column) {
        case 0:
            // Assumes the row has an address with a message originator; a null anywhere in this
            // chain fails here.
            return (F) rowObject.getAddress().getMessageOriginator().getAddressType() ;
        case 1 :
            return (F) rowObject.getAddress().getMessageOriginator().getOriginatorAddress() ;
        case 2 :
            return (F) rowObject.getAddress().getMessageOriginatorFormat() ;
        default:
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected < F > void setValueAt(ValidatedAddress rowObject, F aValue,
            int column) {
        switch (column) {
        case 0:
            rowObject.getAddress().getMessageOriginator().setAddressType ((AddressType)aValue) ;
            break;
        case 1 :
            // Surrounding whitespace is removed before storing, so "  XYZ " is saved as "XYZ". A
            // null value is stored as null instead of being trimmed.
            String originatorAddress = aValue != null ? ((String)aValue).trim(): null ;
            rowObject.getAddress().getMessageOriginator().setOriginatorAddress(originatorAddress) ;
            break;
        case 2 :
            // The format is set on the address itself rather than on its message originator,
            // mirroring case 2 of getValueAt.
            rowObject.getAddress().setMessageOriginatorFormat((MessageOriginatorFormat)aValue) ;
            break;
        default:
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * The row index refers to the visible, possibly sorted, view and is mapped to the object
     * through getObjectAtVisibleRow. The column is ignored, so a row is either editable in every
     * column or in none.
     */
    protected boolean canEditCell (int row, int column) {
        ValidatedAddress rowObject = getObjectAtVisibleRow(row);
        return rowObject.isEditable() ;
    }
}
