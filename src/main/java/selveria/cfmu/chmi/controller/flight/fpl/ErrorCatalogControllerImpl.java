/*
 * Shows one flight plan server's error catalog in a sortable, single-selection table and lets the
 * user change how each error is matched, and which global auto-rejection exemptions apply. The
 * constructor builds the panel, wires two selection listeners and the actions, then shows an empty
 * table. When the controller first goes from NEW to RUNNING it opens its frame and launches tasks
 * that fetch the catalog and the global criteria. The public display methods fill the table and
 * the exemptions area. Selecting a row copies its criteria, comment and exception cells into the
 * edit fields; Set Criteria sends them for that row's error id and re-queries, while Apply sends
 * the semicolon-separated global list. refreshViewState runs after selection, content and state
 * changes and recomputes which actions and buttons are enabled.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.action.ChmiCopyCellAction;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.fpl.GetErrorCatalogTask;
import selveria.cfmu.chmi.task.flight.fpl.GetGlobalCriteriaTask;
import selveria.cfmu.chmi.task.flight.fpl.SetErrorCriteriaTask;
import selveria.cfmu.chmi.task.flight.fpl.SetGlobalCriteriaTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextArea;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flight.fpl.ErrorCatalogPanel;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatus;
import selveria.cfmu.cua.domain.flight.ifps.ErrorClass;
import selveria.cfmu.cua.domain.flight.ifps.ErrorDescription;
import selveria.cfmu.cua.domain.flight.ifps.ErrorMatch;
import selveria.cfmu.cua.domain.flight.ifps.MatchKind;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * This controller will allow to view the error catalog
 *
 */
