/*
 * Callback reporting an error with a numeric code, socket type and message.
 */
package tv.buka.sdk.listener;

public interface LogListener {
    void onError(int errorcode, int sockettype, String errormsg);
}
