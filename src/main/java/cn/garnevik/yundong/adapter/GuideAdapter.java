/*
 * Supplies the pages of a guide ViewPager from a caller-provided list of views, adding and
 * removing each page's view in the container by position. Only the last page gets behaviour: its
 * login text view stores the current version code, then opens LoginActivity or MainActivity
 * depending on whether a user id is saved, and finishes the host. The class's own onClick instead
 * opens LoginActivity and closes every activity tracked by ActivityUtils.
 */
package cn.garnevik.yundong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.activity.LoginActivity;
import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.utils.ActivityUtils;
import cn.garnevik.yundong.utils.AppUtils;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.StringUtils;

import java.util.List;

public class GuideAdapter extends PagerAdapter implements View.OnClickListener {
	private List<View> mListViews;
	TextView tv_register;
	TextView tv_login;
	private Context context;
	/**
	 * The context must be an Activity, because the last page's handler casts it to finish the host
	 * screen.
	 */
	public GuideAdapter(List<View> mListViews,Context context) {
		this.mListViews = mListViews;
		this.context=context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inserting at child index 0 places the page first in the container; the same View is
		// returned below, which isViewFromObject matches by identity.
		container.addView(mListViews.get(position), 0);
		// Only the final page is wired; when it is instantiated again, setting the listener
		// replaces the earlier one.
		if (position==mListViews.size()-1){
			tv_login= mListViews.get(position).findViewById(R.id.tv_login);
			tv_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SPUtils.put(MyApp.getInstance(), "verCode", AppUtils.getVerCode(MyApp.getInstance()));

					// A missing or blank saved id means no signed-in user, so the flow goes to
					// LoginActivity; any other id goes straight to MainActivity.
					String id = (String) SPUtils.get(MyApp.getInstance(), "id", "");
					if (StringUtils.isBlank(id)) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
					}
					((Activity)context).finish();
				}
			});
		}
		return mListViews.get(position);
	}
	@Override
	public int getCount() {
		return  mListViews.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void onClick(View v) {
		// The intent is built with the application instance but started through the adapter's
		// context, and then all activities are finished through ActivityUtils' manager.
		Intent it=new Intent(MyApp.getInstance(), LoginActivity.class);
		context.startActivity(it);
		ActivityUtils.getActivityManager().finishAllActivity();
	}
}
