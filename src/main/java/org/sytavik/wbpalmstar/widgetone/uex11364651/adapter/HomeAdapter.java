/*
 * Binds the commodity items held in one CommodityInfo to list rows and starts a share flow when a
 * row's share button is tapped. The `form` code picks the row layout, the price and sales text,
 * where the share button sits and which share flow runs; for form "12" the item's own laiyuan_type
 * picks instead. Each flow shows the shared progress HUD, makes one or two chained DataManager
 * requests, and on success passes a ShareInfo to ShareCommodityActivity. Users who are not
 * registered are sent to RegisterFragmentActivity instead. Every row and callback reads items by
 * position from the same `commodity` list, which add and clearAdd change.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareCommodityActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PTUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.PtGoodsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

import retrofit2.Call;

public class HomeAdapter extends BaseAdapter {
	/**
	 * Single backing object for all rows; rows read commodity.data.items by position. It stays
	 * null until add or clearAdd is called, and getCount reports 0 while it is null.
	 */
	private CommodityInfo commodity;
	private Activity mActivity;
	private DisplayImageOptions options;
	/**
	 * Shown when a share request starts and dismissed in that request's callbacks, so one HUD
	 * covers a whole chain of requests.
	 */
	protected KProgressHUD hud;
	/**
	 * Code that picks layout and share flow: "4", "5" and "12" have their own branches, and
	 * anything else takes the default branch. It is passed on to startShare, which parses it as an
	 * int.
	 */
	private String form;
	/**
	 * Read only for form "12" items with laiyuan_type 1. It picks the 310x310 image suffix over
	 * the 220x220 one.
	 */
	private boolean mesh;

	public HomeAdapter(Activity mActivity, DisplayImageOptions options, KProgressHUD hud, boolean mesh, String form) {
		this.mActivity = mActivity;
		this.options = options;
		this.hud = hud;
		this.mesh = mesh;
		this.form = form;
	}

	public HomeAdapter(Activity mActivity, CommodityInfo commodity, DisplayImageOptions options, KProgressHUD hud, boolean mesh, String form) {
		this.mActivity = mActivity;
		this.commodity = commodity;
		this.options = options;
		this.hud = hud;
		this.mesh = mesh;
		this.form = form;
	}

	/**
	 * Appends a further page of items. The first call adopts the given object itself, so later
	 * calls add to that object's own items list.
	 */
	public void add(CommodityInfo commodity) {
		if (this.commodity != null) {
			this.commodity.data.items.addAll(commodity.data.items);
		} else {
			this.commodity = commodity;
		}
	}

	/**
	 * Replaces the items in place by clearing the existing list and refilling it, so the object
	 * returned by getData stays the same instance.
	 */
	public void clearAdd(CommodityInfo commodity) {
		if (this.commodity != null) {
			this.commodity.data.items.clear();
			this.commodity.data.items.addAll(commodity.data.items);
		} else {
			this.commodity = commodity;
		}
	}

	public CommodityInfo getData() {
		return commodity;
	}

	@Override
	public int getCount() {
		return commodity == null ? 0 : commodity.data.items.size();
	}

	@Override
	public Object getItem(int position) {
		return commodity == null ? 0 : commodity.data.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint({"DefaultLocale", "RtlHardcoded"})
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewhold = null;
		if (convertView == null) {
			// Inflates with a null parent, so the row is not attached here; the ListView attaches
			// the returned view.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_style, null);
			viewhold = new ViewHold();
			viewhold.title_text = convertView.findViewById(R.id.title_text);
			viewhold.RMB_price = convertView.findViewById(R.id.RMB_price);
			viewhold.price_favorable = convertView.findViewById(R.id.price_favorable);
			viewhold.favorable = convertView.findViewById(R.id.favorable);
			viewhold.statistics = convertView.findViewById(R.id.statistics);
			viewhold.pdd_statistics = convertView.findViewById(R.id.pdd_statistics);
			viewhold.title_img = convertView.findViewById(R.id.title_img);
			viewhold.share = convertView.findViewById(R.id.share);
			viewhold.constraintLayout = convertView.findViewById(R.id.constraintLayout);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		try {
			// A new listener is set on every bind so that it captures this call's position, not
			// the position of the row's earlier use.
			viewhold.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StorageUserInfo.getRegisterState()) {
						// Mixed list. laiyuan_type 1 takes the TB flow with form "1", type 2 takes
						// the JD flow with "4", and type 3 takes the PT flow with "5". That form
						// later becomes ShareInfo.commodityType. Any other type does nothing.
						if (form.equals(String.valueOf(12))) {
							// mixed list: pick the share flow by the item's source type
							switch (commodity.data.items.get(position).laiyuan_type) {
								case 1:
									getTBShareLink(position, String.valueOf(1), "2");
									break;
								case 2:
									getShareJDLink(position, String.valueOf(4));
									break;
								case 3:
									MobEventUtil.postStatics("1");  //拼多多
									createLink(position, commodity.data.items.get(position).data_id, commodity.data.items.get(position).fanli_je, String.valueOf(5));
									break;
								default:
									break;
							}
						} else {
							// Single-source list: "4" and "5" have dedicated flows, and every
							// other form takes the TB flow with tag "2" and its own form.
							switch (form) {
								case "4":
									getShareJDLink(position, form);
									break;
								case "5":
									MobEventUtil.postStatics("1");  //拼多多
									createLink(position, commodity.data.items.get(position).data_id, commodity.data.items.get(position).fanli_je, form);
									break;
								default:
									getTBShareLink(position, form, "2");
									break;
							}
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(mActivity, RegisterFragmentActivity.class);
						mActivity.startActivity(intent);
					}


				}
			});
			viewhold.title_text.setText(commodity.data.items.get(position).title);
			viewhold.price_favorable.setText(String.format(mActivity.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(commodity.data.items.get(position).price_jian))));
			// For form "12" RMB_price is filled further down from discount_price minus price_jian,
			// not from quanhoujia.
			if (!form.equals(String.valueOf(12))) {
				viewhold.RMB_price.setText(String.format(mActivity.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(commodity.data.items.get(position).quanhoujia))));
			}
			// The share button is shown only when isshare is exactly "1". The form "4" and "5"
			// branches below override this and always show it.
			if (commodity.data.items.get(position).isshare != null && commodity.data.items.get(position).isshare.equals("1")) {
				viewhold.share.setVisibility(View.VISIBLE);
			} else {
				viewhold.share.setVisibility(View.GONE);
			}

			// A zero price_jian means there is no coupon. The coupon views are hidden and the
			// remaining price is left-aligned; otherwise it is right-aligned next to them. Both
			// cases set gravity so recycled rows do not keep the old alignment.
			if (commodity.data.items.get(position).price_jian == 0) {
				viewhold.price_favorable.setVisibility(View.GONE);
				viewhold.favorable.setVisibility(View.GONE);
				viewhold.RMB_price.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				viewhold.price_favorable.setVisibility(View.VISIBLE);
				viewhold.favorable.setVisibility(View.VISIBLE);
				viewhold.RMB_price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

			// Uses the smaller pdd_statistics label for sales and turns the share button into a
			// label showing fanli_je through share_gain. The button is pinned to the parent's left
			// edge.
			if (form.equals(String.valueOf(4))) { //京东
				viewhold.title_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				viewhold.statistics.setVisibility(View.GONE);
				viewhold.share.setVisibility(View.VISIBLE);
				viewhold.pdd_statistics.setVisibility(View.VISIBLE);
				viewhold.share.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				viewhold.pdd_statistics.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				viewhold.share.setText(String.format(mActivity.getString(R.string.share_gain), commodity.data.items.get(position).fanli_je));
				viewhold.pdd_statistics.setText(String.format(mActivity.getResources().getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2)))));
				ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewhold.title_img, options);
				SetConstraint(viewhold.constraintLayout, viewhold.share, ConstraintSet.LEFT);
			} else if (form.equals(String.valueOf(12))) {
				if (commodity.data.items.get(position).laiyuan_type == 1) {
					// Type-1 images that do not start with the fixed host prefix get a size
					// suffix. For example, img "abc" with mesh true loads "abc_310x310.jpg", and
					// with mesh false loads "abc_220x220.jpg". Prefixed URLs load unchanged.
					if (!commodity.data.items.get(position).img.startsWith("https://images.example/")) {
						if (mesh) {
							ImageLoader.getInstance().displayImage(String.format("%s_310x310.jpg", commodity.data.items.get(position).img), viewhold.title_img, options);
						} else {
							ImageLoader.getInstance().displayImage(String.format("%s_220x220.jpg", commodity.data.items.get(position).img), viewhold.title_img, options);
						}
					} else {
						ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewhold.title_img, options);
					}
				} else if (commodity.data.items.get(position).laiyuan_type == 2 || commodity.data.items.get(position).laiyuan_type == 3) {
					ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewhold.title_img, options);
				}
				// Shows the price after the coupon as discount_price minus price_jian, computed by
				// CalculateUtil.subtract and then formatted like the other prices.
				viewhold.RMB_price.setText(String.format(mActivity.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(commodity.data.items.get(position).discount_price, commodity.data.items.get(position).price_jian))));
				viewhold.statistics.setText(String.format(mActivity.getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2)))));
				SetConstraint(viewhold.constraintLayout, viewhold.share, ConstraintSet.RIGHT);
			} else if (form.equals(String.valueOf(5))) {  //拼多多
				ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewhold.title_img, options);
				viewhold.statistics.setVisibility(View.GONE);
				viewhold.share.setVisibility(View.VISIBLE);
				viewhold.pdd_statistics.setVisibility(View.VISIBLE);
				viewhold.share.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				viewhold.pdd_statistics.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				viewhold.pdd_statistics.setText(String.format(mActivity.getResources().getString(R.string.PT_statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2)))));
				viewhold.share.setText(String.format(mActivity.getString(R.string.share_gain), commodity.data.items.get(position).fanli_je));
				SetConstraint(viewhold.constraintLayout, viewhold.share, ConstraintSet.LEFT);
			} else {                      //淘宝
				viewhold.statistics.setText(String.format(mActivity.getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2)))));
				ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewhold.title_img, options);
				SetConstraint(viewhold.constraintLayout, viewhold.share, ConstraintSet.RIGHT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Copies the layout's current constraints and joins the share view's given side to the same
	 * side of the parent. The 8dp margin is converted to pixels. Only that one connection is
	 * replaced before the set is applied back.
	 */
	private void SetConstraint(View constraintLayout, View share, int side) {
		ConstraintSet set = new ConstraintSet();
		ConstraintLayout ConLayout = (ConstraintLayout) constraintLayout;
		set.clone(ConLayout);
		set.connect(share.getId(), side, ConstraintSet.PARENT_ID, side, ScreenUtils.dip2px(mActivity, 8));
		set.applyTo(ConLayout);
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	class ViewHold {
		TextView RMB_price;      //券后金额
		TextView price_favorable;//优惠金额
		TextView favorable;  //{=优惠券}
		TextView title_text; //标题
		ImageView title_img; //图片
		TextView share;//分享
		TextView statistics;//销量
		TextView pdd_statistics;//拼多多销量
		ConstraintLayout constraintLayout;//小ConstraintLayout
	}


	//京东
	private void getShareJDLink(int position, String form) {
		// Sends one request. If the coupon is zero, only the item url goes to the no-coupon
		// endpoint; otherwise url, sku, coupon and fanli_je go to the coupon endpoint. A result is
		// shared only when code is 200 and data.url is non-null, and the picture list is just the
		// item's own image.
		hud.show();
		Map<String, String> map = new TreeMap<>();
		IHttpResponseListener<TaoCommandInfo> iHttpResponseListener = new IHttpResponseListener<TaoCommandInfo>() {
			@Override
			public void onSuccess(TaoCommandInfo taoCommandInfo) {
				hud.dismiss();
				if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
					ArrayList<String> pictureList = new ArrayList<>();
					pictureList.add(commodity.data.items.get(position).img);
					startShare(pictureList, commodity.data.items.get(position).img, commodity.data.items.get(position).title
							, commodity.data.items.get(position).discount_price, commodity.data.items.get(position).price_jian,
							commodity.data.items.get(position).fanli_je, taoCommandInfo.data.url, form, null);
				} else {
					ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable t) {
				hud.dismiss();
				ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
			}
		};
		// Compares the coupon exactly through BigDecimal, so only a value equal to zero takes the
		// no-coupon branch; any non-zero value such as 0.01 counts as a coupon.
		if (new BigDecimal(commodity.data.items.get(position).price_jian).compareTo(BigDecimal.ZERO) == 0) {
			map.put("url", commodity.data.items.get(position).url);              //url 物料链接
			DataManager.getInstance().getNotCouponJDUrl(map, iHttpResponseListener);
		} else {
			map.put("url", commodity.data.items.get(position).url);              //url 物料链接
			map.put("sku", commodity.data.items.get(position).data_id);          //data_id 商品Id
			map.put("coupon", String.valueOf(commodity.data.items.get(position).price_jian));        //jian   券
			map.put("fanli_je", commodity.data.items.get(position).fanli_je);        //Yongjin 佣金
			DataManager.getInstance().getCouponJDUrl(map, iHttpResponseListener);
		}
	}


	//拼多多
	private void createLink(int position, String shopId, String fanli_je, String form) {
		// Two chained requests. The first returns data.shorturl; on code 200 the second fetches
		// goods info with pid set to shopId to get the image list. The HUD stays up between the
		// requests and is dismissed on the second result or on any failure or non-200 code.
		hud.show();
		Map<String, String> map = new TreeMap<>();
		map.put("shopId", shopId);
		// A null commission is sent as an empty string.
		map.put("fanli_je", fanli_je == null ? "" : fanli_je);
		DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
			@Override
			public void onSuccess(PTUrlInfo bean) {
				if (bean.code == 200) {
					Map<String, String> map = new TreeMap<>();
					map.put("pid", shopId);
					DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
						@Override
						public void onSuccess(PtGoodsInfo ptGoodsInfo) {
							hud.dismiss();
							if (ptGoodsInfo.code == 200) {
								ArrayList<String> pictureList = new ArrayList<>(ptGoodsInfo.data.images);
								startShare(pictureList, commodity.data.items.get(position).img, commodity.data.items.get(position).title
										, commodity.data.items.get(position).discount_price, commodity.data.items.get(position).price_jian,
										commodity.data.items.get(position).fanli_je, bean.data.shorturl, form, shopId);
							} else {
								ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
							}
						}

						@Override
						public void onFailed(Call call, Throwable t) {
							hud.dismiss();
							ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
						}
					});
				} else {
					hud.dismiss();
					ToastUtil.showToast(MainApplication.sInstance, bean.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable t) {
				hud.dismiss();
				ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
			}
		});
	}


	/**
	 * Sends the item fields with `mine` as the tag. On code 200 a second request fetches the image
	 * list by pid and then shares the first response's data.url with those images.
	 */
	private void getTBShareLink(int position, String form, String mine) { //阿里
		hud.show();
		Map<String, String> map = new TreeMap<>();
		map.put("iid", commodity.data.items.get(position).data_id);          //商品标识
		map.put("logo", commodity.data.items.get(position).img);             //商品图标
		map.put("title", commodity.data.items.get(position).title);          //商品标题
		map.put("price", String.valueOf(commodity.data.items.get(position).discount_price));            //价格
		map.put("sell", String.valueOf(commodity.data.items.get(position).sell));                //销量
		map.put("coupon", String.valueOf(commodity.data.items.get(position).price_jian));              //jian  券
		map.put("tag", mine);
		map.put("nick", commodity.data.items.get(position).nick);
		map.put("fanli_je", commodity.data.items.get(position).fanli_je);    //佣金


		DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
			@Override
			public void onSuccess(TaoCommandInfo bean) {
				// The HUD is dismissed here before the chained image request. That request's
				// callbacks dismiss it again.
				hud.dismiss();
				if (bean.code == 200) {
					Map<String, String> map = new TreeMap<>();
					map.put("pid", commodity.data.items.get(position).data_id);//商品标识

					DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
						@Override
						public void onSuccess(TaoImgInfo bean_s) {
							hud.dismiss();
							if (bean_s.code == 200) {
								ArrayList<String> pictureList = new ArrayList<>(bean_s.data.img);
								startShare(pictureList, commodity.data.items.get(position).img, commodity.data.items.get(position).title
										, commodity.data.items.get(position).discount_price, commodity.data.items.get(position).price_jian,
										String.valueOf(commodity.data.items.get(position).fanli_je), bean.data.url, form, null);
							} else {
								ToastUtil.showToast(MainApplication.sInstance, bean_s.msg);
							}
						}

						@Override
						public void onFailed(Call call, Throwable t) {
							hud.dismiss();
							ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
						}
					});
				} else if ((bean.code == -10004 || bean.code == -10005) && !"4".equals(mine)) {
					// retry with tag "4"
					getTBShareLink(position, form, "4");
				} else {
					ToastUtil.showToast(MainApplication.sInstance, bean.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable t) {
				hud.dismiss();
				ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
			}
		});
	}

	/**
	 * Copies the item and link fields into a ShareInfo and opens the share screen. shopId is
	 * non-null only in the PT flow, and the picture list comes from whichever flow called this
	 * method.
	 */
	private void startShare(ArrayList<String> urlList, String title_img, String title, double discount_price, double price_jian
			, String fanli_je, String url, String form, String shopId) {
		ShareInfo lp = new ShareInfo();
		lp.pics = urlList;
		lp.poster_img = title_img;
		lp.title = title;
		lp.price = discount_price;
		lp.coupon = price_jian;
		lp.fanli = fanli_je;
		lp.url = url;
		lp.shopId = shopId;
		// form must be numeric or parseInt throws NumberFormatException. In a mixed list a type-2
		// item arrives with "4" and gets commodityType 4.
		lp.commodityType = Integer.parseInt(form);
		ShareCommodityActivity.startAction(mActivity, lp);
	}


}
