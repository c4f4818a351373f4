/*
 * Callbacks for a request failing or succeeding, each with a message and id.
 */
package tv.buka.sdk.listener;

public interface NetWorkListener {

    void requestDidFailed(String msg, int id);

    void requestDidSuccess(String msg, int id);

}
