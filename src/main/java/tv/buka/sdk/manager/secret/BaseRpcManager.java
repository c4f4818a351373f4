package tv.buka.sdk.manager.secret;

import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.manager.Manager;

public class BaseRpcManager extends Manager<RpcListener> {

    /**
     * Delivers each received RPC to all RpcListeners in registration order.
     */
    protected void onRpcReceive(Rpc rpc) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRpcReceive(rpc);
        }
    }
}
