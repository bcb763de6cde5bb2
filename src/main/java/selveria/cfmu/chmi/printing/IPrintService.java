package selveria.cfmu.chmi.printing;

/**
 * What a controller prints into. The page is made of lines; a line is divided into tab columns
 * (setTabs), and each text printed goes into the next column of the current line. Tables are
 * given column by column: content[column][row], with the column names and their relative widths.
 * An implementation prints through java.awt.print (PrintService) or writes to a file
 * (ExportService); nothing is output before close().
 */
public interface IPrintService {

    /** @return the title the service was created with */
    String getTitle();

    /** Divides the following lines into the given number of tab columns. */
    void setTabs(int tabs);

    /** Prints the text into the next tab column of the current line. */
    void print(String text);

    /** Prints the text at the given tab column of the current line. */
    void print(String text, int tab);

    /** Starts the given number of new lines, then prints the text at the given tab column. */
    void print(String text, int tab, int newLines);

    /** Prints a table with equal column widths. */
    void print(String[][] content, String[] names);

    /** Prints a table whose column widths are in the ratio of the given widths. */
    void print(String[][] content, String[] names, double[] widths);

    /** Ends the current line. */
    void newLine();

    /**
     * Ends the current line and draws a horizontal rule.
     *
     * @param height the height of the rule's line, in points
     * @param tab the tab column the rule starts at
     * @param widthPercent the length of the rule, in percent of the printable width
     */
    void newLineSeparator(int height, int tab, double widthPercent);

    /** Outputs what was printed and releases the service. */
    void close();
}
