/*
 * Builds alert, list and bottom share dialogs; the shorter confirm overloads fill in default
 * button text and forward to the ones that build a non-cancelable AlertDialog with the fixed title
 * 提示.
 */
package com.renberia.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renberia.android.R;

public class DialogUtils {

	public interface DoPopupWindow {
		void getPop(int position);
	}

	/** pos：1 微信好友，2 新浪微博，4 朋友圈 */
	public interface DialogSharePos {
		/**
		 * showShareDialog passes only 1, 2 or 4, and the cancel button reports nothing.
		 */
		void getPos(int pos);
	}

	public static void showDialogNoClick(Context context, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		showDialogNoClick(context, msg, "确定", "取消", ok, cancel);
	}

	public static void showDialogNoClick(Context context, String msg, String okText, String cancelText,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// Not cancelable, so back and outside taps don't close it; a null listener still closes
		// the dialog when its button is tapped.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
	}

	public static void showDialogNoConfirmClick(Context context, String msg, DialogInterface.OnClickListener listener) {
		showDialogNoConfirmClick(context, msg, "确定", listener);
	}

	public static void showDialogNoConfirmClick(Context context, String msg, String btnText,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton(btnText, listener).show();
	}

	/** 点确定后关闭当前页面 */
	public static void showDialogFinish(final Context context, String msg) {
		showDialogNoConfirmClick(context, msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only an Activity is finished; for any other context the button just closes the
				// dialog.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	public static void showListDialog(Activity activity, String title, String[] items, final DoPopupWindow doPopupWindow) {
		new AlertDialog.Builder(activity).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items of the tapped entry.
				doPopupWindow.getPop(which);
			}
		}).show();
	}

	/** 底部分享框 */
	public static void showShareDialog(Activity activity, final DialogSharePos dialogSharePos) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_share_layout);
		Window window = dialog.getWindow();
		// A transparent background, bottom gravity and a full-width layout make the dialog sit as
		// a sheet at the screen bottom.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button closes the dialog first; cancel_btn has no case, so it only closes.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.weixin_btn:
					dialogSharePos.getPos(1);
					break;
				case R.id.sina_btn:
					dialogSharePos.getPos(2);
					break;
				case R.id.pyq_btn:
					dialogSharePos.getPos(4);
					break;
				}
			}
		};
		// The layout must contain all four ids, since the findViewById results are used without
		// null checks.
		dialog.findViewById(R.id.weixin_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.sina_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.pyq_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(listener);
		dialog.show();
	}
}
