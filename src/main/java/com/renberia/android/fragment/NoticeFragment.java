/*
 * Shows two child pages, AppNewsFragment and AppMessageFragment, inside R.id.content_ll and
 * switches between them with two tab icons. When no top layout is passed in, the icons come from
 * this fragment's own title bar. Otherwise its own title bar is hidden and the icons are taken
 * from the passed-in top bar, as MyFragment does. onCreateView inflates the layout, looks up
 * views, wires the icons and opens page 2. pageTo then swaps pages through the child fragment
 * manager, creating each page at most once.
 */
package com.renberia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;

public class NoticeFragment extends Fragment implements View.OnClickListener {
	private QiwuBaseActivity activity;
	private View message_tab;
	private RelativeLayout title_layout_rl;
	public View baseMainView;

	private ImageView title_layout_dongtai;
	private ImageView title_layout_xiaoxi;

	private View content_ll;
	private AppNewsFragment newsfragment;
	private AppMessageFragment messagefragment;
	private TextView nullMsg_text;
	private RelativeLayout topFragmentLayout = null;

	/**
	 * Only references are kept here; views are looked up later, in onCreateView. A null topLayout
	 * selects the fragment's own title bar.
	 */
	public NoticeFragment(QiwuBaseActivity pActivity, RelativeLayout topLayout) {
		activity = pActivity;
		topFragmentLayout = topLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseMainView = inflater.inflate(R.layout.noticefragment, container, false);
		initPageView();
		initPageViewListener();
		process(savedInstanceState);
		return baseMainView;
	}

	protected void initPageView() {
		nullMsg_text = (TextView) baseMainView.findViewById(R.id.nullMsg_text);
		title_layout_rl = (RelativeLayout) baseMainView.findViewById(R.id.title_layout_rl);
		content_ll = baseMainView.findViewById(R.id.content_ll);
		// Either way, title_layout_rl is the view later passed to both child pages.
		if (topFragmentLayout == null) {
			title_layout_rl.setVisibility(View.VISIBLE);
			message_tab = baseMainView.findViewById(R.id.message_tab);
			message_tab.setVisibility(View.VISIBLE);
			title_layout_dongtai = (ImageView) baseMainView.findViewById(R.id.title_layout_dongtai);
			title_layout_xiaoxi = (ImageView) baseMainView.findViewById(R.id.title_layout_xiaoxi);
		} else {
			title_layout_rl.setVisibility(View.GONE);
			message_tab = topFragmentLayout.findViewById(R.id.message_tab);
			message_tab.setVisibility(View.VISIBLE);
			title_layout_dongtai = (ImageView) topFragmentLayout.findViewById(R.id.title_layout_dongtai);
			title_layout_xiaoxi = (ImageView) topFragmentLayout.findViewById(R.id.title_layout_xiaoxi);
		}
	}

	protected void initPageViewListener() {
		title_layout_dongtai.setOnClickListener(this);
		title_layout_xiaoxi.setOnClickListener(this);
	}

	protected void process(Bundle savedInstanceState) {
		pageTo(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_dongtai:
			pageTo(2);
			break;
		case R.id.title_layout_xiaoxi:
			pageTo(1);
			break;
		}
	}

	/**
	 * Flag 1 hides the message page and shows the news page, lighting the xiaoxi icon; flag 2 does
	 * the reverse with the dongtai icon. Each page is created on first use and afterwards only
	 * shown or hidden, so it keeps its state across tab switches.
	 */
	public void pageTo(int pageFlag) {
		// The child manager nests these pages in this fragment, so they leave with it when
		// MyFragment removes it.
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		if (pageFlag == 1) {
			title_layout_dongtai.setImageResource(R.drawable.noti_dongtai_inselect);
			title_layout_xiaoxi.setImageResource(R.drawable.noti_message_select);
			if (messagefragment != null) {
				fragmentTransaction.hide(messagefragment);
			}
			if (newsfragment == null) {
				newsfragment = new AppNewsFragment(activity, title_layout_rl);
				fragmentTransaction.add(R.id.content_ll, newsfragment);
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.show(newsfragment);
				fragmentTransaction.commit();
			}
		} else if (pageFlag == 2) {
			title_layout_dongtai.setImageResource(R.drawable.noti_dongtai_select);
			title_layout_xiaoxi.setImageResource(R.drawable.noti_message_inselect);
			if (newsfragment != null) {
				fragmentTransaction.hide(newsfragment);
			}
			if (messagefragment == null) {
				messagefragment = new AppMessageFragment(activity, title_layout_rl);
				fragmentTransaction.add(R.id.content_ll, messagefragment);
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.show(messagefragment);
				fragmentTransaction.commit();
			}
		}

	}
}
