/*
 * Lists the supported SDK versions, each carrying a numeric code.
 */
package tv.buka.sdk;

public enum BukaSDKVersion {
	BukaSDKVersion3(3), ;

	private BukaSDKVersion(long _code) {
		code = _code;
	}

	private long code;

	public long getVersionCode() { 
		return code;
	}
}
