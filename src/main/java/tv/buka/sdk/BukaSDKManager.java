/*
 * Process-wide static registry that holds the Android context, the organization cipher, the SDK
 * version, the log manager and the manager objects that BukaSDK.init creates. Each manager is held
 * through two references, a public listener interface and a secret listener interface, and init
 * points both at the same object. Every field is a plain static with no synchronization. Each
 * starts null and is simply overwritten by its setter, so a second init replaces all registered
 * managers.
 */
package tv.buka.sdk;

import android.content.Context;

import tv.buka.sdk.listener.manager.MediaManagerListener;
import tv.buka.sdk.listener.manager.PkgManagerListener;
import tv.buka.sdk.listener.manager.StatusManagerListener;
import tv.buka.sdk.manager.LogManager;

public class BukaSDKManager {
    /**
     * Fixed at 3, the same number as the code of BukaSDKVersion3, though the two constants are not
     * linked.
     */
    private static final int sdk = 3;
    public static int getSdk() {
        return sdk;
    }
	/**
	 * The public listener references below stay null until BukaSDK.init runs with BukaSDKVersion3.
	 * The context, cipher and log manager are set by init for any version.
	 */
	private static Context context;
	private static String organizationCipher;
	private static LogManager logManager;
	private static tv.buka.sdk.listener.manager.ConnectManagerListener connectManager;
	private static tv.buka.sdk.listener.manager.UserManagerListener userManager;
	private static tv.buka.sdk.listener.manager.ChatManagerListener chatManager;
	private static tv.buka.sdk.listener.manager.RpcManagerListener rpcManager;
	private static tv.buka.sdk.listener.manager.StatusManagerListener statusManager;
	private static tv.buka.sdk.listener.manager.MediaManagerListener mediaManager;
	private static tv.buka.sdk.listener.manager.PkgManagerListener pkgManager;

