/*
 * Builds the HTTP endpoint URLs the SDK calls, from a single lazily created instance. Most
 * endpoints are sdkBaseUrl plus a fixed path. The host and port for that base are read from
 * NetManager on every call, so a changed address applies to the next URL built. The server and
 * media group selectors return an override URL from BukaSDK when it is set. Otherwise they fall
 * back to a default built from NetManager's road-mark address or to a fixed URL. assistOk and
 * sessionSubscribe take their host from the caller.
 */
package tv.buka.sdk.v3.config;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.v3.manager.secret.NetManager;

public class Url {
    /**
     * 单例模式：静态内部类
     */
    private static class LazyHolder {
        /**
         * JVM class initialization creates INSTANCE exactly once, on the first getInstance call,
         * even when callers run concurrently.
         */
        private static final Url INSTANCE = new Url();
    }

    public static final Url getInstance() {
        return LazyHolder.INSTANCE;
    }

	//sdk
	public String sdkBaseUrl() {
		return "http://" + NetManager.getInstance().getHttpIp() + ":" + NetManager.getInstance().getHttpPort() + "/";

	}

    /**
     * url:  /buka/signaling/server/select.do
     *
     * @return
     */
    public String serverSelect() {
        // A non-null override is returned as the complete URL, with nothing appended.
        if (BukaSDK.getSingalServerGroupUrl() != null) {
            return BukaSDK.getSingalServerGroupUrl();
        } else {
            // The fallback uses NetManager's road-mark IP and port, not the HTTP address that
            // sdkBaseUrl uses.
            return "http://" + NetManager.getInstance().getRoadMarkIp() + ":" + NetManager.getInstance().getRoadMarkPort() + "/buka/signaling/server/select.do";// sdk
        }
    }

    /**
     * media server select
     *
     * @return
     */
    public String mediaServerSelect() {
        if (BukaSDK.getMediaServerGroupUrl() != null) {
            // A non-null media group override replaces the whole URL.
            return BukaSDK.getMediaServerGroupUrl();
        } else {
            return "http://" + "schedulers.example" + "/v1/server/group";// sdk
        }
    }

	/**
     * url:  /assist/ok.do
	 *
     * @return
     */
    public String assistOk(String ip) {
		// The host comes from the caller, but the port is still NetManager's HTTP port.
		return "http://" + ip + ":" + NetManager.getInstance().getHttpPort() + "/assist/ok.do"; // sdk
	}

	/**
     * url:  /session/subscribe.do
	 *
     * @return
     */
	public String sessionSubscribe(String roomServerIp, int port) { // sdk
		// Both host and port come from the caller, so NetManager plays no part here.
		return "http://" + roomServerIp + ":" + port + "/session/subscribe.do";
    }

	/**
     * url:  /room/user/add.do
	 *
     * @return
     */
	public String roomUserAdd() { // sdk
	 	// Like every sdkBaseUrl-based endpoint, this reads NetManager's current address at call
	 	// time.
	 	return sdkBaseUrl() + "room/user/add.do";
    }

	/**
	 * url:  /room/user/select.do
	 *
	 * @return
	 */
	public String roomUserSelect() { // sdk
		return sdkBaseUrl() + "room/user/select.do";
	}

	/**
     * url:  /room/user/update.do
	 *
     * @return
     */
	public String roomUserUpdate() { // sdk
    	return sdkBaseUrl() + "room/user/update.do";
    }

	/**
	 * url:  /room/user/delete.do
	 *
	 * @return
	 */
	public String roomUserDelete() { // sdk
		return sdkBaseUrl() + "room/user/delete.do";
	}

    /**
     * url:    /room/chat/unicast.do
     *
     * @return
     */
    public String roomChatUnicast() { // sdk
        return sdkBaseUrl() + "room/chat/unicast.do";
    }

	/**
     * url:    /room/chat/broadcast.do
	 *
     * @return
     */
	public String roomChatBroadcast() { // sdk
    	return sdkBaseUrl() + "room/chat/broadcast.do";
    }

	/**
	 * url:    /room/rpc/unicast.do
	 *
	 * @return
     */
	public String roomRpcUnicast() { // sdk
		return sdkBaseUrl() + "room/rpc/unicast.do";
    }

	/**
	 * url:    /session/rpc/unicast.do
	 *
	 * @return
	 */
	public String sessionRpcUnicast() { // sdk
		// Session-level RPC shares the room base address, with a different path prefix.
		return sdkBaseUrl() + "session/rpc/unicast.do";
	}

	/**
     * url:    /room/rpc/broadcast.do
     *
     * @return
     */
	public String roomRpcBroadcast() {//sdk
		return sdkBaseUrl() + "room/rpc/broadcast.do";
	}

	/**
	 * url:  /room/snapshot/delete.do
	 *
	 * @return
     */
	public String roomSnapshotDelete() { //sdk
		return sdkBaseUrl() + "room/snapshot/delete.do";
	}

	/**
     * url:    /room/pkg/unicast.do
	 *
     * @return
     */
	public String roomPkgUnicast() { // sdk
	 	return sdkBaseUrl() + "room/pkg/unicast.do";
    }

	/**
	 * url:    /session/pkg/unicast.do
	 *
	 * @return
     */
	public String sessionPkgUnicast() { // sdk
		// Session-scoped counterpart of roomPkgUnicast on the same base address.
		return sdkBaseUrl() + "session/pkg/unicast.do";
    }

	/**
     * url:    /room/pkg/broadcast.do
	 *
     * @return
     */
	public String roomPkgBroadcast() { // sdk
	 	return sdkBaseUrl() + "room/pkg/broadcast.do";
    }

	/**
     * url:    /room/status/delete.do
	 *
     * @return
     */
	public String roomStatusDelete() { // sdk
	 	return sdkBaseUrl() + "room/status/delete.do";
    }

	/**
     * url:    /room/status/add.do
	 *
     * @return
     */
	public String roomStatusAdd() { // sdk
	 	return sdkBaseUrl() + "room/status/add.do";
    }

	/**
     * url:    /only/index.do
	 *
     * @return
     */
	public String onlyIndex() { // sdk
	 	// Same base address as the room endpoints, under the only prefix.
	 	return sdkBaseUrl() + "only/index.do";
    }
}
