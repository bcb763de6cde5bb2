package selveria.cfmu.chmi.view;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

/**
 * A text area holding at most maxLength characters (no limit by default), optionally turning what
 * is typed to upper case and keeping only allowed characters (line breaks are always kept).
 */
public class StdTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    private final StdTextField.LimitFilter filter;

    /**
     * @param rows the preferred number of rows
     * @param columns the preferred number of columns
     * @param tabSize the number of characters a tab expands to
     */
    public StdTextArea(int rows, int columns, int tabSize) {
        this(rows, columns, tabSize, -1, false);
    }

    /**
     * @param maxLength the most characters the area holds
     * @param rows the preferred number of rows
     */
    public StdTextArea(int maxLength, int rows) {
        this(rows, 0, 8, maxLength, false);
    }

    /**
     * @param maxLength the most characters the area holds
     * @param upperCase whether typed text is turned to upper case
     */
    public StdTextArea(int maxLength, boolean upperCase) {
        this(0, 0, 8, maxLength, upperCase);
    }

    protected StdTextArea(int rows, int columns, int tabSize, int maxLength, boolean upperCase) {
        super(rows, columns);
        setTabSize(tabSize);
        this.filter = new StdTextField.LimitFilter(maxLength, upperCase);
        ((AbstractDocument) getDocument()).setDocumentFilter(filter);
    }

    /** Only these characters (and line breaks) can be entered; null allows all. */
    public void setAllowedCharacters(String allowedCharacters) {
        filter.allowedCharacters = allowedCharacters;
    }
}
