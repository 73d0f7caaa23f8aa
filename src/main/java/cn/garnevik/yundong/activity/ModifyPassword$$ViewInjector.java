/*
 * Binds ModifyPassword's three password fields by id and routes taps on the back and submit
 * controls to its onClick; reset clears only the fields.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class ModifyPassword$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.ModifyPassword target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_JiuMiMa, "field 'etJiuMiMa'");
    target.etJiuMiMa = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_XinMiMa, "field 'etXinMiMa'");
    target.etXinMiMa = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_XinMiMa2, "field 'etXinMiMa2'");
    target.etXinMiMa2 = (EditText) view;
    // Only a listener is attached here, since the back and submit views have no fields. A missing
    // id still fails the required lookup.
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
    view = finder.findRequiredView(source, R.id.tv_TiJIao, "method 'onClick'");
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
   * The listeners set in inject stay on their views after this.
   */
  public static void reset(cn.garnevik.yundong.activity.ModifyPassword target) {
    target.etJiuMiMa = null;
    target.etXinMiMa = null;
    target.etXinMiMa2 = null;
  }
}
