/*
 * Stand-in for the Qiyu customer-service SDK's user info (com.qiyukf.unicorn.api.YSFUserInfo),
 * which no registry serves here. userId and data (a JSON array of the user's fields) as the app
 * fills them.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
