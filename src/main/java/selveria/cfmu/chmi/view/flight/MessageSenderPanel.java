package selveria.cfmu.chmi.view.flight;

import selveria.cfmu.chmi.view.FlightPlanEditorTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This panel shows an address table and a message area, with buttons to
 * transmit or reset the message and to choose its format.
 */

public class MessageSenderPanel extends JPanel
{
private static final long serialVersionUID = -2034351870119449552L;
/**
 * The transmit button for the text in {@link #msgArea}
 */
	private final JButton transmitButton;

	/**
	 * The reset button for the address table and the message
	 */
	private final JButton resetButton;

/**
 * Selects the "editor text" format*/
	private final JRadioButton editorTextButton;

/**
 * Selects the "output" format.*/
	private final JRadioButton outputMessageButton;

/**
 * Selects a FPL header*/
	private final JRadioButton fplButton;

/**
 * Selects an APL header*/
	private final JRadioButton aplButton;

/**
 * A table containing the addresses*/
	private final JTable table;

/**
 * A text area for the message*/
	private final FlightPlanEditorTextArea msgArea;

	/**
	 * A label to display the current caret position in the message area
	 */
	private final JLabel caretLabel;

/**
 * CTOR
 */
	public MessageSenderPanel()
	{
		super( new BorderLayout() );

		JPanel mainPanel = new JPanel( new BorderLayout() );

		// Address table; edits in the address column are written to the model as they are typed
		table = new JTable()
		{
			private static final long serialVersionUID = 8072957466821841865L;
			private JTextField currEditorComponent;
			// One listener instance is moved between editor components. It pushes every keystroke
			// into the model so the model holds the typed address before editing stops.
			private DocumentListener documentListener = new DocumentListener()
			{
				@Override
				public void changedUpdate( DocumentEvent e )
				{
					addressFieldChanged();
				}


				@Override
				public void insertUpdate( DocumentEvent e )
				{
					addressFieldChanged();
				}


				@Override
				public void removeUpdate( DocumentEvent e )
				{
					addressFieldChanged();
				}


				private void addressFieldChanged()
				{
					// The editing row and column are -1 when no cell is being edited. The document
					// can still fire then, so the write is skipped.
					int row = table.getEditingRow();
					int col = table.getEditingColumn();

					if( row != -1 && col != -1 )
					{
						// The cast requires the active editor's component to be a JTextField. Any
						// other editor type throws ClassCastException.
						JTextField editorTextField = (JTextField) table.getEditorComponent();

						if( editorTextField != null )
						{
							// View indexes are converted to model indexes because sorting or
							// column reordering makes them differ.
							int modelRow = table.convertRowIndexToModel( row );
							int modelColumn = table.convertColumnIndexToModel( col );

							table.getModel().setValueAt( editorTextField.getText(),
							                             modelRow,
							                             modelColumn );
						}
					}
				}
			};


			@Override
			public TableCellEditor getCellEditor( int row, int col )
			{
				TableCellEditor customEditor = super.getCellEditor( row, col );
				TableColumn column = getColumnModel().getColumn( col );

				// The column is matched by its header text. Renaming the "Address" header silently
				// turns off the live write-through.
				if( "Address".equals( column.getHeaderValue() ) )
				{
					Object val = table.getModel().getValueAt( row, col );

					// The cast requires the Address column's editor to produce a JTextField. The
					// listener is attached to the document of exactly that component.
					JTextField editorComponent = (JTextField) customEditor.getTableCellEditorComponent( table,
					                                                                                    val,
					                                                                                    false,
					                                                                                    row,
					                                                                                    col );

					// The shared listener is detached from the previous editor component before it
					// is attached to the new one. If the same component comes back, it is removed
					// and re-added, so it is never registered twice.
					if( currEditorComponent != null )
					{
						currEditorComponent.getDocument().removeDocumentListener( documentListener );
					}

					currEditorComponent = editorComponent;
					currEditorComponent.getDocument().addDocumentListener( documentListener );
				}

				return customEditor;
			}
		};

		table.setName( "tblAddress" );

		// There is no horizontal scrollbar, so the columns are always squeezed to the visible
		// width.
		JScrollPane tablePane = new JScrollPane( table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		// The height fits exactly four rows plus the header, while the width stays the scroll
		// pane's own. With the default row height 16, margin 1 and a 20 pixel header, that is
		// (16+1)*4+20 = 88 pixels.
		tablePane.setPreferredSize( new Dimension( tablePane.getPreferredSize().width,
		                                           (table.getRowHeight() + table.getRowMargin()) * 4 + table.getTableHeader().getPreferredSize().height ) );
		mainPanel.add( tablePane, BorderLayout.NORTH );

		JPanel messageAreaPanel = new JPanel( new BorderLayout() );
		messageAreaPanel.setBorder( BorderFactory.createTitledBorder( "Message" ) );

		// Message Area Panel Additions
		msgArea = new FlightPlanEditorTextArea( 18, 80, 10, false, false );
		msgArea.setName( "txtMessageArea" );
		msgArea.setUsingAntiAliasing( false );
		// Word wrapping together with a never-shown horizontal scrollbar keeps long messages fully
		// visible by width.
		msgArea.setLineWrap( true );
		msgArea.setWrapStyleWord( true );

		JScrollPane textPane = new JScrollPane( msgArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		messageAreaPanel.add( textPane, BorderLayout.CENTER );
		JPanel caretPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 5, 20 ) );
		// The single space gives the label a real height before any caret text is set, so the
		// layout does not jump on the first update.
		caretLabel = new JLabel( " " );
		caretPanel.add( caretLabel );
		messageAreaPanel.add( caretPanel, BorderLayout.SOUTH );
		mainPanel.add( messageAreaPanel, BorderLayout.CENTER );

		JPanel buttonPanel = new JPanel( new BorderLayout() );
		mainPanel.add( buttonPanel, BorderLayout.SOUTH );

		transmitButton = new JButton( "Transmit" );
		transmitButton.setName( "btnTransmit" );

		buttonPanel.add( transmitButton, BorderLayout.WEST );

		// Format and header use separate ButtonGroups, so one choice never clears the other. No
		// button starts selected, and at most one per group can be.
		ButtonGroup formatGroup = new ButtonGroup();
		JPanel formatPanel = new JPanel();
		buttonPanel.add( formatPanel, BorderLayout.CENTER );
		editorTextButton = new JRadioButton( "Editor text" );
		editorTextButton.setName( "editorTextButton" );
		formatPanel.add( editorTextButton );
		formatGroup.add( editorTextButton );
		outputMessageButton = new JRadioButton( "Output message" );
		outputMessageButton.setName( "btnOutputMessage" );
		formatPanel.add( outputMessageButton );
		formatGroup.add( outputMessageButton );

		ButtonGroup aplFplGroup = new ButtonGroup();
		fplButton = new JRadioButton( "FPL" );
		fplButton.setName( "rdbFPL" );
		formatPanel.add( fplButton );
		aplFplGroup.add( fplButton );
		aplButton = new JRadioButton( "APL" );
		aplButton.setName( "rdbAPL" );
		formatPanel.add( aplButton );
		aplFplGroup.add( aplButton );

		resetButton = new JButton( "Reset" );
		resetButton.setName( "btnReset" );
		buttonPanel.add( resetButton, BorderLayout.EAST );
		this.add( mainPanel, BorderLayout.CENTER );
		setPreferredSize( new Dimension( 650, 550 ) );

	}

/**
 * Accessor
 * 
 * @return Returns the table.
 */
	public JTable getTable()
	{
		return table;
	}


/**
 * Accessor
 * 
 * @return Returns the aplButton.
 */
	public JRadioButton getAplButton()
	{
		return aplButton;
	}

/**
 * Accessor
 * 
 * @return Returns the caretLabel.
 */
	public JLabel getCaretLabel()
	{
		return caretLabel;
	}

/**
 * Accessor
 * 
 * @return Returns the editorTextButton.
 */
	public JRadioButton getEditorTextButton()
	{
		return editorTextButton;
	}

/**
 * Accessor
 * 
 * @return Returns the fplButton.
 */
	public JRadioButton getFplButton()
	{
		return fplButton;
	}

/**
 * Accessor
 * 
 * @return Returns the msgArea.
 */
	public FlightPlanEditorTextArea getMsgArea()
	{
		return msgArea;
	}

/**
 * Accessor
 * 
 * @return Returns the outputMessageButton.
 */
	public JRadioButton getOutputMessageButton()
	{
		return outputMessageButton;
	}

/**
 * Accessor
 * 
 * @return Returns the resetButton.
 */
	public JButton getResetButton()
	{
		return resetButton;
	}

/**
 * Accessor
 * 
 * @return Returns the transmitButton.
 */
	public JButton getTransmitButton()
	{
		return transmitButton;
	}


}
