/*
 * Base for the app's activities. onCreate prepares the display metrics and an image loader. If
 * initPageLayoutID is non-zero, it sets the layout and injects views, then runs the page hooks
 * with savedInstanceState. The class also offers toasts, one reused loading dialog, simple alert
 * dialogs and a way to start a network helper.
 */
package com.renberia.android.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.renberia.android.bitmap.YKuBitmapUtils;
import com.renberia.android.nethelper.CommonNetHelper;

/**
 * 页面基类：setContentView(initPageLayoutID()) → 注入 → initPageView → initPageViewListener → process。
 */
public abstract class QiwuBaseActivity extends FragmentActivity {
	public DisplayMetrics mDisplayMetrics;
	/**
	 * Adapters read this through their activity field, as HomeGalleryAdapter does.
	 */
	public BitmapUtils bitmapUtils;
	protected AlertDialog mSimpleAlertDialog;
	private ProgressDialog mLoadingDialog;

	protected abstract int initPageLayoutID();

	protected abstract void initPageView();

	protected abstract void initPageViewListener();

	protected abstract void process(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDisplayMetrics = getResources().getDisplayMetrics();
		bitmapUtils = YKuBitmapUtils.create(this);
		// A layout ID of 0 skips both setContentView and injection, so annotated fields stay
		// unset. initPageLayoutID is called twice here, so it must return the same value each
		// time.
		if (initPageLayoutID() != 0) {
			setContentView(initPageLayoutID());
			ViewUtils.inject(this);
		}
		initPageView();
		initPageViewListener();
		process(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 页面的 Fragment 持有 Activity 等引用，由 process 重新创建，不交给系统恢复
		outState.remove("android:support:fragments");
	}

	public void requestNetData(CommonNetHelper netHelper) {
		netHelper.start();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog() {
		showLoadingDialog("加载中...");
	}

	public void showLoadingDialog(String msg) {
		// Skipped while the activity is finishing, because showing a dialog window for an activity
		// that is going away can throw WindowManager.BadTokenException.
		if (isFinishing()) {
			return;
		}
		// One ProgressDialog is created on first use and reused after that; later calls only
		// change its message. Touches outside the dialog don't close it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.setMessage(msg);
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Does nothing when the dialog was never created or isn't showing, so repeated calls, as
		// from the pay callback and then onDestroy, are harmless.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showSimpleAlertDialog(String msg) {
		showSimpleAlertDialog("提示", msg, "确定");
	}

	public void showSimpleAlertDialog(String title, String msg, String btn) {
		if (isFinishing()) {
			return;
		}
		// Each call builds a new dialog and replaces mSimpleAlertDialog. The button has no
		// listener, so pressing it only closes the dialog.
		mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(btn, null).create();
		mSimpleAlertDialog.show();
	}

	/**
	 * This dialog is not cancelable, so back and outside touches don't close it. The only way out
	 * is the button, which finishes the activity.
	 */
	public void showSimpleDialogAndFinish(String msg) {
		mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		mSimpleAlertDialog.setCancelable(false);
		mSimpleAlertDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the loading dialog from outliving its activity's
		// window.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
