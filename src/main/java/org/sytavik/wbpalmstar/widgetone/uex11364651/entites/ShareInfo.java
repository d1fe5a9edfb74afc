package org.sytavik.wbpalmstar.widgetone.uex11364651.entites;

import java.io.Serializable;
import java.util.List;

/**
 * The goods handed to the share screen.
 */
public class ShareInfo implements Serializable {
    public List<String> pics;
    public String poster_img;
    public String title;
    public double price;
    public double coupon;
    public double quanhoujia;
    public String fanli;
    public String shopId;
    public String url;
    /**
     * 1 Taobao, 2 JD, 3 PDD
     */
    public int commodityType;
}
