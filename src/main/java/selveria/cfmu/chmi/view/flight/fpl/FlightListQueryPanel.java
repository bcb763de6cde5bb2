/*
 * Builds a flight-list query screen: a results table on top and, below a draggable divider, a form
 * of filter controls with Query and Refresh buttons. The constructor creates every component, then
 * nests them in GridBag and Border layouts and places them in a vertical split pane. The class
 * adds no action or selection listeners to the buttons, radio buttons or table. The getters hand
 * out the same component instances, so other code can read the criteria, fill the table and attach
 * behaviour. Apart from the text-selecting focus listeners on the two date-time fields, the
 * components share no state.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.flight.EnumFormats;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;
import selveria.cfmu.chmi.view.flight.format.ExtendedDateTimeFormatter;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class FlightListQueryPanel extends JPanel
{
    /**
     * JPanel is Serializable, so a fixed identifier keeps serialized forms of this subclass
     * compatible.
     */
    private static final long serialVersionUID = -4304743560403968620L;
    /**
     * Starts with JTable's default empty model and is never given another one here, so it shows no
     * rows until a model is set through getTable().
     */
    private final JTable table;
    private final JRadioButton ifplIdButton;
    private final JRadioButton originatorButton;
    private final JRadioButton operatorButton;
    private final JRadioButton validButton;
    private final JRadioButton invalidButton;
    private final JRadioButton referredButton;
    private final JRadioButton nonCompliantButton;
    private final JRadioButton anyButton;
    private final StdTextField idField;
    private final JComboBox<AddressType> addressCbox;
    private final StdTextField arcidTextField;
    private final StdTextField adepTextField;
    private final StdTextField adesTextField;
    private final ChmiFormattedTextField eobtTextField;
    private final ChmiFormattedTextField eobdTextField;
    /**
     * Holds only the three fixed values built in the constructor, which MaxHitFormat renders for
     * display.
     */
    private final JComboBox<Integer> maxhitsCbox;
    private final JButton queryButton;
    private final JButton refreshButton;

    public FlightListQueryPanel()
    {
        // BorderLayout lets the split pane, added at CENTER as the only child, take the panel's
        // whole area.
        super(new BorderLayout());

// create the table
        final JScrollPane scrollPane = new JScrollPane();
        // The horizontal bar is never shown, so the table's columns must fit the viewport width.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        table = new JTable();
        table.setName("tableFlightList");
        // Multiple-interval mode lets the user pick several non-adjacent rows at once, so code
        // reading the selection must handle more than one range.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollPane.setViewportView(table);

// minimum size for the scroll pane
        scrollPane.setMinimumSize(new Dimension(100, 150));


// make the radio buttons
        ifplIdButton = new JRadioButton("IFPLID");
        ifplIdButton.setName("radioButtonIFPLID");
        originatorButton = new JRadioButton("ORGN");
        originatorButton.setName("radioButtonORGN");
        operatorButton = new JRadioButton("Operator");
        operatorButton.setName("radioButtonOperator");
        validButton = new JRadioButton("Valid");
        validButton.setName("radioButtonValid");
        invalidButton = new JRadioButton("Invalid");
        invalidButton.setName("radioButtonInvalid");
        referredButton = new JRadioButton("Referred");
        referredButton.setName("radioButtonReferred");
        nonCompliantButton = new JRadioButton("Non-Compliant");
        nonCompliantButton.setName("radioButtonNonCompliant");
        anyButton = new JRadioButton("Any");
        anyButton.setName("radioButtonAny");

// set the button group
        final ButtonGroup group = new ButtonGroup();
        group.add(ifplIdButton);
        group.add(originatorButton);
        group.add(operatorButton);
        group.add(validButton);
        group.add(invalidButton);
        group.add(referredButton);
        group.add(nonCompliantButton);
        group.add(anyButton);

// create the text fields
        idField = new StdTextField(16, 10);
        idField.setAutoJumpToNextFocusable(true);
        addressCbox = new JComboBox<>();
        addressCbox.setName("checkBoxAddress");
        // Items are shown through the AddressType format rather than through the enum's toString.
        addressCbox.setRenderer(new ListCellFormatRenderer(EnumFormats.AddressTypeFormat));
        addressCbox.addItem(AddressType.ANU);
        addressCbox.addItem(AddressType.NONE);
        // Selecting ANU explicitly keeps it as the default even if the order of the addItem calls
        // changes.
        addressCbox.setSelectedItem(AddressType.ANU);
        arcidTextField = new StdTextField(7, 10, 7, true);
        arcidTextField.setName("textFieldArcid");
        arcidTextField.setAutoJumpToNextFocusable(true);
        adepTextField = new StdTextField(4, 10, 7, true);
        adepTextField.setName("textFieldAdep");
        adepTextField.setAutoJumpToNextFocusable(true);
        adesTextField = new StdTextField(4, 10, 12, true);
        adesTextField.setName("textFieldAdes");
        adesTextField.setAutoJumpToNextFocusable(true);
        // The formatter constructor declares a checked ParseException. Rethrowing it unchecked
        // both aborts construction and lets the compiler accept that the final fields are always
        // assigned afterwards.
        try
        {
            // "HHmm" expects a four-digit hour and minute, such as 0930 for half past nine.
            final ExtendedDateTimeFormatter eobtFormatter =
                    new ExtendedDateTimeFormatter("HHmm");
            eobtTextField = new ChmiFormattedTextField(eobtFormatter);
            eobtTextField.setName("textFieldEobt");
            final ExtendedDateTimeFormatter eobdFormatter =
                    new ExtendedDateTimeFormatter("yyMMdd");
            eobdTextField = new ChmiFormattedTextField(eobdFormatter);
            eobdTextField.setName("textFieldEobd");
        } catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
        // Both date-time fields are set to accept a null value, so these criteria may stay unset.
        eobtTextField.setAllowNullValue(true);
        eobtTextField.setAutoJumpToNextFocusable(true);
        eobtTextField.addFocusListener(new FocusAdapter()
        {
            // Selecting the whole text on focus means typing replaces the previous value instead
            // of being inserted into it.
            public void focusGained(FocusEvent event)
            {
                eobtTextField.selectAll();
            }
        });
        eobdTextField.setAllowNullValue(true);
        eobdTextField.setAutoJumpToNextFocusable(true);
        eobdTextField.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent event)
            {
                eobdTextField.selectAll();
            }
        });
        // The model is built from a fixed array, so the choices are exactly 5, 100 and -1, in that
        // order. The first entry, 5, starts out selected.
        maxhitsCbox =
                new JComboBox<>(new DefaultComboBoxModel<>(
                        new Integer[]{new Integer(5), new Integer(100),
                                new Integer(-1)}));
        maxhitsCbox.setName("checkBoxMaxHits");
        maxhitsCbox.setRenderer(new ListCellFormatRenderer(new MaxHitFormat()));
        // A combo box uses its editor only while it is editable, and this box is not made editable
        // here.
        maxhitsCbox.setEditor(new BasicComboBoxEditor());

