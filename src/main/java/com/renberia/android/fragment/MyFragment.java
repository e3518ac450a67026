/*
 * Runs the "me" tab. A sliding menu with five entries sits beside a body container,
 * R.id.sliding_body, which shows one of six child pages numbered 0 to 5, as listed on
 * mcurrentPage. onResumePage, menu clicks and Back changes all go through replaceFragment, which
 * rebuilds the body page and the shared title bar in topFragmentLayout. Login state read through
 * LoginState decides whether the login page or the chosen page appears. mcurrentPage and the
 * static isRequestUInfo flag carry that choice between calls. The views looked up in initPageView
 * must exist before listeners are set or any page is switched.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.activity.RegisterActivity;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.common.LoginState;
import com.renberia.android.view.SlidingMenuView;

public class MyFragment extends BaseFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
	/** 个人中心 */
	private LinearLayout person_ll;
	/**
	 * Menu entry for page 3, the notice page; it is highlighted the same way as the other entries.
	 */
	private LinearLayout notice_ll;
	/** 地址管理 */
	private LinearLayout addresss_ll;
	/** 我的钱包 */
	private LinearLayout wallet_ll;
	/**设置 */
	private LinearLayout set_ll;
	/**切换界面的唯一标示 0 登录  1 个人中心 2地址管理 3公告 4我的钱包5设置*/
	private int mcurrentPage=-1;

	private TextView title_text;
	private ImageView left_img;
	private TextView right_text;

	private LoginFragment loginFragment;
	private PersonalFragment personalFragment;
	private AddressFragment addressFragment;
	private SetFragment setFragment;
	private CouponFragment couponFragment;
	private NoticeFragment noticeFragment;
	private SlidingMenuView slidingMenuView;

	private int pageTag = -1;
	/**
	 * Back stack size last seen by onBackStackChanged, which compares against it to tell a pop
	 * from a push.
	 */
	private int backStackCount;

	/**是否需要请求用户信息*/
	public static boolean isRequestUInfo = true;
	/**
	 * When logged in, the page is kept through replaceFragment(mcurrentPage), and -1 becomes page
	 * 1. When logged out, page 0 is forced and initLoginView then sets the login header.
	 */
	@Override
	public void onResumePage() {
		if(LoginState.isLogin(activity)){
			if(isRequestUInfo){
				// The flag is static and shared by every instance, so the header reset above runs
				// once until setIsRequestUInfo(true) sets it again.
				isRequestUInfo = false;
				title_text.setText("个人中心");
				right_text.setVisibility(View.GONE);
				left_img.setImageResource(R.drawable.slidingmenu);
			}
			// Example: with mcurrentPage 3 this is replaceFragment(3), which equals the current
			// page and changes nothing; with -1 it becomes 1 and the personal page is built.
			replaceFragment(mcurrentPage);
		}else{
			replaceFragment(0);
			initLoginView();
		}
	}

	/**
	 * Login header: back arrow, login title, and the register text whose click opens
	 * RegisterActivity.
	 */
	public void initLoginView() {
		left_img.setImageResource(R.drawable.topbar_back);
		title_text.setText("登录");
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("手机注册");
	}

	@Override
	protected void initPageView() {
		// The title views come from the shared top bar; the menu and its entries come from the
		// content layout.
		title_text = (TextView) topFragmentLayout.findViewById(R.id.title_text);
		right_text = (TextView) topFragmentLayout.findViewById(R.id.right_text);
		left_img = (ImageView) topFragmentLayout.findViewById(R.id.left_img);

		slidingMenuView = (SlidingMenuView) contentFramentLayout.findViewById(R.id.sliding_menu_view);
		// The menu starts on screen 0, and showLeftMenu toggles from this value.
		slidingMenuView.mCurrentScreen = 0;

		person_ll = (LinearLayout) contentFramentLayout.findViewById(R.id.person_ll);
		notice_ll = (LinearLayout) contentFramentLayout.findViewById(R.id.notice_ll);
		addresss_ll = (LinearLayout) contentFramentLayout.findViewById(R.id.addresss_ll);
		wallet_ll = (LinearLayout) contentFramentLayout.findViewById(R.id.wallet_ll);
		set_ll = (LinearLayout) contentFramentLayout.findViewById(R.id.set_ll);
	}

	/**
	 * Hides every page created so far and shows or adds the chosen one, so existing pages keep
	 * their state. Unlike replaceFragment, it does not compare pageFlag with mcurrentPage, and it
	 * pushes pages 2 to 5 onto the back stack only when they are first added.
	 */
	public void pageTo2(int pageFlag) {
		mcurrentPage = pageFlag;
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		if(loginFragment!=null){
			fragmentTransaction.hide(loginFragment);
		}
		if(personalFragment!=null){
			fragmentTransaction.hide(personalFragment);
		}
		if(addressFragment!=null){
			fragmentTransaction.hide(addressFragment);
		}
		if(noticeFragment!=null){
			fragmentTransaction.hide(noticeFragment);
			// The notice tabs live in the shared top bar, so hiding the notice page must hide them
			// too; case 3 shows them again.
			topFragmentLayout.findViewById(R.id.message_tab).setVisibility(View.GONE);
		}
		if(couponFragment!=null){
			fragmentTransaction.hide(couponFragment);
		}
		if(setFragment!=null){
			fragmentTransaction.hide(setFragment);
		}
		// Colors are ARGB ints. Alpha 0 makes every entry transparent, and the chosen entry then
		// gets the same color with alpha 0xFF as its highlight.
		person_ll.setBackgroundColor(0x00D7B574);
		notice_ll.setBackgroundColor(0x00D7B574);
		addresss_ll.setBackgroundColor(0x00D7B574);
		wallet_ll.setBackgroundColor(0x00D7B574);
		set_ll.setBackgroundColor(0x00D7B574);
		switch (pageFlag) {
			case 0:
				title_text.setText("登录");
				if(loginFragment == null) {
					loginFragment = new LoginFragment(this);
					fragmentTransaction.add(R.id.sliding_body, loginFragment);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(loginFragment);
					fragmentTransaction.commit();
				}
				break;
			case 1:
				title_text.setText("个人中心");
				person_ll.setBackgroundColor(0xFFD7B574);
				if(personalFragment == null) {
					personalFragment = new PersonalFragment(this);
					personalFragment.setBundle(new Bundle());
					fragmentTransaction.add(R.id.sliding_body, personalFragment);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(personalFragment);
					fragmentTransaction.commit();
				}
				break;

			case 2:
				title_text.setText("地址管理");
				addresss_ll.setBackgroundColor(0xFFD7B574);
				if(addressFragment == null) {
					addressFragment = new AddressFragment();
					addressFragment.setBundle(new Bundle());
					fragmentTransaction.add(R.id.sliding_body, addressFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(addressFragment);
					fragmentTransaction.commit();
				}
				break;
			case 3:
				// Case 3 leaves title_text as it was and shows the notice tabs in the top bar
				// instead.
				topFragmentLayout.findViewById(R.id.message_tab).setVisibility(View.VISIBLE);
				notice_ll.setBackgroundColor(0xFFD7B574);
				if(noticeFragment == null) {
					noticeFragment = new NoticeFragment(activity,topFragmentLayout);
					fragmentTransaction.add(R.id.sliding_body, noticeFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(noticeFragment);
					fragmentTransaction.commit();
				}
				break;
			case 4:
				title_text.setText("红包");
				wallet_ll.setBackgroundColor(0xFFD7B574);
				if(couponFragment == null) {
					couponFragment = new CouponFragment(activity, false);
					fragmentTransaction.add(R.id.sliding_body, couponFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(couponFragment);
					fragmentTransaction.commit();
				}
				break;
			case 5:
				title_text.setText("设置");
				set_ll.setBackgroundColor(0xFFD7B574);
				if(setFragment == null) {
					setFragment = new SetFragment(this, activity);
					fragmentTransaction.add(R.id.sliding_body, setFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(setFragment);
					fragmentTransaction.commit();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Rebuilds the body only when pageFlag differs from mcurrentPage. It removes every tracked
	 * page, nulls the references and puts a new page into the container in one commit, so a chosen
	 * page starts fresh each time. A negative flag means page 1. Pages 2 to 5 are pushed onto the
	 * back stack, so Back pops to the previous body and triggers onBackStackChanged.
	 */
	public void replaceFragment(int pageFlag) {
		if(pageFlag < 0){
			pageFlag = 1;
		}
		if(mcurrentPage != pageFlag){
			activity.setCartNum();
			person_ll.setBackgroundColor(0x00D7B574);
			notice_ll.setBackgroundColor(0x00D7B574);
			addresss_ll.setBackgroundColor(0x00D7B574);
			wallet_ll.setBackgroundColor(0x00D7B574);
			set_ll.setBackgroundColor(0x00D7B574);
			mcurrentPage = pageFlag;
			// The login page keeps the back arrow set by initLoginView; every other page gets the
			// menu icon.
			if(mcurrentPage != 0){
				left_img.setImageResource(R.drawable.slidingmenu);
			}
			// 创建FragmentTransaction实例
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			
			// Every reference is nulled in this block, so each case below creates a new page
			// within the same transaction.
			if(loginFragment!=null){
				fragmentTransaction.remove(loginFragment);
				loginFragment = null;
			}
			if(personalFragment!=null){
				fragmentTransaction.remove(personalFragment);
				personalFragment = null;
			}
			if(addressFragment!=null){
				fragmentTransaction.remove(addressFragment);
				addressFragment = null;
			}
			if(noticeFragment!=null){
				fragmentTransaction.remove(noticeFragment);
				noticeFragment = null;
				// As in pageTo2, the notice tabs in the top bar go away with the notice page.
				topFragmentLayout.findViewById(R.id.message_tab).setVisibility(View.GONE);
			}
			if(couponFragment!=null){
				fragmentTransaction.remove(couponFragment);
				couponFragment = null;
			}
			if(setFragment!=null){
				fragmentTransaction.remove(setFragment);
				setFragment = null;
			}
			switch (pageFlag) {
			case 0:
				title_text.setText("登录");
				if(loginFragment == null) {
					loginFragment = new LoginFragment(this);
					// replace also drops a page that Back put back and these references do not track.
					fragmentTransaction.replace(R.id.sliding_body, loginFragment);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(loginFragment);
					fragmentTransaction.commit();
				}
				break;
			case 1:
				title_text.setText("个人中心");
				person_ll.setBackgroundColor(0xFFD7B574);
				// The register text belongs only to the login header, so the personal page hides
				// it.
				right_text.setVisibility(View.GONE);
				if(personalFragment == null) {
					personalFragment = new PersonalFragment(this);
					personalFragment.setBundle(new Bundle());
					fragmentTransaction.replace(R.id.sliding_body, personalFragment);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(personalFragment);
					fragmentTransaction.commit();
				}
				break;
			
			case 2:
				title_text.setText("地址管理");
				addresss_ll.setBackgroundColor(0xFFD7B574);
				if(addressFragment == null) {
					addressFragment = new AddressFragment();
					addressFragment.setBundle(new Bundle());
					fragmentTransaction.replace(R.id.sliding_body, addressFragment);
					// Example: going from page 1 to page 2 pushes an entry, and the count goes
					// from 0 to 1. Back pops it, the count drops to 0 and is less than 1, so
					// onBackStackChanged resets mcurrentPage to -1 and page 1 is rebuilt.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(addressFragment);
					fragmentTransaction.commit();
				}
				break;
			case 3:
				topFragmentLayout.findViewById(R.id.message_tab).setVisibility(View.VISIBLE);
				notice_ll.setBackgroundColor(0xFFD7B574);
				if(noticeFragment == null) {
					noticeFragment = new NoticeFragment(activity,topFragmentLayout);
					fragmentTransaction.replace(R.id.sliding_body, noticeFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(noticeFragment);
					fragmentTransaction.commit();
				}
				break;
			
			case 4:
				title_text.setText("红包");
				wallet_ll.setBackgroundColor(0xFFD7B574);
				if(couponFragment == null) {
					couponFragment = new CouponFragment(activity,false);
					fragmentTransaction.replace(R.id.sliding_body, couponFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(couponFragment);
					fragmentTransaction.commit();
				}
				break;

			case 5:
				title_text.setText("设置");
				set_ll.setBackgroundColor(0xFFD7B574);
				if(setFragment == null) {
					setFragment = new SetFragment(this,activity);
					fragmentTransaction.replace(R.id.sliding_body, setFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					fragmentTransaction.show(setFragment);
					fragmentTransaction.commit();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initPageViewListener() {
		right_text.setOnClickListener(this);
		left_img.setOnClickListener(this);
		addresss_ll.setOnClickListener(this);
		person_ll.setOnClickListener(this);
		notice_ll.setOnClickListener(this);
		wallet_ll.setOnClickListener(this);
		set_ll.setOnClickListener(this);
		// Body pages are committed through the activity's fragment manager, whose back stack this
		// listener watches.
		activity.getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Back pops a page that replaceFragment put on the back stack and shows the fragment it replaced,
	 * which the references no longer track; the me tab is then rebuilt as on a tab change.
	 */
	@Override
	public void onBackStackChanged() {
		int count = activity.getSupportFragmentManager().getBackStackEntryCount();
		// Only a drop in the count means a pop. A push from replaceFragment raises the count, and
		// backStackCount is just updated.
		if (count < backStackCount) {
			// -1 never equals a real page, so replaceFragment is forced to rebuild the body.
			mcurrentPage = -1;
			onResumePage();
		}
		backStackCount = count;
	}

	@Override
	protected View loadTopLayout() {
		return getActivity().getLayoutInflater().inflate(R.layout.title_layout, null);
	}

	@Override
	protected View loadContentLayout() {
		return  getActivity().getLayoutInflater().inflate(R.layout.fragment_my_slidingmenu, null);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}
	/**
	 * Toggles the sliding menu between screens 0 and 1. Every menu click calls it, so choosing an
	 * entry also slides the menu.
	 */
	public void showLeftMenu() {
		if(slidingMenuView.mCurrentScreen == 0){
			slidingMenuView.snapToScreen(1);
		}else {
			slidingMenuView.snapToScreen(0);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.person_ll:
			// When logged out, the menu still slides and a toast asks the user to log in; the page
			// stays as it was.
			if(LoginState.isLogin(activity)){
				showLeftMenu();
				replaceFragment(1);
			}else {
				showLeftMenu();
				activity.showToast("请先登录！");
			}
			
			break;
		case R.id.notice_ll:
			if(LoginState.isLogin(activity)){
				showLeftMenu();
				replaceFragment(3);
			}else {
				showLeftMenu();
				activity.showToast("请先登录！");
			}
			
			break;
		case R.id.addresss_ll:
			if(LoginState.isLogin(activity)){
				showLeftMenu();
				replaceFragment(2);
			}else {
				showLeftMenu();
				activity.showToast("请先登录！");
			}
			break;
		
		case R.id.wallet_ll:
			if(LoginState.isLogin(activity)){
				showLeftMenu();
				replaceFragment(4);
			}else {
				showLeftMenu();
				activity.showToast("请先登录！");
			}
			
			break;
		case R.id.set_ll:
			if(LoginState.isLogin(activity)){
				showLeftMenu();
				replaceFragment(5);
			}else {
				showLeftMenu();
				activity.showToast("请先登录！");
			}
			
			break;
		case R.id.left_img:
			// On the login page the left icon is the back arrow, so it asks the activity for
			// pageTo(0) instead of sliding the menu.
			if(mcurrentPage == 0){
				activity.pageTo(0);
			}else{
				showLeftMenu();
			}
			break;
		case R.id.right_text:
			intent = new Intent(activity,RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 此方法设置后可使界面显示登录后页面
	 */
	public void setIsRequestUInfo(boolean flag){
		// The field is static, so this affects the next onResumePage of every instance.
		isRequestUInfo = flag;
	}
	public int getMcurrentPage() {
		return mcurrentPage;
	}

	/**
	 * Setting a page number here makes replaceFragment with that number a no-op; -1 forces the
	 * next one to rebuild.
	 */
	public void setMcurrentPage(int mcurrentPage) {
		this.mcurrentPage = mcurrentPage;
	}
}
