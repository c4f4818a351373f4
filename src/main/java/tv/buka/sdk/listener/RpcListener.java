/*
 * Callback through which each received Rpc object is delivered.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Rpc;

public interface RpcListener {

    void onRpcReceive(Rpc rpc);

}
