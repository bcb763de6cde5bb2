package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.fpl.PlotProposedRouteProfileTask;
import selveria.cfmu.chmi.task.flight.fpl.ProposeRouteTask;
import selveria.cfmu.chmi.task.flight.fpl.ReplaceRouteTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.flight.fpl.RouteProposalPanel;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.FlightError;
import selveria.cfmu.cua.domain.flight.shared.ProposeRouteReply;
import selveria.cfmu.cua.domain.flight.shared.ProposeRouteRestrictions;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;
import selveria.cfmu.cua.domain.flight.shared.RoutesInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implementation of a Controller controlling the proposal route UI.
 */
public class RouteProposalControllerImpl extends
		AbstractUIController<RouteProposalControllerStub> implements
		RouteProposalController {

	/**
	 * Fraction of each column width when printing original route
	 */
	private static final double[] ORIGINAL_ROUTE_PRINT_WIDTHS = { 1, 1, 1, 2 };

	/**
	 * Fraction of each column width when printing proposed routes
	 */
	private static final double[] PROPOSED_ROUTE_PRINT_WIDTHS = { 0.5, 1, 1, 1,
			1, 2 };

	/**
	 * FPServer used for proposing routes
	 */
	private final FPServer fpServer;

	/**
	 * RPLServer used for proposing routes
	 */
	private final RPLServer rplServer;

	/**
	 * Displayed panel
	 */
	private RouteProposalPanel view;

	/**
	 * Action to propose route
	 */
	private Action proposeRouteAction;

	/**
	 * Action to replace a route with one of the proposed routes
	 */
	private Action replaceRouteAction;

	/**
	 * Action to plot selected routes
	 */
	private Action plotSelectedRoutesAction;

	/**
	 * Action to plot all proposed routes
	 */
	private Action plotAllRoutesAction;

	/**
	 * Action to copy the current selection to clipboard
	 */
	private Action copyAction;

	/**
	 * Action to print
	 */
	private Action printAction;

	/**
	 * Last route proposal received
	 */
	private ProposeRouteReply lastReply;

	/**
	 * List of toolbar and menu actions
	 */
	private final List<Action> actions;

	/**
	 * Flag to trigger route query on start
	 */
	private final boolean queryOnStartup;

	private MessageError[] flightPlanErrors;

	private final String messageText;

	private final String submissionText;

	private final MessageSummary summary;

	private final String fpdKey;

	private final SubmissionKey key;

	/**
	 * Table model displaying proposed routes
	 */
	private RouteProposalTableModel routeModel;

	/**
	 * Table model displaying the original route
	 */
	private OriginalRouteTableModel originalRouteModel;

	/**
	 * Table model displaying available route errors
	 */
	private RouteProposalErrorTableModel errorModel;

	/**
	 * Text editor shared with the route table models and used for copy actions
	 */
	private JTextArea editor;

	/**
	 * Flag telling whether error table has focus
	 */
	private boolean errorTableHasFocus;

	/**
	 * Flag telling whether route table has focus
	 */
	private boolean routeTableHasFocus;

	/**
	 * Associated stub
	 */
	private final FlightPlanEditorControllerStub fpEditorStub;

	/**
	 * Associated stub
	 */
	private final SubmissionEditorControllerStub rplEditorStub;

	/**
	 * Creates a Controller handling proposing routes for an Flight Plan
	 * 
	 * @param server
	 *            FPServer
	 * @param editorStub
	 *            FlightPlanEditorControllerStub used when replacing a route
	 * @param queryOnStartup
	 *            Indicates whether to query for proposal as soon as the view is
	 *            displayed
	 * @param flightPlanErrors
	 * @param summary
	 * @param fpdKey
	 * @param messageText
	 */
	public RouteProposalControllerImpl(FPServer server,
			FlightPlanEditorControllerStub editorStub, boolean queryOnStartup,
			MessageError[] flightPlanErrors, MessageSummary summary, String fpdKey,
			String messageText) {
		// initialize members
		this(server, null, editorStub, null, queryOnStartup, flightPlanErrors, messageText,
				null, summary, fpdKey, null);
	}

	/**
	 * Creates a Controller handling proposing routes for an Submission Plan
	 * 
	 * @param server
	 *            RPLServer
	 * @param editorStub
	 *            SubmissionEditorControllerStub Stub this controller belongs to
	 */
	public RouteProposalControllerImpl(RPLServer server,
			SubmissionEditorControllerStub editorStub, boolean queryOnStartup,
			String rplText, String submissionText, SubmissionKey key) {
		// initialize members
		this(null, server, null, editorStub, queryOnStartup, null, rplText,
				submissionText, null, null, key);
	}

	/**
	 * Creates a Controller handling proposing routes
	 * 
	 * @param server
	 *            FPServer
	 * @param rplServer
	 *            RPLServer
	 * @param fpEditorStub
	 *            Stub this controller belongs to
	 * @param rplEditorStub
	 *            Stub this controller belongs to
	 * @param queryOnStartup
	 *            Indicates whether to query for proposal as soon as the view is
	 *            displayed
	 * @param errors
	 * @param summary
	 * @param fpdKey
	 * @param messageText
	 */
	private RouteProposalControllerImpl(FPServer server, RPLServer rplServer,
			FlightPlanEditorControllerStub fpEditorStub,
			SubmissionEditorControllerStub rplEditorStub,
			boolean queryOnStartup, MessageError[] errors, String messageText,
			String submissionText, MessageSummary summary, String fpdKey,
			SubmissionKey key) {
		// Exactly one of the two servers is expected to be non-null. Every method picks the flight
		// plan path when fpServer is set and the submission path otherwise.
		super();

		// initialize members
		fpServer = server;
		this.rplServer = rplServer;
		lastReply = null;
		actions = new ArrayList<Action>();
		this.queryOnStartup = queryOnStartup;
		flightPlanErrors = errors;
		this.messageText = messageText;
		this.submissionText = submissionText;
		errorTableHasFocus = false;
		routeTableHasFocus = false;
		this.fpEditorStub = fpEditorStub;
		this.rplEditorStub = rplEditorStub;
		// The key and summary are stored as copies so later changes to the caller's objects do not
		// reach the tasks launched from here.
		this.key = key != null ? key.copy() : null;
		this.summary = summary != null ? summary.copy() : null;
		this.fpdKey = fpdKey;
		// create actions
		initActions();
		// init view properties
		initViewProperties();
		// At this point there is no reply and the frame adapter may not exist yet.
		// refreshViewState() checks for a null adapter for that reason.
		refreshViewContent();
		refreshViewState();
	}

	protected final PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey() {

		return FPLPreferences.ROUTE_PROPOSAL_BOUNDS_STATES;
	}

	/**
	 * Initializes all actions
	 */
	private void initActions() {
		proposeRouteAction = new AbstractAction("Propose Routes") {
			private static final long serialVersionUID = -2980870462783339695L;

			@Override
			public void actionPerformed(ActionEvent e) {
				proposeRoutes();
			}
		};
		actions.add(proposeRouteAction);
		replaceRouteAction = new AbstractAction("Replace") {
			private static final long serialVersionUID = 8909529086495180112L;

			@Override
			public void actionPerformed(ActionEvent e) {
				replaceRoute();
			}
		};
		actions.add(replaceRouteAction);
		actions.add(new TActionSeparator());
		plotSelectedRoutesAction = new AbstractAction("Plot Selected Route(s)") {
			private static final long serialVersionUID = -3987799809603056014L;

			@Override
			public void actionPerformed(ActionEvent e) {
				plotSelectedRoutes();
			}
		};
		actions.add(plotSelectedRoutesAction);
		plotAllRoutesAction = new AbstractAction("Plot All Routes") {
			private static final long serialVersionUID = 6693745353072325838L;

			@Override
			public void actionPerformed(ActionEvent e) {
				plotAllRoutes();
			}
		};
		actions.add(plotAllRoutesAction);
		// Only the actions added so far (propose, replace, the separator and both plot actions)
		// are tagged for the action menu. Copy and print are added after this loop.
		for (Action action : actions) {
			action.putValue("Action Publication Destination",
					ActionPublicationDestination.MENU);
			action.putValue("Desktop Menu",
					DesktopMenu.ACTION);
		}

		copyAction = new ChmiCopyAction() {
			private static final long serialVersionUID = -624689083632504138L;

			@Override
			public void actionPerformed(ActionEvent e) {
				putInClipboard(copy());
			}
		};
		actions.add(copyAction);

		// print action
		printAction = new FlightPrintAction() {
			private static final long serialVersionUID = -2568852116736505595L;

			protected void print(String printServiceName, String fileName) {
				// Prints under the controller name, which is the window title.
				RouteProposalControllerImpl.this.print(printServiceName,
						RouteProposalControllerImpl.this.getName(), 0,
						fileName, false);
			}
		};
		actions.add(printAction);
	}

	/**
	 * Returns copied text according to which component has focus
	 * 
	 * @return String representation of the object selected
	 */
	private String copy() {
		// init default return value
		String result = "";
		// test if error table has focus
		if (errorTableHasFocus) {
			// Copy source priority: the error table when it has focus, then the route table or any
			// editor text selection. If neither applies, the result is an empty string.
			result = errorModel.selectionAsString("\t", false);
		} else if (routeTableHasFocus
				|| editor.getSelectionStart() != editor.getSelectionEnd()) {
			// copy selected rows if more than 1 row is selected
			int[] selection = view.getRouteTable().getSelectedRows();
			// Several selected rows are copied together as tab-separated text. A cell being edited
			// takes precedence over a single selected row.
			if (selection.length > 1) {
				result = routeModel.selectionAsString("\t", false);
			} else if (view.getRouteTable().getEditingColumn() != -1) {
				// if edited cell has selected text, consider this text,
				// otherwise, consider whole text
				result = editor.getSelectionStart() != editor
						.getSelectionEnd() ? editor.getSelectedText() : editor.getText();
			} else if (selection.length > 0) {
				// Copy whole row
				result = routeModel.rowAsString(selection[0], "\t", false);
			}
		}

		return result;
	}

	/**
	 * Checks whether a component lost focus to nothing or to a component
	 * within the frame panel
	 * 
	 * @param e
	 *            FocusEvent Focus event to inspect
	 * @return <code>true</code> if focus went to no component or to the frame
	 *         panel or one of its children
	 */
	private boolean hasComponentLostFocus(FocusEvent e) {
		Component opposite = e.getOppositeComponent();
		// Returns true when focus went to nothing or stayed inside this frame's panel. Only then
		// are the focus flags cleared, so moving focus to another window leaves them as they were.
		boolean lost = opposite == null
				|| isSameOrHasForParent(opposite, getFrameAdapter()
						.getFramePanel());

		return lost;
	}

	/**
	 * Initializes view properties
	 */
	private void initViewProperties() {
		// Create view
		view = new RouteProposalPanel();
		// Create editor
		editor = new JTextArea() {
			private static final long serialVersionUID = 6934173994493423823L;

			@Override
			public void copy() {
				// Routes the text area's own copy through copyAction, so keyboard copy follows the
				// same selection rules as the menu and does nothing while the action is disabled.
				if (copyAction.isEnabled()) {
					copyAction.actionPerformed(new ActionEvent(editor,
							ActionEvent.ACTION_PERFORMED, ""));
				}
			}
		};
		editor.setEditable(false);
		editor.setWrapStyleWord(true);
		editor.setLineWrap(true);
		// initialize original route table model
		view.getOriginalRouteTable().setEnabled(false);
		originalRouteModel = new OriginalRouteTableModel(
				view.getOriginalRouteTable(), editor);
		originalRouteModel.getTable().getColumnModel().getColumn(0)
				.setMinWidth(60);
		originalRouteModel.getTable().getColumnModel().getColumn(1)
				.setMinWidth(50);
		originalRouteModel.getTable().getColumnModel().getColumn(2)
				.setMinWidth(55);
		originalRouteModel.getTable().getColumnModel().getColumn(0)
				.setMaxWidth(60);
		originalRouteModel.getTable().getColumnModel().getColumn(1)
				.setMaxWidth(60);
		originalRouteModel.getTable().getColumnModel().getColumn(2)
				.setMaxWidth(65);
		originalRouteModel.getTable().getSelectionModel()
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		originalRouteModel.getTable().getSelectionModel()
				.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						refreshErrorViewContent();
						refreshViewState();
					}
				});
		// initialize route proposal table model
		routeModel = new RouteProposalTableModel(view.getRouteTable(), editor,
				originalRouteModel);
		routeModel.setEditable(true);
		routeModel.getTable().getColumnModel().getColumn(0).setMinWidth(25);
		routeModel.getTable().getColumnModel().getColumn(1).setMinWidth(60);
		routeModel.getTable().getColumnModel().getColumn(2).setMinWidth(100);
		routeModel.getTable().getColumnModel().getColumn(3).setMinWidth(60);
		routeModel.getTable().getColumnModel().getColumn(4).setMinWidth(100);
		// Column 5 has a minimum but no maximum, so it absorbs any extra table width. The other
		// columns are held between fixed bounds.
		routeModel.getTable().getColumnModel().getColumn(5).setMinWidth(200);
		routeModel.getTable().getColumnModel().getColumn(0).setMaxWidth(35);
		routeModel.getTable().getColumnModel().getColumn(1).setMaxWidth(60);
		routeModel.getTable().getColumnModel().getColumn(2).setMaxWidth(100);
		routeModel.getTable().getColumnModel().getColumn(3).setMaxWidth(60);
		routeModel.getTable().getColumnModel().getColumn(4).setMaxWidth(100);
		routeModel.getTable()
				.getSelectionModel()
				.setSelectionMode(
						ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		routeModel.getTable().getSelectionModel()
				.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						refreshErrorViewContent();
						refreshViewState();
					}
				});
		// initialize error table model
		errorModel = new RouteProposalErrorTableModel(view.getErrorTable());
		errorModel.getTable()
				.getSelectionModel()
				.setSelectionMode(
						ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		errorModel.getTable().getSelectionModel()
				.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						refreshViewState();
					}
				});
		// finish table initialization
		view.getRouteTable().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				routeTableHasFocus = true;
				refreshCopyActionState();
			}

			public void focusLost(FocusEvent e) {
				// The editor is the cell editor shared with the table models, so moving focus into
				// a cell being edited keeps the route table counted as focused for copying.
				if (e.getOppositeComponent() != editor
						&& hasComponentLostFocus(e)) {
					routeTableHasFocus = false;
					refreshCopyActionState();
				}
			}
		});
		view.getErrorTable().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				errorTableHasFocus = true;
				refreshCopyActionState();
			}

			public void focusLost(FocusEvent e) {
				if (hasComponentLostFocus(e)) {
					errorTableHasFocus = false;
					refreshCopyActionState();
				}
			}
		});
		editor.getCaret().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				refreshCopyActionState();
			}
		});
		// parametrize criteria table
		view.getRadCompliantCheckBox().setSelected(true);
		view.getUseF15CheckBox().setSelected(true);
		view.getAllowDctCheckBox().setSelected(false);
		// Default limit of 3 proposed routes per request.
		view.getMaxNbOfRoutesTextField().setText(Short.toString((short) 3));
		// set propose route action
		view.getProposeRoutesButton().setAction(proposeRouteAction);

		// add listeners to trigger on field changes
		view.getUseF15CheckBox().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Frozen ADEP and ADES fields can only be edited while F15 is in use, matching how
				// proposeRoutes() ignores them otherwise.
				if (view.getUseF15CheckBox().isSelected()) {
					view.getFrozenAdepTextField().setEnabled(true);
					view.getFrozenAdesTextField().setEnabled(true);
				} else {
					view.getFrozenAdepTextField().setEnabled(false);
					view.getFrozenAdesTextField().setEnabled(false);
				}
			}
		});
		// add a focus adapter to call textfield.selectAll()
		view.getMaxNbOfRoutesTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				// Selecting all on focus lets a typed number replace the current limit instead of
				// being appended to it.
				view.getMaxNbOfRoutesTextField().selectAll();
			}
		});

		// add popup menu
		registerPopupActionForComponent(replaceRouteAction, view
				.getRouteTable(), true);
		registerPopupActionForComponent(new TActionSeparator(), view
				.getRouteTable(), true);
		registerPopupActionForComponent(plotSelectedRoutesAction, view
				.getRouteTable(), true);
		registerPopupActionForComponent(plotAllRoutesAction, view
				.getRouteTable(), true);
		registerPopupActionForComponent(new TActionSeparator(), view
				.getRouteTable(), true);
		registerPopupActionForComponent(copyAction, view.getRouteTable(), true);
		registerPopupActionForComponent(copyAction, view.getErrorTable(), true);
		ViewConfigurator.configureView(view, fpServer);
	}

	/**
	 * Centralized method to refresh copy action state
	 */
	private void refreshCopyActionState() {
		boolean editorSelection = editor.getSelectionStart() != editor
				.getSelectionEnd();
		// Copy is enabled only while the controller is active and there is something to copy from:
		// an editor selection or a focused table.
		copyAction.setEnabled(isActive()
				&& (editorSelection || errorTableHasFocus || routeTableHasFocus));
	}

	/**
	 * Triggers route proposal request
	 */
	private void proposeRoutes() {
		// construct criteria from view fields
		ProposeRouteRestrictions criteria = new ProposeRouteRestrictions();
		// When F15 is unchecked, the frozen ADEP and ADES are sent as empty strings, whatever the
		// text fields contain.
		criteria
				.setAdepFreeze(view.getUseF15CheckBox().isSelected() ? view
						.getFrozenAdepTextField().getText() : "");
		criteria.setAdesFreeze(view.getUseF15CheckBox().isSelected() ? view
				.getFrozenAdesTextField().getText() : "");
		criteria.setAllowDct(view.getAllowDctCheckBox().isSelected());
		criteria.setAvoidAirspaces(splitInput(view.getAvoidAirspaceTextField()
				.getText()));
		criteria.setAvoidPoints(splitInput(view.getAvoidPointTextField()
				.getText()));
		// Parsing fails when the field is empty, not numeric or outside the short range
		// (-32768 to 32767); the user is then told and no request is sent.
		short maxNumber;
		try {
			maxNumber = Short.parseShort(view.getMaxNbOfRoutesTextField()
					.getText());
		} catch (NumberFormatException ex) {
			notifyMessage(MessageLevel.ERROR, "Invalid Parameters", "",
					"The maximum number of routes field does not contain a valid number.",
					PromptOptions.OK);
			return;
		}
		criteria.setMaxNumber(maxNumber);
		criteria.setRadCompliant(view.getRadCompliantCheckBox().isSelected());
		criteria.setUseF15(view.getUseF15CheckBox().isSelected());
		criteria.setViaAirspaces(splitInput(view.getViaAirspaceTextField()
				.getText()));
		criteria.setViaPoints(splitInput(view.getViaPointTextField().getText()));
		// Launch task
		if (fpServer != null) {
			// flight plan
			launchForegroundTask(new ProposeRouteTask(FlightControllerUtil
					.getContext(fpServer, FplContext.ProposeRt), fpServer,
					messageText, summary, fpdKey, criteria, flightPlanErrors));
		} else {
			// submission plan
			launchForegroundTask(new ProposeRouteTask(FlightControllerUtil
					.getContext(rplServer, RplContext.ProposeRt), rplServer,
					key, messageText, criteria));
		}
	}

	/**
	 * Splitter method for lists provided as text field entries separated by
	 * blank spaces. <b>NOTE:</b> In case of empty or <code>null</code> input,
	 * returns an array initialized with a single empty string
	 * 
	 * @param input
	 *            List to split
	 * @return " " separated substrings from <code>input</code>
	 */
	private static String[] splitInput(String input) {
		// default return
		String[] output = { "" };
		// Splitting on a single space means "A  B" gives {"A", "", "B"}. Both null and "" give
		// {""}.
		if (input != null) {
			output = input.split(" ");
		}

		return output;
	}

	/**
	 * Render route proposals datastructure in the UI
	 * 
	 * @param proposal
	 *            List of Routes to propose
	 */
	public void displayRouteProposal(ProposeRouteReply proposal) {
		lastReply = proposal;
		// update displayed data
		refreshViewContent();
		refreshViewState();
	}

	/**
	 * Updates view components from retrieved data
	 */
	private void refreshViewContent() {
		RoutesInfo originalRoute = null;
		ProposedRoute[] proposedRoutes = null;
		// Element 0 of the reply's route array is the original route and the proposals follow it,
		// so a reply with 4 routes shows 1 original row and 3 proposal rows. With no reply yet,
		// the tables keep their content and only the error table is refreshed.
		if (lastReply != null && lastReply.getRoutesInfo() != null
				&& lastReply.getRoutesInfo().getRoutes() != null) {
			originalRoute = lastReply.getRoutesInfo();
			proposedRoutes = new ProposedRoute[lastReply.getRoutesInfo()
					.getRoutes().length - 1];
			// remove original route
			for (int i = 1; i < lastReply.getRoutesInfo().getRoutes().length; i++) {
				proposedRoutes[i - 1] = lastReply.getRoutesInfo().getRoutes()[i];
			}
			// update table contents
			originalRouteModel.setContent(new RoutesInfo[] { originalRoute });
			routeModel.setContent(proposedRoutes);
			routeModel.generateMap();
		}
		refreshErrorViewContent();
	}

	/**
	 * Updates error table component contexted on selected proposed routes
	 */
	private void refreshErrorViewContent() {
		// compute selected errors
		List<ProposedRoute> routes = routeModel.getSelection();
		List<FlightError> errors = new ArrayList<FlightError>();
		// Reply-level errors are listed first, then the errors of each selected proposal in
		// selection order. Duplicates are kept.
		if (lastReply != null && lastReply.getErrors() != null) {
			FlightError[] mainErrors = lastReply.getErrors();
			for (int i = 0; i < mainErrors.length; i++) {
				errors.add(mainErrors[i]);
			}
		}
		for (ProposedRoute route : routes) {
			if (route.getErrors() != null) {
				for (FlightError error : route.getErrors()) {
					errors.add(error);
				}
			}
		}
		// update display
		errorModel.setContent(errors);
	}

	/**
	 * Updates view enabling
	 */
	private void refreshViewState() {
		boolean active = isActive();
		if (getFrameAdapter() != null) {
			// The frame shows its waiting state whenever the controller is not active, for example
			// while a foreground task runs.
			getFrameAdapter().setWaiting(!active);
		}
		// enable criteria
		view.getRadCompliantCheckBox().setEnabled(active);
		view.getUseF15CheckBox().setEnabled(active);
		view.getViaPointTextField().setEnabled(active);
		view.getAvoidPointTextField().setEnabled(active);
		view.getViaAirspaceTextField().setEnabled(active);
		view.getAvoidAirspaceTextField().setEnabled(active);
		view.getFrozenAdepTextField().setEnabled(active
				&& view.getUseF15CheckBox().isSelected());
		view.getFrozenAdesTextField().setEnabled(active
				&& view.getUseF15CheckBox().isSelected());
		view.getMaxNbOfRoutesTextField().setEnabled(active);
		// Update actions
		plotAllRoutesAction
				.setEnabled(active
						&& routeModel.getVisibleContent().size() > 0);
		plotSelectedRoutesAction.setEnabled(active
				&& routeModel.getSelection().size() > 0);
		printAction.setEnabled(active);
		proposeRouteAction.setEnabled(active);
		// Replace needs exactly one selected proposal because replaceRoute() always takes the
		// first element of the selection.
		replaceRouteAction.setEnabled(active
				&& routeModel.getSelection().size() == 1);
		refreshCopyActionState();
	}

	/**
	 * Replaces current selected route with one selected in the proposal list
	 */
	private void replaceRoute() {
		// Falls back to 0 when the reply holds no route, so the task still gets a length value.
		double originalLength = lastReply.getRoutesInfo() != null
				&& lastReply.getRoutesInfo().getRoutes() != null
				&& lastReply.getRoutesInfo().getRoutes().length > 0 ? lastReply
				.getRoutesInfo().getRoutes()[0].getLength() : 0;
		// Launch task
		if (fpServer != null) {
			// Flight plans are replaced through the flight plan editor stub. Submissions also need
			// the submission text.
			launchForegroundTask(new ReplaceRouteTask(FlightControllerUtil
					.getContext(fpServer, FplContext.ProposeRt), fpServer,
					fpEditorStub, messageText, routeModel.getSelection().get(0),
					originalLength));
		} else {
			launchForegroundTask(new ReplaceRouteTask(FlightControllerUtil
					.getContext(rplServer, RplContext.ProposeRt), rplServer,
					rplEditorStub, messageText, submissionText, routeModel
							.getSelection().get(0), originalLength));
		}
	}

	/**
	 * Triggers profile plot request on selected routes
	 */
	private void plotSelectedRoutes() {
		List<ProposedRoute> routes = routeModel.getSelection();
		// The original route goes first so that it is at index 0, matching the colour keys from
		// proposedColors(), which start at 1.
		routes
				.add(
						0,
						originalRouteModel.getVisibleContent()
								.get(0).getRoutes()[0]);
		plotRoutes(routes);
	}

	/**
	 * Triggers profile plot request on all proposed routes
	 */
	private void plotAllRoutes() {
		List<ProposedRoute> routes = routeModel.getVisibleContent();
		// Same ordering rule as plotSelectedRoutes(): original route at index 0, proposals after
		// it.
		routes
				.add(
						0,
						originalRouteModel.getVisibleContent()
								.get(0).getRoutes()[0]);
		plotRoutes(routes);
	}

	/**
	 * Triggers profile plot request on routes
	 * 
	 * @param routes
	 */
	private void plotRoutes(List<ProposedRoute> routes) {
		if (fpServer != null) {
			launchForegroundTask(new PlotProposedRouteProfileTask(
					FlightControllerUtil.getContext(fpServer,
							FplContext.ProposeRt), fpServer, routes,
					messageText, proposedColors(), routeModel.getMap(),
					CommonPreferences.IFPS_NM_PROFILE_COLOR,
					CommonPreferences.PROPOSED_ROUTE_DESC,
					CommonPreferences.NM_PROFILE_DESC,
					ChmiControllerAccess.getChmiControllerImplInstance()
							.getMapApplication(), summary, fpdKey,
					(String) originalRouteModel.getValueAt(0, 0)));
		} else {
			launchForegroundTask(new PlotProposedRouteProfileTask(
					FlightControllerUtil.getContext(rplServer,
							RplContext.ProposeRt), rplServer, routes,
					messageText, submissionText, key, proposedColors(),
					routeModel.getMap(),
					CommonPreferences.IFPS_NM_PROFILE_COLOR,
					CommonPreferences.PROPOSED_ROUTE_DESC,
					CommonPreferences.NM_PROFILE_DESC,
					ChmiControllerAccess.getChmiControllerImplInstance()
							.getMapApplication(),
					(String) originalRouteModel.getValueAt(0, 0)));
		}

	}

	/**
	 * 
	 * @return Color preference keys by proposed route index (starting at 1),
	 *         chosen by comparing each proposed route length with the original
	 *         route length
	 */
	private Map<Integer, PreferenceKey<Color>> proposedColors() {

		// Keys start at 1 because the plot list puts the original route at index 0 and the
		// proposals after it. Lengths are cut to int before comparing, so 100.7 and 100.2 both
		// count as 100 and get the equal-length colour.
		Map<Integer, PreferenceKey<Color>> list = new HashMap<Integer, PreferenceKey<Color>>();
		int proposedLength = 0;
		// Column 1 of the original route row holds the length as a Double. Column 0 is read as a
		// String in plotRoutes().
		int orgLength = ((Double) originalRouteModel.getValueAt(0, 1))
				.intValue();

		// Iterates over the model's whole content, not the selection, so a colour exists for every
		// proposal row whatever is being plotted.
		for (int i = 0; i < routeModel.getOriginalContent().size(); i++) {
			proposedLength = (int) (routeModel.getOriginalContent().get(i))
					.getLength();
			if (proposedLength - orgLength > 0) {
				list.put(i + 1,
						CommonPreferences.IFPS_PROPOSED_LONGER_ROUTE_COLOR);
			} else if (proposedLength - orgLength == 0) {
				list.put(i + 1, CommonPreferences.IFPS_PROPOSED_ROUTE_COLOR);
			} else if (proposedLength - orgLength < 0) {
				list.put(i + 1,
						CommonPreferences.IFPS_PROPOSED_SHORTER_ROUTE_COLOR);
			}
		}
		return list;
	}

	/**
	 * Indicates that new plots are available
	 * 
	 * @param newPlots
	 *            Map of plot proxies to display, by plot IDs
	 */
	public void plotCompleted(Map<Integer, IProfileListProxy> newPlots) {
		// nothing to do
	}

	/**
	 * This method returns a view component if exists, null otherwise
	 * 
	 * @return a view component if exists, null otherwise
	 */
	@Override
	public JComponent getView() {
		return view;
	}

	/**
	 * Frames the view when the controller starts running and refreshes the
	 * view state
	 * 
	 * @see selveria.cfmu.chmi.controller.AbstractUIController#stateChanged(selveria.cfmu.chmi.model.UIControllerState,
	 *      selveria.cfmu.chmi.model.UIControllerState,
	 *      selveria.cfmu.chmi.model.ControllerState,
	 *      selveria.cfmu.chmi.model.ControllerState)
	 */
	protected void stateChanged(final UIControllerState previousUIState,
			final UIControllerState newUIState,
			final ControllerState previousState, final ControllerState newState) {
		// Framing, title, menu and the optional initial query happen only on the NEW to RUNNING
		// transition. Every other transition only refreshes the enabled state.
		if (previousState == ControllerState.NEW
				&& newState == ControllerState.RUNNING) {
			// framing controlled view
			launchInFrame(FlightControllerUtil.getOwner(fpServer != null ? fpServer
					: rplServer));
			// set title
			getFrameAdapter().setTitle(getTitle());
			// fill menu
			getFrameAdapter().setActions(actions);
			// trigger initial query if required
			if (queryOnStartup) {
				// Runs after the frame and actions are set up, so the task starts with the window
				// already shown.
				proposeRoutes();
			}
		}
		refreshViewState();
	}

	/**
	 * Prints the content of the controller's view.
	 * 
	 * @param printService
	 */
	protected void doPrint(IPrintService printService) {
		int originalRouteCols = originalRouteModel.getColumnCount();
		int originalRouteRows = originalRouteModel.getRowCount();
		String[] originalRouteColNames = originalRouteModel
				.rowAsStringArray(-1);
		// Arrays are indexed [column][row], as the print service expects. Row index -1 yields the
		// column header names.
		String[][] originalRoutes = new String[originalRouteCols][originalRouteRows];

		printService.print("Original Route", 0);
		for (int i = 0; i < originalRouteRows; i++) {
			String[] fields = originalRouteModel.rowAsStringArray(i);
			for (int j = 0; j < fields.length; j++) {
				originalRoutes[j][i] = fields[j];
			}
		}
		// Widths are relative weights: {1, 1, 1, 2} makes the last original-route column twice as
		// wide as each of the others.
		printService.print(originalRoutes, originalRouteColNames,
				ORIGINAL_ROUTE_PRINT_WIDTHS);
		printService.newLine();

		int proposedRouteCols = routeModel.getColumnCount();
		int proposedRouteRows = routeModel.getRowCount();
		String[] proposedRouteColNames = routeModel.rowAsStringArray(-1);
		String[][] proposedRoutes = new String[proposedRouteCols][proposedRouteRows];

		printService.print("Proposed Routes", 0);
		for (int i = 0; i < proposedRouteRows; i++) {
			String[] fields = routeModel.rowAsStringArray(i);
			for (int j = 0; j < fields.length; j++) {
				proposedRoutes[j][i] = fields[j];
			}
		}
		// In {0.5, 1, 1, 1, 1, 2}, the first proposed-route column is half a unit wide and the
		// last is two units.
		printService.print(proposedRoutes, proposedRouteColNames,
				PROPOSED_ROUTE_PRINT_WIDTHS);
	}

	/**
	 * Returns name for the Controller
	 */
	@Override
	public String getName() {
		return getTitle();
	}

	/**
	 * Returns default title for framing window
	 * 
	 * @return Default title for framing window
	 */
	private String getTitle() {
		return FlightUtil
				.getApplicationId(fpServer != null ? fpServer : rplServer)
				+ " - Route Proposals";
	}

	/**
	 * Closes the controller
	 */
	public void close() {
		// ask for shutdown
		prepareShutdown(new IProcedureStatusListener() {

			public void procedureCompleted(final ProcedureStatus status) {
				// Shutdown happens only on SUCCESS. Any other status leaves the controller open.
				if (status == ProcedureStatus.SUCCESS) {
					// allow shutdown
					shutdown();
				}
			}
		});
	}
}
