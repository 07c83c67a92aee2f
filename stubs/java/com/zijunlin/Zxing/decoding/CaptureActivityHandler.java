// Stands in for the zijunlin QR-capture library (built on ZXing, not served here): written from this app's calls.
// Frames are decoded with the ZXing core library on this handler's (main) looper; with no camera
// here, frames arrive only as DECODE messages.
package com.zijunlin.Zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veldadex.mobimarketsim.ui.ScanCodeAc;
import com.zijunlin.Zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Decodes preview frames and hands each decoded {@link Result} to
 * {@link ScanCodeAc#handleDecodeResult(Result, Bitmap)}, with a grey thumbnail of the frame.
 */
public final class CaptureActivityHandler extends Handler {

    /** A preview frame to decode: obj is the YUV (NV21) frame, arg1 its width, arg2 its height. */
    public static final int DECODE = 1;

    private final ScanCodeAc activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private boolean quit;

    /**
     * @param decodeFormats the formats to look for; null or empty tries every format ZXing reads
     * @param characterSet  the text encoding to assume; null lets ZXing guess
     */
    public CaptureActivityHandler(ScanCodeAc activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (quit || message.what != DECODE) {
            return;
        }
        int width = message.arg1;
        int height = message.arg2;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) message.obj, width, height,
                0, 0, width, height, false);
        Result result = null;
        try {
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame; the next frame gets another try.
        } finally {
            multiFormatReader.reset();
        }
        if (result != null) {
            int[] thumbnail = source.renderThumbnail();
            Bitmap barcode = Bitmap.createBitmap(thumbnail, source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            activity.handleDecodeResult(result, barcode);
        }
    }

    /** Stops decoding: frames still queued are dropped and later ones are ignored. */
    public void quitSynchronously() {
        quit = true;
        CameraManager.get().stopPreview();
        removeMessages(DECODE);
    }
}
