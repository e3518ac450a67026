/*
 * Shows one product's header and its comments, and lets the user post comments and page through
 * older ones. process reads the pid and pcid extras and calls commentRequest. Its responseData
 * fills the header, records totalPage and appends the first page to list. Load more fetches later
 * pages through getFenMyEvaluation into the same list, and pageIndex, totalPage and isRefresh keep
 * one page request in flight at a time. Posting or deleting clears list and paging, reloads from
 * page one and sets isChange, so the caller gets 1001 on exit.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.CommentAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.CommentBean;
import com.renberia.android.model.CommentFenBean;
import com.renberia.android.model.ProductDetailsBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentActivity extends QiwuBaseActivity implements View.OnClickListener {
    private EditText comment_edit;
    private String pcid;
    private String pid;
    private ImageView left_img;
    private ImageView pro_img;
    private TextView pro_info;
    private TextView pro_name;
    private MyListView comment_listview;
    private LinearLayout comment_l;
    private CommentAdapter adapter;
    private TextView comment_btn;
    private String content;
    /**
     * Page most recently loaded. The first page comes from commentRequest, so counting starts at
     * 1, and load more asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Page count reported by commentRequest's response. It is 0 until then, which keeps load more
     * from requesting anything, and getFenMyEvaluation responses never update it.
     */
    private int totalPage = 0;
    private TextView loadmore;
    /**
     * False while a load-more request is pending, so repeated taps do not request the same page
     * twice. dealFenMyEvaluation, or a failed request, sets it back to true.
     */
    private boolean isRefresh = true;
    /**
     * Collects every page shown, and the adapter is given this same list. It has to be cleared
     * before a reload, or page one would be appended twice.
     */
    ArrayList<ProductDetailsBean.EvaluationList> list = new ArrayList<ProductDetailsBean.EvaluationList>();
    /**
     * Set after a comment is added or deleted, so that leaving the screen returns result 1001.
     */
    private boolean isChange = false;

    @Override
    protected void initPageView() {
        left_img = (ImageView) findViewById(R.id.left_img);
        left_img.setBackgroundResource(R.drawable.topbar_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("写评价");
        pro_img = (ImageView) findViewById(R.id.pro_img);
        pro_info = (TextView) findViewById(R.id.pro_info);
        pro_name = (TextView) findViewById(R.id.pro_name);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        comment_listview = (MyListView) findViewById(R.id.comment_listview);
        comment_l = (LinearLayout) findViewById(R.id.comment_l);
        comment_btn = (TextView) findViewById(R.id.comment_btn);
        loadmore = (TextView) findViewById(R.id.loadmore);
    }

    @Override
    protected void initPageViewListener() {
        comment_btn.setOnClickListener(this);
        left_img.setOnClickListener(this);
        loadmore.setOnClickListener(this);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_comment;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        if (getIntent() != null) {
            pcid = getIntent().getStringExtra("pcid");
            pid = getIntent().getStringExtra("pid");
        }
        commentRequest();
    }

    public void commentRequest() {
        HashMap<String, String> postMap = new HashMap<String, String>();
        // The product is identified in the path, not in POST fields. With pid 12 and pcid 7 the
        // URL is comment_url followed by 12/7.html.
        CommonNetHelper request = new CommonNetHelper(this, getString(R.string.comment_url) + pid + "/" + pcid + ".html",
                                                      postMap, new CommentBean(), new CommonNetHelper.SuccessListener() {

                                                          @Override
                                                          public void success(Object result) {
                                                              responseData((CommentBean)result);
                                                          }
                                                      }, new CommonNetHelper.DataFailListener() {

                                                          @Override
                                                          public void datafail(ErrorInfo tips) {
                                                          }
                                                      }, true);
        requestNetData(request);
    }

    public void responseData(CommentBean commentBean) {
        if ("success".equals(commentBean.getResult())) {
            // The header views are refilled on every successful response, including the reloads
            // that follow a post or a delete.
            bitmapUtils.display(pro_img, commentBean.getData().getProImg1());
            pro_name.setText(commentBean.getData().getChildTitle());
            pro_info.setText(commentBean.getData().getIntroduction());
            if (commentBean.getData().getEvaluationList() != null && commentBean.getData().getEvaluationList().length > 0) {
                // totalPage keeps its old value when the field is null or empty. Otherwise it has
                // to be a decimal string, because parseInt throws NumberFormatException on
                // anything else.
                if ((commentBean.getData().getTotalPage() != null) && (!("").equals(commentBean.getData().getTotalPage()))) {
                    totalPage = Integer.parseInt(commentBean.getData().getTotalPage());
                }
                // With totalPage 3 and pageIndex 1, 3 > 1 shows load more. Once pageIndex reaches
                // totalPage, the button is hidden.
                if (totalPage > pageIndex) {
                    loadmore.setVisibility(View.VISIBLE);
                } else {
                    loadmore.setVisibility(View.GONE);
                }
                // Entries are appended rather than replacing list; the reload paths clear list
                // before calling commentRequest.
                for (int i = 0; i < commentBean.getData().getEvaluationList().length; i++) {
                    list.add(commentBean.getData().getEvaluationList()[i]);
                }
                if (adapter == null) {
                    adapter = new CommentAdapter(this);
                    adapter.setlist(list);
                    comment_listview.setAdapter(adapter);
                } else {
                    adapter.setlist(list);
                    adapter.notifyDataSetChanged();
                }
                comment_l.setVisibility(View.VISIBLE);
                comment_listview.setVisibility(View.VISIBLE);
            } else {
                comment_l.setVisibility(View.GONE);
                comment_listview.setVisibility(View.GONE);
                loadmore.setVisibility(View.GONE);
            }

        } else {
            showSimpleAlertDialog(commentBean.getMsg());
        }
    }

    public void addCommentRequest() {
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("pid", pid);
        postMap.put("pcid", pcid);
        // content is the text captured in addCommentCheck just before the input field was cleared.
        postMap.put("content", content);
        CommonNetHelper request = new CommonNetHelper(this, getString(R.string.gocomment_url), postMap,
                                                      new CommentBean(), new CommonNetHelper.SuccessListener() {

                                                          @Override
                                                          public void success(Object result) {

                                                              CommentBean commentBean = (CommentBean)result;
                                                              if ("success".equals(commentBean.getResult())) {
                                                                  showToast("评论成功!");
                                                                  // A successful post resets list, pageIndex and
                                                                  // totalPage to their starting values before
                                                                  // reloading, so the new comment shows up in a
                                                                  // freshly fetched first page.
                                                                  isChange = true;
                                                                  list.clear();
                                                                  pageIndex = 1;
                                                                  totalPage = 0;
                                                                  commentRequest();
                                                              } else {
                                                                  showToast(commentBean.getMsg());
                                                              }

                                                          }
                                                      }, new CommonNetHelper.DataFailListener() {

                                                          @Override
                                                          public void datafail(ErrorInfo tips) {
                                                              // The field was emptied when the comment was sent,
                                                              // so a failed request puts the text back for another
                                                              // try.
                                                              comment_edit.setText(content);
                                                          }
                                                      }, true);
        requestNetData(request);
    }

    public void addCommentCheck() {
        content = comment_edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论！");
        } else {
            // The field is cleared before the request returns, and datafail restores it from
            // content if the request fails.
            comment_edit.setText("");
            addCommentRequest();
            QiwuUtils.hideSoftKeyboard(CommentActivity.this, comment_edit);
        }
    }

    /**
     * Sends pid and the already incremented pageIndex, because onClick raises pageIndex and clears
     * isRefresh before calling this.
     */
    public void getFenMyEvaluation() {
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("pid", pid);
        postMap.put("pageIndex", pageIndex + "");
        CommonNetHelper request = new CommonNetHelper(this, getString(R.string.commentfen_url), postMap,
                                                      new CommentFenBean(), new CommonNetHelper.SuccessListener() {

                                                          @Override
                                                          public void success(Object result) {
                                                              dealFenMyEvaluation((CommentFenBean)result);
                                                          }
                                                      }, new CommonNetHelper.DataFailListener() {

                                                          @Override
                                                          public void datafail(ErrorInfo tips) {
                                                              // Rolls back the increment made in onClick and
                                                              // re-enables load more, so the same page can be
                                                              // asked for again. For example, a failing page 2
                                                              // puts pageIndex back to 1.
                                                              isRefresh = true;
                                                              pageIndex--;
                                                          }
                                                      }, true);
        requestNetData(request);
    }
    
    public void dealFenMyEvaluation(CommentFenBean commentBean){
        if ("success".equals(commentBean.getResult())) {
            if(commentBean.getData()!=null && commentBean.getData().length>0){
                // Each paged entry is copied field by field into an EvaluationList, so both
                // response types share one list and one adapter.
                for(int i=0;i<commentBean.getData().length;i++){
                    ProductDetailsBean.EvaluationList eva = new ProductDetailsBean.EvaluationList();
                    CommentFenBean.Data data=commentBean.getData()[i];
                    eva.setEid(data.getEid());
                    eva.setMid(data.getMid());
                    eva.setNick(data.getNick());
                    eva.setContent(data.getContent());
                    eva.setEvaluationDate(data.getEvaluationDate());
                    eva.setListAnswer(data.getListAnswer());
                    eva.setAvatar(data.getAvatar());
                    list.add(eva);
                }
                // Compares against the totalPage taken from commentRequest, because this response
                // does not set it.
                if (totalPage > pageIndex) {
                    loadmore.setVisibility(View.VISIBLE);
                } else {
                    loadmore.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    adapter = new CommentAdapter(this);
                    adapter.setlist(list);
                    comment_listview.setAdapter(adapter);
                } else {
                    adapter.setlist(list);
                    adapter.notifyDataSetChanged();
                }
                comment_l.setVisibility(View.VISIBLE);
                comment_listview.setVisibility(View.VISIBLE);
            }else{
                comment_l.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                comment_listview.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                loadmore.setVisibility(View.GONE);
            }
            
        }else{
            showSimpleAlertDialog(commentBean.getMsg());
        }
        // Reset after any success callback, whatever its result, so a non-success page response
        // does not lock load more.
        isRefresh=true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment_btn:
            addCommentCheck();
            break;
        case R.id.left_img:
            // Without a change, no result is set for the caller.
            if (isChange) {
                setResult(1001);
            }
            finish();
            break;
        case R.id.loadmore:
            // Taps are ignored while a page request is pending. With pageIndex 1 and totalPage 3,
            // a tap clears isRefresh, makes pageIndex 2 and requests page 2. At pageIndex 3 a tap
            // only hides the button.
            if(isRefresh==true){
                if(pageIndex<totalPage){
                    isRefresh=false;
                    pageIndex++;
                    getFenMyEvaluation();
                }else{
                    loadmore.setVisibility(View.GONE);
                }
            }
            
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the back image, so result 1001 is still
        // returned after changes.
        onClick(left_img);
    }
    
    /**
     * Deletes the comment with the given eid. On success it clears list and paging and reloads
     * from page one, the same way a new post does.
     */
    public void delComment(String eid){
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("eid", eid);
        CommonNetHelper request = new CommonNetHelper(this, getString(R.string.delcomment_url), postMap,
                                                      new BaseBean(), new CommonNetHelper.SuccessListener() {

                                                          @Override
                                                          public void success(Object result) {

                                                              BaseBean commentBean = (BaseBean)result;
                                                              if ("success".equals(commentBean.getResult())) {
                                                                  showToast("删除成功!");
                                                                  isChange = true;
                                                                  list.clear();
                                                                  pageIndex = 1;
                                                                  totalPage = 0;
                                                                  commentRequest();
                                                              } else {
                                                                  showToast(commentBean.getMsg());
                                                              }

                                                          }
                                                      }, new CommonNetHelper.DataFailListener() {

                                                          @Override
                                                          public void datafail(ErrorInfo tips) {
                                                          }
                                                      }, true);
        requestNetData(request);
    }
}
