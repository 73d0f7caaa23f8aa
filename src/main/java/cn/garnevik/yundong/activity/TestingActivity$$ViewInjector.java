/*
 * Binds the four reading text views and the refresh layout of TestingActivity into its fields.
 * Clicks on the back view and the tv_YiJian view are forwarded to the activity's onClick.
 */
package cn.garnevik.yundong.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class TestingActivity$$ViewInjector {
  /**
   * findRequiredView fails if any id is missing, so the layout must contain all seven ids used
   * here.
   */
  public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.TestingActivity target, Object source) {
    View view;
    target.tvShouSuo = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_ShouSuo, "field 'tvShouSuo'");
    target.tvShuZhang = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_ShuZhang, "field 'tvShuZhang'");
    target.tvXinLv = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_XinLv, "field 'tvXinLv'");
    target.tvXueYang = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_XueYang, "field 'tvXueYang'");
    target.srl = (cn.garnevik.yundong.utils.views.MySwipeRefreshLayout) finder.findRequiredView(source, R.id.srl, "field 'srl'");
    view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_YiJian, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the five fields are cleared; the two click-only views were never stored.
   */
  public static void reset(cn.garnevik.yundong.activity.TestingActivity target) {
    target.tvShouSuo = null;
    target.tvShuZhang = null;
    target.tvXinLv = null;
    target.tvXueYang = null;
    target.srl = null;
  }
}
