/*
 * Shows the logged-in user's shopping cart, fetched from the server, as one inflated row per item
 * with a checkbox, quantity minus and plus buttons and a title link to the product page.
 * getShoppingcartData feeds addProductItem, which rebuilds every row, carries select states over
 * by index when the item count is unchanged, and ends with statisticsPrice. statisticsPrice sums
 * the subtotals of ticked rows into the total label and builds the scidArr and pcids strings that
 * the settle and delete buttons send on. Quantity changes post the new count through change, and
 * both change and del reload the whole cart when the server reports success. The title's edit
 * toggle swaps the settle button for the delete button without touching the selection.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.SettlementCentreActivity;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.common.LoginState;
import com.renberia.android.common.ShoppingCarState;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.ShoppingCartBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.MyCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车
 */

public class ShoppingBasketFragment extends BaseFragment {

    @ViewInject(R.id.allSelect_btn)private LinearLayout allSelect_btn;//全选按钮
    /**
     * Label of the select-all control; statisticsPrice sets it to 全选 when the ticked total is zero
     * and to 全不选 otherwise.
     */
    @ViewInject(R.id.allSelect_img)private TextView allSelect_img;

    /**---------------------------------*/

    @ViewInject(R.id.goshopping_btn)private Button goshopping_btn;   //购物按钮
    /**
     * Container for the item rows; addProductItem clears it and adds one inflated row per cart
     * entry on every render.
     */
    @ViewInject(R.id.car_product_ll)private LinearLayout car_product_ll;
    /**
     * Shows the total of ticked subtotals and is written only by statisticsPrice.
     */
    @ViewInject(R.id.countprice_text)private TextView countprice_text;

    /**---------------------------------*/

    @ViewInject(R.id.null_message)private LinearLayout null_message;   //没有商品的情况
    /**
     * Holds the cart list; it is hidden on a failed load, an empty cart or a logged-out user, and
     * shown when addProductItem gets at least one item.
     */
    @ViewInject(R.id.basket_rl)private RelativeLayout basket_rl;
    @ViewInject(R.id.price_rl)private RelativeLayout price_rl ;//价格信息
    /**
     * Shown only by a failed cart load and hidden by a successful one; tapping it calls
     * getShoppingcartData again.
     */
    @ViewInject(R.id.anewload_btn)private LinearLayout anewload_btn;//重新加载按钮

    /**
     * Cart bean of the last render, set by addProductItem; selectAll, the select-all tap and the
     * failure paths of change read it back.
     */
    private ShoppingCartBean shoppingCartBean;//存放一次网络请求返回的值

    /**
     * Each render appends one price-times-count value per row to this list.
     */
    private ArrayList<Double> subtotalList = new ArrayList<Double>();//小计
    /**
     * Delete confirmation dialog; showDelDialog builds a new one on each call.
     */
    private MyCustomDialog myCustomDialog;
    private TextView del_btn;// 删除
    private TextView settle_account_btn;// 结算
    /**
     * Working count for the minus and plus handlers, parsed from the row's count text at each tap.
     */
    private int tempNum = 1;
    /**
     * parent and child are both set to the tapped row's index, read from the view tags;
     * addProductItem resets them to 0.
     */
    private int parent = 0;
    private int child = 0;
    /**
     * Per-item purchase cap parsed at each plus tap; 0 means the plus button has no upper limit.
     */
    private int prochasing = 0;
    /**
     * Shared scratch value: the render loop and the quantity handlers both overwrite it with a
     * row's unit price before using it.
     */
    private double price;//商品单价
    /**
     * Sum of ticked subtotals, recomputed from zero by each statisticsPrice call.
     */
    private double totalPrice = 0;//合计价格
    /**
     * Decides the next select-all tap: 0 makes it tick every row, 1 makes it clear every row.
     * Unticking a single row also sets it to 0.
     */
    private int allSelectState = 0;//全部商品是否选中
    /**
     * Only the title toggle changes it, and it decides which of the settle and delete buttons is
     * visible.
     */
    private int editState = 1;// 1 非编辑状态，0 编辑状态
    private TextView right_text;//编辑
    /**
     * Comma-joined scid values of the ticked rows, rebuilt by statisticsPrice; the settle and
     * delete buttons both send it.
     */
    private StringBuffer scidArr;
    /**
     * Ticked rows as pcid:count pairs joined by semicolons, rebuilt by statisticsPrice and passed
     * to the settlement page.
     */
    private StringBuffer pcids;
    /**
     * Bean of the previous render; when the next bean has the same number of items, its select
     * states are copied over index by index, so ticks survive a reload after a quantity change.
     */
    private ShoppingCartBean selTag;

