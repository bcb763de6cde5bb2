package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Icon;

/**
 * The desktop: its main window (menus of DesktopMenu, toolbar, workspace) and the frames opened
 * in the workspace.
 * <p>
 * An action is published by its values: "Desktop Menu" (a DesktopMenu, ACTION when absent) names
 * its menu, "Action Publication Destination" (MENU when absent) says whether it also goes on the
 * toolbar, and "Sub Actions" (a List of actions) makes it a submenu holding them, each of them
 * published by its own values. An action with neither name nor icon is shown as a separator.
 * Actions given to registerAction stay published until unregisterAction; the actions of a frame
 * are published while that frame is active.
 * <p>
 * Everything here runs on the Swing thread.
 */
public class DesktopManager {

    private static DesktopManager instance;

    private final DesktopFrame desktopFrame;
    private final Map<DesktopMenu, JMenu> menus = new EnumMap<DesktopMenu, JMenu>(DesktopMenu.class);
    private final Map<Action, List<Component>> registered = new HashMap<Action, List<Component>>();
    private final List<Component> frameComponents = new ArrayList<Component>();
    private final List<FrameAdapter> frames = new ArrayList<FrameAdapter>();
    private FrameAdapter activeFrame;
    private int cascade;

    /**
     * @return the desktop, created (with its main window hidden) on the first call
     */
    public static synchronized DesktopManager getInstance() {
        if (instance == null) {
            instance = new DesktopManager();
        }
        return instance;
    }

