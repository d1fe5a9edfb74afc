/*
 * Part of the stand-in server (see StubServer): the goods of server/goods.json and the shapes the
 * app reads them in. Prices are in yuan; the price after coupon is price - coupon; the rebate is
 * that price times the goods' commission rate times the share the site pays on (settings.rate).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Goods {
    /** One goods. plat: 1 Taobao, 2 JD, 3 PDD. */
    public static class Good {
        public String id;
        public int plat;
        public String title;
        public String desc;
        public String shop;
        public double price;
        public double coupon;
        public int sales;
        public double rate;
        public int cid;
        public List<Integer> boards;
        public List<String> tags;
        public long addtime;
    }

    public final List<Good> all = new ArrayList<>();
    private final double sharePct;

    Goods(double sharePct) {
        this.sharePct = sharePct;
        JsonArray list = new JsonParser().parse(new InputStreamReader(
                Goods.class.getResourceAsStream("/server/goods.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : list) {
            all.add(StubServer.GSON.fromJson(e, Good.class));
        }
    }

    public Good find(String id) {
        for (Good g : all) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    public List<Good> byPlat(int plat) {
        List<Good> list = new ArrayList<>();
        for (Good g : all) {
            if (plat == 0 || g.plat == plat) {
                list.add(g);
            }
        }
        return list;
    }

    static String round2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static double quanhoujia(Good g) {
        return Math.max(g.price - g.coupon, 0);
    }

    public String fanli(Good g) {
        return round2(quanhoujia(g) * g.rate / 100 * sharePct / 100);
    }

    /** The picture of a goods, served by the stand-in itself. */
    static String img(String base, Good g) {
        return base + "img/goods/" + g.id + ".png";
    }

    /** A goods as a list item (CommodityInfo.data.items). */
    public Map<String, Object> item(String base, Good g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("data_id", g.id);
        m.put("title", g.title);
        m.put("goods_title", g.title);
        m.put("content", g.desc);
        m.put("img", img(base, g));
        m.put("nick", g.shop);
        m.put("laiyuan_type", g.plat);
        m.put("discount_price", g.price);
        m.put("price", round2(g.price));
        m.put("price_jian", g.coupon);
        m.put("quanhoujia", quanhoujia(g));
        m.put("fanli_je", fanli(g));
        m.put("sell", g.sales);
        m.put("cid", String.valueOf(g.cid));
        m.put("url", base + "go/" + g.plat + "/" + g.id);
        m.put("lq_url", base + "go/" + g.plat + "/" + g.id);
        m.put("isshare", "1");
        m.put("addtime", String.valueOf(g.addtime));
        m.put("shopType", g.plat == 1 ? "B" : "");
        return m;
    }

    public List<Map<String, Object>> items(String base, List<Good> goods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Good g : goods) {
            list.add(item(base, g));
        }
        return list;
    }

    /** Page (1-based) of a list; an empty list past the end. */
    static <T> List<T> page(List<T> list, String page, String size) {
        int p = page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int s = size.isEmpty() ? 10 : Integer.parseInt(size);
        int from = Math.min((p - 1) * s, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + s, list.size())));
    }

    static JsonObject object(Object o) {
        return StubServer.GSON.toJsonTree(o).getAsJsonObject();
    }
}
