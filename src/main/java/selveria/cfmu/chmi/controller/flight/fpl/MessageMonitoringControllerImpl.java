/*
 * Edits the message monitoring criteria for one server in a one-column table, where each row is a
 * whole MonitoringMatch drawn and edited by a custom renderer and editor. Moving from NEW to
 * RUNNING opens the frame and launches GetMessageMonitoringTask, and
 * displayMonitorMatchCatalogueData installs the list it returns. Add New appends a default match
 * to the model's list. Save refuses any blank criterion and otherwise launches
 * SetMessageMonitoringTask. When that task succeeds, fails or is cancelled, the list is queried
 * again, so the table shows what the server holds.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.fpl.GetMessageMonitoringTask;
import selveria.cfmu.chmi.task.flight.fpl.SetMessageMonitoringTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.flight.fpl.MessageMonitoringCellEditor;
import selveria.cfmu.chmi.view.flight.fpl.MessageMonitoringCellRenderer;
import selveria.cfmu.chmi.view.flight.fpl.MessageMonitoringPanel;
import selveria.cfmu.cua.domain.flight.ifps.InvalidMonitoringProcessing;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringAlert;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.cua.domain.flight.ifps.TypeOfMonitoringMessage;
import selveria.cfmu.cua.domain.flight.ifps.ValidMonitoringProcessing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class MessageMonitoringControllerImpl extends AbstractUIController<MessageMonitoringControllerStub> implements MessageMonitoringController {

	private final FPServer server;
	private JPanel view;
	private MessageMonitoringTableModel model=new MessageMonitoringTableModel(new ArrayList<MonitoringMatch>());
	private final MessageMonitoringCellRenderer cellRenderer = new MessageMonitoringCellRenderer();
	private final MessageMonitoringCellEditor cellEditor = new MessageMonitoringCellEditor();
	private JTable table;
	/**
	 * Id of the latest save task. It stays 0 until Save first launches one.
	 */
	private long saveCriteriaTask;

	@Override
	protected void processTaskStatusChanged(
			boolean foreground, long taskId, TaskStatus status, String statusMessage) {
		super.processTaskStatusChanged(foreground, taskId, status, statusMessage);
		// Only the save task triggers a reload. The status change is still passed to the base
		// handler first.
		if(taskId == saveCriteriaTask) {
			switch(status) {
				case CANCELLED:
				case FINISHED_ERROR:
				case FINISHED_SUCCESS:
					doQuery();
					break;
				default:
					break;
			}
		}
	}

	public MessageMonitoringControllerImpl(final FPServer server) {
		super();
		this.server = server;

		initViewProperties();

	}

	/**
	 * The model keeps the given list by reference. Setting the model again and calling updateUI
	 * makes the table redraw, and later Add New rows go into this same list.
	 */
	public void displayMonitorMatchCatalogueData(List<MonitoringMatch> data) {
		model.setMessages(data);
		table.setModel(model);
		table.updateUI();
	}

	private void initViewProperties(){
		final MessageMonitoringPanel monitoringPanel = new MessageMonitoringPanel(server);
		view = monitoringPanel.getMessagesPanel();
		table=monitoringPanel.getMessagesTable();

		// The renderer and editor are keyed on MonitoringMatch.class because the model reports
		// that class for its only column.
		table.setDefaultRenderer(MonitoringMatch.class, cellRenderer);
		table.setDefaultEditor(MonitoringMatch.class, cellEditor);
		table.setCellSelectionEnabled(true);

		monitoringPanel.getSave().addActionListener(
				new ActionListener(){

					@Override
					public void actionPerformed(ActionEvent e) {

						//The enter key stops the cell editing via the editingStopped method of the editor,
						//but if the save button is pressed instead, we need to stop the editing in order
						//to base the check on the current editor state.
						if(model.getRowCount()>0 && table.getSelectedRow() !=-1){
							// The editor comes from column 0 of the selected row. The guard skips
							// this step when the table is empty or no row is selected.
							MessageMonitoringCellEditor lastEditedCellEditor=(MessageMonitoringCellEditor)table.getCellEditor(table.getSelectedRow(), 0);
							lastEditedCellEditor.stopCellEditing();
						}

						// A criterion that is empty or only whitespace, in any match, blocks the
						// save. A freshly added row, with its single "" criterion, blocks it until
						// the user fills it in.
						boolean emptyCriteria=false;
						for(MonitoringMatch mm: model.getMessages()){
							for(String criteria: mm.getMatches()){
								if(criteria.trim().isEmpty()){
									emptyCriteria=true;
								}
							}    			
						}
						if(emptyCriteria){
							// The warning is parented to the nearest JPanel ancestor of the button
							// that was pressed.
							CHMIOptionPane.showConfirmDialog(
									SwingUtilities.getAncestorOfClass(JPanel.class, (Component) e.getSource()),
			                        "Empty criteria. Please revise your criteria fields before saving.",
			                        "",
			                        "Warning",
			                        -1, 
			                        -1);
						} else {
							// The whole list is sent, not only the changed rows. The returned id
							// lets processTaskStatusChanged reload once the save ends.
							saveCriteriaTask = launchForegroundTask(
									new SetMessageMonitoringTask(FlightControllerUtil.getContext(server, FplContext.MsgMonitor), model.getMessages(), server));
						}

					}
				});

		monitoringPanel.getAddNew().addActionListener(
				new ActionListener(){

					@Override
					public void actionPerformed(ActionEvent e) {
						if(model != null){

							// Defaults for a new row: one empty criterion, an empty comment, no
							// valid-message processing, no display when invalid, and new flights
							// only.
							MonitoringMatch mm=new MonitoringMatch();
							mm.setMatches(new String[]{""});
	            			mm.setComment("");

	            			MonitoringAlert mAlert = new MonitoringAlert();
	            			mAlert.setValidProcessing(ValidMonitoringProcessing.NO_MONITORING_PROCESSING);

							InvalidMonitoringProcessing invalid = new InvalidMonitoringProcessing();
							invalid.setDisplayWhenInvalid(false);
							mAlert.setInvalidProcessing(invalid);

							TypeOfMonitoringMessage msgType = new TypeOfMonitoringMessage();
							msgType.setNewFlightsOnly(true);
							mAlert.setTypeOfMonitoringMsg(msgType);

							mm.setAlert(mAlert);

							// Appends directly to the model's current list, the same list Save
							// later sends, so that list must accept additions.
							model.getMessages().add(mm);
							table.setModel(model);
							table.updateUI();
						}
					}


				});
		ViewConfigurator.configureView( view, server );
	}

	@Override
	public String getName() {
		return FlightUtil.getApplicationId(server) + " - Message Monitoring";
	}


	@Override
	public JComponent getView() {
		return view;
	}

	private void doQuery() {
		launchForegroundTask(new GetMessageMonitoringTask(FlightControllerUtil.getContext(server, FplContext.MsgMonitor),server));
	}

	/**
	 * Only the first NEW to RUNNING transition opens the frame and loads the criteria. Every
	 * transition refreshes the waiting indicator.
	 */
	protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState, final ControllerState previousState, final ControllerState newState) {
		if(previousState==ControllerState.NEW && newState==ControllerState.RUNNING){
			launchInFrame(FlightControllerUtil.getOwner(server));            
			getFrameAdapter().setTitle(getName());
			doQuery();
		}
		refreshViewState();
	}

	/**
	 * The frame shows a waiting state while the controller is inactive. No other view state is
	 * updated here.
	 */
	private void refreshViewState(){
		final boolean active = isActive();
		if (getFrameAdapter()!=null) getFrameAdapter().setWaiting( !active );
	}

}
