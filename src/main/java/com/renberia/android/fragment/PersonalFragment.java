/*
 * Shows the signed-in user's profile summary and a paged grid of favorites, and sends taps on to
 * orders, cart, profile editing and product details. Each onResumePage resets paging and asks the
 * users endpoint for the profile plus the first favorites, and responseUserInfo fills the
 * counters, avatar and grid. The load-more button then drives getFavorites and dealFavorites one
 * page at a time. Both result handlers append into the one list the adapter is given, and the
 * click handler and the network callbacks share pageIndex, totalPage and isRefresh. A
 * "notloggedin" result logs out and hands control back to the owning MyFragment.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.activity.MyOrderActivity;
import com.renberia.android.activity.PersonalActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.adapter.FavoritesListAdapter;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.common.LoginState;
import com.renberia.android.common.ShoppingCarState;
import com.renberia.android.model.MyCenterBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.MyScrollView;
import com.renberia.android.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Owning container, used only when the server reports the session as not logged in, to show
	 * its login view and switch fragments.
	 */
	private MyFragment myfragment;
	private TextView fa_num;
	private TextView car_num;
	private TextView order_num;
	private RoundRectImageView userhead_img;
	private TextView username_text;
	private TextView userinfo_text;
	private LinearLayout order_lay;
	private LinearLayout shopcar_lay;
	private TextView goShop;
	private TextView loadmore;
	private RelativeLayout per_center_ll;
	private LinearLayout nolike_lay;
	private GridView product_gridview;
	private FavoritesListAdapter adapter;
	private MyScrollView content_scroll;
	/**
	 * Backing store for the favorites grid; the adapter is handed this same instance, so grid
	 * positions index directly into it.
	 */
	private ArrayList<MyCenterBean.FavoritesList> list = new ArrayList<MyCenterBean.FavoritesList>();

	/**
	 * Number of the last favorites page requested; it starts at 1 for the page that arrives with
	 * the profile data.
	 */
	private int pageIndex = 1;
	private int totalPage = 0;// 总页数

	private TextView title_text;
	private TextView right_text;

	/**
	 * Cleared when a next-page request is sent and set again only by dealFavorites or the failure
	 * callback, so at most one page load is in flight.
	 */
	private boolean isRefresh = true;// 防止快速点击造成的多次请求

	public static boolean isRequestUInfo = true;

	/**
	 * The container is kept for the logout path in responseUserInfo.
	 */
	public PersonalFragment(MyFragment myfragment) {
		this.myfragment = myfragment;
	}

	@Override
	public void onResumePage() {
		// clearList runs before the request so the returned first page replaces the earlier
		// favorites; without it each resume would append another copy of them.
		clearList();
		getUserInfo();
		// Returns the scroll view to the top so the refreshed content is seen from its start.
		content_scroll.scrollTo(0, 0);
	}

	public void clearList() {
		pageIndex = 1;
		if (list != null) {
			list.clear();
		}
	}

	@Override
	protected void initPageView() {
		fa_num = (TextView) contentFramentLayout.findViewById(R.id.fa_num);
		order_num = (TextView) contentFramentLayout
				.findViewById(R.id.order_num);
		car_num = (TextView) contentFramentLayout.findViewById(R.id.car_num);
		userhead_img = (RoundRectImageView) contentFramentLayout
				.findViewById(R.id.userhead_img);
		username_text = (TextView) contentFramentLayout
				.findViewById(R.id.username_text);
		userinfo_text = (TextView) contentFramentLayout
				.findViewById(R.id.userinfo_text);
		order_lay = (LinearLayout) contentFramentLayout
				.findViewById(R.id.order_lay);
		shopcar_lay = (LinearLayout) contentFramentLayout
				.findViewById(R.id.shopcar_lay);
		goShop = (TextView) contentFramentLayout.findViewById(R.id.goShop);
		per_center_ll = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.per_center_ll);
		nolike_lay = (LinearLayout) contentFramentLayout
				.findViewById(R.id.nolike_lay);
		product_gridview = (GridView) contentFramentLayout
				.findViewById(R.id.product_gridview);
		content_scroll = (MyScrollView) contentFramentLayout
				.findViewById(R.id.content_scroll);
		loadmore = (TextView) contentFramentLayout.findViewById(R.id.loadmore);
	}

	@Override
	protected void initPageViewListener() {
		userhead_img.setOnClickListener(this);
		order_lay.setOnClickListener(this);
		per_center_ll.setOnClickListener(this);
		shopcar_lay.setOnClickListener(this);
		goShop.setOnClickListener(this);
		loadmore.setOnClickListener(this);

		product_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(activity, ProductDetailsActivity.class);
				// position indexes list directly, which holds because the adapter was given this
				// same list in the same order.
				i.putExtra("title", list.get(position).getChildTitle());
				i.putExtra("pcid", list.get(position).getPcid());
				startActivity(i);
			}
		});

		product_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.fragment_personal, null);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}

	/**
	 * 获取个人中心数据
	 */
	public void getUserInfo() {
		// The profile request carries no parameters; the favorites it returns count as page 1,
		// matching the pageIndex reset in clearList.
		HashMap<String, String> map = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(activity,
				getString(R.string.users_url), map, new MyCenterBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						responseUserInfo(((MyCenterBean) obj));
						isRequestUInfo = true;
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);
		activity.requestNetData(netHelper);
	}

	/**
	 * 处理个人中心数据
	 * 
	 * @param myCenterBean
	 */
	public void responseUserInfo(MyCenterBean myCenterBean) {
		if ("success".equals(myCenterBean.getResult())) {
			username_text.setText(myCenterBean.getData().getUserInfo()
					.getMname());
			fa_num.setText(myCenterBean.getData().getFavoritesSize());
			order_num.setText(myCenterBean.getData().getOrderNumber());
			car_num.setText(myCenterBean.getData().getCartNumber());
			userinfo_text
					.setText(myCenterBean.getData().getUserInfo().getPhone());

			// A missing or empty totalPage keeps the previous value; otherwise the string must
			// parse as a decimal integer.
			if (myCenterBean.getData().getTotalPage() != null
					&& !"".equals(myCenterBean.getData().getTotalPage())) {
				totalPage = Integer.parseInt(myCenterBean.getData()
						.getTotalPage());
			}

			// Example: totalPage 3 with pageIndex 1 shows the load-more button; a totalPage of 1
			// or 0 hides it.
			if (totalPage > pageIndex) {
				loadmore.setVisibility(View.VISIBLE);
			} else {
				loadmore.setVisibility(View.GONE);
			}

			// The cart count is parsed, stored through ShoppingCarState and followed by a
			// setCartNum call on the activity, but only when the value is non-empty, since
			// parseInt needs a number.
			if (QiwuUtils.isNotEmpty(myCenterBean.getData().getCartNumber())) {
				ShoppingCarState.saveProductNum(activity, Integer
						.parseInt(myCenterBean.getData().getCartNumber()));
				activity.setCartNum();
			}

			if (myCenterBean.getData().getFavoritesList() != null
					&& myCenterBean.getData().getFavoritesList().length > 0) {
				nolike_lay.setVisibility(View.GONE);
				product_gridview.setVisibility(View.VISIBLE);

				// Appends rather than replaces; on resume, clearList has already emptied the list.
				for (int i = 0; i < myCenterBean.getData().getFavoritesList().length; i++) {
					list.add(myCenterBean.getData().getFavoritesList()[i]);
				}

				// The adapter is created once and reused; later loads only hand it the list again
				// and notify it of the change.
				if (adapter == null) {
					adapter = new FavoritesListAdapter(activity, this);
					adapter.setProductlist(list);
					product_gridview.setAdapter(adapter);
				} else {
					adapter.setProductlist(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// An absent or empty favorites array shows the empty-state layout and hides both
				// the grid and the load-more button.
				nolike_lay.setVisibility(View.VISIBLE);
				product_gridview.setVisibility(View.GONE);
				loadmore.setVisibility(View.GONE);
			}

			// Falls back to the bundled icon when no avatar URL is given, so the view does not
			// keep an earlier avatar.
			if (myCenterBean.getData().getUserInfo().getAvatar() != null
					&& !"".equals(myCenterBean.getData().getUserInfo()
							.getAvatar())) {
				activity.bitmapUtils.display(userhead_img, myCenterBean
						.getData().getUserInfo().getAvatar());
			} else {
				userhead_img.setImageResource(R.drawable.icon);
			}

		} else if ("notloggedin".equals(myCenterBean.getResult())) {
			// Clears the stored login, then has the container show its login view and switch to
			// fragment index 0.
			LoginState.logOut(activity);
			myfragment.initLoginView();
			myfragment.replaceFragment(0);
		} else {
			// Any other result shows the message the server sent.
			activity.showSimpleAlertDialog(myCenterBean.getMsg());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goShop:
			activity.pageTo(0);
			break;
		case R.id.shopcar_lay:
			activity.pageTo(1);
			break;
		case R.id.order_lay:
			Intent intent = new Intent(activity, MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.per_center_ll:
			intent = new Intent(activity, PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.loadmore:
			// While a page request is outstanding isRefresh is false, so further taps do nothing.
			if (isRefresh) {
				if (pageIndex < totalPage) {
					isRefresh = false;
					// pageIndex is advanced before the request so getFavorites sends the new
					// number; the failure callback steps it back.
					pageIndex++;
					getFavorites();
				} else {
					// Hides the button when the last page is already loaded.
					loadmore.setVisibility(View.GONE);
				}
			}
			break;
		}

	}

	/**
	 * 加载下一页收藏数据
	 */
	public void getFavorites() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The page number is sent as a string; after two load-more taps from a fresh resume it is
		// "3".
		map.put("pageIndex", String.valueOf(pageIndex));
		CommonNetHelper netHelper = new CommonNetHelper(activity,
				getString(R.string.favorites_url), map, new MyCenterBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						dealFavorites(((MyCenterBean) obj));
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {
						// Restores the state from before the tap: load-more is enabled again and
						// the increment undone, so the next tap asks for the same page again.
						isRefresh = true;
						pageIndex--;
					}
				}, false);
		activity.requestNetData(netHelper);
	}

	/**
	 * 处理加载下一页收藏数据的结果
	 */
	public void dealFavorites(MyCenterBean myCenterBean) {
		if ("success".equals(myCenterBean.getResult())) {

			if (myCenterBean.getData().getTotalPage() != null
					&& !"".equals(myCenterBean.getData().getTotalPage())) {
				totalPage = Integer.parseInt(myCenterBean.getData()
						.getTotalPage());
			}

			// Example: with totalPage 3, the button stays after page 2 arrives and hides after
			// page 3.
			if (totalPage > pageIndex) {
				loadmore.setVisibility(View.VISIBLE);
			} else {
				loadmore.setVisibility(View.GONE);
			}

			if (myCenterBean.getData().getFavoritesList() != null
					&& myCenterBean.getData().getFavoritesList().length > 0) {
				nolike_lay.setVisibility(View.GONE);
				product_gridview.setVisibility(View.VISIBLE);

				for (int i = 0; i < myCenterBean.getData().getFavoritesList().length; i++) {
					list.add(myCenterBean.getData().getFavoritesList()[i]);
				}

				if (adapter == null) {
					adapter = new FavoritesListAdapter(activity, this);
					adapter.setProductlist(list);
					product_gridview.setAdapter(adapter);
				} else {
					adapter.setProductlist(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// An absent or empty page switches to the empty-state layout and hides the grid
				// and the button.
				nolike_lay.setVisibility(View.VISIBLE);
				product_gridview.setVisibility(View.GONE);
				loadmore.setVisibility(View.GONE);
			}
		} else {
			// A non-success result ends paging by hiding the button, and no message is shown.
			loadmore.setVisibility(View.GONE);
		}
		// Runs for every response reaching this method so load-more works again; the failure path
		// resets the flag on its own in getFavorites.
		isRefresh = true;
	}
}
