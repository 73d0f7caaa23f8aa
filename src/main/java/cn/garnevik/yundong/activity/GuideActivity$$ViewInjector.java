/*
 * Binds the guide screen's pager: inject finds the required viewPager view by id in source, casts
 * it and stores it on the target, and reset clears it again.
 */
package cn.garnevik.yundong.activity;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class GuideActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.GuideActivity target, Object source) {
        target.viewPager = ((ViewPager) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"));
    }

    public static void reset(cn.garnevik.yundong.activity.GuideActivity target) {
        target.viewPager = null;
    }
}
