package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A window of the workspace: an internal frame of the desktop holding a FramePanel, or, once
 * externalized, a window of its own. Its actions are published in the desktop's menus and toolbar
 * while it is the active frame. Closing it only tells its listener; it stays until dispose.
 */
public class FrameAdapter {

    private final DesktopManager desktop;
    private final FramePanel framePanel;
    private final FrameAdapterListener listener;
    private final JInternalFrame internalFrame;
    private JFrame externalFrame;
    private List<Action> actions = Collections.emptyList();
    private boolean waiting;
    private boolean disposed;

    FrameAdapter(DesktopManager desktop, boolean resizable, JComponent view, FrameAdapterListener listener, Icon icon) {
        this.desktop = desktop;
        this.listener = listener;
        this.framePanel = new FramePanel(view);
        this.internalFrame = new JInternalFrame("", resizable, true, resizable, true);
        internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        internalFrame.setContentPane(framePanel);
        if (icon != null) {
            internalFrame.setFrameIcon(icon);
        }
        internalFrame.getGlassPane().addMouseListener(new MouseAdapter() {
            // Only there so that the glass pane, shown while waiting, takes the clicks.
        });
        internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                requestClosing();
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                FrameAdapter.this.desktop.frameActivated(FrameAdapter.this);
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
                FrameAdapter.this.desktop.frameDeactivated(FrameAdapter.this);
            }
        });
        internalFrame.pack();
    }

    JInternalFrame getInternalFrame() {
        return internalFrame;
    }

    FrameAdapterListener getListener() {
        return listener;
    }

    private void requestClosing() {
        if (listener != null && !disposed) {
            listener.frameClosingRequested(this);
        }
    }

    public FramePanel getFramePanel() {
        return framePanel;
    }

    public void setTitle(String title) {
        internalFrame.setTitle(title);
        if (externalFrame != null) {
            externalFrame.setTitle(title);
        }
    }

    public void setIcon(Icon icon) {
        internalFrame.setFrameIcon(icon);
    }

    /**
     * The actions published in the desktop's menus and toolbar while this frame is active.
     */
    public void setActions(List<Action> actions) {
        this.actions = actions == null ? Collections.<Action>emptyList() : new ArrayList<Action>(actions);
        desktop.frameActionsChanged(this);
    }

    public List<Action> getActions() {
        return Collections.unmodifiableList(actions);
    }

    /**
     * While waiting, the frame shows the wait cursor and takes no mouse input.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        Component glassPane = getRootPane().getGlassPane();
        glassPane.setCursor(waiting ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
        glassPane.setVisible(waiting);
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setVisible(boolean visible) {
        if (externalFrame != null) {
            externalFrame.setVisible(visible);
        } else {
            internalFrame.setVisible(visible);
        }
    }

    public void toFront() {
        if (externalFrame != null) {
            externalFrame.toFront();
        } else {
            internalFrame.toFront();
            try {
                internalFrame.setSelected(true);
            } catch (PropertyVetoException e) {
                // the frame stays unselected
            }
        }
    }

    public void toBack() {
        if (externalFrame != null) {
            externalFrame.toBack();
        } else {
            internalFrame.toBack();
        }
    }

    public void setSize(int width, int height) {
        if (externalFrame != null) {
            externalFrame.setSize(width, height);
        } else {
            internalFrame.setSize(width, height);
        }
    }

    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    public void setClosable(boolean closable) {
        internalFrame.setClosable(closable);
        if (externalFrame != null) {
            externalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
    }

    /**
     * Moves the panel out of the desktop into a window of its own, or back into the desktop, at
     * the same place on screen.
     */
    public void setExternalized(boolean externalized) {
        if (externalized == isExternalized() || disposed) {
            return;
        }
        Rectangle bounds = getBoundsOnScreen();
        if (externalized) {
            internalFrame.setVisible(false);
            externalFrame = new JFrame(internalFrame.getTitle());
            externalFrame.getGlassPane().addMouseListener(new MouseAdapter() {
                // Only there so that the glass pane, shown while waiting, takes the clicks.
            });
            externalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            externalFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    if (internalFrame.isClosable()) {
                        requestClosing();
                    }
                }

                @Override
                public void windowActivated(WindowEvent e) {
                    desktop.frameActivated(FrameAdapter.this);
                }
            });
            externalFrame.setContentPane(framePanel);
            externalFrame.getRootPane().setDefaultButton(internalFrame.getRootPane().getDefaultButton());
            externalFrame.setBounds(bounds);
            externalFrame.setVisible(true);
        } else {
            JFrame frame = externalFrame;
            externalFrame = null;
            internalFrame.setContentPane(framePanel);
            frame.dispose();
            setBoundsOnScreen(bounds);
            internalFrame.setVisible(true);
        }
        setWaiting(waiting);
    }

    public boolean isExternalized() {
        return externalFrame != null;
    }

    /**
     * @return the window holding this frame: its own once externalized, else the desktop's
     */
    public Frame getTopmostFrame() {
        return externalFrame != null ? externalFrame : desktop.getDesktopFrame();
    }

    public Rectangle getBoundsOnScreen() {
        if (externalFrame != null) {
            return externalFrame.getBounds();
        }
        Rectangle bounds = internalFrame.getBounds();
        Point location = bounds.getLocation();
        if (internalFrame.getParent() != null && internalFrame.getParent().isShowing()) {
            SwingUtilities.convertPointToScreen(location, internalFrame.getParent());
        }
        return new Rectangle(location, bounds.getSize());
    }

    public void setBoundsOnScreen(Rectangle bounds) {
        if (externalFrame != null) {
            externalFrame.setBounds(bounds);
            return;
        }
        Point location = bounds.getLocation();
        if (internalFrame.getParent() != null && internalFrame.getParent().isShowing()) {
            SwingUtilities.convertPointFromScreen(location, internalFrame.getParent());
        }
        internalFrame.setBounds(new Rectangle(location, bounds.getSize()));
    }

    /**
     * Keeps the bounds and states of this frame under the key.
     */
    public void saveBoundsAndStates(PreferenceKey<BoundsAndStates> key) {
        BoundsAndStates value = new BoundsAndStates();
        value.setExternalized(isExternalized());
        value.setMaximized(!isExternalized() && internalFrame.isMaximum());
        value.setBounds(isExternalized() ? externalFrame.getBounds() : internalFrame.getNormalBounds());
        PreferenceService.setValue(key, value);
    }

    /**
     * Gives back the bounds and states kept under the key; nothing changes while none were kept.
     */
    public void restoreBoundsAndStates(PreferenceKey<BoundsAndStates> key) {
        BoundsAndStates value = PreferenceService.getValue(key);
        if (value == null || value.getBounds() == null) {
            return;
        }
        Rectangle bounds = value.getBounds();
        if (value.isExternalized()) {
            setExternalized(true);
            verifyBoundsOnScreenSFCT(bounds);
            externalFrame.setBounds(bounds);
        } else {
            setExternalized(false);
            internalFrame.setBounds(bounds);
            try {
                internalFrame.setMaximum(value.isMaximized());
            } catch (PropertyVetoException e) {
                // the frame keeps its size
            }
        }
    }

    /**
     * Closes the frame for good, without telling its listener.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        desktop.frameDisposed(this);
        internalFrame.dispose();
        if (externalFrame != null) {
            externalFrame.dispose();
        }
    }

    public boolean isDisposed() {
        return disposed;
    }

    private JRootPane getRootPane() {
        return externalFrame != null ? externalFrame.getRootPane() : internalFrame.getRootPane();
    }

    /**
     * Changes the rectangle (side effect) so that it lies on the screen: it is shrunk to the
     * screen's size at most, then moved inside the screen.
     */
    public static void verifyBoundsOnScreenSFCT(Rectangle bounds) {
        Rectangle screen = GraphicsEnvironment.isHeadless() ? new Rectangle(0, 0, 1024, 768)
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        bounds.width = Math.min(bounds.width, screen.width);
        bounds.height = Math.min(bounds.height, screen.height);
        bounds.x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        bounds.y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
    }
}
