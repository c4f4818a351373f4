package tv.buka.sdk.entity;

/**
 * A received package; the body is passed on as the sender wrote it.
 */
public class Pkg {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
