/*
 * Builds and fills the app's home screen: a pull-to-refresh scroll area holding a banner carousel
 * with a dot indicator, two blocks of ad tiles, a category grid and a hot-product grid.
 * getHomeData sends the home request, and on success responseData stores the response in homeBean
 * and rebuilds each section from it in page order. Every click handler later reads homeBean, list
 * or listProducts to choose a target page and its extras. A pull-down goes through GetDataTask and
 * the handler, which also shows or hides the host's bottom bar when the root layout resizes and
 * scrolls back to the top after each response. goTypeActivity routes the group-message dialog with
 * its own table of codes.
 */
package com.renberia.android.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.activity.MoreSortActivity;
import com.renberia.android.activity.OrderDetailsActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.activity.ProductListActivity;
import com.renberia.android.adapter.HomeGalleryAdapter;
import com.renberia.android.adapter.HomeGridViewAdapter;
import com.renberia.android.adapter.HomeproductAdapter;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.common.Constant;
import com.renberia.android.model.HomeBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.CustomGallery;
import com.renberia.android.view.MyGridView;
import com.renberia.android.view.MyScrollView;
import com.renberia.android.view.PullToRefreshBase;
import com.renberia.android.view.PullToRefreshScrollView;
import com.renberia.android.view.ResizeLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Outer container that receives the pull-to-refresh view built in initPageView. It is filled
     * through ViewInject, and getHomeData hides it when a load fails before any response is stored
     * and shows it again on any success.
     */
    @ViewInject(R.id.content_ll)
    private LinearLayout               content_ll;

    /**
     * Holds the tiles built from bannerOtherList1. addBannerBottomView clears and refills it on
     * each response that has that list, and it is set to GONE when the list is empty or missing,
     * so it then takes no space.
     */
    private LinearLayout               bannerother_ll;

    private RelativeLayout             top_layout;

    /**
     * Same role as bannerother_ll for bannerOtherList2, which sits after the hot products, and the
     * same GONE rule applies when that list is empty or missing.
     */
    private LinearLayout               bannerother2_ll;

    /**
     * Product section wrapper, made visible after every successful response that carries data.
     */
    private LinearLayout               product_ll;

    /**
     * Replaced on each response that has banners. It is kept in a field so that a later response
     * without banners can empty the existing carousel instead of leaving old images in place.
     */
    private HomeGalleryAdapter         galleryAdapter;

    /**
     * Rebuilt over list whenever a response has categories. A response without categories leaves
     * the old adapter and entries on screen.
     */
    private HomeGridViewAdapter        gridAdapter;

    /**
     * Backs hot_gridview over the shared listProducts object, so clearing that list also changes
     * what this adapter holds.
     */
    private HomeproductAdapter productAdapter;

    /**
     * Category grid. Its positions index list directly, and the last position is always the
     * appended more entry.
     */
    private MyGridView                 home_gridview;

    /**
     * Hot-product grid. Its positions index listProducts directly.
     */
    private MyGridView                 hot_gridview;

    /**
     * Banner carousel. responseData sets its adapter and turns autoplay on, while onResume and
     * onPause switch autoplay on and off.
     */
    public CustomGallery               gallery;

    /**
     * Shows a single bitmap that holds all carousel dots, redrawn by drawPoint whenever the
     * selected banner changes.
     */
    private ImageView                  dot_img;

    /**
     * Reload button, shown only when a request fails before any response has been stored. Tapping
     * it repeats the first load with the loading dialog.
     */
    @ViewInject(R.id.anewload_btn)
    private LinearLayout               anewload_btn;

    /**
     * ScrollView inside mPullScrollView that holds homeview_layout. Message 100 in the handler
     * scrolls it back to the top.
     */
    public ScrollView                  mScrollView;

    /**
     * Pull-to-refresh wrapper created in code rather than inflated. Both the success path and the
     * failure path stop its indicator.
     */
    PullToRefreshScrollView            mPullScrollView;

    /**
     * Heading above the hot products, drawn underlined through its Paint flags.
     */
    private TextView                   hot_pro;

    private int                        banner_height = 186;

    /**
     * The last successful response with data from the home request, null until the first one
     * arrives. The gallery, grid and ad click handlers all read from it.
     */
    private HomeBean                   homeBean;

    /**
     * Hot products merged from the five product arrays, at most three from each and so at most
     * fifteen. It is cleared at the start of every merge, so a click position always refers to the
     * latest merged order.
     */
    private ArrayList<HomeBean.ListProduct> listProducts = new ArrayList<HomeBean.ListProduct>();

    float                              startX        = 0, startY = 0;

    float                              MIN_MOVE_H    = 20, MIN_MOVE_V = 50;

    /**
     * Block index and image slot of the last tapped ad tile. Each tile click reads them from the
     * view's tags just before calling toActivity, which gets them as arguments of the same names.
     */
    int                                firstPos      = 0, secondPos = 0;

    /**
     * True while the root layout is shorter than it was before its last resize, as set by message
     * 1 in the handler. It is false after a resize that keeps or grows the height.
     */
    public boolean                     isCancel      = false;

    private MyScrollView               scrollview;

    @ViewInject(R.id.root_layout)
    private ResizeLayout               root_layout;

    /**
     * Values carried in arg1 of message 1. BIGGER is sent when the new height is at least the old
     * one, and SMALLER only when the height dropped.
     */
    private final static int           BIGGER        = 1;
    private final static int           SMALLER       = 2;
    private String                     keyWord;

    private boolean                    pending       = false;

    /**
     * Category entries of the latest response that had any, with one extra more entry appended
     * last. home_gridview shows it, and a response without categories leaves it unchanged.
     */
    ArrayList<HomeBean.ListFl>         list          = new ArrayList<HomeBean.ListFl>();

    @Override
    protected View loadTopLayout() {
        // Inflating with a null parent returns the title bar root without any parent layout params
        // applied.
        return getActivity().getLayoutInflater()
                .inflate(R.layout.title_layout, null);
    }

    @Override
    protected View loadContentLayout() {
        return getActivity().getLayoutInflater().inflate(
                R.layout.fragment_home, null);
    }

    @Override
    protected void initPageView() {
        TextView title_text = (TextView) topFragmentLayout
                .findViewById(R.id.title_text);
        title_text.setText("器 物");
        // The pull container is built here to match its parent. The inflated homeview_layout goes
        // inside its refreshable ScrollView, and all later findViewById calls search that inflated
        // view rather than the fragment layout.
        mPullScrollView = new PullToRefreshScrollView(activity);
        mPullScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mPullScrollView.setPullLoadEnabled(true);
        mScrollView = mPullScrollView.getRefreshableView();
        View content_view = activity.getLayoutInflater().inflate(
                R.layout.homeview_layout, null);
        top_layout = (RelativeLayout) content_view
                .findViewById(R.id.top_layout);
        mScrollView.addView(content_view);
        // Seeds the last-updated label before any pull. GetDataTask sets it again after each
        // pull-down.
        setLastUpdateTime();
        // The pull view only becomes part of the screen here, as a child of the injected
        // content_ll.
        content_ll.addView(mPullScrollView);
        scrollview = (MyScrollView) content_view
                .findViewById(R.id.scrollview);
        // The casts below assume homeview_layout declares these ids with these view classes. A
        // mismatch throws ClassCastException during setup, before any data is loaded.
        gallery = (CustomGallery) content_view
                .findViewById(R.id.banner_gallery);
        dot_img = (ImageView) content_view.findViewById(R.id.dot_img);
        bannerother_ll = (LinearLayout) content_view
                .findViewById(R.id.bannerother_ll);
        bannerother2_ll = (LinearLayout) content_view
                .findViewById(R.id.bannerother2_ll);
        product_ll = (LinearLayout) content_view
                .findViewById(R.id.product_ll);
        home_gridview = (MyGridView) content_view
                .findViewById(R.id.home_gridview);
        hot_pro = (TextView) content_view.findViewById(R.id.hot_pro);
        // 文字增加下划线
        hot_pro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        hot_gridview = (MyGridView) content_view
                .findViewById(R.id.hot_gridview);
    }

    @Override
    public void onResumePage() {

    }

    /**
     * Needs initPageView to have run already, because every listener here is set on a view that
     * initPageView finds or creates.
     */
    @Override
    protected void initPageViewListener() {
        // 下拉加载
        mPullScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // A pull-down does not fetch directly. GetDataTask waits about a second in
                        // the background, then message 1000 makes the handler call
                        // getHomeData(false), so a refresh shows no loading dialog.
                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }

                });

        // Each gotype code opens a different page. Code 3 and any code not listed leave intent
        // null, so the tap does nothing. position indexes the banner array of the stored response
        // directly. The key carrying the target ID depends on the code: "id" for 2, "flid" for 4,
        // "bid" for 5, "bcid" for 9, "did" for 10 and "mqid" for 11. "pos" is the fixed 1 here,
        // where toActivity sends the ad block number instead.
        gallery.setOnItemClick(new CustomGallery.OnItemClick() {
            // The carousel only gets an adapter in responseData after homeBean is set, so a tap
            // here reads the stored response. position must lie within that response's banner
            // array.
            @Override
            public void click(final int position) {
                Intent intent = null;
                // type holds the same gotype value that the first six branches read again. It also
                // decides codes 9 to 11 and is sent as the type extra to list pages.
                String type = homeBean.getData().getBanerImgList()[position].getGotype();
                if ("1".equals(homeBean.getData().getBanerImgList()[position]
                        .getGotype())) {
                    intent = new Intent(activity,
                            ProductDetailsActivity.class);
                    // Product details need only the product pcid and the banner title.
                    intent.putExtra("pcid", homeBean.getData().getBanerImgList()[position].getPcid());
                    intent.putExtra("title", homeBean.getData().getBanerImgList()[position].getImagetitle());
                } else if ("2".equals(homeBean.getData().getBanerImgList()[position]
                        .getGotype())) {
                    intent = new Intent(activity,
                            ProductListActivity.class);
                    // For code 2 the list page gets the banner id under id, together with the
                    // banner title, its image URL and the gotype string.
                    intent.putExtra("id", homeBean.getData().getBanerImgList()[position].getId());
                    intent.putExtra("titleName", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("imgurl", homeBean.getData().getBanerImgList()[position].getImageurl());
                    intent.putExtra("type", type);
                    intent.putExtra("pos", 1);
                } else if ("3".equals(homeBean.getData().getBanerImgList()[position]
                        .getGotype())) {


                }  else if ("4".equals(homeBean.getData().getBanerImgList()[position]
                        .getGotype())) {
                    // 分类
                    intent = new Intent(activity,
                            ProductListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("flid", homeBean.getData().getBanerImgList()[position].getCategory());
                    intent.putExtra("titleName", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("imgurl", homeBean.getData().getBanerImgList()[position].getImageurl());
                    intent.putExtra("pos", 1);
                }
                else if ("5".equals(homeBean.getData().getBanerImgList()[position]
                        .getGotype())) {
                    intent = new Intent(activity,
                            ProductListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("bid", homeBean.getData().getBanerImgList()[position].getBid());
                    intent.putExtra("titleName", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("imgurl", homeBean.getData().getBanerImgList()[position].getImageurl());
                    intent.putExtra("pos", 1);

                }
                else if ("6".equals(homeBean.getData().getBanerImgList()[position]
                        .getGotype())) {
                    intent = new Intent(activity,
                            ProductDetailsWebActivity.class);
                    // Code 6 opens a web page. The page URL is sent both as the page to load and
                    // as fxUrl, and shareimg and sharecon go out as fxImgUrl and fxTitle. Here the
                    // type extra is the int 1, while list branches send the gotype string under
                    // the same key.
                    intent.putExtra("url",  homeBean.getData().getBanerImgList()[position].getPageurl());
                    intent.putExtra("title", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("type", 1);
                    intent.putExtra("fxUrl", homeBean.getData().getBanerImgList()[position].getPageurl());
                    intent.putExtra("fxImgUrl", homeBean.getData().getBanerImgList()[position].getShareimg());
                    intent.putExtra("fxTitle", homeBean.getData().getBanerImgList()[position].getSharecon());

                } else if ("9".equals(type)) {
                    intent = new Intent(activity,
                            ProductListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("bcid", homeBean.getData().getBanerImgList()[position].getBcid());
                    intent.putExtra("titleName", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("imgurl", homeBean.getData().getBanerImgList()[position].getImageurl());
                    intent.putExtra("pos", 1);
                }else if("10".equals(type)){
                    intent = new Intent(activity,
                            ProductListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("did", homeBean.getData().getBanerImgList()[position].getDid());
                    intent.putExtra("titleName", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("imgurl", homeBean.getData().getBanerImgList()[position].getImageurl());
                    intent.putExtra("pos", 1);
                } else if ("11".equals(type)) {
                    intent = new Intent(activity,
                            ProductListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("mqid", homeBean.getData().getBanerImgList()[position].getMqid());
                    intent.putExtra("titleName", homeBean.getData().getBanerImgList()[position].getImagetitle());
                    intent.putExtra("imgurl", homeBean.getData().getBanerImgList()[position].getImageurl());
                    intent.putExtra("pos", 1);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        gallery.setOnItemChanged(new CustomGallery.ItemChange() {

            @Override
            public void change(int position) {
                // Redraws the dots using the banner count from the current homeBean, so the count
                // follows the stored response.
                drawPoint(homeBean.getData().getBanerImgList().length,
                        position);
            }
        });

        anewload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the first load with the loading dialog. If it succeeds, the success
                // listener shows the content and hides this button again.
                getHomeData(true);
            }
        });

        root_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Equal heights count as BIGGER, so only a drop in the root layout's height marks
                // SMALLER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                // The result goes through the handler as message 1, so the bottom bar changes
                // visibility from the message queue rather than inside the resize callback.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                handler.sendMessage(msg);

            }
        });

        home_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The more entry is always the last element because responseData appends it after
                // the categories. With 7 categories, list holds 8 entries and position 7 opens
                // MoreSortActivity.
                if(position == list.size()-1){
                    //进入全部分类
                    Intent intent = new Intent(activity, MoreSortActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent i = new Intent(activity,
                            ProductListActivity.class);
                    // Every other cell opens a category list with type 4 and the cell's pcid sent
                    // as flid. These are the same type and key that the banner code 4 uses.
                    i.putExtra("type", "4");
                    i.putExtra("flid", list.get(position)
                            .getPcid());
                    i.putExtra("titleName", list.get(position)
                            .getNames());
                    startActivity(i);

                }

            }
        });

        hot_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes listProducts, the list that feeds productAdapter, so cell n
                // opens the nth merged product with its child title and pcid.
                Intent i = new Intent(activity, ProductDetailsActivity.class);
                i.putExtra("title", listProducts.get(position).getChildTitle());
                i.putExtra("pcid", listProducts.get(position).getPcid());
                startActivity(i);

            }
        });

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The first load shows the loading dialog. Pull refreshes later call getHomeData with
        // false instead.
        getHomeData(true);
    }

    /**
     * Called from the success listener in getHomeData with the parsed response. A non-success
     * result only shows its message. A success with data rebuilds the sections in page order, and
     * a success without data changes no section. In every case the pull indicator stops first and
     * a scroll to the top is queued at the end.
     */
    public void responseData(final HomeBean homeBean) {

        // Stops the pull indicator first, whatever the result turns out to be.
        mPullScrollView.onPullDownRefreshComplete();

        // Stored only when a success carries data, so the click handlers keep reading the data
        // that is on screen. datafail also treats any stored response as a reason not to show
        // the reload button.
        if (!"success".equals(homeBean.getResult())) {
            // On this path the previous homeBean and the views built from it stay exactly as they
            // were.
            activity.showSimpleAlertDialog(homeBean.getMsg());
        } else {
            if (homeBean.getData() != null) {
                this.homeBean = homeBean;
                // 几个轮播图
                if (homeBean.getData().getBanerImgList() != null
                        && homeBean.getData().getBanerImgList().length > 0) {
                    // A new adapter is created on every response that has banners. With no
                    // banners, the carousel and dots are emptied.
                    galleryAdapter = new HomeGalleryAdapter(activity);
                    galleryAdapter.setBannerList(homeBean.getData()
                            .getBanerImgList());
                    // Autoplay is turned on with each new banner set, just as onResume turns it
                    // on.
                    gallery.setAutoMove(true);
                    gallery.setAdapter(galleryAdapter);
                    // The dots start at index 0, the first banner of the new adapter. After that,
                    // the item-change listener redraws them.
                    drawPoint(homeBean.getData().getBanerImgList().length, 0);
                } else if (galleryAdapter != null) {
                    galleryAdapter.setBannerList(new HomeBean.BanerImgList[0]);
                    galleryAdapter.notifyDataSetChanged();
                    dot_img.setImageBitmap(null);
                }

                if (homeBean.getData().getBannerOtherList1() != null
                        && homeBean.getData().getBannerOtherList1().length > 0) {
                    bannerother_ll.setVisibility(View.VISIBLE);
                    // dataSource 1 makes addBannerBottomView use the first-block template for
                    // layout 1, and it makes the tiles' clicks look up bannerOtherList1 again in
                    // toActivity.
                    addBannerBottomView(bannerother_ll, homeBean.getData()
                            .getBannerOtherList1(), 1);
                } else {
                    bannerother_ll.setVisibility(View.GONE);
                }

                if (homeBean.getData().getListFl() != null
                        && homeBean.getData().getListFl().length > 0) {
                    // The clear keeps categories from an earlier response from piling up. list is
                    // never null here because it is initialised at declaration.
                    if(list!=null){
                        list.clear();
                    }
                    for(int i=0; i<homeBean.getData().getListFl().length; i++){
                        list.add(homeBean.getData().getListFl()[i]);
                    }

                    // The more entry is built locally with a fixed name and image and has no pcid.
                    // It is added last so the grid click can recognise it by position alone.
                    HomeBean.ListFl listFl = new HomeBean.ListFl();
                    listFl.setNames("更多");
                    listFl.setImgurl("http://img.shop.example/community/201511/68981448378294726.png");
                    list.add(listFl);
                    // A fresh adapter over the same list object is set on each response that has
                    // categories.
                    gridAdapter = new HomeGridViewAdapter(activity);
                    gridAdapter.setBannerList(list);
                    home_gridview.setAdapter(gridAdapter);

                }

                // Cleared on every success that carries data, before the five merges, so products
                // from an earlier response never mix with the new ones.
                if(listProducts !=null){
                    listProducts.clear();
                }
                // Each of the five arrays contributes its first min(3, length) items in order.
                // Arrays of 5, 2, none, 3 and 4 items give 3 + 2 + 0 + 3 + 3 = 11 products, with
                // list 1 filling positions 0 to 2.
                if(homeBean.getData().getList_product1()!=null&&homeBean.getData().getList_product1().length>0){
                    int j = 3;
                    if(j>homeBean.getData().getList_product1().length){
                        j = homeBean.getData().getList_product1().length;
                    }
                    for(int i=0; i<j; i++){
                        listProducts.add(homeBean.getData().getList_product1()[i]);
                    }
                }

                if(homeBean.getData().getList_product2()!=null&&homeBean.getData().getList_product2().length>0){
                    int j = 3;
                    if(j>homeBean.getData().getList_product2().length){
                        j = homeBean.getData().getList_product2().length;
                    }
                    for(int i=0; i<j; i++){
                        listProducts.add(homeBean.getData().getList_product2()[i]);
                    }
                }

                if(homeBean.getData().getList_product3()!=null&&homeBean.getData().getList_product3().length>0){
                    int j = 3;
                    if(j>homeBean.getData().getList_product3().length){
                        j = homeBean.getData().getList_product3().length;
                    }
                    for(int i=0; i<j; i++){
                        listProducts.add(homeBean.getData().getList_product3()[i]);
                    }
                }
                // Same three-item cap as the arrays above. When all five arrays hold three or more
                // items, listProducts reaches fifteen.
                if(homeBean.getData().getList_product4()!=null&&homeBean.getData().getList_product4().length>0){
                    int j = 3;
                    if(j>homeBean.getData().getList_product4().length){
                        j = homeBean.getData().getList_product4().length;
                    }
                    for(int i=0; i<j; i++){
                        listProducts.add(homeBean.getData().getList_product4()[i]);
                    }
                }

                if(homeBean.getData().getList_product5()!=null&&homeBean.getData().getList_product5().length>0){
                    int j = 3;
                    if(j>homeBean.getData().getList_product5().length){
                        j = homeBean.getData().getList_product5().length;
                    }
                    for(int i=0; i<j; i++){
                        listProducts.add(homeBean.getData().getList_product5()[i]);
                    }
                }
                // The hot grid adapter is replaced only when at least one product was merged;
                // otherwise the old adapter, which shares listProducts, is told it emptied.
                // Positions in hot_gridview index listProducts directly.
                if (listProducts != null && listProducts.size() > 0) {

                    productAdapter = new HomeproductAdapter(
                            activity);
                    productAdapter.setBannerList(listProducts);
                    hot_gridview.setAdapter(productAdapter);
                } else if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                // The second ad block uses dataSource 2, so its taps look up bannerOtherList2 and
                // send pos 2 to list pages.
                if (homeBean.getData().getBannerOtherList2() != null
                        && homeBean.getData().getBannerOtherList2().length > 0) {
                    bannerother2_ll.setVisibility(View.VISIBLE);
                    addBannerBottomView(bannerother2_ll, homeBean.getData()
                            .getBannerOtherList2(), 2);

                } else {
                    bannerother2_ll.setVisibility(View.GONE);
                }
                // 产品推荐
                product_ll.setVisibility(View.VISIBLE);

                // 群发消息弹窗
                if("1".equals(homeBean.getData().getFlag())){
                    // flag 1 asks for the group-message dialog. It appears on every successful
                    // response that carries the flag and a message object, pull refreshes
                    // included.
                    final HomeBean.AppGroupMessage appmsg = homeBean.getData().getAppGroupMessage();
                    if(appmsg!=null){
                        // The first listener dismisses the dialog and then routes through
                        // goTypeActivity with the message's own type, parameter and URL. The
                        // second listener only dismisses it.
                        DialogUtils.showDialogNoClick(activity, appmsg.getMessages(), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goTypeActivity(appmsg.getGotype(), appmsg.getGotypeParam(), appmsg.getGotypeUrl());

                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }

                }
            }

        }

        // Runs on every response, including one whose result is not success. A short-lived thread
        // waits about 50 ms and posts message 100, so the scroll to the top is done by the handler
        // after this method has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(100);
            }
        }).start();

    }

    /**
     * Each call builds a new helper with an empty parameter map, the home URL string resource and
     * a fresh HomeBean, then hands it to the host activity. isShowDialog is passed through
     * unchanged: true for the first load and the reload button, false for a pull refresh via
     * message 1000.
     */
    public void getHomeData(boolean isShowDialog) {

        HashMap<String, String> map = new HashMap<String, String>();

        CommonNetHelper netHelper = new CommonNetHelper(activity,
                getString(R.string.home_url),
                map, new HomeBean(), new CommonNetHelper.SuccessListener() {
            @Override
            public void success(Object obj) {
                // The content is shown and the reload button hidden before the response is
                // applied, even when its result is not success.
                content_ll.setVisibility(View.VISIBLE);
                anewload_btn.setVisibility(View.GONE);
                responseData((HomeBean) obj);
            }
        }, new CommonNetHelper.DataFailListener() {

            @Override
            public void datafail(ErrorInfo errorInfo) {
                // The pull indicator is stopped here as well, because responseData is not called
                // on failure.
                mPullScrollView.onPullDownRefreshComplete();
                // Only a failure before any stored response swaps the content for the reload
                // button. After that, failures leave the last data on screen.
                if (homeBean == null) {
                    // 提示重新加载
                    content_ll.setVisibility(View.GONE);
                    anewload_btn.setVisibility(View.VISIBLE);
                }
            }
        }, isShowDialog);

        // The host activity receives the helper, and results come back to this fragment through
        // the two listeners above.
        activity.requestNetData(netHelper);

    }

    /**
     * 按各项的 layout 类型生成广告位视图并加入 layout
     *
     * @param dataSource 1 取 bannerOtherList1，2 取 bannerOtherList2
     */
    public void addBannerBottomView(LinearLayout layout,
                                    HomeBean.BannerOtherList[] bannerOtherlist, final int dataSource) {
        // Old tiles are removed first, so each response replaces the block instead of appending to
        // it.
        layout.removeAllViews();
        for (int i = 0; i < bannerOtherlist.length; i++) {
            View view = null;
            // layoutype is captured as final so each tile's click can pass its block's layout to
            // toActivity, which sends the image URL only for layout 1.
            final String layoutype = bannerOtherlist[i].getLayout();
            // Layout 1 is a single image with title, price and an optional days text.
            // bannerOtherList1 uses item_homebanner1_1 and the second list uses item_homebanner1.
            if ("1".equals(bannerOtherlist[i].getLayout())) {
                if (dataSource == 1) {
                    view = activity.getLayoutInflater().inflate(
                            R.layout.item_homebanner1_1, null);
                } else {
                    view = activity.getLayoutInflater().inflate(
                            R.layout.item_homebanner1, null);
                }
                ImageView imgview = (ImageView) view
                        .findViewById(R.id.imgview);
                TextView title_text = (TextView) view
                        .findViewById(R.id.title_text);
                TextView bprice_text = (TextView) view
                        .findViewById(R.id.bprice_text);
                TextView times_text = (TextView) view
                        .findViewById(R.id.times_text);
                title_text.setText(bannerOtherlist[i].getTitle());
                bprice_text.setText(bannerOtherlist[i].getBprice());
                // The days text is shown only when showTime is the string 1. Otherwise it is GONE
                // and takes no space.
                if ("1".equals(bannerOtherlist[i].getShowTime())) {
                    times_text.setVisibility(View.VISIBLE);
                    times_text.setText(bannerOtherlist[i].getDays());
                } else {
                    times_text.setVisibility(View.GONE);
                }
                // The image and its click are set only when the block has at least one image. The
                // tile itself is still added without them.
                if (bannerOtherlist[i].getBannerImageList().length > 0) {
                    if (!TextUtils.isEmpty(bannerOtherlist[i]
                            .getBannerImageList()[0].getImageurl())) {
                        // Constant.BANNER_SIZE is appended to every tile image URL before it is
                        // loaded into the view.
                        activity.bitmapUtils
                                .display(imgview, bannerOtherlist[i]
                                        .getBannerImageList()[0]
                                        .getImageurl()
                                        + Constant.BANNER_SIZE);
                    }
                    // The tags carry block index i and slot 0. The click reads them back as
                    // strings and parses them, so block 2, slot 0 becomes toActivity(2, 0,
                    // dataSource, layoutype).
                    imgview.setTag(R.id.shopping_tag_first, i);
                    imgview.setTag(R.id.shopping_tag_second, 0);
                    imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
            } else if ("2".equals(bannerOtherlist[i].getLayout())) {
                // Layout 2 has left and right images for slots 0 and 1. A slot is filled and made
                // clickable only if the block has that many images.
                view = activity.getLayoutInflater().inflate(
                        R.layout.item_homebanner2, null);
                ImageView left_imgview = (ImageView) view
                        .findViewById(R.id.left_imgview);
                ImageView right_imgview = (ImageView) view
                        .findViewById(R.id.right_imgview);
                if (bannerOtherlist[i].getBannerImageList().length > 0) {
                    if (!TextUtils.isEmpty(bannerOtherlist[i]
                            .getBannerImageList()[0].getImageurl())) {
                        activity.bitmapUtils.display(left_imgview,
                                bannerOtherlist[i].getBannerImageList()[0]
                                        .getImageurl()
                                        + Constant.BANNER_SIZE);
                    }
                    left_imgview.setTag(R.id.shopping_tag_first, i);
                    left_imgview.setTag(R.id.shopping_tag_second, 0);
                    left_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
                if (bannerOtherlist[i].getBannerImageList().length > 1) {
                    if (!TextUtils.isEmpty(bannerOtherlist[i]
                            .getBannerImageList()[1].getImageurl())) {
                        activity.bitmapUtils.display(right_imgview,
                                bannerOtherlist[i].getBannerImageList()[1]
                                        .getImageurl()
                                        + Constant.BANNER_SIZE);
                    }
                    right_imgview.setTag(R.id.shopping_tag_first, i);
                    right_imgview.setTag(R.id.shopping_tag_second, 1);
                    right_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }

            } else if ("3".equals(bannerOtherlist[i].getLayout())) {
                // Layout 3 maps slot 0 to top left, slot 1 to bottom left and slot 2 to the right
                // image.
                view = activity.getLayoutInflater().inflate(
                        R.layout.item_homebanner3, null);
                ImageView left_top_imgview = (ImageView) view
                        .findViewById(R.id.left_top_imgview);
                ImageView left_bottom_imgview = (ImageView) view
                        .findViewById(R.id.left_bottom_imgview);
                ImageView right_imgview = (ImageView) view
                        .findViewById(R.id.right_imgview);
                if (bannerOtherlist[i].getBannerImageList().length > 0) {
                    if (!TextUtils.isEmpty(bannerOtherlist[i]
                            .getBannerImageList()[0].getImageurl())) {
                        activity.bitmapUtils.display(left_top_imgview,
                                bannerOtherlist[i].getBannerImageList()[0]
                                        .getImageurl()
                                        + Constant.BANNER_SIZE);
                    }
                    left_top_imgview.setTag(R.id.shopping_tag_first, i);
                    left_top_imgview.setTag(R.id.shopping_tag_second, 0);
                    left_top_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
                if (bannerOtherlist[i].getBannerImageList().length > 1) {
                    if (!TextUtils.isEmpty(bannerOtherlist[i]
                            .getBannerImageList()[1].getImageurl())) {
                        activity.bitmapUtils.display(left_bottom_imgview,
                                bannerOtherlist[i].getBannerImageList()[1]
                                        .getImageurl()
                                        + Constant.BANNER_SIZE);
                    }
                    left_bottom_imgview.setTag(R.id.shopping_tag_first, i);
                    left_bottom_imgview.setTag(R.id.shopping_tag_second, 1);
                    left_bottom_imgview
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    firstPos = Integer.parseInt(v
                                            .getTag(R.id.shopping_tag_first)
                                            .toString());
                                    secondPos = Integer.parseInt(v
                                            .getTag(R.id.shopping_tag_second)
                                            .toString());
                                    toActivity(firstPos, secondPos, dataSource, layoutype);

                                }
                            });
                }
                if (bannerOtherlist[i].getBannerImageList().length > 2) {
                    if (!TextUtils.isEmpty(bannerOtherlist[i]
                            .getBannerImageList()[2].getImageurl())) {
                        activity.bitmapUtils.display(right_imgview,
                                bannerOtherlist[i].getBannerImageList()[2]
                                        .getImageurl()
                                        + Constant.BANNER_SIZE);
                    }
                    right_imgview.setTag(R.id.shopping_tag_first, i);
                    right_imgview.setTag(R.id.shopping_tag_second, 2);
                    right_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
            } else if ("4".equals(bannerOtherlist[i].getLayout())) {
                // Layout 4 maps slot 0 to left, slot 1 to top right and slot 2 to bottom right.
                // Layouts 4 to 6 load each URL without the empty-URL check that layouts 1 to 3
                // use.
                view = activity.getLayoutInflater().inflate(
                        R.layout.item_homebanner4, null);
                ImageView left_imgview = (ImageView) view
                        .findViewById(R.id.left_imgview);
                ImageView right_top_imgview = (ImageView) view
                        .findViewById(R.id.right_top_imgview);
                ImageView right_bottom_imgview = (ImageView) view
                        .findViewById(R.id.right_bottom_imgview);
                if (bannerOtherlist[i].getBannerImageList().length > 0) {
                    activity.bitmapUtils.display(left_imgview,
                            bannerOtherlist[i].getBannerImageList()[0]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    left_imgview.setTag(R.id.shopping_tag_first, i);
                    left_imgview.setTag(R.id.shopping_tag_second, 0);
                    left_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }

                if (bannerOtherlist[i].getBannerImageList().length > 1) {
                    activity.bitmapUtils.display(
                            right_top_imgview,
                            bannerOtherlist[i].getBannerImageList()[1]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    right_top_imgview.setTag(R.id.shopping_tag_first, i);
                    right_top_imgview.setTag(R.id.shopping_tag_second, 1);
                    right_top_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }

                if (bannerOtherlist[i].getBannerImageList().length > 2) {
                    activity.bitmapUtils.display(
                            right_bottom_imgview,
                            bannerOtherlist[i].getBannerImageList()[2]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    right_bottom_imgview.setTag(R.id.shopping_tag_first, i);
                    right_bottom_imgview.setTag(R.id.shopping_tag_second, 2);
                    right_bottom_imgview
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    firstPos = Integer.parseInt(v
                                            .getTag(R.id.shopping_tag_first)
                                            .toString());
                                    secondPos = Integer.parseInt(v
                                            .getTag(R.id.shopping_tag_second)
                                            .toString());
                                    toActivity(firstPos, secondPos, dataSource, layoutype);
                                }
                            });
                }
            } else if ("5".equals(bannerOtherlist[i].getLayout())) {
                // Layout 5 places slots 0, 1 and 2 on the left, center and right images.
                view = activity.getLayoutInflater().inflate(
                        R.layout.item_homebanner5, null);
                ImageView left_imgview = (ImageView) view
                        .findViewById(R.id.left_imgview);
                ImageView center_imgview = (ImageView) view
                        .findViewById(R.id.center_imgview);
                ImageView right_imgview = (ImageView) view
                        .findViewById(R.id.right_imgview);
                if (bannerOtherlist[i].getBannerImageList().length > 0) {
                    activity.bitmapUtils.display(left_imgview,
                            bannerOtherlist[i].getBannerImageList()[0]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    left_imgview.setTag(R.id.shopping_tag_first, i);
                    left_imgview.setTag(R.id.shopping_tag_second, 0);
                    left_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }

                if (bannerOtherlist[i].getBannerImageList().length > 1) {
                    activity.bitmapUtils.display(center_imgview,
                            bannerOtherlist[i].getBannerImageList()[1]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    center_imgview.setTag(R.id.shopping_tag_first, i);
                    center_imgview.setTag(R.id.shopping_tag_second, 1);
                    center_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
                if (bannerOtherlist[i].getBannerImageList().length > 2) {
                    activity.bitmapUtils.display(right_imgview,
                            bannerOtherlist[i].getBannerImageList()[2]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    right_imgview.setTag(R.id.shopping_tag_first, i);
                    right_imgview.setTag(R.id.shopping_tag_second, 2);
                    right_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
            } else if ("6".equals(bannerOtherlist[i].getLayout())) {
                // Layout 6 is the only four-slot layout: left, center, center1 and right take
                // slots 0 to 3. A block with three images leaves the right view empty and without
                // a click.
                view = activity.getLayoutInflater().inflate(
                        R.layout.item_homebanner6, null);
                ImageView left_imgview = (ImageView) view
                        .findViewById(R.id.left_imgview);
                ImageView center_imgview = (ImageView) view
                        .findViewById(R.id.center_imgview);
                ImageView center1_imgview = (ImageView) view
                        .findViewById(R.id.center1_imgview);
                ImageView right_imgview = (ImageView) view
                        .findViewById(R.id.right_imgview);
                if (bannerOtherlist[i].getBannerImageList().length > 0) {
                    activity.bitmapUtils.display(left_imgview,
                            bannerOtherlist[i].getBannerImageList()[0]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    left_imgview.setTag(R.id.shopping_tag_first, i);
                    left_imgview.setTag(R.id.shopping_tag_second, 0);
                    left_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }

                if (bannerOtherlist[i].getBannerImageList().length > 1) {
                    activity.bitmapUtils.display(center_imgview,
                            bannerOtherlist[i].getBannerImageList()[1]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    center_imgview.setTag(R.id.shopping_tag_first, i);
                    center_imgview.setTag(R.id.shopping_tag_second, 1);
                    center_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }

                if (bannerOtherlist[i].getBannerImageList().length > 2) {
                    activity.bitmapUtils.display(center1_imgview,
                            bannerOtherlist[i].getBannerImageList()[2]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    center1_imgview.setTag(R.id.shopping_tag_first, i);
                    center1_imgview.setTag(R.id.shopping_tag_second, 2);
                    center1_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
                if (bannerOtherlist[i].getBannerImageList().length > 3) {
                    activity.bitmapUtils.display(right_imgview,
                            bannerOtherlist[i].getBannerImageList()[3]
                                    .getImageurl()
                                    + Constant.BANNER_SIZE);
                    right_imgview.setTag(R.id.shopping_tag_first, i);
                    right_imgview.setTag(R.id.shopping_tag_second, 3);
                    right_imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_first).toString());
                            secondPos = Integer.parseInt(v.getTag(
                                    R.id.shopping_tag_second).toString());
                            toActivity(firstPos, secondPos, dataSource, layoutype);
                        }
                    });
                }
            }

            // An unknown layout value leaves view null, so that block is skipped. Later blocks
            // keep their own index i, so their clicks still find the right entry.
            if (view != null) {
                layout.addView(view);
            }

        }
    }

    private void setLastUpdateTime() {
        // Sets the pull view's last-updated label to the current time, as formatted by
        // formatDateTime.
        String text = formatDateTime(System.currentTimeMillis());
        mPullScrollView.setLastUpdatedLabel(text);
    }

    /**
     * 绘制轮播图指示点
     */
    private void drawPoint(int num, int position) {
        // The dot size is 20 dp converted to pixels with the screen density. At density 2.0 each
        // dot is 40 px, and at 1.5 it is 30 px.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int pointSize = (int) (20 * density);
        // QiwuUtils.drawPoint receives the dot count, the selected index and the normal and
        // selected indicator drawables, and the bitmap it returns replaces the previous dot image.
        Bitmap bitmap = QiwuUtils.drawPoint(num, position, activity,
                R.drawable.carousel_indecator,
                R.drawable.carousel_indecator_selected, pointSize);
        dot_img.setImageBitmap(bitmap);
    }

    /**
     * Delays a pull refresh by about a second off the main thread. The fetch itself is started by
     * the handler on message 1000, and onPostExecute then resets the last-updated label whether or
     * not that fetch succeeds.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Message 1000 is queued before doInBackground returns, so the handler gets
            // getHomeData(false) under way ahead of onPostExecute updating the label.
            handler.sendEmptyMessage(1000);
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            setLastUpdateTime();
            super.onPostExecute(result);
        }
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and the worker threads in responseData and GetDataTask post to it.
     * Message 1000 runs a fetch without a dialog, 1 shows or hides the bottom bar according to
     * arg1, and 100 scrolls to the top.
     */
    @SuppressLint("HandlerLeak")
    Handler                            handler       = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                getHomeData(false);
            } else if (msg.what == 1) {
                // BIGGER shows the host activity's bottomLayout and clears isCancel. SMALLER makes
                // the bar INVISIBLE, which keeps its space in the layout, and sets isCancel.
                if (msg.arg1 == BIGGER) {
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                    isCancel = false;
                } else {
                    activity.bottomLayout.setVisibility(View.INVISIBLE);
                    isCancel = true;
                }
            } else if (msg.what == 100) {
                // 滚动回顶部
                mScrollView.setFocusable(true);
                mScrollView.setFocusableInTouchMode(true);
                mScrollView.requestFocus();
                mScrollView.smoothScrollTo(0, 0);
            }
        }

    };

    /**
     * Resolves a tapped tile against the current homeBean. dataSource 1 picks bannerOtherList1 and
     * any other value picks bannerOtherList2, then firstPos picks the block and secondPos the
     * image within it. The gotype codes and extra keys match the carousel's, but pos carries
     * dataSource instead of a fixed 1.
     */
    public void toActivity(int firstPos, int secondPos, int dataSource, String layoutype) {
        HomeBean.BannerOtherList[] bannerOtherLists = null;
        if (dataSource == 1) {
            bannerOtherLists = homeBean.getData().getBannerOtherList1();
        } else {
            bannerOtherLists = homeBean.getData().getBannerOtherList2();
        }
        Intent intent = null;
        // firstPos and secondPos come from the tapped view's tags, which addBannerBottomView set
        // from the same arrays this method reads.
        String type = bannerOtherLists[firstPos].getBannerImageList()[secondPos].getGotype();
        // imgurl stays empty unless the tile comes from a layout 1 block. A tap in a layout 3
        // block therefore sends an empty string as imgurl to the list page.
        String imgurl = "";
        if("1".equals(layoutype)){
            imgurl = bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImageurl();
        }
        if ("1".equals(type)) {
            intent = new Intent(activity,
                    ProductDetailsActivity.class);
            intent.putExtra("pcid", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getPcid());
            intent.putExtra("title", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
        } else if ("2".equals(type)) {
            intent = new Intent(activity,
                    ProductListActivity.class);
            intent.putExtra("id", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getId());
            intent.putExtra("titleName", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("imgurl", imgurl);
            // pos is the block number, 1 or 2, in every list branch here, while the carousel
            // always sends 1.
            intent.putExtra("pos", dataSource);
            intent.putExtra("type", type);
        } else if ("3".equals(type)) {

        }  else if ("4".equals(type)) {
            // 分类
            intent = new Intent(activity,
                    ProductListActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("flid", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getCategory());
            intent.putExtra("titleName", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("pos", dataSource);

        }
        else if ("5".equals(type)) {
            intent = new Intent(activity,
                    ProductListActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("bid", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getBid());
            intent.putExtra("titleName", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("pos", dataSource);
        }
        else if ("6".equals(type)) {
            intent = new Intent(activity,
                    ProductDetailsWebActivity.class);
            intent.putExtra("url", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getPageurl());
            intent.putExtra("title", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("type", 1);
            intent.putExtra("fxUrl", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getPageurl());
            intent.putExtra("fxImgUrl", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getShareimg());
            intent.putExtra("fxTitle", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getSharecon());

        } else if ("9".equals(type)) {
            intent = new Intent(activity,
                    ProductListActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("bcid", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getBcid());
            intent.putExtra("titleName", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("pos", dataSource);
        }else if("10".equals(type)){
            intent = new Intent(activity,
                    ProductListActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("did", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getDid());
            intent.putExtra("titleName", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("pos", dataSource);
        } else if ("11".equals(type)) {
            intent = new Intent(activity,
                    ProductListActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("mqid", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getMqid());
            intent.putExtra("titleName", bannerOtherLists[firstPos].getBannerImageList()[secondPos].getImagetitle());
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("pos", dataSource);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is resumed, and onPause stops it again.
        gallery.setAutoMove(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        gallery.setAutoMove(false);
    }

    /**
     * 按 type 跳转到对应页面
     *
     * @param type 跳转类型
     * @param id   跳转参数，如订单 ID、商品 ID、搜索关键字
     * @param url  type 为 8 时打开的网页地址
     */
    public void goTypeActivity(String type, String id, String url) {
        // These codes are not the banner gotype codes. Here 3 opens product details and 4 opens an
        // ID-based list, while banners use 1 for details. Code 1 and unknown codes start nothing,
        // and 10 switches the host activity to tab 2 instead of starting a new one. Depending on
        // the code, id is an order ID, product ID, list ID, search keyword or seckill ID. url is
        // read only for code 8.
        Intent intent = null;
        if ("1".equals(type)) {
        } else if ("2".equals(type)) {
            // 订单
            intent = new Intent(activity, OrderDetailsActivity.class);
            // Code 2 passes id as the order number under the osn key.
            intent.putExtra("osn", id);
        } else if ("3".equals(type)) {
            // 商品详情
            intent = new Intent(activity, ProductDetailsActivity.class);
            intent.putExtra("pcid", id);
            // Details and list pages get an empty title here, unlike banner taps, which pass the
            // banner's imagetitle.
            intent.putExtra("title", "");
        } else if ("4".equals(type)) {
            intent = new Intent(activity, ProductListActivity.class);
            // Codes 4 and 9 both open the list with type 2 and id. Only code 4 adds an empty
            // titleName.
            intent.putExtra("type", "2");
            intent.putExtra("id", id);
            intent.putExtra("titleName", "");
        } else if ("5".equals(type)) {
            // 搜索
            intent = new Intent(activity, ProductListActivity.class);

            // Search sends type 1, the keyword both under keywords and as titleName, and viewType
            // 1.
            intent.putExtra("type", "1");
            intent.putExtra("keywords", id);
            intent.putExtra("viewType", 1);
            intent.putExtra("titleName", id);

        } else if ("6".equals(type)) {
            intent = new Intent(activity, ProductListActivity.class);
            // Codes 6 and 7 reuse the banner list types: code 6 becomes type 4 with flid, and code
            // 7 becomes type 5 with bid.
            intent.putExtra("type", "4");
            intent.putExtra("flid", id);
            intent.putExtra("titleName", "");

        } else if ("7".equals(type)) {
            intent = new Intent(activity, ProductListActivity.class);
            intent.putExtra("type", "5");
            intent.putExtra("bid", id);

            intent.putExtra("titleName", "");

        } else if ("8".equals(type)) {
            // web
            intent = new Intent(activity, ProductDetailsWebActivity.class);
            // Code 8 sends url as both the page and the share URL, with a fixed text as page title
            // and share title, and no share image.
            intent.putExtra("url", url);
            intent.putExtra("title", "活动页");
            intent.putExtra("type",1);
            intent.putExtra("fxUrl", url);
            intent.putExtra("fxTitle", "活动页");

        } else if ("9".equals(type)) {
            //秒杀
            intent = new Intent(activity, ProductListActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("id", id);
        } else if("10".equals(type)){
            // pageTo(2) switches the host activity's page. intent stays null, so no new activity
            // is started.
            activity.pageTo(2);
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

}
