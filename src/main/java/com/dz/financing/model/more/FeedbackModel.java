/*
 * Adds one unannotated string, obj, which Gson's default naming matches to the key with the same
 * name.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

public class FeedbackModel extends BaseModel {

    public String obj;

}
