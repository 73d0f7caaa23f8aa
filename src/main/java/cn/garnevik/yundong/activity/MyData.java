/*
 * Profile screen that fetches the user's nickname, height, weight and sex with an authorized GET
 * and shows them as text. Tapping a row opens a picker or a nickname popup, and a confirmed choice
 * rewrites that row's text and calls submit. submit reads all four text views back and posts them
 * together. Both requests answer status 401 by refreshing the token through RefreshTokenUtils and
 * then rerunning themselves. The loaded flag, set only after a successful fetch, keeps the edit
 * rows closed until the fields hold server values.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.LinkagePicker;
import cn.addapp.pickers.picker.SinglePicker;
import cn.garnevik.yundong.R;
import cn.garnevik.yundong.interfaces.TokenCallBack;
import cn.garnevik.yundong.res.DataRes;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.example.zhouwei.library.CustomPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.List;

public class MyData extends BaseActivity {
    @InjectView(R.id.tv_XingBie)
    TextView tvXingBie;
    @InjectView(R.id.tv_TiZhong)
    TextView tvTiZhong;
    @InjectView(R.id.tv_ShenGao)
    TextView tvShenGao;
    @InjectView(R.id.tv_NiCheng)
    TextView tvNiCheng;
    @InjectView(R.id.rl_10)
    RelativeLayout rl10;
    /**
     * Set once the profile has loaded into the TextViews.
     */
    private boolean loaded = false;

    @Override
    protected int getResourceId() {
        return R.layout.activity_my_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    /**
     * networkRequests is the only place that sets loaded, so edits stay blocked until it succeeds.
     */
    @Override
    protected void initData() {
        super.initData();
        networkRequests();
    }

    /**
     * The injector binds these five ids to this method. Every branch except back opens an editor
     * whose confirm action calls submit.
     */
    @OnClick({R.id.iv_Back, R.id.rl_NiCheng, R.id.rl_ShenGao, R.id.rl_TiZhong, R.id.rl_XingBie})
    public void onClick(View view) {
        // Every edit posts all four fields, so none may be edited before the profile has loaded.
        if (!loaded && view.getId() != R.id.iv_Back) {
            T.staticShowToast("资料未加载完成,请稍后再试");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.rl_NiCheng:
                showNickName();
                break;
            case R.id.rl_ShenGao:
                setTall();
                break;
            case R.id.rl_TiZhong:
                setKG();
                break;
            case R.id.rl_XingBie:
                setSex();
                break;
        }
    }

    /**
     * 设置身高
     */
    private void setTall() {
        // The list comes from DataRes.getTallData, and index 100 is preselected, so that list
        // needs more than 100 entries.
        SinglePicker<String> picker = new SinglePicker<>(this, DataRes.getTallData());
        picker.setCanLoop(false);//禁用循环
        picker.setLineVisible(true);
        picker.setTextSize(16);
        picker.setSelectedIndex(100);
        picker.setWheelModeEnable(false);  //滑轮效果 或 阴影效果
        picker.setLabel("CM");
        picker.setWeightEnable(true);
        picker.setWeightWidth(1);
        picker.setSelectedTextColor(ContextCompat.getColor(MyApp.getInstance(), R.color.lan));
        picker.setUnSelectedTextColor(ContextCompat.getColor(MyApp.getInstance(), R.color.colorHuiSe));
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {

            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The row shows "<item> cm", and submit posts that same text, suffix included, as
                // height.
                tvShenGao.setText(item + " cm");
                submit();
            }
        });
        picker.show();
    }

    /**
     * 设置体重
     */
    private void setKG() {
        // Two-column provider. The second column is the same DataRes.getKG2 list for every
        // first-column index.
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

            @Override
            public boolean isOnlyTwo() {
                return true;
            }


            @Override
            public List<String> provideFirstData() {
                return DataRes.getKG();
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return DataRes.getKG2();
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };

        LinkagePicker picker = new LinkagePicker(this, provider);
        picker.setCanLoop(false);//禁用循环
        picker.setLabel(".", "KG");
        // Preselects index 20 in the first column and index 0 in the second.
        picker.setSelectedIndex(20, 0);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String Third) {
                // Example: picking "60" and "5" shows "60.5 kg", and submit posts that text as
                // weight.
                tvTiZhong.setText(first + "." + second + " kg");
                submit();
            }
        });
        picker.show();
    }

    /**
     * 设置性别
     */
    private void setSex() {
        SinglePicker<String> picker = new SinglePicker<>(this, DataRes.getSex());
        picker.setCanLoop(false);//禁用循环
        picker.setLineVisible(true);
        picker.setTextSize(16);
        picker.setWheelModeEnable(false);  //滑轮效果 或 阴影效果
        picker.setWeightEnable(true);
        picker.setWeightWidth(1);
        picker.setSelectedTextColor(ContextCompat.getColor(MyApp.getInstance(), R.color.lan));
        picker.setUnSelectedTextColor(ContextCompat.getColor(MyApp.getInstance(), R.color.colorHuiSe));
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The picked text goes straight into the row. submit then sends "1" only when it
                // equals "男".
                tvXingBie.setText(item);
                submit();
            }
        });
        picker.show();

    }

    private void showNickName() {
        // contentView is final so both button listeners can read the popup's views. The window is
        // shown anchored to the bottom of rl10.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_nick_name, null);
        final CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setBgDarkAlpha(0.5f) // 控制亮度
                .enableBackgroundDark(true)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .create().showAtLocation(rl10, Gravity.BOTTOM, 0, 0);
        TextView textView = contentView.findViewById(R.id.tv_OK);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = contentView.findViewById(R.id.et_NiCheng);
                // The input is not checked, so an empty field becomes an empty nickname and is
                // posted as such.
                tvNiCheng.setText(editText.getText().toString());
                // The popup is dismissed before the request is sent.
                popWindow.dissmiss();
                submit();
            }
        });
        contentView.findViewById(R.id.tv_QuXiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
    }

    /**
     * 上传个人信息
     */
    private void submit() {
        // Only the exact text "男" maps to "1". Anything else is sent as "2".
        String xingBie;
        if ("男".equals(tvXingBie.getText().toString())) {
            xingBie = "1";
        } else {
            xingBie = "2";
        }
        HttpHeaders headers = new HttpHeaders();
        // The token is read on every call, not cached, so a rerun after a refresh reads it again.
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.USERDATA)
                .tag(this)
                .headers(headers)
                .params("nickname", tvNiCheng.getText().toString())
                .params("sex", xingBie)
                .params("height", tvShenGao.getText().toString())
                .params("weight", tvTiZhong.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("上传个人信息返回的信息是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        // Only "200" and "401" are handled. Any other status leaves the edited
                        // text on screen.
                        if ("200".equals(status)) {
                            L.e("我的资料修改成功");
                        } else if ("401".equals(status)) {
                            // On a refreshed token the whole submit runs again and rereads the
                            // text views. Nothing runs if the refresh reports an error.
                            RefreshTokenUtils.refreshToken(MyData.this, new TokenCallBack() {
                                @Override
                                public void onSuccess(String access_token) {
                                    submit();
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * GETs the profile with the current token. On "200" it fills the four rows and sets loaded; on
     * "401" it refreshes the token and calls itself again.
     */
    private void networkRequests() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>get(UrlRes.GETUSERDATA)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("我的资料返回的信息是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            try {
                                // The data object is taken as a string and parsed again for each
                                // field read below.
                                String data = JSONUtils.getString(response.body(), "data", "");
                                tvNiCheng.setText(JSONUtils.getString(data, "nickname", ""));
                                // A missing height or weight shows as "0 cm" or "0 kg". The weight
                                // keeps its decimal, as the weight picker sets it.
                                tvShenGao.setText(JSONUtils.getInt(data, "height", 0) + " cm");
                                tvTiZhong.setText(JSONUtils.getString(data, "weight", "0") + " kg");
                                // A missing sex defaults to "1" and shows as "男", and any other
                                // value shows "女". submit maps these two texts back to "1" and
                                // "2".
                                if ("1".equals(JSONUtils.getString(data, "sex", "1"))) {
                                    tvXingBie.setText("男");
                                } else {
                                    tvXingBie.setText("女");
                                }
                                // This is set last, so if any step above throws, loaded stays
                                // false and the edit rows stay blocked.
                                loaded = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("401".equals(status)) {
                            RefreshTokenUtils.refreshToken(MyData.this, new TokenCallBack() {
                                @Override
                                public void onSuccess(String access_token) {
                                    networkRequests();
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                        }
                    }

                });

    }
}