	/**
	 * Returns null until init or setContext has run.
	 */
	public static Context getContext() {
		return context;
	}
	public static void setContext(Context _context) {
		context = _context;
	}
	/**
	 * The cipher is stored as passed to init, with no check for null or empty.
	 */
	public static String getOrganizationCipher() {
		return organizationCipher;
	}
	public static void setOrganizationCipher(String _organizationCipher) {
		organizationCipher = _organizationCipher;
	}
	/**
	 * init always installs a new tv.buka.sdk.manager.LogManager, replacing any earlier one.
	 */
	public static LogManager getLogManager() {
		return logManager;
	}
	public static void setLogManager(LogManager _logManager) {
		logManager = _logManager;
	}
	public static tv.buka.sdk.listener.manager.ConnectManagerListener getConnectManager() {
		return connectManager;
	}
	/**
	 * init passes the same ConnectManager object here and to setSecretConnectManager.
	 */
	public static void setConnectManager(tv.buka.sdk.listener.manager.ConnectManagerListener _connectManager) {
		connectManager = _connectManager;
	}
	public static tv.buka.sdk.listener.manager.UserManagerListener getUserManager() {
		return userManager;
	}
	public static void setUserManager(tv.buka.sdk.listener.manager.UserManagerListener _userManager) {
		userManager = _userManager;
	}
	/**
	 * Secret counterpart of connectManager; after init both fields refer to one ConnectManager.
	 */
	private static tv.buka.sdk.listener.secret.SecretConnectManagerListener secretConnectManager;
	public static tv.buka.sdk.listener.secret.SecretConnectManagerListener getSecretConnectManager() {
		return secretConnectManager;
	}
	public static void setSecretConnectManager(tv.buka.sdk.listener.secret.SecretConnectManagerListener _secretConnectManager) {
		secretConnectManager = _secretConnectManager;
	}
    /**
     * Holds the same UserManager object as userManager after init.
     */
    private static tv.buka.sdk.listener.secret.SecretUserManagerListener secretUserManagerListener;
	public static tv.buka.sdk.listener.secret.SecretUserManagerListener getSecretUserManagerListener() {
		return secretUserManagerListener;
	}
	public static void setSecretUserManagerListener(tv.buka.sdk.listener.secret.SecretUserManagerListener _secretUserManagerListener) {
        secretUserManagerListener = _secretUserManagerListener;
	}
	public static tv.buka.sdk.listener.manager.ChatManagerListener getChatManager() {
		return chatManager;
	}
	public static void setChatManager(tv.buka.sdk.listener.manager.ChatManagerListener _chatManager) {
		chatManager = _chatManager;
	}
	/**
	 * Holds the same ChatManager object as chatManager after init.
	 */
	private static tv.buka.sdk.listener.secret.SecretChatManagerListener secretChatManagerListener;
	public static tv.buka.sdk.listener.secret.SecretChatManagerListener getSecretChatManagerListener() {
		return secretChatManagerListener;
	}
	public static void setSecretChatManagerListener(tv.buka.sdk.listener.secret.SecretChatManagerListener _secretChatManagerListener) {
		secretChatManagerListener = _secretChatManagerListener;
	}
	public static tv.buka.sdk.listener.manager.RpcManagerListener getRpcManager() {
		return rpcManager;
	}
	public static void setRpcManager(tv.buka.sdk.listener.manager.RpcManagerListener _rpcManager) {
		rpcManager = _rpcManager;
	}
    /**
     * Holds the same RpcManager object as rpcManager after init.
     */
    private static tv.buka.sdk.listener.secret.SecretRpcManagerListener secretRpcManagerListener;
	public static tv.buka.sdk.listener.secret.SecretRpcManagerListener getSecretRpcManagerListener() {
		return secretRpcManagerListener;
	}
	public static void setSecretRpcManagerListener(tv.buka.sdk.listener.secret.SecretRpcManagerListener _secretRpcManagerListener) {
		secretRpcManagerListener = _secretRpcManagerListener;
	}
	/**
	 * Set by init before the version check, so it is stored even when no managers are created.
	 */
	private static BukaSDKVersion bukaSDKVersion;
	public static BukaSDKVersion getBukaSDKVersion() {
		return bukaSDKVersion;
	}
	public static void setBukaSDKVersion(BukaSDKVersion _bukaSDKVersion) {
		bukaSDKVersion = _bukaSDKVersion;
	}
	public static StatusManagerListener getStatusManager() {
		return statusManager;
	}
	public static void setStatusManager(StatusManagerListener _statusManager) {
		statusManager = _statusManager;
	}
	/**
	 * Holds the same StatusManager object as statusManager after init.
	 */
	private static tv.buka.sdk.listener.secret.SecretStatusManagerListener secretStatusManagerListener;
	public static tv.buka.sdk.listener.secret.SecretStatusManagerListener getSecretStatusManagerListener() {
		return secretStatusManagerListener;
	}
	public static void setSecretStatusManagerListener(tv.buka.sdk.listener.secret.SecretStatusManagerListener _secretStatusManagerListener) {
		secretStatusManagerListener = _secretStatusManagerListener;
	}
	public static MediaManagerListener getMediaManager() {
		return mediaManager;
	}
	/**
	 * init sets this public reference before the secret media listener, the reverse of the other
	 * pairs; no code here depends on that order.
	 */
	public static void setMediaManager(MediaManagerListener _mediaManager) {
		mediaManager = _mediaManager;
	}
	public static PkgManagerListener getPkgManager() {
		return pkgManager;
	}
	public static void setPkgManager(PkgManagerListener _pkgManager) {
		pkgManager = _pkgManager;
	}
	/**
	 * Holds the same PkgManager object as pkgManager after init.
	 */
	private static tv.buka.sdk.listener.secret.SecretPkgManagerListener secretPkgManagerListener;
	public static tv.buka.sdk.listener.secret.SecretPkgManagerListener getSecretPkgManagerListener() {
		return secretPkgManagerListener;
	}
	public static void setSecretPkgManagerListener(tv.buka.sdk.listener.secret.SecretPkgManagerListener _secretPkgManagerListener) {
		secretPkgManagerListener = _secretPkgManagerListener;
	}
	/**
	 * Holds the same MediaManager object as mediaManager after init.
	 */
	private static tv.buka.sdk.listener.secret.SecretMediaManagerListener secretMediaManagerListener;
	public static tv.buka.sdk.listener.secret.SecretMediaManagerListener getSecretMediaManagerListener() {
		return secretMediaManagerListener;
	}
	public static void setSecretMediaManagerListener(tv.buka.sdk.listener.secret.SecretMediaManagerListener _secretMediaManagerListener) {
		secretMediaManagerListener = _secretMediaManagerListener;
	}
}
