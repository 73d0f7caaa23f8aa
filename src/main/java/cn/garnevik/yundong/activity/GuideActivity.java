/*
 * Runs a swipeable guide screen as a BaseActivity subclass. getResourceId supplies the layout,
 * onCreate makes the system bar transparent, and initView inflates the guide page layouts and
 * hands them as a list to a GuideAdapter set on the injected viewPager.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.adapter.GuideAdapter;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.SystemBarTintUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    @InjectView(R.id.viewPager)
    ViewPager viewPager;
    private ArrayList<View> viewList;
    private View view1, view2, view3, view4;
    private TextView tv_start;

    @Override
    protected int getResourceId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the bar change is applied once the base setup has run.
        SystemBarTintUtils.initSystemBarTransparent(this);
    }

    @Override
    protected void initView() {
        // viewPager is dereferenced here, so it must already be bound when initView runs.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        view1 = layoutInflater.inflate(R.layout.guide_1, null);
        view2 = layoutInflater.inflate(R.layout.guide_2, null);
        view4 = layoutInflater.inflate(R.layout.guide_4, null);
        // List order is page order: guide_1, guide_2, then guide_4, giving three pages.
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view4);
        GuideAdapter guideAdapter = new GuideAdapter(viewList, this);
        viewPager.setAdapter(guideAdapter);
    }
}
