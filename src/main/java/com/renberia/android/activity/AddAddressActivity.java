/*
 * Creates, views, edits, deletes and sets as default a receiving address, with the integer type
 * from the launching intent choosing the screen mode. Mode 0 shows read-only details with edit,
 * default and delete buttons; 1 and 4 create; 2 edits after leaving mode 0; 3 edits values passed
 * as string extras; 5 edits the passed AddressListBean.Data directly. process() reads the intent
 * and lays out the mode, onClick routes taps, and addCheck validates the form before calling
 * newAddress or updateAddress by mode. Every request goes through CommonNetHelper and
 * requestNetData, and outcomes reach the caller as result codes 1001 or 1004, with a dzid extra
 * where one applies.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.db.AddressDialogUtils;
import com.renberia.android.db.WheelBean;
import com.renberia.android.model.AddResultBean;
import com.renberia.android.model.AddressListBean;
import com.renberia.android.model.BaseBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;

import java.util.HashMap;

/**
 * 收货地址修改添加
 */
public class AddAddressActivity extends QiwuBaseActivity implements View.OnClickListener{
    /**
     * Passed to every showAddressPicker call. The callback's own WheelBean parameter shadows it,
     * so the selection is read from that parameter, not from this field.
     */
    private WheelBean wheelBean;
    /**
     * Screen mode. The initial 1 is replaced in process() by the intent extra, whose default is 0.
     * onClick and a successful update later move it between 0 and 2.
     */
    private int type = 1;
    private TextView name_text , phone_text  , address_txt , add_area_text1;
    private TextView save_btn , right_text , add_area_text , title_text;
    private EditText name_edit , phone_edit ,address_edit ;
    private RelativeLayout right_btn,area_btn,delete_btn,default_btn,edit_btn,left_btn;
    private LinearLayout operation_ll,addressdetails_ll,add_address_ll;
    /**
     * Address given in modes 0 and 5; updateEdit writes saved edits back into it through
     * setEdited.
     */
    private AddressListBean.Data addressBean;
    /**
     * dzid identifies an existing address. provCityContyId and provCityContyName each hold three
     * parts joined with '|', and provincecity is the display form with each '|' turned into two
     * spaces.
     */
    private String dzid,userAddress,havAddress,provCityContyId,provincecity
            ,provCityContyName,phone;
    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_addaddress;
    }

    @Override
    protected void initPageView() {
        name_text = (TextView) findViewById(R.id.name_txt);
        phone_text = (TextView) findViewById(R.id.phone_txt);
        address_txt = (TextView) findViewById(R.id.address_txt);
        save_btn = (TextView) findViewById(R.id.save_btn);
        name_edit = (EditText) findViewById(R.id.name_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        address_edit = (EditText) findViewById(R.id.address_edit);
        operation_ll = (LinearLayout) findViewById(R.id.operation_ll);
        addressdetails_ll = (LinearLayout) findViewById(R.id.addressdetails_ll);
        add_address_ll = (LinearLayout) findViewById(R.id.add_address_ll);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        left_img.setBackgroundResource(R.drawable.topbar_back);
        title_text = (TextView) findViewById(R.id.title_text);
        right_text = (TextView) findViewById(R.id.right_text);
        right_btn = (RelativeLayout) findViewById(R.id.right_btn);
        area_btn = (RelativeLayout) findViewById(R.id.area_btn);
        add_area_text = (TextView) findViewById(R.id.add_area_text);
        add_area_text1 = (TextView) findViewById(R.id.add_area_text1);
        right_text.setText("");
        delete_btn = (RelativeLayout) findViewById(R.id.delete_btn);
        default_btn = (RelativeLayout) findViewById(R.id.default_btn);
        edit_btn = (RelativeLayout) findViewById(R.id.edit_btn);
        left_btn = (RelativeLayout) findViewById(R.id.left_btn);
    }

    @Override
    protected void initPageViewListener() {
        // Every tappable view shares this activity's onClick, which dispatches on the view id.
        right_text.setOnClickListener(this);
        area_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        default_btn.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A missing type extra yields 0, the read-only detail mode, not the field's initial 1.
            type = getIntent().getIntExtra("type", 0);
            addressBean = (AddressListBean.Data) getIntent().getSerializableExtra("addressBean");
        }
        wheelBean = new WheelBean();
        // Mode 0 shows the details panel and the operation buttons and hides the edit form.
        if (type == 0) {
            title_text.setText("");
            right_btn.setVisibility(View.GONE);
            operation_ll.setVisibility(View.VISIBLE);
            addressdetails_ll.setVisibility(View.VISIBLE);
            add_address_ll.setVisibility(View.GONE);
            // Without addressBean the detail views keep their layout text and dzid stays unset.
            if (addressBean != null) {
                dzid = addressBean.getDzid();
                name_text.setText(addressBean.getUserAddress());
                phone_text.setText(addressBean.getPhone());
                add_area_text1.setText(addressBean.getProvCityContyName());
                address_txt.setText(addressBean.getHavAddress());
            }
        } else if (1 == type) {
            title_text.setText("新加收货地址");
            right_btn.setVisibility(View.VISIBLE);
            right_text.setText("");
        } else if (2 == type) {
            title_text.setText("编辑收货地址");
            right_btn.setVisibility(View.VISIBLE);
            right_text.setText("");
        } else if (3 == type) {
            title_text.setText("");
            right_btn.setVisibility(View.VISIBLE);
            right_text.setText("");
            // Mode 3 takes each value from its own string extra and prefills the edit form, and
            // dzid comes from the extras too.
            if (getIntent() != null) {
                dzid = getIntent().getStringExtra("dzid");
                userAddress = getIntent().getStringExtra("userAddress");
                phone = getIntent().getStringExtra("phone");
                provCityContyName = getIntent().getStringExtra("provCityContyName");
                havAddress = getIntent().getStringExtra("havAddress");
                provCityContyId = getIntent().getStringExtra("provCityContyId");
                if (QiwuUtils.isNotEmpty(provCityContyName)) {
                    // "[|]" is a character class holding a literal pipe, so "P|C|A" becomes "P  C
                    // A"; the display form is built only when the name is non-empty.
                    provincecity = provCityContyName.replaceAll("[|]", "  ");
                }
                name_edit.setText(userAddress);
                phone_edit.setText(phone);
                add_area_text.setText(provincecity);
                add_area_text.setTextColor(getResources().getColor(R.color.darkgray));
                address_edit.setText(havAddress);
            }
        } else if (4 == type) {
            // Mode 4 hides the title-bar text and shows save_btn as the submit control instead.
            title_text.setText("");
            right_text.setVisibility(View.GONE);
            save_btn.setVisibility(View.VISIBLE);
        } else if (5 == type) {
            // Mode 5 opens straight into the edit form prefilled from addressBean.
            // getProvCityContyName() must be non-null here because replaceAll is called on it.
            title_text.setText("编辑收货地址");
            right_btn.setVisibility(View.VISIBLE);
            right_text.setText("");
            addressdetails_ll.setVisibility(View.GONE);
            add_address_ll.setVisibility(View.VISIBLE);
            if (addressBean != null) {
                dzid = addressBean.getDzid();
                name_edit.setText(addressBean.getUserAddress());
                phone_edit.setText(addressBean.getPhone());
                provCityContyId = addressBean.getProvCityContyId();
                provCityContyName = addressBean.getProvCityContyName();
                provincecity = addressBean.getProvCityContyName().replaceAll("[|]", "  ");
                add_area_text.setText(provincecity);
                add_area_text.setTextColor(getResources().getColor(R.color.darkgray));
                address_edit.setText(addressBean.getHavAddress());
            }
        }
    }

    /**
     * Reads the three text fields into state, then checks name, phone, region id and detail
     * address in that order. It toasts the first empty one and sends nothing. The region id comes
     * from the picker, the intent extras or addressBean rather than from a view, so an unchanged
     * region still passes in modes 2, 3 and 5.
     */
    public void addCheck() {
        this.userAddress = name_edit.getText().toString();
        this.phone = phone_edit.getText().toString();
        this.havAddress = address_edit.getText().toString();

        if (!QiwuUtils.isNotEmpty(userAddress)) {
            showToast("请输入收货人");
        } else if (!QiwuUtils.isNotEmpty(phone)) {
            showToast("请输入手机号码");
        }  else if (!QiwuUtils.isNotEmpty(provCityContyId)) {
            showToast("请选择所在地区");
        } else if (!QiwuUtils.isNotEmpty(havAddress)) {
            showToast("请输入详细地址");
        } else {
            // 新加收货地址
            if (1 == this.type) {
                newAddress();
            } else if (2 == this.type || 5 == this.type) {
                // 编辑收货地址
                updateAddress();
            } else if (3 == this.type) {
                // Mode 3 saves through the same update call as modes 2 and 5; updateAddress
                // decides on success whether to close or return to details.
                updateAddress();
            } else if (4 == this.type) {
                // Mode 4 creates exactly as mode 1 does; only the submit button differs.
                newAddress();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:// 标题栏右侧文字按钮
                QiwuUtils.hideSoftKeyboard(this,v);
                // 0 不处理，3 直接关闭，其余先校验再提交
                if (type == 0) {

                } else if (1 == type) {
                    addCheck();
                } else if (2 == type) {
                    addCheck();
                } else if (3 == type) {
                    finish();
                } else if (4 == type) {
                    addCheck();
                } else if (5 == type) {
                    addCheck();
                }
                break;
            case R.id.area_btn:
                // The callback fills the region label and stores ids and names in matching
                // '|'-joined order. For example, names A, B, C give provCityContyName "A|B|C" and
                // the label "A  B  C".
                AddressDialogUtils.getInstance(AddAddressActivity.this).showAddressPicker(new AddressDialogUtils.AddressResult() {
                    @Override
                    public void result(WheelBean wheelBean) {
                        add_area_text.setText(wheelBean.provinceName + "  " + wheelBean.cityName + "  " + wheelBean.areaName);
                        add_area_text.setTextColor(getResources().getColor(R.color.darkgray));
                        AddAddressActivity.this.provCityContyId = wheelBean.provinceId + "|" + wheelBean.cityId + "|" + wheelBean.areaId;
                        AddAddressActivity.this.provCityContyName = wheelBean.provinceName + "|" + wheelBean.cityName + "|" + wheelBean.areaName;
                    }
                }, wheelBean,AddAddressActivity.this);
                break;
            case R.id.save_btn:
                QiwuUtils.hideSoftKeyboard(this,v);
                addCheck();
                break;
            case R.id.edit_btn:
                // Switches from the detail view to the edit form in place and sets type to 2, so a
                // later successful save refreshes this screen rather than closing it.
                right_btn.setVisibility(View.VISIBLE);
                operation_ll.setVisibility(View.GONE);
                addressdetails_ll.setVisibility(View.GONE);
                add_address_ll.setVisibility(View.VISIBLE);
                title_text.setText("编辑收货地址");
                type = 2;
                right_btn.setVisibility(View.VISIBLE);
                right_text.setText("");
                // The form is refilled from addressBean, which updateEdit keeps in step with the
                // last save, so reopening the editor shows the saved values.
                if (addressBean != null) {
                    name_edit.setText(addressBean.getUserAddress());
                    phone_edit.setText(addressBean.getPhone());
                    provCityContyId = addressBean.getProvCityContyId();
                    provCityContyName = addressBean.getProvCityContyName();
                    provincecity = addressBean.getProvCityContyName().replaceAll("[|]", "  ");
                    add_area_text.setText(provincecity);
                    add_area_text.setTextColor(getResources().getColor(R.color.darkgray));
                    address_edit.setText(addressBean.getHavAddress());
                }
                break;
            case R.id.default_btn:
                // Default and delete both act on dzid, which only process() sets, from addressBean
                // or the dzid extra.
                defaultAddress();
                break;
            case R.id.delete_btn:
                delAddressNet();
                break;
            case R.id.left_btn:
                // In mode 2, back only leaves the edit form and returns to mode 0 without sending
                // anything; the detail views still show the last saved values. In every other mode
                // back returns 1001 and closes.
                if (type == 2) {
                    title_text.setText("");
                    right_btn.setVisibility(View.GONE);
                    operation_ll.setVisibility(View.VISIBLE);
                    addressdetails_ll.setVisibility(View.VISIBLE);
                    add_address_ll.setVisibility(View.GONE);
                    type = 0;
                } else {
                    setResult(1001);
                    finish();
                }
                break;
        }
    }

    /**
     * Posts the form without dzid to the add URL. On a "success" result it hands the server's new
     * dzid back with code 1001 and closes; otherwise it toasts the server's msg.
     */
    public void newAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userAddress", userAddress);
        params.put("phone", phone);
        params.put("provCityContyId", provCityContyId);
        params.put("provCityContyName", provCityContyName);
        params.put("havAddress", havAddress);
        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.address_add_url), params,
                new AddResultBean(), new CommonNetHelper.SuccessListener() {
            @Override
            public void success(Object obj) {
                AddResultBean bean = (AddResultBean) obj;
                if ("success".equals(bean.getResult())) {
                    showToast("");
                    Intent intent = new Intent();
                    intent.putExtra("dzid", bean.getData().getDzid());
                    setResult(1001,intent);
                    finish();
                } else {
                    showToast(bean.getMsg());
                }
            }
        }, new CommonNetHelper.DataFailListener() {
            @Override
            public void datafail(ErrorInfo errorInfo) {

            }
        }, true);
        requestNetData(netHelper);
    }

    /**
     * Copies the just-saved values into the detail text views and, when present, into addressBean,
     * so a later edit_btn tap prefills them. It expects provCityContyName to be non-null because
     * replaceAll is called on it.
     */
    public void updateEdit() {
        name_text.setText(userAddress);
        phone_text.setText(phone);
        provincecity = provCityContyName.replaceAll("[|]", "  ");
        add_area_text1.setText(provincecity);
        address_txt.setText(havAddress);
        if (addressBean != null) {
            addressBean.setEdited(userAddress, phone, provCityContyId, provCityContyName, havAddress);
        }
    }

    /**
     * Sends the form plus dzid to the update URL. The success branch depends on type at the moment
     * the reply arrives.
     */
    public void updateAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dzid", dzid);
        params.put("userAddress", userAddress);
        params.put("phone", phone);
        params.put("provCityContyId", provCityContyId);
        params.put("provCityContyName", provCityContyName);
        params.put("havAddress", havAddress);
        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.address_update_url), params,
                new BaseBean(), new CommonNetHelper.SuccessListener() {
            @Override
            public void success(Object obj) {
                BaseBean bean = (BaseBean) obj;
                if ("success".equals(bean.getResult())) {
                    showToast("");
                    // Modes 3 and 5 return code 1004 with dzid and close. Mode 2 goes back to the
                    // detail layout, and type is set to 0 before updateEdit refreshes the
                    // read-only views.
                    if (3 == type || 5 == type) {
                        Intent intent = new Intent();
                        intent.putExtra("dzid", dzid);
                        setResult(1004, intent);
                        finish();
                    } else {
                        title_text.setText("");
                        right_btn.setVisibility(View.GONE);
                        operation_ll.setVisibility(View.VISIBLE);
                        addressdetails_ll.setVisibility(View.VISIBLE);
                        add_address_ll.setVisibility(View.GONE);
                        type = 0;
                        updateEdit();
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }
        }, new CommonNetHelper.DataFailListener() {
            @Override
            public void datafail(ErrorInfo errorInfo) {
            }
        }, true);
        requestNetData(netHelper);
    }

    /**
     * Sends dzid with defaultAddress set to "1". The reply goes to defaultSuccess, which toasts on
     * "success" and otherwise shows the server's msg in a dialog.
     */
    public void defaultAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dzid", dzid);
        params.put("defaultAddress", "1");
        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.address_default_url), params,
                new BaseBean(), new CommonNetHelper.SuccessListener() {
            @Override
            public void success(Object obj) {
                defaultSuccess((BaseBean) obj);
            }
        }, new CommonNetHelper.DataFailListener() {
            @Override
            public void datafail(ErrorInfo errorInfo) {
            }
        }, true);
        requestNetData(netHelper);
    }

    public void defaultSuccess(BaseBean bean) {
        if ("success".equals(bean.getResult())) {
            showToast("设置默认地址成功");
        } else {
            showSimpleAlertDialog(bean.getMsg());
        }
    }

    /**
     * Deletes the address identified by dzid. delSuccess closes with code 1001 on "success" and
     * otherwise shows the server's msg in a dialog.
     */
    public void delAddressNet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dzid", dzid);
        CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.address_delete_url), params,
                new BaseBean(), new CommonNetHelper.SuccessListener() {
            @Override
            public void success(Object obj) {
                delSuccess((BaseBean) obj);
            }
        }, new CommonNetHelper.DataFailListener() {
            @Override
            public void datafail(ErrorInfo errorInfo) {

            }
        }, true);
        requestNetData(netHelper);
    }

    public void delSuccess(BaseBean baseBean){
        if ("success".equals(baseBean.getResult())) {
            showToast("");
            setResult(1001);
            AddAddressActivity.this.finish();
        } else {
            showSimpleAlertDialog(baseBean.getMsg());
        }
    }
}
