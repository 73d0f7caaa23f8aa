/*
 * Connects CorrectingActivity to its layout. inject finds the three input fields by id through the
 * ButterKnife finder and stores them on the target. It then sends clicks on the back icon and the
 * correct button to target.onClick, which switches on the view id.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class CorrectingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CorrectingActivity target, Object source) {
        target.etShouSuo = (EditText) finder.findRequiredView(source, R.id.et_ShouSuo, "field 'etShouSuo'");
        target.etShuZhang = (EditText) finder.findRequiredView(source, R.id.et_ShuZhang, "field 'etShuZhang'");
        target.etXinLv = (EditText) finder.findRequiredView(source, R.id.et_XinLv, "field 'etXinLv'");
        View view;
        view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_XiaoZheng, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }


    /**
     * Clears the three field references; the views and their listeners are left as they are.
     */
    public static void reset(CorrectingActivity target) {
        target.etShouSuo = null;
        target.etShuZhang = null;
        target.etXinLv = null;
    }

}
