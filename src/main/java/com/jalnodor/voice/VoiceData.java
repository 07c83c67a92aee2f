package com.jalnodor.voice;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 语音识别 WebSocket 的 protobuf 消息（voice_data）：AsrFrom 是发给服务端的一帧音频，AsrResult 是服务端
 * 返回的识别结果。按 protobuf 线格式编码，字段号按下面声明的顺序从 1 起：
 * <pre>
 * message AsrFrom   { int32 id = 1; bool is_quiet = 2; bytes bytes_data = 3; int32 status = 4;
 *                     map&lt;string,string&gt; common = 5; map&lt;string,string&gt; business = 6;
 *                     map&lt;string,string&gt; data = 7; }
 * message AsrResult { int32 code = 1; string message = 2; bool is_final = 3; bool is_end = 4;
 *                     map&lt;string,string&gt; extend = 5; }
 * </pre>
 * 消息不可变，经 newBuilder() 构造；默认值（0、false、空串、空 map）不写入。
 */
public final class VoiceData {

    private VoiceData() {
    }

    private static void writeMap(CodedOutputStream out, int number, Map<String, String> map) throws IOException {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
            CodedOutputStream entryOut = CodedOutputStream.newInstance(entryBytes);
            entryOut.writeString(1, entry.getKey());
            entryOut.writeString(2, entry.getValue());
            entryOut.flush();
            out.writeByteArray(number, entryBytes.toByteArray());
        }
    }

    private static void readMapEntry(CodedInputStream in, Map<String, String> map) throws IOException {
        CodedInputStream entry = CodedInputStream.newInstance(in.readByteArray());
        String key = "";
        String value = "";
        while (true) {
            int tag = entry.readTag();
            if (tag == 0) break;
            int number = WireFormat.getTagFieldNumber(tag);
            if (number == 1) key = entry.readString();
            else if (number == 2) value = entry.readString();
            else entry.skipField(tag);
        }
        map.put(key, value);
    }

    private static void putAllChecked(Map<String, String> target, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                throw new NullPointerException("map key/value");
            }
            target.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 发给服务端的一帧：序号、是否静音、PCM 数据、帧状态（0 首帧 …），首帧另带 common/business 参数。
     */
    public static final class AsrFrom {
        private final int id;
        private final boolean isQuiet;
        private final ByteString bytesData;
        private final int status;
        private final Map<String, String> common;
        private final Map<String, String> business;
        private final Map<String, String> data;

        private AsrFrom(Builder b) {
            this.id = b.id;
            this.isQuiet = b.isQuiet;
            this.bytesData = b.bytesData;
            this.status = b.status;
            this.common = Collections.unmodifiableMap(new LinkedHashMap<>(b.common));
            this.business = Collections.unmodifiableMap(new LinkedHashMap<>(b.business));
            this.data = Collections.unmodifiableMap(new LinkedHashMap<>(b.data));
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                if (id != 0) out.writeInt32(1, id);
                if (isQuiet) out.writeBool(2, true);
                if (!bytesData.isEmpty()) out.writeBytes(3, bytesData);
                if (status != 0) out.writeInt32(4, status);
                writeMap(out, 5, common);
                writeMap(out, 6, business);
                writeMap(out, 7, data);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String toString() {
            return "AsrFrom{id=" + id + ", isQuiet=" + isQuiet + ", bytes=" + bytesData.size()
                    + ", status=" + status + ", common=" + common + ", business=" + business
                    + ", data=" + data + "}";
        }

        public static final class Builder {
            private int id;
            private boolean isQuiet;
            private ByteString bytesData = ByteString.EMPTY;
            private int status;
            private final Map<String, String> common = new LinkedHashMap<>();
            private final Map<String, String> business = new LinkedHashMap<>();
            private final Map<String, String> data = new LinkedHashMap<>();

            private Builder() {
            }

            public Builder setId(int value) {
                id = value;
                return this;
            }

            public Builder setIsQuiet(boolean value) {
                isQuiet = value;
                return this;
            }

            public Builder setBytesData(ByteString value) {
                if (value == null) throw new NullPointerException("bytes_data");
                bytesData = value;
                return this;
            }

            public Builder setStatus(int value) {
                status = value;
                return this;
            }

            public Builder putAllCommon(Map<String, String> values) {
                putAllChecked(common, values);
                return this;
            }

            public Builder putAllBusiness(Map<String, String> values) {
                putAllChecked(business, values);
                return this;
            }

            public Builder putAllData(Map<String, String> values) {
                putAllChecked(data, values);
                return this;
            }

            public AsrFrom build() {
                return new AsrFrom(this);
            }
        }
    }

    /**
     * 服务端返回的识别结果：状态码、识别文本、是否为本句最终结果、是否整段结束，extend 里有
     * error_msg、service_platform 等。
     */
    public static final class AsrResult {
        private int code;
        private String message = "";
        private boolean isFinal;
        private boolean isEnd;
        private final Map<String, String> extend = new LinkedHashMap<>();

        private AsrResult() {
        }

        public static AsrResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(CodedInputStream.newInstance(data));
        }

        public static AsrResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(CodedInputStream.newInstance(data));
        }

        private static AsrResult parseFrom(CodedInputStream in) throws InvalidProtocolBufferException {
            AsrResult result = new AsrResult();
            try {
                while (true) {
                    int tag = in.readTag();
                    if (tag == 0) break;
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            result.code = in.readInt32();
                            break;
                        case 2:
                            result.message = in.readString();
                            break;
                        case 3:
                            result.isFinal = in.readBool();
                            break;
                        case 4:
                            result.isEnd = in.readBool();
                            break;
                        case 5:
                            readMapEntry(in, result.extend);
                            break;
                        default:
                            in.skipField(tag);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return result;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public boolean getIsFinal() {
            return isFinal;
        }

        public boolean getIsEnd() {
            return isEnd;
        }

        public Map<String, String> getExtendMap() {
            return Collections.unmodifiableMap(extend);
        }

        @Override
        public String toString() {
            return "AsrResult{code=" + code + ", message=" + message + ", isFinal=" + isFinal
                    + ", isEnd=" + isEnd + ", extend=" + extend + "}";
        }
    }
}
