/*
 * Shows the user's saved addresses in a list and opens AddAddressActivity either to edit a tapped
 * address or to add a new one. Each time the page resumes, onResumePage calls getAddressListData,
 * which sends a request with no parameters through the host activity, and the success callback
 * passes the parsed AddressListBean to responseData. responseData keeps the returned array in
 * addresslist, which the row click handler indexes by position, and it reuses a single
 * AddressListAdapter across reloads. The fail listener is empty, so a failed request leaves the
 * list as it was.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.activity.AddAddressActivity;
import com.renberia.android.adapter.AddressListAdapter;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.model.AddressListBean;
import com.renberia.android.nethelper.CommonNetHelper;

import java.util.HashMap;

/**
 * 个人资料选择地址
 */
public class AddressFragment extends BaseFragment implements View.OnClickListener {
	private ListView address_listview;
	private LinearLayout add_address_btn;
	private AddressListAdapter addressAdapter;
	/**
	 * Last non-empty address array from the server. Row positions in the ListView index into it,
	 * so it must stay the same array the adapter was given.
	 */
	private AddressListBean.Data[] addresslist;

	private int type = 0;
	
	private String dzid;
	private View title_layout_rl;

	
	@Override
	public void onResumePage() {
		// Fetches the list again each time this resume hook runs, so an address added or edited in
		// AddAddressActivity shows when the user comes back.
		this.getAddressListData();
	}
	
	@Override
	protected void initPageView() {
		address_listview=(ListView)contentFramentLayout.findViewById(R.id.listview);
		add_address_btn=(LinearLayout)contentFramentLayout.findViewById(R.id.add_address_btn);
		
		title_layout_rl=contentFramentLayout.findViewById(R.id.title_layout_rl);
		title_layout_rl.setVisibility(View.GONE);
	}

	@Override
	protected void initPageViewListener() {
		add_address_btn.setOnClickListener(this);
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent i=new Intent(activity,AddAddressActivity.class);
				i.putExtra("type", 0);//修改地址
				// arg2 is the tapped row position, so it picks the matching entry of addresslist,
				// which is the array handed to the adapter.
				i.putExtra("addressBean", addresslist[arg2]);
				startActivity(i);
			}
			
		});
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getActivity().getLayoutInflater().inflate(R.layout.fragment_address, null);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	public void getAddressListData() {
		HashMap<String, String> map = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(activity, activity.getString(R.string.address_list_url), map, new AddressListBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				responseData((AddressListBean) obj);
			}
		}, new CommonNetHelper.DataFailListener() {
			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		activity.requestNetData(netHelper);
	}

	public void responseData(AddressListBean bean) {
		if ("success".equals(bean.getResult()))//如果结果是success
		{
			// A null or empty array only hides the list. addresslist and the adapter keep the
			// previous data.
			if (bean.getData() != null && bean.getData().length>0) {
				addresslist=bean.getData();
				address_listview.setVisibility(View.VISIBLE);
				// The adapter is created on the first non-empty response and afterwards updated in
				// place with notifyDataSetChanged.
				if (addressAdapter == null) {
					addressAdapter = new AddressListAdapter(activity);
					addressAdapter.setAddresslist(addresslist);
					addressAdapter.setDzid(dzid);
					address_listview.setAdapter(addressAdapter);
				} else {
					addressAdapter.setAddresslist(addresslist);
					addressAdapter.setType(type);
					addressAdapter.setDzid(dzid);
					addressAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				address_listview.setVisibility(View.GONE);
			}
		} else {
			// Any result other than "success" shows the server's message in a dialog and leaves
			// the list untouched.
			activity.showSimpleAlertDialog(bean.getMsg());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_btn:
			Intent intent=new Intent(activity,AddAddressActivity.class);
			intent.putExtra("type", 1);//新添加地址
			// Started with request code 1011. This class has no result callback, so the new
			// address appears through the reload in onResumePage.
			startActivityForResult(intent, 1011);
			break;
		}
	}
}
