/*
 * Holds month and day amounts and per-date counts under obj, all as strings. The nested classes
 * are inner, not static, so Java serialization of one also writes the enclosing instance it refers
 * to.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ReturnedCalendarModel extends BaseModel implements Serializable{

    public ReturnedCalendarDetail obj;

    public class ReturnedCalendarDetail implements Serializable{

        public String monthAmount;
        public String dayAmount;
        public List<FundRepayInvestCount> fundRepayInvestCountModels;

        public class FundRepayInvestCount implements Serializable{

            public String date;
            public String count;
        }
    }

}
