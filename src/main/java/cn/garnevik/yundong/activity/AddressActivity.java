/*
 * A BaseActivity subclass whose only override reports a layout id of 0.
 */
package cn.garnevik.yundong.activity;

import cn.garnevik.yundong.utils.BaseActivity;

/**
 * 联系地址
 */

public class AddressActivity extends BaseActivity {
    @Override
    protected int getResourceId() {
        return 0;
    }
}
