/*
 * Shows a three-page swipeable introduction, then moves on to the main screen from its last page.
 * initData inflates one page per image into the views list. GuideAdapter serves those same View
 * objects to the ViewPager, and the page-change listener shows the start button only on the final
 * page. The start button stores false under "ver100" in the "isFirstLand" preferences, and
 * IndexActivity reads that flag to decide whether this guide appears again.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;

import java.util.ArrayList;

public class GuideActivity extends QiwuBaseActivity {

	private ViewPager viewPager;
	/**
	 * Pages built once by initData. The adapter and the page listener both index into this list,
	 * so its order is the page order.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private Button start_btn;
	float startx = 0;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initPageView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_help);
		start_btn = (Button) findViewById(R.id.start_btn);

	}

	@Override
	protected void initPageViewListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With three pages, position 2 is the last one; swiping back to position 0 or 1
				// hides the button again.
				if (position == views.size() - 1) {
					start_btn.setVisibility(View.VISIBLE);
				} else {
					start_btn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		start_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences share = getSharedPreferences("isFirstLand", MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before the next screen
				// starts, and finish removes the guide from the back stack.
				share.edit().putBoolean("ver100", false).commit();
				Intent intent = new Intent(GuideActivity.this, FragmentControlActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		// The adapter reads views, so initData must run first; otherwise getCount would return 0
		// and no page would show.
		GuideAdapter adapter = new GuideAdapter();
		viewPager.setAdapter(adapter);
	}

	private void initData() {
		int[] pic = {R.drawable.yindao1, R.drawable.yindao2,R.drawable.yindao3 };
		int[] pciColor = { 0xFF6BBF5F, 0xFFFF8F4D, 0xFF5FA0C0};// 背景请用纯色

		// pic and pciColor are paired by index. The loop runs over pic.length, so the color array
		// needs at least as many entries.
		for (int i = 0; i < pic.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_guide, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
			img.setBackgroundResource(pic[i]);
			img_bg.setBackgroundColor(pciColor[i]);
			views.add(view);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// The page View itself is returned as the key, which is why isViewFromObject can
			// compare by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

}
