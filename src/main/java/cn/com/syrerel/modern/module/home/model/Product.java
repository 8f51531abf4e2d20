/*
 * Plain data holder for one product shown as a card.
 */
package cn.com.syrerel.modern.module.home.model;

public class Product {

    public int productId;
    public String name;
    public String imageUrl;
}
