/*
 * Builds a catalogue query screen as a vertical split pane. The upper part shows a result table
 * with an "Add" row for choosing a new or existing submission. The lower part holds status,
 * season, source and refer-status combo boxes, an Aoro field with an RPLO button, and a Query
 * button, max-hits combo box and Reset All button. Two private helpers build the halves from
 * fields the constructor has already set. Getters expose every widget, while loading the combos
 * and handling the buttons is left to other code.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.cua.domain.flight.rpl.ReferStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSeason;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSource;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class SubmissionBookingCatalogQueryPanel extends JPanel {

  private static final long serialVersionUID = -6708538163041430603L;
  private final JTable table = new JTable();

  private final JButton addButton = new JButton("Add");

  /**
   * These two radio buttons are grouped in createReplyPanel, so at most one is selected. Neither
   * starts selected.
   */
  private final JRadioButton addToNewButton = new JRadioButton("New Submission");
  private final JRadioButton addToExistingButton = new JRadioButton("Existing");

  private final JComboBox<SubmissionStatus> statusCbox = new JComboBox<SubmissionStatus>();
  private final JComboBox<SubmissionSource> sourceCbox = new JComboBox<SubmissionSource>();
  private final JComboBox<SubmissionSeason> seasonCbox = new JComboBox<SubmissionSeason>();
  private final JComboBox<ReferStatus> refStatusCbox = new JComboBox<ReferStatus>();

  private final StdTextField aoroField = new StdTextField(7, 10);

  public JComboBox<SubmissionStatus> getStatusCbox() {
    return statusCbox;
  }

  public JComboBox<SubmissionSource> getSourceCbox() {
    return sourceCbox;
  }

  public JComboBox<SubmissionSeason> getSeasonCbox() {
    return seasonCbox;
  }

  public JComboBox<ReferStatus> getRefStatusCbox() {
    return refStatusCbox;
  }

  public JButton getAddButton() {
    return addButton;
  }

  public JRadioButton getAddToNewButton() {
    return addToNewButton;
  }

  public JRadioButton getAddToExistingButton() {
    return addToExistingButton;
  }

  public JButton getRploButton() {
    return rploButton;
  }

  public JButton getQueryButton() {
    return queryButton;
  }

  public JComboBox<Integer> getMaxHitCbox() {
    return maxHitCbox;
  }

  public JButton getResetAllButton() {
    return resetAllButton;
  }

  private final JButton rploButton;

  private final JButton queryButton;

  private final JComboBox<Integer> maxHitCbox;

  private final JButton resetAllButton;

  private final JPanel addPanel;
  private final JPanel queryCriteriaPanel;

  private final JLabel toLabel;

  public SubmissionBookingCatalogQueryPanel() {
    super(new BorderLayout());

    aoroField.setAutoJumpToNextFocusable(true);

    rploButton = new JButton("RPLO");
    queryButton = new JButton("Query");
    maxHitCbox = new JComboBox<Integer>();
    resetAllButton = new JButton("Reset All");

    // The order matters here. addPanel and toLabel must be assigned before createReplyPanel, and
    // the four buttons and combo assigned above must exist before createQueryPanel, because both
    // helpers add these fields to containers.
    this.addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    this.toLabel = new JLabel("To");
    toLabel.setFont(toLabel.getFont().deriveFont(Font.BOLD));

    final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // A resize weight of 1 gives all extra height to the table half, so the query half stays at
    // its preferred height.
    splitPane.setResizeWeight(1);
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerSize(10);

    this.queryCriteriaPanel = createQueryPanel();
    splitPane.setBottomComponent(queryCriteriaPanel);

    final JPanel replyPanel = createReplyPanel();
    splitPane.setTopComponent(replyPanel);

    add(splitPane, BorderLayout.CENTER);

    setPreferredSize(new Dimension(800, 560));
  }

  /**
   * Builds the scrollable table with addPanel below it. The Add button, a 20-pixel strut, the bold
   * "To" label and the two radio buttons sit in one left-aligned row.
   */
  private JPanel createReplyPanel() {
    final JPanel mainPanel = new JPanel(new BorderLayout());

    final JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tablePane.setPreferredSize(new Dimension(600, 400));

    mainPanel.add(tablePane, BorderLayout.CENTER);
    mainPanel.add(addPanel, BorderLayout.SOUTH);

    addPanel.add(addButton);
    addPanel.add(Box.createHorizontalStrut(20));
    addPanel.add(toLabel);
    addPanel.add(addToNewButton);
    addPanel.add(addToExistingButton);

    // The group makes the radios mutually exclusive. It is not kept in a field, because the panel
    // exposes the radio buttons themselves.
    final ButtonGroup toGroup = new ButtonGroup();
    toGroup.add(addToNewButton);
    toGroup.add(addToExistingButton);

    // The 800-pixel minimum width matches the panel's preferred width, so the split cannot squeeze
    // the table half narrower than that.
    mainPanel.setMinimumSize(new Dimension(800, 200));

    return mainPanel;
  }

  /**
   * Builds the query half. The 20-pixel empty top border separates it from the split divider.
   * Everything sits in secondPanel at the south, with the criteria above and the button row below.
   */
  private JPanel createQueryPanel() {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

    final JPanel secondPanel = new JPanel(new BorderLayout());
    panel.add(secondPanel, BorderLayout.SOUTH);

    final JPanel queryPanel = new JPanel(new BorderLayout());
    secondPanel.add(queryPanel, BorderLayout.NORTH);

    final JPanel buttonPanel = new JPanel(new BorderLayout());
    secondPanel.add(buttonPanel, BorderLayout.SOUTH);

    final JPanel queryButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JPanel resetButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // The Query button hugs the west side, while max hits and Reset All are pushed to the east
    // side of the row.
    buttonPanel.add(queryButtonPanel, BorderLayout.WEST);
    buttonPanel.add(resetButtonsPanel, BorderLayout.EAST);

    // The 95-pixel strut shifts the Query button right from the row's left edge.
    queryButtonPanel.add(Box.createHorizontalStrut(95));
    queryButtonPanel.add(queryButton);

    final JPanel maxHitPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    maxHitPanel.add(createLabel("MaxHits"));
    maxHitPanel.add(maxHitCbox);

    resetButtonsPanel.add(maxHitPanel);
    resetButtonsPanel.add(resetAllButton);

    final JPanel criteriaPanel = new JPanel(new BorderLayout());
    criteriaPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    queryPanel.add(criteriaPanel, BorderLayout.WEST);

    // Zero rows means the grid grows as needed across four columns, so components pair as label
    // then combo box. The eight components added below give two rows: Status, Season on the first
    // and Source, Ref Status on the second.
    final JPanel fieldPanel = new JPanel(new GridLayout(0, 4, 5, 5));
    fieldPanel.setBorder(BorderFactory.createEtchedBorder());
    criteriaPanel.add(fieldPanel, BorderLayout.WEST);

    // The single-column grid on the east side holds just the Aoro/RPLO row, placed beside the
    // combo grid.
    final JPanel aoroPanel = new JPanel(new GridLayout(0, 1, 5, 5));
    criteriaPanel.add(aoroPanel, BorderLayout.EAST);

    fieldPanel.add(createLabel("Status"));
    fieldPanel.add(statusCbox);
    fieldPanel.add(createLabel("Season"));
    fieldPanel.add(seasonCbox);
    fieldPanel.add(createLabel("Source"));
    fieldPanel.add(sourceCbox);
    fieldPanel.add(createLabel("Ref Status"));
    fieldPanel.add(refStatusCbox);

    final JPanel aoroRploPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    aoroRploPanel.add(new JLabel("Aoro"));
    aoroRploPanel.add(aoroField);
    aoroRploPanel.add(rploButton);
    aoroPanel.add(aoroRploPanel);

    return panel;
  }

  /**
   * Right alignment puts each label's text against the combo box in the next grid cell.
   */
  private static JLabel createLabel(final String text) {
    final JLabel label = new JLabel();

    label.setText(text);
    label.setHorizontalAlignment(SwingConstants.RIGHT);

    return label;
  }

  public StdTextField getAoroField() {
    return aoroField;
  }

  public JTable getTable() {
    return table;
  }

  public JPanel getAddPanel() {
    return addPanel;
  }

  public JPanel getQueryPanel() {
    return queryCriteriaPanel;
  }

  public JLabel getToLabel() {
    return toLabel;
  }

}
