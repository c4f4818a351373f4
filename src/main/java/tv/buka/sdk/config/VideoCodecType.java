package tv.buka.sdk.config;

/**
 * code is the value handed to the native media engine; flag is the value written as
 * video_codec_code into a stream's status, so other clients can pick the codec back with
 * getTypeByFlag.
 */
public enum VideoCodecType {
    VideoCodecTypeH264(0, 1),
    VideoCodecTypeMC264(1, 2);

    private VideoCodecType(int _code, int _flag) {
        code = _code;
        flag = _flag;
    }

    private int code;
    private int flag;

    public int getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Null when no type has this flag.
     */
    public static VideoCodecType getTypeByFlag(int flag) {
        for (VideoCodecType type : values()) {
            if (type.getFlag() == flag) {
                return type;
            }
        }
        return null;
    }
}
