/*
 * Binds a list of orders to rows for MyOrderActivity. Each row shows the order number, the amount
 * paid, one sub-row per child product, a status label and the action buttons that the order's
 * state, payStatus, shipStatus and evalState select. When tCode is "waitSend", the row also shows
 * the first logistics entry. The pay, logistics and comment buttons carry the row position as a
 * tag and send their clicks to the activity, which is their shared listener. The details area
 * opens OrderDetailsActivity for that order's osn. setOrderArrayList must be called before the
 * list view asks for the count.
 */
package com.renberia.android.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.activity.MyOrderActivity;
import com.renberia.android.activity.OrderDetailsActivity;
import com.renberia.android.model.OrderListBean;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;

/**
 * @ClassName: MyOrderListAdapter.java
 * @Description: 我的订单列表Adapter
 */
public class MyOrderListAdapter extends BaseAdapter {


    /**
     * The hosting activity supplies the layout inflater and bitmapUtils, and it handles clicks on
     * the pay, logistics and comment buttons.
     */
    private MyOrderActivity context;
    private ArrayList<OrderListBean.Data> orderArrayList;
    /**
     * Holds the order being bound and is overwritten on every getView call, so it is valid only
     * inside that call; the details click handler looks the order up by tag instead.
     */
    private OrderListBean.Data data;
    /**
     * Only the value "waitSend" matters: it allows the logistics panel to appear.
     */
    private String tCode;

    public MyOrderListAdapter(MyOrderActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so setOrderArrayList must have supplied a list before the
        // adapter is attached.
        return orderArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is none to recycle; a reused row keeps its old
        // contents, so every view below is set again on each bind.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_myorder, null);
        }
        data = orderArrayList.get(position);
        TextView osnText = ViewHolder.get(convertView, R.id.osn_text);
        TextView orderstatusText = ViewHolder.get(convertView, R.id.orderstatus_text);
        LinearLayout productLayout = ViewHolder.get(convertView, R.id.product_layout);
        TextView totalpriceText = ViewHolder.get(convertView, R.id.totalprice_text);
        TextView payBtn = ViewHolder.get(convertView, R.id.pay_btn);
        TextView deleteBtn = ViewHolder.get(convertView, R.id.delete_btn);
        TextView LogisticsBtn = ViewHolder.get(convertView, R.id.logistics_btn);
        TextView CommentBtn = ViewHolder.get(convertView, R.id.pingjia_btn);
        LinearLayout orderdetailsBtn = ViewHolder.get(convertView, R.id.orderdetails_btn);
        RelativeLayout wuliulayout = ViewHolder.get(convertView, R.id.wuliulayout);
        TextView contextText = ViewHolder.get(convertView, R.id.context_text);
        TextView timeText = ViewHolder.get(convertView, R.id.time_text);
        ImageView line = ViewHolder.get(convertView, R.id.line);

        // The tag carries the row position so the activity's shared click handler and the details
        // listener can tell which order was tapped; tags are rewritten on each bind because rows
        // are recycled.
        payBtn.setTag(position);
        LogisticsBtn.setTag(position);
        orderdetailsBtn.setTag(position);
        CommentBtn.setTag(position);
        payBtn.setOnClickListener(context);
        LogisticsBtn.setOnClickListener(context);
        CommentBtn.setOnClickListener(context);

