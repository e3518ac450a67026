/*
 * Shows a paged list of group messages with endless scrolling. A tapped message either switches
 * the host activity to its first page or opens a web page. onCreateView must run initPageView,
 * initPageViewListener and process in that order, because the listeners need the views and process
 * starts the first request. Each request sends the current pageIndex. reponseData appends that
 * page to the shared list, updates totalPage and sets isRefresh back to true. The scroll listener
 * uses isRefresh as a gate before it increments pageIndex, and the fail listener undoes that
 * increment for scroll-triggered loads.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.adapter.AppMessageAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.AppMessageBean;
import com.renberia.android.nethelper.CommonNetHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群消息列表界面 
 */
public class AppMessageFragment extends  Fragment implements View.OnClickListener{
	private QiwuBaseActivity activity;
	public View baseMainView;
	

	private ListView message_listview;
	private AppMessageAdapter adapter ;
	
	private int pageIndex=1;
	/**
	 * True when no page request is in flight. It starts false, so scrolling cannot trigger a load
	 * before the first response arrives.
	 */
	private boolean isRefresh=false;
	/**
	 * Page count reported by the server. It stays 0 until a response supplies it, so no further
	 * page is requested before then.
	 */
	private int totalPage=0;
	
	private View title_layout_rl;
	
	/**
	 * Holds the items of every loaded page in order, so an index into it equals the row position
	 * the click handler receives.
	 */
	private ArrayList<AppMessageBean.AppGroupMessageList> list = new ArrayList<AppMessageBean.AppGroupMessageList>();
	private ImageView title_layout_xiaoxi,title_layout_dongtai;
	private View message_tab;
	private TextView nullMsg_text;

	private RelativeLayout topFragmentLayout;

	
	private AppNewsFragment otherfragment;
	
	
	public AppMessageFragment(QiwuBaseActivity activity)
	{
		this.activity=activity;
	}
	
	
    public AppMessageFragment(QiwuBaseActivity activity,RelativeLayout topFragmentLayout) {
    	this.activity=activity;
    	this.topFragmentLayout=topFragmentLayout;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	baseMainView=inflater.inflate(R.layout.appmessagefragment, container, false);
    	initPageView();
    	initPageViewListener();
    	process(savedInstanceState); 
    	return baseMainView;
    }
    
	protected void initPageView() {
		message_listview=(ListView)baseMainView.findViewById(R.id.message_listview);
		nullMsg_text=(TextView)baseMainView.findViewById(R.id.nullMsg_text);
		
		title_layout_rl = baseMainView.findViewById(R.id.title_layout_rl);
		// Without a top layout, the fragment shows its own title bar and tab strip. With one, its
		// title bar is hidden. In both branches the two tab icons are looked up inside this
		// fragment's inflated layout, not inside topFragmentLayout.
		if(topFragmentLayout==null)
		{
			title_layout_rl.setVisibility(View.VISIBLE);
			message_tab = baseMainView.findViewById(R.id.message_tab);
			message_tab.setVisibility(View.VISIBLE);
			title_layout_dongtai = (ImageView) baseMainView.findViewById(R.id.title_layout_dongtai);
			title_layout_xiaoxi = (ImageView) baseMainView.findViewById(R.id.title_layout_xiaoxi);
		}else
		{
			title_layout_rl.setVisibility(View.GONE);
			title_layout_dongtai = (ImageView) title_layout_rl.findViewById(R.id.title_layout_dongtai);
			title_layout_xiaoxi = (ImageView) title_layout_rl.findViewById(R.id.title_layout_xiaoxi);
		}
		
	}

	protected void initPageViewListener() {
		title_layout_dongtai.setOnClickListener(this);
		title_layout_xiaoxi.setOnClickListener(this);
		message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// gotype "1" switches the host to page 0, which requires the host to be a
				// FragmentControlActivity. "2" opens the item's URL in ProductDetailsWebActivity
				// with type 2. Any other value does nothing.
				String gotype=list.get(arg2).getGotype();
				if("1".equals(gotype))//主页
				{
					((FragmentControlActivity)activity).pageTo(0);
				}else if("2".equals(gotype))//h5
				{
					String url=list.get(arg2).getGotypeUrl();
					Intent intent=new Intent(activity,ProductDetailsWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			}
			
		});
		message_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last row is visible. isRefresh stays false from the
				// request until reponseData or the fail listener runs, so repeated onScroll calls
				// send only one request.
				if((firstVisibleItem + visibleItemCount == totalItemCount)&&isRefresh)
				{
					// Example: with totalPage 3 and pageIndex 3, reaching the bottom requests
					// nothing more.
					if(pageIndex<totalPage)
					{
						isRefresh=false;
						pageIndex++;
						getMessageDataNet(false);
					}
				}
			}
			
		});
		
	}

	protected void process(Bundle savedInstanceState) {
		getMessageDataNet(true);
	}

	
	/**
	 * isLoadingDialog is true only for the first load from process. It is passed on to
	 * CommonNetHelper and also tells the fail listener whether a scroll increment must be undone.
	 */
	public void getMessageDataNet(boolean isLoadingDialog) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageIndex", pageIndex+"");
		CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.appmessage_url), map, new AppMessageBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				reponseData((AppMessageBean) obj);
			}
		}, new CommonNetHelper.DataFailListener() {
			@Override
			public void datafail(ErrorInfo errorInfo) {
				// For a failed scroll load, this steps pageIndex back and reopens the gate, so the
				// same page is asked for again on the next scroll to the bottom. A failed first
				// load leaves isRefresh false, so paging stays blocked.
				if(!isLoadingDialog)
				{
					isRefresh=true;
					pageIndex--;
				}
			}
		}, isLoadingDialog);
		activity.requestNetData(netHelper);
	}
	
	public void reponseData(AppMessageBean bean) {
		if ("success".equals(bean.getResult()))// 如果结果是success
		{
			if (bean.getData() != null&&bean.getData().getAppGroupMessageList()!=null&&bean.getData().getAppGroupMessageList().length>0) 
			{
				// A blank totalPage keeps the earlier value. A non-numeric value makes parseInt
				// throw NumberFormatException.
				if(!TextUtils.isEmpty(bean.getData().getTotalPage()))
				{
					totalPage=Integer.parseInt(bean.getData().getTotalPage());
				}
				for(int i=0;i<bean.getData().getAppGroupMessageList().length;i++)
				{
					list.add(bean.getData().getAppGroupMessageList()[i]);
				}
				if (adapter == null) {
					adapter=new AppMessageAdapter(activity);
					adapter.setList(list);
					message_listview.setAdapter(adapter);
				} else {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				nullMsg_text.setVisibility(View.GONE);
				message_listview.setVisibility(View.VISIBLE);
			}
			else
			{
				// An empty page shows the empty-message text and hides the list, even if items
				// from earlier pages are still in list.
				nullMsg_text.setVisibility(View.VISIBLE);
				message_listview.setVisibility(View.GONE);
			}
		}else
		{
			activity.showSimpleAlertDialog(bean.getMsg());
		}
		// Reopens the paging gate after every response, including error results and empty pages.
		isRefresh=true;
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		default:
			break;
		}
		

	}
}
