package selveria.cfmu.chmi.model;

/**
 * Whether a UI controller takes user input: ACTIVE once its window is shown, INACTIVE before and
 * while one of its foreground tasks runs.
 */
public enum UIControllerState {
    INACTIVE,
    ACTIVE
}
