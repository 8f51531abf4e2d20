/*
 * Holds one page of Shop entries plus page number, page size, status, message and total, all as
 * public fields with no logic or checks.
 */
package cn.com.syrerel.modern.module.mine.modle;

import java.util.List;

public class LikeShopPage {
    public List<Shop> data;
    public int pageNo;
    public int pageSize;
    public int status;
    public String msg;
    public int total;

    public static class Shop {

        public int commodityId;
        public String imageUrl;
        public String title;
        public String spec;
        public float price;
        public float score;
        public int productId;

    }
}
