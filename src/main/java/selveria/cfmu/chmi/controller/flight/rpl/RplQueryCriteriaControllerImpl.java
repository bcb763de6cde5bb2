/*
 * Builds a Swing panel for entering RPL query criteria and converts between that panel and an
 * RfpdKey. The criteria are aircraft id, departure and destination aerodromes, validity dates,
 * EOBT and a selection for each day of the week. Construction creates the panel, gives each day
 * combo box its own three-value model and wires four shortcut buttons that overwrite every day
 * selection. setQuery copies a key into the fields. getQuery reads the fields back, validates them
 * through FlightUtil and reports the first failure as an error, returning null. refreshState
 * enables inputs only when the controller is both active and editable.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.UIControllerStub;
import selveria.cfmu.chmi.controller.flight.ComboBoxEnumModel;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FlightUtil;
import selveria.cfmu.chmi.view.flight.EnumFormats;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.chmi.view.flight.rpl.RplQueryCriteriaPanel;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A controller that handles queries on RPL databases.
 */
public class RplQueryCriteriaControllerImpl extends AbstractUIController<UIControllerStub> {

	private RplQueryCriteriaPanel view;
	/**
	 * One model per day combo box, where index 0 is Monday and index 6 is Sunday, as setQuery and
	 * getQuery map them. The shortcut buttons and getQuery read and write days through these
	 * models rather than through the combo boxes.
	 */
	private ComboBoxEnumModel<DaySelection>[] models;

	/**
	 * Combined with isActive() in refreshState, so a component is enabled only when both are true.
	 */
	private boolean editable;
	/**
	 * When true, getQuery also checks the arcid, adep and ades fields with validateWithWildcards.
	 * The single-argument constructor leaves it false.
	 */
	private boolean wildcards;

	/** Create a new query controller 
	 *  @param editable if true, swing components are enabled, otherwise they are disabled.
	 */
	public RplQueryCriteriaControllerImpl(boolean editable) {
		this.editable = editable;
		// The panel must exist before refreshState touches its components, so initialization has
		// to come first.
		this.initViewProperties();
		this.refreshState();
	}
	
	/** Create a new query controller 
	 *  @param editable if true, swing components are enabled, otherwise they are disabled.
	 *  @param wildcards if true, wildcard support is added to the input fields.
	 */
	public RplQueryCriteriaControllerImpl(boolean editable, boolean wildcards) {
		this.editable = editable;
		this.wildcards = wildcards;
		this.initViewProperties();
		this.refreshState();
	}


	/** Display query details into associated swing components */
	public void setQuery(RfpdKey query) {

		// Both query and query.getDow() are dereferenced without checks, so neither may be null.
		this.view.getArcidField().setText(query.getAircraftId());
		this.view.getAdepField().setText(query.getAdep());
		this.view.getAdesField().setText(query.getAdes());

		this.view.getValidFromField().setText(query.getFrom());
		this.view.getValidUntilField().setText(query.getUntil());
		this.view.getEobtField().setText(query.getEobt());

		// Selecting an item on a combo box updates the model installed in initViewProperties,
		// which is where getQuery later reads the day values.
		this.view.getDayCboxes()[0].setSelectedItem(query.getDow().getMondaySelection());
		this.view.getDayCboxes()[1].setSelectedItem(query.getDow().getTuesdaySelection());
		this.view.getDayCboxes()[2].setSelectedItem(query.getDow().getWednesdaySelection());
		this.view.getDayCboxes()[3].setSelectedItem(query.getDow().getThursdaySelection());
		this.view.getDayCboxes()[4].setSelectedItem(query.getDow().getFridaySelection());
		this.view.getDayCboxes()[5].setSelectedItem(query.getDow().getSaturdaySelection());
		this.view.getDayCboxes()[6].setSelectedItem(query.getDow().getSundaySelection());

		this.refreshState();
	}

	public void setEditable(boolean editable) {
		// Refreshes only on an actual change, which skips a needless pass over every component.
		if (editable != this.editable) {
			this.editable = editable;
			this.refreshState();
		}
	}

