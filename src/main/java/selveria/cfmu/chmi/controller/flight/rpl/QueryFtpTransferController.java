package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * A window listing the files of a remote directory (QueryFtpTransferControllerImpl); what its
 * tasks call back is in its stub.
 */
public interface QueryFtpTransferController extends QueryFtpTransferControllerStub {
}
