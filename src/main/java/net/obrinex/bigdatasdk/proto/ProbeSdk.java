package net.obrinex.bigdatasdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报数据的 protobuf 消息（probe_sdk）。按 protobuf 线格式编码（字段号按声明顺序从 1 起），
 * 每个消息不可变，经 newBuilder()/toBuilder() 修改。字段：string、int64、map&lt;string,string&gt;、
 * 消息、repeated 消息。
 */
public final class ProbeSdk {

    private ProbeSdk() {
    }

    private static final int STRING = 0, INT64 = 1, MAP = 2, MESSAGE = 3, REPEATED = 4;

    private interface Parser {
        Message parse(byte[] bytes) throws InvalidProtocolBufferException;
    }

    /** 字段描述：名称、类型、消息类字段的解析器 */
    private static final class Field {
        final String name;
        final int kind;
        final Parser parser;

        Field(String name, int kind, Parser parser) {
            this.name = name;
            this.kind = kind;
            this.parser = parser;
        }
    }

    /** 所有消息的公共部分：values[i] 是字段号 i+1 的值 */
    public abstract static class Message {
        final Object[] values;

        Message(Object[] values) {
            this.values = values;
        }

        abstract Field[] fields();

        final String str(int i) {
            return values[i] == null ? "" : (String) values[i];
        }

        final long lng(int i) {
            return values[i] == null ? 0L : (Long) values[i];
        }

        @SuppressWarnings("unchecked")
        final Map<String, String> map(int i) {
            return values[i] == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap((Map<String, String>) values[i]);
        }

        @SuppressWarnings("unchecked")
        final <T> List<T> list(int i) {
            return values[i] == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) values[i]);
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                Field[] fields = fields();
                for (int i = 0; i < fields.length; i++) {
                    Object value = values[i];
                    if (value == null) continue;
                    int number = i + 1;
                    switch (fields[i].kind) {
                        case STRING:
                            if (!((String) value).isEmpty()) out.writeString(number, (String) value);
                            break;
                        case INT64:
                            if ((Long) value != 0L) out.writeInt64(number, (Long) value);
                            break;
                        case MESSAGE:
                            out.writeByteArray(number, ((Message) value).toByteArray());
                            break;
                        case REPEATED:
                            for (Object item : (List<?>) value) {
                                out.writeByteArray(number, ((Message) item).toByteArray());
                            }
                            break;
                        case MAP:
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                                ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
                                CodedOutputStream entryOut = CodedOutputStream.newInstance(entryBytes);
                                entryOut.writeString(1, String.valueOf(entry.getKey()));
                                entryOut.writeString(2, entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                                entryOut.flush();
                                out.writeByteArray(number, entryBytes.toByteArray());
                            }
                            break;
                        default:
                            break;
                    }
                }
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** 字段名到值的 JSON（空字段省略），用于日志 */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            Field[] fields = fields();
            try {
                for (int i = 0; i < fields.length; i++) {
                    Object value = values[i];
                    if (value == null) continue;
                    switch (fields[i].kind) {
                        case MESSAGE:
                            json.put(fields[i].name, ((Message) value).toJson());
                            break;
                        case REPEATED:
                            JSONArray array = new JSONArray();
                            for (Object item : (List<?>) value) array.put(((Message) item).toJson());
                            json.put(fields[i].name, array);
                            break;
                        case MAP:
                            json.put(fields[i].name, new JSONObject((Map<?, ?>) value));
                            break;
                        default:
                            json.put(fields[i].name, value);
                    }
                }
            } catch (JSONException ignored) {
            }
            return json;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

