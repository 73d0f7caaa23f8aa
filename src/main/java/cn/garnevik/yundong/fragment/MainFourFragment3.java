/*
 * Builds the 我的 page as a set of entries, each opening one account screen. Once the view exists,
 * every id in IDS gets this fragment as its click listener. onClick then maps the clicked id to
 * the screen to start, and the bind-device screen also gets a "type" extra of UrlRes.KY.
 */
package cn.garnevik.yundong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.activity.BindEquipment;
import cn.garnevik.yundong.activity.ModifyPassword;
import cn.garnevik.yundong.activity.MyData;
import cn.garnevik.yundong.activity.MyEquipmentActivity;
import cn.garnevik.yundong.activity.MyMoney;
import cn.garnevik.yundong.activity.TestingActivity;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseFragment;

/**
 * 我的: one entry for each of the user's screens.
 */
public class MainFourFragment3 extends BaseFragment implements View.OnClickListener {

    /**
     * Each id must exist in the layout, or findViewById returns null and the loop fails; a new
     * entry needs its id here and a case below.
     */
    private static final int[] IDS = {R.id.tv_MyData, R.id.tv_MyEquipment, R.id.tv_BindEquipment,
            R.id.tv_MyMoney, R.id.tv_Testing, R.id.tv_ModifyPassword};

    @Override
    public int getResourceId() {
        return R.layout.fragment_main_four3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int id : IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_MyData:
                intent = new Intent(getActivity(), MyData.class);
                break;
            case R.id.tv_MyEquipment:
                intent = new Intent(getActivity(), MyEquipmentActivity.class);
                break;
            case R.id.tv_BindEquipment:
                intent = new Intent(getActivity(), BindEquipment.class);
                intent.putExtra("type", UrlRes.KY);
                break;
            case R.id.tv_MyMoney:
                intent = new Intent(getActivity(), MyMoney.class);
                break;
            case R.id.tv_Testing:
                intent = new Intent(getActivity(), TestingActivity.class);
                break;
            // The default branch covers tv_ModifyPassword, so any other id that reaches here also
            // opens the password screen.
            default:
                intent = new Intent(getActivity(), ModifyPassword.class);
                break;
        }
        startActivity(intent);
    }
}
