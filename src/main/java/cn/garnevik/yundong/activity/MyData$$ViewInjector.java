/*
 * Binds the MyData activity's views through ButterKnife. inject looks up five views by id and
 * stores them in the activity's fields, then puts click listeners on five other ids that all
 * forward to the same MyData.onClick. reset clears the stored fields again.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class MyData$$ViewInjector {
  /**
   * findRequiredView is the required lookup, so an id missing from source fails here instead of
   * leaving a field null. The quoted text names the member in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.MyData target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_XingBie, "field 'tvXingBie'");
    target.tvXingBie = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_TiZhong, "field 'tvTiZhong'");
    target.tvTiZhong = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ShenGao, "field 'tvShenGao'");
    target.tvShenGao = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_NiCheng, "field 'tvNiCheng'");
    target.tvNiCheng = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_10, "field 'rl10'");
    target.rl10 = (RelativeLayout) view;
    // Each listener captures target, so clicks keep reaching the activity after inject returns.
    // The clickable views themselves are not stored in fields.
    view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_NiCheng, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_XingBie, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_ShenGao, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_TiZhong, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls only the five view fields. The click listeners set by inject stay attached to their
   * views.
   */
  public static void reset(cn.garnevik.yundong.activity.MyData target) {
    target.tvXingBie = null;
    target.tvTiZhong = null;
    target.tvShenGao = null;
    target.tvNiCheng = null;
    target.rl10 = null;
  }
}
