/*
 * Sets each page's alpha, horizontal offset and scale from its position, where 0 is centred and 1
 * is a full page to the right.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages slide out to the left; the next page fades in and grows from behind.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // For position 0.5: alpha is 0.5, the offset is -0.5 × width to cancel the pager's
            // slide, and the scale is 0.75 + 0.25 × 0.5 = 0.875.
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