	private void initViewProperties() {

		this.view = new RplQueryCriteriaPanel();

		// Raw array creation, because a generic array cannot be created directly. The handlers
		// below loop exactly seven times and getQuery reads indexes 0 to 6, so the panel must
		// provide at least seven combo boxes.
		this.models = new ComboBoxEnumModel[this.view.getDayCboxes().length];

		for (int i = 0; i < this.view.getDayCboxes().length; i++) {
			// Each model offers IGNORED, INACTIVE and ACTIVE in that order and starts at IGNORED.
			// The Undefined button restores that starting state.
			this.models[i] = new ComboBoxEnumModel<DaySelection>(new DaySelection[] { DaySelection.IGNORED, DaySelection.INACTIVE, DaySelection.ACTIVE});
			this.view.getDayCboxes()[i].setModel(models[i]);
			// The renderer format is picked by day index i, so EnumFormats.DaySelectionFormats
			// needs one entry per combo box.
			this.view.getDayCboxes()[i].setRenderer(new ListCellFormatRenderer(EnumFormats.DaySelectionFormats[i]));
			this.view.getDayCboxes()[i].setEditable(false);
			models[i].setSelectedItem(DaySelection.IGNORED);
		}

		this.view.getDay1to5Button().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// set 1 to 5 active, and 6 to 7 inactive
				for (int i = 0; i < 7; i++) {
					// Indexes 0 to 4 are Monday to Friday. For example, i=5 (Saturday) falls to
					// the else branch and becomes INACTIVE.
					if (i < 5)
						models[i].setSelectedItem(DaySelection.ACTIVE);
					else
						models[i].setSelectedItem(DaySelection.INACTIVE);
				}
			}
		});

		this.view.getDay1to7Button().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < 7; i++) {
					models[i].setSelectedItem(DaySelection.ACTIVE);
				}  } });

		this.view.getDay6to7Button().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// set 1 to 5 inactive, and 6 to 7 active
				for (int i = 0; i < 7; i++) {
					// Only i=5 and i=6, Saturday and Sunday, take the ACTIVE branch.
					if (i > 4) 
						models[i].setSelectedItem(DaySelection.ACTIVE);
					else
						models[i].setSelectedItem(DaySelection.INACTIVE);
				}  } });

		this.view.getDayUndefinedButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < 7; i++) {
					// Puts all seven days back to the IGNORED value each model starts with.
					models[i].setSelectedItem(DaySelection.IGNORED);
				}        } });
	}

	private void refreshState() {
		// isActive comes from the base class. With editable true but the controller inactive,
		// every input is still disabled.
		boolean state = isActive();
		this.view.getArcidField().setEnabled(state && editable);
		this.view.getAdepField().setEnabled(state && editable);
		this.view.getAdesField().setEnabled(state && editable);

		this.view.getValidFromField().setEnabled(state && editable);
		this.view.getValidUntilField().setEnabled(state && editable);
		this.view.getEobtField().setEnabled(state && editable);

		for (JComboBox<DaySelection> cb :  this.view.getDayCboxes()) 
			cb.setEnabled(state && editable);

		this.view.getDay1to5Button().setEnabled(state && editable);
		this.view.getDay1to7Button().setEnabled(state && editable);
		this.view.getDay6to7Button().setEnabled(state && editable);
		this.view.getDayUndefinedButton().setEnabled(state && editable);
	}

	@Override
	public String getName() {
		return "RPL Query Controller";
	}

	@Override
	public JComponent getView() {
		return this.view;
	}

	/**
	 * The previous and new states are not inspected; any transition simply recomputes which
	 * components are enabled.
	 */
	protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState,ControllerState newState) {
		this.refreshState();
	}

	/** Returns the created RfpdKey query from component fields */
	public RfpdKey getQuery() {
		String arcid = this.view.getArcidField().getText();
		String adep = this.view.getAdepField().getText();
		String ades = this.view.getAdesField().getText();

		String from = this.view.getValidFromField().getText();
		String until = this.view.getValidUntilField().getText();
		String eobt = this.view.getEobtField().getText();

		// The day selections are collected before validation and are discarded if any check fails.
		DaysOfTheWeek dow = new DaysOfTheWeek();
		dow.setMondaySelection(models[0].getSelectedItem());
		dow.setTuesdaySelection(models[1].getSelectedItem());
		dow.setWednesdaySelection(models[2].getSelectedItem());
		dow.setThursdaySelection(models[3].getSelectedItem());
		dow.setFridaySelection(models[4].getSelectedItem());
		dow.setSaturdaySelection(models[5].getSelectedItem());
		dow.setSundaySelection(models[6].getSelectedItem());

		// Checks run in a fixed order and stop at the first failure, so each call shows at most
		// one message. For example, if both arcid and adep are bad, only the arcid error is
		// reported. Callers must handle the null return.
		if (!FlightUtil.validateArcid(arcid)) {
			notifyInvalidParameter("The aircraft id field does not contain a valid aircraft id pattern.");
			return null;		}

		// The wildcard check is applied in addition to the plain check, not instead of it, so both
		// must pass.
		if (wildcards && !FlightUtil.validateWithWildcards(arcid)) {
			notifyInvalidParameter("The aircraft id field does not contain a valid aircraft id pattern.");
			return null;		}

		if (!FlightUtil.validateAerodrome(adep)) {
			notifyInvalidParameter("The departure aerodrome field does not contain a valid aerodrome pattern.");
			return null;		}

		if (wildcards && !FlightUtil.validateWithWildcards(adep)) {
			notifyInvalidParameter("The departure aerodrome field does not contain a valid aerodrome pattern.");
			return null;		}

		if (!FlightUtil.validateAerodrome(ades)) {
			notifyInvalidParameter("The destination aerodrome field does not contain a valid aerodrome pattern.");
			return null;		}

		if (wildcards && !FlightUtil.validateWithWildcards(ades)) {
			notifyInvalidParameter("The destination aerodrome field does not contain a valid aerodrome pattern.");
			return null;		}

		// EOBT is always checked with the wildcard-aware validator, whatever the wildcards flag
		// says.
		if (!FlightUtil.validateEobtWithWildcards(eobt)) {
			notifyInvalidParameter("The EOBT field does not contain a valid EOBT pattern.");
			return null;		}

		// Both dates use the same validateEobd pattern, and nothing checks that from comes before
		// until.
		if (!FlightUtil.validateEobd(from)) {
			notifyInvalidParameter("The VALID FROM field does not contain a valid date pattern.");
			return null;		}

		if (!FlightUtil.validateEobd(until)) {
			notifyInvalidParameter("The VALID UNTIL field does not contain a valid date pattern.");
			return null;		
		}

		// The field text is stored exactly as read, with no trimming or case change.
		RfpdKey key = new RfpdKey();
		key.setAdep(adep);
		key.setAdes(ades);
		key.setAircraftId(arcid);
		key.setDow(dow);
		key.setFrom(from);
		key.setUntil(until);
		key.setEobt(eobt);
		return key;
	}

	private void notifyInvalidParameter(String msg) {
		// Shown at ERROR level with the title "Error" and only an OK option; the fourth argument
		// carries the specific message.
		this.notifyMessage(MessageLevel.ERROR, "Error", "", msg, PromptOptions.OK);	
	}
}
