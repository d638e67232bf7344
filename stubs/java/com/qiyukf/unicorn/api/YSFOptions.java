/*
 * Stand-in for the Qiyu customer-service SDK's settings (com.qiyukf.unicorn.api.YSFOptions), which
 * no registry serves here. Unicorn.init takes one; there is no chat screen here to set up.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
