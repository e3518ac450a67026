/*
 * Lets the signed-in user view and edit their profile: phone, real name, two text fields, region,
 * gender, a masked ID number and an avatar. On start getUserInfo loads the profile and
 * responseUserInfo fills the views and seeds the province, city, genderType and imgurlTemp fields.
 * A new avatar goes camera or gallery, then the crop activity, then the file field, then a 240x240
 * thumbnail, then a Base64 upload, and the uploaded URL lands in imgurlTemp. The Save button sends
 * those shared fields and the edit boxes in one request through setUserInfo.
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.db.AddressDialogUtils;
import com.renberia.android.db.WheelBean;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.MembersBean;
import com.renberia.android.model.UploadImageBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.RoundRectImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 功能介绍：用户信息设置页面
 */
public class PersonalActivity extends QiwuBaseActivity implements View.OnClickListener {
	private RoundRectImageView userhead_img;
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	public int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	public int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private int PHOTO_REQUEST_CUT = 3;// 剪切，
	private TextView account_txt, ture_name, id_no, add_area_text;
	private EditText nike_edit, mark_edit;
	private String mid;
	private String[] gender;
	private RelativeLayout city_lay, gender_lay;
	private ImageView ture_name_arrow, id_no_arrow;
	private TextView no_auth;
	/**
	 * Full path of the most recent camera capture; it is built when the camera option is chosen.
	 */
	private String currentPhotoName;
	private RelativeLayout right_btn, left_btn;
	/**
	 * The order matters: position 0 in showCameraDialog opens the camera and any other position
	 * opens the gallery.
	 */
	private String[] dialog_str = { "拍照", "相册选择" };

	/**
	 * Holds the Base64 text of the last avatar thumbnail sent by showSharePic.
	 */
	private String imgstr;

	private TextView gender_txt;

	private WheelBean wheelBean;

	/**
	 * Index into gender (0 男, 1 女), or -1 when the loaded profile has no gender; setUserInfo adds
	 * one to it before sending.
	 */
	private int genderType;

	@Override
	protected void initPageView() {
		userhead_img = (RoundRectImageView) findViewById(R.id.userhead_img);
		account_txt = (TextView) findViewById(R.id.account_txt);
		ture_name = (TextView) findViewById(R.id.ture_name);
		ture_name_arrow = (ImageView) findViewById(R.id.ture_name_arrow);
		id_no_arrow = (ImageView) findViewById(R.id.id_no_arrow);
		no_auth = (TextView) findViewById(R.id.no_auth);
		id_no = (TextView) findViewById(R.id.id_no);
		nike_edit = (EditText) findViewById(R.id.nike_edit);
		mark_edit = (EditText) findViewById(R.id.mark_edit);
		gender_lay = (RelativeLayout) findViewById(R.id.gender_lay);
		city_lay = (RelativeLayout) findViewById(R.id.city_lay);
		gender_txt = (TextView) findViewById(R.id.gender_txt);
		add_area_text = (TextView) findViewById(R.id.add_area_text);

		((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView) findViewById(R.id.title_text)).setText("个人设置");
		((TextView) findViewById(R.id.right_text)).setText("保存");
		right_btn = (RelativeLayout) findViewById(R.id.right_btn);
		left_btn = (RelativeLayout) findViewById(R.id.left_btn);
	}

	@Override
	protected void initPageViewListener() {
		right_btn.setOnClickListener(this);
		userhead_img.setOnClickListener(this);
		city_lay.setOnClickListener(this);
		gender_lay.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		no_auth.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_personal;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// This bean is handed to the address picker each time the region row is tapped.
		wheelBean = new WheelBean();
		getUserInfo();
		// Index order must stay 男 then 女, because showGenderDialog stores the chosen index in
		// genderType and responseUserInfo maps codes "1" and "2" to 0 and 1.
		gender = new String[] { "男", "女" };
	}

