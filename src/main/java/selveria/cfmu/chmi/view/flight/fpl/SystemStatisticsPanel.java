/*
 * Builds a statistics query form. Six mutually exclusive radio buttons pick the period: five fixed
 * choices, plus "Between", which uses two date fields and two integer combo boxes. A Send Query
 * button sits beside them, and a scrolling text area below holds the output. No listeners are
 * attached, so a controller reads the selection and fields through the getters and writes results
 * into the text area. The combo boxes start empty, so nothing can be picked in them until items
 * are added through those getters.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SystemStatisticsPanel extends JPanel {
    private static final long serialVersionUID = -2490121694353088781L;

    private final JRadioButton currentHourButton;
    private final JRadioButton yesterdaySampleButton;
    private final JRadioButton yesterdayFullButton;
    private final JRadioButton lastHourlySampleButton;
    private final JRadioButton todayFullButton;
    private final JRadioButton betweenButton;

    private final ChmiFormattedTextField fromDateField;
    private final ChmiFormattedTextField toDateField;
    private final JComboBox<Integer> fromTimeCbox;
    private final JComboBox<Integer> toTimeCbox;

    private final JButton sendButton;
    private final JTextArea textArea;

    public SystemStatisticsPanel() {
        // With BorderLayout, the query form goes NORTH and keeps its preferred height, while the
        // text area in CENTER takes any extra space on resize.
        super(new BorderLayout());

        this.currentHourButton = new JRadioButton("Current hour");
        this.currentHourButton.setName("rdbCurrentHour");
        this.yesterdaySampleButton = new JRadioButton("Yesterday's last sample");
        this.yesterdaySampleButton.setName("rdbYesterdaySample");
        this.yesterdayFullButton = new JRadioButton("Yesterday's full report");
        this.yesterdayFullButton.setName("rdbFullSample");
        this.lastHourlySampleButton = new JRadioButton("Last hourly sample");
        this.lastHourlySampleButton.setName("rdbLastHourlySample");
        this.todayFullButton = new JRadioButton("Today's full report");
        this.todayFullButton.setName("rdbTodayFull");
        this.betweenButton = new JRadioButton("Between:");

        // Grouping all six buttons keeps exactly one period selected once a choice is made. None
        // is selected at construction.
        final ButtonGroup bg = new ButtonGroup();
        bg.add(this.currentHourButton);
        bg.add(this.yesterdaySampleButton);
        bg.add(this.yesterdayFullButton);
        bg.add(this.lastHourlySampleButton);
        bg.add(this.todayFullButton);
        bg.add(this.betweenButton);

        // The DateTimeFormatter constructor declares a checked ParseException. It is rethrown
        // unchecked, so a bad pattern stops the panel from being built instead of leaving the date
        // fields without a formatter. The pattern is a two-digit year, a month and a day,
        // separated by slashes.
        final DateTimeFormatter formatter;
        try {
            formatter = new DateTimeFormatter("yy/MM/dd");
        }
        catch (final ParseException e) {
            throw new RuntimeException(e);
        }

        // Both date fields share this single formatter instance.
        this.fromDateField = new ChmiFormattedTextField(formatter);
        this.toDateField = new ChmiFormattedTextField(formatter);

        // The combo boxes hold Integer items, and none are added here.
        this.fromTimeCbox = new JComboBox<Integer>();
        this.toTimeCbox = new JComboBox<Integer>();

        this.sendButton = new JButton("Send Query");
        this.sendButton.setName("btnQuery");
        this.textArea = new JTextArea();
        this.textArea.setName("txtStats");

        // With line wrap on, the text area tracks the viewport width. Word wrapping breaks long
        // lines at word boundaries, so the horizontal scrollbar policy given below in practice
        // never shows a bar.
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);
        final JScrollPane textPane = new JScrollPane(this.textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // 800 x 400 is only the preferred size the layout starts from. The CENTER region may grow
        // or shrink it.
        textPane.setPreferredSize(new Dimension(800, 400));

        final JPanel mainQueryPanel = new JPanel(new BorderLayout());

        // GridLayout fills row by row. Column one gets current hour, yesterday's sample and
        // yesterday's full report. Column two gets last hourly sample and today's full report. The
        // sixth cell stays empty.
        final JPanel todayYesterdayPanel = new JPanel(new GridLayout(3, 2));
        todayYesterdayPanel.add(this.currentHourButton);
        todayYesterdayPanel.add(this.lastHourlySampleButton);
        todayYesterdayPanel.add(this.yesterdaySampleButton);
        todayYesterdayPanel.add(this.todayFullButton);
        todayYesterdayPanel.add(this.yesterdayFullButton);

        mainQueryPanel.add(todayYesterdayPanel, BorderLayout.NORTH);

        // JPanel's default FlowLayout keeps the range controls on one line: button, from date,
        // from value, "and", to date, to value.
        final JPanel betweenPanel = new JPanel();
        betweenPanel.add(this.betweenButton);
        betweenPanel.add(this.fromDateField);
        betweenPanel.add(this.fromTimeCbox);
        betweenPanel.add(new JLabel("and"));
        betweenPanel.add(this.toDateField);
        betweenPanel.add(this.toTimeCbox);

        mainQueryPanel.add(betweenPanel, BorderLayout.CENTER);

        // In BorderLayout, NORTH spans the full width and EAST sits between NORTH and SOUTH. So
        // the send button lines up beside the Between row, not beside the preset grid.
        mainQueryPanel.add(this.sendButton, BorderLayout.EAST);

        this.add(mainQueryPanel, BorderLayout.NORTH);
        this.add(textPane, BorderLayout.CENTER);
    }

    /**
     * @return between date button.
     */
    public JRadioButton getBetweenButton() {
        return this.betweenButton;
    }

    /**
     * @return current hour button.
     */
    public JRadioButton getCurrentHourButton() {
        return this.currentHourButton;
    }

    /**
     * @return from date field.
     */
    public ChmiFormattedTextField getFromDateField() {
        return this.fromDateField;
    }

    /**
     * @return from time combobox.
     */
    public JComboBox<Integer> getFromTimeCbox() {
        return this.fromTimeCbox;
    }

    /**
     * @return last hourly sample button.
     */
    public JRadioButton getLastHourlySampleButton() {
        return this.lastHourlySampleButton;
    }

    /**
     * @return send button.
     */
    public JButton getSendButton() {
        return this.sendButton;
    }

    /**
     * @return text area.
     */
    public JTextArea getTextArea() {
        return this.textArea;
    }

    /**
     * @return to date field.
     */
    public ChmiFormattedTextField getToDateField() {
        return this.toDateField;
    }

    /**
     * @return today's full report button.
     */
    public JRadioButton getTodayFullButton() {
        return this.todayFullButton;
    }

    /**
     * @return to times combobox.
     */
    public JComboBox<Integer> getToTimeCbox() {
        return this.toTimeCbox;
    }

    /**
     * @return yesterday's full report button.
     */
    public JRadioButton getYesterdayFullButton() {
        return this.yesterdayFullButton;
    }

    /**
     * @return yesterday's last sample button.
     */
    public JRadioButton getYesterdaySampleButton() {
        return this.yesterdaySampleButton;
    }


}
