// Stand-in for the outside ad SDK's image (com.mcto.sspsdk): the URL of an ad's icon or cover.
package com.mcto.sspsdk;

public class QyImage {
    private final String httpUrl;

    public QyImage(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }
}
