// Stand-in for the app's byte codec codec.bytes.encoding.ByteCodec (not in the tree): written from this app's calls.
package codec.bytes.encoding;

import android.util.Base64;

/**
 * Base64 text codec, as the callers use it: {@link #encode(byte[])} turns Base64 text (for example
 * the RSA-encrypted Alipay partner/seller ids the server sends) into the raw bytes it stands for,
 * and {@link #decode(byte[])} turns raw bytes back into Base64 text (no line breaks).
 * encode(decode(bytes)) gives the bytes back for any input; decode(encode(text)) gives the text
 * back for Base64 text without line breaks.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    /** Base64 text bytes to raw bytes; throws IllegalArgumentException for text that is not Base64. */
    public static byte[] encode(byte[] base64Text) {
        if (base64Text == null) {
            return new byte[0];
        }
        return Base64.decode(base64Text, Base64.DEFAULT);
    }

    /** Raw bytes to Base64 text bytes. */
    public static byte[] decode(byte[] raw) {
        if (raw == null) {
            return new byte[0];
        }
        return Base64.encode(raw, Base64.NO_WRAP);
    }
}
