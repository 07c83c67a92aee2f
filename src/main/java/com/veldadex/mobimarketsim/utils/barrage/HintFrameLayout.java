/*
 * A single hint row inflates a layout with an avatar, three text lines and an extra label, fills
 * them from a HintModel, and runs a slide-in, hold and fade-out animation set. setModel has to run
 * before createAnimator, which sets the playing flag that the dispatcher reads. The set plays
 * repeatCount times in all, with index counting the plays. When the last play ends, index goes
 * back to 1 and playing becomes false.
 */
package com.veldadex.mobimarketsim.utils.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class HintFrameLayout extends FrameLayout {


    /**
     * 1-based number of the play now running; it is reset to 1 after the final one.
     */
    int index = 1;
    /**
     * Total plays for the current model; a value of 0 still gives one play, because the end check
     * 1 < 0 fails.
     */
    int repeatCount = 0;


    private ObjectAnimator animator;

    LinearLayout personLayout;
    SimpleDraweeView headerImage;
    private String nick;

    SongTiTextView hintText1;
    SongTiTextView hintText2;
    SongTiTextView hintText3;
    private Context context;

    private LayoutInflater inflater;

    private TextView animationText;

    private HintModel model;
    /**
     * Set in createAnimator and cleared only when the final play ends; the dispatcher uses it both
     * to find idle rows and to merge duplicates.
     */
    private boolean playing = false;

    public HintFrameLayout(Context context) {
        this(context, null);
    }

    public HintFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // Inflated without attaching, then added through addView below, so the inflated root
        // becomes this frame's child.
        View view = inflater.inflate(R.layout.animation, this, false);
        personLayout = view.findViewById(R.id.animation_person_rl);
        headerImage = view.findViewById(R.id.gift_userheader_iv);
        hintText1 = view.findViewById(R.id.hint_text1);
        hintText2 = view.findViewById(R.id.hint_text2);
        hintText3 = view.findViewById(R.id.hint_text3);
        animationText = view.findViewById(R.id.animation_text);

        // A fixed drawable sits behind the avatar image that setModel loads.
        headerImage.setBackground( getResources().getDrawable(R.drawable.personal_head_get));
        addView(view);
    }

    public HintModel getModel() {
        return model;
    }

    public String getNick() {
        return nick;
    }

    public boolean isSameModel(HintModel model) {
        // Delegates to HintModel.equals, which compares the product name and then the goods id.
        return this.model.equals(model);
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setModel(final HintModel model) {
        this.model = model;
        //判断详情页和首页的环绕通知
        if(model.getType().equals("detail")){
            animationText.setVisibility(VISIBLE);
            hintText1.setText(model.getMessage());
            hintText2.setText(""+context.getResources().getString(R.string.hint_buy_yeat));
            hintText3.setText(model.getProductName());

        }else if(model.getType().equals("home")){
            animationText.setVisibility(GONE);
            hintText1.setText(model.getMessage());
            hintText2.setText(model.getQuantityText()+context.getResources().getString(R.string.hint_buy));
            hintText3.setText(model.getProductName());
        }
        // Only a nonzero count replaces the row's stored count.
        if (model.getRepeatCount() != 0) {
            repeatCount = model.getRepeatCount();
            setRepeatCount(model.getRepeatCount());
        }
        // A detail id of "-1" clears the click listener; any other id makes a tap open the goods
        // detail screen for that id.
        if(!model.getDetailId().equals("-1")){
            personLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.Companion.start(context, model.getDetailId(), null, null);
                }
            });
        }else {
            personLayout.setOnClickListener(null);
        }
        // The "" + prefix turns a null URL into the string "null"; each of the four corners gets a
        // radius of 10.
        FrescoImageHelper.loadImageWithCornerRadii( ""+model.getImageUrl(), headerImage, -1, 10,10,10,10);
    }

    /**
     * The stored count is the total number of plays. The row's set plays again at its end until
     * `index` reaches it, so a count raised while playing adds plays.
     */
    public void setRepeatCount(int repeatCount) {

        this.repeatCount = repeatCount;
        if (animator != null) {
            animator.setRepeatCount(repeatCount - 1);
        }
    }

    public AnimatorSet createAnimator(final int repeatCount) {

        // Set before anything animates, so an enqueue in the same pass already finds the row busy.
        playing = true;
        ObjectAnimator startPos = BarrageAnimations.createSlideInAnimator(personLayout,
                -getWidth(), 0, 400, new OvershootInterpolator());
        startPos.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The row starts INVISIBLE from HintView or from the previous play's sendEnd, and
                // the two fade-outs leave alpha at 0, so both are restored before the slide.
                setVisibility(VISIBLE);
                setAlpha(1f);
                playing = true;
            }
        });

        ObjectAnimator sendEnd = BarrageAnimations.createSlideOutAnimator(
                this, 0, -100, 300, 4600);
        sendEnd.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });

        // Taking 20 ms with no delay, this moves translationY from 100 back to 0 while the row is
        // invisible, so the next play starts without a vertical offset.
        ObjectAnimator sendPosition = BarrageAnimations.createSlideOutAnimator(
                this, 100, 0, 20, 0);

        // One play lasts 400 + 400 + 4600 + 300 + 20 = 5720 ms.
        AnimatorSet animator = BarrageAnimations.playInSequence(startPos, sendEnd, sendPosition);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // index is the play that just ended; while plays are left the set starts again
                // and the row stays playing.
                if (index < HintFrameLayout.this.repeatCount) {
                    index++;
                    animation.start();
                    return;
                }
                // Reset so that the next model counts its plays from 1 again.
                index  = 1;
                playing = false;
            }
        });
        return animator;
    }

}
