/*
 * Builds a flight query form from Swing widgets: Arcid, Adep and Ades text fields, two yyMMdd date
 * fields, a digits-only Eobt field, seven day combo boxes and four day-preset buttons. The
 * constructor creates and lays out every widget, and a getter exposes each of the eleven fields.
 * The panel attaches no listeners and fills no models. Other code must load the combo boxes, wire
 * the buttons and read the values through those getters.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.ExtendedDateFormat;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.flight.format.ExtendedDateTimeFormatter;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RplQueryCriteriaPanel extends JPanel {

  private static final long serialVersionUID = -3617019319338970784L;

  private final StdTextField arcidField;

	private final StdTextField adepField;

	private final StdTextField adesField;

	public StdTextField getArcidField() {
		return arcidField;
	}

	public StdTextField getAdepField() {
		return adepField;
	}

	public StdTextField getAdesField() {
		return adesField;
	}

	public ChmiFormattedTextField getValidFromField() {
		return validFromField;
	}

	public ChmiFormattedTextField getValidUntilField() {
		return validUntilField;
	}

	public StdTextField getEobtField() {
		return eobtField;
	}

	public JComboBox<DaySelection>[] getDayCboxes() {
		return dayCboxes;
	}

	public JButton getDay1to5Button() {
		return day1to5Button;
	}

	public JButton getDay1to7Button() {
		return day1to7Button;
	}

	public JButton getDay6to7Button() {
		return day6to7Button;
	}

	public JButton getDayUndefinedButton() {
		return dayUndefinedButton;
	}

	private final ChmiFormattedTextField validFromField;

	private final ChmiFormattedTextField validUntilField;

	private final StdTextField eobtField;

	/**
	 * Holds seven combo boxes, created empty and shown left to right after the "Days:" label in
	 * index order. Whoever uses the panel must supply their DaySelection items.
	 */
	private final JComboBox<DaySelection>[] dayCboxes;

	private final JButton day1to5Button;
	private final JButton day1to7Button;
	private final JButton day6to7Button;
	private final JButton dayUndefinedButton;

	/**
	 * The suppression is needed because Java cannot create a generic array. The field is therefore
	 * assigned a raw JComboBox array and filled with typed instances.
	 */
	@SuppressWarnings("unchecked")
	public RplQueryCriteriaPanel() {
		super(new BorderLayout());

		arcidField = new StdTextField(7, 10, 7, true);
		arcidField.setAutoJumpToNextFocusable(true);

		adepField = new StdTextField(4, 10, 4, true);
		adepField.setAutoJumpToNextFocusable(true);

		adesField = new StdTextField(4, 10, 4, true);
		adesField.setAutoJumpToNextFocusable(true);

		// Building either date formatter may throw the checked ParseException. It is rethrown
		// unchecked, so a failing formatter aborts construction instead of leaving the final
		// fields unassigned.
		try {
			validFromField = new ChmiFormattedTextField(new ExtendedDateTimeFormatter(new ExtendedDateFormat(new DateTimeFormat("yyMMdd"))));
			validUntilField = new ChmiFormattedTextField(new ExtendedDateTimeFormatter(new ExtendedDateFormat(new DateTimeFormat("yyMMdd"))));
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}

		validFromField.setAutoJumpToNextFocusable(true);
		validFromField.setAllowNullValue(true);

		validUntilField.setAutoJumpToNextFocusable(true);
		validUntilField.setAllowNullValue(true);

		// Only digits are accepted here, unlike the three other text fields.
		eobtField = new StdTextField(4, 1, 4, true);
		eobtField.setAllowedCharacters("0123456789");
		eobtField.setAutoJumpToNextFocusable(true);

		dayCboxes = new JComboBox[7];
		for (int i = 0; i < dayCboxes.length; i++) {
			dayCboxes[i] = new JComboBox<DaySelection>();
		}

		day1to5Button = new JButton("1..5");
		day1to7Button = new JButton("1..7");
		day6to7Button = new JButton("6..7");

		dayUndefinedButton = new JButton("?..?");

		final JPanel mainPanel = new JPanel(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);

		final JPanel textfieldsPanel = new JPanel(new GridBagLayout());
		mainPanel.add(textfieldsPanel, BorderLayout.CENTER);

		// One constraints object is reused for every cell. The WEST anchor set here holds
		// throughout, and only gridx, gridy, insets, gridheight, fill and weightx are changed
		// later.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		// The first row gets 10 pixels above it; the second row drops back to 5.
		gc.insets = new Insets(10, 5, 5, 5);
		gc.anchor = GridBagConstraints.WEST;

		textfieldsPanel.add(new JLabel("Arcid:"), gc);
		gc.gridx++;
		textfieldsPanel.add(arcidField, gc);
		gc.gridx++;

		textfieldsPanel.add(new JLabel("Adep:"), gc);
		gc.gridx++;
		textfieldsPanel.add(adepField, gc);
		gc.gridx++;

		textfieldsPanel.add(new JLabel("Ades:"), gc);
		gc.gridx++;
		textfieldsPanel.add(adesField, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.insets = new Insets(5, 5, 5, 5);
		textfieldsPanel.add(new JLabel("Valid From:"), gc);
		gc.gridx++;
		textfieldsPanel.add(validFromField, gc);
		gc.gridx++;

		textfieldsPanel.add(new JLabel("Valid Until:"), gc);
		gc.gridx++;
		textfieldsPanel.add(validUntilField, gc);
		gc.gridx++;

		textfieldsPanel.add(new JLabel("Eobt:"), gc);
		gc.gridx++;
		textfieldsPanel.add(eobtField, gc);

		// Places a filler cell. Both rows end at column 5 (Ades and Eobt), so gridx++ puts the
		// filler in column 6. Starting at row 0 with gridheight 2, it spans both rows, and weightx
		// 1 gives it all spare width, which keeps the label and field columns packed to the left.
		gc.gridy = 0;
		gc.gridx++;
		gc.gridheight = 2;
		gc.fill = GridBagConstraints.BOTH;

		gc.weightx = 1;
		textfieldsPanel.add(new JPanel(), gc);

		final JPanel dowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(dowPanel, BorderLayout.SOUTH);
		dowPanel.add(new JLabel("Days:"));

		for (int i = 0; i < dayCboxes.length; i++) {
			dowPanel.add(dayCboxes[i]);
		}

		// Four rows in one column stack the preset buttons at equal heights along the east edge.
		final JPanel daysPanel = new JPanel(new GridLayout(4, 1));
		mainPanel.add(daysPanel, BorderLayout.EAST);

		daysPanel.add(day1to5Button);
		daysPanel.add(day1to7Button);
		daysPanel.add(day6to7Button);
		daysPanel.add(dayUndefinedButton);

		mainPanel.setMinimumSize(new Dimension(100, 135));
	}
}
