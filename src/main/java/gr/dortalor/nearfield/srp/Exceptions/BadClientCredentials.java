/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package gr.dortalor.nearfield.srp.Exceptions;

public class BadClientCredentials extends Exception {

    public BadClientCredentials(String message)
    {
        super(message);
    }
}
