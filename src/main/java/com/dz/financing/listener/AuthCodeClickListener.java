/*
 * Click listener base whose onClick passes the clicked view and the held mAuthCode field to
 * AuthCodeClick, which subclasses implement.
 */
package com.dz.financing.listener;

import android.view.View;

/**
 * 点击监听器，点击时把验证码一并交给 AuthCodeClick
 */
public abstract class AuthCodeClickListener implements View.OnClickListener {
    
    private String mAuthCode;
    @Override
    public void onClick(View v) {
        AuthCodeClick(v,mAuthCode);
    }

    public abstract void AuthCodeClick(View v,String mAuthCode);
    private void setAuthCode() {

    }



}
