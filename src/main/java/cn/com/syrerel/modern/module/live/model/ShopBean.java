/*
 * Shop response wrapper with a status code, a message and a list of commodities. Its nested
 * DataBean is a separate class from the package-level DataBean, and its price is an int, not a
 * String as in ProductBean.
 */
package cn.com.syrerel.modern.module.live.model;

import java.util.List;

public class ShopBean {

    public int status;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public int commodityId;
        public String imageUrl;
        public String name;
        public int price;
        public int state;
        public String spec;
        public int productId;
        public String score;
    }
}
