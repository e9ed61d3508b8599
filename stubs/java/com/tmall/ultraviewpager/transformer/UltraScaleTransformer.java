// Replacement for com.tmall.ultraviewpager.transformer.UltraScaleTransformer (Alibaba UltraViewPager, no registry serves
// it): a page transformer that shrinks pages as they move away from the centre, down to 80 %.
package com.tmall.ultraviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;

    public UltraScaleTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - (1 - MIN_SCALE) * Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
