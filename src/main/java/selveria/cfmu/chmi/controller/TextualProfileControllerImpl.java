/*
 * Shows a trajectory as tabs, one read-only table of events per profile, under a label holding the
 * trajectory title. Both public constructors, one for a flight-plan server and one for an RPL
 * server, lead to a private one. It keeps the server for the window name, builds the fixed
 * components and fills them through displayTextualProfile. Each later displayTextualProfile call
 * swaps the trajectory and rebuilds every tab. A single copy action, on the tabs' popup and on the
 * frame, copies the selected tab's events with the same formatting as the table rows. stateChanged
 * frames the view once and keeps the copy action's enabled state in line with the controller's
 * activity.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.util.FlightUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.Format;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The textual profile window: the events of each profile of a trajectory (time, point, level,
 * kind), a tab a profile, its text in the profile's colour. A new trajectory listed for the same
 * window (displayTextualProfile) replaces the one shown.
 */
public class TextualProfileControllerImpl extends AbstractUIController<PlotControllerStub> implements PlotControllerStub {

    private static final Format TIME_FORMAT = new DateTimeFormat("dd/MM HH:mm:ss");
    /**
     * Header order must match the order of the four texts built by row().
     */
    private static final String[] COLUMNS = { "Time", "Point", "Level", "Type" };

    /**
     * Kept as an Enum so either server kind fits one field; only getName reads it.
     */
    private final Enum<?> server;
    private final WorkspaceComponentOwner owner;
    /**
     * Replaced by every displayTextualProfile call; copy() indexes its profiles by the selected
     * tab, so it must be the trajectory the tabs were built from.
     */
    private TrajectoryAdapter trajectory;

    private final JPanel view;
    private final JLabel titleLabel;
    private final JTabbedPane tabs;
    private final Action copyAction;

    public TextualProfileControllerImpl(FPServer server, UsageContext context, WorkspaceComponentOwner owner,
            TrajectoryAdapter trajectory) {
        this((Enum<?>) server, owner, trajectory);
    }

    public TextualProfileControllerImpl(RPLServer server, UsageContext context, WorkspaceComponentOwner owner,
            TrajectoryAdapter trajectory) {
        this((Enum<?>) server, owner, trajectory);
    }

    private TextualProfileControllerImpl(Enum<?> server, WorkspaceComponentOwner owner, TrajectoryAdapter trajectory) {
        this.server = server;
        this.owner = owner;
        // A single space instead of empty text keeps the label at text height until the real title
        // is set.
        titleLabel = new JLabel(" ");
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
        tabs = new JTabbedPane();
        view = new JPanel(new BorderLayout());
        view.add(titleLabel, BorderLayout.NORTH);
        view.add(tabs, BorderLayout.CENTER);
        view.setPreferredSize(new Dimension(500, 400));
        // The action copies the events of the selected tab, from copy(), to the clipboard through
        // putInClipboard.
        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                putInClipboard(copy());
            }
        };
        // The same instance becomes the frame's action in stateChanged, so the one setEnabled call
        // there governs both places.
        registerPopupActionForComponent(copyAction, tabs);
        // The task id is never read by displayTextualProfile, so -1 only fills the argument; the
        // retitle and toFront steps run only once getFrameAdapter returns non-null.
        displayTextualProfile(-1, trajectory);
    }

    public void displayTextualProfile(long taskId, TrajectoryAdapter newTrajectory) {
        // A null trajectory throws at getTitle on the next line.
        trajectory = newTrajectory;
        titleLabel.setText(trajectory.getTitle());
        // Dropping the old tabs first keeps repeated listings from piling up tabs.
        tabs.removeAll();
        for (TrajectoryAdapter.Profile profile : trajectory.getProfiles()) {
            List<TrajectoryAdapter.Event> events = profile.getEvents();
            // A profile with no events still gets a tab, with an empty table.
            Object[][] rows = new Object[events.size()][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = row(events.get(i));
            }
            // Every cell reports itself not editable, so the table can be read and selected but
            // not changed.
            JTable table = new JTable(new DefaultTableModel(rows, COLUMNS) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            });
            // With no colour the table keeps its default text colour.
            if (profile.getColor() != null) {
                table.setForeground(profile.getColor());
            }
            // Tabs are added in getProfiles order, so a tab's index equals its profile's index,
            // which copy() depends on.
            tabs.addTab(profile.getDescription(), new JScrollPane(table));
        }
        if (getFrameAdapter() != null) {
            // getName is built from the new trajectory title, so the frame title has to be set
            // again after each listing.
            getFrameAdapter().setTitle(getName());
            toFront();
        }
    }

    /**
     * @return the events of the profile shown, a line each, tab-separated
     */
    private String copy() {
        StringBuilder text = new StringBuilder();
        // With no tabs the index is -1, and the result is the empty string.
        int index = tabs.getSelectedIndex();
        if (index >= 0) {
            for (TrajectoryAdapter.Event event : trajectory.getProfiles().get(index).getEvents()) {
                // String.join writes the four texts as "a\tb\tc\td" plus a line break; a null name
                // or level comes out as the text "null", where the table cell shows it blank.
                text.append(String.join("\t", row(event))).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * @return the texts of the event: time, point, level, kind
     */
    private static String[] row(TrajectoryAdapter.Event event) {
        // A missing time or type becomes an empty string; the name and level are passed on as they
        // are.
        return new String[] { event.getTime() != null ? TIME_FORMAT.format(event.getTime()) : "", event.getName(),
                event.getLevel(), event.getType() != null ? event.getType().toString() : "" };
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Textual Profile - " + trajectory.getTitle();
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(owner);
            // The copy action becomes the only action in the frame.
            getFrameAdapter().setActions(Arrays.asList(copyAction));
        }
        // The tab count is read only here, so a rebuild in displayTextualProfile does not change
        // the enabled state until the next state change.
        copyAction.setEnabled(isActive() && tabs.getTabCount() > 0);
    }
}
