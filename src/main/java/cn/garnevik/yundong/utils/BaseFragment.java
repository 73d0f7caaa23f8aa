/*
 * Inflates a page's layout, binds its views, and runs the data and listener hooks before the view
 * is returned, so both run before onViewCreated.
 */
package cn.garnevik.yundong.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;

/**
 * Fragment 基类: 加载布局并注入控件
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 布局 id
     */
    public abstract int getResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getResourceId(), container, false);
        ButterKnife.inject(this, view);
        initData();
        initListener();
        return view;
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * 停止下拉刷新动画
     */
    public void stopSrl(SwipeRefreshLayout srl) {
        // Null is accepted so pages without a refresh layout can still call it.
        if (srl != null) {
            srl.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // answers to this page's requests would find its views gone
        OkGo.getInstance().cancelTag(this);
        ButterKnife.reset(this);
    }
}
