/*
 * Binds KYSXueYang's views once its layout exists. inject looks up the image, the detect button
 * and the reading text by id and stores them in the target's fields. It also routes clicks on the
 * detect button and on the back icon to target.onClick, and reset later clears the three stored
 * views.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

public class KYSXueYang$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KYSXueYang target, Object source) {
    target.ivXueYang = (ImageView) finder.findRequiredView(source, R.id.iv_XueYang, "field 'ivXueYang'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_JianCe, "field 'tvJianCe' and method 'onClick'");
    target.tvJianCe = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          target.onClick(clicked);
        }
      });
    target.tvXueYang = (TextView) finder.findRequiredView(source, R.id.tv_XueYang, "field 'tvXueYang'");
    // The back icon only gets a click listener and is not kept in a field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  public static void reset(KYSXueYang target) {
    target.ivXueYang = null;
    target.tvJianCe = null;
    target.tvXueYang = null;
  }
}
