/*
 * Binds the views of the MainOneFragment layout into the fragment's fields and wires up its
 * clicks. inject looks up each id through the Finder, casts the view to the field's type and
 * stores it. Seven clickable views get listeners that all forward to the single
 * onViewClicked(View); six of those views are kept in no field. reset nulls the twenty stored
 * fields but leaves the listeners on the views.
 */
package cn.garnevik.yundong.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.utils.views.StepArcView;

public class MainOneFragment$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field or method when an id is not found
   * in source, so every id here must exist in the inflated layout. Each cast likewise requires the
   * view to be of exactly that class.
   */
  public static void inject(ButterKnife.Finder finder, final MainOneFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sav, "field 'sv'");
    target.sv = (StepArcView) view;
    view = finder.findRequiredView(source, R.id.srl, "field 'srl'");
    target.srl = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.tv_Jindu, "field 'tvJindu'");
    target.tvJindu = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_GongLi, "field 'tvGongLi'");
    target.tvGongLi = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_KaLuLi, "field 'tvKaLuLi'");
    target.tvKaLuLi = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ZhuangTai, "field 'tvZhuangTai'");
    target.tvZhuangTai = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_SuanLI, "field 'tvSuanLI'");
    target.tvSuanLI = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_JinBi, "field 'tvJinBi'");
    target.tvJinBi = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_1, "field 'll1'");
    target.ll1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_DianLiang, "field 'tvDianLiang'");
    target.tvDianLiang = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ShouSuo, "field 'tvShouSuo'");
    target.tvShouSuo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ShuZhang, "field 'tvShuZhang'");
    target.tvShuZhang = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_XinLv, "field 'tvXinLv'");
    target.tvXinLv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_XueYang, "field 'tvXueYang'");
    target.tvXueYang = (TextView) view;
    // tv_JianCe is both stored and clickable, so it gets a field assignment and a listener, and
    // its description names both.
    view = finder.findRequiredView(source, R.id.tv_JianCe, "field 'tvJianCe' and method 'onViewClicked'");
    target.tvJianCe = (TextView) view;
    // The listener captures the final target, so a click after reset still calls onViewClicked on
    // the same fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          // Every listener passes the clicked view itself, so onViewClicked must switch on its id
          // to know which control fired.
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_JinBi2, "field 'tvJinBi2'");
    target.tvJinBi2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.KY, "field 'KY'");
    target.KY = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.KY_S1, "field 'KYS1'");
    target.KYS1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.rl_88, "field 'rl88'");
    target.rl88 = (RelativeLayout) view;
    // From here on the views are looked up only for their click listener; their description names
    // just the method, and no field of target receives them.
    view = finder.findRequiredView(source, R.id.tv_GongLue, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_XiaoZheng, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_YaoQing, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_XueYa, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_XinLv, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_XueYang, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
  }
  /**
   * Clears only the view fields set in inject; the listeners registered there stay attached to the
   * views and keep a reference to target.
   */
  public static void reset(MainOneFragment target) {
    target.sv = null;
    target.srl = null;
    target.tvJindu = null;
    target.tvGongLi = null;
    target.tvKaLuLi = null;
    target.tvZhuangTai = null;
    target.tvSuanLI = null;
    target.tvJinBi = null;
    target.ll1 = null;
    target.tvDianLiang = null;
    target.tvShouSuo = null;
    target.tvShuZhang = null;
    target.tvXinLv = null;
    target.tvXueYang = null;
    target.tvJianCe = null;
    target.tvJinBi2 = null;
    target.KY = null;
    target.KYS1 = null;
    target.scroll = null;
    target.rl88 = null;
  }
}
