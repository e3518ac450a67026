/*
 * Shows one product fetched by the pcid passed in the intent. The success callback of
 * getProductDetailsData stores the response in bean, and responseData fills the screen from it,
 * then calls changeColor. changeColor rebuilds the color and size chips, and for the chosen size
 * it sets productChildId, the images, the countdown, the stock and the purchase buttons. A
 * background CountdownTicker posts a message each second while isRun is true, and the handler
 * redraws the remaining time on the UI thread. onClick sends cart, buy, favourite, share and
 * comment-paging requests, and they read the selection state that changeColor sets.
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.adapter.DetailAdapter;
import com.renberia.android.adapter.EvaluationAdapter;
import com.renberia.android.adapter.ProductGalleryAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.common.ShoppingCarState;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.CommentFenBean;
import com.renberia.android.model.NowBuyBean;
import com.renberia.android.model.ProductDetailsBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.nethelper.CommonNetHelper.DataFailListener;
import com.renberia.android.nethelper.CommonNetHelper.SuccessListener;
import com.renberia.android.nethelper.NetHeaderHelper;
import com.renberia.android.utils.DateDistance;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.DialogUtils.DialogSharePos;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.BadgeView;
import com.renberia.android.view.CustomGallery;
import com.renberia.android.view.CustomGallery.ItemChange;
import com.renberia.android.view.FlowLayout;
import com.renberia.android.view.MyGridView;
import com.renberia.android.view.MyListView;
import com.renberia.android.view.RoundRectImageView;
import com.renberia.android.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity behind the product page: network callbacks, chip taps and the countdown handler all
 * write to the same fields on the UI thread, so the last writer decides what is shown.
 */
public class ProductDetailsActivity extends QiwuBaseActivity implements OnClickListener {

	@ViewInject(R.id.brand_layout)
	private LinearLayout brand_layout;// 品牌
	@ViewInject(R.id.brandTitle)
	private TextView brandTitle;// 名称
	@ViewInject(R.id.brandCulture)
	private TextView brandCulture;// 文化
	@ViewInject(R.id.designer_layout)
	private LinearLayout designer_layout;// 设计师
	@ViewInject(R.id.designerTitle)
	private TextView designerTitle;// 名称
	@ViewInject(R.id.designerIntroduction)
	private TextView designerIntroduction;// 简介
	@ViewInject(R.id.brandUrl)
	private RoundRectImageView brandUrl;// 品牌头像
	@ViewInject(R.id.designerImg)
	private RoundRectImageView designerImg;// 设计师头像
	@ViewInject(R.id.act_ll)
	private LinearLayout act_ll;
	@ViewInject(R.id.time_ll)
	private LinearLayout time_ll;
	@ViewInject(R.id.day_text)
	private TextView day_text;// 天
	@ViewInject(R.id.hour_text)
	private TextView hour_text;// 时
	@ViewInject(R.id.minute_text)
	private TextView minute_text;// 分
	@ViewInject(R.id.second_text)
	private TextView second_text;// 秒
	@ViewInject(R.id.limitBuyCount_text)
	private TextView limitBuyCount_text;// 限购几件
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;// 上下滚动
	@ViewInject(R.id.body_rl)
	private RelativeLayout body_rl;// 整体布局
	@ViewInject(R.id.customGallery)
	private CustomGallery customGallery;// 自定义轮询画廊
	@ViewInject(R.id.price_ll)
	private LinearLayout price_ll;// 价格布局
	@ViewInject(R.id.sales_price_text)
	private TextView sales_price_text;// 卖价文本
	@ViewInject(R.id.market_price_text)
	private TextView market_price_text;// 市场价文本
	@ViewInject(R.id.productname_text)
	private TextView productname_text;// 名称
	@ViewInject(R.id.describes_text)
	private TextView describes_text;// 活动说明
	@ViewInject(R.id.productdetails_text)
	private TextView productdetails_text;// 商品描述
	@ViewInject(R.id.detail_gridview)
	private MyGridView detail_gridview;// 细节描述
	@ViewInject(R.id.color_ll)
	private LinearLayout color_ll;// 颜色布局
	@ViewInject(R.id.color_view_ll)
	private FlowLayout color_view_ll;// 颜色集合布局
	@ViewInject(R.id.size_ll)
	private LinearLayout size_ll;// 尺寸布局
	@ViewInject(R.id.size_view_ll)
	private FlowLayout size_view_ll;// 尺寸集合布局
	@ViewInject(R.id.number_ll)
	private LinearLayout number_ll;// 数量布局
	@ViewInject(R.id.number_minus_btn)
	private ImageView number_minus_btn;// 数量减
	@ViewInject(R.id.number_add_btn)
	private ImageView number_add_btn;// 数量加
	@ViewInject(R.id.number_text)
	private TextView number_text;// 数量文本
	@ViewInject(R.id.dot_img)
	private ImageView dot_img;// 点
	@ViewInject(R.id.listview)
	private MyListView listview;// 分部评价
	@ViewInject(R.id.eva_lay)
	private LinearLayout eva_lay;// 所有评论
	@ViewInject(R.id.loadmore)
	private TextView loadmore;// 加载更多
	@ViewInject(R.id.left_btn)
	private RelativeLayout left_btn;
	@ViewInject(R.id.title_text)
	private TextView title_text;// 标题
	@ViewInject(R.id.cart_btn)
	private RelativeLayout cart_btn;
	@ViewInject(R.id.favorite_num)
	private TextView favorite_num;// 收藏数量
	/**
	 * Red count badge attached to cart_btn; shown only for a logged-in user and refreshed after a
	 * successful add to cart.
	 */
	private BadgeView badgeView;
	@ViewInject(R.id.favorite_btn)
	private LinearLayout favorite_btn;// 收藏
	@ViewInject(R.id.favorite_state_img)
	private ImageView favorite_state_img;// 收藏状态
	/**
	 * True while like_img is shown; responseData sets it to false when the data's fav is "1", and
	 * a successful addFavorites call flips it.
	 */
	private boolean isFavorites = true;// 收藏状态标识
	/**
	 * Favourite count parsed from the collection field; addFavorites moves it by one on each
	 * successful toggle and shows it in favorite_num.
	 */
	private int fav = 0;// 收藏数量
	@ViewInject(R.id.addCart_btn)
	private TextView addCart_btn;// 加入购物车
	@ViewInject(R.id.buy_btn)
	private TextView buy_btn;// 立即购买
	@ViewInject(R.id.right_btn)
	private RelativeLayout right_btn;// 更多
	@ViewInject(R.id.share_btn)
	private RelativeLayout share_btn;
	@ViewInject(R.id.home_btn)
	private RelativeLayout home_btn;
	@ViewInject(R.id.freightNotice_btn)
	private TextView freightNotice_btn;// 设置到货提醒
	@ViewInject(R.id.soldOut_btn)
	private TextView soldOut_btn;// 已售罄
	@ViewInject(R.id.alarm_img)
	private ImageView alarm_img;// 闹钟
	@ViewInject(R.id.share_lay)
	private LinearLayout share_lay;

