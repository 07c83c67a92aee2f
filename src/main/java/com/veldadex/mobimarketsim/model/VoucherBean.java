package com.veldadex.mobimarketsim.model;

import java.util.List;

/**
 * The vouchers a goods can use (parsed with Gson; field names are the JSON keys): the highest
 * voucher amount text and the vouchers, each with the order amount it needs (0 = none) and the
 * amount it takes off.
 */
public class VoucherBean {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String limit_price;
        private List<VoucherListBean> voucher_list;

        public String getLimit_price() {
            return limit_price;
        }

        public List<VoucherListBean> getVoucher_list() {
            return voucher_list;
        }

        public static class VoucherListBean {
            private int voucher_t_limit;
            private String voucher_t_price;

            public int getVoucher_t_limit() {
                return voucher_t_limit;
            }

            public String getVoucher_t_price() {
                return voucher_t_price;
            }
        }
    }
}
