package selveria.cfmu.chmi.view.flight;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * This panel lists the files to transfer, the transfer destination, the
 * transfer buttons and the FTP status.
 */

public class FtpTransferPanel extends JPanel
{
private static final long serialVersionUID = -6141365306172914728L;

	/**
	 * The list of files currently targeted for transfer
	 */
	private final JList<String> fileList = new JList<>();

	/**
	 * The upper right panel is designed to contain application specific
	 * components, such as filter or report specific components
	 */
	private final JPanel upperRightOptionPanel;

	/**
	 * The select destination button, for choosing the transfer destination.
	 */
	private final JButton selectDestinationButton;

	/**
	 * The transfer button for the selected files.
	 */
	private final JButton transferSelectedButton;

	/**
	 * The transfer button for all files in {@link #fileList}.
	 */
	private final JButton transferAllButton;

	/**
	 * A panel for additional buttons below the {@link #fileList}*/
	private final JPanel lowerButtonPanel;

	/**
	 * The status text area contains all errors and status from active
	 * transfers*/
	private final JTextArea statusArea;

	/**
	 * This label shows the transfer destination
	 */
	private final JLabel destinationLabel;

/**
 * CTOR
 */
	public FtpTransferPanel()
	{
		super( new BorderLayout() );

		fileList.setName( "lstFile" );

		upperRightOptionPanel = new JPanel( new BorderLayout() );

		// Buttons

		selectDestinationButton = new JButton( "Select destination" );
		selectDestinationButton.setName( "btnSelectDestination" );
		transferSelectedButton = new JButton( "Transfer Selected" );
		transferSelectedButton.setName( "btnTransferSelected" );
		transferAllButton = new JButton( "Transfer All" );
		transferAllButton.setName( "btnTransferAll" );

		lowerButtonPanel = new JPanel( new BorderLayout() );

		statusArea = new JTextArea();
		statusArea.setEditable( false );

		destinationLabel = new JLabel();
		// The bold font is derived from the label's own font, so the family and size stay the
		// same.
		destinationLabel.setFont( destinationLabel.getFont().deriveFont( Font.BOLD ) );

		// Upper Panel Assembly
		JPanel upperPanel = new JPanel( new BorderLayout() );

		JPanel filePanel = new JPanel( new BorderLayout() );
		filePanel.setBorder( new TitledBorder( "Files To Transfer" ) );
		JScrollPane listPane = new JScrollPane( fileList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		filePanel.add( listPane, BorderLayout.CENTER );
		// Buttons added through getLowerButtonPanel appear directly under the file list, inside
		// the titled border.
		filePanel.add( lowerButtonPanel, BorderLayout.SOUTH );
		upperPanel.add( filePanel, BorderLayout.CENTER );

		// With zero horizontal gap the two labels sit side by side. The trailing space in
		// "Transfer To " is the only separation.
		JPanel destinationPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 5 ) );
		destinationPanel.add( new JLabel( "Transfer To " ) );
		destinationPanel.add( destinationLabel );
		upperPanel.add( destinationPanel, BorderLayout.NORTH );

		// Right Panel Assembly
		JPanel rightPanel = new JPanel( new GridBagLayout() );
		// gridy RELATIVE stacks each component added to rightPanel below the previous one in a
		// single column. The first row, the option panel, takes full width and its natural height.
		GridBagConstraints gc = new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ),
		                                                0, 0 );
		rightPanel.add( upperRightOptionPanel, gc );
		// This filler row takes all spare vertical space (weighty 1). It keeps the option panel at
		// the top and the transfer buttons at the bottom. Without it GridBagLayout would centre
		// the whole column vertically.
		gc.weighty = 1.0;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.VERTICAL;
		rightPanel.add( new JPanel(), gc );

		// gc is reused, so the filler's weights and fill must be reset here. Otherwise the
		// transfer panel would also stretch vertically.
		gc.weighty = 0.0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		JPanel transferPanel = new JPanel( new GridLayout( 4, 1 ) );
		transferPanel.setBorder( new TitledBorder( "Transfer" ) );
		transferPanel.add( selectDestinationButton );
		// The empty label fills the second of the four GridLayout rows. Since all rows are equal
		// height, this leaves a button-high gap between the destination button and the transfer
		// buttons.
		transferPanel.add( new JLabel() );
		transferPanel.add( transferSelectedButton );
		transferPanel.add( transferAllButton );
		rightPanel.add( transferPanel, gc );
		upperPanel.add( rightPanel, BorderLayout.EAST );

		add( upperPanel, BorderLayout.CENTER );

		JPanel statusPanel = new JPanel( new BorderLayout() );
		statusPanel.setBorder( new TitledBorder( "Ftp Status" ) );
		JScrollPane statusPane = new JScrollPane( statusArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		statusPanel.add( statusPane, BorderLayout.CENTER );
		// BorderLayout.SOUTH uses only the preferred height and stretches the width, so the 0
		// width has no effect. The status area gets 150 pixels of height.
		statusPanel.setPreferredSize( new Dimension( 0, 150 ) );

		add( statusPanel, BorderLayout.SOUTH );
		setPreferredSize( new Dimension( 600, 500 ) );

	}

/**
 * Accessor
 * 
 * @return Returns the destinationLabel.
 */
	public JLabel getDestinationLabel()
	{
		return destinationLabel;
	}

/**
 * Accessor
 * 
 * @return Returns the fileList.
 */
	public JList<String> getFileList()
	{
		return fileList;
	}

/**
 * Accessor
 * 
 * @return Returns the lowerButtonPanel.
 */
	public JPanel getLowerButtonPanel()
	{
		return lowerButtonPanel;
	}

/**
 * Accessor
 * 
 * @return Returns the selectDestinationButton.
 */
	public JButton getSelectDestinationButton()
	{
		return selectDestinationButton;
	}

/**
 * Accessor
 * 
 * @return Returns the statusArea.
 */
	public JTextArea getStatusArea()
	{
		return statusArea;
	}

/**
 * Accessor
 * 
 * @return Returns the transferAllButton.
 */
	public JButton getTransferAllButton()
	{
		return transferAllButton;
	}

/**
 * Accessor
 * 
 * @return Returns the transferSelectedButton.
 */
	public JButton getTransferSelectedButton()
	{
		return transferSelectedButton;
	}

/**
 * Accessor
 * 
 * @return Returns the upperRightOptionPanel.
 */
	public JPanel getUpperRightOptionPanel()
	{
		return upperRightOptionPanel;
	}

}
