/*
 * A dialog built from a caller-chosen layout, with no title bar and a transparent window so the
 * layout's own background shape shows. The layout must contain views with ids dialog_title,
 * dialog_content, leftBtn and rightBtn, because the constructor and setters look them up by those
 * ids.
 */
package com.renberia.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renberia.android.R;

/**
 * 提示对话框：布局中 dialog_title、dialog_content 为标题和内容，leftBtn 返回，rightBtn 确定。
 */
public class MyCustomDialog extends Dialog {

	private TextView dialog_title;
	private TextView dialog_content;

	public MyCustomDialog(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
	 * picks this version and writes to the layout's title view.
	 */
	public void setTitle(String title) {
		dialog_title.setText(title);
	}

	public void setContent(String content) {
		dialog_content.setText(content);
	}

	public void setBackButtonListener(View.OnClickListener listener) {
		findViewById(R.id.leftBtn).setOnClickListener(listener);
	}

	public void setSubmitButtonListener(View.OnClickListener listener) {
		findViewById(R.id.rightBtn).setOnClickListener(listener);
	}
}
