/*
 * Callback through which each received Pkg object is delivered.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Pkg;

public interface PkgListener {

    void onPkgReceive(Pkg pkg);

}
