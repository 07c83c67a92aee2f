package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A member opens their QR card: their name and the QR image of their invite link are shown, and the QR decodes to that link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MyQRcodeTest {

    @Test
    public void theQrCardShowsTheMemberAndTheirCode() throws Exception {
        Member.logIn("13800138505", "secret505");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "myqrcode", "", new Bundle());
        MyQRcodeActivity card = Robolectric.buildActivity(MyQRcodeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = card.findViewById(R.id.my_nickname);
        Await.until(() -> "User 8505".contentEquals(name.getText()));
        ImageView img = card.findViewById(R.id.my_qr_img);
        // Glide shows a small placeholder first, then the QR bitmap scaled to the view.
        Await.until(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 100);
        assertTrue(StandInApp.server.requests().contains("member_index&member_qrcode"));

        // The QR the card hands to Glide (and to the share card) decodes to the member's invite link. The card draws a pure
        // QR code (the link depends on the stand-in's port; for some, zxing's finder misses it unless told so).
        Bitmap qr = card.qrBitmap;
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertEquals(StandInApp.server.baseUrl() + "h5/invite?member_id=" + card.memberId, link);
    }
}
