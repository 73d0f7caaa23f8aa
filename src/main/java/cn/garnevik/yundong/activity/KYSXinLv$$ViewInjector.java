/*
 * Binds the heart-rate screen's views to a KYSXinLv target. inject looks up each required view by
 * id in source, casts it into tvXinLv, tvJianCe or ivXinLv, and gives tv_JianCe and iv_Back
 * listeners that pass the clicked view to target.onClick, which tells the two apart by id.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class KYSXinLv$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.KYSXinLv target, Object source) {
        target.tvXinLv = ((TextView) finder.findRequiredView(source, R.id.tv_XinLv, "field 'tvXinLv'"));
        // The trailing string names the field and method this lookup serves, for the error raised
        // when the id is absent.
        View view = finder.findRequiredView(source, R.id.tv_JianCe, "field 'tvJianCe' and method 'onClick'");
        target.tvJianCe = ((TextView) view);
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
        target.ivXinLv = ((ImageView) finder.findRequiredView(source, R.id.iv_XinLv, "field 'ivXinLv'"));
        // iv_Back gets a click listener but no field, since the target only needs its clicks.
        finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clicked
                    ) {
                        target.onClick(clicked);
                    }
                }
        );
    }

    /**
     * Only the three fields are cleared; the click listeners stay on the views.
     */
    public static void reset(cn.garnevik.yundong.activity.KYSXinLv target) {
        target.tvXinLv = null;
        target.tvJianCe = null;
        target.ivXinLv = null;
    }
}
