package selveria.cfmu.chmi.model;

/**
 * The user's answer to a message: OK stands for "OK" and for "Yes".
 */
public enum PromptChoices {
    OK,
    NO,
    CANCEL
}
