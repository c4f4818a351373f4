/*
 * Sends user-defined packages to other sessions and passes incoming ones on to listeners. Each
 * send comes in an HTTP form and a socket form. The HTTP form posts a JSON body built from the
 * arguments plus the current session token, then reports the server's reply to an optional
 * ReceiptListener. The socket form wraps the same JSON in a PackageBean and hands its bytes to
 * SignalJNI. Broadcasts require a room login on the user manager, while unicasts require only a
 * live connection on the connect manager. Incoming packages arrive through onSecretPkgReceive and
 * go on to the base class's onPkgReceive.
 */
package tv.buka.sdk.v3.manager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.PkgManagerListener;
import tv.buka.sdk.listener.secret.SecretPkgManagerListener;
import tv.buka.sdk.manager.secret.BasePkgManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.PkgReceiveBean;

public class PkgManager extends BasePkgManager implements PkgManagerListener, SecretPkgManagerListener {

    @Override
    public void onSecretPkgReceive(Object receiveBean) {
        // The cast assumes the caller passes a PkgReceiveBean; anything else throws
        // ClassCastException before any listener is reached.
        PkgReceiveBean bean = (PkgReceiveBean) receiveBean;
        super.onPkgReceive(bean.toPkg());
    }

    @Override
    public void sendBroadcastPkg(String body) {
        // Shorthand with no excluded sessions and no receipt, so a failed or rejected broadcast is
        // reported nowhere.
        sendBroadcastPkg(body, null, null);
    }

    @Override
    public void sendBroadcastPkg(final String body, List<String> sessionIdNames, final ReceiptListener<?> receiptListener) {
        // Broadcasting needs a room login; without one the listener gets an operation error and no
        // request is made.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        // If a put throws, the exception is only printed and the request below still goes out with
        // the fields added so far.
        try {
            object.put("body", body);
            if (sessionIdNames != null) {
                // Sessions listed here are left out of the broadcast. The value is the text from
                // JsonUtils.toJson, stored as a string field, whereas the socket variant parses
                // that text into a JSONArray.
                object.put("other_than_session_ids", JsonUtils.toJson(sessionIdNames));
            }
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Url.getInstance().roomPkgBroadcast();
        // The post is asynchronous, so this method returns before either callback runs. The
        // listener gets onSuccess(null) only when ResponseUtils accepts the reply body; otherwise
        // it receives the raw reply text.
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
                    // Transport failures are wrapped by formatHttpError, whereas server rejections
                    // above are passed on unwrapped.
                    receiptListener.onError(BukaSDK.formatHttpError(error));
                }
            }
        });
    }

    @Override
    public void sendUnicastPkg(final String body, String toSessionId) {
        sendUnicastPkg(body, toSessionId, null);
    }

    @Override
    public void sendUnicastPkg(String body, String toSessionId, final ReceiptListener<?> receiptListener) {
        // Unicast checks only for a live connection, not a room login, so it works before joining
        // a room.
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u8bf7\u5148\u5efa\u7acb\u8fde\u63a5"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("body", body);
            object.put("to_session_id", toSessionId);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a room login the package goes to the room endpoint; otherwise it goes to the
        // session endpoint. For example, a client that is connected but not logged in posts to
        // sessionPkgUnicast.
        String url = BukaSDKManager.getUserManager().isLogin()
                ? Url.getInstance().roomPkgUnicast()
                : Url.getInstance().sessionPkgUnicast();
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
    public void sendBroadcastPkgWithSocket(String body, List<String> sessionIdNames, ReceiptListener<?> receiptListener) {
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("body", body);
            if (sessionIdNames != null) {
                // Here the exclusion list is parsed into a JSONArray, so the frame holds a real
                // array rather than a string.
                object.put("other_than_session_ids", new JSONArray(JsonUtils.toJson(sessionIdNames)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text becomes the payload of a frame tagged V3_C2S_PKG_BROADCAST. Its buffer is
        // read twice, once for the bytes and once for their length.
        PackageBean pBean = new PackageBean(Type.V3_C2S_PKG_BROADCAST, object.toString());
        SignalJNI.getInstance().SendMsg(pBean.getBuf(), pBean.getBuf().length);

        // As in RpcManager, success only means the frame was handed to the socket.
        if (receiptListener != null) {
            receiptListener.onSuccess(null);
        }
    }

    @Override
    public void sendUnicastPkgWithSocket(String body, String toSessionId, ReceiptListener<?> receiptListener) {
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u8bf7\u5148\u5efa\u7acb\u8fde\u63a5"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("body", body);
            object.put("to_session_id", toSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PackageBean pBean = new PackageBean(Type.V3_C2S_PKG_UNICAST, object.toString());
        SignalJNI.getInstance().SendMsg(pBean.getBuf(), pBean.getBuf().length);

        // The receipt fires as soon as SendMsg returns. This method has no path that reports a
        // socket-side failure to the listener.
        if (receiptListener != null) {
            receiptListener.onSuccess(null);
        }
    }
}
