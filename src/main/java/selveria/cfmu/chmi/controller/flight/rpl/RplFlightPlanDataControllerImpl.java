package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplFlightPlanDataTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.RplFlightPlanDataPanel;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public class RplFlightPlanDataControllerImpl extends AbstractUIController<RplFlightPlanDataControllerStub> implements
        RplFlightPlanDataController {
    private final RPLServer server;
    /**
     * Not final because displayRplText overwrites it with the format of the last displayed text,
     * which the Query action then reuses.
     */
    private RplFormat format;
    private final List<Rfpd> rpls;

    private RplFlightPlanDataPanel view;
    private Action copyAction;
    private Action queryAction;

    public RplFlightPlanDataControllerImpl(final RPLServer server, final RplFormat format, final List<Rfpd> rpls) {
        this.server = server;
        this.format = format;
        // The caller's list is copied into a new ArrayList, so later changes to that list do not
        // change what each query sends.
        this.rpls = new ArrayList<Rfpd>(rpls);

        // Must run first, because applyPreferences, updateCaretStatus and refreshViewState all
        // dereference the view and the actions created here.
        initViewAndActions();

        applyPreferences();
        updateCaretStatus(0, 0);

        refreshViewState();
    }

    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[] { RPLPreferences.EDITOR_BACKGROUND_COLOR,
                RPLPreferences.EDITOR_FOREGROUND_COLOR };
    }

    /**
     * Any change to either listed key reapplies both colours, whichever key changed.
     */
    @Override
    protected <T> void handlePreferenceEvent(final PreferenceKey<T> id, final T oldValue, final T newValue) {
        applyPreferences();
    }

    private void applyPreferences() {
        view.getTextArea().setBackground(PreferenceService.getValue(RPLPreferences.EDITOR_BACKGROUND_COLOR));
        view.getTextArea().setForeground(PreferenceService.getValue(RPLPreferences.EDITOR_FOREGROUND_COLOR));
    }

    private void initViewAndActions() {
        view = new RplFlightPlanDataPanel();
        ViewConfigurator.configureView(view, server);

        // Caret listener (update caret colum and line)
        view.getTextArea().addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                try {
                    // Converts the caret offset to a 1-based line and column: for the text
                    // "AB\nCD" with the dot at offset 4, getLineOfOffset gives 1 so lineNr is 2,
                    // that line starts at offset 3, and columnNr is 4 - 3 + 1 = 2.
                    final int lineNr = view.getTextArea().getLineOfOffset(e.getDot()) + 1;
                    final int columnNr = e.getDot() - view.getTextArea().getLineStartOffset(lineNr - 1) + 1;
                    updateCaretStatus(lineNr, columnNr);
                } catch (final BadLocationException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Format button status
        switch (format) {
        case ADEXP:
            view.getAdexpButton().setSelected(true);
            break;
        case IFPS:
            view.getIfpsButton().setSelected(true);
            break;
        default:
            throw new IllegalArgumentException(format.toString());
        }

        // The toggles start a query in their own format and do not change the stored format;
        // format changes only when displayRplText is called.
        view.getAdexpButton().addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                query(RplFormat.ADEXP);
            }
        });

        view.getIfpsButton().addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                query(RplFormat.IFPS);
            }
        });

        copyAction = new ChmiCopyAction() {

            private static final long serialVersionUID = -1633297724257846948L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                putInClipboard(copy());
            }
        };

        // The menu Query action runs the stored format again, which is the constructor's format
        // until displayRplText first updates it.
        queryAction = new AbstractAction("Query") {
            private static final long serialVersionUID = -31875012513396120L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                query(format);
            }
        };
        queryAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        queryAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

        registerPopupActionForComponent(copyAction, view.getTextArea());
    }

    /**
     * Copies the selection, or the whole text when nothing is selected (getSelectedText returns
     * null without a selection).
     */
    private String copy() {
        String text = view.getTextArea().getSelectedText();
        if (text == null || text.length() == 0) {
            text = view.getTextArea().getText();
        }
        return text;
    }

    private void updateCaretStatus(final int row, final int col) {
        final StringBuffer buf = new StringBuffer();
        // For row 3 and column 7 the label reads "line:  3    column:  7".
        buf.append("line:  ").append(Integer.toString(row)).append("    column:  ").append(Integer.toString(col));
        view.getCaretLabel().setText(buf.toString());
    }

    private void refreshViewState() {
        final boolean active = isActive();

        // The frame adapter is null until launchInFrame runs in stateChanged, so the constructor's
        // call skips the waiting state.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }

        // While inactive, copy, query and both toggles are disabled; copy also needs non-empty
        // text.
        copyAction.setEnabled(active && view.getTextArea().getText().length() > 0);
        queryAction.setEnabled(active);

        view.getIfpsButton().setEnabled(active);
        view.getAdexpButton().setEnabled(active);
    }

    public void displayRplText(final String text, final RplFormat queryFormat) {
        view.getTextArea().setText(text);
        // Puts the caret at the start of the new text, which also resets the line and column
        // readout through the caret listener.
        view.getTextArea().setCaretPosition(0);
        switch (queryFormat) {
        case ADEXP:
            view.getAdexpButton().setSelected(true);
            break;
        case IFPS:
            view.getIfpsButton().setSelected(true);
            break;
        default:
            // An unsupported format throws after the text is replaced but before format and
            // enablement are updated.
            throw new IllegalArgumentException(queryFormat.toString());
        }
        format = queryFormat;

        refreshViewState();
    }

    public JComponent getView() {
        return view;
    }

    @Override
    protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState,
            final ControllerState previousState, final ControllerState newState) {
        // Only this transition opens the frame, sets its title and actions, and issues the first
        // query; getFrameAdapter is used only after launchInFrame.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(Arrays.asList(new Action[] { copyAction, queryAction }));
            query(format);
        }
        refreshViewState();
    }

    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Plan Data Viewer";
    }

    private void query(final RplFormat queryFormat) {
        // Each query is a foreground task built from the RplFlightData context, the server, the
        // copied RPL list and the requested format.
        launchForegroundTask((AbstractTask) new GetRplFlightPlanDataTask(FlightControllerUtil.getContext(server,
                RplContext.RplFlightData), server, rpls, queryFormat));
    }
}
