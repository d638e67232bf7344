/*
 * Stand-in for the Qiyu customer-service SDK's image loader type
 * (com.qiyukf.unicorn.api.UnicornImageLoader), which no registry serves here. Unicorn.init takes
 * one (or null); there is no chat screen here that loads images.
 */
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
