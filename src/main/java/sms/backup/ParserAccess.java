package sms.backup;

/**
 * Handle a caller may hand to a vmsg parser when creating it; the parsers make no calls on it.
 */
public interface ParserAccess {
}
