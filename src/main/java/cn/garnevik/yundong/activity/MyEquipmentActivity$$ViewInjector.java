/*
 * Binds the equipment screen's views and clicks to its activity. inject looks up four views by id
 * and stores them in the activity's fields, then routes clicks on the search text, the back icon
 * and the unbind text to the activity's single onClick(View), which tells them apart by id. reset
 * nulls the same four fields. The back icon and the unbind text are never stored; they only get
 * listeners.
 */
package cn.garnevik.yundong.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class MyEquipmentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.MyEquipmentActivity target, Object source) {
    View view;
    target.rlSheBei = (RelativeLayout) finder.findRequiredView(source, R.id.rl_SheBei, "field 'rlSheBei'");
    target.recycler = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.tvMac = (TextView) finder.findRequiredView(source, R.id.tv_Mac, "field 'tvMac'");
    // One lookup serves both the field and the listener, so its label names both.
    view = finder.findRequiredView(source, R.id.tv_SouSuo, "field 'tvSouSuo' and method 'onClick'");
    target.tvSouSuo = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_JieChu, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the four stored fields are cleared; the listeners set in inject stay on their views.
   */
  public static void reset(cn.garnevik.yundong.activity.MyEquipmentActivity target) {
    target.rlSheBei = null;
    target.recycler = null;
    target.tvMac = null;
    target.tvSouSuo = null;
  }
}
