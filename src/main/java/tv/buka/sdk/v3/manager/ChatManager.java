/*
 * Sends room chat over HTTP and feeds received chat into the shared chat list. Both send paths
 * require a logged-in user, post the message with the current session token, and report through an
 * optional ReceiptListener: a non-success response body goes to onError as is, a transport failure
 * goes through formatHttpError, and success calls onSuccess(null). Incoming chat arrives from the
 * signal layer through onSecretChatReceive.
 */
package tv.buka.sdk.v3.manager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.ChatManagerListener;
import tv.buka.sdk.listener.secret.SecretChatManagerListener;
import tv.buka.sdk.manager.secret.BaseChatManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.ChatReceiveBean;

public class ChatManager extends BaseChatManager implements ChatManagerListener, SecretChatManagerListener {

    @Override
    public List<Chat> getChatArr() {
        return super.getChatArr();
    }

    @Override
    public void sendBroadcastChat(String message) {
        // Fire-and-forget form; a null listener is allowed because every callback below checks for
        // null first.
        sendBroadcastChat(message, null);
    }

    @Override
    public void sendBroadcastChat(String message, final ReceiptListener<?> receiptListener) {
        // Fails fast: with no login the listener gets an operation error and no HTTP call is made.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null)
                receiptListener.onError(BukaSDK.formatOperationError("没登录房间"));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("message", message);
            // The token is read from the current session, so sending needs an established
            // connection as well as a login.
            params.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.startPostAsyncRequest(Url.getInstance().roomChatBroadcast(), params.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String successString, int tag) {
                // The request can succeed while the server reports failure; that body is handed to
                // onError unchanged rather than formatted.
                if (!ResponseUtils.isSuccessStr(successString)) {
                    if (receiptListener != null)
                        receiptListener.onError(successString);
                    return;
                }

                if (receiptListener != null)
                    receiptListener.onSuccess(null);
            }

            @Override
            public void requestDidFailed(String errorString, int tag) {
                if (receiptListener != null)
                    receiptListener.onError(BukaSDK.formatHttpError(errorString));
            }
        });
    }

    @Override
    public void sendUnicastChat(String message, String toSessionId) {
        // Same as the broadcast form but addressed to one session, with a null listener.
        sendUnicastChat(message, toSessionId, null);
    }

    @Override
    public void sendUnicastChat(String message, String toSessionId, final ReceiptListener<?> receiptListener) {
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null)
                receiptListener.onError(BukaSDK.formatOperationError("没登录房间"));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("message", message);
            // Adds the target session ID; otherwise the body matches the broadcast request.
            params.put("to_session_id", toSessionId);
            params.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.startPostAsyncRequest(Url.getInstance().roomChatUnicast(), params.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String successString, int tag) {
                if (!ResponseUtils.isSuccessStr(successString)) {
                    if (receiptListener != null)
                        receiptListener.onError(successString);
                    return;
                }

                if (receiptListener != null)
                    receiptListener.onSuccess(null);
            }

            @Override
            public void requestDidFailed(String errorString, int tag) {
                if (receiptListener != null)
                    receiptListener.onError(BukaSDK.formatHttpError(errorString));
            }
        });
    }

    @Override
    public void onSecretChatReceive(Object object) {
        // The cast requires a ChatReceiveBean; any other object throws ClassCastException.
        ChatReceiveBean chatReceiveBean = (ChatReceiveBean) object;
        // toChat caches, so the Chat stored by addChat and the one passed to listeners are the
        // same object.
        addChat(chatReceiveBean.toChat());
        super.onChatReceive(chatReceiveBean.toChat());
    }
}
