/*
 * Product data shown by RecommendAdapter, where a non-zero state marks the product as liked and a
 * positive trialID shows its trial button.
 */
package cn.com.syrerel.modern.module.live.model;

public class ProductBean {

    public int commodityId;
    public int productId;
    public String imageUrl;
    public String name;
    public String price;
    public int state;

    public int trialID;


}
