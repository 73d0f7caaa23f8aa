/*
 * Binds the blood-pressure screen's views to a KYSXueYA target. inject looks up each required view
 * by id in source, casts it into tvShuZhang, tvShouSuo, ivXueYa or ivXinDian, and gives iv_XueYa
 * and iv_Back listeners that pass the clicked view to target.onClick, which branches on the id.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class KYSXueYA$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.KYSXueYA target, Object source) {
        target.tvShuZhang = ((TextView) finder.findRequiredView(source, R.id.tv_ShuZhang, "field 'tvShuZhang'"));
        target.tvShouSuo = ((TextView) finder.findRequiredView(source, R.id.tv_ShouSuo, "field 'tvShouSuo'"));
        // The trailing string names the field and method this lookup serves, for the error raised
        // when the id is absent.
        View view = finder.findRequiredView(source, R.id.iv_XueYa, "field 'ivXueYa' and method 'onClick'");
        target.ivXueYa = ((ImageView) view);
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
        target.ivXinDian = ((ImageView) finder.findRequiredView(source, R.id.iv_XinDian, "field 'ivXinDian'"));
        // iv_Back is bound only for its clicks, so no field stores it.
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
     * The four fields are cleared while the click listeners stay on the views.
     */
    public static void reset(cn.garnevik.yundong.activity.KYSXueYA target) {
        target.tvShuZhang = null;
        target.tvShouSuo = null;
        target.ivXueYa = null;
        target.ivXinDian = null;
    }
}
