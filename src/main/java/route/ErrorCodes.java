/*
 * Integer state codes (negative for stopping and error states, 0 or 1 otherwise) and string type
 * codes, shared as constants.
 */
package route;

/**
 * Status codes and type codes.
 */
public interface ErrorCodes {

    int STATE_FAILED = -1;

    int STATE_CANCELLED = -2;

    int STATE_PAUSED = -4;

    int STATE_ABORTED = -5;

    int STATE_TIMEOUT = -6;

    int STATE_DENIED = -7;

    int STATE_RETRY = -8;

    int STATE_UNKNOWN = -9;

    /**
     * Same value as STATE_READY, so the number 1 alone cannot tell these two states apart.
     */
    int STATE_ACTIVE = 1;

    int STATE_IDLE = 0;

    int STATE_READY = 1;

    String TYPE_CODE_10 = "10";

    String TYPE_CODE_11 = "11";

    String TYPE_CODE_41 = "41";

    String TYPE_CODE_32 = "32";
}
