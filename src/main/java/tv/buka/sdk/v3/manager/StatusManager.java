/*
 * Keeps a local list of room statuses in step with server events, and lets the user add and delete
 * statuses over HTTP. Incoming add, delete and change events update the list held by
 * BaseStatusManager before the matching listener callback is made. pushStatus and deleteStatus
 * require a room login and post the tag and extension, or the status id, together with the session
 * token. Their outcome reaches only the ReceiptListener. Several public methods simply forward to
 * the base class.
 */
package tv.buka.sdk.v3.manager;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.StatusManagerListener;
import tv.buka.sdk.listener.secret.SecretStatusManagerListener;
import tv.buka.sdk.manager.secret.BaseStatusManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.api.StatusAddResBean;
import tv.buka.sdk.v3.entity.pkg.StatusAddBean;
import tv.buka.sdk.v3.entity.pkg.StatusDeleteBean;
import tv.buka.sdk.v3.entity.pkg.StatusUpdateBean;

public class StatusManager extends BaseStatusManager implements SecretStatusManagerListener, StatusManagerListener{

    @Override
    public void onSecretStatusAdd(Object statusAddBean) {
        // The cast assumes a StatusAddBean. The status is stored before onStatusAdd runs, so a
        // listener can already find it in the list.
        StatusAddBean bean = (StatusAddBean) statusAddBean;
        addStatus(bean.toStatus());
        super.onStatusAdd(bean.toStatus());
    }

    @Override
    public void onSecretStatusDelete(Object statusDeleteBean) {
        Status status = ((StatusDeleteBean) statusDeleteBean).toStatus();
        // The object returned by removeStatus replaces the event's own status, so listeners
        // receive that returned object. When it is null, no delete is reported.
        status = removeStatus(status);
        if(status != null) {
            super.onStatusDelete(status);
        }
    }

    @Override
    public void onSecretStatusChanged(Object statusUpdateBean) {
        StatusUpdateBean bean = (StatusUpdateBean) statusUpdateBean;
        // The update is applied to a clone of the stored status, so the record in the list stays
        // unchanged until super.changeStatus installs the new object.
        Status newStatus = bean.changeStatus(getStatus(bean.getStatus_id()).clone());
        // Whatever super.changeStatus returns is reported as the old status, alongside the new
        // one.
        Status oldStatus = super.changeStatus(newStatus);
        super.onStatusChanged(oldStatus, newStatus);
    }

    @Override
    public List<Status> getStatusArr(String tag) {
        return super.getStatusArr(tag);
    }

    @Override
    public void pushStatus(String tag, String statusExtend) {
        pushStatus(tag, statusExtend, null);
    }

    @Override
    public void pushStatus(String tag, String statusExtend, final ReceiptListener<String> receiptListener) {
        // Adding a status needs a room login; without one the listener gets an operation error and
        // no request is made.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("tag", tag);
            object.put("status_extend", statusExtend);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            Log.e("bukasdk", e.getMessage());
            e.printStackTrace();
        }

        String url = Url.getInstance().roomStatusAdd();
        // The post is asynchronous, so the status id is available only inside the success
        // callback, never as a return value.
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
                    // The reply is parsed only when a listener exists. The status_id from
                    // StatusAddResBean becomes the success value, so an accepted add reports the
                    // id the server assigned.
                    StatusAddResBean bean = JsonUtils.getBean(result, StatusAddResBean.class);
                    receiptListener.onSuccess(bean.getStatus_id());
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
    public void removeStatusBySessionId(String sessionId) {
        super.removeStatusBySessionId(sessionId);
    }

    @Override
    public void deleteStatus(String statusId) {
        // Shorthand with no receipt, so the outcome of the delete is reported nowhere.
        deleteStatus(statusId, null);
    }

    @Override
    public void deleteStatus(String statusId, final ReceiptListener<?> receiptListener) {
        // Deleting also requires a room login and fails locally with an operation error otherwise.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("\u6ca1\u767b\u5f55\u623f\u95f4"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("status_id", statusId);
            object.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Url.getInstance().roomStatusDelete();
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
                    // Success carries null. This call does not touch the local list.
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
    public void addStatus(Status status) {
        // onSecretStatusAdd stores incoming statuses through this method, which forwards straight
        // to the base list.
        super.addStatus(status);
    }

    @Override
    public void clearStatusArr() {
        super.clearStatusArr();
    }
}
