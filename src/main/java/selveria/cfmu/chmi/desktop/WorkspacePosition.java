package selveria.cfmu.chmi.desktop;

/**
 * Where a frame is placed in the workspace.
 */
public enum WorkspacePosition {
    CENTER,
    BOTTOM_LEFT
}
