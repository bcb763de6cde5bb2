package selveria.cfmu.chmi.domain.flight.shared;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.cua.domain.flight.ifps.AddressValidationReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageAddress;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageErrorFlag;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;

/**
 * What the message sender works on: the message (its type, the format shown, its text), the
 * addressees, and for an EFPM its detail (editor text and errors) and the server's output text.
 */
public class MessageModel {

    private MessageType type;
    private MessageFormat format;
    private String id = "";
    private String message = "";
    private String autocorrectedText = "";
    private MessageDetail messageDetail;
    private List<ProcessingAnswer> answers = new ArrayList<ProcessingAnswer>();
    private List<ValidatedAddress> addresses = new ArrayList<ValidatedAddress>();
    private boolean protectedMessage;

    private MessageModel(MessageType type, MessageFormat format) {
        this.type = type;
        this.format = format;
    }

    /**
     * @return an empty free text message
     */
    public static MessageModel createFreeTextMessage() {
        MessageModel model = new MessageModel(MessageType.FREE_TEXT_TYPE, MessageFormat.NONE);
        model.messageDetail = emptyDetail();
        return model;
    }

    /**
     * @param withEditorText true to show the editor's text (and its errors), false to start from
     *            an empty text
     * @param detail the edited message; an EFPM (no IFPL id yet) or the text of a flight plan
     * @param answers the answers given so far to the server's questions on the message
     */
    public static MessageModel createMessageFromDetail(boolean withEditorText, MessageDetail detail,
            List<ProcessingAnswer> answers) {
        MessageSummary summary = detail.getMessageSummary();
        boolean efpm = summary == null || summary.getIFplId() == null || summary.getIFplId().trim().length() == 0;
        MessageModel model = new MessageModel(efpm ? MessageType.EFPM_TYPE : MessageType.FPL_TEXT_TYPE,
                withEditorText ? MessageFormat.EDITOR_TEXT : MessageFormat.NONE);
        model.messageDetail = detail.copy();
        model.id = summary == null ? "" : (efpm ? summary.getEfpmId() : summary.getIFplId());
        if (model.id == null) {
            model.id = "";
        }
        model.message = withEditorText ? detail.getText() : "";
        model.answers.addAll(answers);
        if (summary != null && summary.getOriginator() != null && summary.getOriginator().getOriginatorAddress() != null
                && summary.getOriginator().getOriginatorAddress().trim().length() > 0) {
            MessageAddress address = new MessageAddress();
            address.getMessageOriginator().setAddressType(summary.getOriginator().getAddressType());
            address.getMessageOriginator().setOriginatorAddress(summary.getOriginator().getOriginatorAddress());
            model.addresses.add(new ValidatedAddress(address, null, true));
        }
        return model;
    }

    /**
     * @return an FPD known by its IFPL id, shown as its FPL message (fetched from the server)
     */
    public static MessageModel createMessageFromSummary(MessageSummary summary) {
        MessageModel model = new MessageModel(MessageType.FPD_TYPE, MessageFormat.FPL);
        model.id = summary.getIFplId();
        model.messageDetail = emptyDetail();
        model.messageDetail.setMessageSummary(summary.copy());
        return model;
    }

    private static MessageDetail emptyDetail() {
        MessageDetail detail = new MessageDetail();
        detail.setText("");
        detail.setErrors(new MessageError[0]);
        detail.setErrorFlags(new MessageErrorFlag[0]);
        return detail;
    }

    public MessageModel copy() {
        MessageModel copy = new MessageModel(type, format);
        copy.id = id;
        copy.message = message;
        copy.autocorrectedText = autocorrectedText;
        copy.messageDetail = messageDetail == null ? null : messageDetail.copy();
        copy.answers = new ArrayList<ProcessingAnswer>(answers);
        copy.protectedMessage = protectedMessage;
        for (ValidatedAddress address : addresses) {
            MessageAddress copied = new MessageAddress();
            MessageOriginator originator = address.getAddress().getMessageOriginator();
            copied.getMessageOriginator().setAddressType(originator.getAddressType());
            copied.getMessageOriginator().setOriginatorAddress(originator.getOriginatorAddress());
            copied.setMessageOriginatorFormat(address.getAddress().getMessageOriginatorFormat());
            AddressValidationReply reply = address.getValidationReply();
            copy.addresses.add(new ValidatedAddress(copied, reply == null ? null
                    : new AddressValidationReply(reply.getSuccessful(), reply.getMessage(), reply.getColor()),
                    address.isEditable()));
        }
        return copy;
    }

    public MessageType getType() {
        return type;
    }

    public MessageFormat getFormat() {
        return format;
    }

    public void setFormat(MessageFormat format) {
        this.format = format;
    }

    /**
     * @return the server's id of the message (IFPL id, or EFPM id), "" when it has none
     */
    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAutocorrectedText() {
        return autocorrectedText;
    }

    public void setAutocorrectedText(String autocorrectedText) {
        this.autocorrectedText = autocorrectedText == null ? "" : autocorrectedText;
    }

    public MessageDetail getMessageDetail() {
        return messageDetail;
    }

    public List<ProcessingAnswer> getAnswers() {
        return answers;
    }

    public List<ValidatedAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<ValidatedAddress> addresses) {
        this.addresses = addresses;
    }

    public boolean isProtectedMessage() {
        return protectedMessage;
    }
}