        osnText.setText("订单号: " + data.getOsn());
        totalpriceText.setText("实付款: ￥" + QiwuUtils.numberFormat(data.getShouldPay()));
        // Clears product sub-rows left from an earlier bind; without this, a recycled row would
        // keep the previous order's products and keep adding to them.
        productLayout.removeAllViews();
        if (data.getOrderChildList() != null && data.getOrderChildList().length > 0) {
            for (int i = 0; i < data.getOrderChildList().length; i++) {
                // A new sub-row is inflated for every child product on every bind, so an order
                // with 3 children inflates 3 views each time the row is shown.
                View cView = context.getLayoutInflater().inflate(R.layout.item_orderproduct, null);
                ImageView picImg = ViewHolder.get(cView, R.id.pic_img);
                TextView prdnameText = ViewHolder.get(cView, R.id.prdname_text);
                TextView prddescText = ViewHolder.get(cView, R.id.prddesc_text);
                TextView priceText = ViewHolder.get(cView, R.id.price_text);
                TextView numText = ViewHolder.get(cView, R.id.num_text);
                OrderListBean.OrderChildList orderChildList = data.getOrderChildList()[i];
                // The image URL is the child's pic path with "_160" appended.
                context.bitmapUtils.display(picImg, orderChildList.getPicPath() + "_160");
                // Uses the nested product's title and HTML introduction when the product is
                // present; otherwise it uses the child's own title and clears the description so
                // no recycled text remains.
                if (orderChildList.getProducts()!=null) {
                    prdnameText.setText(orderChildList.getProducts().getTitle());
                    prddescText.setText(Html.fromHtml(orderChildList.getProducts().getIntroduction()));
                }else {
                    prdnameText.setText(orderChildList.getTitle());
                    prddescText.setText("");
                }
                // For example, nums 2 is shown as "x2件".
                numText.setText("x" + orderChildList.getNums() + "件");
                priceText.setText(QiwuUtils.numberFormat(orderChildList.getPrice()));
                productLayout.addView(cView);
            }
        }
        String str = "";
        // Reset on every bind because a recycled row may have shown them. The order's state below
        // turns them back on.
        payBtn.setVisibility(View.GONE);
        LogisticsBtn.setVisibility(View.GONE);
        CommentBtn.setVisibility(View.GONE);
        // When state is active, payStatus "1" shows the pay button and payStatus "2" shows
        // logistics, with the label refined by shipStatus 1–4 and comment shown only at 4. Cancel
        // shows no button, and finish shows logistics, plus comment when evalState is 1 or 2.
        // Example: active, payStatus "2", shipStatus "3" gives label 已发货 with only logistics
        // visible. Any other state leaves an empty label and hides all three buttons.
        if ("active".equals(data.getState())) {// 活跃
            if ("1".equals(data.getPayStatus())) {// 未支付
                str = "未支付";
                payBtn.setVisibility(View.VISIBLE);
            } else if ("2".equals(data.getPayStatus())) {// 已支付
                str = "已支付";
                LogisticsBtn.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.GONE);
                if ("1".equals(data.getShipStatus())) {// 未出库
                    str = "未出库";
                } else if ("2".equals(data.getShipStatus())) {// 已出库
                    str = "已出库";
                } else if ("3".equals(data.getShipStatus())) {// 已发货
                    str = "已发货";
                } else if ("4".equals(data.getShipStatus())) {// 已收货
                    str = "已收货";
                    CommentBtn.setVisibility(View.VISIBLE);
                }
            }
        } else if ("cancel".equals(data.getState())) {// 取消
            str = "已取消";
            payBtn.setVisibility(View.GONE);
            LogisticsBtn.setVisibility(View.GONE);
            CommentBtn.setVisibility(View.GONE);
        } else if ("finish".equals(data.getState())) {// 完成
            str = "已完成";
            LogisticsBtn.setVisibility(View.VISIBLE);
            if ("1".equals(data.getEvalState())
                    || "2".equals(data.getEvalState())) {
                CommentBtn.setVisibility(View.VISIBLE);
            } else {
                CommentBtn.setVisibility(View.GONE);
            }
        }
        orderstatusText.setText(str);
        // The logistics panel and its divider appear only under "waitSend" and only when
        // pushResponse has at least one data item, showing the first item's context and time; in
        // every other case both are hidden.
        if ("waitSend".equals(tCode)) {
            wuliulayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            if (orderArrayList.get(position).getPushResponse() != null) {
                if (orderArrayList.get(position).getPushResponse().getDataItems() != null && orderArrayList.get(position).getPushResponse().getDataItems().length > 0) {
                    contextText.setText(orderArrayList.get(position).getPushResponse().getDataItems()[0].getContext());
                    timeText.setText(orderArrayList.get(position).getPushResponse().getDataItems()[0].getTime());
                } else {
                    wuliulayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            } else {
                wuliulayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        } else {
            wuliulayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // A new listener is set on each bind; it reads the position back from the tag, takes the
        // order from the current list and passes its osn as the "osn" extra.
        orderdetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("osn", orderArrayList.get(pos).getOsn());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list by reference; the next getCount and getView calls read from it.
     */
    public void setOrderArrayList(ArrayList<OrderListBean.Data> orderArrayList) {
        this.orderArrayList = orderArrayList;
    }

    /**
     * Takes effect on the next getView call, when the "waitSend" check is made again.
     */
    public void settCode(String tCode) {
        this.tCode = tCode;
    }
}
