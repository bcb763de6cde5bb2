package selveria.cfmu.chmi.model;

import javax.swing.JOptionPane;

/**
 * Level of a message shown to the user, with the option-pane message type it is shown with.
 */
public enum MessageLevel {
    INFO(JOptionPane.INFORMATION_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    ERROR(JOptionPane.ERROR_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE);

    private final int messageType;

    private MessageLevel(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }
}
