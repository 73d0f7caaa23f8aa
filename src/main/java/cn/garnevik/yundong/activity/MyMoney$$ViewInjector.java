/*
 * Binds the views of MyMoney. inject looks up four views by id and stores them in the activity's
 * fields, and makes the back icon call the activity's no-argument onClick. reset nulls those four
 * fields again; the back icon is not stored, it only gets a listener.
 */
package cn.garnevik.yundong.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class MyMoney$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyMoney target, Object source) {
    target.JInBi = (TextView) finder.findRequiredView(source, R.id.JInBi, "field 'JInBi'");
    target.recycler = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.rlNull = (RelativeLayout) finder.findRequiredView(source, R.id.rl_Null, "field 'rlNull'");
    target.tvJinBi2 = (TextView) finder.findRequiredView(source, R.id.tv_JinBi2, "field 'tvJinBi2'");
    View view;
    view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          // The clicked view is dropped because MyMoney.onClick takes no argument.
          target.onClick();
        }
      });
  }

  public static void reset(MyMoney target) {
    target.JInBi = null;
    target.recycler = null;
    target.rlNull = null;
    target.tvJinBi2 = null;
  }
}
