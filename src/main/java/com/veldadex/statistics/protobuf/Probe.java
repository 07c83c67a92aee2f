package com.veldadex.statistics.protobuf;

/**
 * 统计数据的消息类型：页面数据（PBPageData）、页面节点（PBPageNode）以及事件类型、下单来源枚举。
 * Messages are immutable; they are made through newBuilder() and build(). Unset strings are ""
 * and unset numbers 0.
 */
public final class Probe {

    private Probe() {
    }

    /**
     * 事件类型
     */
    public enum PBEventType {
        EVENT_CLICK_WEB,
        EVENT_CLICK_SHOPCART_DELETE
    }

    /**
     * 下单来源
     */
    public enum PBOrderFrom {
        GOODS_INFO,
        SHOP_CART
    }

    /**
     * 页面数据：页面id、动作类型、参数、启动标识与各个时间（秒）
     */
    public static final class PBPageData {
        private final String pageId;
        private final String type;
        private final String value;
        private final String randomId;
        private final long startTime;
        private final long endTime;
        private final long getDataTime;

        private PBPageData(Builder builder) {
            this.pageId = builder.pageId;
            this.type = builder.type;
            this.value = builder.value;
            this.randomId = builder.randomId;
            this.startTime = builder.startTime;
            this.endTime = builder.endTime;
            this.getDataTime = builder.getDataTime;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getPageId() {
            return pageId;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getRandomId() {
            return randomId;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getGetDataTime() {
            return getDataTime;
        }

        public static final class Builder {
            private String pageId = "";
            private String type = "";
            private String value = "";
            private String randomId = "";
            private long startTime;
            private long endTime;
            private long getDataTime;

            private Builder() {
            }

            /**
             * A null value is stored as "".
             */
            public Builder setPageId(String pageId) {
                this.pageId = pageId == null ? "" : pageId;
                return this;
            }

            public Builder setType(String type) {
                this.type = type == null ? "" : type;
                return this;
            }

            public Builder setValue(String value) {
                this.value = value == null ? "" : value;
                return this;
            }

            public Builder setRandomId(String randomId) {
                this.randomId = randomId == null ? "" : randomId;
                return this;
            }

            public Builder setStartTime(long startTime) {
                this.startTime = startTime;
                return this;
            }

            public Builder setEndTime(long endTime) {
                this.endTime = endTime;
                return this;
            }

            /**
             * -1 means the page fetched no data.
             */
            public Builder setGetDataTime(long getDataTime) {
                this.getDataTime = getDataTime;
                return this;
            }

            public PBPageData build() {
                return new PBPageData(this);
            }
        }
    }

    /**
     * 页面节点：一条页面数据及其时间戳（秒）
     */
    public static final class PBPageNode {
        private final PBPageData data;
        private final long timestamp;

        private PBPageNode(Builder builder) {
            this.data = builder.data;
            this.timestamp = builder.timestamp;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Null when no data was set.
         */
        public PBPageData getData() {
            return data;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public static final class Builder {
            private PBPageData data;
            private long timestamp;

            private Builder() {
            }

            public Builder setData(PBPageData data) {
                this.data = data;
                return this;
            }

            /**
             * Takes a snapshot: later changes to the data builder do not reach this node.
             */
            public Builder setData(PBPageData.Builder builder) {
                this.data = builder.build();
                return this;
            }

            public Builder setTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public PBPageNode build() {
                return new PBPageNode(this);
            }
        }
    }
}
