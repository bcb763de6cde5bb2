/*
 * Builds the flight plan editing screen as a Swing panel and hands its components to outside code
 * through getters; the panel adds no listeners and no behaviour of its own. The constructor first
 * creates every field, then assembles nested layouts: a status strip above the main text area, a
 * button grid below it, and a split pane below that holding the error table and the proposed route
 * area. The server value passed in decides which buttons are placed and how they are grouped, but
 * every button is created in both cases, so no getter returns null. createHorizontalPanel and
 * createVerticalPanel are helpers called only from the constructor.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.ExtendedDateFormat;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.FlightPlanEditorTextArea;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.swing.util.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class FlightPlanEditorPanel extends JPanel {

    private static final long serialVersionUID = -2798530670926082569L;

    /**
     * Not final because createHorizontalPanel assigns it a second time during construction; the
     * instance from that second assignment is the one laid out on screen and returned by the
     * getter.
     */
    private ChmiFormattedTextField filingTimeTextField;

    private StdTextField originatorAddressTextField;

    /**
     * Read-only and skipped by focus traversal; the panel itself never sets its text.
     */
    private JTextField routeLengthTextField;

    private final JButton testAndApplyButton;

    private final JButton testButton;

    private final JButton proposeRoutesButton;

    private final JButton rejectButton;

    private final JButton transmitButton;

    private final JButton deleteButton;

    private final JButton listButton;

    private final JButton plotButton;

    private final JButton sidButton;

    private final JButton starButton;

    private final JButton queryButton;

    private final JButton showButton;

    private final JButton suspendButton;

    private final JButton revertButton;

    private final JButton verticalViewButton;

    private final JButton proposalsWindowButton;

    private final JButton referButton;

    private final JButton outputMessageButton;

    private final JButton assocMessages;

    private final JButton arcidList;

    private final JButton flightList;

    private final JButton setRouteButton;

    private final JButton clearRouteButton;

    private final FlightPlanEditorTextArea textArea;

    /**
     * Shows the proposed route; it is made read-only in the constructor, so its text changes only
     * through code.
     */
    private final FlightPlanEditorTextArea textAreaRoute;

    private final JCheckBox includePosrteCheckBox;

    private final JLabel differenceLengthLabel;

    /**
     * Column auto-resize is turned off below, so columns keep their own widths and wide content
     * scrolls horizontally inside the error pane.
     */
    private final JTable errorTable;

    private final JLabel changeLabel;

    private final JLabel caretLabel;

    private final JScrollPane textAreaScrollPane;

    private final JScrollPane textAreaRouteScrollPane;

    /**
     * Constructor
     */
    public FlightPlanEditorPanel(final FPServer server) {
        // BorderLayout so that the top split pane added at the end of the constructor fills the
        // whole center area.
        super(new BorderLayout());

        this.setName("FlightPlanEditorPanel");

        // This instance is replaced by a new one when createHorizontalPanel runs later in this
        // constructor; only that later instance is placed in the layout.
        this.filingTimeTextField = new ChmiFormattedTextField(new ExtendedDateFormat(new DateTimeFormat("ddHHmm")));
        this.filingTimeTextField.setColumns(10);
        this.filingTimeTextField.setEditable(false);

        this.routeLengthTextField = new JTextField();
        this.routeLengthTextField.setEditable(false);
        // Not focusable, so Tab moves straight past it.
        this.routeLengthTextField.setFocusable(false);

        this.originatorAddressTextField = new StdTextField(8, 10);
        this.originatorAddressTextField.setAutoJumpToNextFocusable(true);
        this.originatorAddressTextField.setName("originatorAddress");

        // Every button is created whatever the server, although only the IFPS layout places all of
        // them; the ones left out stay without a parent but are still returned by their getters.
        this.testAndApplyButton = new JButton("Apply");
        this.testButton = new JButton("Test");
        this.proposeRoutesButton = new JButton("Propose Routes");
        this.rejectButton = new JButton("Reject");
        this.transmitButton = new JButton("Transmit");
        this.deleteButton = new JButton("Delete");
        this.listButton = new JButton("List");
        this.plotButton = new JButton("Plot");
        this.sidButton = new JButton("SID");
        this.starButton = new JButton("STAR");
        this.queryButton = new JButton("Query");
        this.showButton = new JButton("Show");
        this.suspendButton = new JButton("Suspend");
        this.revertButton = new JButton("Revert");
        this.verticalViewButton = new JButton("Vertical View");
        this.proposalsWindowButton = new JButton("Proposals Window");
        this.referButton = new JButton("Refer");
        this.outputMessageButton = new JButton("Output Message");
        this.assocMessages = new JButton("Assoc Msg");
        this.arcidList = new JButton("ATFCM ARCID List");
        this.flightList = new JButton("ATFCM Flight List");

        this.setRouteButton = new JButton("Set");
        this.clearRouteButton = new JButton("Clear");

        this.textArea = new FlightPlanEditorTextArea(15, 50, 10, true, false);
        this.textArea.setName("txtEditor");
        // Word wrapping keeps long lines inside the visible width, which matches the scroll pane
        // built below that never shows a horizontal scrollbar.
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);

        this.textAreaRoute = new FlightPlanEditorTextArea(15, 50, 10, true, false);
        this.textAreaRoute.setName("txtEditorRoute");
        this.textAreaRoute.setLineWrap(true);
        this.textAreaRoute.setWrapStyleWord(true);
        this.textAreaRoute.setEditable(false);

        this.differenceLengthLabel = new JLabel();
        this.differenceLengthLabel.setName("lblDifferenceLength");

        this.includePosrteCheckBox = new JCheckBox("Include POSRTE field in REJ message");
        this.includePosrteCheckBox.setName("chkIncludePosrte");
        // Checked by default.
        this.includePosrteCheckBox.setSelected(true);

        this.errorTable = new JTable();
        this.errorTable.setName("errorTable");

        this.changeLabel = new JLabel();
        // Force the height of the label
        this.changeLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

        this.caretLabel = new JLabel();
        // Force the height of the label
        this.caretLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

        // Top panel with buttons
        final JPanel buttonPanel = new JPanel(new GridLayout(1, 7));

        // IFPS gets seven columns of three stacked buttons with no titles; any other server gets
        // six columns of two buttons, the first and fourth framed with the titles Check and
        // Profile. GridLayout(1, 7) still yields one cell per added panel, because a non-zero row
        // count makes GridLayout derive the column count from the number of components.
        if (server == FPServer.IFPS) {
            buttonPanel.add(createVerticalPanel(this.testAndApplyButton, this.revertButton, this.testButton, null));
            buttonPanel.add(createVerticalPanel(this.listButton, this.verticalViewButton, this.plotButton, null));
            buttonPanel.add(createVerticalPanel(this.rejectButton, this.suspendButton, this.deleteButton, null));
            buttonPanel.add(createVerticalPanel(this.proposeRoutesButton, this.proposalsWindowButton, this.transmitButton, null));
            buttonPanel.add(createVerticalPanel(this.sidButton, this.starButton, this.referButton, null));
            buttonPanel.add(createVerticalPanel(this.queryButton, this.showButton, this.outputMessageButton, null));
            buttonPanel.add(createVerticalPanel(this.assocMessages, this.arcidList, this.flightList, null));
        } else {
            buttonPanel.add(createVerticalPanel(this.testAndApplyButton, this.testButton, null, "Check"));
            buttonPanel.add(createVerticalPanel(this.proposeRoutesButton, this.rejectButton, null, null));
            buttonPanel.add(createVerticalPanel(this.transmitButton, this.deleteButton, null, null));
            buttonPanel.add(createVerticalPanel(this.listButton, this.plotButton, null, "Profile"));
            buttonPanel.add(createVerticalPanel(this.sidButton, this.starButton, null, null));
            buttonPanel.add(createVerticalPanel(this.queryButton, this.showButton, null, null));
        }

        final JPanel topPanel = new JPanel(new GridBagLayout());
        // gridx starts at 0 and is moved to 1 before use. The button panel is the only component
        // here, so HORIZONTAL fill with weightx 1 stretches it across the full width.
        GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        gc.gridx++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        topPanel.add(buttonPanel, gc);

        // Text area scroll panes
        this.textAreaScrollPane = new JScrollPane(this.textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.textAreaRouteScrollPane = new JScrollPane(this.textAreaRoute, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Status panel with horizontal panel, caret and change labels
        final JPanel statusPanel = new JPanel(new GridBagLayout());
        // Status items are anchored WEST with 5 pixels of vertical and 10 pixels of horizontal
        // inset.
        gc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0);

        final JPanel editionPanel = new JPanel(new BorderLayout());

        gc.gridx++;
        // Added without constraints, so GridBagLayout applies its default constraints to it. This
        // call also creates the filing time field that replaces the one made at the start of the
        // constructor.
        statusPanel.add(createHorizontalPanel());
        gc.gridx++;
        statusPanel.add(this.changeLabel, gc);
        gc.gridx++;
        statusPanel.add(this.caretLabel, gc);
        gc.gridx++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        // The empty filler panel takes all spare width through weightx 1, so the labels before it
        // stay packed to the left instead of spreading out.
        statusPanel.add(new JPanel(), gc);
        // Force the height of the panel
        statusPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));
        // Status strip on top, editable text in the middle taking the remaining height, button
        // grid at the bottom.
        editionPanel.add(statusPanel, BorderLayout.NORTH);
        editionPanel.add(this.textAreaScrollPane, BorderLayout.CENTER);
        editionPanel.add(topPanel, BorderLayout.SOUTH);

        final JScrollPane errorPane = new JScrollPane(this.errorTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The height fits exactly five table rows plus a horizontal scrollbar. For example, a row
        // height of 16 and a 17-pixel bar give 5 * 16 + 17 = 97 pixels. The width of 0 leaves the
        // width to the split pane.
        final Dimension dim = new Dimension(0, 5 * this.errorTable.getRowHeight() + errorPane.getHorizontalScrollBar().getPreferredSize().height);
        errorPane.getViewport().setViewSize(dim);
        errorPane.getViewport().setMinimumSize(dim);
        errorPane.setPreferredSize(dim);
        // Empty border so the scroll pane draws no frame inside the split pane.
        errorPane.setBorder(BorderFactory.createEmptyBorder());

        final JPanel proposedRouteContainerPanel = new JPanel(new BorderLayout());

        final JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(this.setRouteButton);
        buttonsPanel.add(this.clearRouteButton);

        // Filled in label and value pairs: the Proposed route label with the route scroll pane,
        // then the Difference length label with its value label.
        final JPanel proposedRoutePanel = new JPanel(new TableLayout(2, 4, 4, true));
        proposedRoutePanel.add(new JLabel("Proposed route: "));
        proposedRoutePanel.add(this.textAreaRouteScrollPane);
        proposedRoutePanel.add(new JLabel("Difference length: "));
        proposedRoutePanel.add(this.differenceLengthLabel);
        proposedRouteContainerPanel.add(proposedRoutePanel, BorderLayout.CENTER);

        final JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonsPanel, BorderLayout.CENTER);
        southPanel.add(this.includePosrteCheckBox, BorderLayout.EAST);
        // A strut as wide as the checkbox on the WEST side balances the checkbox on the EAST side,
        // so the Set and Clear buttons sit centred across the whole row.
        southPanel.add(Box.createHorizontalStrut(this.includePosrteCheckBox.getPreferredSize().width), BorderLayout.WEST);

        proposedRouteContainerPanel.add(southPanel, BorderLayout.SOUTH);

        // bottom error panel and proposed route panel
        // Top: error table
        // Bottom: Proposed route
        final JSplitPane bottomSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, errorPane, proposedRouteContainerPanel);
        bottomSplitPane.setDividerSize(10);
        bottomSplitPane.setOneTouchExpandable(true);

        final JSplitPane topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editionPanel, bottomSplitPane);
        topSplitPane.setDividerSize(10);
        topSplitPane.setOneTouchExpandable(true);
        // Resize weight 1 gives all extra height to the edition panel when the window grows, while
        // the error and route area keeps its size.
        topSplitPane.setResizeWeight(1);

        add(topSplitPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(600, 600));
    }

    /**
     * Creates the panel with the filing time, originator address and route length fields.
     *
     * @return the horizontal panel
     */
    private JPanel createHorizontalPanel() {
        // Runs once from the constructor and assigns the field again, discarding the earlier
        // instance; the 10 columns and read-only setting applied here are the ones that take
        // effect on screen.
        this.filingTimeTextField = new ChmiFormattedTextField(new ExtendedDateFormat(new DateTimeFormat("ddHHmm")));
        this.filingTimeTextField.setColumns(10);
        this.filingTimeTextField.setEditable(false);

        // Three equal cells, for filing time, originator address and route length, each holding
        // its field followed by its caption.
        final JPanel tfPanel = new JPanel(new GridLayout(1, 3));

        final JPanel filingPanel = new JPanel(new GridLayout(1, 2));
        filingPanel.add(this.filingTimeTextField);
        filingPanel.add(new JLabel("FILING TIME"));
        final JPanel origPanel = new JPanel(new GridLayout(1, 2));
        origPanel.add(this.originatorAddressTextField);
        origPanel.add(new JLabel("ORGN ADDR"));
        final JPanel lenPanel = new JPanel(new GridLayout(1, 2));
        lenPanel.add(this.routeLengthTextField);
        lenPanel.add(new JLabel("ROUTE LENGTH"));

        tfPanel.add(filingPanel);
        tfPanel.add(origPanel);
        tfPanel.add(lenPanel);
        tfPanel.setMaximumSize(new Dimension(500, 20));
        tfPanel.setMinimumSize(new Dimension(500, 20));
        // Maximum, minimum and preferred sizes are all set to 500 by 20 pixels, so any layout that
        // honours one of these gives the strip the same size.
        tfPanel.setPreferredSize(new Dimension(500, 20));

        return tfPanel;
    }

    /**
     * Creates a vertical panel with the specified buttons with optional title.
     * 
     * @param title
     * @return a vertical panel
     */
    @SuppressWarnings("boxing")
    private static JPanel createVerticalPanel(final JButton btn1, final JButton btn2, final JButton btn3, final String title) {
        // Always three rows: a column given only two buttons keeps an empty third cell, so its
        // buttons get the same height as in three-button columns.
        final JPanel buttonPanel = new JPanel(new GridLayout(3, 0, 2, 2));
        // Split panel to avoid buttons to be stretched to much
        final JPanel mainPanel = new JPanel(new BorderLayout());
        // Placing the grid at SOUTH keeps it at its preferred height, so the buttons are not
        // stretched when the column is taller; the spare space collects above them.
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        if (title != null) {
            buttonPanel.setBorder(BorderFactory.createTitledBorder(title));
        } else {
            // Untitled columns get padding instead of a frame.
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 6, 4));

        }
        // Null buttons are skipped; both layouts pass null as the third button when a column
        // should hold only two.
        if (btn1 != null) {
            buttonPanel.add(btn1);
        }
        if (btn2 != null) {
            buttonPanel.add(btn2);
        }
        if (btn3 != null) {
            buttonPanel.add(btn3);
        }

        return mainPanel;
    }

    /**
     * @return the deleteButton
     */
    public JButton getDeleteButton() {
        return this.deleteButton;
    }

    /**
     * @return the errorTable
     */
    public JTable getErrorTable() {
        return this.errorTable;
    }

    /**
     * @return the filingTimeTextField
     */
    public JFormattedTextField getFilingTimeTextField() {
        // Returns the instance created in createHorizontalPanel, which is the one shown in the
        // status strip.
        return this.filingTimeTextField;
    }

    /**
     * @return the listButton
     */
    public JButton getListButton() {
        return this.listButton;
    }

    /**
     * @return the CaretLabel
     */
    public JLabel getCaretLabel() {
        return this.caretLabel;
    }

    /**
     * @return the changeLabel
     */
    public JLabel getChangeLabel() {
        return this.changeLabel;
    }

    /**
     * @return the originatorAddressTextField
     */
    public StdTextField getOriginatorAddressTextField() {
        return this.originatorAddressTextField;
    }

    /**
     * @return the plotButton
     */
    public JButton getPlotButton() {
        return this.plotButton;
    }

    /**
     * @return the proposeRoutesButton
     */
    public JButton getProposeRoutesButton() {
        return this.proposeRoutesButton;
    }

    /**
     * @return the queryButton
     */
    public JButton getQueryButton() {
        return this.queryButton;
    }

    /**
     * @return the rejectButton
     */
    public JButton getRejectButton() {
        return this.rejectButton;
    }

    /**
     * @return the showButton
     */
    public JButton getShowButton() {
        return this.showButton;
    }

    /**
     * @return the sidButton
     */
    public JButton getSidButton() {
        return this.sidButton;
    }

    /**
     * @return the starButton
     */
    public JButton getStarButton() {
        return this.starButton;
    }

    /**
     * @return the testAndApplyButton
     */
    public JButton getTestAndApplyButton() {
        return this.testAndApplyButton;
    }

    /**
     * @return the testButton
     */
    public JButton getTestButton() {
        return this.testButton;
    }

    /**
     * @return the textArea
     */
    public FlightPlanEditorTextArea getTextArea() {
        // Editable main text area, wrapped by the pane returned from getTextAreaScrollPane.
        return this.textArea;
    }

    /**
     * @return the textAreaRoute
     */
    public FlightPlanEditorTextArea getTextAreaRoute() {
        // Read-only route text area, so its content has to be set from code.
        return this.textAreaRoute;
    }

    /**
     * @return the includePosrteCheckBox
     */
    public JCheckBox getIncludePosrteCheckBox() {
        return this.includePosrteCheckBox;
    }

    /**
     * @return the differenceLengthLabel
     */
    public JLabel getDifferenceLengthLabel() {
        return this.differenceLengthLabel;
    }

    /**
     * @return the transmitButton
     */
    public JButton getTransmitButton() {
        return this.transmitButton;
    }

    /**
     * @return the suspendButton
     */
    public JButton getSuspendButton() {
        return this.suspendButton;
    }

    /**
     * @return the revertButton
     */
    public JButton getRevertButton() {
        // This button is placed in the layout only for the IFPS server; for other servers it
        // exists but is not shown.
        return this.revertButton;
    }

    /**
     * @return the verticalViewButton
     */
    public JButton getVerticalButton() {
        return this.verticalViewButton;
    }

    /**
     * @return the proposalsWindowButton
     */
    public JButton getProposalsButton() {
        return this.proposalsWindowButton;
    }

    /**
     * @return the referButton
     */
    public JButton getReferButton() {
        return this.referButton;
    }

    /**
     * @return the outputMessageButton
     */
    public JButton getOutputButton() {
        return this.outputMessageButton;
    }

    /**
     * @return the textAreaScrollPane
     */
    public JScrollPane getTextAreaScrollPane() {
        return this.textAreaScrollPane;
    }

    /**
     * @return the textAreaRouteScrollPane
     */
    public JScrollPane getTextAreaRouteScrollPane() {
        return this.textAreaRouteScrollPane;
    }

    /**
     * @return the button
     */
    public JButton getAssocButton() {
        // Like the ARCID list and flight list buttons, this one is placed only in the IFPS layout.
        return this.assocMessages;
    }

    /**
     * @return the button
     */
    public JButton getArcidListButton() {
        return this.arcidList;
    }

    /**
     * @return the button
     */
    public JButton getFlightListButton() {
        return this.flightList;
    }

    /**
     * @return the routeLenghtTextField
     */
    public JTextField getRouteLenghtTextField() {
        // Returns the read-only, unfocusable route length field shown in the status strip.
        return this.routeLengthTextField;
    }

    /**
     * @return the setRouteButton
     */
    public JButton getSetRouteButton() {
        return this.setRouteButton;
    }

    /**
     * @return the clearRouteButton
     */
    public JButton getClearRouteButton() {
        return this.clearRouteButton;
    }
}
