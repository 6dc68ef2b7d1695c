// Stand-in for the outside ad SDK's ad slot (com.mcto.sspsdk): the code id and timeout of one request.
package com.mcto.sspsdk;

public class QyAdSlot {
    private final String codeId;
    private final int timeout;
    private final boolean supportPreRequest;

    private QyAdSlot(Builder builder) {
        codeId = builder.codeId;
        timeout = builder.timeout;
        supportPreRequest = builder.supportPreRequest;
    }

    public static Builder newQySplashAdSlot() {
        return new Builder();
    }

    public String getCodeId() {
        return codeId;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String codeId;
        private int timeout;
        private boolean supportPreRequest;

        public Builder supportPreRequest(boolean supportPreRequest) {
            this.supportPreRequest = supportPreRequest;
            return this;
        }

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(this);
        }
    }
}
