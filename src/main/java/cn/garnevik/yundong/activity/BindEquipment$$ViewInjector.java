/*
 * Connects BindEquipment to its layout. inject finds each view by id through the ButterKnife
 * finder and stores rl2, recycler and tvSouSuo on the target. It sends clicks on the search text
 * and the back icon to target.onClick, which tells them apart by view id.
 */
package cn.garnevik.yundong.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class BindEquipment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BindEquipment target, Object source) {
        target.rl2 = (RelativeLayout) finder.findRequiredView(source, R.id.rl_2, "field 'rl2'");
        target.recycler = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
        View view;
        view = finder.findRequiredView(source, R.id.tv_SouSuo, "field 'tvSouSuo' and method 'onClick'");
        target.tvSouSuo = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }


    /**
     * Nulls only the three stored fields; the click listeners stay attached to their views.
     */
    public static void reset(BindEquipment target) {
        target.rl2 = null;
        target.recycler = null;
        target.tvSouSuo = null;
    }

}
