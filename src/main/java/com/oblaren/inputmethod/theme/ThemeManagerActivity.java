/*
 * Hosts the theme manager with two pages, local themes and the online store. Each page is a child
 * activity run through a LocalActivityManager, and its decor view becomes a ViewPager page. Tab
 * clicks select pages by index, the tab colors follow currentIndex, and a cursor image half the
 * screen wide sits under the tabs. The starting page comes from the "index" extra. The child
 * manager is told of create, resume, stop and destroy, and a theme switch receiver is registered
 * for the activity's lifetime.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.cache.core.CandidateRefreshListener;

import java.util.ArrayList;

/**
 * 主题管理首页
 */
public class ThemeManagerActivity extends Activity implements View.OnClickListener {

	private ImageView backButton;
	
	/**
	 * Half of the display width in pixels, the same width given to the cursor.
	 */
	int halfScreenWidth;
	
	private View localTab = null;
	
	private View onlineTab = null;

	private TextView localTabText = null;

	private TextView onlineTabText = null;

	private TextView badgeText = null;
	
	ImageView cursor = null;
	
	private ViewPager pager = null;
	
	private ArrayList pageViews = null;
	
	/**
	 * Page index: 0 for local and 1 for online, matching the page order.
	 */
	int currentIndex = 0;
	
	private LocalActivityManager activityManager = null;
	
	private ThemePagerAdapter pagerAdapter = null;
	
	/** 接收并处理主题切换Receiver */
	private ThemeSwitchReceiver switchReceiver = null;
	
	int cursorOffset = 0;

	/**
	 * 获得子Activity的根View
	 * @param tabId 子Activity的id标识
	 * @param intent Intent
	 * @return 根View
	 */
	private View startTabActivity(final String tabId, final Intent intent) {
		// Starts the child activity under tabId and returns its window's decor view, which is used
		// as a pager page.
		return this.activityManager.startActivity(tabId, intent).getDecorView();
	}
	
	/**
	 * 修改标杆颜色
	 */
	final void updateTabColors(final int currentIndex) {
		// Index 0 highlights the local tab, 1 the online tab and 2 neither; any other value leaves
		// the colors unchanged.
		if (currentIndex == 0) {
			this.localTabText.setTextColor(getResources().getColor(R.color.theme_tab_highlight));
			this.onlineTabText.setTextColor(getResources().getColor(R.color.theme_tab_normal));
		} else if (currentIndex == 1) {
			this.onlineTabText.setTextColor(getResources().getColor(R.color.theme_tab_highlight));
			this.localTabText.setTextColor(getResources().getColor(R.color.theme_tab_normal));
		} else if (currentIndex == 2) {
			this.onlineTabText.setTextColor(getResources().getColor(R.color.theme_tab_normal));
			this.localTabText.setTextColor(getResources().getColor(R.color.theme_tab_normal));
		}
	}
	
	/**
	 * 更新徽章，显示本地主题数量
	 *
	 */
	public final void updateBadge() {
		// The badge is only found in onCreate, so calls made before then do nothing.
		if (this.badgeText == null) {
			return;
		}
		ThemeManager.getInstance();
		ThemeUtils.getThemeRoot();
		int count = ThemeManager.getThemeCount();
		// No themes hides the badge; three themes shows "3".
		if (count == 0) {
			this.badgeText.setVisibility(View.GONE);
		} else {
			this.badgeText.setVisibility(View.VISIBLE);
			this.badgeText.setText(String.valueOf(count));
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.local_tab:
			this.pager.setCurrentItem(0);
			break;
		case R.id.online_tab:
			this.pager.setCurrentItem(1);
			break;
		case R.id.nav_btn_back:
			this.finish();
			break;
		}
		// Recolors with currentIndex after any click, including the back button.
		updateTabColors(this.currentIndex);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_manager);
		
		//子窗口管理类
		this.activityManager = new LocalActivityManager(this, false);
		this.activityManager.dispatchCreate(savedInstanceState);
		