	/**
	 * pcid and title come from the intent; pid is only known after responseData, so requests that
	 * send pid must run after the details have loaded.
	 */
	private String pid, pcid, title;
	private ProductDetailsBean bean;
	/**
	 * Indexes into skuList and into that SKU's sizeList; responseData points them at the size
	 * whose pcid matches the requested pcid, and the chip taps change them before changeColor
	 * redraws.
	 */
	private int selColor = 0, selSize = 0;
	/**
	 * Comment paging: responseData counts as page 1 and sets totalPage; load-more raises pageIndex
	 * before its request, and a failed request lowers it again.
	 */
	private int pageIndex = 1, totalPage = 0;
	/**
	 * Cleared while a load-more request is pending so repeated taps send only one request.
	 * dealFenEvaluation, or a failed request, sets it back to true.
	 */
	private boolean isRefresh = true;
	/**
	 * Comments shown by evaluationAdapter; both the first details load and each extra page append
	 * to it, and onActivityResult clears it before reloading.
	 */
	ArrayList<ProductDetailsBean.EvaluationList> list = new ArrayList<ProductDetailsBean.EvaluationList>();
	private ProductGalleryAdapter galleryAdapter;
	private DetailAdapter deAdapter;
	private EvaluationAdapter evaluationAdapter;
	/**
	 * Purchase quantity; it starts at 1, is reset to 1 each time changeColor draws the selected
	 * size, and is limited by the plus and minus taps.
	 */
	private int number = 1;// 数量
	/**
	 * pcid of the selected size, or of the product itself when there is no SKU list. addShopCart
	 * and buying send it.
	 */
	private String productChildId = "";// 商品Id
	/**
	 * Image URLs for the gallery; product-level images are replaced by the selected size's
	 * comma-separated proImg when that field is not empty.
	 */
	private String[] imgUrl;
	/**
	 * Volatile because the CountdownTicker thread reads it while onResume and onPause write it on
	 * the UI thread.
	 */
	private volatile boolean isRun;
	/**
	 * The countdown thread, if one exists; startTime replaces it only when it is null or has
	 * finished.
	 */
	private Thread thread;
	private String currentTimeMillis;
	/**
	 * Remaining time from DateDistance.getDistanceTimes; indexes 0 to 3 are shown as days, hours,
	 * minutes and seconds, and the countdown counts as over when all four are at most zero.
	 */
	private long times[];
	/**
	 * End date of the current activity; set by responseData or by changeColor for the selected
	 * size, and read by the handler on every tick.
	 */
	private String endTime;
	/**
	 * Purchase limit for the selected size; 0 means the plus button is capped by stock alone.
	 */
	private int limitBuyCount = 0;// 限购数量
	/**
	 * Stock of the selected size, or of the product when there is no SKU list; add-to-cart and buy
	 * both refuse when it is not above 0.
	 */
	private int stock = 0;// 库存
	/**
	 * State string of the selected size; together with stock it decides which purchase buttons are
	 * visible.
	 */
	private String state = "2";
	private int tprs;
	/**
	 * Share data: the title comes from childTitle, the link from fxUrl (with the user id appended
	 * when logged in), and the image from the first gallery image.
	 */
	private String fxTitle, fxUrl, fxImgUrl;// 分享到的平台标题，图片
	/**
	 * First image of the current selection, sent as favPic when the product is favourited.
	 */
	private String favPic;// 收藏图片
	private String detailsUrl;// 商品详情网址
	/**
	 * Checked by both the add-to-cart and the buy tap; while it is false, neither tap does
	 * anything.
	 */
	private boolean isAddcart = true;// 是否能加入购物车

	@Override
	protected void initPageView() {
		// Sets the back and share icons in the top bar; the click targets are left_btn and
		// right_btn, which are wired in initPageViewListener.
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setBackgroundResource(R.drawable.nav_share);
	}

