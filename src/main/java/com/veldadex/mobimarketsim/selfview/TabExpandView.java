/*
 * Shows a drop-down of text chips, one per string, kept in step with a ViewPager. setExpandData
 * inflates the chips into tabContainer and caps the scroll area's height. setViewPager registers a
 * page listener that calls highlightTab, which styles the chip for the current page and rebinds a
 * click handler on every chip, so chips respond to taps only after highlightTab has run. Tapping
 * another chip collapses the drop-down, moves the pager and reports the position; tapping the
 * current chip or the background only collapses. The homeTab flag picks between two styles and is
 * read when chips are built and styled.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.List;

public class TabExpandView extends FrameLayout {
    /**
     * Guards expand and collapse so each runs only on a real change of state.
     */
    private boolean expanded = false;
    /**
     * Holds one inflated item per string; highlightTab expects each child to be a LinearLayout
     * whose first child is the TextView.
     */
    private MyLinearLayout tabContainer;
    private LinearLayout allItemView;
    private ViewPager viewPager;
    private ExpandItemClickListener itemClickListener;
    private LinearLayout expandGroup;
    private RelativeLayout holderLayout;
    private NestedScrollView scrollView;
    /**
     * Read by setExpandData and highlightTab, so it has to be set before those calls to affect
     * them.
     */
    private boolean homeTab = false;
    /**
     * Kept so a later setExpandData can unregister the previous height cap before adding a new
     * one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener heightCapListener;

    public TabExpandView(@NonNull Context context) {
        this(context, null);
    }

    public TabExpandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabExpandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ui_tab_expand, this);
        expandGroup = view.findViewById(R.id.rl_expand_group);
        holderLayout = view.findViewById(R.id.rl_expand_holder);
        allItemView = view.findViewById(R.id.ll_item_all_view);
        tabContainer = view.findViewById(R.id.layout_tab_container);
        // Used only for its click handler: a tap collapses the drop-down.
        BazirimTextView allBgView = view.findViewById(R.id.tv_all_bg);
        scrollView = view.findViewById(R.id.scroll_view);
        allBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
    }

    public void setIsHomeTabExpand(boolean homeTab) {
        this.homeTab = homeTab;
    }

    public void setExpandData(List<String> expandData) {
        // The holder is hidden in the home style and shown otherwise.
        if (homeTab) {
            holderLayout.setVisibility(GONE);
        } else {
            holderLayout.setVisibility(VISIBLE);
        }
        // Old chips are removed so a repeated call replaces them instead of appending.
        if (tabContainer.getChildCount() > 0) {
            tabContainer.removeAllViews();
        }
        // Any exception inside, such as from a null list, is caught and ignored; the chips already
        // added stay, and the height cap is not registered.
        try {
            // Each chip's text is limited to the screen width less 20dp.
            int maxWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 20.0F);
            for (String tab : expandData) {
                // Inflated without a parent; the cast below relies on the value view sitting
                // inside a LinearLayout in the item layout.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_expand_tab, null);
                TextView valueView = itemView.findViewById(R.id.value);
                valueView.setGravity(Gravity.CENTER);
                valueView.setText(tab);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) valueView.getLayoutParams();
                // Home style has no left margin and 14sp text; the other style has a 10dp left
                // margin and 12sp text. setTextSize takes scaled pixels.
                if (homeTab) {
                    layoutParams.leftMargin = 0;
                    valueView.setTextSize(14);
                } else {
                    layoutParams.leftMargin = DisplayUtils.dip2px(MyApplication.getAppContext(), 10.0F);
                    valueView.setTextSize(12);
                }
                valueView.setMaxWidth(maxWidth);
                valueView.setLayoutParams(layoutParams);
                // 12dp of padding on both sides and none vertically.
                int horPadding = DisplayUtils.dip2px(getContext(), 12.0F);
                valueView.setPadding(horPadding, 0, horPadding, 0);
                tabContainer.addView(itemView);
            }

            // Once the chips reach 175dp or more, the scroll view is held at 175dp, so further
            // chips scroll instead of growing the dropdown.
            // A repeated call replaces the earlier listener instead of adding another one.
            tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(heightCapListener);
            // Unlike the listener in expand, this one stays registered and checks again on every
            // layout pass, and it caps the scroll view instead of the chip container.
            heightCapListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = DisplayUtils.dip2px(getContext(), 175.0F);
                    // getBottom is measured from the top of the container's parent, so any offset
                    // above the chips counts toward the 175dp.
                    if (tabContainer.getBottom() >= height) {
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = height;
                        scrollView.setLayoutParams(layoutParams);
                    }
                }
            };
            tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(heightCapListener);
        } catch (Exception e) {

        }

    }

    public void setOnItemClickListener(ExpandItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Each call adds another page listener. highlightTab is not called here, so chips stay
     * unstyled and without click handlers until a page is selected or highlightTab is called
     * directly.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });
    }


    public interface ExpandItemClickListener {
        void onItemClick(int pos);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The expanded flag drops at once, while expandGroup hides only when the slide-up animation
     * ends.
     */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        final Animation collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_up);
        allItemView.startAnimation(collapseAnimation);
        collapseAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                expandGroup.setVisibility(GONE);
            }
        });
    }

    public void expand() {
        if (expanded) {
            return;
        }
        // The group is shown before the animation so the slide-down is visible.
        expanded = true;
        expandGroup.setVisibility(VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.expand_down_200);
        allItemView.startAnimation(anim);
        //内容高度达到175dp时限制容器高度
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener removes itself on its first layout pass, so the 175dp cap on the
                // chip container is checked once per expand.
                tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = DisplayUtils.dip2px(getContext(), 175.0F);
                if (tabContainer.getBottom() >= height) {
                    ViewGroup.LayoutParams layoutParams = tabContainer.getLayoutParams();
                    layoutParams.height = height;
                    tabContainer.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public void highlightTab(int index) {
        int childCount = tabContainer.getChildCount();
        // Fewer than two chips leaves everything as it was. With three chips, index 5 returns
        // here, while index 3 passes and matches no chip, so all three are styled as unselected.
        if (childCount < 2 || childCount < index) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            LinearLayout itemView = (LinearLayout) tabContainer.getChildAt(i);
            TextView valueView = (TextView) itemView.getChildAt(0);
            // The current chip gets the checked background drawable in the normal style and no
            // background in the home style, each style with its own text colour.
            if (index == i) {
                //点击当前选中项仅收起
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collapse();
                    }
                });
                if (!homeTab) {
                    valueView.setTextColor(Color.parseColor("#f03035"));
                    valueView.setBackgroundResource(R.drawable.round_gray_f3f3f3_bg_check);
                } else {
                    valueView.setTextColor(Color.parseColor("#1b1b1b"));
                    valueView.setBackground(null);
                }
            } else {
                // Copied into a final local so the anonymous listener captures this chip's index.
                final int position = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setCurrentItem can fire the listener added by setViewPager, which calls
                        // highlightTab to restyle the chips for the new page.
                        collapse();
                        viewPager.setCurrentItem(position);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                // Unselected chips get the unchecked background in the normal style and no
                // background in the home style.
                if (!homeTab) {
                    valueView.setBackgroundResource(R.drawable.round_gray_f3f3f3_bg_not_check);
                    valueView.setTextColor(Color.parseColor("#646464"));
                } else {
                    valueView.setBackground(null);
                    valueView.setTextColor(Color.parseColor("#9a9a9a"));
                }
            }
        }
    }
}
