/*
 * Flat goods record with no code or message wrapper. Only discount_price and price_jian are
 * doubles; every other value, including sell and laiyuan_type, is a String.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

public class MyReceiverInfo {

    public String fanli_je;
    public String goods_title;
    public String nick;
    public String sell;
    public String data_id;
    public String laiyuan_type;
    public String cat_title;
    public String operation;
    public String img;
    public String type;
    public String url;
    public String cid;
    public double discount_price;
    public double price_jian;

}
