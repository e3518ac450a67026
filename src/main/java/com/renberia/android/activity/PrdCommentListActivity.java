/*
 * Loads and lists the reviews for the value passed in the launching intent under the extra "osn".
 * process reads that value and calls getCommentData, which builds the request path and hands the
 * request to requestNetData. A successful reply goes to responseData, which appends its entries to
 * commonlist and then creates or refreshes the list adapter. A reply whose result is not "success"
 * shows its message in an alert, and a failed request is ignored.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.adapter.PrdCommentListAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.CommentListBean;
import com.renberia.android.nethelper.CommonNetHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PrdCommentListActivity extends QiwuBaseActivity {
	@ViewInject(R.id.listView)
	private ListView listView;
	private PrdCommentListAdapter adapter;
	private String osn;
	@ViewInject(R.id.nullmsg_ll)
	private LinearLayout nullmsg_ll;
	@ViewInject(R.id.content_ll)
	private LinearLayout content_ll;
	private int pageIndex = 1;
	private int totalPage = 0;
	private boolean isRefresh = false;
	@ViewInject(R.id.start5_num_text)
	private TextView start5_num_text;
	@ViewInject(R.id.comment_num_text)
	private TextView comment_num_text;
	/**
	 * Entries from every successful reply are appended here, and nothing in this class clears it.
	 */
	private ArrayList<CommentListBean.Data> commonlist = new ArrayList<CommentListBean.Data>();

	@Override
	protected void initPageView() {
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("商品评价");
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.right_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PrdCommentListActivity.this,
								FragmentControlActivity.class);
						// Opens FragmentControlActivity with pageTag 0, then finish() removes this
						// screen from the back stack.
						intent.putExtra("pageTag", 0);
						startActivity(intent);
						finish();
					}
				});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_prdcommentlist;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// If the extra is absent, osn stays null and the request path becomes
			// "/api/eval/null.html".
			osn = getIntent().getStringExtra("osn");
		}

		getCommentData();
	}

	public void responseData(CommentListBean bean) {
		if ("success".equals(bean.getResult())) {

			// A null data array leaves both layouts as they are, but isRefresh is still set below.
			if (bean.getData() != null) {
				nullmsg_ll.setVisibility(View.GONE);
				content_ll.setVisibility(View.VISIBLE);
				if (bean.getData() != null) {
					for (int i = 0; i < bean.getData().length; i++) {
						commonlist.add(bean.getData()[i]);
					}
				}
				// The first reply creates and attaches the adapter; later replies reuse it and
				// only notify it of the grown list.
				if (adapter == null) {
					adapter = new PrdCommentListAdapter(
							PrdCommentListActivity.this);
					adapter.setCommonlist(commonlist);
					listView.setAdapter(adapter);
				} else {
					adapter.setCommonlist(commonlist);
					adapter.notifyDataSetChanged();
				}
			}

			isRefresh = true;
		} else {
			PrdCommentListActivity.this.showSimpleAlertDialog(bean
					.getMsg());
		}
	}

	public void getCommentData() {

		HashMap<String, String> map = new HashMap<String, String>();
		// The id is carried in the path and the parameter map stays empty; for example, osn "A1"
		// gives "/api/eval/A1.html".
		String url = "/api/eval/" + osn + ".html";
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map,
				new CommentListBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						// The cast holds because a CommentListBean is passed to the helper as the
						// response type.
						PrdCommentListActivity.this.responseData((CommentListBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);
		PrdCommentListActivity.this.requestNetData(netHelper);
	}

}
