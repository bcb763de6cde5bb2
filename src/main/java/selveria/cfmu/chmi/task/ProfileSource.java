/*
 * Defers reading a flight's profile: each static factory captures its arguments in an anonymous
 * subclass whose read parses or fetches the profile only when called. Nothing is cached, so each
 * call to read goes to the server or parser again.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.Profiles;
import selveria.cfmu.cua.server.Profiles.FlightProfile;

/**
 * Where the profile and plot tasks take a flight's profile from: an edited message, a flight
 * plan kept by the server, an RPL line (given, or of a submission), or a kept RPL. It is read
 * when the task runs.
 */
abstract class ProfileSource {

    abstract FlightProfile read();

    static ProfileSource of(final MessageDetail detail) {
        return new ProfileSource() {
            FlightProfile read() {
                return Profiles.ofMessage(detail.getText());
            }
        };
    }

    static ProfileSource of(final FPServer server, final MessageSummary summary) {
        return new ProfileSource() {
            FlightProfile read() {
                // The full message text is fetched from the flight-plan server by the summary's
                // message id, then parsed like an edited message.
                return Profiles.ofMessage(FlightServer.fpl(server).getText(FlightUtil.getMessageId(summary)));
            }
        };
    }

    static ProfileSource ofRplLine(final String line) {
        return new ProfileSource() {
            FlightProfile read() {
                return Profiles.ofRplLine(line);
            }
        };
    }

    static ProfileSource of(final RPLServer server, final SubmissionKey key, final RplMessage rpl) {
        return new ProfileSource() {
            FlightProfile read() {
                // The whole submission is fetched, and FlightUtil.getRplMessage picks out the text
                // for this rpl before it is parsed as one RPL line.
                String text = FlightServer.rpl(server).getSubmission(key).getSubmissionText();
                return Profiles.ofRplLine(FlightUtil.getRplMessage(rpl, text));
            }
        };
    }

    static ProfileSource of(final RPLServer server, final Rfpd rfpd) {
        return new ProfileSource() {
            FlightProfile read() {
                // A kept RPL is read by its key from the RPL server rather than from text.
                return Profiles.ofRpl(FlightServer.rpl(server), rfpd.getKey());
            }
        };
    }
}
