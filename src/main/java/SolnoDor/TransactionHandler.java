package SolnoDor;

import java.util.Hashtable;

/**
 * Keeps the user transactions opened by a SimpleIngestionHandler, by transaction id.
 */
public class TransactionHandler {

    /** Transaction id to the value it was registered with. */
    private final Hashtable<String, String> transactions = new Hashtable<String, String>();

    /** The handler argument identifies the owner; nothing is read from it. */
    public TransactionHandler(SimpleIngestionHandler handler) {
    }

    /** Records the transaction id with the given value, replacing any earlier value. */
    public void putTransaction(String transaction_id, String value) {
        transactions.put(transaction_id, value);
    }
}
