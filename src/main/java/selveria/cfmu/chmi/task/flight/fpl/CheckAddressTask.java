/*
 * Validates the message sender's addressees on an FPL server. Every address's MessageOriginator is
 * sent in one call, and each reply is paired by position with its address in a new
 * ValidatedAddress that keeps the address and its editable flag. The controller receives the new
 * list.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.MessageSenderControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.ifps.AddressValidationReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Checks the addressees of the message sender: known, unknown (blue) or invalid (red).
 */
public class CheckAddressTask extends AbstractTask<MessageSenderControllerStub> {

    private final List<ValidatedAddress> addresses;
    private final FPServer server;

    /**
     * @param messageText the text to send (not needed by the check; may be null)
     */
    public CheckAddressTask(UsageContext context, List<ValidatedAddress> addresses, String messageText, FPServer server) {
        // messageText is not kept: only a copy of the addresses and the server are stored.
        super(context);
        this.addresses = new ArrayList<ValidatedAddress>(addresses);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        List<MessageOriginator> originators = new ArrayList<MessageOriginator>();
        for (ValidatedAddress address : addresses) {
            originators.add(address.getAddress().getMessageOriginator());
        }
        // The loop below takes reply i for address i (address 0 gets reply 0), so the server must
        // return one reply per originator, in the same order.
        List<AddressValidationReply> replies = FlightServer.fpl(server).checkAddresses(originators);
        List<ValidatedAddress> checked = new ArrayList<ValidatedAddress>();
        for (int i = 0; i < addresses.size(); i++) {
            // The given entries are not changed; each one is replaced by a fresh ValidatedAddress
            // carrying its reply.
            checked.add(new ValidatedAddress(addresses.get(i).getAddress(), replies.get(i), addresses.get(i).isEditable()));
        }
        getControllerStub().displayAddressChecks(checked);
    }
}
