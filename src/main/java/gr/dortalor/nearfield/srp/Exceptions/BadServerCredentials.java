/*
 * Checked exception that just carries the message given when it is constructed.
 */
package gr.dortalor.nearfield.srp.Exceptions;

public class BadServerCredentials extends Exception {

    public BadServerCredentials(String message)
    {
        super(message);
    }
}
