// Stand-in for NetEase Qiyu's product card (unicorn, not served here): written from this app's
// calls. It only carries what the app fills in; customer chat is not rebuilt, so the card goes
// nowhere (see MessageService).
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private final String title;
    private final String desc;
    private final String note;
    private final String picture;
    private final String url;
    private final int show;
    private final boolean alwaysSend;

    private ProductDetail(Builder b) {
        this.title = b.title;
        this.desc = b.desc;
        this.note = b.note;
        this.picture = b.picture;
        this.url = b.url;
        this.show = b.show;
        this.alwaysSend = b.alwaysSend;
    }

    @Override
    public String toString() {
        return "ProductDetail(" + title + ", " + desc + ", " + url + ")";
    }

    public static class Builder {
        private String title;
        private String desc;
        private String note;
        private String picture;
        private String url;
        private int show;
        private boolean alwaysSend;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setShow(int show) {
            this.show = show;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            this.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail build() {
            return new ProductDetail(this);
        }
    }
}
