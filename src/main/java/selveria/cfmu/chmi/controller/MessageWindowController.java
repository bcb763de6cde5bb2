/*
 * Shows one server message in a panel: the type as a label on top, the text in a read-only
 * monospaced scrolling area, and an Ok button bottom right that calls shutdown. On the move from
 * NEW to RUNNING, stateChanged puts the panel in a frame for the owner and makes Ok its default
 * button. On each state change, Ok is enabled only while isActive holds.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window showing a message of a server (its type above its text) until the user closes it.
 */
public class MessageWindowController extends AbstractUIController<UIControllerStub> {

    private final String title;
    private final WorkspaceComponentOwner owner;
    private final JPanel view;
    private final JButton okButton;

    public MessageWindowController(String title, String text, SimpleMessageTypeEnum type, WorkspaceComponentOwner owner) {
        this.title = title;
        this.owner = owner;

        JTextArea textArea = new JTextArea(text, 15, 60);
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        okButton = new JButton(new AbstractAction("Ok") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                shutdown();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);

        view = new JPanel(new BorderLayout());
        view.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // String.valueOf turns a null type into the text "null" instead of throwing.
        view.add(new JLabel(String.valueOf(type)), BorderLayout.NORTH);
        view.add(new JScrollPane(textArea), BorderLayout.CENTER);
        view.add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // Only the first move from NEW to RUNNING frames the panel, so later state changes never
        // open a second frame.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(owner);
            getFrameAdapter().setDefaultButton(okButton);
        }
        // Runs on every state change, so Ok is greyed out whenever the controller is not active.
        okButton.setEnabled(isActive());
    }
}
