package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that can show a small label (for example "包邮") in a red rounded box in front of its
 * text, on the first line, with the text running on after it.
 */
public class TagTextView extends AppCompatTextView {
    private static final int TAG_COLOR = 0xFFEB1818;
    private static final int TAG_TEXT_COLOR = 0xFFFFFFFF;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows tag in a label box followed by text. An empty tag shows the text alone.
     */
    public void setTagText(String tag, String text) {
        String body = text == null ? "" : text;
        if (TextUtils.isEmpty(tag)) {
            setText(body);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tag);
        builder.setSpan(new TagSpan(getResources().getDisplayMetrics().density), 0, tag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(body);
        setText(builder);
    }

    /** Draws its text small and white in a filled rounded box, with a gap after it. */
    private static class TagSpan extends ReplacementSpan {
        private final float density;
        private final RectF box = new RectF();

        TagSpan(float density) {
            this.density = density;
        }

        private Paint tagPaint(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(paint.getTextSize() * 0.75f);
            p.setFakeBoldText(false);
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = tagPaint(paint);
            float width = p.measureText(text, start, end) + 8 * density;
            return Math.round(width + 4 * density);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint p = tagPaint(paint);
            float textWidth = p.measureText(text, start, end);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            Paint.FontMetrics lineFm = paint.getFontMetrics();
            float lineCenter = y + (lineFm.ascent + lineFm.descent) / 2f;
            float padV = 1.5f * density;
            box.set(x, lineCenter - textHeight / 2f - padV, x + textWidth + 8 * density,
                    lineCenter + textHeight / 2f + padV);
            int oldColor = p.getColor();
            p.setStyle(Paint.Style.FILL);
            p.setColor(TAG_COLOR);
            canvas.drawRoundRect(box, 2 * density, 2 * density, p);
            p.setColor(TAG_TEXT_COLOR);
            float baseline = lineCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, start, end, x + 4 * density, baseline, p);
            p.setColor(oldColor);
        }
    }
}
