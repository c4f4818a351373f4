package tv.buka.sdk.config;

import tv.buka.sdk.listener.RpcLevel;

/**
 * Levels the SDK uses for its own RPCs. The value is non-zero because an RPC sent without a level
 * arrives with level 0, and RpcManager sets aside those at the SDK's level.
 */
public enum RpcLevelPrivate implements RpcLevel {
    RpcLevelSDK(1);

    private RpcLevelPrivate(int _value) {
        value = _value;
    }

    private int value;

    @Override
    public int getValue() {
        return value;
    }
}