	@Override
	protected void initPageViewListener() {
		// Redraws the page dots when the gallery moves; it reads imgUrl.length, so it relies on
		// imgUrl having been set before the gallery has any items.
		customGallery.setOnItemChanged(new ItemChange() {

			@Override
			public void change(int position) {
				drawPoint(imgUrl.length, position);
			}
		});
		addCart_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		cart_btn.setOnClickListener(this);
		eva_lay.setOnClickListener(this);
		favorite_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		number_minus_btn.setOnClickListener(this);
		number_add_btn.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		loadmore.setOnClickListener(this);
		brandTitle.setOnClickListener(this);
		designerTitle.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_productdetails;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The badge is always created, but it is only filled with the stored cart count and shown
		// when the user is logged in.
		badgeView = new BadgeView(this, cart_btn);
		badgeView.setTextSize(10);
		badgeView.setBadgeBackgroundColor(0xffe25757);// 设置背景颜色
		badgeView.setBadgeMargin(3);// 设置间隙
		// The count comes from ShoppingCarState, which addShopCart increases after each successful
		// add, so the badge reflects what this app has recorded locally.
		if (LoginState.isLogin(this)) {// 登录
			// 加入红色徽标
			int num = ShoppingCarState.readProductNum(this);
			badgeView.setText(num + "");
			badgeView.show();

		}
		if (getIntent() != null) {
			pcid = getIntent().getStringExtra("pcid");
			title = getIntent().getStringExtra("title");
		}
		// Falls back to a fixed heading when the caller passed no title; changeColor later
		// overwrites the title with the selected size's childTitle.
		if (QiwuUtils.isNotEmpty(title)) {
			title_text.setText(title);
		} else {
			title_text.setText("商品详情");
		}
		// Everything else on the page waits for this request's success callback.
		getProductDetailsData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the countdown only when a thread was created earlier and has since ended, so no
		// ticker runs before responseData or changeColor has set endTime.
		isRun = true;
		if (thread != null && !thread.isAlive()) {
			startTime();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag ends the ticker loop; the thread exits after at most one more sleep
		// and one more message.
		isRun = false;
	}

	/**
	 * 获取商品详情
	 */
	public void getProductDetailsData() {
		// The pcid is sent both as a parameter and as part of the URL path, for example the base
		// URL followed by the pcid and ".html".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pcid", pcid);
		CommonNetHelper netHelper = new CommonNetHelper(ProductDetailsActivity.this, getString(R.string.productDetailed_url) + pcid + ".html", map, new ProductDetailsBean(), new SuccessListener() {

			@Override
			public void success(Object data) {
				bean = (ProductDetailsBean) data;
				responseData();
			}
		}, new DataFailListener() {

			// A failed load leaves the page empty; no retry is made.
			@Override
			public void datafail(ErrorInfo error) {
			}
		}, true);
		this.requestNetData(netHelper);
	}

	/**
	 * 内容赋值
	 */
	@SuppressLint("NewApi")
	public void responseData() {
		// Only a "success" result fills the page; any other result shows the server message in a
		// dialog.
		if ("success".equals(bean.getResult())) {
			if (bean == null || bean.getData() == null) {
				return;
			}
			// A missing or empty brand name hides the whole brand block; otherwise its logo, name
			// and culture text are shown.
			if (bean.getData().getBrand().getBrandName() != null && bean.getData().getBrand().getBrandName().length() > 0) {// 品牌名字
				bitmapUtils.display(brandUrl, bean.getData().getBrand().getBrandUrl());
				brandTitle.setText(bean.getData().getBrand().getBrandName());
				brandCulture.setText(bean.getData().getBrand().getBrandCulture());
			} else {
				brand_layout.setVisibility(View.GONE);
			}
			// A missing or empty designer name hides the designer block and the introduction text.
			if (bean.getData().getDesigner().getDesignerName() != null && bean.getData().getDesigner().getDesignerName().length() > 0) {// 设计师名字
				designerTitle.setText(bean.getData().getDesigner().getDesignerName());
				designerIntroduction.setText(bean.getData().getDesigner().getDesignerIntroduction());
				bitmapUtils.display(designerImg, bean.getData().getDesigner().getImgUrl());
			} else {
				designer_layout.setVisibility(View.GONE);
				designerIntroduction.setVisibility(View.GONE);
			}
			if (bean.getData().getEvaluationList() != null && bean.getData().getEvaluationList().length > 0) {// 分部评论
				// An empty totalPage string leaves totalPage at its previous value, which is 0
				// after a reset, so the load-more link stays hidden.
				if (!"".equals(bean.getData().getTotalPage())) {
					totalPage = Integer.parseInt(bean.getData().getTotalPage());
				}
				// For example, totalPage 3 with pageIndex 1 shows the load-more link, while
				// totalPage 1 hides it.
				if (totalPage > pageIndex) {
					loadmore.setVisibility(View.VISIBLE);
				} else {
					loadmore.setVisibility(View.GONE);
				}
				// The comments are appended rather than replacing the list, so a reload must clear
				// list first, as onActivityResult does.
				for (int i = 0; i < bean.getData().getEvaluationList().length; i++) {
					list.add(bean.getData().getEvaluationList()[i]);
				}
				if (evaluationAdapter == null) {
					evaluationAdapter = new EvaluationAdapter(this);
					evaluationAdapter.setEvaluationList(list);
					listview.setAdapter(evaluationAdapter);
				} else {
					evaluationAdapter.setEvaluationList(list);
					evaluationAdapter.notifyDataSetChanged();
				}
			}
			// The favourite count is parsed only when the field is present; a non-numeric value
			// would throw NumberFormatException.
			if (bean.getData().getCollection() != null && !"".equals(bean.getData().getCollection())) {
				fav = Integer.parseInt(bean.getData().getCollection());
			}
			if ("1".equals(bean.getData().getFav())) {// 对应子商品是否收藏
				favorite_state_img.setBackgroundResource(R.drawable.nolike_img);
				isFavorites = false;
			} else {
				isFavorites = true;
				favorite_state_img.setBackgroundResource(R.drawable.like_img);
			}
			// No collection value hides the favourite button; a count of 0 leaves favorite_num
			// unchanged.
			if (bean.getData().getCollection() == null || "".equals(bean.getData().getCollection())) {
				favorite_btn.setVisibility(View.GONE);
			} else {
				if (fav > 0) {
					favorite_num.setText(fav + "");
				}
			}
			fxTitle = bean.getData().getChildTitle();
			fxUrl = bean.getData().getFxUrl();
			// The user id is added as fxmid with "&" when the URL already has a query, for example
			// "x?a=1" becomes "x?a=1&fxmid=7", and with "?" otherwise.
			if (QiwuUtils.isNotEmpty(fxUrl) && LoginState.isLogin(this)) {
				if (fxUrl.contains("?")) {
					fxUrl = bean.getData().getFxUrl() + "&fxmid=" + LoginState.getUserId(this);
				} else {
					fxUrl = bean.getData().getFxUrl() + "?fxmid=" + LoginState.getUserId(this);
				}
			}
			pid = bean.getData().getPid();// 商品ID
			detailsUrl = bean.getData().getCpxiUrl();// 商品详情网址
			productname_text.setText(bean.getData().getChildTitle());// 商品名称
			productdetails_text.setText(bean.getData().getIntroduction());// 商品介绍
			if (QiwuUtils.isNotEmpty(bean.getData().getTprs())) {
				tprs = Integer.parseInt(bean.getData().getTprs());
			}
			// Only an activeStates of "2" shows the activity name, the countdown and the
			// struck-through market price here; any other value shows the plain price block.
			if ("2".equals(bean.getData().getActiveStates())) {// 参加活动
				describes_text.setText(bean.getData().getDescribes());// 活动名称
				sales_price_text.setText("¥ " + bean.getData().getPrice());// 活动价
				market_price_text.setText("¥ " + bean.getData().getOriginalPrice());// 市场价
				market_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中心线
				endTime = bean.getData().getEndDate();
				// With an end date, the activity block is shown and the countdown thread is
				// started even if the time has already run out; the handler then keeps the timer
				// hidden.
				if (QiwuUtils.isNotEmpty(endTime)) {
					currentTimeMillis = new Date().getTime() + "";
					times = DateDistance.getDistanceTimes(currentTimeMillis, endTime);
					act_ll.setVisibility(View.VISIBLE);// 活动布局
					// An expired activity hides the timer and shows the grey alarm icon; otherwise
					// day_text shows the remaining time as one string until the first tick
					// replaces it.
					if (times[0] <= 0 && times[1] <= 0 && times[2] <= 0 && times[3] <= 0) {
						time_ll.setVisibility(View.GONE);
						alarm_img.setBackgroundResource(R.drawable.alarm_grey);

					} else {
						time_ll.setVisibility(View.VISIBLE);
						alarm_img.setBackgroundResource(R.drawable.alarm);
						day_text.setText("剩余" + DateDistance.getDistanceTime(currentTimeMillis, endTime));
					}
					startTime();
				}
			} else {
				price_ll.setVisibility(View.VISIBLE);
				sales_price_text.setText("¥ " + bean.getData().getPrice());// 卖价
				market_price_text.setText("¥ " + bean.getData().getOriginalPrice());// 市场价
				market_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中心线
			}
			// 商品详情
			if (bean.getData().getList_ppp() != null && bean.getData().getList_ppp().length > 0) {
				deAdapter = new DetailAdapter(this);
				deAdapter.setBannerList(bean.getData().getList_ppp());
				detail_gridview.setAdapter(deAdapter);
			}

			// When the product has images, the first one becomes both the favourite picture and
			// the share picture, and the dots start at index 0.
			if (bean.getData().getImgList() != null && bean.getData().getImgList().length > 0) {// 图片显示
				imgUrl = bean.getData().getImgList();
				favPic = imgUrl[0];
				fxImgUrl = imgUrl[0];
				galleryAdapter = new ProductGalleryAdapter(this);
				galleryAdapter.setImgurl(imgUrl);
				customGallery.setAdapter(galleryAdapter);
				drawPoint(imgUrl.length, 0);
			}
			// 颜色、尺码显示
			if (bean.getData().getSkuList() != null && bean.getData().getSkuList().length > 0) {
				// The last size whose pcid equals the requested pcid wins; if none matches,
				// selColor and selSize keep their current values, which are 0 and 0 on the first
				// load.
				for (int i = 0; i < bean.getData().getSkuList().length; i++) {
					if (bean.getData().getSkuList()[i].getSizeList().length > 0) {
						for (int j = 0; j < bean.getData().getSkuList()[i].getSizeList().length; j++) {
							// this.pcid comes from the intent; if the intent carried no pcid, this
							// equals call throws a NullPointerException.
							if (this.pcid.equals(bean.getData().getSkuList()[i].getSizeList()[j].getPcid())) {
								selColor = i;
								selSize = j;
							}
						}
					}
				}
			}
			// changeColor runs for every successful load, including products without SKUs, where
			// it uses the product-level pcid, quantity and state.
			changeColor();
		} else {
			showSimpleAlertDialog(bean.getMsg());
		}
		// Scrolling down and then back to the top, after requesting focus, leaves the page at its
		// top once the lists have been filled.
		scrollview.requestFocus();
		scrollview.scrollTo(0, 10);
		scrollview.scrollTo(0, 0);
	}

	/**
	 * 画点
	 * 
	 * @param num
	 * @param index
	 */
	private void drawPoint(int num, int index) {
		// The dot image radius is 15 dp turned into pixels; for example, a density of 2.0 gives 30
		// px.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		int radius = (int) (density * 15);
		Bitmap bitmap = QiwuUtils.drawPoint(num, index, this, R.drawable.productpic_unselected, R.drawable.productpic_selected, radius);
		dot_img.setImageBitmap(bitmap);
	}

	/** 时间倒计时 */
	public void startTime() {
		// Prevents a second ticker from running while the first is still alive; a new thread is
		// only made when the old one is null or has ended.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(new CountdownTicker());
			thread.start(); // 启动线程
		}
	}