    private DesktopManager() {
        JMenuBar menuBar = new JMenuBar();
        for (DesktopMenu menu : DesktopMenu.values()) {
            JMenu jmenu = new JMenu(menu.getLabel());
            menus.put(menu, jmenu);
            menuBar.add(jmenu);
        }
        desktopFrame = new DesktopFrame(menuBar);
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (event instanceof MouseEvent) {
                    popupTriggered((MouseEvent) event);
                }
            }
        }, AWTEvent.MOUSE_EVENT_MASK);
    }

    public DesktopFrame getDesktopFrame() {
        return desktopFrame;
    }

    // ------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------

    public void registerAction(Action action) {
        if (!registered.containsKey(action)) {
            List<Component> components = new ArrayList<Component>();
            publish(action, components);
            registered.put(action, components);
            refreshBars();
        }
    }

    public void unregisterAction(Action action) {
        List<Component> components = registered.remove(action);
        if (components != null) {
            remove(components);
            refreshBars();
        }
    }

    /**
     * Adds the action to its menu (and toolbar), recording each component made in components.
     */
    private void publish(Action action, List<Component> components) {
        JMenu menu = menus.get(getMenu(action));
        Component item = createMenuItem(action);
        menu.add(item);
        components.add(item);
        addToToolBar(action, components);
    }

    /**
     * Puts the action on the toolbar when it is published MENU_AND_TOOLBAR; for an action with
     * "Sub Actions", does so for each of them instead.
     */
    private void addToToolBar(Action action, List<Component> components) {
        List<Action> subActions = getSubActions(action);
        if (subActions != null) {
            for (Action subAction : subActions) {
                addToToolBar(subAction, components);
            }
        } else if (action.getValue("Action Publication Destination") == ActionPublicationDestination.MENU_AND_TOOLBAR) {
            JToolBar toolBar = desktopFrame.getToolBar();
            Component button;
            if (isSeparator(action)) {
                button = new JToolBar.Separator();
            } else {
                JButton jbutton = new JButton(action);
                if (action.getValue(Action.SMALL_ICON) != null) {
                    jbutton.setHideActionText(true);
                }
                jbutton.setFocusable(false);
                button = jbutton;
            }
            toolBar.add(button);
            components.add(button);
        }
    }

    private void remove(List<Component> components) {
        for (Component component : components) {
            if (component.getParent() != null) {
                component.getParent().remove(component);
            }
        }
        components.clear();
    }

    private void refreshBars() {
        desktopFrame.getToolBar().revalidate();
        desktopFrame.getToolBar().repaint();
        desktopFrame.getJMenuBar().revalidate();
    }

    private static DesktopMenu getMenu(Action action) {
        Object menu = action.getValue("Desktop Menu");
        return menu instanceof DesktopMenu ? (DesktopMenu) menu : DesktopMenu.ACTION;
    }

    @SuppressWarnings("unchecked")
    private static List<Action> getSubActions(Action action) {
        Object subActions = action.getValue("Sub Actions");
        return subActions instanceof List ? (List<Action>) subActions : null;
    }

    private static boolean isSeparator(Action action) {
        return action.getValue(Action.NAME) == null && action.getValue(Action.SMALL_ICON) == null;
    }

    /**
     * @return the menu entry showing the action: a separator, a submenu of its "Sub Actions", or
     *         a menu item
     */
    public static Component createMenuItem(Action action) {
        if (isSeparator(action)) {
            return new JSeparator();
        }
        List<Action> subActions = getSubActions(action);
        if (subActions != null) {
            JMenu menu = new JMenu(action);
            for (Action subAction : subActions) {
                menu.add(createMenuItem(subAction));
            }
            return menu;
        }
        return new JMenuItem(action);
    }

    // ------------------------------------------------------------------------------------------
    // Frames
    // ------------------------------------------------------------------------------------------

    /**
     * Creates a frame in the workspace, hidden until setVisible(true).
     *
     * @param resizable whether the user may resize and maximize it
     * @param framePanel the view shown in the frame
     * @param helpTopicId the help topic of the frame (no help is served here)
     * @param position where to place it, or null to place it below the previous frame
     * @param listener told of close requests and popups, or null
     * @param icon the frame's icon, or null
     */
    public FrameAdapter createFrameAdapter(boolean resizable, JComponent framePanel, String helpTopicId,
            WorkspacePosition position, FrameAdapterListener listener, Icon icon) {
        FrameAdapter frame = new FrameAdapter(this, resizable, framePanel, listener, icon);
        JInternalFrame internalFrame = frame.getInternalFrame();
        JDesktopPane workspace = desktopFrame.getWorkspace();
        workspace.add(internalFrame);
        frames.add(frame);
        Dimension size = workspace.getSize();
        if (size.width > 0 && size.height > 0) {
            internalFrame.setSize(Math.min(internalFrame.getWidth(), size.width),
                    Math.min(internalFrame.getHeight(), size.height));
        }
        if (position != null) {
            setFrameAdapterPosition(frame, position);
        } else {
            int offset = 24 * (cascade++ % 10);
            internalFrame.setLocation(offset, offset);
        }
        return frame;
    }

    public void setFrameAdapterPosition(FrameAdapter frame, WorkspacePosition position) {
        JInternalFrame internalFrame = frame.getInternalFrame();
        Dimension workspace = desktopFrame.getWorkspace().getSize();
        switch (position) {
            case CENTER:
                internalFrame.setLocation(Math.max(0, (workspace.width - internalFrame.getWidth()) / 2),
                        Math.max(0, (workspace.height - internalFrame.getHeight()) / 2));
                break;
            case BOTTOM_LEFT:
                internalFrame.setLocation(0, Math.max(0, workspace.height - internalFrame.getHeight()));
                break;
            default:
                throw new IllegalArgumentException(position.name());
        }
    }

    void frameActivated(FrameAdapter frame) {
        if (activeFrame != frame) {
            activeFrame = frame;
            publishFrameActions();
        }
    }

    void frameDeactivated(FrameAdapter frame) {
        if (activeFrame == frame && !frame.isExternalized()) {
            activeFrame = null;
            publishFrameActions();
        }
    }

    void frameActionsChanged(FrameAdapter frame) {
        if (activeFrame == frame) {
            publishFrameActions();
        }
    }

    void frameDisposed(FrameAdapter frame) {
        frames.remove(frame);
        if (activeFrame == frame) {
            activeFrame = null;
            publishFrameActions();
        }
    }

    private void publishFrameActions() {
        remove(frameComponents);
        if (activeFrame != null && !activeFrame.getActions().isEmpty()) {
            JToolBar.Separator separator = new JToolBar.Separator();
            desktopFrame.getToolBar().add(separator);
            frameComponents.add(separator);
            for (Action action : activeFrame.getActions()) {
                publish(action, frameComponents);
            }
        }
        refreshBars();
    }

    private void popupTriggered(MouseEvent event) {
        if (!event.isPopupTrigger() || !(event.getSource() instanceof Component)) {
            return;
        }
        Component invoker = (Component) event.getSource();
        for (FrameAdapter frame : new ArrayList<FrameAdapter>(frames)) {
            if (frame.getListener() != null && SwingUtilities.isDescendingFrom(invoker, frame.getFramePanel())) {
                JPopupMenu popup = new JPopupMenu();
                Point location = event.getPoint();
                frame.getListener().popupToBeShown(frame, invoker, location, popup);
                if (popup.getComponentCount() > 0) {
                    popup.show(invoker, location.x, location.y);
                }
                event.consume();
                return;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------------------------------

    /**
     * Shows a message and waits for the user's answer. It may be called from any thread.
     *
     * @param parent the component the message is shown over, or null for the desktop
     * @param secondaryText shown under primaryText unless empty
     * @return the choice of the button pressed; closing the message counts as its last button
     */
    public static PromptChoices notifyMessage(final Component parent, final MessageLevel level, final String title,
            final String primaryText, final String secondaryText, final PromptOptions options) {
        if (!SwingUtilities.isEventDispatchThread()) {
            final PromptChoices[] answer = new PromptChoices[1];
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        answer[0] = notifyMessage(parent, level, title, primaryText, secondaryText, options);
                    }
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return options.getChoice(-1);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
            return answer[0];
        }
        String text = primaryText;
        if (secondaryText != null && secondaryText.length() > 0) {
            text = primaryText + "\n" + secondaryText;
        }
        String[] labels = options.getLabels();
        int index = JOptionPane.showOptionDialog(parent != null ? parent : getInstance().getDesktopFrame(), text,
                title, JOptionPane.DEFAULT_OPTION, level.getMessageType(), null, labels, labels[0]);
        return options.getChoice(index);
    }
}
