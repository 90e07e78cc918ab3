// Stand-in for the Repository Index (RI) server and client: not the real product code.
// Error raised by the stand-in repository (forth.ri.client.RI).
package forth.ri.messages;

public class RIException extends Exception {

    private final String riError;

    public RIException(String message) {
        this("RI_ERROR", message);
    }

    /** riError is a short error code, message the human-readable text. */
    public RIException(String riError, String message) {
        super(message);
        this.riError = riError;
    }

    public String getRIError() {
        return riError;
    }
}
