/*
 * Builds a fixed Swing panel with a read-only, word-wrapping text area in a scroll pane above a
 * centred Ok button. The panel adds no listeners, so callers set the text and give the button its
 * behaviour through the two getters.
 */
package selveria.cfmu.chmi.view.flight;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * A panel displaying a read-only text with an Ok button.
 */
public class AboutPanel extends JPanel
{
	private static final long serialVersionUID = 3669073621059702844L;
	private final JTextArea textArea;
	private final JButton okButton;
	
	/**
	 * Constructor.
	 */
	public AboutPanel()
	{
		super(new BorderLayout());
		
		textArea = new JTextArea();
		// The user cannot edit the area, so its content comes only from callers through
		// getTextArea().
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane pane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(pane, BorderLayout.CENTER);
		
		okButton = new JButton("Ok");
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panel.add(okButton);
		add(panel, BorderLayout.SOUTH);
		
		// The panel asks for 300 by 300 pixels. The text area fills the BorderLayout centre, and
		// the button row keeps its natural height.
		setPreferredSize(new Dimension(300, 300));
	}
	
	/**
	 * Returns the ok button.
	 * @return (JButton).
	 */
	public JButton getOkButton()
	{
		return okButton;
	}
	
	/**
	 * Returns the text area.
	 * @return (JTextArea).
	 */
	public JTextArea getTextArea()
	{
		return textArea;
	}

	
}
