/*
 * Static entry point that stores process-wide SDK settings and, through init, builds one instance
 * of each version-3 manager and registers it in BukaSDKManager under both its public listener role
 * and its secret listener role. The debug and udp flags and the three server strings are plain
 * static fields with setters and getters, and nothing here validates them. The error helpers build
 * a JSON string that carries a numeric code and a message naming the calling file, method and
 * line.
 */
package tv.buka.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.v3.manager.ChatManager;
import tv.buka.sdk.v3.manager.ConnectManager;
import tv.buka.sdk.v3.manager.MediaManager;
import tv.buka.sdk.v3.manager.PkgManager;
import tv.buka.sdk.v3.manager.RpcManager;
import tv.buka.sdk.v3.manager.StatusManager;
import tv.buka.sdk.v3.manager.UserManager;
import tv.buka.sdk.v3.manager.secret.NetManager;

public class BukaSDK {
	/**
	 * The flags start false and the server strings start null; each keeps whatever value the last
	 * setter call stored.
	 */
	private static boolean debug = false;
	private static String singalServerGroupUrl;
	private static String mediaServerGroupUrl;
	private static String mediaServerNamespace;
	private static boolean udp = false;
	public static void errorLog(String error){
		// String.valueOf turns a null error into the text "null", so Log.e always gets a non-null
		// message.
		Log.e("BukaSDK", String.valueOf(error));
	}
	public static void debug(boolean debug) {
		// The warning is logged whatever value is passed, including false.
		Log.e("BukaSDK", "已开启测试模式，非线上环境，不可上线");
		BukaSDK.debug = debug;
	}
	public static boolean isDebug(){
		return debug;
	}
	public static void udp(boolean udp){
		BukaSDK.udp=udp;
	}
	public static boolean canUdp(){
		return udp;
	}
	public static void init(String _organizationCipher, Context context,
			BukaSDKVersion bukaSDKVersion) {
		// debug must be set before init for this extra warning to appear.
		if (debug) {
			Log.e("BukaSDK", "DEBUG包，严禁上线");
		}
		BukaSDKManager.setContext(context);
		BukaSDKManager.setOrganizationCipher(_organizationCipher);
		BukaSDKManager.setBukaSDKVersion(bukaSDKVersion);
		BukaSDKManager.setLogManager(new tv.buka.sdk.manager.LogManager());
		// The context, cipher, version and log manager are stored for any version, but only
		// BukaSDKVersion3 goes on to create managers, so a null version leaves every manager slot
		// unset.
		if (bukaSDKVersion != BukaSDKVersion.BukaSDKVersion3)
			return;
		// Each manager object is stored twice, as the public listener and as the secret listener,
		// so both getters return the same instance.
		ConnectManager connectManager = new ConnectManager();
		BukaSDKManager.setSecretConnectManager(connectManager);
		BukaSDKManager.setConnectManager(connectManager);
		UserManager userManager = new UserManager();
		BukaSDKManager.setSecretUserManagerListener(userManager);
		BukaSDKManager.setUserManager(userManager);
		ChatManager chatManager = new ChatManager();
		BukaSDKManager.setSecretChatManagerListener(chatManager);
		BukaSDKManager.setChatManager(chatManager);
		RpcManager rpcManager = new RpcManager();
		BukaSDKManager.setSecretRpcManagerListener(rpcManager);
		BukaSDKManager.setRpcManager(rpcManager);
		StatusManager statusManager = new StatusManager();
		BukaSDKManager.setSecretStatusManagerListener(statusManager);
		BukaSDKManager.setStatusManager(statusManager);
		PkgManager pkgManager = new PkgManager();
		BukaSDKManager.setSecretPkgManagerListener(pkgManager);
		BukaSDKManager.setPkgManager(pkgManager);
		MediaManager mediaManager = new MediaManager();
		BukaSDKManager.setMediaManager(mediaManager);
		BukaSDKManager.setSecretMediaManagerListener(mediaManager);
	}
	public static String getSingalServerGroupUrl() {
		return singalServerGroupUrl;
	}
	public static void setSingalServerGroupUrl(String _singalServerGroupUrl) {
		singalServerGroupUrl = _singalServerGroupUrl;
	}
	public static String getMediaServerGroupUrl() {
		return mediaServerGroupUrl;
	}
	public static void setMediaServerGroupUrl(String _mediaServerGroupUrl) {
		mediaServerGroupUrl = _mediaServerGroupUrl;
	}
	public static String getMediaServerNamespace() {
		return mediaServerNamespace;
	}
	public static void setMediaServerNamespace(String mediaServerNamespace) {
		BukaSDK.mediaServerNamespace = mediaServerNamespace;
	}
	public static void start() {
		NetManager.getInstance().loadServer(null);
	}

	public static String formatOperationError(String reason){
		return formatError(-51,reason);
	}
	public static String formatUnknownError(String reason) {
		return formatError(-40,reason);
	}
	private static  String formatError(int code,String reason) {
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		// Index 0 is this method and index 1 is formatOperationError or formatUnknownError, so
		// index 2 is their caller. For example, formatUnknownError("timeout") returns
		// {"errorcode":-40,"errormsg":"...timeout"}, and the message names that caller's file,
		// method and line.
		StackTraceElement stackTraceElement = stackTraceElements[2];
		String errorstr = "文件名:" + stackTraceElement.getFileName() + "，函数名:"
				+ stackTraceElement.getMethodName() + "，行号:"
				+ stackTraceElement.getLineNumber() + "，错误：" + reason;
		JSONObject errorJSONObject = new JSONObject();
		try {
			errorJSONObject.put("errorcode", code);
			errorJSONObject.put("errormsg", errorstr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorJSONObject.toString();
	}

	public static String formatHttpError(String jsonString) {
		return jsonString;
	}
}
