/*
 * Serves as the root controller for one RPL or RCAT server: it checks the user's profile,
 * registers flight preferences, builds a menu tree filtered by permission and opens child windows
 * on demand. Startup runs in a fixed order. doSelfStart creates the FlightAccessManager and starts
 * the alert controller. The NEW to RUNNING transition builds the menu actions disabled, requests
 * FTP parameters and registers the actions. setServerContext stores the FTP parameters and starts
 * the RPL manager, and only that manager's successful start enables the actions. Most launch
 * methods keep one child per kind in a field, bring an existing one to front, and rely on a failed
 * start or on processChildControllerStateChange to clear that field. The accessManager and
 * rplManager fields are shared with many of the children, so both must be set before those menu
 * actions run.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.flight.AboutControllerImpl;
import selveria.cfmu.chmi.controller.flight.AboutControllerStub;
import selveria.cfmu.chmi.controller.flight.ActivityLogControllerImpl;
import selveria.cfmu.chmi.controller.flight.ActivityLogControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.SystemParametersControllerImpl;
import selveria.cfmu.chmi.controller.flight.SystemParametersControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.AoroWarningControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.AoroWarningsControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplListControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.RplListControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplStatisticsControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.RplStatisticsControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.FlightCommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.GetFtpParametersTask;
import selveria.cfmu.chmi.util.AboutUtils;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;
import selveria.cfmu.cua.domain.flight.shared.SysParamSelector;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * <p>"Root" controller for the flight application part of the system.
 * <p>Feature encapsulated includes:
 * <ul>
 *   <li>Displaying RPLs and RCTs</li>
 * </ul>
 */
