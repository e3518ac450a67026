/*
 * Feedback screen: the user types text and taps submit, which posts it to the suggest URL through
 * CommonNetHelper and reports the server's answer as a toast. Views are injected by xUtils
 * annotations, and clicks are routed by @OnClick to btnOnClick.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.BaseBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;

import java.util.HashMap;

public class SuggestActivity extends QiwuBaseActivity {

	
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@ViewInject(R.id.content)
	private EditText content;
	
	@ViewInject(R.id.submit)
	private TextView submit;
	@Override
	protected void initPageView() {
		this.title_text.setText("意见反馈");
		((ImageView) this.findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.sugget_activity;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	/**
	 * The back button and submit both go through this handler and are told apart by view id.
	 */
	@OnClick({ R.id.left_btn, R.id.submit })
	public void btnOnClick(View v) {
		String cont;
		switch (v.getId()) {
		case R.id.left_btn:
			QiwuUtils.hideSoftKeyboard(this, v);
			this.finish();
			break;
		case R.id.submit:
			cont=content.getText().toString();
			// Only a fully empty field is refused; text made only of spaces is still sent.
			if(cont.isEmpty()){
				showToast("内容不能为空！");
			}else{
			this.suggestRequest();
			}
			break;
		}
	}

	public void suggestRequest() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The text is read again here rather than passed in, so the request carries whatever the
		// field holds at call time.
		map.put("content", content.getText().toString());
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.suggest_url), map, new BaseBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						requestSuccess((BaseBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo error) {
					};
				}, true);
		requestNetData(netHelper);
	}

	/**
	 * 请求成功调用此方法，处理数据
	 * 
	 * @param obj
	 */
	public void requestSuccess(BaseBean obj) {
		// Only the exact result string "success" counts as success; any other result shows the
		// server's message. Clearing the field afterwards keeps the same text from being resent.
		if ("success".equals(obj.getResult())) {
			showToast("提交成功！");
			QiwuUtils.hideSoftKeyboard(this, content);
			content.setText("");
		} else {
			showToast(obj.getMsg());
		}
	}

}
