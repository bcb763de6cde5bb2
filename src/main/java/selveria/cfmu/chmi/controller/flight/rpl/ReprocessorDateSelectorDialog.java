/*
 * Shows a modal dialog for picking one baseline date among the next AIRAC, the current-week dates
 * and the next-week dates, each offered as a radio button in a single group. createDatePanel
 * builds one column per list and records every non-null date in two maps, while null dates are
 * shown as disabled "[not available]" buttons. The constructor then picks a default selection.
 * selectDate shows the dialog, blocks, and returns the date captured by Start Reprocessing, or
 * null after Cancel or a window close.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class ReprocessorDateSelectorDialog extends JDialog
  {
    private static final long serialVersionUID = 7666581607119245223L;
    
    private static final DateTimeFormat format = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");
    
    /**
     * Insertion order follows button creation (next AIRAC, current week, next week); the
     * ButtonGroup, the fallback default and getSelection's scan all depend on this order.
     */
    private final Map<JRadioButton, DateTime> buttonToAvailableDate = new LinkedHashMap();
    /**
     * Reverse lookup used only for the default selection; if the same date appears in two lists,
     * the later button replaces the earlier one here.
     */
    private final Map<DateTime, JRadioButton> availableDateToButton = new HashMap();
    /**
     * Stays null unless Start Reprocessing is pressed.
     */
    private DateTime selection = null;
    
    public ReprocessorDateSelectorDialog(Frame parent,
                                         DateTime nextAirac,
                                         List<DateTime> currentWeek,
                                         List<DateTime> nextWeek,
                                         Color currentWeekColor,
                                         Color nextWeekColor)
      {
        super(parent);
        
        getContentPane().setLayout(new BorderLayout());
        
        // head
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        northPanel.add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")));
        JLabel titleLabel = new JLabel("Select A Date To Be Used As A Baseline For Reprocessing With The Current Environment.");
        titleLabel.setBackground(Color.WHITE);
        northPanel.add(titleLabel);
        
        getContentPane().add(northPanel, BorderLayout.NORTH);
        
        // dates
        JPanel datePanel = new JPanel(new GridBagLayout());
        // The grid puts next AIRAC at column 0 row 0 and the current week at column 0 row 1; the
        // next week sits in column 1 and spans both rows.
        GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(5, 5, 5, 5), 0, 0);
        
        // next AIRAC
        datePanel.add(createDatePanel(Arrays.asList(nextAirac), null, "Next Airac"), gc);
        
        // current week
        gc.gridy ++;
        datePanel.add(createDatePanel(currentWeek, currentWeekColor, null), gc);
        
        // next week
        gc.gridx ++;
        gc.gridy = 0;
        gc.gridheight = 2;
        datePanel.add(createDatePanel(nextWeek, nextWeekColor, null), gc);
        
        getContentPane().add(datePanel, BorderLayout.CENTER);
        
        // select by default
        ButtonGroup bg = new ButtonGroup();
        
        // Only buttons for available dates are grouped, so the group allows a single selection
        // among them.
        for(JRadioButton btn: buttonToAvailableDate.keySet())
          {
            bg.add(btn);
          }
        
        // The next AIRAC is selected by default. Without it, the first current-week date is
        // selected if present; otherwise the first available date shown is selected.
        if(nextAirac != null)
          {
            availableDateToButton.get(nextAirac).setSelected(true);
          }
        else if(!currentWeek.isEmpty() && currentWeek.get(0) != null)
          {
            availableDateToButton.get(currentWeek.get(0)).setSelected(true);
          }
        else if(!buttonToAvailableDate.isEmpty())
          {
            // With no available date at all nothing is selected, and pressing Start then makes
            // getSelection throw IllegalStateException.
            buttonToAvailableDate.keySet().iterator().next().setSelected(true);
          }
        
        // bottom panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(new JButton(new AbstractAction("Start Reprocessing")
                                      {
                                        private static final long serialVersionUID = -990403423241100708L;
                                        public void actionPerformed(ActionEvent e)
                                          {
                                            // The selection is read before dispose so that
                                            // selectDate can return it after the modal loop ends.
                                            selection = getSelection();
                                            dispose();
                                          }
                                      }));
        buttonPanel.add(new JButton(new AbstractAction("Cancel")
                                      {
                                        private static final long serialVersionUID = 4726194976612514437L;
                                        public void actionPerformed(ActionEvent e)
                                          {
                                            dispose();
                                          }
                                      }));
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Closing the window acts like Cancel and leaves selection null.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setTitle("Reprocess On The Current Environment");
        pack();
        setResizable(false);
      }
    
    public DateTime selectDate()
      {
        // Because the dialog is modal, setVisible returns only after one of the actions or a
        // window close disposes it.
        setVisible(true);
        return selection;
      }

    private JPanel createDatePanel(List<DateTime> times, Color borderColor, String prefix)
      {
        JPanel panel = new JPanel(new GridBagLayout());
        // RELATIVE gridy stacks each button below the previous one in a single column.
        GridBagConstraints gc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 5, 5), 0, 0);
        
        for(DateTime date: times)
          {
            JRadioButton btn = new JRadioButton();
            StringBuffer buf = new StringBuffer();
            
            // The prefix is prepended with a space, for example "Next Airac " followed by the
            // formatted date.
            if(prefix != null)
              {
                buf.append(prefix).append(" ");
              }
            
            if(date != null)
              {
                buf.append(format.format(date));
              }
            else
              {
                buf.append("[not available]");
              }
            
            btn.setText(buf.toString());
            
            if(date != null)
              {
                buttonToAvailableDate.put(btn, date);
                availableDateToButton.put(date, btn);
              }
            
            // Buttons for null dates are disabled and stay out of both maps.
            btn.setEnabled(date != null);
            
            panel.add(btn, gc);
          }
        
        if(borderColor != null)
          {
            // Only the week panels receive a coloured etched border; the next AIRAC panel is
            // passed a null colour and has none.
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,
                                                                                                borderColor,
                                                                                                borderColor),
                                                               BorderFactory.createEmptyBorder(2, 2, 2, 2)));
          }
        
        return panel;
      }

    private DateTime getSelection()
      {
        // Scans buttons in creation order and returns the first selected one; the ButtonGroup
        // keeps it to at most one.
        for(Map.Entry<JRadioButton, DateTime> entry: buttonToAvailableDate.entrySet())
          {
            if(entry.getKey().isSelected())
              {
                return entry.getValue();
              }
          }
        
        throw new IllegalStateException("Nothing selectwed");
      }
  }
