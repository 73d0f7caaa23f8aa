/*
 * Wires MainTwoFragment to its layout: inject stores the webView into the fragment's field and
 * routes iv_Back clicks to the fragment's onClick, and reset clears the WebView reference.
 */
package cn.garnevik.yundong.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;

import com.tencent.smtt.sdk.WebView;

public class MainTwoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainTwoFragment target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent, and this description string
    // goes into the error message.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick();
        }
      });
  }

  public static void reset(MainTwoFragment target) {
    target.webView = null;
  }
}
