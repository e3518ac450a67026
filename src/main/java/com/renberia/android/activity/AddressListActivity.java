/*
 * Shows the user's addresses and hands the tapped one back to the calling screen. process sends
 * the address-list request through CommonNetHelper. responseData then stores the returned array in
 * addresslist and binds it to a single AddressListAdapter. Tapping an item finishes with result
 * code 1001 and that item's dzid. The add button opens AddAddressActivity under request code 1011,
 * and the list is fetched again when that screen returns. initPageViewListener uses views looked
 * up in initPageView, so initPageView has to run first.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.AddressListAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.AddressListBean;
import com.renberia.android.nethelper.CommonNetHelper;

import java.util.HashMap;

public class AddressListActivity extends QiwuBaseActivity implements View.OnClickListener{
    private ListView address_listview;
    private LinearLayout add_address_btn;
    private String dzid;
    private AddressListAdapter addressAdapter;
    /**
     * Last non-empty array returned by the server. Item clicks index into it by list position, so
     * it has to stay the same array the adapter is showing.
     */
    private AddressListBean.Data[] addresslist;
    private ImageView left_img;
    private View title_layout_rl;
    
    @Override
    protected void initPageView() {
        address_listview = (ListView) findViewById(R.id.listview);
        add_address_btn =(LinearLayout) findViewById(R.id.add_address_btn);
        title_layout_rl =findViewById(R.id.title_layout_rl);
        title_layout_rl.setVisibility(View.VISIBLE);
        left_img=(ImageView) findViewById(R.id.left_img);
        left_img.setBackgroundResource(R.drawable.topbar_back);
        left_img.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("地址列表");
    }

    @Override
    protected void initPageViewListener() {
        add_address_btn.setOnClickListener(this);
        address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The intent only carries the chosen dzid back as result data; setResult does not
                // start SettlementCentreActivity.
                Intent intent = new Intent(AddressListActivity.this, SettlementCentreActivity.class);
                intent.putExtra("dzid", addresslist[position].getDzid());
                setResult(1001, intent);
                finish();
            }
        });
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_address;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        getAddressListData();
    }

    /**
     * Runs on first load and again whenever AddAddressActivity returns. The POST map is empty, so
     * no filter is sent with the request.
     */
    public void getAddressListData(){
        HashMap<String, String> postMap=new HashMap<String, String>();
        CommonNetHelper request=new CommonNetHelper(this, getString(R.string.address_list_url),
                                                    postMap, new AddressListBean(), new CommonNetHelper.SuccessListener() {
            
            @Override
            public void success(Object result) {
                responseData((AddressListBean)result);
            }
        }, new CommonNetHelper.DataFailListener() {
            
            @Override
            public void datafail(ErrorInfo tips) {

            }
        },true);
        requestNetData(request);
    }
    
    public void responseData(AddressListBean addressListBean){
        if("success".equals(addressListBean.getResult())){
            // A successful response whose data is null or empty leaves addresslist and the adapter
            // untouched, so the earlier entries stay on screen.
            if(addressListBean.getData()!=null && addressListBean.getData().length>0){
                addresslist=addressListBean.getData();
                // The adapter is created only once. Later responses swap in the new array and call
                // notifyDataSetChanged instead of setting a new adapter.
                if (addressAdapter == null) {
                    addressAdapter = new AddressListAdapter(AddressListActivity.this);
                    addressAdapter.setAddresslist(addresslist);
                    addressAdapter.setDzid(dzid);
                    address_listview.setAdapter(addressAdapter);
                } else {
                    addressAdapter.setAddresslist(addresslist);
                    addressAdapter.setDzid(dzid);
                    addressAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // A non-success result shows the server message in a dialog and leaves the current
            // list as it was.
            showSimpleAlertDialog(addressListBean.getMsg());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011 is the request code used in onClick for AddAddressActivity. The list is reloaded
        // whatever resultCode came back, including when the add was cancelled.
        if (requestCode == 1011) {
            getAddressListData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_address_btn:
            Intent intent=new Intent(this,AddAddressActivity.class);
            // AddAddressActivity receives type 1, and its return is caught in onActivityResult by
            // request code 1011.
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1011);
            break;
        case R.id.left_img:
            finish();
            break;
        default:
            break;
        }
    }
}
