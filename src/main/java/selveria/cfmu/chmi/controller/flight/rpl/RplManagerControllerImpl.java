/*
 * Drives the RPL manager by opening child windows on demand, each backed by its own controller.
 * Each launcher follows the same steps: build a concrete controller from the shared server, access
 * manager and FTP parameters, wrap it in a stub from the matching Factory, attach the stub,
 * register the controller as a child, then start it. Several children also receive this manager's
 * own stub. Callers can pass a DisposalListener, which is told when the child window reaches
 * DISPOSED. The ignored-errors window is kept to a single instance, and selectDate asks for a
 * yy/MM/dd date in a modal dialog.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedController;
import selveria.cfmu.chmi.controller.AbstractController;
import selveria.cfmu.chmi.controller.Controller;
import selveria.cfmu.chmi.controller.IControllerStateListener;
import selveria.cfmu.chmi.controller.MessageWindowController;
import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.TextualProfileControllerImpl;
import selveria.cfmu.chmi.controller.UIControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.flight.FlightUtil;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.preference.model.Directory;
import selveria.cfmu.chmi.preference.model.RegularFile;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.RfpAddressees;
import selveria.cfmu.cua.domain.flight.rpl.RfpSystemEvent;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

import java.awt.GridLayout;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is responsible for driving the RPL manager GUI.
 */
