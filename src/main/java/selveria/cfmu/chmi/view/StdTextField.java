package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field holding at most maxLength characters, optionally turning what is typed to upper
 * case and keeping only allowed characters. With auto-jump on, the focus moves to the next
 * component once the text is full.
 */
public class StdTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    private final LimitFilter filter;
    private final int jumpLength;
    private boolean autoJumpToNextFocusable;

    /**
     * @param maxLength the most characters the field holds
     * @param columns the preferred width in characters (0: left to the layout)
     */
    public StdTextField(int maxLength, int columns) {
        this(maxLength, columns, maxLength, false);
    }

    /**
     * @param maxLength the most characters the field holds
     * @param columns the preferred width in characters (0: left to the layout)
     * @param jumpLength the text length at which auto-jump moves on (at most maxLength)
     * @param upperCase whether typed text is turned to upper case
     */
    public StdTextField(int maxLength, int columns, int jumpLength, boolean upperCase) {
        super(columns);
        this.filter = new LimitFilter(maxLength, upperCase);
        this.jumpLength = Math.min(jumpLength, maxLength);
        ((AbstractDocument) getDocument()).setDocumentFilter(filter);
    }

    /** Only these characters can be entered; null allows all. */
    public void setAllowedCharacters(String allowedCharacters) {
        filter.allowedCharacters = allowedCharacters;
    }

    public void setAutoJumpToNextFocusable(boolean autoJump) {
        this.autoJumpToNextFocusable = autoJump;
    }

    @Override
    protected void fireCaretUpdate(javax.swing.event.CaretEvent e) {
        super.fireCaretUpdate(e);
        if (autoJumpToNextFocusable && isFocusOwner() && filter.userInsert && getDocument().getLength() >= jumpLength
                && getCaretPosition() == getDocument().getLength()) {
            filter.userInsert = false;
            final Component self = this;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (self.isFocusOwner()) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(self);
                    }
                }
            });
        }
        filter.userInsert = false;
    }

    /**
     * Keeps the text within a length (a negative length: no limit), upper-cases it when asked and
     * drops characters outside the allowed ones. Text that would pass the length is cut.
     */
    static class LimitFilter extends DocumentFilter {
        private final int maxLength;
        private final boolean upperCase;
        String allowedCharacters;
        boolean userInsert;

        LimitFilter(int maxLength, boolean upperCase) {
            this.maxLength = maxLength;
            this.upperCase = upperCase;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                throws BadLocationException {
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            String accepted = clean(text);
            if (maxLength >= 0) {
                final int room = maxLength - (fb.getDocument().getLength() - length);
                if (accepted.length() > room) {
                    accepted = accepted.substring(0, Math.max(0, room));
                }
            }
            userInsert = accepted.length() > 0;
            fb.replace(offset, length, accepted, attrs);
        }

        String clean(String text) {
            if (text == null) {
                return "";
            }
            final String cased = upperCase ? text.toUpperCase() : text;
            if (allowedCharacters == null) {
                return cased;
            }
            final StringBuilder buf = new StringBuilder();
            for (char c : cased.toCharArray()) {
                if (allowedCharacters.indexOf(c) >= 0 || c == '\n') {
                    buf.append(c);
                }
            }
            return buf.toString();
        }
    }
}
