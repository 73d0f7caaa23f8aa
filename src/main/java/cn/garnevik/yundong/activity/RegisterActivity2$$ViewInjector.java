/*
 * Binds the registration screen's views into RegisterActivity2's fields and routes clicks on three
 * views to its single onClick method. reset nulls the same four fields so the activity stops
 * holding the views.
 */
package cn.garnevik.yundong.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class RegisterActivity2$$ViewInjector {
  /**
   * Each view is looked up by id in source through the finder. findRequiredView is given a
   * description of the field or method that needs the view, and it fails with that text when the
   * id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final cn.garnevik.yundong.activity.RegisterActivity2 target, Object source) {
    View view;
    target.etYanZhengMa = (android.widget.EditText) finder.findRequiredView(source, R.id.et_YanZhengMa, "field 'etYanZhengMa'");
    target.etPassWord = (android.widget.EditText) finder.findRequiredView(source, R.id.et_PassWord, "field 'etPassWord'");
    view = finder.findRequiredView(source, R.id.btn_FaYanZheng, "field 'btnFaYanZheng' and method 'onClick'");
    target.btnFaYanZheng = (cn.garnevik.yundong.utils.views.SendSmsButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    target.etYaoQing = (android.widget.EditText) finder.findRequiredView(source, R.id.et_YaoQing, "field 'etYaoQing'");
    // The back and register views get a listener but no field, which is why reset leaves them
    // alone.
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
    view = finder.findRequiredView(source, R.id.tv_ZhuCe, "method 'onClick'");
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

  public static void reset(cn.garnevik.yundong.activity.RegisterActivity2 target) {
    target.etYanZhengMa = null;
    target.etPassWord = null;
    target.btnFaYanZheng = null;
    target.etYaoQing = null;
  }
}
