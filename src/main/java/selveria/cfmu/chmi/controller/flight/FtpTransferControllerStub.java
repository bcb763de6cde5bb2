package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.ControllerStubFactory;

/**
 * What the file transfer tasks call back (on the Swing thread).
 */
public interface FtpTransferControllerStub {

    /**
     * Adds the text to the transfer report as it is (the caller adds any line break).
     */
    void displayFtpTransferMessage(String text);

    /**
     * Asks the user where to store a fetched file.
     *
     * @return the chosen path, or null when the user cancels
     */
    String selectDestination(String defaultLocation);

    class Factory {
        public static FtpTransferControllerStub newInstance(FtpTransferControllerStub impl) {
            return ControllerStubFactory.newInstance(FtpTransferControllerStub.class, impl);
        }
    }
}
