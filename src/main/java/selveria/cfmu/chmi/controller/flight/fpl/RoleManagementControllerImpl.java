/*
 * Drives a role-management window that lists IfpuGroup rows in a sortable table, with actions to
 * take over group or IFPU responsibility, add or remove a group backup, and copy, print and export
 * the table. The constructor builds the table, then the actions, then sets which actions are
 * enabled. refreshViewState runs again on each selection change, each controller state change and
 * each new data set. When the controller goes from NEW to RUNNING, it opens its frame, installs
 * the actions and launches GetRoleInfoTask. The groups are put into the table through
 * displayRoleData.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.fpl.ChangeBackupStatusTask;
import selveria.cfmu.chmi.task.flight.fpl.ChangeGroupsResponsabilityTask;
import selveria.cfmu.chmi.task.flight.fpl.GetRoleInfoTask;
import selveria.cfmu.chmi.task.flight.fpl.GrabGroupsResponsabilityTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RoleManagementControllerImpl extends
		AbstractUIController<RoleManagementControllerStub> implements RoleManagementController {

	/**
	 * Passed to every task and used for the task context, the frame owner and the window name.
	 */
	private final FPServer server;

	/**
	 * Consulted only for the role-update right, which gates the four responsibility and backup
	 * actions.
	 */
	private final FlightAccessManager accessManager;

	private JScrollPane view;

	/**
	 * Wraps the table created in initViewProperties; selected view rows are mapped back to
	 * IfpuGroup objects through it.
	 */
	private RoleTableModel model;

	private Action printAction;

	private Action copyAction;

	private Action exportAction;

	private Action takeOverGroupAction;

	private Action takeOverIfpuAction;

	private Action addBackupAction;

	private Action removeBackupAction;

	public RoleManagementControllerImpl(FPServer server, FlightAccessManager accessManager) {
		this.server = server;
		this.accessManager = accessManager;

		// The order matters: initActions registers popups on the view, and refreshViewState needs
		// both the model and the actions to be non-null.
		initViewProperties();
		initActions();
		refreshViewState();
	}

	private void initViewProperties() {
		JTable table = new JTable();
		view = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		model = new RoleTableModel(table);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Re-evaluates action enabling on each selection change; for example, selecting a second
		// row disables the two backup actions.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				refreshViewState();
			}
		});
		view.setPreferredSize(new Dimension(500, 600));
	}

	private void initActions() {
		// export
		exportAction = new AbstractAction("Export") {
			private static final long serialVersionUID = 9140361698991161831L;

			public void actionPerformed(ActionEvent e) {
				export();
			}
		};
		exportAction.putValue("Action Publication Destination",
				ActionPublicationDestination.MENU_AND_TOOLBAR);
		exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
		exportAction.putValue(AbstractAction.SMALL_ICON, ChmiIconManager
				.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
		exportAction.putValue(AbstractAction.MNEMONIC_KEY, new Integer((int) 'E'));
		// Ctrl+Shift+E triggers the export.
		exportAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		// printing
		printAction = new FlightPrintAction() {
			private static final long serialVersionUID = 4252482452441806337L;

			@Override
			protected void print(String printerType, String fileName) {
				RoleManagementControllerImpl.this.print(printerType, RoleManagementControllerImpl.this
						.getName(), 0, fileName, false);
			}
		};
		// copying
		copyAction = new ChmiCopyAction() {
			private static final long serialVersionUID = 5748030492428953052L;

			public void actionPerformed(ActionEvent e) {
				putInClipboard(copy());
			}
		};

		// take over group
		takeOverGroupAction = new AbstractAction("Take Over Group") {
			private static final long serialVersionUID = 8306158224226569246L;

			public void actionPerformed(ActionEvent e) {
				// Sends every selected group, in the current view order, to one task.
				launchForegroundTask(new ChangeGroupsResponsabilityTask(FlightControllerUtil
						.getContext(server, FplContext.RoleMgt), server, getSelection()));
			}
		};
		takeOverGroupAction.putValue("Action Publication Destination",
				ActionPublicationDestination.MENU);
		takeOverGroupAction.putValue("Desktop Menu", DesktopMenu.ACTION);

		// grab IFPU
		takeOverIfpuAction = new AbstractAction("Take Over IFPU") {
			private static final long serialVersionUID = 70754448263528682L;

			public void actionPerformed(ActionEvent e) {
				// Needs no selection, which is why refreshViewState enables it without checking
				// the selected row count.
				launchForegroundTask(new GrabGroupsResponsabilityTask(FlightControllerUtil.getContext(
						server, FplContext.RoleMgt), server));
			}
		};
		takeOverIfpuAction.putValue("Action Publication Destination",
				ActionPublicationDestination.MENU);
		takeOverIfpuAction.putValue("Desktop Menu", DesktopMenu.ACTION);

		// add group backup
		addBackupAction = new AbstractAction("Add Backup") {
			private static final long serialVersionUID = -8877896764221936847L;

			public void actionPerformed(ActionEvent e) {
				// Uses only the first selected group; this action is enabled only when exactly one
				// row is selected, so get(0) has an element.
				launchForegroundTask(new ChangeBackupStatusTask(FlightControllerUtil.getContext(server,
						FplContext.RoleMgt), server, getSelection().get(0), true));
			}
		};
		addBackupAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
		addBackupAction.putValue("Desktop Menu", DesktopMenu.ACTION);

		// remove group backup
		removeBackupAction = new AbstractAction("Remove Backup") {
			private static final long serialVersionUID = 1734029541838123631L;

			public void actionPerformed(ActionEvent e) {
				// Same as adding a backup, but passes false to the task.
				launchForegroundTask(new ChangeBackupStatusTask(FlightControllerUtil.getContext(server,
						FplContext.RoleMgt), server, getSelection().get(0), false));
			}
		};
		removeBackupAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
		removeBackupAction.putValue("Desktop Menu", DesktopMenu.ACTION);

		// consolidated responsibility action
		Action container = new AbstractAction("Responsability") {
			private static final long serialVersionUID = -7695988892940470757L;

			public void actionPerformed(ActionEvent e) {
			}
		};
		container.putValue("Sub Actions", Arrays.asList(takeOverGroupAction, takeOverIfpuAction));

		// Popup order is responsibility submenu, backups, separator, copy, export. Print is not in
		// the popup.
		registerPopupActionForComponent(container, view);
		registerPopupActionForComponent(addBackupAction, view);
		registerPopupActionForComponent(removeBackupAction, view);

		registerPopupActionForComponent(new TActionSeparator(), view);
		registerPopupActionForComponent(copyAction, view);
		registerPopupActionForComponent(exportAction, view);
	}

	/**
	 * Converts selected view rows to model objects through getObjectAtVisibleRow, so the list
	 * follows the current sort order. The list is empty when nothing is selected.
	 */
	private List<IfpuGroup> getSelection() {
		List<IfpuGroup> list = new ArrayList<IfpuGroup>();
		for (int row : model.getTable().getSelectedRows()) {
			list.add(model.getObjectAtVisibleRow(row));
		}
		return list;
	}

	/**
	 * Updates the view state based on current business state
	 */
	private void refreshViewState() {
		// When inactive, the frame shows waiting and every action is disabled. Copy and
		// take-over-group need at least one selected row, the backup actions exactly one, and
		// take-over-IFPU none.
		boolean active = isActive();
		boolean canChange = accessManager.hasAccessTo_ifps_IfpuRoleUpdate();
		// This also runs from the constructor, before launchInFrame has created a frame, hence the
		// null check.
		if (getFrameAdapter() != null) {
			getFrameAdapter().setWaiting(!active);
		}

		int selectionCount = model.getTable().getSelectedRowCount();

		printAction.setEnabled(active);
		copyAction.setEnabled(active && selectionCount > 0);
		exportAction.setEnabled(active);
		takeOverGroupAction.setEnabled(active && canChange && selectionCount > 0);
		takeOverIfpuAction.setEnabled(active && canChange);
		addBackupAction.setEnabled(active && canChange && (selectionCount == 1));
		removeBackupAction.setEnabled(active && canChange && (selectionCount == 1));
	}

	private void export() {
		// Keeps only the first character of the separator preference, so ";;" becomes ";". A
		// separator that StringUtil reports as empty raises IllegalArgumentException.
		String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
		// check if a separator is available
		if (StringUtil.isNotEmpty(separator)) {
			if (separator.length() > 1) {
				separator = separator.substring(0, 1);
			}
			ExportService aExportService = new ExportService(separator);
			// The export service is closed only after canPrint was true and doPrint returned
			// normally.
			if (aExportService.canPrint()) {
				doPrint(aExportService);
				aExportService.close();
			}
		}
		else {
			throw new IllegalArgumentException("separator was NULL or empty");
		}
	}

	/**
	 * @return formatted text
	 */
	private String copy() {
		// Tab-separated text of the selected rows, which copyAction puts in the clipboard.
		return model.selectionAsString("\t", false);
	}

	protected void doPrint(IPrintService printService) {
		// prepare content for header print only (header as first line)
		String[] name = model.rowAsStringArray(-1);

		// Column-major layout: content[j][i] holds column j of row i, so 3 columns and 5 rows give
		// 3 arrays of 5 strings.
		String[][] content = new String[model.getColumnCount()][model.getTable().getRowCount()];
		// for each valid row in the table
		for (int i = 0; i < model.getRowCount(); i++) {
			String[] fields = model.rowAsStringArray(i);
			for (int j = 0; j < fields.length; j++) {
				content[j][i] = fields[j];
			}
		}
		printService.print(content, name);
	}

	public JComponent getView() {
		return view;
	}

	@Override
	protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
			ControllerState previousState, ControllerState newState) {
		// Only the NEW-to-RUNNING transition opens the frame and loads data; every other
		// transition just refreshes the action states.
		if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
			launchInFrame(FlightControllerUtil.getOwner(server));
			getFrameAdapter().setTitle(getName());
			// The frame's actions include print, which is absent from the popup, with export
			// placed after a separator in the Action menu.
			getFrameAdapter().setActions(
					Arrays.asList(printAction, copyAction, takeOverGroupAction, takeOverIfpuAction,
							addBackupAction, removeBackupAction,
							// separator
							new TActionSeparator(DesktopMenu.ACTION), exportAction));

			launchForegroundTask(new GetRoleInfoTask(FlightControllerUtil.getContext(server,
					FplContext.RoleMgt), server));
		}
		refreshViewState();
	}

	public void displayRoleData(List<IfpuGroup> groups) {
		// Action states are re-evaluated because the row count and selection can change with new
		// content.
		model.setContent(groups);
		refreshViewState();
	}

	public String getName() {
		// Used as the frame title and as the name passed to printing.
		return FlightUtil.getApplicationId(server) + " - Role Management";
	}
}