public class RplManagerControllerImpl extends
	AbstractComposedController<RplManagerControllerStub, AbstractController<?>> implements
	RplManagerController {

    /**
     * The RPL server to use for the management interface.
     */
    private final RPLServer server;

    /** The access manager to use for the RPL editing. */
    private final FlightAccessManager accessManager;

    /** The ftp parameters to use when transffering files to or from the server. */
    private final FtpParameter ftpParams;

    /** the controller in charged of consulting the ignored errors list. */
    private IgnoredErrorsControllerImpl ignoredErrorsController;

    /**
     * Create a new RPL Manager controller, for a give RPL server.
     * 
     * @param server
     *        the RPL server to use.
     * @param accessManager
     *        the access manager to use.
     * @param ftpParams
     *        the ftp params to use.
     */
    public RplManagerControllerImpl(final RPLServer server,
	    final FlightAccessManager accessManager, final FtpParameter ftpParams) {
	// The three collaborators are stored unchanged and handed on to the child controllers; nothing
	// here checks them for null.
	this.server = server;
	this.accessManager = accessManager;
	this.ftpParams = ftpParams;
    }

    /**
     * {@inheritDoc}
     */
    public void launchRplList(final List<Rfpd> sublist) {
	// Besides the shared collaborators, the list controller gets this manager's stub and the
	// sublist of RPLs it should show.
	final RplListControllerImpl ctrl = new RplListControllerImpl(server,
		accessManager, ftpParams, getControllerStub(),
		sublist);
	// The stub factory needs the controller, so the controller must exist first; the stub is then
	// attached before the controller is registered and started.
	final RplListControllerStub stub = RplListControllerStub.Factory.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	// Starting last means the controller already has its stub and is tracked as a child when it
	// runs; passing null means no procedure status listener watches the start.
	ctrl.start(null);
    }

    /**
     * Opens a history window for a single submission; this child gets only the server and the
     * summary, not the access manager or this manager's stub.
     */
    public void consultSubmissionHistory(final SubmissionSummary sub) {
	final SubmissionHistoryControllerImpl ctrl = new SubmissionHistoryControllerImpl(
		server, sub);
	final SubmissionHistoryControllerStub stub = SubmissionHistoryControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);
    }

    /**
     * {@inheritDoc}
     */
    public void launchAdditionalInfoEdition(final SubmissionSummary submission,
	    final String info, final boolean unlockOnClose, final DisposalListener disposalListner) {

	// unlockOnClose is passed to the child unchanged; what it unlocks is decided inside
	// AdditionalInfoControllerImpl.
	final AdditionalInfoControllerImpl ctrl = new AdditionalInfoControllerImpl(server,
		submission, info, unlockOnClose);
	final AdditionalInfoControllerStub stub = AdditionalInfoControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	// The disposal listener is only attached when the caller supplies one, so a null listener
	// costs nothing.
	if (disposalListner != null) {
	    ctrl.addStateListener(new IControllerStateListener<Controller>() {
		public void stateChanged(final Controller controller,
			final ControllerState previousState, final ControllerState newState) {
		    // Fires only on the transition into DISPOSED, so a repeated DISPOSED to DISPOSED
		    // notification does not call disposed() a second time.
		    if (previousState != ControllerState.DISPOSED
			    && newState == ControllerState.DISPOSED) {
			disposalListner.disposed();
		    }
		}
		// Property changes have no bearing on disposal and are ignored.
		public void propertyChanged(Controller controller) {}
	    });
	}
	registerChildController(ctrl);
	ctrl.start(null);
    }

    /**
     * {@inheritDoc}
     */
    public void consultIgnoredErrors() {
	// At most one ignored-errors window is tracked: a second request brings the existing one to
	// the front instead of opening a duplicate. The field is cleared in
	// processChildControllerStateChange once that window is disposed, so the next call builds a
	// fresh one.
	if (ignoredErrorsController != null) {
	    ignoredErrorsController.toFront();
	} else {
	    ignoredErrorsController = new IgnoredErrorsControllerImpl(server, accessManager);
	    final IgnoredErrorsControllerStub stub = IgnoredErrorsControllerStub.Factory
		    .newInstance(ignoredErrorsController);
	    ignoredErrorsController.setControllerStub(stub);
	    registerChildController(ignoredErrorsController);
	    ignoredErrorsController.start(null);
	}
    }

    /**
     * {@inheritDoc}
     */
    public void launchSubmissionEdition(SubmissionDetail submission, boolean edited,
		boolean isNew, final boolean loadOnStartup, final DisposalListener disposalListener) {
	// The editor receives the submission, the edited flag and this manager's stub, alongside the
	// server and access manager.
	final SubmissionEditorControllerImpl ctrl = new SubmissionEditorControllerImpl(
		this.server, this.accessManager, getControllerStub(),
		submission, edited);
	final SubmissionEditorControllerStub stub = SubmissionEditorControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);

	registerChildController(ctrl);
	// Unlike launchAdditionalInfoEdition, this listener is always attached, and the null check on
	// the caller's listener happens inside stateChanged.
	ctrl.addStateListener(new IControllerStateListener<Controller>() {

	    public void propertyChanged(Controller controller) {}

	    public void stateChanged(final Controller controller,
		    final ControllerState previousState, final ControllerState newState) {
		if (disposalListener != null && previousState != ControllerState.DISPOSED
			&& newState == ControllerState.DISPOSED) {
		    disposalListener.disposed();
		}
	    }
	});
	// Loading is chained to the start procedure: load() runs only when start reports SUCCESS and
	// loadOnStartup is true. For example, with loadOnStartup true and a non-SUCCESS status, the
	// editor stays open but nothing is loaded.
	ctrl.start(new IProcedureStatusListener() {
	    public void procedureCompleted(final ProcedureStatus status) {
		if (status == ProcedureStatus.SUCCESS && loadOnStartup) {
		    ctrl.load();
		}
	    }
	});
    }

    /**
     * {@inheritDoc}
     */
    public void displayMessage(final String title, final String text,
	    final SimpleMessageTypeEnum type) {
	// The window is owned by the frame that FlightControllerUtil derives from the server.
	final MessageWindowController ctrl = new MessageWindowController(title, text, type,
		FlightControllerUtil.getOwner(server));
	// The raw cast lets MessageWindowController be passed to registerChildController, which
	// expects an AbstractController.
	registerChildController((AbstractController) ctrl);
	ctrl.start(null);
    }

    /**
     * {@inheritDoc}
     */
    public void launchSuspensionPeriodEditor(final SuspensionMeasure suspension,
	    final boolean edit, final boolean isNew, final DisposalListener listener) {
	// Both edit and isNew are forwarded here, together with this manager's stub.
	final SuspensionEditionControllerImpl ctrl = new SuspensionEditionControllerImpl(server,
		accessManager, getControllerStub(), suspension, edit,
		isNew);
	final SuspensionMeasureEditionControllerStub stub = SuspensionMeasureEditionControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.addStateListener(new IControllerStateListener<Controller>() {

	    public void propertyChanged(Controller controller) {}

	    public void stateChanged(final Controller controller,
		    final ControllerState previousState, final ControllerState newState) {
		// As in the submission editor, the caller is told only on the transition into DISPOSED,
		// and only if a listener was given.
		if (listener != null && previousState != ControllerState.DISPOSED
			&& newState == ControllerState.DISPOSED) {
		    listener.disposed();
		}
	    }
	});
	ctrl.start(null);
    }

    /**
     * {@inheritDoc}
     */
    public void consultFpData(final List<Rfpd> rpls, RplFormat format) {
	// A single window shows all the given RPLs in the requested format, whereas consultRplHistory
	// opens one window per RPL.
	final RplFlightPlanDataControllerImpl ctrl = new RplFlightPlanDataControllerImpl(server, format,
		rpls);

	final RplFlightPlanDataControllerStub stub = RplFlightPlanDataControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);

    }

    /**
     * {@inheritDoc}
     */
    public void consultRplHistory(final List<Rfpd> rpls) {
	// Each RPL gets its own history controller and window; an empty list opens nothing.
	for (final Rfpd rpl : rpls) {
	    final RplHistoryControllerImpl ctrl = new RplHistoryControllerImpl(server, rpl);

	    final RplHistoryControllerStub stub = RplHistoryControllerStub.Factory
		    .newInstance(ctrl);
	    ctrl.setControllerStub(stub);
	    registerChildController(ctrl);
	    ctrl.start(null);
	}
    }

    /**
     * {@inheritDoc}
     */
    public void displayAddresses(final List<RfpAddressees> addresses) {
	// One window is opened per addressee set; these use the generic UIControllerStub factory
	// rather than a dedicated stub type.
	for (final RfpAddressees addr : addresses) {
	    final RplAddressesControllerImpl ctrl = new RplAddressesControllerImpl(server, addr);

	    final UIControllerStub stub = UIControllerStub.Factory.newInstance(ctrl);
	    ctrl.setControllerStub(stub);
	    registerChildController(ctrl);
	    ctrl.start(null);
	}
    }

    /**
     * {@inheritDoc}
     */
    public void displayEvents(final List<RfpSystemEvent> events) {
	// Same pattern as displayAddresses: one window per event, and nothing at all for an empty
	// list.
	for (final RfpSystemEvent event : events) {
	    final RplEventsControllerImpl ctrl = new RplEventsControllerImpl(server, event);

	    final UIControllerStub stub = UIControllerStub.Factory.newInstance(ctrl);
	    ctrl.setControllerStub(stub);
	    registerChildController(ctrl);
	    ctrl.start(null);
	}
    }

    @Override
    public String getName() {
	return "RPL Manager";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stateChanged(final ControllerState previousState,
	    final ControllerState newState) {
    }

    /**
     * Only one case is acted on: disposal of the tracked ignored-errors window. Dropping the
     * reference makes consultIgnoredErrors create a new window instead of calling toFront on a
     * disposed one. State changes of all other children are ignored.
     */
    @Override
    protected void processChildControllerStateChange(
	    final AbstractController<?> controller, final ControllerState previousState,
	    final ControllerState newState) {
	if (newState == ControllerState.DISPOSED && controller == ignoredErrorsController) {
	    ignoredErrorsController = null;
	}
    }

    @Override
    protected PromptChoices doNotifyMessage(final MessageLevel level, final String title,
	    final String primaryText, final String secondaryText, final PromptOptions choices) {
	// Prompts are delegated to the desktop manager with a null owner, and the user's choice is
	// returned to the caller as is.
	return DesktopManager.notifyMessage(null, level, title, primaryText, secondaryText,
		choices);
    }

    @Override
    protected void doShowMessage(final String msg) {
    }

    public void displayTextualProfile(final long taskId, final TrajectoryAdapter trajectory) {
	// The profile window is opened in the ListProfile context, with the server's owner frame. The
	// raw cast below is needed for registration, as in displayMessage.
	final TextualProfileControllerImpl ctrl = new TextualProfileControllerImpl(server,
		FlightControllerUtil.getContext(server, RplContext.ListProfile),
		FlightControllerUtil.getOwner(server), trajectory);
	final PlotControllerStub stub = PlotControllerStub.Factory.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController((AbstractController) ctrl);
	ctrl.start(null);
    }

    public void transferFiles(final List<String> files) {
	// The output directory preference may be unset; in that case the transfer controller is given
	// a null directory path.
	final Directory outputDir = PreferenceService.getValue(RPLPreferences.OUTPUT_DIR);

	final SimpleFtpTransferControllerImpl ctrl = new SimpleFtpTransferControllerImpl(
		FlightControllerUtil.getContext(server, RplContext.FtpTransfer), server, this.ftpParams,
		outputDir != null ? outputDir.getPath() : null, files);
	final FtpTransferControllerStub stub = FtpTransferControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);
    }

    public void consultRplAssociations(final SubmissionDetail submissionDetail,
	    final RplMessage rpl) {
	// The RPL's line number and its message text are both worked out from the submission's full
	// text. Two different FlightUtil classes are involved: the model one is imported, so the util
	// one has to be written with its full package name.
	final RplAssociationControllerImpl ctrl = new RplAssociationControllerImpl(server, this.accessManager,
		submissionDetail.getSummary().getKey(), FlightUtil.getRplLineNumber(rpl, submissionDetail.getSubmissionText()),
		selveria.cfmu.chmi.util.FlightUtil.getRplMessage(rpl, submissionDetail.getSubmissionText()),
		getControllerStub());
	
	final RplAssociationControllerStub stub = RplAssociationControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);
    }

    /**
     * {@inheritDoc}
     */
    public void makeReprocessorReport() {
	// Both preferences are optional, and each one that is missing becomes a null default for the
	// report controller.
	final RegularFile logViewer = PreferenceService.getValue(RPLPreferences.LOG_VIEWER);

	final Directory outputDir = PreferenceService.getValue(RPLPreferences.OUTPUT_DIR);
	final String defaultOutputDir = (outputDir != null) ? outputDir.getPath() : null;

	final String defaultViewer = (logViewer != null) ? logViewer.getPath() : null;

	final ReprocessorReportControllerImpl ctrl = new ReprocessorReportControllerImpl(
		server, this.ftpParams, defaultOutputDir, defaultViewer);
	final QueryFtpTransferControllerStub stub = QueryFtpTransferControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);

    }

    public DateTime selectDate() {
	ChmiFormattedTextField tf;
	try {
	    // The constructors declare ParseException, but the format pattern is a fixed literal, so
	    // the error is rethrown unchecked.
	    tf = new ChmiFormattedTextField(new DateTimeFormatter(new DateTimeFormat(
		    "yy/MM/dd")));
	} catch (ParseException e) {
	    // this should never occur
	    throw new RuntimeException(e);
	}
	// Two rows in the grid put the prompt label above the input field.
	final JPanel panel = new JPanel(new GridLayout(2, 1));

	final JLabel label = new JLabel("Please enter the date [yy/MM/dd]: ");

	panel.add(label);
	panel.add(tf);
	// Starting with OK and no date makes the loop run at least once. The loop ends on any other
	// choice, returning null, or once a date is read.
	int choice = JOptionPane.OK_OPTION;
	DateTime date = null;
	// ask again while OK is pressed without a valid date
	while (choice == JOptionPane.OK_OPTION && date == null) {
	    choice = CHMIOptionPane.showOptionDialog(DesktopManager.getInstance()
		    .getDesktopFrame(), panel, "Date Selection", JOptionPane.DEFAULT_OPTION,
		    JOptionPane.QUESTION_MESSAGE, null, null, null);
	    if (choice == JOptionPane.OK_OPTION) {
		// If the field holds no value, date stays null and the loop reopens the dialog.
		date = (DateTime) tf.getValue();
		if (date != null) {
		    final Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
		    cal.setTimeInMillis(date.getTime());
		    // Years below 2000 are shifted forward by 2000, with the calendar in UTC. For example,
		    // a parsed year of 7 becomes 2007, while 2015 is left as it is.
		    if (cal.get(Calendar.YEAR) < 2000) {
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2000);
		    }
		    // The DateTime is rebuilt from the adjusted UTC milliseconds, so the year shift takes
		    // effect.
		    date = DateHelper.createDateTime(cal.getTimeInMillis());
		}
	    }
	}
	// Returns null only when the dialog was closed with a choice other than OK.
	return date;
    }

    /**
     * Method that should be called to view the log of the reprocessor.
     */
    public void consultReprocessorLog() {
	// The log viewer gets only the server, and it is opened through the same build, stub, register
	// and start sequence as the other launchers.
	final ReprocessorLogControllerImpl ctrl = new ReprocessorLogControllerImpl(server);

	final ReprocessorLogControllerStub stub = ReprocessorLogControllerStub.Factory
		.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);
    }

    /**
     * {@inheritDoc}
     */
    public void editEnvChanges() {
	// The environment-change editor receives the access manager, alongside the server.
	final EnvChangeControllerImpl ctrl = new EnvChangeControllerImpl(server, accessManager);

	final EnvChangeControllerStub stub = EnvChangeControllerStub.Factory.newInstance(ctrl);
	ctrl.setControllerStub(stub);
	registerChildController(ctrl);
	ctrl.start(null);
    }

}