public class ErrorCatalogControllerImpl extends AbstractUIController<ErrorCatalogControllerStub> implements
        ErrorCatalogController {

    private static final int TW_CLASS = 100;

    private static final int TW_NAME = 255;
    
    private static final int TW_TEXT = 200;

    private static final int TW_IGNORABLE = 30;
    
    private static final int TW_GROUP = 40;
    
    private static final int TW_ERROR_ID = 30;

    private static final int TW_CRITERIA = 100;
    
    private static final int TW_COMMENT = 100;
    
    private static final int TW_EXCEPTION = 100;
    
    /**
     * Preferred on-screen widths in pixels; entry i is applied to view column i in
     * initViewProperties, so the array order follows the table's column order.
     */
    private static final int[] TABLE_WIDTHS =
    { TW_IGNORABLE, TW_GROUP, TW_CLASS, TW_CRITERIA, TW_TEXT, TW_ERROR_ID, TW_COMMENT, TW_EXCEPTION, TW_NAME };

    private static final double PW_CLASS = 10.0;

    private static final double PW_NAME = 20.0;
    
    private static final double PW_TEXT = 80.0;
    
    private static final double PW_IGNORABLE = 5.0;
    
    private static final int PW_GROUP = 8;
    
    private static final int PW_ERROR_ID = 10;
    
    private static final int PW_CRITERIA = 10;
    
    private static final int PW_COMMENT = 10;
    
    private static final int PW_EXCEPTION = 10;

    /**
     * Relative widths handed to the print or export service with the grid built in doPrint, one
     * per column; the int constants in it are widened to double.
     */
    private static final double[] PRINT_WIDTHS =
    { PW_CLASS, PW_GROUP, PW_CRITERIA, PW_COMMENT, PW_TEXT, PW_IGNORABLE, PW_ERROR_ID, PW_EXCEPTION, PW_NAME };

	/**
	 * View column indices read through JTable.getValueAt, which takes view indices, when the
	 * selected row is copied into the edit fields.
	 */
	private static final int COLUMN_CRITERIA = 2;
	private static final int COLUMN_COMMENT = 3;
	private static final int COLUMN_EXCEPTION = 7;

    /**
     * Picks the catalog shown, the context given to every task, and in refreshViewState which
     * access right applies.
     */
    private final FPServer server;

    private JPanel view;

    private ErrorCatalogTableModel model;

    private FlightAccessManager accessManager;
    
    // actions are fields to be able to set their properties dynamically
    private Action printAction;

    private Action exportAction;

    private Action copyAction;

    private Action refreshAction;

    private Action copyCellAction;

    private Action setCriteriaAction;

    private Action setGlobalCriteriaAction;

    /**
     * Per-error edit fields taken from the panel; the selection listener fills them from the
     * selected row and doSetCriteria reads them.
     */
    StdTextField specificInput;

    StdTextField commentInput;
    
    StdTextField exceptionInput;
    
    /**
     * Holds the global exemptions as a semicolon-separated list, written by
     * displayGlobalRejectionsData and read by doSetGlobalCriteria.
     */
    StdTextArea globalAutoRejExceptions;

    ButtonGroup group;

    /**
     * Whichever of these three buttons is selected decides the MatchKind that doSetCriteria sends.
     */
    JRadioButton allCriteria;

    JRadioButton specifyCriteria;

    JRadioButton noneCriteria;

    JButton setCriteriaButton;

    JButton applyButton;

    JTable table;

    /**
     * initActions must run after initViewProperties, because it binds actions to buttons taken
     * from the panel, and before displayRejectionData, because refreshViewState sets the enabled
     * state of those actions.
     */
    public ErrorCatalogControllerImpl(FPServer server, FlightAccessManager accessManager) {
        this.server = server;
        this.accessManager = accessManager;
        initViewProperties();
        initActions();
        // on creation, display empty error catalog
        displayRejectionData(new ArrayList<ErrorDescription>());
    }

    /**
     * Supplies the error catalog's BoundsAndStates preference key to the superclass.
     */
    @Override
    protected final PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey() {
        return FPLPreferences.ERROR_CATALOG_BOUNDS_STATES;
    }

    private void initViewProperties() {
        ErrorCatalogPanel errorCatalogView = new ErrorCatalogPanel(server);
        view = errorCatalogView.getErrorPanel();
        table = errorCatalogView.getErrorTable();
        // First selection listener: mirrors the selected row into the edit fields.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                keepValuesSelectedInTable();
            }
        });
        // The model wraps the table and starts sorted ascending on column 0.
        model = new ErrorCatalogTableModel(table);
        model.setSorting(0, ChmiSortableTableModel.SortingOrder.INC);


        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(TABLE_WIDTHS[i]);
        }

        // With single selection, getSelectedErrors yields at most one error, and doSetCriteria
        // uses it.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Second listener re-evaluates enabled states, since copy and Set Criteria depend on
        // having a selection.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });
        
        specificInput = errorCatalogView.getSpecificInput();
        commentInput = errorCatalogView.getCommentInput();
        exceptionInput = errorCatalogView.getExemptInput();
        globalAutoRejExceptions = errorCatalogView.getGlobalAutoRejExemptionsTextArea();
        group = errorCatalogView.getGroup();
        allCriteria = errorCatalogView.getAllCriteriaRadioButton();
        specifyCriteria = errorCatalogView.getSpecifyCriteriaRadioButton();
        noneCriteria = errorCatalogView.getNoneCriteriaRadioButton();
        setCriteriaButton = errorCatalogView.getSetCriteriaButton();
        applyButton = errorCatalogView.getApplyButton();
        
        ViewConfigurator.configureView(view, server);
    }

    /**
     * Runs only when a row is selected. A criteria cell that trims to "ALL" clears the criteria
     * field, so " ALL " gives "", while "LFPG,EGLL" is copied as is.
     */
    private void keepValuesSelectedInTable() {
    	if(table.getSelectedRow()>=0){
			String specificInputText = (String) table.getValueAt(table.getSelectedRow(), COLUMN_CRITERIA);
			if (!specificInputText.trim().equals("ALL")) {
				specificInput.setText(specificInputText);
			}
			else{
				specificInput.setText("");
			}
			// Comment and exception cells are copied unchanged.
			String specificCommentText = (String) table.getValueAt(table.getSelectedRow(), COLUMN_COMMENT);
			commentInput.setText(specificCommentText);
			
			String exceptionText = (String) table.getValueAt(table.getSelectedRow(), COLUMN_EXCEPTION);
			exceptionInput.setText(exceptionText);
		}
	}

	/**
	 * Creates every action, binds two of them to panel buttons and registers popup entries on the
	 * view; the fields are kept so refreshViewState can enable or disable them later.
	 */
	private void initActions() {
        exportAction = new AbstractAction("Export") {
            /** generated SUID */
            private static final long serialVersionUID = 7759758824152370602L;

            @Override
            public void actionPerformed(ActionEvent e) {
            	export();
            }
        };
        exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        // Mnemonic E; accelerator Ctrl+Shift+E, fired on key press because onKeyRelease is false.
        exportAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
        exportAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK
                | InputEvent.SHIFT_MASK, false));

        printAction = new FlightPrintAction() {
            /** generated SUID */
            private static final long serialVersionUID = -4653217615750311231L;

            @Override
            protected void print(String printerType, String fileName) {
                // Routes the chosen printer type and file name to the inherited print together
                // with this window's title.
                ErrorCatalogControllerImpl.this.print(printerType, getTitle(), 1, fileName, false);
            }
        };

        copyAction = new ChmiCopyAction() {
            /** generated SUID */
            private static final long serialVersionUID = 2646090324693029942L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the selected rows as tab-separated text.
                putInClipboard(copy());
            }
        };

        refreshAction = new AbstractAction("Refresh") {
            /** generated SUID */
            private static final long serialVersionUID = -9184746982716810909L;

            @Override
            public void actionPerformed(ActionEvent e) {
                doQuery();
            }
        };
        refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        refreshAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

        copyCellAction = new ChmiCopyCellAction() {
            /** generated SUID */
            private static final long serialVersionUID = -5256506038294474203L;

            @Override
            public void actionPerformed(ActionEvent e) {
                putInClipboard(copyCell());
            }
        };

        setCriteriaAction = new AbstractAction("Set Criteria") {
            /** generated SUID */
            private static final long serialVersionUID = -8414493718033656821L;

            @Override
            public void actionPerformed(ActionEvent e) {
            	boolean success = doSetCriteria();
            	// Re-query and clearing happen only when the task was launched; after "Empty
            	// Criteria" the inputs stay filled so the user can correct them.
            	if(success){
            		doQuery();
                	clearCriteriaInputs();
            	}
            }
        };
        // Binding gives the button the action's label and makes it follow the action's enabled
        // state, which refreshViewState then narrows with the access check.
        setCriteriaButton.setAction(setCriteriaAction);

        // In this class Apply is reachable only through its button, and Print only through the
        // frame actions set in stateChanged.
        registerPopupActionForComponent(setCriteriaAction, view, true);

        setGlobalCriteriaAction = new AbstractAction("Apply") {
            /** generated SUID */
            private static final long serialVersionUID = 1655816409608118665L;

            @Override
            public void actionPerformed(ActionEvent e) {
                doSetGlobalCriteria();
            }
        };
        applyButton.setAction(setGlobalCriteriaAction);

        registerPopupActionForComponent(refreshAction, view, true);
        registerPopupActionForComponent(exportAction, view, true);
        registerPopupActionForComponent(copyAction, view, true);
        registerPopupActionForComponent(copyCellAction, view, true);

    }

    /**
     * Empties the three per-error fields after a successful Set Criteria; the global exemptions
     * area is left as it is.
     */
    private void clearCriteriaInputs() {
		specificInput.setText("");
        commentInput.setText("");
        exceptionInput.setText("");
	}

	/**
	 * Converts the selected cell to text: a String as is, an Integer in decimal, an
	 * AcknowledgeStatus by name(), an ErrorClass by typeId(). Any other value, null included,
	 * gives an empty string.
	 */
	private String copyCell() {

        Object obj = model.getTable().getValueAt(model.getTable().getSelectedRow(), model.getTable().getSelectedColumn());
        String cellValue = "";
        if (obj instanceof String) {
            cellValue = (String) obj;
        } else if (obj instanceof Integer) {
            cellValue = ((Integer) obj).toString();
        } else if (obj instanceof AcknowledgeStatus) {
            cellValue = ((AcknowledgeStatus) obj).name();
        } else if (obj instanceof ErrorClass) {
            cellValue = ((ErrorClass) obj).typeId();
        }
        return cellValue;
    }

    /**
     * Joins the server's application id with " - Error Catalog"; also used as the frame title and
     * by getName.
     */
    private String getTitle() {
        return FlightUtil.getApplicationId(server) + " - " + "Error Catalog";
    }

    public String getName() {
        return getTitle();
    }

    public JComponent getView() {
        return view;
    }

    /**
     * Splits the trimmed area text on ";", so "A;B;" sends ["A","B"] because String.split drops
     * trailing empty strings. Empty text sends zero criteria.
     */
    private void doSetGlobalCriteria() {
        String globalAutoRejField = globalAutoRejExceptions.getText();
        String[] globalCriteria = new String[0];
        if (!"".equalsIgnoreCase(globalAutoRejField)) {
            globalCriteria = globalAutoRejField.trim().split(";");
        }
        launchForegroundTask(new SetGlobalCriteriaTask(FlightControllerUtil.getContext(server, FplContext.ErrCat), globalCriteria,
                server));
    }

    /**
     * Catalog is fetched as a foreground task and global criteria as a background task, both in
     * the ErrCat context.
     */
    private void doQuery() {
        launchForegroundTask(new GetErrorCatalogTask(FlightControllerUtil.getContext(server, FplContext.ErrCat), server));
        launchBackgroundTask(new GetGlobalCriteriaTask(FlightControllerUtil.getContext(server, FplContext.ErrCat), server));

    }

    /**
     * Returns true once a SetErrorCriteriaTask has been launched. It returns false, after showing
     * "Empty Criteria", when the specify option yields no strings.
     */
    private boolean doSetCriteria() {
        ErrorMatch errorMatch = new ErrorMatch();
        int errorId = 0;
        boolean setCriteriaSuccess = false;
        boolean emptyCriteria = false;

        // errorId stays 0 without a selection; setCriteriaAction is only enabled while a row is
        // selected.
        if (getSelectedErrors().size() > 0) {
            errorId = getSelectedErrors().get(0).getUniqueId();
        }
        if (allCriteria.isSelected()) {
            // ALWAYS carries the comment but no match strings.
            errorMatch.setKind(MatchKind.ALWAYS);
            errorMatch.setComment(commentInput.getText());
        } else if (noneCriteria.isSelected()) {
            // NO_MATCH carries neither match strings nor a comment.
            errorMatch.setKind(MatchKind.NO_MATCH);
        } else if (specifyCriteria.isSelected()) {

            errorMatch.setKind(MatchKind.STRINGS);
            String errorMatchField = specificInput.getText();
            // Example: " LFPG, ,EGLL " splits into " LFPG", " ", "EGLL ", and validation keeps
            // "LFPG" and "EGLL"; an empty field splits to [""] and validates to none.
            String[] errorMatchFields = errorMatchField.split("[,]");
            String[] errorMatchFieldsValidated = validateSpecificCriteria(errorMatchFields);
            errorMatch.setMatches(errorMatchFieldsValidated);
            errorMatch.setComment(commentInput.getText());
            // Only the STRINGS branch can flag empty criteria; the other kinds always go on to
            // launch the task.
            emptyCriteria = validateEmptyCriteria(errorMatch);
        }
        
        if (!emptyCriteria) {
            String exemptField = exceptionInput.getText();
            String[] exemptionCriteria = exemptField.trim().split(",");
            
            // A blank field splits to a single empty string, which becomes an empty array so no
            // exemption is sent.
            if (exemptionCriteria.length == 1 && exemptionCriteria[0].equalsIgnoreCase("")) {
                exemptionCriteria = new String[0];
            }
            
            // The exemptions are sent with the match and the error id.
            launchForegroundTask(new SetErrorCriteriaTask(FlightControllerUtil.getContext(server, FplContext.ErrCat), errorId, errorMatch,
                    exemptionCriteria, server));
            
            setCriteriaSuccess = true;
        }
        else{
        	showMessage("Empty Criteria");
        }
        
        return setCriteriaSuccess;
    }

    /**
     * True when the match holds no strings; it is only called after setMatches, so getMatches
     * returns the array just set.
     */
    private static boolean validateEmptyCriteria(ErrorMatch errorMatch) {
    	boolean emptyCriteria = true;
    	if(errorMatch.getMatches().length>0){
    		emptyCriteria = false;
    	}
    	else{
			emptyCriteria = true;
		}
		return emptyCriteria;
	}

	private static String[] validateSpecificCriteria(String[] criteria) {

        List<String> criteriaList = new ArrayList<String>();
        if (criteria == null) {
            String[] empty = new String[0];
        }

        // Trims each entry and keeps the non-empty ones in their original order; duplicates are
        // kept.
        for (int i = 0; i < criteria.length; i++) {
            String trimmedCriteria = criteria[i].trim();
            if (trimmedCriteria.length() > 0) {
                criteriaList.add(trimmedCriteria);
            }
        }
        String[] validatedCriteria = new String[criteriaList.size()];

        criteriaList.toArray(validatedCriteria);
        return validatedCriteria;
    }

    /**
     * Maps each selected view row to its ErrorDescription through getObjectAtVisibleRow; the list
     * is empty when nothing is selected.
     */
    private List<ErrorDescription> getSelectedErrors() {

        List<ErrorDescription> errors = new ArrayList<ErrorDescription>();

        for (int row : table.getSelectedRows()) {

            errors.add(model.getObjectAtVisibleRow(row));
        }

        return errors;
    }

    /**
     * Exports the whole table through ExportService, using the separator preference cut to its
     * first character, e.g. ";," becomes ";".
     */
    private void export() {

        String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        if (StringUtil.isNotEmpty(separator)) {
            if (separator.length() > 1) {
                separator = separator.substring(0, 1);
            }

            ExportService aExportService = new ExportService(separator);

            // When the service cannot print, nothing is written and close is not called.
            if (aExportService.canPrint()) {
                doPrint(aExportService);

                aExportService.close();
            }
        } else {
            // An empty or missing separator preference ends the export with
            // IllegalArgumentException.
            throw new IllegalArgumentException("separator was NULL or empty");
        }
    }

    private String copy() {
        return model.selectionAsString("\t", false);
    }

    /**
     * Builds a column-major grid, content[column][row], from the model rows and passes it with the
     * row -1 strings as names and PRINT_WIDTHS. With 2 columns and 3 rows, content is 2 by 3 and
     * content[1][0] holds column 1 of row 0.
     */
    protected void doPrint(IPrintService printService) {
        String[] name = model.rowAsStringArray(-1);
        String[][] content = new String[model.getColumnCount()][model.getTable().getRowCount()];
        for (int i = 0; i < model.getRowCount(); i++) {
            String[] fields = model.rowAsStringArray(i);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }
        }
        printService.print(content, name, PRINT_WIDTHS);
    }

    /**
     * Replaces the table content, then recomputes enabled states against the resulting selection
     * count.
     */
    public void displayRejectionData(List<ErrorDescription> rejections) {
    	model.setContent(rejections);
        refreshViewState();

    }

    /**
     * Joins the entries, each followed by ";", so ["A","B"] gives "A;B;", which
     * doSetGlobalCriteria splits back into the same two entries.
     */
    public void displayGlobalRejectionsData(List<String> data) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < data.size(); i++) {
            buffer.append(data.get(i));
            buffer.append(";");
        }

        // An empty list leaves the text area as it was instead of clearing it.
        if (data.size() > 0) {
            globalAutoRejExceptions.setText(buffer.toString());
        }
        
    }
    
    /**
     * Successful completion is not passed on; every other status reaches the superclass handling.
     */
    @Override
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {

        // do not delegate if simply finished
        if (status != TaskStatus.FINISHED_SUCCESS) {
            super.processTaskStatusChanged(foreground, taskId, status, message);
        }
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // Only on the first NEW to RUNNING change: open the frame under the server's owner, title
        // it, publish its actions and run the first query.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getTitle());

            // Frame actions: print, copy, refresh and export; copy cell and Set Criteria are
            // offered only as popup entries.
            List<Action> actions = new ArrayList<Action>();
            actions.add(printAction);
            actions.add(copyAction);
            actions.add(refreshAction);
            actions.add(exportAction);
            getFrameAdapter().setActions(actions);

            // first query
            doQuery();
        }

        // Runs on every state change, so enabled states track whether the controller is active.
        refreshViewState();
    }

    /**
     * Print, export and refresh need only an active controller. Copy and the Set Criteria action
     * also need a selected row. The Set Criteria button additionally needs the server's
     * catalog-management right, and Apply needs only that right.
     */
    private void refreshViewState() {
        boolean active = isActive();
        // The null check lets this run before the frame exists, as in the constructor's call.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }

        int selectionCount = model.getTable().getSelectedRowCount();

        printAction.setEnabled(active);
        exportAction.setEnabled(active);
        copyAction.setEnabled(active && (selectionCount > 0));
        refreshAction.setEnabled(active);
        setCriteriaAction.setEnabled(active && (selectionCount > 0));
        boolean hasAccess = false;
		// Only IFPS and IFPUV map to a catalog-management right; any other server leaves both
		// buttons disabled.
		switch (server) {
		case IFPS:
			hasAccess = accessManager.hasAccessTo_ifps_ErrorCatalogManagement();
			break;
		case IFPUV:
			hasAccess = accessManager.hasAccessTo_ifpuv_ErrorCatalogManagement();
			break;
		default:
			break;
		}
		// Set on the button after the action, so the access check still applies to the button,
		// which also follows the action's enabled state.
		setCriteriaButton.setEnabled(hasAccess && (selectionCount > 0));
		applyButton.setEnabled(hasAccess);
    }

}
