// Stand-in for the host platform: a theme; the stand-in has only the default one.
package net.taldeTra.svc.theme;

public class Theme {

    private final String uri;

    public Theme(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }
}
