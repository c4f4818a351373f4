/*
 * Sends and receives RPC messages, each carrying a message text, a numeric type, a delay and,
 * optionally, a snapshot key and a level. The send overloads fill in null for a missing snapshot,
 * level or listener and funnel into one broadcast method and one unicast method. Those two post
 * JSON with the session token over HTTP and report the server's verdict to the ReceiptListener.
 * The socket variants frame similar JSON in a PackageBean for SignalJNI. Incoming RPCs are
 * filtered by level: replay requests restart a stream through MediaManager, and the rest go to the
 * base class's onRpcReceive. deleteSnapshot removes a stored snapshot over HTTP.
 */
package tv.buka.sdk.v3.manager;

import com.minerel.StreamStatus;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcLevel;
import tv.buka.sdk.listener.manager.RpcManagerListener;
import tv.buka.sdk.listener.secret.SecretRpcManagerListener;
import tv.buka.sdk.manager.secret.BaseRpcManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.RpcReceiveBean;

public class RpcManager extends BaseRpcManager implements RpcManagerListener, SecretRpcManagerListener {

    @Override
    public void onSecretRpcReceive(Object rpcReceiveBean) {
        // The cast assumes the caller passes an RpcReceiveBean; any other object throws
        // ClassCastException here.
        RpcReceiveBean bean = (RpcReceiveBean) rpcReceiveBean;
        // Messages at EXECUTE_RPC_LEVEL, other than the replay request below, are dropped here and
        // reach no listener.
        if (bean.getLevel() == Type.EXECUTE_RPC_LEVEL.getValue() && bean.getType() != Type.V3_RPC_EXECUTE_TYPE_RP_PLAY) {
            return;
        }
        // RPC type 1033 asks to replay the stream named in the message
        if (bean.getType() == Type.V3_RPC_EXECUTE_TYPE_RP_PLAY) {
            String streamName = bean.getMessage();
            // The cast assumes the media manager held by BukaSDKManager is the MediaManager of
            // this package.
            MediaManager mManager = (MediaManager) BukaSDKManager.getMediaManager();
            StreamStatus status = mManager.getPlayStreamStatus(streamName);
            // When no play status is recorded under the given name, the replay request is ignored
            // and no listener hears of it.
            if (status == null) {
                return;
            }
            // The replay reuses the audio, video and video-type values stored in that stream's
            // play status.
            mManager.rePlay(status.play_aid_loc, status.play_vid_loc, status.play_video_type);
        } else {
            // Every message that gets this far and is not a replay request is converted with toRpc
            // and handed to the base class's listeners.
            super.onRpcReceive(bean.toRpc());
        }
    }

    @Override
    public void sendBroadcastRpc(String message, long type, int delay) {
        // All four short broadcast overloads end in the six-argument form, passing null for
        // whatever they omit: snapshot, level or listener.
        sendBroadcastRpc(message, null, type, delay, null);
    }

    @Override
    public void sendBroadcastRpc(String message, String snapshot, long type, int delay) {
        sendBroadcastRpc(message, snapshot, type, delay, null);
    }

    @Override
    public void sendBroadcastRpc(String message, long type, int delay, ReceiptListener<?> receiptListener) {
        sendBroadcastRpc(message, null, type, delay, receiptListener);
    }

    @Override
    public void sendBroadcastRpc(String message, String snapshot, long type, int delay, ReceiptListener<?> receiptListener) {
        sendBroadcastRpc(message, snapshot, type, delay, null, receiptListener);
    }