    static Object[] parse(Field[] fields, byte[] data) throws InvalidProtocolBufferException {
        Object[] values = new Object[fields.length];
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            while (true) {
                int tag = in.readTag();
                if (tag == 0) break;
                int i = WireFormat.getTagFieldNumber(tag) - 1;
                if (i < 0 || i >= fields.length) {
                    in.skipField(tag);
                    continue;
                }
                switch (fields[i].kind) {
                    case STRING:
                        values[i] = in.readString();
                        break;
                    case INT64:
                        values[i] = in.readInt64();
                        break;
                    case MESSAGE:
                        values[i] = fields[i].parser.parse(in.readByteArray());
                        break;
                    case REPEATED:
                        if (values[i] == null) values[i] = new ArrayList<Object>();
                        ((List<Object>) values[i]).add(fields[i].parser.parse(in.readByteArray()));
                        break;
                    case MAP:
                        if (values[i] == null) values[i] = new LinkedHashMap<String, String>();
                        CodedInputStream entry = CodedInputStream.newInstance(in.readByteArray());
                        String key = "";
                        String value = "";
                        while (true) {
                            int entryTag = entry.readTag();
                            if (entryTag == 0) break;
                            int number = WireFormat.getTagFieldNumber(entryTag);
                            if (number == 1) key = entry.readString();
                            else if (number == 2) value = entry.readString();
                            else entry.skipField(entryTag);
                        }
                        ((Map<String, String>) values[i]).put(key, value);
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
        return values;
    }

    @SuppressWarnings("unchecked")
    static Object[] copy(Field[] fields, Object[] values) {
        Object[] result = values.clone();
        for (int i = 0; i < fields.length; i++) {
            if (result[i] instanceof Map) result[i] = new LinkedHashMap<>((Map<String, String>) result[i]);
            else if (result[i] instanceof List) result[i] = new ArrayList<>((List<Object>) result[i]);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static void putAll(Object[] values, int i, Map<String, String> map) {
        if (values[i] == null) values[i] = new LinkedHashMap<String, String>();
        Map<String, String> target = (Map<String, String>) values[i];
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) throw new NullPointerException("map key/value");
            target.put(entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    static void addAll(Object[] values, int i, Iterable<?> items) {
        if (values[i] == null) values[i] = new ArrayList<Object>();
        for (Object item : items) {
            if (item == null) throw new NullPointerException("list item");
            ((List<Object>) values[i]).add(item);
        }
    }

    static String checked(String value) {
        if (value == null) throw new NullPointerException("string field");
        return value;
    }


    public static final class PBCommonInfo extends Message {
        private static final Field[] FIELDS = {
                new Field("appKey", STRING, null),
                new Field("device", STRING, null),
                new Field("deviceId", STRING, null),
                new Field("deviceIdV2", STRING, null),
                new Field("deviceType", STRING, null),
                new Field("system", STRING, null),
                new Field("systemVersion", STRING, null),
                new Field("randomId", STRING, null),
                new Field("userId", STRING, null),
                new Field("userType", STRING, null),
                new Field("userLabels", STRING, null),
                new Field("userRegisterTime", STRING, null),
                new Field("userRegisterVersion", STRING, null),
                new Field("appVersion", STRING, null),
                new Field("appChannel", STRING, null),
                new Field("lang", STRING, null),
                new Field("cityAddr", STRING, null),
                new Field("longitude", STRING, null),
                new Field("latitude", STRING, null),
                new Field("ip", STRING, null),
                new Field("network", STRING, null),
                new Field("operators", STRING, null),
                new Field("sdkVersion", STRING, null),
                new Field("baseMap", MAP, null),
        };

        private PBCommonInfo(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBCommonInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBCommonInfo(parse(FIELDS, data));
        }

        public String getAppKey() {
            return str(0);
        }

        public String getDevice() {
            return str(1);
        }

        public String getDeviceId() {
            return str(2);
        }

        public String getDeviceIdV2() {
            return str(3);
        }

        public String getDeviceType() {
            return str(4);
        }

        public String getSystem() {
            return str(5);
        }

        public String getSystemVersion() {
            return str(6);
        }

        public String getRandomId() {
            return str(7);
        }

        public String getUserId() {
            return str(8);
        }

        public String getUserType() {
            return str(9);
        }

        public String getUserLabels() {
            return str(10);
        }

        public String getUserRegisterTime() {
            return str(11);
        }

        public String getUserRegisterVersion() {
            return str(12);
        }

        public String getAppVersion() {
            return str(13);
        }

        public String getAppChannel() {
            return str(14);
        }

        public String getLang() {
            return str(15);
        }

        public String getCityAddr() {
            return str(16);
        }

        public String getLongitude() {
            return str(17);
        }

        public String getLatitude() {
            return str(18);
        }

        public String getIp() {
            return str(19);
        }

        public String getNetwork() {
            return str(20);
        }

        public String getOperators() {
            return str(21);
        }

        public String getSdkVersion() {
            return str(22);
        }

        public Map<String, String> getBaseMap() {
            return map(23);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBCommonInfo build() {
                PBCommonInfo result = new PBCommonInfo(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setAppKey(String value) {
                values[0] = checked(value);
                return this;
            }

            public Builder setDevice(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setDeviceId(String value) {
                values[2] = checked(value);
                return this;
            }

            public Builder setDeviceIdV2(String value) {
                values[3] = checked(value);
                return this;
            }

            public Builder setDeviceType(String value) {
                values[4] = checked(value);
                return this;
            }

            public Builder setSystem(String value) {
                values[5] = checked(value);
                return this;
            }

            public Builder setSystemVersion(String value) {
                values[6] = checked(value);
                return this;
            }

            public Builder setRandomId(String value) {
                values[7] = checked(value);
                return this;
            }

            public Builder setUserId(String value) {
                values[8] = checked(value);
                return this;
            }

            public String getUserId() {
                return values[8] == null ? "" : (String) values[8];
            }

            public Builder setUserType(String value) {
                values[9] = checked(value);
                return this;
            }

            public String getUserType() {
                return values[9] == null ? "" : (String) values[9];
            }

            public Builder setUserLabels(String value) {
                values[10] = checked(value);
                return this;
            }

            public String getUserLabels() {
                return values[10] == null ? "" : (String) values[10];
            }

            public Builder setUserRegisterTime(String value) {
                values[11] = checked(value);
                return this;
            }

            public String getUserRegisterTime() {
                return values[11] == null ? "" : (String) values[11];
            }

            public Builder setUserRegisterVersion(String value) {
                values[12] = checked(value);
                return this;
            }

            public String getUserRegisterVersion() {
                return values[12] == null ? "" : (String) values[12];
            }

            public Builder setAppVersion(String value) {
                values[13] = checked(value);
                return this;
            }

            public Builder setAppChannel(String value) {
                values[14] = checked(value);
                return this;
            }

            public Builder setLang(String value) {
                values[15] = checked(value);
                return this;
            }

            public Builder setCityAddr(String value) {
                values[16] = checked(value);
                return this;
            }

            public Builder setLongitude(String value) {
                values[17] = checked(value);
                return this;
            }

            public Builder setLatitude(String value) {
                values[18] = checked(value);
                return this;
            }

            public Builder setIp(String value) {
                values[19] = checked(value);
                return this;
            }

            public Builder setNetwork(String value) {
                values[20] = checked(value);
                return this;
            }

            public Builder setOperators(String value) {
                values[21] = checked(value);
                return this;
            }

            public Builder setSdkVersion(String value) {
                values[22] = checked(value);
                return this;
            }

            public Builder putAllBaseMap(Map<String, String> map) {
                putAll(values, 23, map);
                return this;
            }

        }
    }

    public static final class PBClickSequence extends Message {
        private static final Field[] FIELDS = {
                new Field("commonInfo", MESSAGE, PBCommonInfo::parseFrom),
                new Field("pageId", STRING, null),
                new Field("eventId", STRING, null),
                new Field("eventType", STRING, null),
                new Field("targetId", STRING, null),
                new Field("targetName", STRING, null),
                new Field("targetType", STRING, null),
                new Field("clientTime", INT64, null),
                new Field("dataMap", MAP, null),
        };

        private PBClickSequence(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBClickSequence parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBClickSequence(parse(FIELDS, data));
        }

        public PBCommonInfo getCommonInfo() {
            return values[0] == null ? PBCommonInfo.newBuilder().build() : (PBCommonInfo) values[0];
        }

        public String getPageId() {
            return str(1);
        }

        public String getEventId() {
            return str(2);
        }

        public String getEventType() {
            return str(3);
        }

        public String getTargetId() {
            return str(4);
        }

        public String getTargetName() {
            return str(5);
        }

        public String getTargetType() {
            return str(6);
        }

        public long getClientTime() {
            return lng(7);
        }

        public Map<String, String> getDataMap() {
            return map(8);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBClickSequence build() {
                PBClickSequence result = new PBClickSequence(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setCommonInfo(PBCommonInfo value) {
                if (value == null) throw new NullPointerException();
                values[0] = value;
                return this;
            }

            public Builder setPageId(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setEventId(String value) {
                values[2] = checked(value);
                return this;
            }

            public Builder setEventType(String value) {
                values[3] = checked(value);
                return this;
            }

            public Builder setTargetId(String value) {
                values[4] = checked(value);
                return this;
            }

            public Builder setTargetName(String value) {
                values[5] = checked(value);
                return this;
            }

            public Builder setTargetType(String value) {
                values[6] = checked(value);
                return this;
            }

            public Builder setClientTime(long value) {
                values[7] = value;
                return this;
            }

            public Builder putAllDataMap(Map<String, String> map) {
                putAll(values, 8, map);
                return this;
            }

        }
    }

    public static final class PBClickSequenceList extends Message {
        private static final Field[] FIELDS = {
                new Field("dataList", REPEATED, PBClickSequence::parseFrom),
        };

        private PBClickSequenceList(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBClickSequenceList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBClickSequenceList(parse(FIELDS, data));
        }

        public List<PBClickSequence> getDataList() {
            return list(0);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBClickSequenceList build() {
                PBClickSequenceList result = new PBClickSequenceList(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder addAllDataList(Iterable<? extends PBClickSequence> items) {
                addAll(values, 0, items);
                return this;
            }

        }
    }

    public static final class PBCustomerSequence extends Message {
        private static final Field[] FIELDS = {
                new Field("commonInfo", MESSAGE, PBCommonInfo::parseFrom),
                new Field("eventType", STRING, null),
                new Field("clientTime", INT64, null),
                new Field("dataMap", MAP, null),
        };

        private PBCustomerSequence(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBCustomerSequence parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBCustomerSequence(parse(FIELDS, data));
        }

        public PBCommonInfo getCommonInfo() {
            return values[0] == null ? PBCommonInfo.newBuilder().build() : (PBCommonInfo) values[0];
        }

        public String getEventType() {
            return str(1);
        }

        public long getClientTime() {
            return lng(2);
        }

        public Map<String, String> getDataMap() {
            return map(3);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBCustomerSequence build() {
                PBCustomerSequence result = new PBCustomerSequence(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setCommonInfo(PBCommonInfo value) {
                if (value == null) throw new NullPointerException();
                values[0] = value;
                return this;
            }

            public Builder setEventType(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setClientTime(long value) {
                values[2] = value;
                return this;
            }

            public Builder putAllDataMap(Map<String, String> map) {
                putAll(values, 3, map);
                return this;
            }

        }
    }

    public static final class PBCustomerSequenceList extends Message {
        private static final Field[] FIELDS = {
                new Field("dataList", REPEATED, PBCustomerSequence::parseFrom),
        };

        private PBCustomerSequenceList(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBCustomerSequenceList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBCustomerSequenceList(parse(FIELDS, data));
        }

        public List<PBCustomerSequence> getDataList() {
            return list(0);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBCustomerSequenceList build() {
                PBCustomerSequenceList result = new PBCustomerSequenceList(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder addAllDataList(Iterable<? extends PBCustomerSequence> items) {
                addAll(values, 0, items);
                return this;
            }

        }
    }

    public static final class PBErrorSequence extends Message {
        private static final Field[] FIELDS = {
                new Field("commonInfo", MESSAGE, PBCommonInfo::parseFrom),
                new Field("errorType", STRING, null),
                new Field("errorCode", STRING, null),
                new Field("errorDesc", STRING, null),
                new Field("clientTime", INT64, null),
                new Field("dataMap", MAP, null),
        };

        private PBErrorSequence(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBErrorSequence parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBErrorSequence(parse(FIELDS, data));
        }

        public PBCommonInfo getCommonInfo() {
            return values[0] == null ? PBCommonInfo.newBuilder().build() : (PBCommonInfo) values[0];
        }

        public String getErrorType() {
            return str(1);
        }

        public String getErrorCode() {
            return str(2);
        }

        public String getErrorDesc() {
            return str(3);
        }

        public long getClientTime() {
            return lng(4);
        }

        public Map<String, String> getDataMap() {
            return map(5);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBErrorSequence build() {
                PBErrorSequence result = new PBErrorSequence(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setCommonInfo(PBCommonInfo value) {
                if (value == null) throw new NullPointerException();
                values[0] = value;
                return this;
            }

            public Builder setErrorType(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setErrorCode(String value) {
                values[2] = checked(value);
                return this;
            }

            public Builder setErrorDesc(String value) {
                values[3] = checked(value);
                return this;
            }

            public Builder setClientTime(long value) {
                values[4] = value;
                return this;
            }

            public Builder putAllDataMap(Map<String, String> map) {
                putAll(values, 5, map);
                return this;
            }

        }
    }

    public static final class PBErrorSequenceList extends Message {
        private static final Field[] FIELDS = {
                new Field("dataList", REPEATED, PBErrorSequence::parseFrom),
        };

        private PBErrorSequenceList(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBErrorSequenceList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBErrorSequenceList(parse(FIELDS, data));
        }

        public List<PBErrorSequence> getDataList() {
            return list(0);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBErrorSequenceList build() {
                PBErrorSequenceList result = new PBErrorSequenceList(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder addAllDataList(Iterable<? extends PBErrorSequence> items) {
                addAll(values, 0, items);
                return this;
            }

        }
    }

    public static final class PBHeartSequence extends Message {
        private static final Field[] FIELDS = {
                new Field("commonInfo", MESSAGE, PBCommonInfo::parseFrom),
                new Field("pageId", STRING, null),
                new Field("clientTime", INT64, null),
                new Field("dataMap", MAP, null),
        };

        private PBHeartSequence(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBHeartSequence parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBHeartSequence(parse(FIELDS, data));
        }

        public PBCommonInfo getCommonInfo() {
            return values[0] == null ? PBCommonInfo.newBuilder().build() : (PBCommonInfo) values[0];
        }

        public String getPageId() {
            return str(1);
        }

        public long getClientTime() {
            return lng(2);
        }

        public Map<String, String> getDataMap() {
            return map(3);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBHeartSequence build() {
                PBHeartSequence result = new PBHeartSequence(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setCommonInfo(PBCommonInfo value) {
                if (value == null) throw new NullPointerException();
                values[0] = value;
                return this;
            }

            public Builder setPageId(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setClientTime(long value) {
                values[2] = value;
                return this;
            }

            public Builder putAllDataMap(Map<String, String> map) {
                putAll(values, 3, map);
                return this;
            }

        }
    }

    public static final class PBPageSequence extends Message {
        private static final Field[] FIELDS = {
                new Field("commonInfo", MESSAGE, PBCommonInfo::parseFrom),
                new Field("pageId", STRING, null),
                new Field("pageName", STRING, null),
                new Field("pageType", STRING, null),
                new Field("inTime", INT64, null),
                new Field("outTime", INT64, null),
                new Field("getDataTime", INT64, null),
                new Field("dataMap", MAP, null),
        };

        private PBPageSequence(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBPageSequence parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBPageSequence(parse(FIELDS, data));
        }

        public PBCommonInfo getCommonInfo() {
            return values[0] == null ? PBCommonInfo.newBuilder().build() : (PBCommonInfo) values[0];
        }

        public String getPageId() {
            return str(1);
        }

        public String getPageName() {
            return str(2);
        }

        public String getPageType() {
            return str(3);
        }

        public long getInTime() {
            return lng(4);
        }

        public long getOutTime() {
            return lng(5);
        }

        public long getGetDataTime() {
            return lng(6);
        }

        public Map<String, String> getDataMap() {
            return map(7);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBPageSequence build() {
                PBPageSequence result = new PBPageSequence(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setCommonInfo(PBCommonInfo value) {
                if (value == null) throw new NullPointerException();
                values[0] = value;
                return this;
            }

            public Builder setPageId(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setPageName(String value) {
                values[2] = checked(value);
                return this;
            }

            public Builder setPageType(String value) {
                values[3] = checked(value);
                return this;
            }

            public Builder setInTime(long value) {
                values[4] = value;
                return this;
            }

            public Builder setOutTime(long value) {
                values[5] = value;
                return this;
            }

            public Builder setGetDataTime(long value) {
                values[6] = value;
                return this;
            }

            public Builder putAllDataMap(Map<String, String> map) {
                putAll(values, 7, map);
                return this;
            }

        }
    }

    public static final class PBPageSequenceList extends Message {
        private static final Field[] FIELDS = {
                new Field("dataList", REPEATED, PBPageSequence::parseFrom),
        };

        private PBPageSequenceList(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBPageSequenceList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBPageSequenceList(parse(FIELDS, data));
        }

        public List<PBPageSequence> getDataList() {
            return list(0);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBPageSequenceList build() {
                PBPageSequenceList result = new PBPageSequenceList(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder addAllDataList(Iterable<? extends PBPageSequence> items) {
                addAll(values, 0, items);
                return this;
            }

        }
    }

    public static final class PBSequenceData extends Message {
        private static final Field[] FIELDS = {
                new Field("pageId", STRING, null),
                new Field("eventId", STRING, null),
                new Field("targetId", STRING, null),
                new Field("targetName", STRING, null),
                new Field("targetType", STRING, null),
                new Field("exposureTime", INT64, null),
                new Field("exposureCount", INT64, null),
                new Field("dataMap", MAP, null),
        };

        private PBSequenceData(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBSequenceData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBSequenceData(parse(FIELDS, data));
        }

        public String getPageId() {
            return str(0);
        }

        public String getEventId() {
            return str(1);
        }

        public String getTargetId() {
            return str(2);
        }

        public String getTargetName() {
            return str(3);
        }

        public String getTargetType() {
            return str(4);
        }

        public long getExposureTime() {
            return lng(5);
        }

        public long getExposureCount() {
            return lng(6);
        }

        public Map<String, String> getDataMap() {
            return map(7);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBSequenceData build() {
                PBSequenceData result = new PBSequenceData(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setPageId(String value) {
                values[0] = checked(value);
                return this;
            }

            public Builder setEventId(String value) {
                values[1] = checked(value);
                return this;
            }

            public Builder setTargetId(String value) {
                values[2] = checked(value);
                return this;
            }

            public Builder setTargetName(String value) {
                values[3] = checked(value);
                return this;
            }

            public Builder setTargetType(String value) {
                values[4] = checked(value);
                return this;
            }

            public Builder setExposureTime(long value) {
                values[5] = value;
                return this;
            }

            public Builder setExposureCount(long value) {
                values[6] = value;
                return this;
            }

            public Builder putAllDataMap(Map<String, String> map) {
                putAll(values, 7, map);
                return this;
            }

        }
    }

    public static final class PBExposureSequence extends Message {
        private static final Field[] FIELDS = {
                new Field("commonInfo", MESSAGE, PBCommonInfo::parseFrom),
                new Field("dataList", REPEATED, PBSequenceData::parseFrom),
        };

        private PBExposureSequence(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBExposureSequence parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBExposureSequence(parse(FIELDS, data));
        }

        public PBCommonInfo getCommonInfo() {
            return values[0] == null ? PBCommonInfo.newBuilder().build() : (PBCommonInfo) values[0];
        }

        public List<PBSequenceData> getDataList() {
            return list(1);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBExposureSequence build() {
                PBExposureSequence result = new PBExposureSequence(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder setCommonInfo(PBCommonInfo value) {
                if (value == null) throw new NullPointerException();
                values[0] = value;
                return this;
            }

            public Builder addAllDataList(Iterable<? extends PBSequenceData> items) {
                addAll(values, 1, items);
                return this;
            }

        }
    }

    public static final class PBExposureSequenceList extends Message {
        private static final Field[] FIELDS = {
                new Field("dataList", REPEATED, PBExposureSequence::parseFrom),
        };

        private PBExposureSequenceList(Object[] values) {
            super(values);
        }

        @Override
        Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new Object[FIELDS.length]);
        }

        public Builder toBuilder() {
            return new Builder(copy(FIELDS, values));
        }

        public static PBExposureSequenceList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new PBExposureSequenceList(parse(FIELDS, data));
        }

        public List<PBExposureSequence> getDataList() {
            return list(0);
        }

        public static final class Builder {
            private Object[] values;

            private Builder(Object[] values) {
                this.values = values;
            }

            public PBExposureSequenceList build() {
                PBExposureSequenceList result = new PBExposureSequenceList(values);
                values = copy(FIELDS, values);
                return result;
            }

            public Builder addAllDataList(Iterable<? extends PBExposureSequence> items) {
                addAll(values, 0, items);
                return this;
            }

        }
    }
}
