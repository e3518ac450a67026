/*
 * Hosts a single CouponFragment in fragmentContainer and does nothing else itself. The layout and
 * the fragment do all the work, so the view and listener hooks are left empty.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.fragment.CouponFragment;

public class CouponActivity extends QiwuBaseActivity{
    private CouponFragment couponFragment;
    
    @Override
    protected void initPageView() {
        
    }

    @Override
    protected void initPageViewListener() {
        
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // A new transaction is begun on every process call and committed in whichever branch runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created and added only while the field is null; after that the existing
        // instance is shown instead of being added again.
        if (couponFragment == null) {
            couponFragment = new CouponFragment(CouponActivity.this,true);
            transaction.add(R.id.fragmentContainer,couponFragment);
            transaction.commit();
        } else {
            transaction.show(couponFragment);
            transaction.commit();
        }
    }
}
