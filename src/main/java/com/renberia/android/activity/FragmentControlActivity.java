/*
 * Hosts the main tabbed screen. Three bottom tabs (home, cart, my) switch fragments inside
 * fragmentContainer through pageTo, which creates each fragment on its first visit and afterwards
 * only hides and shows it, so each keeps its state. Other code can choose the tab shown on the
 * next resume by setting the static PAGETAG. The cart tab carries a BadgeView with the stored
 * product count, shown only while logged in. While the home gallery reports a touch in progress,
 * touch events go straight to it.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.base.ActivityManagerTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.LoginState;
import com.renberia.android.common.ShoppingCarState;
import com.renberia.android.fragment.HomeFragment;
import com.renberia.android.fragment.MyFragment;
import com.renberia.android.fragment.ShoppingBasketFragment;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.BadgeView;

/**
 * FragmentControlActivity
 *
 * 首页(Fragment) Activity
 * 
 */
public class FragmentControlActivity extends QiwuBaseActivity implements
		View.OnClickListener {
	/**
	 * Tab requested by other code for the next onResume; -1 means none, and onResume resets it to
	 * -1 after using it, so each request applies once.
	 */
	public static int PAGETAG=-1;
	/**
	 * 导航条
	 */
	@ViewInject(R.id.bottomLayout)
	public RelativeLayout bottomLayout;

	/**
	 * Index of the shown tab: 0 home, 1 cart, 2 my; onResume falls back to it when no tab was
	 * requested.
	 */
	private int mcurrentPage = 0;//当前页
	private HomeFragment homeFragment;
	private MyFragment myFragment;
	private ShoppingBasketFragment shoppingBasketFragment;
	private int pageTag=-1;

	@ViewInject(R.id.menu_home_img)
	private ImageView menu_home_img;
	@ViewInject(R.id.menu_shoppBasket_img)
	private ImageView menu_shoppBasket_img;
	@ViewInject(R.id.menu_my_img)
	private ImageView menu_my_img;
	@ViewInject(R.id.menu_home_line)
	private ImageView menu_home_line;
	@ViewInject(R.id.menu_bask_line)
	private ImageView menu_bask_line;
	@ViewInject(R.id.menu_my_line)
	private ImageView menu_my_line;
	private BadgeView badgeView;
	@ViewInject(R.id.shoppingBasketLin)
	private LinearLayout shoppingBasketLin;
	@Override
	protected void initPageView() {
		ActivityManagerTool.indexActivity = FragmentControlActivity.class;

		// Anchors the badge to the cart tab layout; the color is an opaque ARGB value.
		badgeView = new BadgeView(this,shoppingBasketLin);
		badgeView.setTextSize(11.0f);
		badgeView.setBadgeBackgroundColor(0xffe25757);
		badgeView.setBadgeMarginTop(10);
		badgeView.setBadgeMarginRight(30);
	}

	@Override
	protected void initPageViewListener() {
		// 注册首页监听事件
		this.findViewById(R.id.homeLin).setOnClickListener(this);
		// 注册购物车监听事件
		this.findViewById(R.id.shoppingBasketLin).setOnClickListener(this);
		// 注册我的监听事件
		this.findViewById(R.id.myLin).setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.fragment_control;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent()!=null) {
			// Example: with PAGETAG at 1, pageTag becomes 1, PAGETAG is cleared and the cart is
			// shown; a later resume with PAGETAG at -1 shows mcurrentPage, which pageTo has set to
			// 1.
			pageTag = PAGETAG;
			if (-1 == pageTag) {
				pageTo(mcurrentPage);
			} else {
				PAGETAG=-1;
				pageTo(pageTag);
			}
		}
		setCartNum();
	}
	
	/**
	 * 切换fragment
	 * @param pageFlag
	 * 
	 */
	public void pageTo(int pageFlag) {
		setCartNum();
		// menu_home_img only supplies a view whose window is used to hide the keyboard.
		QiwuUtils.hideSoftKeyboard(this, menu_home_img);
		// 设置当前页
		this.initMenuItem(pageFlag);
		mcurrentPage = pageFlag;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Every fragment created so far is hidden first, so only the one shown below stays
		// visible.
		if (homeFragment!=null) {
			transaction.hide(homeFragment);
		}
		if (shoppingBasketFragment!=null) {
			transaction.hide(shoppingBasketFragment);
		}
		if (myFragment!=null) {
			transaction.hide(myFragment);
		}
		//根据选择
		switch (pageFlag) {
		case 0:// 首页
			// On the first visit the fragment is created with an empty Bundle and added; later
			// visits only show the kept instance.
			if (homeFragment == null) {
				// 首页
				homeFragment = new HomeFragment();
				Bundle homeBundle = new Bundle();
				homeFragment.setBundle(homeBundle);
				transaction.add(R.id.fragmentContainer, homeFragment);
				transaction.commit();
			}else {
				transaction.show(homeFragment);
				transaction.commit();
			}
			
			break;
		case 1:// 购物车
			if (shoppingBasketFragment == null) {
				shoppingBasketFragment = new ShoppingBasketFragment();
				Bundle basketBundle = new Bundle();
				shoppingBasketFragment.setBundle(basketBundle);
				transaction.add(R.id.fragmentContainer, shoppingBasketFragment);
				transaction.commit();
			} else {
				transaction.show(shoppingBasketFragment);
				transaction.commit();
			}
			break;
		case 2:// 我
			if (myFragment == null) {
				myFragment = new MyFragment();
				Bundle myBundle = new Bundle();
				myFragment.setBundle(myBundle);// 设置参数
				transaction.add(R.id.fragmentContainer, myFragment);
				transaction.commit();
			} else { 
				transaction.show(myFragment);
				transaction.commit();
			}

			break;
		}
	}

	/**
	 * 移除某个Fragment
	 * @param pageFlag
	 */
	public void destroyFragment(int pageFlag){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 移除主页
		if (pageFlag == 0) {
			if (homeFragment != null) {
				transaction.remove(homeFragment);
			}
		} else if (pageFlag == 1) {
			// 移除购物车
			if (shoppingBasketFragment != null) {
				transaction.remove(shoppingBasketFragment);
			}
		} else if (pageFlag == 2) {
			// 移除我
			if (myFragment != null) {
				transaction.remove(myFragment);
			}
		}
		// Commits even when no removal was queued; the fields keep their instances.
		transaction.commit();
	}
	/**
	 * 替换fragment
	 * @param pageFlag
	 */
	public void ReplaceFragment(int pageFlag){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 替换主页
		if (pageFlag == 0) {
			// Pages 0 and 1 reuse the existing instances, so pageTo must have created them first.
			// Page 2 is always rebuilt, so it starts fresh and myFragment points at the new
			// instance. replace removes whatever else is in the container.
			transaction.replace(R.id.fragmentContainer, homeFragment);
		} else if (pageFlag == 1) {
			// 替换购物车
			transaction.replace(R.id.fragmentContainer, shoppingBasketFragment);
		} else if (pageFlag == 2) {
			// 重新创建我
			myFragment = new MyFragment();
			Bundle myBundle = new Bundle();
			myFragment.setBundle(myBundle);
			transaction.replace(R.id.fragmentContainer, myFragment);
		}
		transaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeLin:
			// A tap on the tab already shown does nothing, so the open page is neither re-shown
			// nor reset.
			if (mcurrentPage != 0) {
				mcurrentPage = 0;
				pageTo(mcurrentPage);
			}
			break;
		case R.id.shoppingBasketLin:
			if (mcurrentPage != 1) {
				mcurrentPage = 1;
				pageTo(mcurrentPage);
			}
			break;
		case R.id.myLin:
			if (mcurrentPage != 2) {
				mcurrentPage = 2;
				if (myFragment!=null) {
					// Only when the my fragment already exists, its own page value is set to -1
					// before it is shown again.
					myFragment.setMcurrentPage(-1);
				}
				pageTo(mcurrentPage);
			}
			break;
		}
	}

	/**
	 * 初始化底部导航图片
	 *
	 * @param selectedIndex
	 */
	public void initMenuItem(int selectedIndex) {
		// All three tabs are reset to normal icons with hidden underlines before the selected one
		// is marked; any index other than 1 or 2 marks home.
		this.menu_home_img.setBackgroundResource(R.drawable.tab_home_normal);
		this.menu_shoppBasket_img
				.setBackgroundResource(R.drawable.tab_car_normal);
		this.menu_my_img.setBackgroundResource(R.drawable.tab_center_normal);
		menu_home_line.setVisibility(View.INVISIBLE);
		menu_bask_line.setVisibility(View.INVISIBLE);
		menu_my_line.setVisibility(View.INVISIBLE);

		switch (selectedIndex) {
		case 0:
			this.menu_home_img.setBackgroundResource(R.drawable.tab_home_selected);
			menu_home_line.setVisibility(View.VISIBLE);
			break;
		case 1:
			this.menu_shoppBasket_img.setBackgroundResource(R.drawable.tab_car_selected);
			menu_bask_line.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.menu_my_img.setBackgroundResource(R.drawable.tab_center_selected);
			menu_my_line.setVisibility(View.VISIBLE);
			break;
		default:
			this.menu_home_img
					.setBackgroundResource(R.drawable.tab_home_selected);
			menu_home_line.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置购物车数量
	 */
	public void setCartNum(){
		// The count is read on every call but shown only when logged in; a count of 0 appears as
		// "0".
		int num=ShoppingCarState.readProductNum(this);
		if (LoginState.isLogin(this)) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(num+"");
			badgeView.show();
		}else {
			badgeView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 首页轮播图被触摸时，触摸事件直接交给轮播图处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    boolean handled = false;
	    // While the gallery reports isTouch, the event goes only to the gallery and the activity's
	    // own dispatch is skipped, so no other view receives the gesture, and true is returned.
	    // Without a home fragment or gallery, dispatch is normal.
	    if (homeFragment !=null && homeFragment.gallery != null) {
			if (homeFragment.gallery.isTouch) {
				homeFragment.gallery.dispatchTouchEvent(ev);
				handled = true;
			}else {
				handled = super.dispatchTouchEvent(ev);
			}
		}else {
			handled = super.dispatchTouchEvent(ev);
		}
	    return handled;
	}
}
