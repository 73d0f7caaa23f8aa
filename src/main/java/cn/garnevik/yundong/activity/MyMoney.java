/*
 * Shows the user's hdc value, its yuan estimate and a paged list of coin records. initData sets up
 * the adapter, then requests page num; parse updates the two totals, appends that page's records
 * to list and turns off load-more when a page comes back empty. Reaching the end of the list bumps
 * num and requests the next page. A failed request or a non-200 reply steps num back, so the next
 * load asks for the same page again.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.bean.MoneyRecord;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 我的金豆
 */

public class MyMoney extends BaseActivity {
    @InjectView(R.id.JInBi)
    TextView JInBi;
    @InjectView(R.id.recycler)
    RecyclerView recycler;
    @InjectView(R.id.rl_Null)
    RelativeLayout rlNull;
    @InjectView(R.id.tv_JinBi2)
    TextView tvJinBi2;

    /**
     * Shared with the adapter; parse only appends to it, so the pages build up in order.
     */
    ArrayList<MoneyRecord> list = new ArrayList<>();
    BaseQuickAdapter<MoneyRecord, BaseViewHolder> adapter;
    /**
     * Holds the record being built in parse; a new object is created for each entry.
     */
    MoneyRecord bean;
    /**
     * Page number, starting at 1. It is incremented before each load-more request and goes back
     * when that page fails.
     */
    private int num = 1;

    @Override
    protected int getResourceId() {
        return R.layout.activity_my_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);     //设置顶部状态栏颜色
    }

    @OnClick(R.id.iv_Back)
    public void onClick() {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter must exist before the request, since the reply's parse and loadMoreComplete
        // both use it.
        initRecycler();
        networkRequests();
    }

    /**
     * 初始化适配器
     */
    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<MoneyRecord, BaseViewHolder>(R.layout.recycler_money_record, list) {
            @Override
            protected void convert(BaseViewHolder helper, MoneyRecord item) {
                // The amount is turned into a Double and then into text, so for example "5" is
                // shown as "5.0".
                helper.setText(R.id.tv_Money, StringUtils.strToDouble(item.getAmount()) + "");
                helper.setText(R.id.tv_Time, item.getCreatedTime());
                helper.setText(R.id.tv_LaiYuan, "来源: " + item.getSource());
            }
        };
        // num is raised before the request, so a request made from page 1 asks for page 2.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                num++;
                networkRequests();
            }
        });
        adapter.openLoadAnimation(2);
        recycler.setAdapter(adapter);
    }

    private void networkRequests() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>get(UrlRes.MONEYRECORD)
                .tag(this)
                .headers(headers)
                .params("page", num)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("金钱记录返回的信息是+" + response.body());

                        parse(response.body());
                        // Load-more is marked complete after every successful reply, including an
                        // empty page that has just disabled load-more.
                        adapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The page failed: the counter goes back, so the retry asks for it again.
                        if (num > 1) num--;
                        adapter.loadMoreFail();
                    }
                });
    }

    private void parse(String response) {
        String status, data;
        status = JSONUtils.getString(response, "status", "");
        if ("200".equals(status)) {
            // The reply nests the records: the outer "data" is an object whose own "data" array
            // holds the records.
            data = JSONUtils.getString(response, "data", "");
            // A missing hdc is read as "0.00"; the yuan estimate is one tenth of it, so 125.0
            // gives 12.5 before it is formatted to two decimals.
            Double hdc = StringUtils.strToDouble(JSONUtils.getString(response, "hdc", "0.00"));
            JInBi.setText(hdc + "");
            tvJinBi2.setText("≈" + StringUtils.doubleToTwoDecimals((hdc * 0.1)) + "元");
            JSONArray jsonArray = JSONUtils.getJSONArray(data, "data", new JSONArray());
            // A non-empty page shows the list and hides the empty placeholder. An empty page
            // leaves visibility as it was and only stops further load-more requests.
            if (jsonArray.length() > 0) {
                recycler.setVisibility(View.VISIBLE);
                rlNull.setVisibility(View.GONE);
            } else if (jsonArray.length() == 0) {
                adapter.setEnableLoadMore(false);
            }
            // Each entry's type maps to a source label: distribute, invite, register and goods
            // have their own labels, and any other or missing type is shown as the system label.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    bean = new MoneyRecord();
                    bean.setAmount(JSONUtils.getString(jsonArray.get(i).toString(), "amount", "0.00"));
                    bean.setCreatedTime(JSONUtils.getString(jsonArray.get(i).toString(), "created_at", ""));
                    String type = JSONUtils.getString(jsonArray.get(i).toString(), "type", "");
                    if ("distribute".equals(type)) {
                        bean.setSource("运动挖矿");
                    } else if ("invite".equals(type)) {
                        bean.setSource("邀请奖励");
                    } else if ("register".equals(type)) {
                        bean.setSource("注册奖励");
                    } else if ("goods".equals(type)) {
                        bean.setSource("商品");
                    } else {
                        bean.setSource("系统");

                    }
                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is redrawn once for every entry in the page.
                adapter.notifyDataSetChanged();
            }
        } else {
            // Non-200 replies show the server message, and the page counter goes back.
            T.staticShowToast(JSONUtils.getString(response, "message", ""));
            if (num > 1) num--;
        }
    }
}
