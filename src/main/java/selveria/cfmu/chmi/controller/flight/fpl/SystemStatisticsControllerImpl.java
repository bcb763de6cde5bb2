/*
 * A Swing window controller that lets the user pick a statistics period for a flight plan server,
 * sends that query as a foreground task, and shows the resulting text read-only. The constructor
 * builds the panel, wires six period radio buttons to refreshViewState, and creates copy, export,
 * send and print actions. stateChanged opens the frame on the NEW to RUNNING transition and
 * installs those actions. doQuery maps the selected button to a PeriodFormat, turns the date
 * fields and hour combos into a UTC start and end, and launches GetFplStatisticsTask. Every state
 * change re-runs refreshViewState, which enables controls only while the controller is active, and
 * enables the date and hour inputs only for the between option.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.SimpleMessageController;
import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.fpl.GetFplStatisticsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flight.fpl.SystemStatisticsPanel;
import selveria.cfmu.chmi.view.flight.renderer.HourListCellRenderer;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.PeriodFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.lang.ArrayUtils;

/**
 * displayMessage is its SimpleMessageController side. The view and all four actions are created
 * once in the constructor and are never null afterwards, which refreshViewState relies on because
 * it dereferences every one of them.
 */
public class SystemStatisticsControllerImpl extends AbstractUIController<SimpleMessageControllerStub> implements SimpleMessageController {

    // ============================================================================================
    // PRIVATE ATTRIBUTES
    // ============================================================================================

    /**
     * Associated flight plan server.
     */
    private final FPServer server;

    /**
     * Associated view.
     */
    private SystemStatisticsPanel view;

    /**
     * Copy action.
     */
    private Action copyAction;

    /**
     * Export action.
     */
    private Action exportAction;

    /**
     * Send query action.
     */
    private Action sendAction;

    /**
     * Print action.
     */
    private Action printAction;

    // ============================================================================================
    // CONSTRUCTORS
    // ============================================================================================

    /**
     * Default constructor.
     *
     * @param server The server (mustn't be <code>null</code>).
     */
    public SystemStatisticsControllerImpl(final FPServer server) {
        this.server = server;
        // The order matters: initActions binds the send button and registers popups on the view,
        // so the view must exist first. refreshViewState comes last because it touches all four
        // actions.
        initViewProperties();
        initActions();
        refreshViewState();
    }

