/*
 * Lets a user rate and review each product of one order, named by the "osn" intent extra. The item
 * list is fetched from the server, and each rebuild of the form through addCommentView draws one
 * row per item from a parallel list of EvaluationBean entries. Row widgets update these entries
 * through their index tags as the user types, rates and picks photos. A chosen photo is resized,
 * rotated per EXIF, PNG-encoded to Base64 and uploaded; the returned path goes into the row and
 * slot of the last image click, and the form is rebuilt. Submitting serializes every row with text
 * into one string and posts it for the order.
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.CommentListBean;
import com.renberia.android.model.CommentListBean.Data;
import com.renberia.android.model.UploadImageBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.nethelper.CommonNetHelper.DataFailListener;
import com.renberia.android.nethelper.CommonNetHelper.SuccessListener;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.QiwuUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProAddCommentActivity extends QiwuBaseActivity {

	/**
	 * Holds the last thumbnail made by showSharePic; bitmaptoString recycles it right after
	 * encoding, so it must not be drawn afterwards.
	 */
	Bitmap bitmaps;
	/**
	 * Base64 text of the last thumbnail, sent as the "imgstr" upload field.
	 */
	private String imgstr;
	/**
	 * Target file of the current camera capture, built from currentPhotoName.
	 */
	File file;

	@Override
	protected void initPageView() {
		((TextView) findViewById(R.id.title_text)).setText("商品评价");
		((ImageView) findViewById(R.id.left_img))
				.setBackgroundResource(R.drawable.topbar_back);
	}

	@Override
	protected void initPageViewListener() {
		// The back button only finishes the activity, without setting a result.
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Submission goes through chackSubmit, which decides whether anything is sent.
		findViewById(R.id.submit_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						chackSubmit();

					}
				});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_proaddcomment;
	}

	/**
	 * Set from the "osn" extra in process and placed in both the list and submit URLs; without the
	 * extra it stays null and the URLs contain "null".
	 */
	private String osn;// 订单编号
	/** 评价集合 */
	private ArrayList<EvaluationBean> evaluationList = new ArrayList<EvaluationBean>();
	/** 订单列表 */
	private CommentListBean evaluationOrderBean;
	@ViewInject(R.id.pro_content_ll)
	private LinearLayout pro_content_ll;
	/**
	 * 当前评价对象
	 */
	private EvaluationBean evaluationBean;

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent() != null) {
			osn = getIntent().getStringExtra("osn");
		}

		// The form is only built once this request succeeds.
		getEvaluationList();
	}

	/**
	 * Builds the submit payload from evaluationList by hand rather than through Gson, so the
	 * server receives the relaxed syntax shown below.
	 */
	public void chackSubmit() {
		// Local flag that shadows the bTag field: it marks whether a row has been written, which
		// decides the leading comma of later rows and the final choice between the toast and the
		// request.
		boolean bTag = false;
		// Output uses unquoted keys, the content as a JSON string and single-quoted image paths, e.g.
		// [{pid:12,pcid:3,ocid:7,content:"good",qualityEvaluation:5,...,imgurl1:'',...,imgurl5:''}].
		StringBuffer evalData = new StringBuffer();
		evalData.append("[");
		for (int i = 0; i < evaluationList.size(); i++) {
			// Only rows for which QiwuUtils.isNotEmpty(content) returns true are written. If none are,
			// the array stays "[]" and no request is sent.
			if (QiwuUtils.isNotEmpty(evaluationList.get(i).content)) {
				if (!bTag) {
					bTag = true;
					evalData.append("{");
					evalData.append("pid:").append(evaluationList.get(i).pid)
							.append(",pcid:")
							.append(evaluationList.get(i).pcid);
					evalData.append(",ocid:")
							.append(evaluationList.get(i).ocid).append(",content:")
							.append(new Gson().toJson(evaluationList.get(i).content));
					evalData.append(",qualityEvaluation:")
							.append(evaluationList.get(i).qualityEvaluation).append(",serviceEvaluation:")
							.append(evaluationList.get(i).serviceEvaluation).append(",logisticsEvaluation:")
							.append(evaluationList.get(i).logisticsEvaluation);
					evalData.append(",imgurl1:'")
							.append(evaluationList.get(i).imgurl1).append("'");
					evalData.append(",imgurl2:'")
							.append(evaluationList.get(i).imgurl2).append("'");
					evalData.append(",imgurl3:'")
							.append(evaluationList.get(i).imgurl3).append("'");
					evalData.append(",imgurl4:'")
							.append(evaluationList.get(i).imgurl4).append("'");
					evalData.append(",imgurl5:'")
							.append(evaluationList.get(i).imgurl5).append("'");
					evalData.append("}");
				} else {
					// This branch repeats the first one field for field, so a change to the row
					// format must be made in both.
					evalData.append(",{");
					evalData.append("pid:").append(evaluationList.get(i).pid)
							.append(",pcid:")
							.append(evaluationList.get(i).pcid);
					evalData.append(",ocid:")
							.append(evaluationList.get(i).ocid).append(",content:")
							.append(new Gson().toJson(evaluationList.get(i).content));
					evalData.append(",qualityEvaluation:")
							.append(evaluationList.get(i).qualityEvaluation).append(",serviceEvaluation:")
							.append(evaluationList.get(i).serviceEvaluation).append(",logisticsEvaluation:")
							.append(evaluationList.get(i).logisticsEvaluation);
					evalData.append(",imgurl1:'")
							.append(evaluationList.get(i).imgurl1).append("'");
					evalData.append(",imgurl2:'")
							.append(evaluationList.get(i).imgurl2).append("'");
					evalData.append(",imgurl3:'")
							.append(evaluationList.get(i).imgurl3).append("'");
					evalData.append(",imgurl4:'")
							.append(evaluationList.get(i).imgurl4).append("'");
					evalData.append(",imgurl5:'")
							.append(evaluationList.get(i).imgurl5).append("'");
					evalData.append("}");
				}
			}

		}
		evalData.append("]");

		// Rows with photos or stars but empty text do not count, so such a form is still rejected
		// with the toast.
		if (!bTag) {
			showToast("请输入评价");
		} else {
			requestComment(evalData.toString());
		}
	}

	/**
	 * 提交评价
	 */
	public void requestComment(String evalData) {
		// The whole payload travels as one form value named "evalData".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("evalData", evalData);
		
		String url = "/api/eval/doEval/" + osn + ".html";
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map,
				new BaseBean(), new SuccessListener() {

					@Override
					public void success(Object obj) {
						BaseBean result = (BaseBean) obj;
						// Only a "success" result closes the screen, handing result code 1001 to
						// the caller; any other result shows the server message and keeps the form
						// with its input.
						if ("success".equals(result.getResult())) {
							showToast(result.getMsg());
							setResult(1001);
							finish();
						}else {
							showToast(result.getMsg());
						}

					}
				}, new DataFailListener() {

					// Nothing on screen changes on failure, so the user can submit again.
					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);
		requestNetData(netHelper);
	}

	public void getEvaluationList() {

		HashMap<String, String> map = new HashMap<String, String>();
		// The order number is the only parameter and is carried in the path, so the map stays
		// empty.
		String url = "/api/eval/" + osn + ".html";
		CommonNetHelper netHelper = new CommonNetHelper(this, url, map,
				new CommentListBean(), new SuccessListener() {

					@Override
					public void success(Object obj) {

						// Kept in a field because addCommentView reads its items on every rebuild.
						evaluationOrderBean = (CommentListBean) obj;
						if (evaluationOrderBean != null) {
							if ("success"
									.equals(evaluationOrderBean.getResult())) {
								// An empty item list is taken to mean the order has already been
								// reviewed and leads to noData, which closes the screen.
								if (evaluationOrderBean.getData() != null
										&& evaluationOrderBean.getData().length > 0) {
									addCommentView();
								} else {
									noData();
								}
							} else {
								showSimpleAlertDialog(evaluationOrderBean
										.getMsg());
							}
						}

					}
				}, new DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorInfo) {
					}
				}, true);
		requestNetData(netHelper);

	}

	/**
	 * Shows a one-button notice whose button finishes the activity; touching outside the dialog
	 * does not close it.
	 */
	public void noData() {
		mSimpleAlertDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示").setMessage("订单已评价！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				}).create();
		mSimpleAlertDialog.setCanceledOnTouchOutside(false);
		mSimpleAlertDialog.show();
	}

	public void exit() {
		finish();
	}

	/**
	 * Rebuilds every row from evaluationList, not from the widgets, so input survives the rebuild
	 * that follows each photo upload. Rows and list entries share index i, which is stored as the
	 * tag of each row widget so the listeners can find their entry.
	 */
	public void addCommentView() {
		// Old rows go first, or each rebuild would append a second set.
		pro_content_ll.removeAllViews();
		if (evaluationOrderBean.getData() != null
				&& evaluationOrderBean.getData().length > 0) {
			for (int i = 0; i < evaluationOrderBean.getData().length; i++) {
				final Data itemBean = evaluationOrderBean.getData()[i];
				// The field bTag is true only during the first build, so list entries are created
				// once per item and kept across later rebuilds.
				if(bTag){
					evaluationBean = new EvaluationBean();
					evaluationBean.pid = itemBean.getPid();
					evaluationBean.pcid = itemBean.getPcid();
					evaluationBean.ocid = itemBean.getOcid();
					evaluationBean.content = "";
					evaluationList.add(evaluationBean);
				}
					
					
				// Applies the last uploaded path to the row and slot of the last image click.
				// Tapping the third picture of row 1 sets pos 1 and imgPos 3; after the upload,
				// the second entry's imgurl3 takes imgurlTemp. On the first build imgPos is 0,
				// which matches no case.
				if (i==pos) {
					switch (imgPos) {
					case 1:
						evaluationList.get(i).imgurl1 = imgurlTemp;
						break;
					case 2:
						evaluationList.get(i).imgurl2 = imgurlTemp;
						break;
					case 3:
						evaluationList.get(i).imgurl3 = imgurlTemp;
						break;
					case 4:
						evaluationList.get(i).imgurl4 = imgurlTemp;
						break;
					case 5:
						evaluationList.get(i).imgurl5 = imgurlTemp;
						break;
					}
				}
				
				View view = getLayoutInflater().inflate(
						R.layout.item_proaddcomment, null);
				final ImageView product_img = (ImageView) view
						.findViewById(R.id.product_img);
				TextView productname_text = (TextView) view
						.findViewById(R.id.productname_text);
				TextView feiliaoText = (TextView) view
						.findViewById(R.id.feiliao_text);
				RatingBar qualityEvaluation_rb = (RatingBar) view
						.findViewById(R.id.qualityEvaluation_rb);
				RatingBar serviceEvaluation_rb = (RatingBar) view
						.findViewById(R.id.serviceEvaluation_rb);
				RatingBar logisticsEvaluation_rb = (RatingBar) view
						.findViewById(R.id.logisticsEvaluation_rb);
				final EditText content_edit = (EditText) view
						.findViewById(R.id.content_edit);
				final ImageView pic1_img = (ImageView) view
						.findViewById(R.id.pic1_img);
				final ImageView pic2_img = (ImageView) view
						.findViewById(R.id.pic2_img);
				final ImageView pic3_img = (ImageView) view
						.findViewById(R.id.pic3_img);
				final ImageView pic4_img = (ImageView) view
						.findViewById(R.id.pic4_img);
				final ImageView pic5_img = (ImageView) view
						.findViewById(R.id.pic5_img);
				// Ratings and text are restored before their listeners are attached, so restoring
				// them does not write back into the list.
				qualityEvaluation_rb.setRating(evaluationList.get(i).qualityEvaluation);
				serviceEvaluation_rb.setRating(evaluationList.get(i).serviceEvaluation);
				logisticsEvaluation_rb.setRating(evaluationList.get(i).logisticsEvaluation);
				
				// A slot with a path shows the uploaded image; an empty one shows the add-picture
				// drawable.
				if(QiwuUtils.isNotEmpty(evaluationList.get(i).imgurl1)){
					bitmapUtils.display(pic1_img,evaluationList.get(i).imgurl1);
				} else {
					pic1_img.setBackgroundResource(R.drawable.comment_addpic);
				}
				
				if(QiwuUtils.isNotEmpty(evaluationList.get(i).imgurl2)){
					bitmapUtils.display(pic2_img,evaluationList.get(i).imgurl2);
				} else {
					pic2_img.setBackgroundResource(R.drawable.comment_addpic);
				}
				
				if(QiwuUtils.isNotEmpty(evaluationList.get(i).imgurl3)){
					bitmapUtils.display(pic3_img,evaluationList.get(i).imgurl3);
				} else {
					pic3_img.setBackgroundResource(R.drawable.comment_addpic);
				}
				
				if(QiwuUtils.isNotEmpty(evaluationList.get(i).imgurl4)){
					bitmapUtils.display(pic4_img,evaluationList.get(i).imgurl4);
				} else {
					pic4_img.setBackgroundResource(R.drawable.comment_addpic);
				}
				
				if(QiwuUtils.isNotEmpty(evaluationList.get(i).imgurl5)){
					bitmapUtils.display(pic5_img,evaluationList.get(i).imgurl5);
				} else {
					pic5_img.setBackgroundResource(R.drawable.comment_addpic);
				}
				
				
				if(QiwuUtils.isNotEmpty(evaluationList.get(i).content)){
					content_edit.setText(evaluationList.get(i).content);
				}
				
				
				// Tags are boxed Integers; listeners read them back through toString and parseInt.
				pic1_img.setTag(i);
				pic2_img.setTag(i);
				pic3_img.setTag(i);
				pic4_img.setTag(i);
				pic5_img.setTag(i);
				qualityEvaluation_rb.setTag(i);
				serviceEvaluation_rb.setTag(i);
				logisticsEvaluation_rb.setTag(i);
				content_edit.setTag(i);
				qualityEvaluation_rb.setOnRatingBarChangeListener(ratingListener);
				serviceEvaluation_rb.setOnRatingBarChangeListener(ratingListener);
				logisticsEvaluation_rb.setOnRatingBarChangeListener(ratingListener);
				
				if(QiwuUtils.isNotEmpty(itemBean.getPicPath())){
					bitmapUtils.display(product_img, itemBean.getPicPath());
				}
				productname_text.setText(itemBean.getTitle());
				pro_content_ll.addView(view);
				
				content_edit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Each change stores the whole current text, so the entry always matches
						// the box.
						int p = Integer.parseInt(content_edit.getTag().toString());
						evaluationList.get(p).content = s.toString();
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				
				pic1_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Records slot 1 and the row index so that a later upload result lands in
						// imgurl1 of this row.
						imgPos = 1;
						pos = Integer.parseInt(v.getTag().toString());
						showCameraDialog();
					}
				});
				
				pic2_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imgPos = 2;
						pos = Integer.parseInt(v.getTag().toString());
						showCameraDialog();
					}
				});
				
				pic3_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imgPos = 3;
						pos = Integer.parseInt(v.getTag().toString());
						showCameraDialog();
					}
				});
				
				pic4_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imgPos = 4;
						pos = Integer.parseInt(v.getTag().toString());
						showCameraDialog();
					}
				});
				
				pic5_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imgPos = 5;
						pos = Integer.parseInt(v.getTag().toString());
						showCameraDialog();
					}
				});
			}
			// Cleared after the first pass so that later rebuilds reuse the existing entries.
			bTag = false;
		}
	}

	/**
	 * Per-item review state kept between rebuilds and serialized by chackSubmit; stars start at 0
	 * and the five image paths at the empty string, so unfilled slots are sent as ''.
	 */
	public class EvaluationBean {

		/** 服务评价星级分数 */
		public int serviceEvaluation = 0;

		/** 物流星级分数 */
		public int logisticsEvaluation = 0;
		/** 质量评价星级分数 */
		public int qualityEvaluation = 0;

		/** 订单中产品编号 */
		public String pid;
		/** 商铺编号 */
		public String pcid;

		/** 若要发布评价时，需要用到此值 */
		public String ocid;

		/** 评价信息 */
		public String content;
		/** 评价照片 1 */
		public String imgurl1 = "";
		/** 评价照片 2 */
		public String imgurl2 = "";
		/** 评价照片3 */
		public String imgurl3 = "";
		/** 评价照片4 */
		public String imgurl4 = "";
		/** 评价照片5 */
		public String imgurl5 = "";

	}

	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	public int PHOTO_REQUEST_TAKEPHOTO = 1;
	/** 从相册中选择 */
	public int PHOTO_REQUEST_GALLERY = 2;
	/** 拍照图片的保存路径 */
	private String currentPhotoName;
	/**
	 * Index 0 starts the camera and any other index opens the gallery, as getPop checks.
	 */
	private String[] dialog_str = { "拍照", "相册选择" };
	
	/**
	 * Photo slot 1 to 5 of the last image click; 0 until the first click.
	 */
	private int imgPos;
	/**
	 * Row index of the last image click.
	 */
	private int pos;
	/**
	 * Path from the last successful upload; addCommentView writes it into the slot named by pos
	 * and imgPos on every rebuild.
	 */
	private String imgurlTemp= "";
	private boolean bTag = true;
	/** Stores a bar's stars in the row found through its tag, so a rebuild shows them again. */
	private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// The row index comes from the bar's tag, and the cast drops any half star, so 3.5 is
			// stored as 3. Bars other than quality and service count as logistics.
			EvaluationBean bean = evaluationList.get(Integer.parseInt(ratingBar.getTag().toString()));
			if (ratingBar.getId() == R.id.qualityEvaluation_rb) {
				bean.qualityEvaluation = (int) rating;
			} else if (ratingBar.getId() == R.id.serviceEvaluation_rb) {
				bean.serviceEvaluation = (int) rating;
			} else {
				bean.logisticsEvaluation = (int) rating;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned content URI is turned into a file path through the media store before the
		// thumbnail is made.
		if (requestCode == PHOTO_REQUEST_GALLERY) {// 相册的
			if (data != null) {
				Log.e("Log", "path:--"
						+ getLoadImagePath(data.getData()));
				if (data != null)
					showSharePic(getLoadImagePath(data.getData()));
			}
		} else if (requestCode == PHOTO_REQUEST_TAKEPHOTO && resultCode == RESULT_OK) {// 拍的
			// The camera writes to the file named in EXTRA_OUTPUT, so the path comes from
			// currentPhotoName rather than from the returned intent; a cancelled camera wrote none.
			showSharePic(currentPhotoName);
		}
	}
	public void showCameraDialog() {
		DialogUtils.showListDialog(ProAddCommentActivity.this, "请选择",
				dialog_str, new DialogUtils.DoPopupWindow() {

					@Override
					public void getPop(int position) {
						if (position == 0) {
							// The name comes from the current time in milliseconds under
							// Constant.cachePath, so each capture gets its own file;
							// currentPhotoName keeps the path for onActivityResult.
							currentPhotoName = Constant.cachePath
									+ System.currentTimeMillis() + "_omtao.jpg";
							file = new File(currentPhotoName);
							Intent captureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							startActivityForResult(captureIntent,
									PHOTO_REQUEST_TAKEPHOTO);
						} else {
							// Picking from the external image store returns a content URI, which
							// getLoadImagePath resolves later.
							Intent photo = new Intent(Intent.ACTION_PICK, null);
							photo.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(photo, PHOTO_REQUEST_GALLERY); // 从相册中选择
						}
					}
				});
	}
	/**
	 * Runs from a local image path to an upload: thumbnail, then Base64, then a request whose
	 * success hands the returned path to addCommentView.
	 */
	public void showSharePic(String path) {
		try {
			bitmaps = createImageThumbnail(path, 480, 800);
			// A file that cannot be decoded yields null and an alert, and no upload is made.
			if (bitmaps == null) {
				showSimpleAlertDialog("图片读取失败");
				return;
			}
			imgstr = bitmaptoString(bitmaps);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("imgstr", imgstr);
			CommonNetHelper netHelper = new CommonNetHelper(this,
					getString(R.string.uploadimg_url), map,
					new UploadImageBean(), new SuccessListener() {

						@Override
						public void success(Object obj) {
							
							UploadImageBean result = (UploadImageBean) obj;
							
							if (result != null) {
								if ("success"
										.equals(result.getResult())) {
									if (result.getData() != null) {
										// Only the path is saved here; the rebuild decides which
										// row and slot receive it.
										imgurlTemp = result.getData().getUploadPath();
										addCommentView();
									}
								} else {
									showSimpleAlertDialog(result.getMsg());
								}
							}
						}
					}, new DataFailListener() {
						@Override
						public void datafail(ErrorInfo errorInfo) {
						}
					}, true);
			requestNetData(netHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/** 图片二进制转字符串 */
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;

		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect. The Base64 text is about
			// four thirds the size of the PNG bytes, and Base64.DEFAULT inserts line breaks.
			bitmap.compress(CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			try {
				bStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Recycled right after encoding, so the caller must not use the bitmap again.
			bitmap.recycle();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		} else {
			// Without a bitmap, the result is the Base64 form of the four ASCII characters of
			// "null".
			string = Base64.encodeToString(new byte[] { 'n', 'u', 'l', 'l' },
					Base64.DEFAULT);
		}
		return string;
	}
	private String getLoadImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries the media store's file path column for the picked URI and reads the first row,
		// so the URI must be one the media store can answer with that column.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		return path;
	}
	/**
	 * 按指定宽高缩放图片，并按EXIF方向旋转
	 */
	public Bitmap createImageThumbnail(String picPath, int width, int height) {
		// Decodes in two passes: the first reads only the size, the second decodes with a sample
		// size, and the result is then stretched to exactly width by height and rotated per EXIF.
		// For a 4000x3000 photo and 480x800, the sample size is max(8, 3) = 8, giving about
		// 500x375, which is scaled by 0.96 and about 2.13 to 480x800.
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opts);
		// The bounds pass leaves -1 in outWidth and outHeight when the file cannot be decoded, so
		// such a path returns null at once.
		if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) { // 如果没有获得宽度和高度就不进行读值了
			opts.inSampleSize = computeSampleSize(opts, width, height);
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			FileInputStream is = null;
			try {
				is = new FileInputStream(picPath);
				bitmap = BitmapFactory.decodeStream(is, null, opts);
				if (bitmap != null) {
					int bmWidth = bitmap.getWidth();
					int bmHeight = bitmap.getHeight();

					// 从新生成bitmap
					Matrix matrix = new Matrix();
					float scaleWidth = ((float) width / bmWidth);
					float scaleHeight = ((float) height / bmHeight);
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmWidth,
							bmHeight, matrix, true);
					// The angle is read from the file, because the decoded bitmap carries no EXIF
					// data; at 90 degrees the 480x800 result becomes 800x480.
					int degree = readPictureDegree(picPath);
					bitmap = rotateBitmap(degree, bitmap);
				}
			} catch (OutOfMemoryError e) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/** 读取图片属性：旋转的角度 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to an angle: 90, 180 or 270 for the rotate values, and 0
		// for any other value, for a missing tag, or when the file cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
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
	 * 旋转图片
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The rotation matrix is applied over the whole bitmap with filtering on, and the rotated
		// copy is returned.
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// 创建新的图片
		return resizedBitmap;
	}

	/**
	 * Uses the larger of the two integer ratios of source size to target size; both target sides
	 * must be non-zero, or the division throws. For 1000x600 against 480x800 the ratios are 2 and
	 * 0, so the result is 2. An image smaller than the target on both sides gives 0, which is
	 * raised to 1.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int newWidth, int newHeight) {
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / newWidth;
		int candidateH = h / newHeight;
		int candidate = Math.max(candidateW, candidateH);
		if (candidate == 0) {
			candidate = 1;
		}
		return candidate;
	}

}
