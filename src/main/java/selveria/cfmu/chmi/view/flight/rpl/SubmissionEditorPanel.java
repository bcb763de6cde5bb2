/*
 * Builds an editor screen for submission text. A FlightPlanEditorTextArea in a scroll pane sits
 * above two rows of status labels and a row of four processing buttons. Below them, through a
 * vertical split, is an error table shown in a TextViewport. The constructor creates and lays out
 * all parts. Getters expose the widgets, including the text scroll pane and the error viewport, so
 * other code can attach actions and update labels and tables; no listeners are registered here.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.FlightPlanEditorTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

public class SubmissionEditorPanel extends JPanel {

  private static final long serialVersionUID = -7920772985855735905L;

  private final JButton processButton;
  private final JButton preprocessTilErrorButton;
  private final JButton loadOnlyButton;
  private final JButton proposeRouteButton;

  private final FlightPlanEditorTextArea textArea;
  private final JTable errorTable;

  private final JLabel changeLabel;
  private final JLabel caretLabel;
  private final JLabel submissionStatusLabel;
  private final JLabel rplStatusLabel;

  public SubmissionEditorPanel() {
    super(new BorderLayout());

    processButton = new JButton("Process Completely");
    // Fixes the button width at 147 pixels while keeping its natural height.
    processButton.setPreferredSize(new Dimension(147, processButton.getPreferredSize().height));

    preprocessTilErrorButton = new JButton("Pre-process Until first Error");
    loadOnlyButton = new JButton("Load Only");

    proposeRouteButton = new JButton("Propose Routes");

    // The text is capped at 72 characters per line and wraps at word boundaries. Together with the
    // scroll pane below, which never scrolls horizontally, this keeps every line inside the
    // visible width.
    textArea = new FlightPlanEditorTextArea(10, 70, 10, true, false);
    textArea.setMaxCharsPerLine(72);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    errorTable = new JTable();

    changeLabel = new JLabel();
    // Each status label asks for unbounded width and a 40-pixel height. In the grid bag below it
    // is not stretched (fill NONE), while the filler column takes the spare width.
    changeLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

    caretLabel = new JLabel();
    caretLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

    submissionStatusLabel = new JLabel();
    submissionStatusLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

    rplStatusLabel = new JLabel();
    rplStatusLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

    textAreaScrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    GridBagConstraints gc;

    final JPanel upperStatusPanel = new JPanel(new GridBagLayout());
    // The arguments are gridx 0, gridy 0, a single cell, zero weights, WEST anchor, no fill,
    // 5/10-pixel insets and no padding. Each label row uses the same pattern: columns 0 and 1 hold
    // labels, and column 2 holds a weightx 1 filler that absorbs leftover width.
    gc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0);

    upperStatusPanel.add(changeLabel, gc);
    gc.gridx++;
    upperStatusPanel.add(caretLabel, gc);

    gc.gridx++;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    upperStatusPanel.add(new JPanel(), gc);

    upperStatusPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

    final JPanel lowerStatusPanel = new JPanel(new GridBagLayout());
    gc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0);

    lowerStatusPanel.add(submissionStatusLabel, gc);
    gc.gridx++;
    lowerStatusPanel.add(rplStatusLabel, gc);

    gc.gridx++;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    lowerStatusPanel.add(new JPanel(), gc);

    lowerStatusPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));

    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(processButton);
    buttonPanel.add(preprocessTilErrorButton);
    buttonPanel.add(loadOnlyButton);
    buttonPanel.add(proposeRouteButton);

    // Three equal-height rows: the change and caret labels, the submission and RPL status labels,
    // then the buttons.
    final JPanel rowPanel = new JPanel(new GridLayout(3, 1));
    rowPanel.add(upperStatusPanel);
    rowPanel.add(lowerStatusPanel);
    rowPanel.add(buttonPanel);

    final JPanel editionPanel = new JPanel(new BorderLayout());
    editionPanel.add(textAreaScrollPane, BorderLayout.CENTER);
    editionPanel.add(rowPanel, BorderLayout.SOUTH);

    final JScrollPane errorPane = new JScrollPane();
    // The error table is hosted in a TextViewport instead of the scroll pane's default viewport.
    // That viewport is kept in a field for getErrorViewport.
    errorViewport = new TextViewport();
    errorViewport.setView(errorTable);
    // Backing-store mode repaints scrolled content from an off-screen buffer instead of redrawing
    // the whole view.
    errorViewport.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    errorPane.setViewport(errorViewport);

    errorPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    errorPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // The size is five table rows high with zero width, leaving the width to the split pane. For
    // example, JTable's default row height of 16 pixels gives 80 pixels. The row height is read
    // once at construction, so later changes to it do not resize the pane.
    final Dimension dim = new Dimension(0, errorTable.getRowHeight() * 5);
    errorPane.getViewport().setViewSize(dim);
    errorPane.getViewport().setMinimumSize(dim);
    errorPane.setPreferredSize(dim);

    final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editionPanel, errorPane);

    splitPane.setDividerSize(10);
    splitPane.setOneTouchExpandable(true);
    // A resize weight of 1 gives extra height to the editor, while the error pane keeps its
    // five-row preferred height. The one-touch arrows can collapse either side.
    splitPane.setResizeWeight(1);

    add(splitPane, BorderLayout.CENTER);

    setPreferredSize(new Dimension(746, 570));
  }

  private final TextViewport errorViewport;

  private final JScrollPane textAreaScrollPane;

  public JTable getErrorTable() {
    return errorTable;
  }

  public JLabel getCaretLabel() {
    return caretLabel;
  }

  public JLabel getChangeLabel() {
    return changeLabel;
  }

  public FlightPlanEditorTextArea getTextArea() {
    return textArea;
  }

  public JScrollPane getTextAreaScrollPane() {
    return textAreaScrollPane;
  }

  public JButton getLoadOnlyButton() {
    return loadOnlyButton;
  }

  public JButton getPreprocessTilErrorButton() {
    return preprocessTilErrorButton;
  }

  public JButton getProcessButton() {
    return processButton;
  }

  public JButton getProposeRouteButton() {
    return proposeRouteButton;
  }

  public JLabel getRplStatusLabel() {
    return rplStatusLabel;
  }

  public JLabel getSubmissionStatusLabel() {
    return submissionStatusLabel;
  }

  public TextViewport getErrorViewport() {
    return errorViewport;
  }

}
