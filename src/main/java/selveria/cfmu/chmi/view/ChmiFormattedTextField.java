package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A formatted text field that can take an empty text as a null value, and can move the focus on
 * once its text is a complete valid value typed at the end.
 */
public class ChmiFormattedTextField extends JFormattedTextField {

    private static final long serialVersionUID = 1L;

    private boolean allowNullValue;
    private boolean autoJumpToNextFocusable;

    public ChmiFormattedTextField(Format format) {
        super(format);
        init();
    }

    public ChmiFormattedTextField(AbstractFormatter formatter) {
        super(formatter);
        init();
    }

    private void init() {
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (autoJumpToNextFocusable && isFocusOwner()) {
                    final Component self = ChmiFormattedTextField.this;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (self.isFocusOwner() && isEditValid() && !isEmptyText()
                                    && getCaretPosition() >= getDocument().getLength()) {
                                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(self);
                            }
                        }
                    });
                }
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /** When true, an empty text (blank, or only the mask's literals) commits null. */
    public void setAllowNullValue(boolean allowNullValue) {
        this.allowNullValue = allowNullValue;
    }

    public void setAutoJumpToNextFocusable(boolean autoJump) {
        this.autoJumpToNextFocusable = autoJump;
    }

    @Override
    public void commitEdit() throws ParseException {
        if (allowNullValue && isEmptyText()) {
            setValue(null);
            return;
        }
        super.commitEdit();
    }

    @Override
    public boolean isEditValid() {
        return (allowNullValue && isEmptyText()) || super.isEditValid();
    }

    /** True when the text holds no letter or digit. */
    private boolean isEmptyText() {
        final String text = getText();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
