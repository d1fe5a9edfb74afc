/*
 * Part of the stand-in server (see StubServer): the shopping platforms' open APIs as the app calls
 * them directly (safe mode, the Taobao API search, link conversion): JD's routerjson, Taobao's
 * router/rest and goods description page, PDD's api/router. Signatures are accepted, not checked.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformApi {
    static void register(final StubServer server) {
        final Goods goods = server.goods();
        server.platform("/routerjson", req -> {
            JsonObject param = new JsonParser().parse(req.get("360buy_param_json")).getAsJsonObject();
            Map<String, Object> responce = new LinkedHashMap<>();
            responce.put("code", "0");
            Map<String, Object> result = new LinkedHashMap<>();
            if ("jingdong.service.promotion.goodsInfo".equals(req.get("method"))) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String sku : param.get("skuIds").getAsString().split(",")) {
                    Goods.Good g = goods.find(sku.trim());
                    if (g != null && g.plat == 2) {
                        Map<String, Object> r = new LinkedHashMap<>();
                        r.put("skuId", Long.parseLong(g.id));
                        r.put("goodsName", g.title);
                        r.put("imgUrl", Goods.img(server.baseUrl(), g));
                        r.put("materialUrl", server.baseUrl() + "go/2/" + g.id);
                        r.put("unitPrice", Goods.round2(g.price));
                        r.put("wlUnitPrice", Goods.round2(g.price));
                        r.put("commisionRatioPc", g.rate);
                        r.put("commisionRatioWl", g.rate);
                        list.add(r);
                    }
                }
                result.put("sucessed", !list.isEmpty());
                result.put("message", list.isEmpty() ? "商品不存在" : "");
                result.put("result", list);
                responce.put("getpromotioninfo_result", StubServer.GSON.toJson(result));
                return Collections.singletonMap("jingdong_service_promotion_goodsInfo_responce", responce);
            }
            // jingdong.service.promotion.wxsq.getCodeByUnionId: each material gets its union link
            Map<String, String> urls = new LinkedHashMap<>();
            for (String material : param.get("materialIds").getAsString().split(",")) {
                urls.put(material, server.baseUrl() + "go/2/jd?material=" + URLEncoder.encode(material, StandardCharsets.UTF_8)
                        + "&union=" + param.get("unionId").getAsString());
            }
            result.put("resultCode", 0);
            result.put("resultMessage", "success");
            result.put("urlList", urls);
            responce.put("getcodebysubunionid_result", StubServer.GSON.toJson(result));
            return Collections.singletonMap("jingdong_service_promotion_wxsq_getCodeByUnionId_responce", responce);
        });
        server.platform("/router/rest", req -> {
            switch (req.get("method")) {
                case "taobao.tbk.dg.material.optional": {
                    List<Goods.Good> list = SearchApi.search(goods, 1, req.get("q"), "true".equals(req.get("has_coupon")) ? "1" : "",
                            req.get("start_price"), req.get("end_price"));
                    // the sort as asked: total_sales_asc, total_sales_des, price_asc, price_des
                    String sort = req.get("sort");
                    HomeApi.sort(list, !sort.matches("(total_sales|price)_(asc|des)") ? ""
                            : (sort.startsWith("price") ? "price" : "sell") + (sort.endsWith("asc") ? "_asc" : "_desc"));
                    List<Map<String, Object>> results = new ArrayList<>();
                    for (Goods.Good g : Goods.page(list, req.get("page_no"), req.get("page_size"))) {
                        Map<String, Object> r = new LinkedHashMap<>();
                        r.put("num_iid", g.id);
                        r.put("title", g.title);
                        r.put("shop_title", g.shop);
                        r.put("pict_url", Goods.img(server.baseUrl(), g));
                        r.put("zk_final_price", g.price);
                        r.put("volume", g.sales);
                        r.put("commission_rate", g.rate * 100);
                        r.put("coupon_info", g.coupon > 0 ? "满" + Goods.round2(g.price) + "元减" + Goods.round2(g.coupon) + "元" : "");
                        results.add(r);
                    }
                    return Collections.singletonMap("result_list", results);
                }
                case "taobao.tbk.coupon.convert": {
                    Goods.Good g = goods.find(req.get("item_id"));
                    Map<String, Object> results = new LinkedHashMap<>();
                    if (g != null) {
                        results.put("item_id", Long.parseLong(g.id));
                        results.put("item_url", server.baseUrl() + "go/1/" + g.id);
                        results.put("coupon_click_url", g.coupon > 0 ? server.baseUrl() + "go/1/" + g.id + "?coupon=1" : "");
                        results.put("coupon_info", g.coupon > 0 ? "满" + Goods.round2(g.price) + "元减" + Goods.round2(g.coupon) + "元" : "");
                        results.put("max_commission_rate", Goods.round2(g.rate));
                    }
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("request_id", Long.toString(System.nanoTime(), 36));
                    reply.put("result", Collections.singletonMap("results", results));
                    return reply;
                }
                case "taobao.tbk.tpwd.create": {
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("request_id", Long.toString(System.nanoTime(), 36));
                    // The password is made locally from the hash of the url, not issued by Taobao,
                    // so the same url always gives the same password.
                    reply.put("data", Collections.singletonMap("model", "￥" + Long.toString(Math.abs(req.get("url").hashCode()), 36).toUpperCase() + "￥"));
                    return reply;
                }
                default:
                    return Collections.singletonMap("error_response", Collections.singletonMap("msg", "Invalid method"));
            }
        });
        server.platform("/api/router", req -> {
            if ("pdd.ddk.goods.promotion.url.generate".equals(req.get("type"))) {
                List<Map<String, Object>> urls = new ArrayList<>();
                for (String id : req.get("goods_id_list").replaceAll("[\\[\\]\" ]", "").split(",")) {
                    String url = server.baseUrl() + "go/3/" + id + "?pid=" + req.get("p_id");
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("url", url);
                    // The short forms here are the full url repeated, with no link shortening as
                    // PDD does.
                    u.put("short_url", url);
                    u.put("mobile_url", server.baseUrl() + "duo_coupon_landing.html?goods_id=" + id + "&pid=" + req.get("p_id"));
                    u.put("mobile_short_url", url);
                    urls.add(u);
                }
                return Collections.singletonMap("goods_promotion_url_generate_response", Collections.singletonMap("goods_promotion_url_list", urls));
            }
            // pdd.ddk.goods.search
            List<Goods.Good> list = SearchApi.search(goods, 3, req.get("keyword"), "true".equals(req.get("with_coupon")) ? "1" : "", "", "");
            HomeApi.sort(list, SearchApi.pddOrder(req.get("sort_type")));
            List<Map<String, Object>> goodsList = new ArrayList<>();
            for (Goods.Good g : Goods.page(list, req.get("page"), req.get("page_size"))) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("goods_id", g.id);
                r.put("goods_name", g.title);
                r.put("mall_name", g.shop);
                r.put("goods_thumbnail_url", Goods.img(server.baseUrl(), g));
                r.put("min_group_price", Math.round(g.price * 100));
                r.put("coupon_discount", Math.round(g.coupon * 100));
                r.put("has_coupon", g.coupon > 0);
                r.put("sold_quantity", g.sales);
                r.put("promotion_rate", Math.round(g.rate * 10));
                goodsList.add(r);
            }
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("total_count", list.size());
            response.put("goods_list", goodsList);
            return Collections.singletonMap("goods_search_response", response);
        });
    }
}