    // ============================================================================================
    // PUBLIC METHODS
    // ============================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayMessage(final String title, final String text, final SimpleMessageTypeEnum type) {
        // Title and type are ignored; only the text is shown, and it replaces whatever the area
        // held before.
        view.getTextArea().setText(text);
        // Resets the caret so the area scrolls to the start of the new text instead of keeping an
        // old position.
        view.getTextArea().setCaretPosition(0);
    }

    // ============================================================================================
    // PRIVATE METHODS
    // ============================================================================================

    /**
     * Initialize view properties.
     */
    private void initViewProperties() {

        // Create the statistics panel
        view = new SystemStatisticsPanel();

        // Add selection change listener to all selection buttons
        final ActionListener buttonListener = new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Any period choice re-evaluates enabling, so the date and hour inputs become
                // usable only while the between button is selected.
                refreshViewState();
            }
        };
        view.getCurrentHourButton().addActionListener(buttonListener);
        view.getLastHourlySampleButton().addActionListener(buttonListener);
        view.getYesterdaySampleButton().addActionListener(buttonListener);
        view.getYesterdayFullButton().addActionListener(buttonListener);
        view.getTodayFullButton().addActionListener(buttonListener);
        view.getBetweenButton().addActionListener(buttonListener);

        // Initialize date fields
        final DateTime now = DateHelper.createDateTime();
        // Preselecting a button guarantees getSelectedFormat finds a selection before the user
        // touches anything.
        view.getCurrentHourButton().setSelected(true);
        view.getFromDateField().setValue(now);
        view.getToDateField().setValue(now.copy());

        // Initialize time fields
        final List<Integer> fromTimes = new ArrayList<>();
        final List<Integer> toTimes = new ArrayList<>();
        // The from list holds hours 0 to 23. The to list holds 1 to 23 and then 0, so its last
        // entry means midnight at the end of the day, which makeDate turns into the next day. With
        // both combos at index 0, the default range is 00:00 to 01:00.
        for (int i = 0; i < 24; i++) {
            fromTimes.add(new Integer(i));
            toTimes.add(new Integer((i + 1) % 24));
        }
        // The empty Integer array makes toArray return Integer[], the element type the combo model
        // is built from.
        view.getFromTimeCbox().setModel(new DefaultComboBoxModel<>(fromTimes.toArray(ArrayUtils.EMPTY_INTEGER_OBJECT_ARRAY)));
        view.getFromTimeCbox().setRenderer(new HourListCellRenderer());
        // Non-editable combos can only hold Integer items from the model, which keeps the casts in
        // doQuery valid.
        view.getFromTimeCbox().setEditable(false);
        view.getFromTimeCbox().setSelectedIndex(0);
        view.getToTimeCbox().setModel(new DefaultComboBoxModel<>(toTimes.toArray(ArrayUtils.EMPTY_INTEGER_OBJECT_ARRAY)));
        view.getToTimeCbox().setRenderer(new HourListCellRenderer());
        view.getToTimeCbox().setEditable(false);
        view.getToTimeCbox().setSelectedIndex(0);

        // Statistics text is read-only
        view.getTextArea().setEditable(false);
    }

    /**
     * Initialize actions.
     */
    private void initActions() {

        // ------------------------------------------------------------------------
        // Export action
        // ------------------------------------------------------------------------
        exportAction = new AbstractAction("Export") {
            private static final long serialVersionUID = -3885026834748066699L;

            public void actionPerformed(final ActionEvent e) {
                export();
            }
        };
        exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        exportAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
        // Bound to Ctrl+Shift+E, with E as the mnemonic; the action is published to both the menu
        // and the toolbar.
        exportAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));

        // ------------------------------------------------------------------------
        // Print action
        // ------------------------------------------------------------------------
        printAction = new FlightPrintAction() {
            private static final long serialVersionUID = -8830763912373605362L;

            /**
             * {@inheritDoc}
             */
            @Override
            protected void print(String printerType, String fileName) {
                // Delegates to the controller's inherited print, passing the printer type,
                // getName() and the chosen file name; the 0 and false arguments are passed as
                // given.
                SystemStatisticsControllerImpl.this.print(printerType, SystemStatisticsControllerImpl.this.getName(), 0, fileName, false);
            }
        };

        // ------------------------------------------------------------------------
        // Copy action
        // ------------------------------------------------------------------------
        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = -6967160997252439539L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(final ActionEvent e) {
                // copy() yields the selected text, or the whole text when nothing is selected.
                putInClipboard(copy());
            }
        };

        // ------------------------------------------------------------------------
        // Send Query action
        // ------------------------------------------------------------------------
        sendAction = new AbstractAction("Send Query") {
            private static final long serialVersionUID = 4374264407648851231L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                doQuery();
            }
        };
        sendAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        sendAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        // Because the button shares the action, disabling sendAction in refreshViewState disables
        // the button as well.
        view.getSendButton().setAction(sendAction);

        // Register actions in view's popup
        registerPopupActionForComponent(copyAction, view.getTextArea(), true);
        // Export and send are offered from the popup of the whole panel, while copy is registered
        // only on the text area.
        registerPopupActionForComponent(exportAction, view, true);
        registerPopupActionForComponent(sendAction, view, true);
    }

    /**
     * Send the query and display resulting text.
     */
    private void doQuery() {
        // Throws IllegalStateException when no period button is selected.
        final PeriodFormat format = getSelectedFormat();
        // The dates and hours are read and sent for every format, not only for SpecifiedPeriod. By
        // default they hold the creation day with hours 0 and 1.
        DateTime fromDay = (DateTime) view.getFromDateField().getValue();
        int fromHour = ((Integer) view.getFromTimeCbox().getSelectedItem()).intValue();
        DateTime toDay = (DateTime) view.getToDateField().getValue();
        int toHour = ((Integer) view.getToTimeCbox().getSelectedItem()).intValue();
        // Example: day D with from hour 5 gives D 05:00 UTC. A to hour of 0 on the same day gives
        // D+1 00:00, so the range covers the rest of that day.
        DateTime queryStart = makeDate(fromDay, fromHour, false);
        queryStart = adjustYear(queryStart);
        DateTime queryEnd = makeDate(toDay, toHour, true);
        queryEnd = adjustYear(queryEnd);
        // A placeholder is shown in the text area before the task starts.
        showMessage("(Retrieving Statistics...)");
        launchForegroundTask(
                new GetFplStatisticsTask(
                        FlightControllerUtil.getContext(server, FplContext.SysStat),
                        server,
                        format,
                        queryStart,
                        queryEnd));
    }

    /**
     * Adjust year of given date: years before 2000 are shifted by 2000 (e.g. year 1 becomes 2001).
     *
     * @param time the date to adjust, may be <code>null</code>
     * @return the adjusted date, or <code>null</code> if the given date was <code>null</code>
     */
    private static DateTime adjustYear(final DateTime time) {
        DateTime result = time;
        if (result != null) {
            // Works in UTC, the same zone makeDate uses, so the year read here matches the one the
            // dates were built in.
            Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
            cal.setTimeInMillis(result.getTime());
            // Only years below 2000 are shifted, for example year 99 becomes 2099; 2000 and later
            // pass through unchanged.
            if (cal.get(Calendar.YEAR) < 2000) {
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2000);
            }
            // A fresh DateTime is always rebuilt from the calendar, including when no shift
            // happened.
            result = DateHelper.createDateTime(cal.getTimeInMillis());
        }
        return result;
    }

    /**
     * Export current resultset.
     */
    private void export() {

        // Get separator
        String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        // Export needs a separator from preferences; when the check fails,
        // IllegalArgumentException is thrown and nothing is exported.
        if (StringUtil.isNotEmpty(separator)) {

            // Only one character
            if (separator.length() > 1) {
                // Only the first character is kept, so a stored ";," becomes ";".
                separator = separator.substring(0, 1);
            }

            // Create export service
            final ExportService aExportService = new ExportService(separator);
            // Both the export and close are skipped when the service reports it cannot print.
            if (aExportService.canPrint()) {
                // Perform print
                doPrint(aExportService);
                // Close resources
                aExportService.close();
            }

        } else {
            throw new IllegalArgumentException("separator was NULL or empty");
        }
    }

    /**
     * Copy selection.
     *
     * @return the selection, or the whole text if nothing is selected.
     */
    private String copy() {
        // getSelectedText returns null when nothing is selected, which triggers the whole-text
        // fallback.
        return (view.getTextArea().getSelectedText() != null ? view.getTextArea().getSelectedText() : view.getTextArea().getText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doPrint(IPrintService printService) {
        // Export uses this path as well, so both print and export output the entire result text.
        printService.print(view.getTextArea().getText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getView() {
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stateChanged(final UIControllerState previousUIState,
                final UIControllerState newUIState,
                final ControllerState previousState,
                final ControllerState newState) {

        // Check if controller is getting ready to run
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            // Launch in a frame
            launchInFrame(FlightControllerUtil.getOwner(server));
            // Configure frame
            getFrameAdapter().setTitle(getName());
            // Runs only once, on the NEW to RUNNING transition, which installs the four actions in
            // the frame alongside the title from getName().
            getFrameAdapter().setActions(Arrays.asList(copyAction, exportAction, sendAction, printAction));
        }

        // Update state of the UI
        refreshViewState();
    }

    /**
     * Refresh view state.
     */
    private void refreshViewState() {
        // Is controller running ?
        boolean active = isActive();
        // Special update on frame
        if (getFrameAdapter() != null) {
            // Before the frame exists, the adapter is null, so the constructor's call skips this
            // step.
            getFrameAdapter().setWaiting(!active);
        }
        // Get selection state
        boolean between = view.getBetweenButton().isSelected();
        // Update buttons and fields
        view.getCurrentHourButton().setEnabled(active);
        view.getYesterdaySampleButton().setEnabled(active);
        view.getYesterdayFullButton().setEnabled(active);
        view.getLastHourlySampleButton().setEnabled(active);
        view.getTodayFullButton().setEnabled(active);
        view.getBetweenButton().setEnabled(active);
        // The date and hour inputs require both an active controller and the between option; the
        // radio buttons need only an active controller.
        view.getFromDateField().setEnabled(active && between);
        view.getFromDateField().setEditable(active && between);
        view.getToDateField().setEnabled(active && between);
        view.getToDateField().setEditable(active && between);
        view.getFromTimeCbox().setEnabled(active && between);
        view.getToTimeCbox().setEnabled(active && between);
        // Manage actions
        copyAction.setEnabled(active);
        // The export, send and print actions follow the active flag only, whatever the text area
        // contains.
        exportAction.setEnabled(active);
        sendAction.setEnabled(active);
        printAction.setEnabled(active);
    }

    /**
     * {@inheritDoc}
     */
    public void plotCompleted(final IProfileListProxy profileList) {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // Gives the application id followed by " - System Statistics", used as the frame title and
        // passed to print.
        return FlightUtil.getApplicationId(server) + " - System Statistics";
    }

    /**
     * Get the format of selected radio button. Only one button can be selected
     * at a time. If no button is selected raise an exception.
     *
     * @return selected format
     */
    private PeriodFormat getSelectedFormat() {
        // The buttons are tested in this fixed order and the first selected one wins; with proper
        // radio grouping only one can match.
        if (view.getCurrentHourButton().isSelected()) {
            return PeriodFormat.CurrentHour;
        }
        if (view.getYesterdayFullButton().isSelected()) {
            return PeriodFormat.YesterdaysFull;
        }
        if (view.getYesterdaySampleButton().isSelected()) {
            return PeriodFormat.YesterdaysLast;
        }
        if (view.getLastHourlySampleButton().isSelected()) {
            return PeriodFormat.LastHour;
        }
        if (view.getTodayFullButton().isSelected()) {
            return PeriodFormat.TodaysFull;
        }
        if (view.getBetweenButton().isSelected()) {
            return PeriodFormat.SpecifiedPeriod;
        }
        throw new IllegalStateException("No format selected");
    }

    /**
     * Make a date from a base date and an hour, either at first hour or last
     * hour of the day
     *
     * @param date the base date
     * @param hour the hour of day
     * @param isEnd if true, date is the last date and we add a full day if hour=0
     * @return the resulting date, at the start of the given hour
     */
    private static DateTime makeDate(DateTime date, int hour, boolean isEnd) {
        Calendar calendar = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        // Leniency lets the day-of-year increment roll past the year end, so the last day of a
        // year plus one becomes the first day of the next year.
        calendar.setLenient(true);
        calendar.setTimeInMillis(date.getTime());
        // Only an end hour of 0 is moved to the next day. For example, from 0 to 0 on day D spans
        // D 00:00 to D+1 00:00, a full 24 hours, rather than an empty range.
        if (isEnd && hour == 0) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        }
        // The hour is set after the day shift, and minutes, seconds and milliseconds are cleared,
        // so the result is always the exact start of the chosen hour.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return DateHelper.createDateTime(calendar.getTimeInMillis());
    }
}
