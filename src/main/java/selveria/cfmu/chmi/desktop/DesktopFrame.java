package selveria.cfmu.chmi.desktop;

import java.awt.BorderLayout;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The desktop's main window: the menu bar, the toolbar with the alert label at its right end, and
 * the workspace where the frames open.
 */
public class DesktopFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JToolBar toolBar;
    private final JDesktopPane workspace;
    private final JLabel alertLabel;

    DesktopFrame(JMenuBar menuBar) {
        super("CHMI");
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setJMenuBar(menuBar);
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        alertLabel = new JLabel();
        workspace = new JDesktopPane();

        JPanel top = new JPanel(new BorderLayout());
        top.add(toolBar, BorderLayout.CENTER);
        top.add(alertLabel, BorderLayout.EAST);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(workspace, BorderLayout.CENTER);
        setSize(1024, 768);
    }

    JToolBar getToolBar() {
        return toolBar;
    }

    JDesktopPane getWorkspace() {
        return workspace;
    }

    /** The label where alerts such as the count of invalid flight plans are shown. */
    public JLabel getAlertLabel() {
        return alertLabel;
    }
}
