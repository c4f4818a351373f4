/*
 * Holds a package body string and turns it into a Pkg once; toPkg caches the result, so the body
 * present at the first call is the one kept.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Pkg;

public class PkgReceiveBean {
    private String body;

    private Pkg pkg = null;
    public Pkg toPkg() {
        if (pkg == null) {
            pkg = new Pkg();
            pkg.setBody(getBody());
        }
        return pkg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
