/*
 * Shows, edits and saves the system parameters of a single server, either the FPServer or the
 * RPLServer given to a public constructor. When the controller first moves from NEW to RUNNING, it
 * opens its frame and launches a retrieval task. displayParameters installs a parameter list: it
 * starts with an empty one from the constructor, keeps copies in backup, and builds one panel per
 * Boolean or Integer parameter, stored in maps keyed by parameter ID. commitFieldValues writes
 * widget values back into the params objects. save, canAttemptShutdown and the detail dialog then
 * compare those objects against backup. refreshViewState turns actions and fields on or off from
 * the active state and the access manager's rights.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.format.BooleanFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.RetrieveSystemParametersTask;
import selveria.cfmu.chmi.task.flight.SaveSystemParametersTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel.BooleanConfigPanel;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel.IntegerConfigPanel;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel.SysParamPanel;
import selveria.cfmu.cua.domain.flight.shared.BooleanSysParam;
import selveria.cfmu.cua.domain.flight.shared.IntegerSysParam;
import selveria.cfmu.cua.domain.flight.shared.SysParam;
import selveria.cfmu.cua.domain.flight.shared.SysParamSelector;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;

/**
 * 
 * Concrete implementation of a SystemParametersController.
 *
 */
public class SystemParametersControllerImpl extends
        AbstractUIController<SystemParametersControllerStub> implements
        SystemParametersController {

    // the display metadata for printing system parameters
    // columns are ID, VALUE, UNITS, DESCRIPTION
    private static final double[] PRINT_COLUMN_WIDTHS = { 3d, 1d, 2d, 5d };

    // the simple text templates for information presentation

    private static final String PARAM_NAME_TAG = "#PARAM_NAME#";
    /**
     * Placeholders are substituted with String.replaceAll, so they are read as regular
     * expressions; '#' is not a metacharacter, so each tag matches literally.
     */
    private static final String PARAM_VALUE_TAG = "#PARAM_VALUE#";
    private static final String WARNING_MSG_TAG = "#WARNING_MSG#";

    /**
     * Builds one HTML paragraph per detail entry; for example, name "Range" with value "0 .. 10"
     * becomes "<p><b><u>Range</u></b>: 0 .. 10</p>".
     */
    private static final String DETAIL_LINE = "<p><b><u>" + PARAM_NAME_TAG
            + "</u></b>: " + PARAM_VALUE_TAG + "</p>";
    /**
     * Red paragraph appended after the details when the dialog flags a changed value.
     */
    private static final String WARNING_LINE =
                                             "<p><font color=red>"
                                                     + WARNING_MSG_TAG
                                                     + "</font></p>";

    // ////////////////////////////////////////////////////////////////
    // Instance Fields
    // ////////////////////////////////////////////////////////////////

    // servers
    private final FPServer fpServer;
    /**
     * At most one of fpServer and rplServer is non-null, and fpServer is checked first in every
     * branch. If both are null, refreshViewState throws, which already happens during
     * construction.
     */
    private final RPLServer rplServer;

    /**
     * Sent to the retrieval task and shown by name() in the window title built by getName.
     */
    private final SysParamSelector selector;

    // access manager used for RBAC
    private final FlightAccessManager accessManager;

    // UI
    private SystemParametersPanel view;

    // models
    private final List<SysParam> params;
    /**
     * Holds copies made by displayParameters, in the same order and of the same size as params.
     * save compares them by index, and reset redisplays them.
     */
    private final List<SysParam> backup;

    // reference mapping by ID
    private final Map<String, SystemParametersPanel.SysParamPanel<SystemParametersPanel.BooleanConfigPanel>> booleanPanelsByParamId;
    /**
     * Each map is filled while displayParameters builds the panels and emptied by cleanupView;
     * commitFieldValues looks up a parameter's widget here by its ID.
     */
    private final Map<String, SystemParametersPanel.SysParamPanel<SystemParametersPanel.IntegerConfigPanel>> integerPanelsByParamId;
    /**
     * cleanupView reads entries from this map by parameter ID when it detaches listeners from
     * integer value fields.
     */
    private final Map<String, DocumentListener> docListenersByParamId;

    // actions
    private Action printAction;
    /**
     * These actions are created in initActions and enabled or disabled only in refreshViewState.
     */
    private Action exportAction;
    private Action saveAction;
    private Action resetAction;
    
    // //////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////

    public SystemParametersControllerImpl(FPServer fpServer,
            SysParamSelector selector,
            FlightAccessManager accessManager) {
        // Builds a controller for an FPServer; rplServer stays null, so every FP-or-RPL branch
        // takes the FP path.
        this(fpServer, null, selector, accessManager);

    }

    /**
     * Builds a controller for an RPLServer; fpServer is set to null, so the RPL branches are used.
     */
    public SystemParametersControllerImpl(RPLServer rplServer,
            SysParamSelector selector,
            FlightAccessManager accessManager) {
        // Delegates with fpServer null; a null rplServer as well would make the constructor throw
        // when it reaches refreshViewState.
        this(null, rplServer, selector, accessManager);

    }

    /**
     * The construction order matters. The view has to exist before initActions binds the Reset and
     * Save buttons. The actions have to exist before displayParameters calls refreshViewState,
     * which calls setEnabled on them.
     */
    private SystemParametersControllerImpl(FPServer fpServer,
            RPLServer rplServer,
            SysParamSelector selector,
            FlightAccessManager accessManager) {
        this.fpServer = fpServer;
        this.rplServer = rplServer;
        this.selector = selector;
        this.accessManager = accessManager;

        // The collections are created before initViewProperties and initActions run, because
        // displayParameters at the end of the constructor clears and fills them.
        params = new ArrayList<SysParam>();
        backup = new ArrayList<SysParam>();
        booleanPanelsByParamId =
                                 new HashMap<String, SysParamPanel<BooleanConfigPanel>>();
        integerPanelsByParamId =
                                 new HashMap<String, SysParamPanel<SystemParametersPanel.IntegerConfigPanel>>();
        docListenersByParamId = new HashMap<String, DocumentListener>();

        // The empty displayParameters call below fills the view with only the bottom filler and
        // sets the initial enabled states.
        initViewProperties();
        initActions();

        // default display
        displayParameters(new ArrayList<SysParam>());
    }

    // /////////////////////////////////////////////////
    // Private functionalities
    // /////////////////////////////////////////////////

    private void initViewProperties() {
        // create the view
        view = new SystemParametersPanel();
        // configure the view
        ViewConfigurator.configureView(view, fpServer);
        // configureView is called for both servers; one of the two arguments is always null.
        ViewConfigurator.configureView(view, rplServer);
    }

    /**
     * Launches the retrieval task for whichever server is set, building its context with the
     * SysParam constant; nothing is launched when both servers are null.
     */
    private void query() {
        if (fpServer != null) {
            launchForegroundTask(new RetrieveSystemParametersTask(FlightControllerUtil.<FplContext> getContext(fpServer,
                            FplContext.SysParam),
                    fpServer, selector));
        } else if (rplServer != null) {
            launchForegroundTask(new RetrieveSystemParametersTask(FlightControllerUtil.<RplContext> getContext(rplServer,
                            RplContext.SysParam),
                    rplServer, selector));
        }
    }

    /**
     * Export and print go to the frame's actions; Reset and Save are also attached directly to the
     * panel's buttons.
     */
    private void initActions() {
        exportAction = new AbstractAction("Export") {
            private static final long serialVersionUID = 5160896593813845145L;

            public void actionPerformed(ActionEvent e) {
                export();
            }
        };
        // The string keys and DesktopMenu/ActionPublicationDestination values decide where the
        // frame publishes the action. Export is the one published to both the menu and the
        // toolbar.
        exportAction.putValue("Desktop Menu",
                DesktopMenu.ACTION);
        exportAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);
        exportAction.putValue(Action.SMALL_ICON,
                ChmiIconManager
                        .getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        // Alt+E is the mnemonic, and Ctrl+Shift+E is bound on key press because the last argument
        // is false.
        exportAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
        exportAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK,
                        false));

        // Print forwards the chosen printer type and file name to the controller's print method,
        // using the window name from getName as the title argument.
        printAction = new FlightPrintAction() {
            private static final long serialVersionUID = 1764883016210983746L;

            protected void print(String printerType, String fileName) {
                SystemParametersControllerImpl.this.print(printerType,
                        SystemParametersControllerImpl.this.getName(), 0, fileName,
                        false);
            }

        };

        // Reset rebuilds every panel from backup, which discards edits still in the widgets and
        // edits already committed into params.
        resetAction = new AbstractAction("Reset") {
            private static final long serialVersionUID = 3968334991701256943L;

            // Passing backup itself would be emptied by backup.clear() at the top of
            // displayParameters before params.addAll reads it, so the display would end up with
            // zero parameters.
            public void actionPerformed(ActionEvent e) {
                // note we provide copy otherwise the iformation is irreversibly
                // lost
                displayParameters(new ArrayList<SysParam>(backup));
            }
        };
        resetAction.putValue("Desktop Menu",
                DesktopMenu.ACTION);
        resetAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU);
        // Setting the action on the button also gives the button the action's "Reset" label and
        // its enabled state.
        view.getResetButton().setAction(resetAction);

        saveAction = new AbstractAction("Save") {
            private static final long serialVersionUID = -3060478864531557104L;

            public void actionPerformed(ActionEvent e) {
                save();
            }
        };
        saveAction.putValue("Desktop Menu",
                DesktopMenu.ACTION);
        saveAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU);
        view.getSaveButton().setAction(saveAction);
    }

    /**
     * Field values are committed before the confirmation prompt so the comparison with backup
     * below sees the user's latest edits.
     */
    private void save() {

        // Throws IllegalStateException if any parameter has no panel registered under its ID.
        commitFieldValues();

        // Only a PromptChoices.OK reply to the YES_NO prompt counts as confirmation; any other
        // reply takes the cancel branch.
        if (PromptChoices.OK == notifyMessage(MessageLevel.QUESTION,
                "Select an Option", "", "SAVE ?", PromptOptions.YES_NO)) {
            // The changed list only decides whether a save happens; the task is then given the
            // whole params list.
            List<SysParam> changed = new ArrayList<SysParam>();
            for (int i = 0; i < params.size(); i++) {
                SysParam param = params.get(i);
                // Index-based pairing relies on displayParameters building backup in the same
                // order as params.
                SysParam backupParam = backup.get(i);

                // A difference is detected through SysParam.equals against the copy made at
                // display time.
                if (!param.equals(backupParam)) {
                    changed.add(param);
                }
            }

            // If neither server is set, nothing is launched and no message is shown.
            if (changed.size() > 0) {
                if (fpServer != null) {
                    launchForegroundTask(new SaveSystemParametersTask(FlightControllerUtil.<FplContext> getContext(fpServer,
                                    FplContext.SysParam),
                            fpServer, params));
                } else if (rplServer != null) {
                    launchForegroundTask(new SaveSystemParametersTask(FlightControllerUtil.<RplContext> getContext(rplServer,
                                    RplContext.SysParam),
                            rplServer, params));
                }
            } else {
                showMessage("Nothing to save because no parameters has changed");
            }

        } else {
            showMessage("Action Cancelled By The User!");
        }
    }

    /**
     * Exports through an ExportService. The separator comes from the preferences and is cut to its
     * first character, so ";," becomes ";".
     */
    private void export() {
        // Retrieve separator from preference
        String separator =
                PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);

        // A null or empty preference raises IllegalArgumentException, and no export is attempted.
        if (StringUtil.isNotEmpty(separator)) {
            if (separator.length() > 1) {
                separator = separator.substring(0, 1);
            }

            ExportService aExportService = new ExportService(separator);

            // When canPrint returns false, nothing is written and close is not called.
            if (aExportService.canPrint()) {
                this.doPrint(aExportService);
                aExportService.close();
            }

        } else {
            throw new IllegalArgumentException("separator was NULL or empty");
        }

    }

    /**
     * Builds a column-major table, output[column][row], whose columns follow the header order. For
     * example, an integer parameter with value 30 and units "min" fills row i with its ID, "30",
     * "min" and its description.
     */
    protected void doPrint(IPrintService printService) {
        // build the content to display
        int rows = params.size();
        // Four columns to match the four headers and the four PRINT_COLUMN_WIDTHS entries; with no
        // parameters each column has zero rows.
        String[][] output = new String[4][rows];
        BooleanFormat boolFormat = new BooleanFormat();

        for (int i = 0; i < params.size(); i++) {
            SysParam param = params.get(i);

            output[0][i] = param.getIdentification();
            output[3][i] = param.getDescription();

            // Only the Boolean and Integer kinds are handled; any other kind stops the print with
            // IllegalArgumentException.
            switch (SysParam.discriminator(param)) {
                case _flight_shared_BooleanSysParam: {
                    BooleanSysParam boolParam =
                                                BooleanSysParam.class.cast(param);

                    // Boolean values are rendered through BooleanFormat, and their unit cell is
                    // left blank.
                    output[1][i] =
                                   boolFormat.format(new Boolean(boolParam.getValue()));
                    output[2][i] = "";
                    break;
                }
                case _flight_shared_IntegerSysParam: {
                    IntegerSysParam intParam =
                                               IntegerSysParam.class.cast(param);

                    output[1][i] = Integer.toString(intParam.getValue());
                    output[2][i] = intParam.getUnits();
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unsupported type: "
                            + param.getClass().getName());
            }
        }

        // print the content
        printService.print(output, new String[] { "Parameter", "Value", "Unit",
                "Description" }, PRINT_COLUMN_WIDTHS);
    }

    /**
     * Commits the widgets first so that unsaved edits are caught. If params no longer equals
     * backup, it warns the user and returns false, which stops the shutdown until Save or Reset
     * makes the two lists equal again.
     */
    protected boolean canAttemptShutdown() {
        commitFieldValues();
        if (!params.equals(backup)) {
            notifyMessage(MessageLevel.WARNING,
                    "Modified Parameters found",
                    "Some parameters were modified.\nPlease save or reset.",
                    "",
                    PromptOptions.OK);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies every widget's value into its SysParam, checking the integer panels first and then
     * the Boolean ones. Each parameter must have a panel under its ID; otherwise
     * IllegalStateException is thrown part-way through, with earlier parameters already updated.
     */
    private void commitFieldValues() {
        // find out what to set
        for (SysParam p : params) {
            Object id = p.getIdentification();

            boolean paramSet = false;

            SysParamPanel<SystemParametersPanel.IntegerConfigPanel> spp = integerPanelsByParamId.get(id);
            if (spp != null) {
                // The cast assumes displayParameters registered only IntegerSysParam instances in
                // this map.
                saveInteger(spp, (IntegerSysParam) p);
                paramSet = true;
            }

            if (!paramSet) {
                SysParamPanel<SystemParametersPanel.BooleanConfigPanel> boolSpp = booleanPanelsByParamId.get(id);
                if (boolSpp != null) {
                    saveBoolean(boolSpp, (BooleanSysParam) p);
                    paramSet = true;
                }
            }

            if (!paramSet) {
                throw new IllegalStateException("Parameter " + id
                        + " not found");
            }

        }
    }

    /**
     * Only text that passes isEditValid is committed. Invalid text leaves the parameter at its
     * previous value, and the field keeps showing the invalid text.
     */
    private static void saveInteger(SysParamPanel<SystemParametersPanel.IntegerConfigPanel> spp,
            IntegerSysParam p) {
        // integer, save
        final JFormattedTextField fld = spp.getConfigPanel().getValueField();
        if (fld.isEditValid()) {
            try {
                fld.commitEdit();
                // A null value after commit, such as an empty field, leaves the parameter
                // unchanged.
                if (fld.getValue() != null) {
                    p.setValue(((Integer) fld.getValue()).intValue());
                }
            } catch (ParseException ignored) {
                // A ParseException is logged to standard error and otherwise ignored, which leaves
                // the parameter unchanged.
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Reads only the Yes button, so any state where Yes is not selected (No selected, or neither)
     * stores false.
     */
    private static void saveBoolean(SysParamPanel<SystemParametersPanel.BooleanConfigPanel> spp,
            BooleanSysParam p) {
        // boolean, save
        final boolean isYesSelected =
                                      spp.getConfigPanel().getYesButton().isSelected();
        final Boolean newState = new Boolean(isYesSelected);
        p.setValue(newState.booleanValue());
    }

    // //////////////////////////////////////////////////////
    // UIController interface
    // //////////////////////////////////////////////////////

    public JComponent getView() {
        // Returns the panel created in initViewProperties; it is the same instance for the
        // controller's whole life.
        return view;
    }

    // callback when state changes
    protected void stateChanged(UIControllerState previousUIState,
            UIControllerState newUIState, ControllerState previousState,
            ControllerState newState) {

        // only display if starting for the first time
        if (previousState == ControllerState.NEW
                && newState == ControllerState.RUNNING) {
            // Only the first NEW to RUNNING move opens the frame, sets its title and actions, and
            // queries the server; every later state change only refreshes the enabled states
            // below.
            if (fpServer != null) {
                launchInFrame(FlightControllerUtil.getOwner(fpServer));
            } else if (rplServer != null) {
                launchInFrame(FlightControllerUtil.getOwner(rplServer));
            } else {
                throw new IllegalArgumentException("Neither RPL not FPL server provided");
            }
            // Both calls come after launchInFrame, which is called just above in this branch.
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(
                    Arrays.asList(new Action[] { printAction, exportAction, resetAction, saveAction }));
            // query the server
            query();
        }

        // Runs on every state change, so the actions and fields follow isActive.
        refreshViewState();
    }

    /**
     * Builds a title such as "<application id> - System Parameters: <selector name>". It uses
     * rplServer whenever fpServer is null, without checking that rplServer is set.
     */
    public String getName() {
        StringBuffer buffer = new StringBuffer();

        if (fpServer != null) {
            buffer.append(FlightUtil.getApplicationId(fpServer));
        } else {
            buffer.append(FlightUtil.getApplicationId(rplServer));
        }

        buffer.append(" - System Parameters: ").append(selector.name());

        return buffer.toString();
    }

    /**
     * Replaces the whole model and view. params holds the given parameter objects, and backup
     * holds their copy() results, so edits committed into params do not alter backup.
     */
    public void displayParameters(List<SysParam> sysParams) {
        // set the model
        backup.clear();

        // The caller's list object is not kept, but its SysParam elements are shared with it and
        // are changed by commitFieldValues.
        params.clear();
        params.addAll(sysParams);
        // clone
        for (SysParam param : params) {
            // backup gets copies here; keeping the same objects would make every later comparison
            // report no change.
            backup.add(param.copy());
        }

        // clear the view
        cleanupView();
        // create panels and register them for easier lookup
        // rebuild the view from parameters
        List<SysParamPanel<?>> panels = new ArrayList<SysParamPanel<?>>();
        // A parameter of any kind other than Boolean or Integer throws part-way through the loop.
        // In that case the panels built so far are registered in the maps but not yet added to the
        // view.
        for (SysParam param : params) {

            SysParamPanel<?> paramPanel;

            switch (SysParam.discriminator(param)) {
                case _flight_shared_BooleanSysParam: {
                    BooleanSysParam boolParam =
                                                BooleanSysParam.class.cast(param);

                    SysParamPanel<BooleanConfigPanel> boolPanel =
                                                                  new SysParamPanel<BooleanConfigPanel>(boolParam.getIdentification(),
                                                                          new BooleanConfigPanel(
                                                                                  boolParam.getValue()));
                    // A later parameter with the same ID replaces this entry, so only the last
                    // panel for an ID is looked up.
                    booleanPanelsByParamId.put(param.getIdentification(),
                            boolPanel);
                    paramPanel = boolPanel;
                    break;
                }
               
                case _flight_shared_IntegerSysParam: {
                    IntegerSysParam intParam =
                                               IntegerSysParam.class.cast(param);

                    SysParamPanel<IntegerConfigPanel> intPanel =
                                                                 new SysParamPanel<IntegerConfigPanel>(intParam.getIdentification(),
                                                                         new IntegerConfigPanel(intParam.getUnits(),
                                                                                 intParam.getMinValue(),
                                                                                 intParam.getMaxValue(),
                                                                                 intParam.getValue()));
                    integerPanelsByParamId.put(param.getIdentification(),
                            intPanel);
                    paramPanel = intPanel;
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unsupported type: "
                            + param.getClass().getName());
            }

            // add action to details button
            paramPanel.getDetailButton().setAction(new DetailButtonAction(param));

            panels.add(paramPanel);
        }

        // find max config panel
        int maxConfigPanelWidth = 0;
        int maxConfigPanelHeight = 0;

        // Every config panel gets the largest preferred width and the largest preferred height, so
        // the value columns line up. For example, 120x30 and 90x40 both become 120x40; with no
        // panels nothing is resized.
        for (SysParamPanel<?> panel : panels) {
            maxConfigPanelWidth =
                                  Math.max(maxConfigPanelWidth,
                                          panel.getConfigPanel().getPreferredSize().width);

            maxConfigPanelHeight =
                                   Math.max(maxConfigPanelHeight,
                                           panel.getConfigPanel().getPreferredSize().height);
        }

        // rebuild the view
        for (SysParamPanel<?> panel : panels) {
            panel.getConfigPanel().setPreferredSize(new Dimension(maxConfigPanelWidth,
                    maxConfigPanelHeight));
            view.getParamPanel().add(panel,
                    SystemParametersPanel.DEFAULT_CONSTRAINT);
        }

        // add filler
        view.getParamPanel().add(new JPanel(),
                SystemParametersPanel.BOTTOM_FILLER_CONSTRAINT);

        // validate lays out the panels that were just added to the view.
        view.validate();

        // Clears any earlier status message.
        showMessage("");
        refreshViewState();
    }

    // /////////////////////////////////////////////////
    // Extra GUI functionalities
    // /////////////////////////////////////////////////

    private void refreshViewState() {
        // The frame adapter is checked for null because the constructor calls this method through
        // displayParameters before stateChanged has called launchInFrame.
        final boolean active = isActive();

        if (getFrameAdapter() != null) {
            // wait cursor while not active
            getFrameAdapter().setWaiting(!active);
        }

        boolean canEdit;

        // based on RBAC
        if (fpServer != null) {
            // Editing through an FPServer is allowed only for FPServer.IFPS with the matching
            // access right. For an RPLServer the access manager decides for that server.
            canEdit =
                      fpServer == FPServer.IFPS
                              && accessManager.hasAccessTo_ifps_SystemParametersAccess();
        } else if (rplServer != null) {
            canEdit =
                      accessManager.hasAccessTo_SystemInformationManagement(rplServer);
        } else {
            throw new IllegalArgumentException("Neither FPL nor RPL server provided");
        }

        // refresh actions
        printAction.setEnabled(active);
        exportAction.setEnabled(active);

        // Print and export need only the active state; reset and save also need edit rights.
        resetAction.setEnabled(active && canEdit);
        saveAction.setEnabled(active && canEdit);

        // refresh panels
        for (SysParamPanel<IntegerConfigPanel> panel : integerPanelsByParamId.values()) {
            // Detail buttons stay usable without edit rights; the value widgets are disabled as
            // well as made read-only.
            panel.getDetailButton().setEnabled(active);
            panel.getConfigPanel().getValueField().setEditable(active && canEdit);
            panel.getConfigPanel().getValueField().setEnabled(active && canEdit);
        }

        for (SysParamPanel<BooleanConfigPanel> panel : booleanPanelsByParamId.values()) {
            panel.getDetailButton().setEnabled(active);
            panel.getConfigPanel().getYesButton().setEnabled(active && canEdit);
            panel.getConfigPanel().getNoButton().setEnabled(active && canEdit);
        }
    }

    /**
     * The changed flag compares the displayed object with the backup copy that has the same ID. If
     * no copy matches, the flag stays false. The value is up to date only after commitFieldValues
     * has run.
     */
    private void showDetails(SysParam param) {
        // search changed
        boolean changed = false;
        for (SysParam backupParam : backup) {
            if (backupParam.getIdentification().equals(param.getIdentification())) {
                changed = !backupParam.equals(param);
                break;
            }
        }
        final String detail = getHtmlDetailString(param, changed, true);

        // make the option pane
        CHMIOptionPane pane = new CHMIOptionPane();
        // The HTML string goes into a JLabel, which renders it because it starts with <html>.
        pane.setMessageType(JOptionPane.PLAIN_MESSAGE);
        pane.setMessage(new JLabel(detail));
        final JDialog dialog =
                               pane.createCHMIDialog(view, param.getIdentification());

        // resize if necessary

        Dimension size = dialog.getSize();
        // A dialog wider than 450 pixels is set to exactly 450x200, whatever its height was.
        if (size.width > 450) {
            size = new Dimension(450, 200);
            dialog.setSize(size);
        }

        dialog.setLocationRelativeTo(view);
        dialog.setVisible(true);

    }

    /**
     * Appends name, description, the kind-specific value lines and the unit, then one red warning:
     * the invalid warning if isValid is false, otherwise the changed warning if isChanged is true.
     */
    private static String getHtmlDetailString(SysParam param, boolean isChanged,
            boolean isValid) {
        BooleanFormat boolFormat = new BooleanFormat();

        final StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG, "Parameter Name").replaceAll(PARAM_VALUE_TAG,
                param.getIdentification()));
        buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG, "Description").replaceAll(PARAM_VALUE_TAG,
                param.getDescription()));

        switch (SysParam.discriminator(param)) {
            case _flight_shared_BooleanSysParam: {
                BooleanSysParam boolParam =
                                            BooleanSysParam.class.cast(param);

                buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG,
                        "Current Value").replaceAll(PARAM_VALUE_TAG,
                        boolFormat.format(new Boolean(boolParam.getValue()))));
                buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG,
                        "Default Value").replaceAll(PARAM_VALUE_TAG,
                        boolFormat.format(new Boolean(boolParam.getDefaultValue()))));
                break;
            }
           
            case _flight_shared_IntegerSysParam: {
                IntegerSysParam intParam =
                                           IntegerSysParam.class.cast(param);

                buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG,
                        "Current Value").replaceAll(PARAM_VALUE_TAG,
                        Integer.toString(intParam.getValue())));
                // For example, min 0 and max 10 produce the value "0 .. 10".
                buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG, "Range").replaceAll(PARAM_VALUE_TAG,
                        Integer.toString(intParam.getMinValue())
                                + " .. "
                                + Integer.toString(intParam.getMaxValue())));
                buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG,
                        "Default Value").replaceAll(PARAM_VALUE_TAG,
                        Integer.toString(intParam.getDefaultValue())));
                break;
            }

            // Other kinds get only the name, description and unit lines.
            default:
                break;
        }
        buffer.append(DETAIL_LINE.replaceAll(PARAM_NAME_TAG, "Unit").replaceAll(PARAM_VALUE_TAG,
                param.getUnits()));

        if (!isValid) {
            buffer.append(WARNING_LINE.replaceAll(WARNING_MSG_TAG,
                    "The Value You Have Set is INVALID!"));
        } else if (isChanged) {
            buffer.append(WARNING_LINE.replaceAll(WARNING_MSG_TAG,
                    "The Value Has Been Changed In the UI"));
        }
        buffer.append("</html>");

        return buffer.toString();
    }

    /**
     * Detaches the actions and listeners from the old panels, then empties both panel maps and the
     * panel container. The next build therefore starts from empty maps.
     */
    private void cleanupView() {
        // clean up
        for (Map.Entry<String, SysParamPanel<IntegerConfigPanel>> entry : integerPanelsByParamId.entrySet()) {
            SysParamPanel<IntegerConfigPanel> panel = entry.getValue();

            panel.getDetailButton().setAction(null);
            panel.getConfigPanel().getValueField().getDocument().removeDocumentListener(docListenersByParamId.get(entry.getKey()));
        }

        integerPanelsByParamId.clear();

        for (SysParamPanel<BooleanConfigPanel> panel : booleanPanelsByParamId.values()) {
            panel.getDetailButton().setAction(null);
            panel.getConfigPanel().getYesButton().setAction(null);
            panel.getConfigPanel().getNoButton().setAction(null);
        }

        booleanPanelsByParamId.clear();
        view.getParamPanel().removeAll();
    }

    protected void processTaskStatusChanged(boolean foreground, long taskId,
            TaskStatus status, String message) {
        // Successful task completions are not passed to the superclass; every other status is
        // delegated to it.
        if (status != TaskStatus.FINISHED_SUCCESS) {
            super.processTaskStatusChanged(foreground, taskId, status, message);
        }
    }

    // ///////////////////////////////////////////////
    // Helper Classes
    // ///////////////////////////////////////////////

    private class DetailButtonAction extends AbstractAction {

        private static final long serialVersionUID = 7341734498820798174L;

        /**
         * Holds the parameter given when the panel was built; it is not replaced when params
         * changes.
         */
        private final SysParam param;

        public DetailButtonAction(SysParam param) {
            super("Details");
            this.param = param;
        }

        public void actionPerformed(ActionEvent e) {
            showDetails(param);
        }
    }

}