	/**
	 * Created while the activity's fields are set up on the UI thread, so messages from the ticker
	 * run there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentTimeMillis = new Date().getTime() + "";
			times = DateDistance.getDistanceTimes(currentTimeMillis, endTime);
			// The handler recomputes the time from the current clock on every tick instead of
			// counting down, so a late or missed tick does not drift; once the time is up, it
			// hides the timer and shows the grey alarm.
			if (times[0] <= 0 && times[1] <= 0 && times[2] <= 0 && times[3] <= 0) {
				time_ll.setVisibility(View.GONE);
				alarm_img.setBackgroundResource(R.drawable.alarm_grey);
			} else {
				time_ll.setVisibility(View.VISIBLE);
				alarm_img.setBackgroundResource(R.drawable.alarm);
				day_text.setText(times[0] + "天");
				hour_text.setText(times[1] + "时");
				minute_text.setText(times[2] + "分");
				second_text.setText(times[3] + "秒");
			}

		}
	};

	/**
	 * Sleeps one second, then posts an empty message while isRun is true; exceptions, including
	 * interrupts, are ignored, and the loop goes on.
	 */
	public class CountdownTicker implements Runnable {
		@Override
		public void run() {
			while (isRun) {
				try {
					Thread.sleep(1000); // 线程暂停1秒，单位毫秒
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
			}
		}
	}

