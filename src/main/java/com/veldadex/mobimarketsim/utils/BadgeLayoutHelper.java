/*
 * Sizes, places and optionally rounds a badge image inside a RelativeLayout according to a type
 * code from "1" to "6", then loads the given URL into it. Any other code hides the badge and skips
 * both the layout update and the image load. The type must not be null, because a Java string
 * switch on null throws NullPointerException.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;

public class BadgeLayoutHelper {

    public static void applyBadgeLayout(Context context, String type, String url,
                                        String corner, SimpleDraweeView imgBadge, AttachDraweeView imgAttached) {
        // The 80dp base width, converted to pixels, is shared by types "1", "2" and "3".
        int width = DisplayUtils.dpToPx(context, 80.0F);
        // The radius goes straight to setCornersRadii, which Fresco reads as pixels, so it does
        // not scale with screen density.
        int cornerRadius = 8;
        // Starts at 0x0. Every recognized case overwrites both sizes, and the default branch never
        // applies these params.
        RelativeLayout.LayoutParams badgeParam = new RelativeLayout.LayoutParams(0, 0);
        switch (type) {
            case "1":
                badgeParam.width = width;
                // The shift divides by four, so a 240px width gives a 60px height.
                badgeParam.height = badgeParam.width >> 2;
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imgBadge.setVisibility(View.VISIBLE);
                break;
            case "2":
                badgeParam.width = width;
                // Multiplying before dividing keeps integer precision: 240 * 8 = 1920, and 1920 /
                // 37 = 51px.
                badgeParam.height = badgeParam.width * 8 / 37;
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgBadge.setVisibility(View.VISIBLE);
                break;
            case "3":
                badgeParam.width = width;
                badgeParam.height = width;
                imgBadge.setVisibility(View.VISIBLE);
                // Only corner "1" rounds the badge. The existing RoundingParams are reused so
                // their other settings survive, and a new instance is made only when none is set.
                if (TextUtils.equals("1", corner)) {
                    GenericDraweeHierarchy hierarchy = imgBadge.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    // Fresco's order is top-left, top-right, bottom-right, bottom-left, so only
                    // the two top corners are rounded.
                    roundingParams.setCornersRadii(cornerRadius, cornerRadius, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            case "4":
                badgeParam.width = DisplayUtils.dpToPx(context, 50.0F);
                badgeParam.height = DisplayUtils.dpToPx(context, 25.0F);
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgBadge.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", corner)) {
                    GenericDraweeHierarchy hierarchy = imgBadge.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    // Only the top-right corner is rounded, matching the badge's right/top
                    // placement.
                    roundingParams.setCornersRadii(0, cornerRadius, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            case "5":
                badgeParam.width = DisplayUtils.dpToPx(context, 50.0F);
                badgeParam.height = DisplayUtils.dpToPx(context, 28.0F);
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imgBadge.setVisibility(View.VISIBLE);
                break;
            case "6":
                badgeParam.width = DisplayUtils.dpToPx(context, 44.0F);
                badgeParam.height = DisplayUtils.dpToPx(context, 24.0F);
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                badgeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgBadge.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", corner)) {
                    GenericDraweeHierarchy hierarchy = imgBadge.getHierarchy();
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams == null) {
                        roundingParams = new RoundingParams();
                    }
                    // Only the top-left corner is rounded, matching the badge's left/top
                    // placement.
                    roundingParams.setCornersRadii(cornerRadius, 0, 0, 0);
                    hierarchy.setRoundingParams(roundingParams);
                }
                break;
            default:
                imgBadge.setVisibility(View.GONE);
        }
        // The switch always leaves the badge VISIBLE for a recognized type and GONE otherwise, so
        // this check means "type recognized".
        if (imgBadge.getVisibility() == View.VISIBLE) {
            imgBadge.setLayoutParams(badgeParam);
            FrescoImageHelper.loadUri(url, imgBadge);
        }
    }

}
