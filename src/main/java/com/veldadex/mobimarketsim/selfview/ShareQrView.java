/*
 * Lays out a shareable card with a nickname, a QR code bitmap and a round avatar, and renders it
 * off-screen into a bitmap. Call bindData first, then createBitmap. createBitmap measures and lays
 * out the view at screen width by 16/15 of that width, then draws it onto an ARGB_8888 canvas
 * without attaching it to a window. Glide loads run asynchronously, so the bitmap shows whatever
 * images have finished loading at that moment.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class ShareQrView extends FrameLayout {
    Context context;
    private AttachDraweeView qrImageView;
    private SimpleDraweeView qrHeadView;
    private SongTiTextViewN nicknameView;
    /**
     * The 500 defaults are replaced in the constructor by sizes derived from the screen.
     */
    private int width = 500;
    private int height = 500;

    public ShareQrView(@NonNull Context context) {
        super(context);
        this.context = context;
        width = DisplayUtils.getScreenWidth(context);
        // Multiplies before the integer division: a 1080 px wide screen gives 1080*16/15 = 1152
        // px.
        height =DisplayUtils.getScreenWidth(context) * 16/15;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.share_view_layout, this);
        qrImageView = view.findViewById(R.id.my_qr_img);
        nicknameView = view.findViewById(R.id.my_nickname);
        qrHeadView = view.findViewById(R.id.my_qr_head);

    }

    public void bindData(String nickname,Bitmap qrCode,String headUrl) {
        // Concatenating with "" turns a null nickname into the text "null" instead of failing.
        nicknameView.setText("" + nickname);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.holder1)
                .fallback(R.drawable.holder1)
                .error(R.drawable.holder1);
        Glide.with(context).load(qrCode).apply(options).into(qrImageView);
        // The same options, now with circle cropping added, are used for the avatar load.
        options.circleCrop();
        Glide.with(context).load(headUrl).apply(options).into(qrHeadView);
    }

    public Bitmap createBitmap() {
        // EXACTLY specs force the measured size to width by height, whatever the layout params
        // say.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        measure(widthMeasureSpec, heightMeasureSpec);
        // An unattached view has no size until it is measured and laid out, so both calls must
        // come before draw.
        layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        draw(canvas);
        return bitmap;
    }
}
