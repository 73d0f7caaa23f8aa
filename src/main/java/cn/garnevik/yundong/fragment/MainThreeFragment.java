/*
 * Fragment that only supplies the fragment_main_three layout id to BaseFragment through
 * getResourceId.
 */
package cn.garnevik.yundong.fragment;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.utils.BaseFragment;

public class MainThreeFragment extends BaseFragment {
    @Override
    public int getResourceId() {
        return R.layout.fragment_main_three;
    }
}
