package cn.garnevik.yundong.dfu;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Activity that closes itself as soon as it is created.
 */
public class NotificationActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called right after super.onCreate, so no layout is ever set.
		finish();
	}
}