		//Get extras
		Intent intent = getIntent();
		// "index" may arrive as an int or as a string. A string equal to the local theme label
		// (ignoring case) selects 0; any other string selects 1. When there are no extras, the
		// exception is swallowed and the int value is kept.
		this.currentIndex = intent.getIntExtra("index", 0);
		try {
			String index = intent.getExtras().getString("index");
			if (index != null) {
				if (getResources().getString(R.string.theme_local).equalsIgnoreCase(index)) {
					this.currentIndex = 0;
				} else {
					this.currentIndex = 1;
				}
			}
		} catch (Exception e) {
			
		}
		// Only indexes 0 and 1 have pages, so an int extra of 2 or more falls back to the local
		// page.
		if (this.currentIndex > 1) {
			this.currentIndex = 0;
		}
		
		//个人主题
		this.localTab = findViewById(R.id.local_tab);
		this.localTab.setOnClickListener(this);
		this.localTabText = (TextView)findViewById(R.id.local_tab_text);
		this.badgeText = (TextView)findViewById(R.id.theme_number_badge);
		//在线商店
		this.onlineTab = findViewById(R.id.online_tab);
		this.onlineTab.setOnClickListener(this);
		this.onlineTabText = (TextView)findViewById(R.id.online_tab_text);
		//后退
		this.backButton = (ImageView) findViewById(R.id.nav_btn_back);
		this.backButton.setOnClickListener(this);
		//移动指示线初始化
		this.cursor = (ImageView) findViewById(R.id.cursor);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) this.cursor.getLayoutParams();
		// The cursor spans one of the two tabs.
		linearParams.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		this.cursor.setLayoutParams(linearParams);
		this.halfScreenWidth = (getWindowManager().getDefaultDisplay().getWidth() / 2);
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // An identity translation with offset 0 puts the cursor image at its starting position.
        this.cursorOffset = 0;
        Matrix matrix = new Matrix(); 
        matrix.postTranslate(0, 0); 
        this.cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		// Any Throwable while building the pages, out-of-memory errors included, shows a toast and
		// finishes the activity.
		try {
			this.pager = (ViewPager) findViewById(R.id.pager);
			this.pager.requestFocus();
			
			//添加页面
			this.pageViews = new ArrayList();
			//Intent 1
			Intent intent1 = new Intent();
			intent1.setClass(this, LocalThemeActivity.class);
			// Pages are added local first, then online, so their indexes match the tab clicks and
			// currentIndex.
			this.pageViews.add(startTabActivity("local_theme", intent1));
			//Intent 2
			Intent intent3 = new Intent();
			intent3.setClass(this, OnlineThemeActivity.class);
			this.pageViews.add(startTabActivity("online_theme", intent3));
			
			this.pagerAdapter = new ThemePagerAdapter(this, this.pageViews);
			this.pager.setAdapter(this.pagerAdapter);
			this.pager.setOnPageChangeListener(new ThemeTabPageListener(this));
			
			this.pager.setCurrentItem(this.currentIndex);
			updateTabColors(this.currentIndex);
		} catch (Throwable t) {
			Toast.makeText(this, "内存不足，加载失败", 1000).show();
			t.printStackTrace();
			this.finish();
		}
		
		//主题切换Receiver
		this.switchReceiver = new ThemeSwitchReceiver(this);
		registerReceiver(this.switchReceiver, new IntentFilter("com_oblaren_inputmethod_theme_switch"));
	}
	
	@Override
	protected void onDestroy() {
		// Destroys the child activities as finishing before clearing the candidate refresh
		// listener, resetting the theme manager and unregistering the receiver.
		this.activityManager.dispatchDestroy(true);
		super.onDestroy();
		CandidateRefreshListener.getInstance().clear();
		ThemeManager.getInstance().reset();
		unregisterReceiver(this.switchReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Child activities are resumed and stopped along with this one.
		this.activityManager.dispatchResume();
		super.onResume();
	}

	@Override
	public void onStop() {
		this.activityManager.dispatchStop();
		super.onStop();
	}
	
}