    @Override
    protected View loadTopLayout() {
        // Title bar holding the page title and the edit toggle that initPageView looks up.
        return this.getActivity().getLayoutInflater().inflate(R.layout.title_layout, null);
    }

    @Override
    protected View loadContentLayout() {
        // Content layout holding the rows, the total and the action buttons bound by ViewInject
        // and initPageView.
        return this.getActivity().getLayoutInflater().inflate(R.layout.fragment_shoppingbasket, null);
    }

    /**
     * Left empty; loading starts from onResumePage.
     */
    @Override
    protected void process(Bundle savedInstanceState) {

    }

    /**
     * Each call either reloads the cart or, for a logged-out user, shows the empty view and stores
     * a cart count of 0 before asking the activity to refresh its count display.
     */
    @Override
    public void onResumePage() {
        if (LoginState.isLogin(activity)) {
            // Select-all mode only sets what the next select-all tap does. It does not
            // change any row's select state.
            allSelectState = 1;
            allSelect_img.setText("全不选");
            getShoppingcartData(true);
        } else {
            null_message.setVisibility(View.VISIBLE);
            basket_rl.setVisibility(View.GONE);
            ShoppingCarState.saveProductNum(activity,0);
            activity.setCartNum();
        }
    }

    /**
     * 引用控件实例化
     */
    @Override
    protected void initPageView() {
        // The title bar widgets come from topFragmentLayout and the two action buttons from
        // contentFramentLayout; they are looked up by hand rather than through ViewInject.
        TextView title_text = (TextView) topFragmentLayout.findViewById(R.id.title_text);
        title_text.setText("购物车");
        right_text = 	(TextView) topFragmentLayout.findViewById(R.id.right_text);
        right_text.setText("编辑");
        // The edit toggle stays hidden until addProductItem shows at least one item, and is hidden
        // again when the cart comes back empty.
        right_text.setVisibility(View.GONE);

        settle_account_btn = (TextView)contentFramentLayout.findViewById(R.id.settle_account_btn);
        del_btn = (TextView)contentFramentLayout.findViewById(R.id.del_btn);

    }

