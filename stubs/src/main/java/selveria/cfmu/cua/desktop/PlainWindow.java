// Stand-in helper of the desktop's map, environment and ATFCM applications: shows what they were
// given as text in a plain window.
package selveria.cfmu.cua.desktop;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A plain window with a text, opened on the Swing thread (nothing is opened without a display).
 */
final class PlainWindow {

    private JFrame frame;

    private PlainWindow() {
    }

    /**
     * @return the window, so that it can be closed
     */
    static PlainWindow show(final String title, final String text) {
        final PlainWindow window = new PlainWindow();
        if (GraphicsEnvironment.isHeadless()) {
            return window;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JTextArea area = new JTextArea(text, 20, 70);
                area.setEditable(false);
                area.setFont(new Font("Monospaced", Font.PLAIN, 12));
                JFrame frame = new JFrame(title);
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.getContentPane().add(new JScrollPane(area));
                frame.pack();
                frame.setLocationByPlatform(true);
                frame.setVisible(true);
                window.frame = frame;
            }
        });
        return window;
    }

    void close() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
            }
        });
    }
}
