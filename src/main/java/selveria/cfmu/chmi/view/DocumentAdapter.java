package selveria.cfmu.chmi.view;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A DocumentListener reporting each change of a document as its whole new text.
 */
public abstract class DocumentAdapter implements DocumentListener {

    /** Called after each insertion, removal or attribute change with the document's text. */
    protected abstract void textChanged(String newText);

    public void insertUpdate(DocumentEvent e) {
        fire(e);
    }

    public void removeUpdate(DocumentEvent e) {
        fire(e);
    }

    public void changedUpdate(DocumentEvent e) {
        fire(e);
    }

    private void fire(DocumentEvent e) {
        final Document doc = e.getDocument();
        try {
            textChanged(doc.getText(0, doc.getLength()));
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
