/*
 * Holds shared constants: the RPC level used for execution and single-character message type
 * codes.
 */
package tv.buka.sdk.config;

import tv.buka.sdk.listener.RpcLevel;

public class Type {
	public static final RpcLevel EXECUTE_RPC_LEVEL = RpcLevelPrivate.RpcLevelSDK;
	/**
	 * The V3_C2S_ and V3_S2C_ prefixes split the codes into two groups. Every code is a distinct
	 * char, so a simple equality test tells them apart.
	 */
	public final static char V3_C2S_RPC_BROADCAST = 'S';
	public final static char V3_C2S_RPC_UNICAST = 'T';


	public final static char V3_C2S_PKG_BROADCAST = 'U';
	public final static char V3_C2S_PKG_UNICAST = 'V';

	public final static char V3_C2S_SUBSCRIBE = 'Q';
	public final static char V3_S2C_SESSION = 'R';

	public final static char V3_S2C_SESSION_OFF = 'b';
	/**
	 * Given as the number 253 rather than a letter, it is the only code here above the 7-bit ASCII
	 * range.
	 */
	public final static char V3_S2C_PONG = 253;
	public final static char V3_S2C_USER_UPDATE = 'd';
	public final static char V3_S2C_USER_IN = 'a';
	public final static char V3_S2C_USER_OUT = 'e';
	public final static char V3_S2C_USER_NUM = 'c';
	public final static char V3_S2C_USER_DISCONNECT = 'g';
	public final static char V3_S2C_USER_PACKAGE_INDEX = '`';

	public final static char V3_S2C_CHAT_RECEIVE = 'f';

	public final static char V3_S2C_RPC_RECEIVE = 'h';

	/**
	 * An int, unlike the char codes around it.
	 */
	public final static int V3_RPC_EXECUTE_TYPE_RP_PLAY = 1033;

	public final static char V3_S2C_STATUS_ADD = 'i';
	public final static char V3_S2C_STATUS_UPDATE = 'q';
	public final static char V3_S2C_STATUS_DELETE = 'p';
	public final static char V3_S2C_PKG_RECEVICE = 'r';
	
}