// create the buttons
        queryButton = new JButton("Query");
        queryButton.setName("buttonQuery");
        refreshButton = new JButton("Refresh");
        refreshButton.setName("buttonRefresh");

// set initial size for text fields
        eobdTextField.setMinimumSize(eobdTextField.getPreferredSize());
        // The Ades field and the MaxHits box share grid column 5 in consecutive rows, so matching
        // their preferred sizes keeps the two cells the same size.
        adesTextField.setPreferredSize(maxhitsCbox.getPreferredSize());

// assemble the selection panel
        JPanel selectionPanel = new JPanel(new GridBagLayout());
        // first row
        selectionPanel.add(ifplIdButton, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(originatorButton, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(operatorButton, new GridBagConstraints(2, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        // Spans columns 3 and 4 and fills horizontally, so the ID field is as wide as the
        // Non-Compliant and Any buttons below it.
        selectionPanel.add(idField, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(addressCbox, new GridBagConstraints(5, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        // second row
        selectionPanel.add(validButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(invalidButton, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(referredButton, new GridBagConstraints(2, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(nonCompliantButton, new GridBagConstraints(3, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        selectionPanel.add(anyButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        // This glue is the only cell with a non-zero weightx, so it soaks up all spare width.
        // Without it, GridBagLayout would centre the whole grid instead of keeping the controls
        // packed to the left.
        selectionPanel.add(Box.createGlue(), new GridBagConstraints(6, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));

// assemble the text field panel
        JPanel textFieldPanel = new JPanel(new GridBagLayout());
        // first row
        textFieldPanel.add(new JLabel("Arcid:"), new GridBagConstraints(0, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        // Each row holds three label and field pairs. Label cells keep their natural size, while
        // field cells fill the whole cell so that fields in the same column line up.
        textFieldPanel.add(arcidTextField, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(new JLabel("Adep:"), new GridBagConstraints(2, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(adepTextField, new GridBagConstraints(3, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(new JLabel("Ades:"), new GridBagConstraints(4, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(adesTextField, new GridBagConstraints(5, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 5, 3, 5), 0, 0));
        // second row
        textFieldPanel.add(new JLabel("Eobt:"), new GridBagConstraints(0, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(eobtTextField, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(new JLabel("Eobd:"), new GridBagConstraints(2, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(eobdTextField, new GridBagConstraints(3, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(new JLabel("MaxHits:"), new GridBagConstraints(4, 1,
                1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
        textFieldPanel.add(maxhitsCbox, new GridBagConstraints(5, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 5, 3, 5), 0, 0));

// assemble the input panel
        final JPanel inputPanel = new JPanel(new BorderLayout());
        inputPanel.add(selectionPanel, BorderLayout.NORTH);
        // At WEST the text-field grid keeps its preferred width instead of stretching across the
        // panel.
        inputPanel.add(textFieldPanel, BorderLayout.WEST);

// assemble the query panel
        JPanel buttonPanel = new JPanel(new BorderLayout(2, 0));
        buttonPanel.add(queryButton, BorderLayout.WEST);
        buttonPanel.add(refreshButton, BorderLayout.EAST);
        JPanel dummyPanel = new JPanel(new BorderLayout());
        // Putting the button pair at WEST in a wrapper keeps both buttons at their preferred size
        // and left-aligned. Added directly at SOUTH, the pair would stretch to the full width.
        dummyPanel.add(buttonPanel, BorderLayout.WEST);
        JPanel queryPanel = new JPanel(new BorderLayout(0, 5));
        queryPanel.add(inputPanel, BorderLayout.NORTH);
        queryPanel.add(dummyPanel, BorderLayout.SOUTH);
        // The 15-pixel empty border pads the whole form away from the divider and the window
        // edges.
        queryPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

// assemble the main panel
        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1.0 gives all extra or lost height to the top component. As the
        // window grows, the table grows and the query form keeps its height.
        splitPane.setResizeWeight(1.0);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(10);
        // The form goes at the bottom and the table at the top, matching the resize weight's
        // choice of the table as the part that stretches.
        splitPane.setBottomComponent(queryPanel);
        splitPane.setTopComponent(scrollPane);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * The getters return the live components, not copies of their values. Listeners or models set
     * through them act directly on what this panel displays.
     */
    public JComboBox<AddressType> getAddressCbox()
    {
        return addressCbox;
    }

    public StdTextField getAdepTextField()
    {
        return adepTextField;
    }

    public StdTextField getAdesTextField()
    {
        return adesTextField;
    }

    public JRadioButton getAnyButton()
    {
        return anyButton;
    }

    public StdTextField getArcidTextField()
    {
        return arcidTextField;
    }

    public ChmiFormattedTextField getEobdTextField()
    {
        return eobdTextField;
    }

    public ChmiFormattedTextField getEobtTextField()
    {
        return eobtTextField;
    }

    public StdTextField getIdField()
    {
        return idField;
    }

    public JRadioButton getIfplIdButton()
    {
        return ifplIdButton;
    }

    public JRadioButton getInvalidButton()
    {
        return invalidButton;
    }

    /**
     * Callers read the chosen entry as an Integer. Because the box is not editable, it can only be
     * 5, 100 or -1.
     */
    public JComboBox<Integer> getMaxhitsCbox()
    {
        return maxhitsCbox;
    }

    public JRadioButton getNonCompliantButton()
    {
        return nonCompliantButton;
    }

    public JRadioButton getOperatorButton()
    {
        return operatorButton;
    }

    public JRadioButton getOriginatorButton()
    {
        return originatorButton;
    }

    /**
     * No action is bound to the Query button here, so pressing it does nothing until a caller adds
     * a listener through this getter.
     */
    public JButton getQueryButton()
    {
        return queryButton;
    }

    public JRadioButton getReferredButton()
    {
        return referredButton;
    }

    public JButton getRefreshButton()
    {
        return refreshButton;
    }

    /**
     * The returned table is the one inside the split pane's upper scroll pane. Setting its model
     * through this getter is how results reach the screen.
     */
    public JTable getTable()
    {
        return table;
    }

    public JRadioButton getValidButton()
    {
        return validButton;
    }

}
