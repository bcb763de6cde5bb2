package selveria.cfmu.chmi.desktop;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of a frame: the controller's view, and under it the message area where the
 * controller's messages are shown.
 */
public class FramePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel messageArea;

    public FramePanel(JComponent view) {
        super(new BorderLayout());
        this.messageArea = new JLabel(" ");
        messageArea.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(view, BorderLayout.CENTER);
        add(messageArea, BorderLayout.SOUTH);
    }

    public JLabel getMessageArea() {
        return messageArea;
    }
}
