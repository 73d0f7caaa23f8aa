/*
 * Connects ForgetPasswordActivity2 to its layout. inject finds the code field, the password field
 * and the SendSmsButton by id through the ButterKnife finder and stores them on the target. It
 * sends clicks on the send-code button, the back icon and the submit text to the one
 * target.onClick.
 */
package cn.garnevik.yundong.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.utils.views.SendSmsButton;

public class ForgetPasswordActivity2$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ForgetPasswordActivity2 target, Object source) {
        target.etYanZhengMa = (EditText) finder.findRequiredView(source, R.id.et_YanZhengMa, "field 'etYanZhengMa'");
        target.etPassWord = (EditText) finder.findRequiredView(source, R.id.et_PassWord, "field 'etPassWord'");
        View view;
        // The send-code button is both stored as a field and wired for clicks, so one lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.btn_FaYanZheng, "field 'btnFaYanZheng' and method 'onClick'");
        target.btnFaYanZheng = (SendSmsButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_Back, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_XiuGai, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }


    /**
     * Nulls the three stored fields only; listeners set in inject remain on the views.
     */
    public static void reset(ForgetPasswordActivity2 target) {
        target.etYanZhengMa = null;
        target.etPassWord = null;
        target.btnFaYanZheng = null;
    }

}
