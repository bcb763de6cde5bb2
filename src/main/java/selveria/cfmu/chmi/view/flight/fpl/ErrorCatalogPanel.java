/*
 * Builds the Swing layout for an error catalog screen and hands its components out through
 * getters; its only event logic enables or disables text fields for the chosen criteria. The
 * constructor creates everything in one pass: a criteria row with Specify/All/None radio buttons,
 * specific, comment and exempt fields and a Set Criteria button; the error table in a scroll pane;
 * and a global exemptions text area with an Apply button. Two vertical split panes stack these
 * inside errorPanel, the one container callers place on screen. Nothing here fills the table or
 * reads the fields.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.view.StdTextArea;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.flight.FlightDefinitionDomain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class ErrorCatalogPanel {
	
	
	private StdTextField specificInput;

	private StdTextField commentInput;
    
	private StdTextField exemptInput;
	
	private StdTextArea globalAutoRejExemptionsTextArea;
	
	/**
	 * Keeps the three criteria radio buttons mutually exclusive; getGroup exposes it, so the
	 * current choice can be read from it.
	 */
	private ButtonGroup group;

	private JRadioButton allCriteria;
	
	private JRadioButton specifyCriteria;

	private JRadioButton noneCriteria;

	private JButton setCriteriaButton;
	
	private JButton applyButton;
	
	private JTable errorTable;
	
	/**
	 * Root container returned by getErrorPanel; this class is not a component itself, so this
	 * panel is what gets added to a window.
	 */
	private JPanel errorPanel;

	/**
	 * Preferred size of errorPanel is 1200 by 600, while the inner views are capped at 1000 wide.
	 */
	private final int WIDTH_WINDOW = 1200;
	
	private final int HEIGHT_WINDOW = 600;

	/**
	 * Creates and lays out all components of the error catalog panel.
	 * @param aFpServer The FP server model object
	 */
	public ErrorCatalogPanel(FPServer aFpServer) {
		// Supplies the ICAO_AND_SEMICOLON allowed-character set, applied to both the exempt field
		// and the global exemptions area.
		FlightDefinitionDomain flightDefDomain = new FlightDefinitionDomain();
		errorTable = new JTable();
		errorTable.setName("tblError");
		errorPanel = new JPanel(new BorderLayout());
		errorPanel.setPreferredSize(new Dimension(WIDTH_WINDOW, HEIGHT_WINDOW));

		// view1 holds the criteria row, is fixed at 1000 by 100 below, and ends up at the bottom
		// of splitPaneBottom.
		JPanel view1 = new JPanel(new BorderLayout());

				JPanel northPanel = new JPanel();
				northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
				
				JPanel criteriaOptionsPanel = new JPanel();
				criteriaOptionsPanel.setLayout(new BoxLayout(criteriaOptionsPanel, BoxLayout.Y_AXIS));				
				// Group the criteria radio buttons so only one can be selected
				group = new ButtonGroup();
				// Specify starts selected, which matches both specific and comment inputs being
				// enabled when they are created.
				specifyCriteria = new JRadioButton("Specify:",true);
				specifyCriteria.setName("rdbSpecify");
				group.add(specifyCriteria);
				// specificInput and commentInput are still null at this point; the listener
				// dereferences them only when clicked, after the constructor has assigned them.
				specifyCriteria.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						specificInput.setEnabled(true);
						commentInput.setEnabled(true);
					}				
				});
				// All keeps the comment but disables the specific text; None disables both. No
				// criteria button touches the exempt field.
				allCriteria = new JRadioButton("All", false);
				allCriteria.setName("rdbAll");
				allCriteria.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						specificInput.setEnabled(false);
						commentInput.setEnabled(true);
					}				
				});
				group.add(allCriteria);
				noneCriteria = new JRadioButton("None", false);
				noneCriteria.setName("rdbNone");
				noneCriteria.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						specificInput.setEnabled(false);
						commentInput.setEnabled(false);
					}				
				});
				group.add(noneCriteria);										
				criteriaOptionsPanel.add(specifyCriteria);			
				criteriaOptionsPanel.add(allCriteria);
				criteriaOptionsPanel.add(noneCriteria);

				JPanel specifyPanel = new JPanel();
				specifyPanel.setLayout(new BoxLayout(specifyPanel,BoxLayout.X_AXIS));
				specificInput = new StdTextField(400, 2, 30, true);
				specificInput.setEnabled(true);
				// Preferred, minimum and maximum sizes are all 400 by 20, so the X_AXIS BoxLayout
				// neither stretches nor shrinks the field.
				specificInput.setPreferredSize(new Dimension(400,20));
				specificInput.setMinimumSize(new Dimension(400,20));
				specificInput.setMaximumSize(new Dimension(400,20));
				specificInput.setName("editSpecificText");
				specifyPanel.add(specificInput);
				
				JPanel wrapperPanel = new JPanel();
				wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.X_AXIS));
				
				JPanel commentPanel = new JPanel();
				commentPanel.setLayout(new BoxLayout(commentPanel, BoxLayout.X_AXIS));	
								
				JPanel exemptPanel = new JPanel();
				exemptPanel.setLayout(new BoxLayout(exemptPanel, BoxLayout.X_AXIS));	
				
				JLabel commentLabel = new JLabel();
				JLabel exemptLabel = new JLabel();				
				
				commentInput = new StdTextField(400, 2, 30, true);
				commentInput.setEnabled(true);
				commentInput.setName("editCommentText");
				commentInput.setPreferredSize(new Dimension(400,20));
				commentInput.setMinimumSize(new Dimension(400,20));
				commentInput.setMaximumSize(new Dimension(400,20));			
				
				commentLabel.setText("    Comment:");
				commentLabel.setPreferredSize(new Dimension(70,20));
				commentLabel.setMinimumSize(new Dimension(70,20));
				commentLabel.setMaximumSize(new Dimension(70,20));
				commentPanel.add(commentLabel);
				commentPanel.add(commentInput);
				
				exemptLabel.setText("   Exempt:");								
				exemptLabel.setPreferredSize(new Dimension(70,20));
				exemptLabel.setMinimumSize(new Dimension(70,20));
				exemptLabel.setMaximumSize(new Dimension(70,20));
				 				
				exemptInput = new StdTextField(400, 2, 30, true);
				// Limits what can be typed to the domain's ICAO_AND_SEMICOLON character set, the
				// same set used for the global area below.
				exemptInput.setAllowedCharacters(flightDefDomain.getDefinitionDomain("ICAO_AND_SEMICOLON"));
				exemptInput.setEnabled(true);
				exemptInput.setName("editExemptInputText");
				exemptInput.setPreferredSize(new Dimension(400,20));
				exemptInput.setMinimumSize(new Dimension(400,20));
				exemptInput.setMaximumSize(new Dimension(400,20));
				
				setCriteriaButton = new JButton("Set Criteria"); 
				
				setCriteriaButton.setMaximumSize(new Dimension(90,25));
				setCriteriaButton.setMinimumSize(new Dimension(90,25));
				setCriteriaButton.setPreferredSize(new Dimension(90,25));
				setCriteriaButton.setName("btnSetCriteria");		
				
				exemptPanel.add(exemptLabel);
				exemptPanel.add(exemptInput);
				
				wrapperPanel.add(commentPanel);
				wrapperPanel.add(exemptPanel);
				wrapperPanel.add(setCriteriaButton);
				
				northPanel.add(criteriaOptionsPanel);
				northPanel.add(specifyPanel);
				northPanel.add(wrapperPanel);				
				
				northPanel.setBorder(BorderFactory.createEmptyBorder(10,5,5,5));
				view1.add(northPanel, BorderLayout.NORTH);		

		JPanel view2 = new JPanel(new BorderLayout());
		// With horizontal scrolling off, the table is sized to the viewport width instead of
		// scrolling sideways.
		JScrollPane pane2 = new JScrollPane(errorTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		view2.add(pane2,BorderLayout.CENTER);
		view2.setMaximumSize(new Dimension(1000, 2000));

		view1.setPreferredSize(new Dimension(1000, 100));
		view1.setMinimumSize(new Dimension(1000, 100));
		view1.setMaximumSize(new Dimension(1000, 100));


		// view3 is a 1000 by 90 row that FlowLayout lays out left to right: caption column,
		// exemptions area, Apply column.
		JPanel view3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		view3.setPreferredSize(new Dimension(1000, 90));
		view3.setMinimumSize(new Dimension(1000, 90));
		view3.setMaximumSize(new Dimension(1000, 90));
		JPanel view3_label = new JPanel(new BorderLayout());
		JPanel view3_button= new JPanel(new BorderLayout());
		// The two 55 by 55 empty labels are spacers: one sits under the caption to keep it at the
		// top of its column, the other sits above Apply to push it to the bottom.
		JLabel emptyLabel = new JLabel();
		emptyLabel.setPreferredSize(new Dimension(55,55));
		emptyLabel.setMinimumSize(new Dimension(55,55));
		emptyLabel.setMaximumSize(new Dimension(55,55));
		JLabel emptyLabel2 = new JLabel();
		emptyLabel2.setPreferredSize(new Dimension(55,55));
		emptyLabel2.setMinimumSize(new Dimension(55,55));
		emptyLabel2.setMaximumSize(new Dimension(55,55));
 		JLabel globalAutoRejLabel= new JLabel();
 		globalAutoRejLabel.setText("Global Systematic Rej Exemptions:");
		view3_label.add(globalAutoRejLabel,BorderLayout.NORTH);
		view3_label.add(emptyLabel,BorderLayout.SOUTH);
		

		globalAutoRejExemptionsTextArea = new StdTextArea(4, 10, 2);
		globalAutoRejExemptionsTextArea.setAllowedCharacters(flightDefDomain.getDefinitionDomain("ICAO_AND_SEMICOLON"));				
		
		JScrollPane areaScrollPane = new JScrollPane(globalAutoRejExemptionsTextArea);
		// With the vertical bar always shown, no horizontal bar and a fixed 750 by 80 size, the
		// area only scrolls vertically.
		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		areaScrollPane.setPreferredSize(new Dimension(750,80));
		areaScrollPane.setMaximumSize(new Dimension(750,80));
		areaScrollPane.setMinimumSize(new Dimension(750,80));
	   
		applyButton = new JButton("Apply");
		applyButton.setMaximumSize(new Dimension(90,25));
		applyButton.setMinimumSize(new Dimension(90,25));
		applyButton.setPreferredSize(new Dimension(90,25));
		applyButton.setName("btnApply");

		view3_button.add(emptyLabel2,BorderLayout.NORTH);
		view3_button.add(applyButton,BorderLayout.SOUTH);
		view3.add(view3_label);
		view3.add(areaScrollPane);
		view3.add(view3_button);
		
		// set split pane 
		JSplitPane splitPaneTop = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A resize weight of 1 gives all extra height to the top component.
		splitPaneTop.setResizeWeight(1);
		splitPaneTop.setOneTouchExpandable(false);
		splitPaneTop.setDividerSize(10);
		splitPaneTop.setBottomComponent(view2);
		splitPaneTop.setTopComponent(view3);

		JSplitPane splitPaneBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPaneBottom.setResizeWeight(1);
		splitPaneBottom.setOneTouchExpandable(false);
		splitPaneBottom.setDividerSize(10);

		splitPaneBottom.setBottomComponent(view1);
		// A Swing component has one parent, so setting view2 here removes it from splitPaneTop;
		// the order of these calls decides that the table appears in this pane, above view1.
		splitPaneBottom.setTopComponent(view2);

		// splitPaneTop, holding the global exemptions row, sits at the top of errorPanel;
		// splitPaneBottom fills the remaining space.
		errorPanel.add(splitPaneTop, BorderLayout.NORTH);
		errorPanel.add(splitPaneBottom, BorderLayout.CENTER);

	}

	/**
	 * The getters return the live components built in the constructor, so listeners or values set
	 * through them act on what is on screen.
	 */
	public StdTextField getSpecificInput() {
		return specificInput;
	}

	public JTable getErrorTable() {
		return errorTable;
	}

	public ButtonGroup getGroup() {
		return group;
	}

	public JPanel getErrorPanel() {
		return errorPanel;
	}

	public JRadioButton getAllCriteriaRadioButton() {
		return allCriteria;
	}

	public JRadioButton getSpecifyCriteriaRadioButton() {
		return specifyCriteria;
	}

	public JRadioButton getNoneCriteriaRadioButton() {
		return noneCriteria;
	}

	/**
	 * This class attaches no listener to Set Criteria or Apply; any action on them has to be
	 * registered through these getters.
	 */
	public JButton getSetCriteriaButton() {
		return setCriteriaButton;
	}
 	
	public StdTextField getCommentInput() {
		return commentInput;
	}

	public StdTextField getExemptInput() {
		return exemptInput;
	}
	
	public StdTextArea getGlobalAutoRejExemptionsTextArea() {
	  return globalAutoRejExemptionsTextArea;
	}
	
	public JButton getApplyButton() {
		return applyButton;
	}

}
