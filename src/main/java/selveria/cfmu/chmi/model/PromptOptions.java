package selveria.cfmu.chmi.model;

/**
 * The buttons a message offers. Each button answers with the PromptChoices at the same position.
 */
public enum PromptOptions {
    OK(new String[] {"OK"}, new PromptChoices[] {PromptChoices.OK}),
    YES_NO(new String[] {"Yes", "No"}, new PromptChoices[] {PromptChoices.OK, PromptChoices.NO}),
    YES_NO_CANCEL(new String[] {"Yes", "No", "Cancel"},
            new PromptChoices[] {PromptChoices.OK, PromptChoices.NO, PromptChoices.CANCEL});

    private final String[] labels;
    private final PromptChoices[] choices;

    private PromptOptions(String[] labels, PromptChoices[] choices) {
        this.labels = labels;
        this.choices = choices;
    }

    public String[] getLabels() {
        return labels.clone();
    }

    /**
     * @param index the index of the button pressed, or a negative value when the message was
     *        closed without one
     * @return the choice of that button; closing the message counts as its last button
     */
    public PromptChoices getChoice(int index) {
        if (index < 0 || index >= choices.length) {
            return choices[choices.length - 1];
        }
        return choices[index];
    }
}