public class RPLApplicationControllerImpl
    extends AbstractApplicationController<RPLApplicationControllerStub>
    implements RPLApplicationController {

  /**
   * <p> Generates a new ID valid as a session ID.</p>
   * NOTE: Currently it is only a substring of a timestamp.
   * @return Generated session ID.
   */
  public static String generateNewSessionId() {
    String currentTime = Long.toString(System.currentTimeMillis());
    // Keeps only the last six digits of the millisecond clock, so a clock value ending in 987654
    // gives the ID "987654". Two calls in the same millisecond, or exactly 1,000,000 ms apart,
    // therefore produce the same ID.
    return currentTime.substring(currentTime.length()-6);
  }

  /** flight access manager. */
  private FlightAccessManager accessManager;

  /** Application actions available. */
  private final List<Action> actions;

  /** Server context. */
  private final RPLServer server;

  /** Controller managing the alert window. */
  private AlertMessageControllerImpl alertController;

  /** Submission Catalog controller. */
  private SubmissionBookingCatalogControllerImpl submissionCatalogController;

  /** Reprocessor controller. */
  private ReprocessorControllerImpl reprocessorController;

  /** Bulk controller. */
  private BulkOutputControllerImpl bulkController;

  /** RPL list controller. */
  private RplListControllerImpl rplListController;

  /** RPL statistics controller. */
  private RplStatisticsControllerImpl rplStatController;

  /** Suspension measure controller. */
  private SuspensionMeasureControllerImpl suspensionController;

  /** AORO Warning controller. */
  private AoroWarningControllerImpl aoroController;

  /** The ID of the current session used for the RPL background purposes. */
  private String sessionId;

  /** Parameters for FTP sessions opening. */
  private FtpParameter ftpParams;

  /** RPL manager controller. */
  private RplManagerControllerImpl rplManager;

  /** Documentation menu actions (RAD and Template links). */
  private Action docAction;
  /**
   * Link entry placed under docAction. It is created in getAllowedActions, so it stays null until
   * the menu has been built.
   */
  private Action radDocAction;
  /**
   * Template link entry placed under docAction, created next to radDocAction and listed before it
   * in the submenu.
   */
  private Action tempDocAction;

  /**
   * <p>Creates a RPL application controller for a given server.</p>
   * @param server The server.
   */
  public RPLApplicationControllerImpl(
      final RPLServer server) {

    // Only stores state. The access manager, actions and children are all created later during
    // start, so no permission check happens here.
    super();
    this.server = server;
    this.actions = new ArrayList<Action>();
    // Generated once per controller and returned unchanged by getSessionId for its whole lifetime.
    sessionId = generateNewSessionId();
    // Stays null until setServerContext supplies a value. setServerContext stores the value before
    // it creates the RPL manager, and the actions stay disabled until that manager has started.
    ftpParams = null;
  }

  /**
   * <p>Starts a controller managing the last messages window (if access
   * allowed!).</p>.
   */
  private void initAlertController() {
    // Gated by the same permission as the Alert Messages Window menu entry. Users without it get
    // neither the controller nor the entry.
    if (accessManager.hasAccessTo_AlertAccess(server)) {
      alertController = new AlertMessageControllerImpl(server);

      // creates stub
      AlertMessageControllerStub stub =
          AlertMessageControllerStub.Factory.newInstance(alertController);
      // The stub is attached before registration and start. Every launch method below repeats this
      // order: create, attach stub, register, start.
      alertController.setControllerStub(stub);

      registerChildController(alertController);
      alertController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          // On success the alert query is launched straight away. On any other status the field is
          // cleared, which makes later launchAlertWindow calls do nothing. Nothing in this class
          // recreates the alert controller, because initAlertController runs only from
          // doSelfStart.
          if (status == ProcedureStatus.SUCCESS) {
            launchAlertWindow();
          } else {
            alertController = null;
          }
        }
      });
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void processChildControllerStateChange(
      final AbstractController<?> controller,
      final ControllerState previousState,
      final ControllerState newState) {

    // Only disposal is handled. The matching field is nulled so that the next menu selection
    // builds a fresh controller instead of calling toFront on a disposed one. The RPL manager and
    // the untracked children (system parameters, activity log, about) match no branch and are
    // ignored.
    if (newState == ControllerState.DISPOSED) {

      if (controller == alertController) {
        alertController = null;
      } else if (controller == submissionCatalogController) {
        submissionCatalogController = null;
      } else if (controller == rplListController) {
        rplListController = null;
      } else if (controller == rplStatController) {
        rplStatController = null;
      } else if (controller == suspensionController) {
        suspensionController = null;
      } else if (controller == bulkController) {
        bulkController = null;
      } else if (controller == reprocessorController) {
        reprocessorController = null;
      } else if (controller == aoroController) {
        aoroController = null;
      }
    }
  }

  /**
   * Initialises available actions.
   */
  private void initActions() {
    // retrieves list of actions from server context
    List<Action> allowedActions = getAllowedActions();

    // if any action is really available
    if (allowedActions.size() > 0) {

      // creates root action of the server context
      Action container = new AbstractAction(getServerName()) {
        private static final long serialVersionUID = 3456280884521497961L;

        // The container is only a menu node, so selecting it does nothing. The entries stored
        // under "Sub Actions" carry the behaviour.
        public void actionPerformed(final ActionEvent e) {
          // do nothing
        }
      };

      // These string keys are read back elsewhere. setActionsEnabled in particular casts the "Sub
      // Actions" value to List<Action>, so any value stored under that key must be such a list.
      container.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      container.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      container.putValue("Sub Actions", allowedActions);
      // getAllowedActions always appends the Documentation entry, so the list is never empty and
      // the container is always built. initActions runs only on the NEW to RUNNING transition, so
      // actions holds just this one container, which is then disabled together with its whole
      // subtree.
      actions.add(container);
    }

    // disables all actions defined
    setActionsEnabled(actions, false);
  }

  /**
   * <p>Accesses available actions for the server context.</p>
   * @return The allowed actions list.
   */
  private List<Action> getAllowedActions() {
    // Entries are appended in the order of the blocks below, and each one is gated by its own
    // permission check for this server.
    List<Action> list = new ArrayList<Action>();

    // submission catalog access
    if (accessManager.hasAccessTo_SubmissionsAccess(server)) {
      Action action = new AbstractAction("Submission Catalog") {
        private static final long serialVersionUID = 1959070512534091370L;

        // Each menu action only forwards to its launch method, and the launch method decides
        // whether to reuse an open window or create a new one.
        public void actionPerformed(final ActionEvent e) {
          launchSubmissionCatalog();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // RPL list access
    if (accessManager.hasAccessTo_RplsAccess(server)) {
      // The label follows the server: RPL gives "RPL List" and any other value, such as RCAT,
      // gives "RCT List". The bulk output, reprocessor and statistics labels use the same rule.
      Action action = new AbstractAction(
          server == RPLServer.RPL ? "RPL List" : "RCT List") {
        private static final long serialVersionUID = 5819038897416028111L;

        public void actionPerformed(final ActionEvent e) {
          launchRplList();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // bulk output access
    if (accessManager.hasAccessTo_BulkAccess(server)) {
      Action action = new AbstractAction(
          server == RPLServer.RPL ? "RPL Bulk Output" : "RCT Bulk Output") {
        private static final long serialVersionUID = 5858045529227923946L;

        public void actionPerformed(final ActionEvent e) {
          // Bulk output needs the RPL manager stub, just as the list, reprocessor, suspension and
          // submission children do.
          launchBulkOutput();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // reprocessor access
    if (accessManager.hasAccessTo_ReprocessorManagement(server)) {
      Action action = new AbstractAction(
          server == RPLServer.RPL ? "RPL Reprocessor" : "RCT Reprocessor") {
        private static final long serialVersionUID = -8615964802623641192L;

        public void actionPerformed(final ActionEvent e) {
          launchReprocessor();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // ignored error catalog access
    if (accessManager.hasAccessTo_SubmissionsAccess(server)) {
      // Gated by hasAccessTo_SubmissionsAccess, the same check as Submission Catalog, so the two
      // entries appear together or not at all.
      Action action = new AbstractAction("Ignored Error Catalog") {
        private static final long serialVersionUID = -4535661833083915086L;

        public void actionPerformed(final ActionEvent e) {
          launchIgnoredErrors();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // AORO Warnings access
    if (accessManager.hasAccessTo_AoroWarningsAccess(server)) {
      Action action = new AbstractAction("Aoro Warnings Catalog") {
        private static final long serialVersionUID = -4241316567695415980L;

        public void actionPerformed(final ActionEvent e) {
          // The Aoro warnings child is built from the server and access manager only.
          launchAoroWarnings();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // suspension measures access
    if (accessManager.hasAccessTo_SuspensionMeasureAccess(server)) {
      Action action = new AbstractAction("Suspension Measures") {
        private static final long serialVersionUID = 6731630463026462226L;

        public void actionPerformed(final ActionEvent e) {
          launchSuspensionMeasure();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // alert message window access
    if (accessManager.hasAccessTo_AlertAccess(server)) {
      // Appears under the same permission as initAlertController. It only brings up the existing
      // alert controller and never creates one.
      Action action = new AbstractAction("Alert Messages Window") {
        private static final long serialVersionUID = 8949518371910505024L;

        public void actionPerformed(final ActionEvent e) {
          launchAlertWindow();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // system parameters access
    if (accessManager.hasAccessTo_SystemInformationAccess(server)) {

      // prepares list of sub-actions
      final SysParamSelector[] selectors = new SysParamSelector[]{
          SysParamSelector.FPP,
          SysParamSelector.SYSTEM,
          SysParamSelector.ARCHIVE};

      List<Action> subActions = new ArrayList<Action>();

      // Builds one sub-action per selector, in FPP, SYSTEM, ARCHIVE order, each labelled with the
      // selector's toString value.
      for (int i = 0; i < selectors.length; i++) {
        // Copied into a final local so that each anonymous action captures its own selector rather
        // than the loop index.
        final SysParamSelector selector = selectors[i];

        Action action = new AbstractAction(selector.toString()) {
          private static final long serialVersionUID = 3968668522643220771L;

          public void actionPerformed(final ActionEvent e) {
            launchSystemParameters(selector);
          }
        };

        action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
        action.putValue("Action Publication Destination",
            ActionPublicationDestination.MENU);
        subActions.add(action);
      }

      // Parent node for the three selector actions. Like the container, it does nothing when
      // selected.
      Action action = new AbstractAction("System Parameters") {
        private static final long serialVersionUID = -8509101432300433330L;

        public void actionPerformed(final ActionEvent e) {
          // do nothing
        }
      };

      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      action.putValue("Sub Actions", subActions);
      list.add(action);
    }

    // RPL Statistics access
    if (accessManager.hasAccessTo_RplsAccess(server)) {
      Action action = new AbstractAction(
          server == RPLServer.RPL ? "RPL Statistics" : "RCT Statistics") {
        private static final long serialVersionUID = 4965904710503857990L;

        public void actionPerformed(final ActionEvent e) {
          launchRplStatistics();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // Activity Log access
    if (accessManager.hasAccessTo_ActivityLogAccess(server)) {
      Action action = new AbstractAction("Activity Log") {
        private static final long serialVersionUID = 5048162153629172454L;

        public void actionPerformed(final ActionEvent e) {
          launchActivityLog();
        }
      };
      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // About menu
    if (accessManager.hasAccessTo_SystemInformationAccess(server)) {
      // Uses the same SystemInformationAccess check as System Parameters and as the FTP parameter
      // request in initFtpServerParams.
      Action action = new AbstractAction("About") {
        private static final long serialVersionUID = 8055850300889478156L;

        public void actionPerformed(final ActionEvent e) {
          launchAbout();
        }
      };

      action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
      action.putValue("Action Publication Destination",
          ActionPublicationDestination.MENU);
      list.add(action);
    }

    // Built outside every permission check, so the Documentation entry and its two links are
    // present whatever the checks above returned.
    radDocAction = new AbstractAction("RAD") {
      private static final long serialVersionUID = -4958979945549749908L;

      public void actionPerformed(final ActionEvent e) {
        try {
          Desktop.getDesktop().browse(new URI("http://" +
              System.getProperty("chmi.webserver") + "/" +
              AboutUtils.getDocumentationLinkText()));
        } catch (IOException e1) {
          // Both failure kinds are only logged, under the DesktopManager logger. Nothing is shown
          // to the user and nothing is rethrown.
          Logger.getLogger(DesktopManager.class).error("Unable to open " +
          "RAD Documentation page: " + e1.getMessage());
        } catch (URISyntaxException e1) {
          Logger.getLogger(DesktopManager.class).error("Unable to open " +
          "RAD Documentation page: " + e1.getMessage());
        }
      }
    };

    radDocAction.putValue("Desktop Menu", DesktopMenu.APPLICATION);
    radDocAction.putValue(AbstractAction.SHORT_DESCRIPTION,
        "RAD Documentation");
    // Unlike the other entries, the two documentation links carry a tooltip and a small icon
    // loaded from a classpath resource path.
    radDocAction.putValue(AbstractAction.SMALL_ICON,
        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/" +
            "rad_link.gif"));
    radDocAction.putValue("Action Publication Destination",
        ActionPublicationDestination.MENU);

    tempDocAction = new AbstractAction("Template") {
      private static final long serialVersionUID = 1332440246966592350L;

      public void actionPerformed(final ActionEvent e) {
        try {
          // The template is opened as a file URI built from the template path that AboutUtils
          // returns. A path containing characters not allowed in a URI raises URISyntaxException,
          // which is only logged.
          Desktop.getDesktop().browse(
              new URI("file://" + AboutUtils.getTemplateLinkText()));
        } catch (IOException e1) {
          Logger.getLogger(DesktopManager.class).error("Unable to open " +
          "Template Documentation page: " + e1.getMessage());
        } catch (URISyntaxException e1) {
          Logger.getLogger(DesktopManager.class).error("Unable to open " +
          "Template Documentation page: " + e1.getMessage());
        }
      }
    };

    tempDocAction.putValue("Desktop Menu",
        DesktopMenu.APPLICATION);
    tempDocAction.putValue(AbstractAction.SHORT_DESCRIPTION,
        "Template Documentation");
    tempDocAction.putValue(AbstractAction.SMALL_ICON,
        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/" +
            "template_link.gif"));
    tempDocAction.putValue("Action Publication Destination",
        ActionPublicationDestination.MENU);


    List<Action> subActions = new ArrayList<Action>();

    // Template is added before RAD, so it comes first in the Documentation submenu.
    subActions.add(tempDocAction);
    subActions.add(radDocAction);

    docAction = new AbstractAction("Documentation") {
        private static final long serialVersionUID = 8931032522829464621L;

        // Menu node only. The empty handler leaves all the work to the two links.
        public void actionPerformed(final ActionEvent e) {

        }
    };

    docAction.putValue("Desktop Menu",
        DesktopMenu.APPLICATION);
    docAction.putValue(AbstractAction.SHORT_DESCRIPTION,
        "Documentation");
    docAction.putValue("Sub Actions", subActions);
    docAction.putValue("Action Publication Destination",
        ActionPublicationDestination.MENU);
    // Always appended last, which is why initActions never receives an empty list.
    list.add(docAction);

    return list;
  }

  /**
   * <p>Launches the submission catalog (if not already done)).</p>
   */
  private void launchSubmissionCatalog() {

    // Single-instance window: an existing controller is brought to front instead of a second one
    // being created.
    if (submissionCatalogController != null) {
      submissionCatalogController.toFront();
    } else {
      // Requires rplManager, which setServerContext creates, because the manager's stub is passed
      // to the child. Calling this before then throws NullPointerException.
      submissionCatalogController =
          new SubmissionBookingCatalogControllerImpl(server, accessManager,
              rplManager.getControllerStub());

      SubmissionBookingCatalogControllerStub stub = SubmissionBookingCatalogControllerStub.Factory.newInstance(
          submissionCatalogController);
      submissionCatalogController.setControllerStub(stub);

      registerChildController(submissionCatalogController);
      submissionCatalogController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          // Any non-SUCCESS status clears the field here. A later disposal of a running catalog is
          // cleared by processChildControllerStateChange instead.
          if (status != ProcedureStatus.SUCCESS) {
            submissionCatalogController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Launches the aoro warnings catalog (if not already done)).</p>
   */
  private void launchAoroWarnings() {
    // Same single-instance pattern as the submission catalog, but this child takes no RPL manager
    // stub.
    if (aoroController != null) {
      aoroController.toFront();
    } else {
      aoroController =
          new AoroWarningControllerImpl(server, accessManager);

      AoroWarningsControllerStub stub = AoroWarningsControllerStub.Factory.newInstance(
          aoroController);
      aoroController.setControllerStub(stub);

      registerChildController(aoroController);
      aoroController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          if (status != ProcedureStatus.SUCCESS) {
            aoroController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Launches the reprocessor (if not already done)).</p>
   */
  private void launchReprocessor() {
    if (reprocessorController != null) {
      reprocessorController.toFront();
    } else {
      // The argument order differs from the other children: the manager stub comes before the
      // access manager.
      reprocessorController =
        new ReprocessorControllerImpl(server,
            rplManager.getControllerStub(), accessManager);

      ReprocessorControllerStub stub = ReprocessorControllerStub.Factory.newInstance(
          reprocessorController);
      reprocessorController.setControllerStub(stub);

      registerChildController(reprocessorController);
      reprocessorController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          if (status != ProcedureStatus.SUCCESS) {
            reprocessorController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Opens the ignored errors through the RPL manager.</p>
   */
  private void launchIgnoredErrors() {
      // Creates no child controller. The RPL manager opens the ignored errors itself, so
      // rplManager must already be set.
      rplManager.consultIgnoredErrors();
  }

  /**
   * <p>Launches the bulk output window (if not already done)).</p>
   */
  private void launchBulkOutput() {
    // Same single-instance pattern. Both a failed start and a disposal lead back to creating a new
    // bulk controller.
    if (bulkController != null) {
      bulkController.toFront();
    } else {
      bulkController =
        new BulkOutputControllerImpl(server, accessManager,
          rplManager.getControllerStub());

      BulkOutputControllerStub stub = BulkOutputControllerStub.Factory.newInstance(
          bulkController);
      bulkController.setControllerStub(stub);

      registerChildController(bulkController);
      bulkController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          if (status != ProcedureStatus.SUCCESS) {
            bulkController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Launches the suspension measure window (if not already done)).</p>
   */
  private void launchSuspensionMeasure() {
    if (suspensionController != null) {
      suspensionController.toFront();
    } else {
      // The suspension child receives the server, the access manager and the RPL manager stub.
      suspensionController = new SuspensionMeasureControllerImpl(server,
          accessManager, rplManager.getControllerStub());

      SuspensionMeasureControllerStub stub =
        SuspensionMeasureControllerStub.Factory.newInstance(
          suspensionController);
      suspensionController.setControllerStub(stub);

      registerChildController(suspensionController);
      suspensionController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          if (status != ProcedureStatus.SUCCESS) {
            suspensionController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Launches the RPL list (if not already done)).</p>
   */
  private void launchRplList() {
    if (rplListController != null) {
      rplListController.toFront();
    } else {
      // The only child that receives ftpParams directly. It gets the reference held at this
      // moment, so a later setServerContext that replaces the field does not change an open list.
      rplListController = new RplListControllerImpl(server, accessManager,
          ftpParams, rplManager.getControllerStub());

      RplListControllerStub stub =
        RplListControllerStub.Factory.newInstance(
          rplListController);
      rplListController.setControllerStub(stub);

      registerChildController(rplListController);
      rplListController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          if (status != ProcedureStatus.SUCCESS) {
            rplListController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Launches the RPL statistics (if not already done)).</p>
   */
  private void launchRplStatistics() {
    if (rplStatController != null) {
      rplStatController.toFront();
    } else {
      // Built from the server alone, with neither the access manager nor the RPL manager.
      rplStatController =
          new RplStatisticsControllerImpl(server);

      RplStatisticsControllerStub stub =
        RplStatisticsControllerStub.Factory.newInstance(
            rplStatController);
      rplStatController.setControllerStub(stub);

      registerChildController(rplStatController);
      rplStatController.start(new IProcedureStatusListener() {
        public void procedureCompleted(final ProcedureStatus status) {
          if (status != ProcedureStatus.SUCCESS) {
            rplStatController = null;
          }
        }
      });
    }
  }

  /**
   * <p>Exposes the last message window if already launched.</p>
   */
  private void launchAlertWindow() {

    // Both conditions are needed. The field may be null after a failed start or after disposal,
    // and a controller that is still starting is not yet RUNNING. In either case the call is
    // skipped.
    if ((alertController != null) &&
        (alertController.getState() == ControllerState.RUNNING)) {

      alertController.launchQueryIfActive();
    }
  }

  /**
   * {@inheritDoc}
   */
  public FlightAccessManager getAccessManager(final UsageContext context) {
    // The usage context is not consulted. Every caller gets the single manager built in
    // doSelfStart, which is null before start.
    return accessManager;
  }

  /**
   * {@inheritDoc}
   */
  public String getSessionId() {
    // Returns the ID generated in the constructor, which never changes afterwards.
    return sessionId;
  }

  /**
   * {@inheritDoc}
   */
  protected void doSelfStart() {
    // makes sure that server context is set
    if (server == null) {
      // Checked first because the permission checks below, the menu labels and getServerName all
      // depend on the server.
      throw new IllegalStateException("Server not set");
    }

    // retrieves permissions for RPL management
    accessManager = new FlightAccessManager(ChmiAccess.getProfile());

    // makes sure user has access to flight
    if (accessManager.hasAnyAccessToFlight() == false) {
      // Without any flight access the start is reported CANCELLED and nothing else runs: no
      // preferences are registered and no alert controller is created, though the access manager
      // stays in its field.
      notifyStartProcedureStatus(ProcedureStatus.CANCELLED);
      return;
    } else if (accessManager.hasAnyAccessToFlight()) {
        // initialises and register preferences in preference service
        if (FlightCommonPreferences.isUsed() == false) {
          // Common preferences, and FPL preferences just below, are skipped when their isUsed
          // check returns true.
          PreferenceService.registerPreferences(
              FlightCommonPreferences.getPreferences());
        }

        if (FPLPreferences.isUsed() == false) {
          PreferenceService.registerPreferences(
              FPLPreferences.getPreferences());
        }

        // RPL preferences have no such check and are registered on every start that reaches this
        // point. Success is reported before initAlertController runs, so an alert controller that
        // fails to start only clears its own field and leaves this controller's start result
        // unchanged.
        PreferenceService.registerPreferences(RPLPreferences.getPreferences());
    }

    // notifies superclass
    notifyStartProcedureStatus(ProcedureStatus.SUCCESS);

    // instantiates controller managing alert window
    initAlertController();
  }

  /**
   * {@inheritDoc}
   */
  public void setServerContext(final UsageContext context,
      final FtpParameter arg1) {
    // The usage context is not used. Each call stores the parameters, then creates, registers and
    // starts another RPL manager that replaces the rplManager field.
    ftpParams = arg1;
    initRplManager();
  }

  /**
   * {@inheritDoc}
   */
  protected void doSelfShutdown() {
    // removes action(s) registered
    for (final Action action: actions) {
      // Every entry in actions is unregistered, whether or not stateChanged registered it.
      DesktopManager.getInstance().unregisterAction(action);
    }
  }

  /**
   * Initializes all the FTP Server parameters (if allowed).
   */
  private void initFtpServerParams () {
    // if access allowed retrieves the ftp server parameters for the
    // assigned server
    if (accessManager.hasAccessTo_SystemInformationAccess(server)) {
      // Only launched here; this class does nothing with the task's result. Users without
      // SystemInformationAccess trigger no request.
      launch((AbstractTask) new GetFtpParametersTask(FlightControllerUtil.getContext(server,
          RplContext.Init), server));
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void stateChanged(final ControllerState previousState,
      final ControllerState newState) {

    // only considered when controller starts
    if ((previousState == ControllerState.NEW) &&
        (newState == ControllerState.RUNNING)) {
      // registers actions
      initActions();

      // initialize the ftp server parameters
      initFtpServerParams();

      // register actions in application menus
      if (accessManager.hasAnyAccessToRpl(server)) {
        // Registration is the last step, after the actions have been built disabled and the FTP
        // request has been launched. Users with flight access but no RPL access for this server
        // get no menu entries.
        for (final Action action: actions) {
          DesktopManager.getInstance().registerAction(action);
        }
      }
    }
  }

  /**
   * <p>Chains to system parameters.</p>
   * @param selector Selector determining what to open.
   */
  private void launchSystemParameters(final SysParamSelector selector) {
    // Not single-instance: each selection creates and starts a new system parameters controller,
    // and no field keeps it.
    SystemParametersControllerImpl ctrl =
      new SystemParametersControllerImpl(
          server, selector, accessManager);
    SystemParametersControllerStub stub = SystemParametersControllerStub.Factory.newInstance(
        ctrl);
    ctrl.setControllerStub(stub);

    registerChildController(ctrl);
    // A null listener means the start result is not observed here. The activity log and about
    // windows are started the same way.
    ctrl.start(null);
  }

  /**
   * <p>Chains to the activity log.</p>
   */
  private void launchActivityLog() {
    ActivityLogControllerImpl ctrl = new ActivityLogControllerImpl(server);
    ActivityLogControllerStub stub = ActivityLogControllerStub.Factory.newInstance(
        ctrl);
    ctrl.setControllerStub(stub);

    registerChildController(ctrl);
    // Like system parameters, a new activity log controller is opened on every selection.
    ctrl.start(null);
  }

  /**
   * <p>Opens an about window.</p>
   */
  private void launchAbout() {
    AboutControllerImpl ctrl = new AboutControllerImpl(server);
    AboutControllerStub stub = AboutControllerStub.Factory.newInstance(ctrl);
    ctrl.setControllerStub(stub);

    registerChildController(ctrl);
    // A new about controller is created per selection, with no reuse of an open window.
    ctrl.start(null);
  }

  /**
   * <p> Creates the Submission List manager.</p>
   */
  private void initRplManager() {
    // creates manager
    rplManager = new RplManagerControllerImpl(server, accessManager, ftpParams);
    RplManagerControllerStub stub = RplManagerControllerStub.Factory.
        newInstance(rplManager);
    // The manager follows the same create, attach stub, register, start order as the children it
    // serves.
    rplManager.setControllerStub(stub);

    registerChildController(rplManager);

    rplManager.start(new IProcedureStatusListener() {
      public void procedureCompleted(ProcedureStatus status) {
        // This is the only place that enables the actions. The whole tree, including nested
        // sub-actions, switches on together.
        if (status == ProcedureStatus.SUCCESS) {
          setActionsEnabled(actions, true);
        } else {
          // displays error message
          notifyMessage(MessageLevel.ERROR, "Error",
              FlightUtil.getApplicationId(server) + " failed to start",
              "Unable so start manager", PromptOptions.OK);

          // After the error prompt, shutdown happens in two steps: prepareShutdown runs first, and
          // shutdown is called from its completion listener whatever status that listener
          // receives.
          prepareShutdown(new IProcedureStatusListener() {

            public void procedureCompleted(ProcedureStatus status2) {
              shutdown();
            }});
        }
      }
    });
  }

  /**
   * <p>Sets actions enabled or disabled state.</p>
   * @param actions List of actions to change the state of.
   * @param enabled Whether the actions are enabled.
   */
  private void setActionsEnabled(
      final List<Action> actions,
      final boolean enabled) {

    // Walks the tree depth first: each action is switched, then its "Sub Actions" list, if
    // present, is processed recursively. From the container this reaches every menu entry,
    // including the System Parameters selectors and the two documentation links.
    for (Action action: actions) {
      action.setEnabled(enabled);
      @SuppressWarnings("unchecked")
      final List<Action> subActions = (List<Action>) action.getValue(
          "Sub Actions");

      if (subActions != null) {
        setActionsEnabled(subActions, enabled);
      }
    }
  }

  /**
   * Returns the server name considering the server used.
   *
   * @return the Server name if it is valid, in other cases it will be thrown
   * an {@link IllegalArgumentException}
   */
  private String getServerName() {
    // Each known server yields its own name. Any other value throws, which also affects getName
    // and the menu container label.
    switch (this.server) {
      case RPL:
        return "RPL";
      case RCAT:
        return "RCAT";
      default:
        throw new IllegalArgumentException("Unknown server: "
            + this.server.toString());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    // Built from getServerName, so an RPL server gives "RPL application".
    return getServerName() + " application";
  }
}
