/*
 * Builds the editor view for one monitoring rule and loads a MonitoringMatch into it. The
 * constructor lays out a two-row grid. Labels sit over two wrapped text areas for criteria and
 * comment. Beside them are a column of valid-processing and applicable-message radio buttons, and
 * a column holding the invalid-processing checkbox and a Remove button. setMonitoringMatch copies
 * the match's criteria, comment and alert settings into those widgets, and routes the criteria
 * through displayCriteriaData. The panel stores the match but never writes edits back into it;
 * callers read the widgets through the getters.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.view.StdTextArea;
import selveria.cfmu.chmi.view.flight.FlightDefinitionDomain;
import selveria.cfmu.cua.domain.flight.ifps.InvalidMonitoringProcessing;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringAlert;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.cua.domain.flight.ifps.TypeOfMonitoringMessage;
import selveria.cfmu.cua.domain.flight.ifps.ValidMonitoringProcessing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

public class MessageMonitoringCellPanel extends JPanel {

    private static final long serialVersionUID = 6180410663692176610L;

    private JLabel criteriaLabel = new JLabel("Monitoring Criteria:");

    private JLabel commentLabel = new JLabel("Comment:");

    private StdTextArea criteriaField = new StdTextArea(200, 2);

    private StdTextArea commentField = new StdTextArea(200, 2);

    private JRadioButton noMonitoring = new JRadioButton("No monitoring");

    private JRadioButton force = new JRadioButton("Force Invalid");

    private JRadioButton alert = new JRadioButton("Alert");

    private JCheckBox highlighting = new JCheckBox("Highlighting");

    /**
     * Makes noMonitoring, force and alert mutually exclusive; highlighting is a checkbox outside
     * any group, so it is set independently of them.
     */
    private ButtonGroup radioButtonGroup = new ButtonGroup();

    private JButton removeButton = new JButton("Remove");

    private JPanel validFlightBorderedPanel = new JPanel();

    private TitledBorder validTitledBorder = BorderFactory.createTitledBorder("Valid");

    private TitledBorder invalidTitledBorder = BorderFactory.createTitledBorder("Invalid");

    private TitledBorder applicableMsgTitledBorder = BorderFactory.createTitledBorder("Applicable Messages");

    private JRadioButton newFlights = new JRadioButton("New Flights");

    private JRadioButton allMessages = new JRadioButton("All Messages");

    /**
     * Makes newFlights and allMessages mutually exclusive, separately from the three
     * valid-processing buttons.
     */
    private ButtonGroup applicableMsgGroup = new ButtonGroup();

    private JPanel applicableMsgPanel = new JPanel();

    private JPanel invalidFlightBorderedPanel = new JPanel();

    /**
     * Starts as an empty MonitoringMatch, so getMonitorMatch returns a non-null object until
     * setMonitoringMatch stores another value, which may be null.
     */
    private MonitoringMatch monitorMatch = new MonitoringMatch();

    public MessageMonitoringCellPanel() {

        criteriaField.setName("criteriaField");
        commentField.setName("commentField");
        noMonitoring.setName("rbtnNoMonitoring");
        force.setName("rbtnForce");
        alert.setName("rbtnAlert");
        newFlights.setName("rbtnNewFlights");
        allMessages.setName("rbtnAllMessages");
        highlighting.setName("chkbHighlighting");
        removeButton.setName("removeButton");

        FlightDefinitionDomain flightDefDomain = new FlightDefinitionDomain();

        JPanel middlePanel = new JPanel(new BorderLayout());

        // setup valid panel
        validFlightBorderedPanel.setBorder(validTitledBorder);
        validFlightBorderedPanel.add(noMonitoring);
        validFlightBorderedPanel.add(force);
        validFlightBorderedPanel.add(alert);

        // setup invalid panel
        invalidFlightBorderedPanel.setBorder(invalidTitledBorder);
        invalidFlightBorderedPanel.add(highlighting);

        // setup grouping for radio buttons
        radioButtonGroup.add(noMonitoring);
        radioButtonGroup.add(force);
        radioButtonGroup.add(alert);

        // setup applicable msg panel
        applicableMsgPanel.setBorder(applicableMsgTitledBorder);
        applicableMsgPanel.add(newFlights);
        applicableMsgPanel.add(allMessages);

        // setup grouping for radiobuttons - new flights,all messages
        applicableMsgGroup.add(newFlights);
        applicableMsgGroup.add(allMessages);

        // With only NORTH and SOUTH filled, any extra height in the middle column is left empty
        // between the valid-processing and applicable-message groups.
        middlePanel.add(validFlightBorderedPanel, BorderLayout.NORTH);
        middlePanel.add(applicableMsgPanel, BorderLayout.SOUTH);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(invalidFlightBorderedPanel, BorderLayout.CENTER);
        rightPanel.add(removeButton, BorderLayout.SOUTH);

        // Replaces the instance made by the field initialiser; the scroll pane built below wraps
        // this one, and getCriteriaField returns it.
        criteriaField = new StdTextArea(4, 10, 2);
        // Restricts the characters the criteria area accepts to the set FlightDefinitionDomain
        // returns for ICAO_AND_SEMICOLON.
        criteriaField.setAllowedCharacters(flightDefDomain.getDefinitionDomain("ICAO_AND_SEMICOLON"));
        // Line wrapping together with the NEVER horizontal scrollbar policy below makes long text
        // wrap instead of scrolling sideways.
        criteriaField.setLineWrap(true);

        commentField = new StdTextArea(4, 10, 2);
        commentField.setLineWrap(true);

        JScrollPane criteriaScrollPane = new JScrollPane(criteriaField);
        criteriaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        criteriaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Equal preferred, minimum and maximum sizes ask for a fixed 100x40 box, but GridBagLayout
        // does not honour maximum size, so with fill BOTH the pane still stretches to its cell.
        criteriaScrollPane.setPreferredSize(new Dimension(100, 40));
        criteriaScrollPane.setMaximumSize(new Dimension(100, 40));
        criteriaScrollPane.setMinimumSize(new Dimension(100, 40));

        JScrollPane commentScrollPane = new JScrollPane(commentField);
        commentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        commentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        commentScrollPane.setPreferredSize(new Dimension(100, 40));
        commentScrollPane.setMaximumSize(new Dimension(100, 40));
        commentScrollPane.setMinimumSize(new Dimension(100, 40));

        // Add the child panels
        setLayout(new GridBagLayout());
        // One constraints object is reused for every child, so any field not reset carries over
        // from the previous add; for example the anchor CENTER set for middlePanel also applies to
        // rightPanel.
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 0, 5);
        // Columns 0 and 1 each get weightx 0.5, so extra width is shared equally by the criteria
        // and comment columns; columns 2 and 3 have weight 0 and keep their preferred width.
        c.weightx = 0.50;
        c.gridx = 0;
        c.gridy = 0;
        add(criteriaLabel, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 0, 5);
        c.weightx = 0.50;
        c.gridx = 1;
        c.gridy = 0;
        add(commentLabel, c);

        c.fill = GridBagConstraints.BOTH;
        // No top inset keeps each text area right under its label in row 0; the 10-pixel bottom
        // inset spaces the whole row from the panel's bottom edge.
        c.insets = new Insets(0, 5, 10, 5);
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 0.50;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 1;
        add(criteriaScrollPane, c);

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 5, 10, 5);
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 0.50;
        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 1;
        add(commentScrollPane, c);

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 5, 10, 5);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.gridx = 2;
        c.gridy = 1;
        add(middlePanel, c);

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 5, 10, 5);
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.gridx = 3;
        c.gridy = 1;
        add(rightPanel, c);
    }

    /**
     * Stores the match, even null, and when it is non-null overwrites every widget from it. That
     * covers the criteria via displayCriteriaData, the comment, the three valid-processing
     * buttons, the highlighting checkbox and the applicable-message pair. A null match leaves the
     * widgets showing whatever was loaded last. The alert, its processing objects and the message
     * type are dereferenced unchecked, so the match must carry all of them.
     */
    public void setMonitoringMatch(MonitoringMatch aMonitorMatch) {
        this.monitorMatch = aMonitorMatch;
        if (monitorMatch != null) {
            displayCriteriaData(monitorMatch.getMatches());
            getCommentField().setText(monitorMatch.getComment());
            MonitoringAlert monitoringAlert = monitorMatch.getAlert();

            ValidMonitoringProcessing validProcessing = monitoringAlert.getValidProcessing();
            InvalidMonitoringProcessing invalidProcessing = monitoringAlert.getInvalidProcessing();

            // A selected button in a ButtonGroup ignores setSelected(false), so only the call that
            // passes true moves the selection. The group is cleared first, so if the value is none
            // of the three, no button stays selected.
            getRadioButtonGroup().clearSelection();
            getNoMonitoring().setSelected(validProcessing == ValidMonitoringProcessing.NO_MONITORING_PROCESSING);
            getForce().setSelected(validProcessing == ValidMonitoringProcessing.FORCE_INVALID);
            getAlert().setSelected(validProcessing == ValidMonitoringProcessing.OPERATOR_ALERT);
            getHighlighting().setSelected(invalidProcessing.getDisplayWhenInvalid());

            TypeOfMonitoringMessage msgType = monitoringAlert.getTypeOfMonitoringMsg();
            // Exactly one of these two calls passes true, and selecting that button deselects the
            // other in applicableMsgGroup. So the order of the two lines does not matter and no
            // clearSelection is needed; e.g. getNewFlightsOnly() true leaves newFlights selected.
            getAllMessages().setSelected(!msgType.getNewFlightsOnly());
            getNewFlights().setSelected(msgType.getNewFlightsOnly());

        }
    }

    /**
     * Joins the non-blank entries of data with ';' and puts the result in the criteria area,
     * keeping each kept entry untrimmed. Entries that trim to empty are dropped, so {"AB", "  ",
     * "CD"} gives "AB;CD", and an empty array or one of only blanks clears the area. The array and
     * each entry must be non-null.
     */
    public void displayCriteriaData(String[] data) {
        StringBuilder buffer = new StringBuilder();
        for (String str : data) {
            if (!str.trim().isEmpty()) {
                buffer.append(str);
                buffer.append(";");
            }
        }

        // Each kept entry adds a trailing ';', so a non-empty buffer always ends with one; the
        // check skips the delete when nothing was appended.
        if (buffer.length() >= 1) {
            // Delete the last ";"
            buffer.deleteCharAt(buffer.length() - 1);
        }

        this.getCriteriaField().setText(buffer.toString());
    }

    /**
     * Returns the match last passed to setMonitoringMatch, or the initial empty one; the getters
     * below hand out the live widgets themselves.
     */
    public MonitoringMatch getMonitorMatch() {
        return monitorMatch;
    }

    public JButton getRemoveButton() {
        return removeButton;
    }

    public StdTextArea getCriteriaField() {
        return criteriaField;
    }

    public StdTextArea getCommentField() {
        return commentField;
    }

    public JLabel getCriteriaLabel() {
        return criteriaLabel;
    }

    public JLabel getCommentLabel() {
        return commentLabel;
    }

    public JRadioButton getNoMonitoring() {
        return noMonitoring;
    }

    public JCheckBox getHighlighting() {
        return highlighting;
    }

    public JRadioButton getForce() {
        return force;
    }

    public JRadioButton getAlert() {
        return alert;
    }

    public JRadioButton getNewFlights() {
        return newFlights;
    }

    public JRadioButton getAllMessages() {
        return allMessages;
    }

    public ButtonGroup getRadioButtonGroup() {
        return radioButtonGroup;
    }

    public ButtonGroup getApplicableMsgGroup() {
        return applicableMsgGroup;
    }

}
