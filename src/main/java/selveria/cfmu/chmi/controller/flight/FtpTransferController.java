package selveria.cfmu.chmi.controller.flight;

/**
 * What other classes call on a file transfer controller (FtpTransferControllerImpl and its kin).
 */
public interface FtpTransferController extends FtpTransferControllerStub {
}
