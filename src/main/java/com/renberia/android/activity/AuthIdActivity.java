/*
 * Collects a real name and an identity number, submits them for verification and reports the
 * outcome to the caller through result codes. process shows the phone number passed in the tel
 * extra. The verify button runs authCheck, which sends authRequest only when both fields are
 * filled, and responseData finishes with 1004 on success. The on-screen back button, the skip text
 * and the system back key all end the screen with 10041.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.LoginBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;

import java.util.HashMap;

public class AuthIdActivity extends QiwuBaseActivity{
    /**
     * These views are bound by xUtils ViewInject and are used in initPageView and process, so they
     * have to be injected before those run.
     */
    @ViewInject(R.id.left_btn) private RelativeLayout left_btn;
    @ViewInject(R.id.auth_btn) private TextView auth_btn;
    @ViewInject(R.id.title_text) private TextView title_text;
    @ViewInject(R.id.tel) private TextView tel_txt;
    @ViewInject(R.id.username_edit) private EditText username_edit;
    @ViewInject(R.id.id_edit) private EditText id_edit;
    private String tel;
    private String username;
    private String id;
    
    @Override
    protected void initPageView() {
        title_text.setText("身份认证");
        ImageView back_img = (ImageView) findViewById(R.id.left_img);
        back_img.setBackgroundResource(R.drawable.topbar_back);
        TextView right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText("跳过");
    }

    @Override
    protected void initPageViewListener() {
        
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_auth;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        if(getIntent()!=null){
            // tel stays null when the extra is absent.
            tel=getIntent().getStringExtra("tel");
        }

        tel_txt.setText(tel);
    }
    
    public void authCheck(){
        username=username_edit.getText().toString();
        id=id_edit.getText().toString();
        // The name is checked first, so with both fields empty only the name prompt appears. The
        // identity number is checked only for emptiness here, not for format.
        if(TextUtils.isEmpty(username)){
            showToast("请输入姓名！");
        }else if(TextUtils.isEmpty(id)){
            showToast("请输入身份证号！");
        }else{
            authRequest();
        }
    }
    
    public void authRequest(){
        HashMap<String, String> postMap=new HashMap<String, String>();
        // username and id are read in authCheck and not re-read here, so authRequest only sends
        // current input when it follows authCheck.
        postMap.put("realName", username);
        postMap.put("identityId", id);
        CommonNetHelper request=new CommonNetHelper(this, getString(R.string.auth_url),
                                                    postMap, new LoginBean(), new CommonNetHelper.SuccessListener() {
            
            @Override
            public void success(Object result) {
                responseData((LoginBean)result);
            }
        }, new CommonNetHelper.DataFailListener() {
            
            @Override
            public void datafail(ErrorInfo tips) {
            }
        },true);
        requestNetData(request);
    }
    
    public void responseData(LoginBean loginBean){
        if("success".equals(loginBean.getResult())){
            showToast("身份认证成功!");
            // 1004 tells the caller that verification succeeded. A failure keeps the screen open
            // and shows the server message in a dialog.
            setResult(1004);
            finish();
        }else{
            showSimpleAlertDialog(loginBean.getMsg());
        }
    }

    @Override
    public void onBackPressed() {
        // Routing the system back key through the left_btn branch hides the keyboard and returns
        // 10041, the same as the on-screen back button.
        btnOnClick(left_btn);
    }

    /**
     * xUtils OnClick binds all three ids to this method, and every branch hides the soft keyboard
     * first.
     */
    @OnClick( {R.id.left_btn,R.id.auth_btn,R.id.right_text})
    public void btnOnClick(View view) {
        switch (view.getId()) {
        case R.id.left_btn:
            QiwuUtils.hideSoftKeyboard(this, view);
            setResult(10041);
            finish();
            break;
        case R.id.auth_btn:
            QiwuUtils.hideSoftKeyboard(this, view);
            authCheck();
            break;
        case R.id.right_text:
            QiwuUtils.hideSoftKeyboard(this, view);
            // Skipping returns the same 10041 as going back, so the caller cannot tell the two
            // apart.
            setResult(10041);
            finish();
            break;
        default:
            break;
        }
    }
}