	public void showCameraDialog() {

		DialogUtils.showListDialog(this, "请选择", dialog_str, new DialogUtils.DoPopupWindow() {
			@Override
			public void getPop(int position) {
				if (position == 0) {

					// The timestamp gives each capture its own file under Constant.cachePath, and
					// file is repointed there so the later crop result overwrites that same file.
					currentPhotoName = Constant.cachePath + System.currentTimeMillis() + "_qiwu.jpg";
					file = new File(currentPhotoName);
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE", null);
					getImageByCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKEPHOTO);

				} else {
					Intent getImage = new Intent(Intent.ACTION_PICK, null);
					getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
				}

			}
		});
	}

	/**
	 * Asks a crop activity for a square (aspect 1:1) 300x300 image and requests it back as a
	 * bitmap in the result extras, which the PHOTO_REQUEST_CUT branch of onActivityResult reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Shrinks the image at imgurl to a 240x240 thumbnail, Base64-encodes it and uploads it. On
	 * success the returned path becomes the local avatar, but the profile itself gets it only when
	 * Save sends imgurlTemp.
	 */
	public void showSharePic(String imgurl) {
		try {
			// A null thumbnail means the file could not be decoded or ran out of memory, so
			// nothing is uploaded.
			bitmaps = createImageThumbnail(imgurl, 240, 240);
			if (bitmaps == null) {
				showSimpleAlertDialog("图片读取失败");
				return;
			}

			// 将bitmap转化为base64

			imgstr = bitmaptoString(bitmaps);

			HashMap<String, String> paramMap = new HashMap<String, String>();

			paramMap.put("imgstr", imgstr);

			// The helper is only built here; requestNetData at the end of the try sends it, and
			// the final true argument is passed through unchanged.
			CommonNetHelper otherNetHelper = new CommonNetHelper(this,
					getString(R.string.uploadimg_url), paramMap,
					new UploadImageBean(),
					new CommonNetHelper.SuccessListener() {

						@Override
						public void success(Object result) {
							UploadImageBean uiBean = (UploadImageBean) result;

							if (uiBean != null) {
								if ("success".equals(uiBean.getResult())) {
									if (uiBean.getData() != null) {
										// imgurlTemp is what setUserInfo later sends as "avatar",
										// and LoginState keeps the same URL for other screens.
										imgurlTemp = uiBean.getData()
												.getUploadPath();

										// 重新设置保存的头像
										LoginState.setUserAvatar(
												PersonalActivity.this, imgurlTemp);
										bitmapUtils.display(userhead_img,
												imgurlTemp);
									}
								} else {
									showSimpleAlertDialog(uiBean.getMsg());
								}
							}

						}

					},
					new CommonNetHelper.DataFailListener() {

						@Override
						public void datafail(ErrorInfo errorinfo) {

						}

					}, true);

			requestNetData(otherNetHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked before any request code, so a result code of 1004 from any launched screen (such
		// as the ID verification started with request code 1000) reloads the profile instead of
		// handling a photo.
		if (resultCode == 1004) {

			if (LoginState.isLogin(this)) {
				getUserInfo();
			}

		} else if (requestCode == PHOTO_REQUEST_GALLERY) { // 打开本地
			// A returned picked image goes straight to cropping; the crop output is saved to
			// whatever file currently points to.
			if (data != null) {
				if (data != null) {
					startPhotoZoom(data.getData());
				}
			}
		} else if (requestCode == PHOTO_REQUEST_TAKEPHOTO && resultCode == RESULT_OK) {// 拍照时
			// Crops the file the camera was told to write through EXTRA_OUTPUT in
			// showCameraDialog; a cancelled camera wrote none.
			startPhotoZoom(Uri.fromFile(file));

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// The crop branch does not check resultCode; it acts only when the returned Intent
			// carries a bitmap under "data".
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {

					// With no mounted external storage the cropped bitmap is dropped and an alert
					// is shown instead.
					boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
					if (sdCardExist) {
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							// The bitmap is written to disk first because showSharePic reads the
							// image back from a file path.
							saveImageToSD(photo, file);
							showSharePic(file.getPath());
						}
					} else {
						showSimpleAlertDialog("温馨提示", "请检测是否安装SDCard", "确认");
					}

				}
			}
		}

	}

	/**
	 * 修改头像
	 * 
	 * @param imgurl
	 */
	public void updateAvatar(String imgurl) {
		// Sends the member id and a new avatar URL on their own; on success the whole profile is
		// reloaded through getUserInfo.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mid", mid);
		paramMap.put("avatar", imgurl);
		CommonNetHelper otherNetHelper = new CommonNetHelper(this,
				getString(R.string.updateAvatar_url), paramMap,
				new BaseBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object result) {
						BaseBean baseBean = (BaseBean) result;

						if ("success".equals(baseBean.getResult())) {
							getUserInfo();
						} else {
							showSimpleAlertDialog(baseBean.getMsg());
						}
					}

				},
				new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorinfo) {

					}

				}, true);

		requestNetData(otherNetHelper);

	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// No parameters are sent; which profile comes back is decided by the request helper or the
		// server.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		CommonNetHelper otherNetHelper = new CommonNetHelper(this,
				getString(R.string.personal_url), paramMap,
				new MembersBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object result) {
						responseUserInfo((MembersBean) result);
					}

				},
				new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorinfo) {
						
					}

				}, true);

		requestNetData(otherNetHelper);
	}

	/**
	 * 填充展示个人信息内容
	 * 
	 * @param result
	 */
	public void responseUserInfo(MembersBean result) {
		// Any result other than "success" shows the server message and leaves every view and field
		// as it was.
		if ("success".equals(result.getResult())) {
			if (result.getData().getMembers().getPhone() != null) {
				account_txt.setText(result.getData().getMembers().getPhone());
			}
			if (result.getData().getMembers().getRealName() != null) {
				ture_name.setText(result.getData().getMembers().getRealName());
			}

			if (result.getData().getMembers().getMname() != null) {
				nike_edit.setText(result.getData().getMembers().getMname());
			}
			if (result.getData().getMembers().getNick() != null) {
				mark_edit.setText(result.getData().getMembers().getNick());
			}

			// The loaded province and city strings are kept as they are so that Save sends them
			// back unchanged unless the address picker replaces them.
			if(result.getData().getMembers().getProvince()!=null){
				add_area_text.setText(result.getData().getMembers().getProvince()+ result.getData().getMembers().getCity());
				province = result.getData().getMembers().getProvince();
				city = result.getData().getMembers().getCity();
			}


			// Gender codes "1" and "2" map to indexes 0 and 1; any other value, including null,
			// shows 未设置 and sets -1.
			if ("1".equals(result.getData().getMembers().getGender())) {
				gender_txt.setText("男");
				genderType = 0;
			} else if ("2".equals(result.getData().getMembers().getGender())) {
				gender_txt.setText("女");
				genderType = 1;
			} else {
				gender_txt.setText("未设置");
				genderType = -1;
			}

			// An empty or missing ID shows the verify link instead of the number.
			if (result.getData().getMembers().getIdentityId() == null || "".equals(result.getData().getMembers().getIdentityId())|| result.getData().getMembers().getIdentityId().length() <= 0) {
				no_auth.setVisibility(View.VISIBLE);
				id_no.setVisibility(View.GONE);
			} else {
				no_auth.setVisibility(View.GONE);
				id_no.setVisibility(View.VISIBLE);

				// 隐藏证件号后四位
				String no = result.getData().getMembers().getIdentityId();
				String newno = "";
				if (no != null && !"".equals(no)) {
					// Drops the last four characters and appends "****": an 18-character ID shows
					// its first 14 characters then ****, while an ID of four characters or fewer
					// shows in full followed by ****.
					if (no.length() > 4) {
						newno = no.substring(0, no.length() - 4);
					}else{
						newno =no;
					}
					id_no.setText(newno + "****");
				}
			}

			// Only a non-empty avatar URL is displayed and copied to imgurlTemp; otherwise
			// imgurlTemp keeps its previous value, which is "" at start.
			if (result.getData().getMembers().getAvatar() != null
					&& !"".equals(result.getData().getMembers().getAvatar())) {
				bitmapUtils.display(userhead_img, result.getData().getMembers()
						.getAvatar());
				imgurlTemp = result.getData().getMembers().getAvatar();
			} else {
				userhead_img.setImageResource(R.drawable.icon);
			}
		} else {
			showSimpleAlertDialog(result.getMsg());
		}

	}

	/**
	 * 设置用户信息
	 */
	public void setUserInfo() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The dialog index 0 or 1 is sent as "1" or "2", the same codes responseUserInfo reads
		// back as 男 and 女. If no gender was picked on this screen, the loaded one is sent again
		// ("0" when unset).
		paramMap.put("gender", genderType+1+"");
		paramMap.put("province", province);
		paramMap.put("city", city);
		paramMap.put("nick", mark_edit.getText().toString());
		paramMap.put("realName", ture_name.getText().toString());
		paramMap.put("mname", nike_edit.getText().toString());
		// imgurlTemp is either the avatar from the loaded profile or the path returned by the last
		// upload in showSharePic.
		paramMap.put("avatar", imgurlTemp);
		CommonNetHelper otherNetHelper = new CommonNetHelper(this,
				getString(R.string.updatemember_url), paramMap,
				new BaseBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object result) {
						response((BaseBean) result);
					}

				},
				new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorinfo) {

					}

				}, true);

		requestNetData(otherNetHelper);

	}

	/**
	 * 设置个人资料回调方法
	 * 
	 * @param result
	 */
	public void response(BaseBean result) {
		if ("success".equals(result.getResult())) {

			showToast("个人信息设置成功！");

			// The keyboard is hidden only after a successful save; a failure leaves it open.
			QiwuUtils.hideSoftKeyboard(this, mark_edit);
		} else {
			showSimpleAlertDialog(result.getMsg());
		}
	}

	/**
	 * 读取本地图片的旋转角度
	 * 
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		// Orientations other than 90, 180 and 270, such as mirrored ones, and any read error all
		// yield 0, so the image is not rotated.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		return degree;
	}

	/**
	 * 将图片按照指定的角度进行旋转
	 * 
	 * @param angle
	 *            指定旋转的角度
	 * @param bitmap
	 *            需要旋转的图片
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Positive angles turn the image clockwise; the filtered copy is created at the new
		// orientation, so 90 or 270 swaps width and height.
		matrix.postRotate(angle);

		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Picks the power-free integer divisor that brings the larger overshooting side down to its
	 * target: a 1200x900 source at 240x240 gives max(5, 3) = 5.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int target_w,
			int target_h) {
		final int w = options.outWidth;
		final int h = options.outHeight;
		final int candidate_w = w / target_w;
		final int candidate_h = h / target_h;
		int candidate = Math.max(candidate_w, candidate_h);
		// A source smaller than the target on both sides gives 0 from integer division, so 1 is
		// returned to decode at full size.
		if (candidate == 0)
			return 1;
		return candidate;
	}

	/**
	 * 保存bitmap到指定的图片文件
	 * 
	 * @param bitmap
	 * @param file
	 */
	public static void saveImageToSD(Bitmap bitmap, File file) {

		try (BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file))) {
			// The stream is flushed only when a bitmap is given, and closed on every path.
			if (bitmap != null) {

				// PNG is lossless, so the quality value 100 has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 功能介绍：把Bitmap转为Base64字符串
	 **/
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {

		// 将Bitmap转换成字符串
		String string = null;
		byte[] bytes;
		// The bitmap is compressed as JPEG at quality 100, and Base64.DEFAULT output includes line
		// breaks.
		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
			bytes = bStream.toByteArray();
			try {
				bStream.flush();
			} catch (IOException e) {

				e.printStackTrace();
			}
			// The input bitmap is recycled here, so callers must not draw or reuse it afterwards;
			// in showSharePic that includes the bitmaps field.
			bitmap.recycle();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		} else {
			// A null bitmap is encoded as the Base64 of the four characters "null" rather than
			// returning null.
			bytes = new byte[] { 'n', 'u', 'l', 'l' };
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		}

		return string;

	}

	/**
	 * Looks up the file-system path column of the first row returned for the given content Uri.
	 */
	private String getLoadImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Last thumbnail built by showSharePic; it is recycled inside bitmaptoString right after it is
	 * assigned.
	 */
	Bitmap bitmaps;

	/**
	 * 创建图片缩略图
	 * 
	 * @param filePath
	 *            文件路径
	 * @param target_w
	 *            缩略图宽度
	 * @param target_h
	 *            缩略图高度
	 * @return
	 */
	public Bitmap createImageThumbnail(String filePath, int target_w,
			int target_h) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// The first pass reads only the dimensions, so the sample size can be chosen before any
		// pixels are loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);

		// 获取缩略图显示到屏幕上
		if (opts != null && !opts.mCancel && opts.outWidth != -1
				&& opts.outHeight != -1) {
			// A failed bounds read leaves outWidth and outHeight at -1, which skips decoding and
			// returns null.
			opts.inSampleSize = computeSampleSize(opts, target_w, target_h);
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			try (FileInputStream in = new FileInputStream(filePath)) {
				bitmap = BitmapFactory.decodeStream(in, null, opts);

				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					Matrix matrix = new Matrix();
					// The sampled bitmap is then scaled to exactly target_w by target_h: a 300x300
					// crop at 240x240 decodes with sample size 1 and scales by 0.8 on each axis.
					float scaleWidth = ((float) target_w / width);
					float scaleHeight = ((float) target_h / height);
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
							matrix, true);

					// Rotation comes after scaling and uses the EXIF orientation of the source
					// file.
					bitmap = rotateBitmap(readPictureDegree(filePath),
							bitmap);

				}

			} catch (OutOfMemoryError e) {
				// On out-of-memory or read failure any partly built bitmap is recycled and null is
				// returned.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				e.printStackTrace();
			} catch (IOException e) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				e.printStackTrace();
			}

		}
		return bitmap;
	}

	private void showGenderDialog() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);

		// The tag is set only by a choice made in this dialog, so right after loading nothing is
		// pre-checked even when a gender was loaded.
		adb.setSingleChoiceItems(
				gender,
				gender_txt.getTag() == null ? -1
						: (Integer) gender_txt.getTag(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

						gender_txt.setText(gender[which]);

						gender_txt.setTag(which);
						
						// Choosing an item closes the dialog and updates the label, the tag and
						// genderType together.
						genderType = which;

					}
				});

		// The button labelled 取消 only closes the dialog; genderType keeps its value.
		adb.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		adb.show();
	}

	/**
	 * Default target for saving a cropped avatar; the camera option repoints it to a new
	 * timestamped file.
	 */
	private File file = new File(Constant.cachePath, "omtao_temp.jpg");

	// 图片URL temp
	private String imgurlTemp = "";
	/**
	 * These hold the values setUserInfo sends, either the server strings from responseUserInfo or
	 * the "id,name" pairs the address picker writes.
	 */
	private String province = "";
	private String city = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userhead_img:
			showCameraDialog();
			break;
		case R.id.city_lay:

			// The picker shows province, city and area, but only province and city are stored for
			// saving, each as id and name joined by a comma.
			AddressDialogUtils.getInstance(this).showAddressPicker(new AddressDialogUtils.AddressResult() {

						@Override
						public void result(WheelBean wheelBean) {
							add_area_text.setText(wheelBean.provinceName + "  " + wheelBean.cityName+ "  " + wheelBean.areaName);	
							add_area_text.setTextColor(getResources().getColor(R.color.darkgray));  // 设置默认字体颜色
							province = wheelBean.provinceId +","+ wheelBean.provinceName;
							city = wheelBean.cityId+ ","+ wheelBean.cityName;
						}

					}, wheelBean, this);

			break;
		case R.id.gender_lay:

			showGenderDialog();

			break;
		case R.id.no_auth:
			// The phone number shown is passed on, and the profile is reloaded when that screen
			// returns result code 1004.
			Intent intent = new Intent(this, AuthIdActivity.class);
			intent.putExtra("tel", account_txt.getText().toString());
			startActivityForResult(intent, 1000);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Saving sends the current field values; nothing is saved by picking gender, region or
			// avatar alone.
			setUserInfo();
			break;
		default:
			break;
		}
	}

}
