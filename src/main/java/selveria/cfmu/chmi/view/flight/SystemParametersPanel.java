/*
 * Builds a screen for editing system parameters: a scrollable grid-bag panel that callers fill
 * with parameter rows, with Reset and Save buttons below it. The nested panels supply the pieces
 * of a row: an integer field with a units label, a Yes/No radio pair, and a generic row holding a
 * text label, any config panel and a Details button. The shared static constraints put each added
 * component in column zero on the next free grid row. GridBagLayout copies constraints when a
 * component is added, so one instance can serve every row. No listeners are attached here; callers
 * reach every component through the accessors and wire up the behaviour themselves.
 */
package selveria.cfmu.chmi.view.flight;

import selveria.cfmu.chmi.preference.format.IntegerFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SystemParametersPanel extends JPanel
{
private static final long serialVersionUID = 5765271164976362874L;
	/**
	 * Gets its GridBagLayout in the constructor and is handed out by getParamPanel so callers can
	 * add parameter rows to it.
	 */
	private final JPanel paramPanel = new JPanel();

	private final JButton resetButton;

	private final JButton saveButton;

	// Static Constraints for system configurations
	public static final GridBagConstraints DEFAULT_CONSTRAINT = new GridBagConstraints( 0,
	                                                                                    GridBagConstraints.RELATIVE,
	                                                                                    1,
	                                                                                    1,
	                                                                                    1.0d,
	                                                                                    0.0d,
	                                                                                    GridBagConstraints.WEST,
	                                                                                    GridBagConstraints.HORIZONTAL,
	                                                                                    new Insets( 0, 5, 0, 5 ),
	                                                                                    0,
	                                                                                    0 );

	/**
	 * A component added with this constraint takes all the spare vertical space (weighty 1.0,
	 * vertical fill, no horizontal weight). Rows added above it then stay packed at the top
	 * instead of spreading out over a tall viewport.
	 */
	public static final GridBagConstraints BOTTOM_FILLER_CONSTRAINT = new GridBagConstraints( 0,
	                                                                                          GridBagConstraints.RELATIVE,
	                                                                                          1,
	                                                                                          1,
	                                                                                          0.0d,
	                                                                                          1.0d,
	                                                                                          GridBagConstraints.WEST,
	                                                                                          GridBagConstraints.VERTICAL,
	                                                                                          new Insets( 0, 5, 0, 5 ),
	                                                                                          0,
	                                                                                          0 );

	public SystemParametersPanel()
	{
		super(new BorderLayout());

		paramPanel.setLayout( new GridBagLayout() );

		// A long list of parameter rows scrolls in either direction instead of being squeezed into
		// the preferred 550 by 400 size.
		JScrollPane paramPane = new JScrollPane( paramPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

		this.add( paramPane, BorderLayout.CENTER );

		// Left-aligned flow with 10 pixel horizontal and 5 pixel vertical gaps, so Reset comes
		// before Save.
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 5 ) );
		resetButton = new JButton( "Reset" );
		buttonPanel.add( resetButton );

		saveButton = new JButton( "Save" );
		buttonPanel.add( saveButton );

		this.add( buttonPanel, BorderLayout.SOUTH );
		this.setPreferredSize( new Dimension( 550, 400 ) );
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
 * @return Returns the saveButton.
 */
	public JButton getSaveButton()
	{
		return saveButton;
	}

/**
 * Accessor
 * 
 * @return Returns the paramPanel.
 */
	public JPanel getParamPanel()
	{
		return paramPanel;
	}

	
	

/**
 * An integer input panel with a units label
 */
public static class IntegerConfigPanel extends JPanel
{
	private static final long serialVersionUID = 7358749899045241890L;
   private final JFormattedTextField valueField;
   private final JLabel label;
   
   public IntegerConfigPanel(final String units, final int min, final int max, final int value)
   {
      super(new FlowLayout(FlowLayout.LEFT, 5, 0));
      
      // The field converts between text and value through an IntegerFormat built from the given
      // min and max.
      this.valueField = new JFormattedTextField(new IntegerFormat(min, max));
      this.valueField.setColumns(5);
      // The initial value is boxed into an Integer, since the field holds an object value for its
      // formatter.
      this.valueField.setValue(new Integer(value));
      
      this.label = new JLabel(units);
      
      this.add(this.valueField);
      this.add(this.label);
      
      
   }

	/**
	 * Accessor
	 * @return Returns the valueField.
	 */
	public JFormattedTextField getValueField()
	{
		return valueField;
	}

	
	/**
	 * Accessor
	 * @return Returns the label.
	 */
	public JLabel getLabel()
	{
		return label;
	}

   
}
	

public static class BooleanConfigPanel extends JPanel
{
	private static final long serialVersionUID = -2656025980786659063L;
   private final JRadioButton yesButton;
   private final JRadioButton noButton;

   public BooleanConfigPanel(final boolean yes)
   {
      super(new FlowLayout(FlowLayout.LEFT, 5, 0));
      
      // Exactly one of the pair starts selected, chosen by the yes argument. The ButtonGroup added
      // below then keeps at most one of them selected.
      this.yesButton = new JRadioButton("Yes", yes);
      this.noButton = new JRadioButton("No", !yes);
      
      this.add(this.yesButton);
      this.add(this.noButton);
      
      ButtonGroup bg = new ButtonGroup();
      
      bg.add(this.yesButton);
      bg.add(this.noButton);
   }

	/**
	 * Accessor
	 * @return Returns the noButton.
	 */
	public JRadioButton getNoButton()
	{
		return noButton;
	}

	
	/**
	 * Accessor
	 * @return Returns the yesButton.
	 */
	public JRadioButton getYesButton()
	{
		return yesButton;
	}

   
}


/**
 * This little panel displays a system parameter's label, its config panel
 * and a details button.
 */
public static class SysParamPanel<P extends JPanel> extends JPanel 
{
	private static final long serialVersionUID = -1620407121690768870L;
   private final P configPanel;
   private final JButton detailButton;
   
   public SysParamPanel(final String text, final P configPanel)
   {
      super(new GridBagLayout());
      final JLabel label = new JLabel(text);
      this.detailButton = new JButton("Details");
      this.configPanel = configPanel;
      
      // The label gets horizontal weight 1.0, so it absorbs any extra row width. The config panel
      // and the button are pushed to the right edge.
      GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
    		                                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    		                                               new Insets(0,0,0,0), 0, 0);
      this.add(label, gc);
      // Moves the same constraints object to column 1 for the config panel. Reuse works because
      // GridBagLayout copies the values on add.
      gc.gridx++;
      // With no horizontal weight the config panel keeps its preferred width, so input fields line
      // up across rows that have equal label widths.
      gc.weightx = 0.0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      this.add(this.configPanel, gc);
      
      gc.gridx++;
      // Added without gc, so the layout gives it default constraints. A RELATIVE position places
      // it right after the config panel on the same row, with no weight or fill.
      this.add(this.detailButton);
      
   }

	/**
	 * Accessor
	 * @return Returns the detailButton.
	 */
	public JButton getDetailButton()
	{
		return detailButton;
	}


	/**
	 * Accessor
	 * @return Returns the configPanel.
	 */
	public P getConfigPanel()
	{
		return configPanel;
	}

}	
	
}