	// 点击事件传递
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the gallery reports that it is being touched, every event goes to the gallery
		// alone, so the scroll view and the activity's normal dispatch do not see it.
		if (customGallery.isTouch) {
			return customGallery.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * 颜色尺码变换
	 */
	public void changeColor() {
		// Both chip rows are cleared first because every tap calls this method again and rebuilds
		// them from scratch.
		color_view_ll.removeAllViews();
		size_view_ll.removeAllViews();
		if (bean.getData().getSkuList() != null && bean.getData().getSkuList().length > 0) {
			color_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < bean.getData().getSkuList().length; i++) {
				// Color row visibility depends only on the selected SKU's colorName, so it ends up
				// hidden when that name is empty, whatever the other SKUs hold.
				if ("".equals(bean.getData().getSkuList()[selColor].getColorName())) {
					color_ll.setVisibility(View.GONE);
				} else {
					color_ll.setVisibility(View.VISIBLE);
				}
				// Each color chip stores its SKU index in its tag, so the listener can read which
				// chip was tapped.
				View view = getLayoutInflater().inflate(R.layout.item_productcolor, null);
				LinearLayout bg_rl = (LinearLayout) view.findViewById(R.id.bg_rl);
				TextView color_text = (TextView) view.findViewById(R.id.color_text);
				if (selColor == i) {
					bg_rl.setBackgroundResource(R.drawable.bg_pro_select);
					color_text.setTextColor(Color.WHITE);
				} else {
					bg_rl.setBackgroundResource(R.drawable.bg_pro_normal);
					color_text.setTextColor(0xff666666);
				}
				color_text.setText(bean.getData().getSkuList()[i].getColor());
				bg_rl.setTag(i);
				bg_rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new color resets the size to the first one, because the new SKU's size
						// list may be shorter than the old index.
						selColor = Integer.parseInt(v.getTag().toString());
						selSize = 0;
						changeColor();
					}
				});
				color_view_ll.addView(view);
			}
			// The size row and everything tied to the selected size are only updated when the
			// chosen color has at least one size; otherwise productChildId, stock and the buttons
			// keep their previous values.
			if (bean.getData().getSkuList()[selColor].getSizeList() != null && bean.getData().getSkuList()[selColor].getSizeList().length > 0) {
				// The size row is hidden when the first size has an empty name, whatever the other
				// names are.
				if ("".equals(bean.getData().getSkuList()[selColor].getSizeList()[0].getSizeName())) {
					size_ll.setVisibility(View.GONE);
				} else {
					size_ll.setVisibility(View.VISIBLE);
				}
				for (int j = 0; j < bean.getData().getSkuList()[selColor].getSizeList().length; j++) {
					View view1 = getLayoutInflater().inflate(R.layout.item_productcolor, null);
					LinearLayout bg_rl = (LinearLayout) view1.findViewById(R.id.bg_rl);
					TextView color_text = (TextView) view1.findViewById(R.id.color_text);
					if (selSize == j) {
						color_text.setTextColor(Color.WHITE);
						// Choosing a size resets the quantity to 1 so it cannot exceed the new
						// size's stock or limit.
						number = 1;
						number_text.setText(number + "");
						bg_rl.setBackgroundResource(R.drawable.bg_pro_select);
						// productChildId follows the selected size; addShopCart and buying send
						// it.
						productChildId = bean.getData().getSkuList()[selColor].getSizeList()[selSize].getPcid();
						title_text.setText(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getChildTitle());// 商品名称
						productname_text.setText(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getChildTitle());// 商品名称
						// proImg holds comma-separated URLs, for example "a.jpg,b.jpg" gives two
						// gallery images; an empty proImg leaves the previous images in place.
						if (!TextUtils.isEmpty(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getProImg())) {
							imgUrl = bean.getData().getSkuList()[selColor].getSizeList()[selSize].getProImg().split(",");// 图片显示
						}
						// The gallery adapter is reused when it already exists, so switching sizes
						// only swaps its URLs and refreshes it.
						if (imgUrl != null && imgUrl.length > 0) {// 图片显示
							favPic = imgUrl[0];
							if (galleryAdapter == null) {
								galleryAdapter = new ProductGalleryAdapter(this);
								galleryAdapter.setImgurl(imgUrl);
								customGallery.setAdapter(galleryAdapter);
							} else {
								galleryAdapter.setImgurl(imgUrl);
								galleryAdapter.notifyDataSetChanged();
							}
							drawPoint(imgUrl.length, 0);
						}
						// Activity state "2" on the selected size shows the activity text and,
						// when an end date is set, a countdown with all four fields filled at
						// once.
						if ("2".equals(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getActiveStates())) {// 参加活动
							describes_text.setVisibility(View.VISIBLE);
							endTime = bean.getData().getSkuList()[selColor].getSizeList()[selSize].getEndDate();
							if (QiwuUtils.isNotEmpty(endTime)) {
								time_ll.setVisibility(View.VISIBLE);
								currentTimeMillis = new Date().getTime() + "";
								times = DateDistance.getDistanceTimes(currentTimeMillis, endTime);
								act_ll.setVisibility(View.VISIBLE);// 活动布局
								if (times[0] <= 0 && times[1] <= 0 && times[2] <= 0 && times[3] <= 0) {
									time_ll.setVisibility(View.GONE);
									alarm_img.setBackgroundResource(R.drawable.alarm_grey);
								} else {
									time_ll.setVisibility(View.VISIBLE);
									alarm_img.setBackgroundResource(R.drawable.alarm);
									day_text.setText(times[0] + "天");
									hour_text.setText(times[1] + "时");
									minute_text.setText(times[2] + "分");
									second_text.setText(times[3] + "秒");
								}
								startTime();
							}
							// Quantity must be numeric; a value that cannot be parsed throws
							// NumberFormatException.
							stock = Integer.parseInt(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getQuantity());// 库存
							state = bean.getData().getSkuList()[selColor].getSizeList()[selSize].getState();
							// Button rules: state "2" with stock above 0 shows buy and an enabled
							// add-to-cart; state "2" or "3" with stock 0 shows a grey, disabled
							// add-to-cart and the arrival-notice button; any other case shows only
							// the sold-out label.
							if ("2".equals(state) && stock > 0) {
								buy_btn.setVisibility(View.VISIBLE);
								addCart_btn.setVisibility(View.VISIBLE);
								addCart_btn.setBackgroundDrawable(null);
								addCart_btn.setEnabled(true);
								soldOut_btn.setVisibility(View.GONE);
								freightNotice_btn.setVisibility(View.GONE);
							} else if ("2".equals(state) && stock == 0) {
								buy_btn.setVisibility(View.GONE);
								addCart_btn.setVisibility(View.VISIBLE);
								addCart_btn.setBackgroundResource(R.color.darkgray);
								addCart_btn.setEnabled(false);
								soldOut_btn.setVisibility(View.GONE);
								freightNotice_btn.setVisibility(View.VISIBLE);
							} else if ("3".equals(state) && stock == 0) {
								buy_btn.setVisibility(View.GONE);
								addCart_btn.setVisibility(View.VISIBLE);
								addCart_btn.setBackgroundResource(R.color.darkgray);
								addCart_btn.setEnabled(false);
								soldOut_btn.setVisibility(View.GONE);
								freightNotice_btn.setVisibility(View.VISIBLE);
							} else {
								// This fallback also covers a negative stock, and a state other
								// than "2" or "3", as well as state "3" with stock above 0.
								buy_btn.setVisibility(View.GONE);
								addCart_btn.setVisibility(View.GONE);
								soldOut_btn.setVisibility(View.VISIBLE);
								freightNotice_btn.setVisibility(View.GONE);
							}
						} else {
							// Without an activity, the activity text and block are hidden and the
							// normal price block is shown; the price texts keep what responseData
							// set.
							describes_text.setVisibility(View.GONE);
							act_ll.setVisibility(View.GONE);// 活动布局
							price_ll.setVisibility(View.VISIBLE);
							market_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中心线
							stock = Integer.parseInt(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getQuantity());// 库存
							state = bean.getData().getSkuList()[selColor].getSizeList()[selSize].getState();
							if ("2".equals(state) && stock > 0) {
								buy_btn.setVisibility(View.VISIBLE);
								addCart_btn.setVisibility(View.VISIBLE);
								addCart_btn.setBackgroundDrawable(null);
								addCart_btn.setEnabled(true);
								soldOut_btn.setVisibility(View.GONE);
								freightNotice_btn.setVisibility(View.GONE);
							} else if ("2".equals(state) && stock == 0) {
								buy_btn.setVisibility(View.GONE);
								addCart_btn.setVisibility(View.VISIBLE);
								addCart_btn.setBackgroundResource(R.color.darkgray);
								addCart_btn.setEnabled(false);
								soldOut_btn.setVisibility(View.GONE);
								freightNotice_btn.setVisibility(View.VISIBLE);
							} else if ("3".equals(state) && stock == 0) {
								buy_btn.setVisibility(View.GONE);
								addCart_btn.setVisibility(View.VISIBLE);
								addCart_btn.setBackgroundResource(R.color.darkgray);
								addCart_btn.setEnabled(false);
								soldOut_btn.setVisibility(View.GONE);
								freightNotice_btn.setVisibility(View.VISIBLE);
							} else {
								buy_btn.setVisibility(View.GONE);
								addCart_btn.setVisibility(View.GONE);
								soldOut_btn.setVisibility(View.VISIBLE);
								freightNotice_btn.setVisibility(View.GONE);
							}
						}
						// The limit is cleared first so that a size without one does not keep the
						// limit of the size chosen before it.
						limitBuyCount = 0;
						if (QiwuUtils.isNotEmpty(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getLimitBuyCount())) {
							limitBuyCount = Integer.parseInt(bean.getData().getSkuList()[selColor].getSizeList()[selSize].getLimitBuyCount());// 限购数量
						}
						// A limit above 0 is shown as "限购" followed by the number in red and "件";
						// with 0 or an empty value, the text is hidden.
						if (limitBuyCount > 0) {
							limitBuyCount_text.setText(Html.fromHtml("限购" + "<font color=#FF5033>" + limitBuyCount + "</font>" + "件"));
							limitBuyCount_text.setVisibility(View.VISIBLE);
						} else {
							limitBuyCount_text.setVisibility(View.GONE);
						}
					} else {
						bg_rl.setBackgroundResource(R.drawable.bg_pro_normal);
						color_text.setTextColor(0xff666666);
					}
					// Each size chip stores its index in its tag; tapping it changes only selSize
					// and redraws both rows.
					color_text.setText(bean.getData().getSkuList()[selColor].getSizeList()[j].getSize());
					bg_rl.setTag(j);
					bg_rl.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selSize = Integer.parseInt(v.getTag().toString());
							changeColor();
						}
					});
					size_view_ll.addView(view1);
				}
			}
		} else {
			// Without an SKU list, the product's own pcid, quantity and state drive the purchase
			// buttons, using the same rules as for a size.
			productChildId = bean.getData().getPcid();
			stock = Integer.parseInt(bean.getData().getQuantity());// 库存
			state = bean.getData().getState();
			if ("2".equals(state) && stock > 0) {
				buy_btn.setVisibility(View.VISIBLE);
				addCart_btn.setVisibility(View.VISIBLE);
				addCart_btn.setBackgroundDrawable(null);
				addCart_btn.setEnabled(true);
				soldOut_btn.setVisibility(View.GONE);
				freightNotice_btn.setVisibility(View.GONE);
			} else if ("2".equals(state) && stock == 0) {
				buy_btn.setVisibility(View.GONE);
				addCart_btn.setVisibility(View.VISIBLE);
				addCart_btn.setBackgroundResource(R.color.darkgray);
				addCart_btn.setEnabled(false);
				soldOut_btn.setVisibility(View.GONE);
				freightNotice_btn.setVisibility(View.VISIBLE);
			} else if ("3".equals(state) && stock == 0) {
				buy_btn.setVisibility(View.GONE);
				addCart_btn.setVisibility(View.VISIBLE);
				addCart_btn.setBackgroundResource(R.color.darkgray);
				addCart_btn.setEnabled(false);
				soldOut_btn.setVisibility(View.GONE);
				freightNotice_btn.setVisibility(View.VISIBLE);
			} else {
				buy_btn.setVisibility(View.GONE);
				addCart_btn.setVisibility(View.GONE);
				soldOut_btn.setVisibility(View.VISIBLE);
				freightNotice_btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加入购物车
	 */
	public void addShopCart() {
		// Sends the selected size's pcid, the chosen quantity and the parent pid, so it needs
		// responseData and changeColor to have run.
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("pcid", productChildId);// 商品编号
		mapParam.put("count", number + "");// 购买数量
		mapParam.put("pid", pid);// 父商品编号
		NetHeaderHelper.getInstance(mapParam);
		CommonNetHelper netHelper = new CommonNetHelper(ProductDetailsActivity.this, getString(R.string.addCart_url), mapParam, new BaseBean(), new SuccessListener() {

			@Override
			public void success(Object data) {
				BaseBean baseBean = (BaseBean) data;
				// On success, the quantity is added to the locally stored cart count, and the
				// badge is reloaded from that store if the user is logged in.
				if ("success".equals(baseBean.getResult())) {
					showToast("加入成功！");
					ShoppingCarState.addProductNum(ProductDetailsActivity.this, number);
					// 加入红色徽标
					if (LoginState.isLogin(ProductDetailsActivity.this)) {
						int num = ShoppingCarState.readProductNum(ProductDetailsActivity.this);
						badgeView.setText(num + "");
						badgeView.show();
					}

				} else {
					showSimpleAlertDialog(baseBean.getMsg());
				}

			}
		}, new DataFailListener() {

			@Override
			public void datafail(ErrorInfo error) {

			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * 添加收藏
	 */
	public void addFavorites() {
		// The favourite request sends the pcid from the intent, not the selected size's
		// productChildId, along with the current favourite picture.
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("pid", pid);// 商品编号
		mapParam.put("pcid", pcid);// 子商品编号
		mapParam.put("favPic", favPic);// 商品图片
		CommonNetHelper netHelper = new CommonNetHelper(ProductDetailsActivity.this, getString(R.string.addFavorites_url), mapParam, new BaseBean(), new SuccessListener() {

			@Override
			public void success(Object data) {
				BaseBean baseBean = (BaseBean) data;
				// Only a successful result flips the icon and moves the count by one; result "1"
				// shows a failure toast, and any other result shows the server message.
				if ("success".equals(baseBean.getResult())) {// 添加收藏成功
					if (isFavorites) {
						isFavorites = false;
						favorite_state_img.setBackgroundResource(R.drawable.nolike_img);
						fav--;
					} else {
						isFavorites = true;
						favorite_state_img.setBackgroundResource(R.drawable.like_img);
						fav++;
					}
					favorite_num.setText(fav + "");
					showToast("操作成功");
				} else if ("1".equals(baseBean.getResult())) {
					showToast("操作失败");
				} else {
					showSimpleAlertDialog(baseBean.getMsg());
				}
			}
		}, new DataFailListener() {

			@Override
			public void datafail(ErrorInfo error) {
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * 立即购买
	 */
	public void buying() {
		// Sends the same pid, productChildId and count as the cart request, to the buy-now
		// endpoint.
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("pid", pid);// 商品编号
		mapParam.put("pcid", productChildId);// 子商品编号
		mapParam.put("count", number + "");// 购买数量
		CommonNetHelper netHelper = new CommonNetHelper(ProductDetailsActivity.this, getString(R.string.buyNow_url), mapParam, new NowBuyBean(), new SuccessListener() {

			@Override
			public void success(Object data) {
				NowBuyBean baseBean = (NowBuyBean) data;
				// Moves on only when the result is "success" and the returned state is the string
				// "true"; otherwise it shows the server message.
				if ("success".equals(baseBean.getResult()) && "true".equals(baseBean.getData().getState())) {
					String scid = baseBean.getData().getScid();
					goSettlement(scid);
				} else {
					showSimpleAlertDialog(baseBean.getMsg());
				}
			}
		}, new DataFailListener() {

			@Override
			public void datafail(ErrorInfo error) {
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * Opens the settlement screen with the scid returned by the buy-now request, passed in the
	 * "scidArr" extra.
	 */
	public void goSettlement(String scid) {
		Intent i = new Intent(ProductDetailsActivity.this, SettlementCentreActivity.class);
		i.putExtra("scidArr", scid);
		startActivity(i);
	}

	/**
	 * Handles taps on the views wired in initPageViewListener, plus share_btn; the chip listeners
	 * in changeColor are separate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadmore:
			// isRefresh blocks new taps until the pending page returns; once pageIndex reaches
			// totalPage, the link is hidden instead.
			if (isRefresh) {
				if (pageIndex < totalPage) {
					isRefresh = false;
					pageIndex++;
					getFenEvaluation();
				} else {
					loadmore.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.share_btn:// 分享
			// Positions 1 and 4 open WXEntryActivity with type 2 or 3 (also written to
			// Constant.WXTYPE) and the image URL with "_120" appended; position 2 opens
			// SinaShareActivity with "_360" appended.
			DialogUtils.showShareDialog(ProductDetailsActivity.this, new DialogSharePos() {

				@Override
				public void getPos(int pos) {
					switch (pos) {
					case 1:
						Intent intent = new Intent(ProductDetailsActivity.this, WXEntryActivity.class);
						Constant.WXTYPE = 2;
						intent.putExtra("type", 2);
						intent.putExtra("fxUrl", fxUrl);
						intent.putExtra("fxImgUrl", fxImgUrl + "_120");
						intent.putExtra("shareText", fxTitle);
						startActivity(intent);
						break;
					case 4:
						Intent intent1 = new Intent(ProductDetailsActivity.this, WXEntryActivity.class);
						Constant.WXTYPE = 3;
						intent1.putExtra("type", 3);
						intent1.putExtra("fxUrl", fxUrl);
						intent1.putExtra("fxImgUrl", fxImgUrl + "_120");
						intent1.putExtra("shareText", fxTitle);
						startActivity(intent1);
						break;
					case 2:
						Intent intentWeibo = new Intent(ProductDetailsActivity.this, SinaShareActivity.class);
						intentWeibo.putExtra("shareText", fxTitle);
						intentWeibo.putExtra("shareImageUrl", fxImgUrl + "_360");
						intentWeibo.putExtra("fxUrl", fxUrl);
						startActivity(intentWeibo);
						break;
					}
				}
			});
			break;
		case R.id.home_btn:// 主页
			// Opens the main screen on page tag 0 and closes this screen.
			Intent intentHome = new Intent(this, FragmentControlActivity.class);
			intentHome.putExtra("pageTag", 0);
			startActivity(intentHome);
			finish();
			break;
		case R.id.favorite_btn:// 收藏
			// Favouriting needs a login; without one, the login screen opens and nothing else
			// happens.
			if (LoginState.isLogin(this)) {
				addFavorites();
			} else {
				Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.number_minus_btn:// 减
			// The quantity never goes below 1.
			if (number > 1) {
				number--;
				number_text.setText(number + "");
			}
			break;
		case R.id.number_add_btn:// 加
			// The plus button stops at the smaller of stock and limit; for example, stock 5 with
			// limit 2 stops at 2, and stock 1 with limit 3 stops at 1; with no limit, it stops at
			// the stock.
			if (limitBuyCount == 0) {// 是否限购
				if (number < stock) {// 库存
					number++;
					number_text.setText(number + "");
				} else {
					showToast("商品数量受限，不能继续加入");
				}
			} else {
				if (stock < limitBuyCount) {// 库存是否小于限购
					if (number < stock) {// 库存
						number++;
						number_text.setText(number + "");
					} else {
						showToast("商品数量受限，不能继续加入");
					}
				} else {// 库存大于限购促销
					if (number < limitBuyCount) {// 限购
						number++;
						number_text.setText(number + "");
					} else {
						showToast("商品数量受限，不能继续加入");
					}
				}
			}

			break;
		case R.id.brandTitle:// 品牌
			// Opens the product list in type "5" with the brand's bid and name; nothing happens
			// before the details have loaded.
			if (bean != null && bean.getData() != null && bean.getData().getBrand() != null) {
				Intent brandIntent = new Intent(this, ProductListActivity.class);
				brandIntent.putExtra("type", "5");
				brandIntent.putExtra("bid", bean.getData().getBrand().getBid());
				brandIntent.putExtra("titleName", bean.getData().getBrand().getBrandName());
				startActivity(brandIntent);
			}
			break;
		case R.id.designerTitle:// 设计师
			// Opens the product list in type "10" with the designer's did and name.
			if (bean != null && bean.getData() != null && bean.getData().getDesigner() != null) {
				Intent designerIntent = new Intent(this, ProductListActivity.class);
				designerIntent.putExtra("type", "10");
				designerIntent.putExtra("did", bean.getData().getDesigner().getDid());
				designerIntent.putExtra("titleName", bean.getData().getDesigner().getDesignerName());
				startActivity(designerIntent);
			}
			break;
		case R.id.eva_lay:// 所有评论
			// Opened for a result with request code 1000; onActivityResult reloads the page when
			// the result code is 1001.
			if (LoginState.isLogin(this)) {
				Intent intent = new Intent(ProductDetailsActivity.this, CommentActivity.class);
				intent.putExtra("pcid", pcid);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 1000);
			} else {
				Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.cart_btn:// 购物车
			// The static PAGETAG is set before the main screen starts, so that screen can read
			// which page to show.
			FragmentControlActivity.PAGETAG = 1;
			Intent intent = new Intent(this, FragmentControlActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.addCart_btn:// 加购物车
			// Add to cart checks, in order, login, isAddcart and stock; only the last check shows
			// a toast when it fails.
			if (LoginState.isLogin(this)) {
				if (isAddcart) {
					if (stock > 0) {// 库存
						addShopCart();
					} else {
						showToast("该商品库存不足");
					}
				}
			} else {
				Intent intent2 = new Intent(ProductDetailsActivity.this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.buy_btn:// 立即购买
			// Buying checks isAddcart before login, the reverse of the add-to-cart order, then
			// needs stock above 0.
			if (isAddcart) {
				if (LoginState.isLogin(this)) {
					if (stock > 0) {// 库存
						buying();
					} else {
						showToast("该商品库存不足");
					}
				} else {
					Intent intent2 = new Intent(ProductDetailsActivity.this, LoginActivity.class);
					startActivity(intent2);
				}
			}

			break;
		case R.id.left_btn:// 回退
			finish();
			break;
		case R.id.right_btn:// 更多
			// Toggles the extra share row each time the more button is tapped.
			if (share_lay.getVisibility() == View.VISIBLE) {
				share_lay.setVisibility(View.GONE);
			} else {
				share_lay.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; on 1001 the comment list and paging are reset before
		// the full reload, so responseData does not append duplicates.
		if (resultCode == 1001) {
			list.clear();
			pageIndex = 1;
			totalPage = 0;
			getProductDetailsData();
		}
	}

	// 获取分部评论
	public void getFenEvaluation() {
		// Requests the page in pageIndex, which onClick has already raised; the parent pid must be
		// known by now.
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("pid", pid);
		mapParam.put("pageIndex", pageIndex + "");
		CommonNetHelper netHelper = new CommonNetHelper(ProductDetailsActivity.this, getString(R.string.pro_fenevaluation_url), mapParam, new CommentFenBean(), new SuccessListener() {

			@Override
			public void success(Object data) {
				dealFenEvaluation((CommentFenBean) data);
			}
		}, new DataFailListener() {

			@Override
			public void datafail(ErrorInfo error) {
				// Undoes the page increase and allows another tap, so the same page is asked for
				// again next time.
				isRefresh = true;
				pageIndex--;
			}
		}, false);
		requestNetData(netHelper);
	}

	/**
	 * 分部评论处理
	 * 
	 * @param baseBean
	 */
	public void dealFenEvaluation(CommentFenBean baseBean) {
		// Each comment is copied field by field into the details model so both sources share one
		// list and one adapter.
		if ("success".equals(baseBean.getResult())) {
			if (baseBean.getData() != null && baseBean.getData().length > 0) {
				for (int i = 0; i < baseBean.getData().length; i++) {
					ProductDetailsBean.EvaluationList eva = new ProductDetailsBean.EvaluationList();
					CommentFenBean.Data data = baseBean.getData()[i];
					eva.setEid(data.getEid());
					eva.setMid(data.getMid());
					eva.setNick(data.getNick());
					eva.setContent(data.getContent());
					eva.setEvaluationDate(data.getEvaluationDate());
					eva.setListAnswer(data.getListAnswer());
					eva.setAvatar(data.getAvatar());
					list.add(eva);
				}
				// Uses the totalPage from the details load; for example, after page 3 of 3, the
				// load-more link is hidden.
				if (totalPage > pageIndex) {
					loadmore.setVisibility(View.VISIBLE);
				} else {
					loadmore.setVisibility(View.GONE);
				}
				if (evaluationAdapter == null) {
					evaluationAdapter = new EvaluationAdapter(this);
					evaluationAdapter.setEvaluationList(list);
					listview.setAdapter(evaluationAdapter);
				} else {
					evaluationAdapter.setEvaluationList(list);
					evaluationAdapter.notifyDataSetChanged();
				}
			} else {
				// An empty page hides the link, even if totalPage said more pages remained.
				loadmore.setVisibility(View.GONE);
			}
		} else {
			showSimpleAlertDialog(baseBean.getMsg());
		}
		// Reset on every response, including an error result, so the load-more link works again.
		isRefresh = true;
	}

}
