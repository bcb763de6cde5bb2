package selveria.cfmu.chmi.desktop;

/**
 * The application a window of the workspace belongs to.
 */
public enum WorkspaceComponentOwner {
    IFPS,
    IFPUV,
    RPL,
    RCAT
}
