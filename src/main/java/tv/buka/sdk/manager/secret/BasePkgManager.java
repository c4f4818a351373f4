/*
 * Notifies each registered PkgListener of a received Pkg, in registration order; no packages are
 * stored here.
 */
package tv.buka.sdk.manager.secret;

import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.manager.Manager;

public class BasePkgManager extends Manager<PkgListener> {

    protected void onPkgReceive(Pkg pkg) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onPkgReceive(pkg);
        }
    }

}
