package selveria.cfmu.chmi.view.flight.fpl;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read-only panel for AO4D profile text. Callers fill it through getAo4dProfileTextArea.
 */
public class FlightAo4dProfilePanel extends JPanel {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = -1916971396390205551L;

	// The AO4D profile text area inside flight plan view.
	private final JTextArea ao4dProfileTextArea = new JTextArea();

	/**
	 * Default constructor! Creates all component and lays out them inside.
	 */
	public FlightAo4dProfilePanel() {
		super(new BorderLayout());
		
		ao4dProfileTextArea.setName("txtFlightPlanData");
		ao4dProfileTextArea.setEditable(false);
		// Word wrapping is paired with the never-shown horizontal scrollbar, so long lines stay
		// visible within the width.
		ao4dProfileTextArea.setLineWrap(true);
		ao4dProfileTextArea.setWrapStyleWord(true);
		
		// Put the text area in a scroll pane.
		JScrollPane ao4dProfileScrollPane = new JScrollPane(ao4dProfileTextArea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(ao4dProfileScrollPane, BorderLayout.CENTER);

		// The preferred size is 500x450. BorderLayout gives the scroll pane the whole area.
		setPreferredSize(new Dimension(500, 450));
	}

	/**
	 * @return the ao4dProfileTextArea
	 */
	public JTextArea getAo4dProfileTextArea() {
		return ao4dProfileTextArea;
	}

}