    /**
     * 监听事件
     */
    @Override
    protected void initPageViewListener() {

        // Edit mode swaps the settle button for the delete button; the ticked rows and scidArr
        // stay as they are, so the same selection can be settled or deleted.
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editState == 1){//表示点击编辑
                    editState =0;
                    settle_account_btn.setVisibility(View.GONE);
                    del_btn.setVisibility(View.VISIBLE);
                    right_text.setText("完成");

                }else{
                    editState =1;
                    settle_account_btn.setVisibility(View.VISIBLE);
                    del_btn.setVisibility(View.GONE);
                    right_text.setText("编辑");
                }
            }
        });
    }



    /**
     * 加载网络数据
     */
    public void getShoppingcartData(boolean show) {
        // Sends an empty parameter map to the cart list URL; the response is parsed into a
        // ShoppingCartBean and handed to addProductItem.
        HashMap<String,String> params = new HashMap<String,String>();
        CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.cartlist_url), params, new ShoppingCartBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object returnObj) {
                        // A successful response hides the reload button before rendering, even
                        // when addProductItem then returns early on a non-success result.
                        anewload_btn.setVisibility(View.GONE);
                        ShoppingCartBean result = (ShoppingCartBean) returnObj;
                        addProductItem(result);
                    }
                },
                new CommonNetHelper.DataFailListener() {
                    @Override
                    public void datafail(ErrorInfo errorInfo) {
                        // A request failure hides both the list and the empty view, so the reload
                        // button is the only cart state on screen.
                        null_message.setVisibility(View.GONE);
                        basket_rl.setVisibility(View.GONE);
                        anewload_btn.setVisibility(View.VISIBLE);
                    }
                }, show
        );
        activity.requestNetData(netHelper);
    }

    /**
     * Dispatches taps by view id; right_text is listed but has no case, so it reaches default and
     * returns.
     */
    @OnClick({R.id.anewload_btn,R.id.allSelect_btn,R.id.settle_account_btn,R.id.del_btn,R.id.right_text,R.id.goshopping_btn})
    public void btnOnclick(View paramView) {
        switch (paramView.getId()) {

            case R.id.anewload_btn:
                getShoppingcartData(true);
                break;

            case R.id.allSelect_btn://全选

                // addProductItem's statisticsPrice call overwrites this label according to the
                // total.
                if(allSelectState == 0){
                    allSelectState = 1;
                    allSelect_img.setText("全选");
                    selectAll();
                    // Re-rendering from the same bean keeps the new states because selTag points
                    // at that bean too, so the carry-over step copies each state onto itself.
                    addProductItem(shoppingCartBean);

                }else{
                    allSelectState = 0;
                    allSelect_img.setText("全不选");
                    selectAll();
                    addProductItem(shoppingCartBean);
                }
                break;

            case R.id.settle_account_btn:
                // The settlement page opens only when QiwuUtils.isNotEmpty returns true for the joined
                // scid list. Otherwise a toast asks the user to pick items. scidArr and pcids hold
                // whatever the most recent statisticsPrice call built.
                if(QiwuUtils.isNotEmpty(scidArr.toString()) ){
                    Intent intent_order = new Intent(activity, SettlementCentreActivity.class);
                    intent_order.putExtra("scidArr",scidArr.toString());
                    intent_order.putExtra("pcids",pcids.toString());
                    startActivity(intent_order);
                }else{
                    activity.showToast("请选择需要结算的商品");
                }

                break;

            case R.id.del_btn:  //删除
                // Delete uses the same ticked scid list as settlement; showDelDialog asks for
                // confirmation before del sends it.
                if( QiwuUtils.isNotEmpty(scidArr.toString())){
                    showDelDialog(scidArr.toString());   //批量删除
                }else{
                    activity.showToast("请选择需要删除的商品");
                }
                break;

            // Asks the activity to show page 0; the case then falls into default.
            case R.id.goshopping_btn:
                activity.pageTo(0);
            default:
                return;
        }
    }

    /**
     * 全选数据更新
     */
    public void selectAll(){
        // Writes the current allSelectState into every row of the stored bean; it expects a cart
        // to have been rendered, since it reads this.shoppingCartBean.
        for(int i =0;i<shoppingCartBean.getData().length ;i++){
            shoppingCartBean.getData()[i].setSelectState(allSelectState);
        }
    }

    /**
     * 购物车商品显示
     */
    public void addProductItem(ShoppingCartBean shoppingCartBean) {
        // parent and child are reset so no earlier tap's index is left over.
        parent = 0;
        child = 0;
        // A missing bean or a non-success result leaves the current rows, labels and totals
        // untouched.
        if (shoppingCartBean == null || !"success".equals(shoppingCartBean.getResult())) {
            return;
        }
        // An empty or absent item list shows the empty view, hides the edit toggle and stores a
        // cart count of 0.
        if(shoppingCartBean.getData() == null || shoppingCartBean.getData().length == 0){
            null_message.setVisibility(View.VISIBLE);
            basket_rl.setVisibility(View.GONE);
            right_text.setVisibility(View.GONE);
            ShoppingCarState.saveProductNum(activity, 0);
            activity.setCartNum();
            return;
        }else{
            null_message.setVisibility(View.GONE);
            basket_rl.setVisibility(View.VISIBLE);
            price_rl.setVisibility(View.VISIBLE);
            right_text.setVisibility(View.VISIBLE);
        }

        // Every call discards all rows and rebuilds them, so each listener below is freshly bound
        // to the current bean.
        car_product_ll.removeAllViews();
        int countNum = 0;
        // Example: a reload after a quantity change returns 3 items again, so rows 0 to 2 get the
        // ticks they had; if one item was removed and 2 come back, every state stays as the server
        // sent it.
        if(selTag != null && shoppingCartBean.getData().length == selTag.getData().length){// 判断购物车里商品数量是否发生变化

            for (int i = 0; i < selTag.getData().length; i++) {  //商品数量不变时沿用之前的选中状态
                if(shoppingCartBean.getData().length == selTag.getData().length){
                    shoppingCartBean.getData()[i].setSelectState(selTag.getData()[i].getSelectState());
                }
            }
        }
        // Both fields now point to the same bean, so the listeners' writes through
        // shoppingCartBean and selTag change the same objects.
        selTag = shoppingCartBean;
        this.shoppingCartBean = shoppingCartBean;
        for (int i = 0; i < shoppingCartBean.getData().length; i++) {
            final ShoppingCartBean.Data[] carts = shoppingCartBean.getData();
            if (carts == null || carts.length <= 0)
                continue;
            // Inflated without a parent; addView at the end of the loop attaches it.
            View subView = activity.getLayoutInflater().inflate(R.layout.item_shoppingbasket_product, null);

            LinearLayout select_product_btn = (LinearLayout) subView.findViewById(R.id.select_product_btn);//选择
            ImageView productimg_imgview = (ImageView) subView.findViewById(R.id.productimg_imgview);//商品图
            TextView productname_text = (TextView) subView.findViewById(R.id.productname_text);//商品标题
            TextView productcontent_text = (TextView) subView.findViewById(R.id.productcontent_text);//商品副标题
            ImageView number_minus_btn = (ImageView) subView.findViewById(R.id.number_minus_btn);//减
            final TextView number_text = (TextView) subView.findViewById(R.id.number_text);//数量
            ImageView number_add_btn = (ImageView) subView.findViewById(R.id.number_add_btn);//加
            TextView product_price_text = (TextView) subView.findViewById(R.id.product_price_text);//商品现价
            final TextView shichang_price_text = (TextView) subView.findViewById(R.id.shichang_price_text);//商品原价
            final ImageView select_product_img = (ImageView) subView.findViewById(R.id.select_product_img);//选中图标

            // The image address is the item's pic value with _160 appended.
            activity.bitmapUtils.display(productimg_imgview, carts[i].getPic()+"_160");
            productname_text.setText(carts[i].getTitle());
            productcontent_text.setText(carts[i].getChildTitle());
            product_price_text.setText("¥" + carts[i].getPrice());
            shichang_price_text.setText("¥" + carts[i].getOriginalPrice());
            // Strikes through the original price; these flags replace any the paint had before.
            shichang_price_text.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
            number_text.setText(carts[i].getNum());

            // A missing price counts as 0 and a missing count as 1, so price "9.5" with count "2"
            // gives a subtotal of 19.0, and a row with no count adds 1 to countNum.
            price = 0;//定义单价
            int num = 1;//个数
            if (!TextUtils.isEmpty(carts[i].getPrice())) {
                price = Double.parseDouble(carts[i].getPrice());
            }
            if (!TextUtils.isEmpty(carts[i].getNum())) {
                num = Integer.parseInt(carts[i].getNum());
            }
            // countNum sums item counts, not rows, and becomes the stored cart count after the
            // loop.
            countNum += num;
            subtotalList.add(price * num);//小计是单价乘以该商品下的加入购物车个数
            shoppingCartBean.getData()[i].setSubtotal(price * num);//修改后的小计加入实体类中
            // Both tags hold the row index; the handlers parse them back into parent and child.
            select_product_btn.setTag(R.id.shopping_tag_first, i);
            select_product_btn.setTag(R.id.shopping_tag_second, i);
            number_minus_btn.setTag(R.id.shopping_tag_first, i);
            number_minus_btn.setTag(R.id.shopping_tag_second, i);
            number_add_btn.setTag(R.id.shopping_tag_first, i);
            number_add_btn.setTag(R.id.shopping_tag_second, i);
            productname_text.setTag(R.id.shopping_tag_first, i);
            productname_text.setTag(R.id.shopping_tag_second, i);

            // A select state of 1 means ticked; any other value shows the row unticked.
            if(1 == shoppingCartBean.getData()[i].getSelectState()){
                select_product_img.setBackgroundResource(R.drawable.checkbox_checked);
            }else{
                select_product_img.setBackgroundResource(R.drawable.checkbox_unchecked);
            }

            // Toggles one row's tick in the bean and recomputes the totals without rebuilding the
            // rows.
            select_product_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    parent = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_first).toString());
                    child = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_second).toString());

                    if(shoppingCartBean.getData()[parent].getSelectState() == 0){
                        shoppingCartBean.getData()[parent].setSelectState(1);
                        selTag.getData()[parent].setSelectState(1);
                        select_product_img.setBackgroundResource(R.drawable.checkbox_checked);
                    }else{
                        // Unticking a single row sets allSelectState to 0, so the next select-all
                        // tap ticks every row.
                        allSelectState = 0;
                        shoppingCartBean.getData()[parent].setSelectState(0);
                        selTag.getData()[parent].setSelectState(0);
                        select_product_img.setBackgroundResource(R.drawable.checkbox_unchecked);
                    }
                    statisticsPrice(ShoppingBasketFragment.this.shoppingCartBean);//重新计算
                }
            });
            number_minus_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {

                    parent = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_first).toString());
                    child = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_second).toString());

                    // The count is read from the row's own text, not from the bean, so taps made
                    // before the reload build on the shown value.
                    tempNum = Integer.parseInt(number_text.getText().toString());
                    // Counts never go below 1; at 1 the tap does nothing.
                    if (tempNum > 1) {
                        tempNum = tempNum - 1;
                        number_text.setText(tempNum + "");
                        price = Double.parseDouble(shoppingCartBean.getData()[parent].getPrice());
                        // Only the subtotal is updated locally; the item's num field keeps the
                        // server value until change triggers a reload, so pcids still carries the
                        // old count meanwhile.
                        shoppingCartBean.getData()[parent].setSubtotal(price*tempNum);
                        statisticsPrice(shoppingCartBean);//重新计算
                        // Each tap sends its own change request with the new count for this scid.
                        change(shoppingCartBean.getData()[parent].getScid(), tempNum);

                    }

                }
            });
            number_add_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    parent = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_first).toString());
                    child = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_second).toString());

                    tempNum = Integer.parseInt(number_text.getText().toString());
                    // A prochasing value that is 0, empty or absent means no cap; otherwise the
                    // count stops at it. Example: with a cap of 3, a count of 2 rises to 3, and a
                    // count of 3 stays.
                    prochasing = 0;
                    if(QiwuUtils.isNotEmpty(shoppingCartBean.getData()[parent].getProchasing())){
                        prochasing = Integer.parseInt(shoppingCartBean.getData()[parent].getProchasing());
                    }
                    if(prochasing == 0){
                        tempNum = tempNum + 1;
                        number_text.setText(tempNum + "");
                        price = Double.parseDouble(shoppingCartBean.getData()[parent].getPrice());
                        shoppingCartBean.getData()[parent].setSubtotal(price*tempNum);
                        statisticsPrice(shoppingCartBean);//重新计算
                        change(shoppingCartBean.getData()[parent].getScid(), tempNum);
                    }else{
                        if (tempNum < prochasing) {
                            tempNum = tempNum + 1;
                            number_text.setText(tempNum + "");
                            price = Double.parseDouble(shoppingCartBean.getData()[parent].getPrice());
                            shoppingCartBean.getData()[parent].setSubtotal(price*tempNum);
                            statisticsPrice(shoppingCartBean);//重新计算
                            change(shoppingCartBean.getData()[parent].getScid(), tempNum);
                        }
                    }

                }
            });
            productname_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    parent = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_first).toString());
                    child = Integer.parseInt(paramView.getTag(
                            R.id.shopping_tag_second).toString());

                    // Opens the product page with the item's pcid and title as extras.
                    Intent product = new Intent(activity, ProductDetailsActivity.class);
                    product.putExtra("pcid", shoppingCartBean.getData()[parent].getPcid());
                    product.putExtra("title", shoppingCartBean.getData()[parent].getTitle());
                    startActivity(product);

                }
            });
            car_product_ll.addView(subView);
        }
        // Totals and the scidArr and pcids lists follow the ticks shown after every rebuild.
        statisticsPrice(shoppingCartBean);
        // Stores the summed item count and lets the activity refresh its cart count display.
        ShoppingCarState.saveProductNum(activity, countNum);
        activity.setCartNum();
    }

    /**统计选中商品的总价，并组装结算和删除所需的数据*/

    public void statisticsPrice(ShoppingCartBean shoppingCartBean){
        // Only rows whose select state is 1 count. Example: ticked rows with scid 11 and 12, pcid
        // 5 and 6, and counts 2 and 1 give scidArr "11,12" and pcids "5:2;6:1".
        totalPrice = 0;
        // 组装提交订单的数据
        scidArr = new StringBuffer();
        pcids = new StringBuffer();
        int scidtemp = 0;
        for (int i = 0; i <shoppingCartBean.getData().length; i++) {
            if (1 == shoppingCartBean.getData()[i].getSelectState()){
                totalPrice = totalPrice + shoppingCartBean.getData()[i].getSubtotal();
                // scidtemp marks whether an entry was already written, so separators go only
                // between entries.
                if(scidtemp == 0){
                    scidArr.append(shoppingCartBean.getData()[i].getScid());
                    pcids.append(shoppingCartBean.getData()[i].getPcid());
                    pcids.append(":");
                    pcids.append(shoppingCartBean.getData()[i].getNum());
                    scidtemp = 1;
                }else{
                    scidArr.append(",");
                    scidArr.append(shoppingCartBean.getData()[i].getScid());
                    pcids.append(";");
                    pcids.append(shoppingCartBean.getData()[i].getPcid());
                    pcids.append(":");
                    pcids.append(shoppingCartBean.getData()[i].getNum());
                }
            }
        }
        // The select-all label follows the total: a zero total shows 全选 and any other total shows
        // 全不选, whatever allSelectState holds.
        if(0.0 == totalPrice){
            allSelect_img.setText("全选");
            countprice_text.setText("总价 : 0.0");
        }else{
            allSelect_img.setText("全不选");
            // The total is shown as Java's default double text, such as 19.0, without rounding.
            countprice_text.setText("总价 : " + totalPrice );
        }


    }

    /**更改数量*/
    public void change(final String scid,final int number){
        // Posts the scid and the new count as text.
        final HashMap<String,String> params = new HashMap<String,String>();
        params.put("scid", scid);
        params.put("count",number+"");
        CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.cartchange_url), params, new BaseBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object returnObj) {
                        BaseBean chenge = (BaseBean)returnObj;
                        // On success the whole cart is fetched again, so counts, subtotals and
                        // totals come from the server.
                        if("success".equals(chenge.getResult())){
                            getShoppingcartData(true);//重新获取数据
                        }else{
                            activity.showToast(chenge.getMsg());
                            // On a rejected change the stored bean is re-rendered; its num fields
                            // still hold the old counts, so the rows and subtotals return to them.
                            addProductItem(shoppingCartBean);
                        }
                    }
                },
                new CommonNetHelper.DataFailListener() {
                    @Override
                    public void datafail(ErrorInfo errorInfo) {
                        // A failed request also re-renders from the stored bean, putting the shown
                        // count back to the stored one.
                        addProductItem(shoppingCartBean);
                    }
                }, true
        );
        activity.requestNetData(netHelper);
    }

    /**批量删除*/
    public void del(String scidArr){
        // Sends the comma-joined scid list in one request.
        final HashMap<String,String> params = new HashMap<String,String>();
        params.put("scidArr", scidArr);
        CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.cartDel_url), params, new BaseBean(),
                new CommonNetHelper.SuccessListener() {
                    @Override
                    public void success(Object returnObj) {
                        BaseBean result = (BaseBean)returnObj;
                        if("success".equals(result.getResult())){
                            activity.showToast("删除成功");
                            // A successful delete reloads the cart; addProductItem then shows the
                            // empty view if no items are left.
                            getShoppingcartData(true);
                        }else{
                            activity.showToast(result.getMsg());
                        }
                    }
                },
                new CommonNetHelper.DataFailListener() {
                    @Override
                    public void datafail(ErrorInfo errorInfo) {
                        activity.showToast("删除失败,请稍后重试");
                    }
                }, true
        );
        activity.requestNetData(netHelper);

    }

    /** 删除弹出框 */
    public void showDelDialog(final String scid){
        // The scid list is captured when the dialog opens, so later tick changes do not alter what
        // the confirm button deletes.
        myCustomDialog = new MyCustomDialog(activity, R.layout.custom_dialog);
        myCustomDialog.setTitle("删除提示");
        myCustomDialog.setContent("您正在删除购物车中的商品");
        myCustomDialog.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCustomDialog.dismiss();
            }
        });
        myCustomDialog.setSubmitButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent, whatever the request's
                // outcome.
                myCustomDialog.dismiss();
                del(scid);//删除
            }
        });
        myCustomDialog.show();
    }

    @Override
    public void onResume() {
        // onResume and onPause only call through to the superclass.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