    @Override
    public void sendBroadcastRpc(String message, String snapshot, long type, int delay, RpcLevel level, final ReceiptListener<?> receiptListener) {
        // Broadcasting needs a room login; without one the listener gets an operation error and
        // nothing is sent.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if(receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("message", message);
            object.put("type", type);
            // The snapshot and level keys are added only when they are given, so a null omits the
            // key rather than sending a null value.
            if (snapshot != null) {
                object.put("snapshot", snapshot);
            }
            if (level != null) {
                object.put("level", level.getValue());
            }
            object.put("delay", delay);
            // The token comes from the connect manager's current session. If any put throws, the
            // request still goes out with the fields added so far.
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Url.getInstance().roomRpcBroadcast();
        // The post is asynchronous. onSuccess(null) fires only if ResponseUtils accepts the reply,
        // a rejection passes the raw reply, and a transport failure passes the formatHttpError
        // text.
        HttpUtils.startPostAsyncRequest(url, object.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String result, int eventType) {
                if (!ResponseUtils.isSuccessStr(result)) {
                    if (receiptListener != null) {
                        receiptListener.onError(result);
                    }
                    return;
                }

                if (receiptListener != null) {
                    receiptListener.onSuccess(null);
                }
            }

            @Override
            public void requestDidFailed(String error, int eventType) {
                if (receiptListener != null) {
                    receiptListener.onError(BukaSDK.formatHttpError(error));
                }
            }
        });
    }

    @Override
    public void sendUnicastRpc(String message, long type, int delay, String toSessionId) {
        // The unicast overloads all end in the seven-argument form below, with null for the
        // omitted snapshot, level or listener.
        sendUnicastRpc(message, null, type, delay, toSessionId, null);
    }

    @Override
    public void sendUnicastRpc(String message, String snapshot, long type, int delay, String toSessionId) {
        sendUnicastRpc(message, snapshot, type, delay, toSessionId, null);
    }

    @Override
    public void sendUnicastRpc(String message, long type, int delay, String toSessionId, ReceiptListener<?> receiptListener) {
        sendUnicastRpc(message, null, type, delay, toSessionId, receiptListener);
    }

    @Override
    public void sendUnicastRpc(String message, String snapshot, long type, int delay, String toSessionId, ReceiptListener<?> receiptListener) {
        sendUnicastRpc(message, snapshot, type, delay, toSessionId, null, receiptListener);
    }

    @Override
    public void sendUnicastRpc(String message, String snapshot, long type, int delay, String toSessionId, RpcLevel level, final ReceiptListener<?> receiptListener) {
        // Only a connection is required, so unicast RPCs can be sent without a room login.
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u8bf7\u5148\u5efa\u7acb\u8fde\u63a5"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("message", message);
            object.put("type", type);
            object.put("delay", delay);

            if (snapshot != null) {
                object.put("snapshot", snapshot);
            }
            if (level != null) {
                object.put("level", level.getValue());
            }
            object.put("to_session_id", toSessionId);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a room login the RPC uses the room endpoint, otherwise the session endpoint. For
        // example, a connected but not logged-in client posts to sessionRpcUnicast.
        String url = BukaSDKManager.getUserManager().isLogin()
                ? Url.getInstance().roomRpcUnicast()
                : Url.getInstance().sessionRpcUnicast();
        HttpUtils.startPostAsyncRequest(url, object.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String result, int eventType) {
                if (!ResponseUtils.isSuccessStr(result)) {
                    if (receiptListener != null) {
                        receiptListener.onError(result);
                    }
                    return;
                }

                if (receiptListener != null) {
                    receiptListener.onSuccess(null);
                }
            }

            @Override
            public void requestDidFailed(String error, int eventType) {
                if (receiptListener != null) {
                    receiptListener.onError(BukaSDK.formatHttpError(error));
                }
            }
        });
    }

    @Override
    public void sendBroadcastRpcWithSocket(String message, long type, int delay, final ReceiptListener<?> receiptListener) {
        // The socket broadcast keeps the same room-login check as the HTTP broadcast.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("message", message);
            object.put("type", type);
            object.put("delay", delay);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The socket variants take no snapshot or level, so these frames never carry those keys.
        // The session token travels inside the JSON payload.
        PackageBean pBean = new PackageBean(Type.V3_C2S_RPC_BROADCAST, object.toString());
        SignalJNI.getInstance().SendMsg(pBean.getBuf(), pBean.getBuf().length);

        // The receipt fires as soon as the frame is handed to SendMsg, before any server response
        // arrives.
        if (receiptListener != null) {
            receiptListener.onSuccess(null);
        }
    }

    @Override
    public void sendUnicastRpcWithSocket(String message, long type, int delay, String toSessionId, ReceiptListener<?> receiptListener) {
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u8bf7\u5148\u5efa\u7acb\u8fde\u63a5"));
            }
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("message", message);
            object.put("type", type);
            object.put("delay", delay);

            object.put("to_session_id", toSessionId);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the HTTP unicast, no endpoint choice is made here, so the same V3_C2S_RPC_UNICAST
        // frame is sent whether or not a room login exists.
        PackageBean pbean = new PackageBean(Type.V3_C2S_RPC_UNICAST, object.toString());
        SignalJNI.getInstance().SendMsg(pbean.getBuf(), pbean.getBuf().length);

        if (receiptListener != null) {
            receiptListener.onSuccess(null);
        }
    }

    @Override
    public void deleteSnapshot(String snapshot, final ReceiptListener<?> receiptListener) {
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        // A null snapshot key is rejected locally with an operation error, after the login check.
        // An empty string is not caught here and goes on to the server.
        if (snapshot == null) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u5feb\u7167\u6807\u8bb0\u4e0d\u80fd\u4e3a\u7a7a"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("snapshot", snapshot);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Url.getInstance().roomSnapshotDelete();
        // The callbacks follow the same rules as the sends: null on success, the raw reply on
        // rejection, and the formatted error on transport failure.
        HttpUtils.startPostAsyncRequest(url, object.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String result, int eventType) {
                if (!ResponseUtils.isSuccessStr(result)) {
                    if (receiptListener != null) {
                        receiptListener.onError(result);
                    }
                    return;
                }

                if (receiptListener != null) {
                    receiptListener.onSuccess(null);
                }
            }

            @Override
            public void requestDidFailed(String error, int eventType) {
                if (receiptListener != null) {
                    receiptListener.onError(BukaSDK.formatHttpError(error));
                }
            }
        });
    }
}
