/*
 * Plain pair holding one string key and its string value.
 */
package com.dz.financing.model;

public class QyUserInfo {

    public String key;
    public String value;

    public QyUserInfo(String key, String value){
        this.key = key;
        this.value = value;
    }
}
