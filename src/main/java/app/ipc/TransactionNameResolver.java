/*
 * Turns a transaction code into its name for one interface descriptor.
 */
package app.ipc;

public interface TransactionNameResolver {
    String getDescriptor();
    String getTransactionName(int transactionCode);
}
