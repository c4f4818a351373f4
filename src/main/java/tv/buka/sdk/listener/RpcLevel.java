/*
 * Supplies an integer level, passed to the RpcManagerListener send overloads.
 */
package tv.buka.sdk.listener;

public interface RpcLevel {
    int getValue();
}
