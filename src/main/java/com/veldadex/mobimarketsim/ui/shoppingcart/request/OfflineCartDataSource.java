/*
 * Keeps the cart in two local greenDAO tables, one for single goods and one for packages, and asks
 * the server only for display details. loadCart sends the stored ids and add times to the
 * cart_list_offline endpoint, and attachCartDetails then writes the local counts and cart ids into
 * the returned entries. A cart id here is a stored row key, so changeQuantity, deleteCarts,
 * updateSku and changeSpec edit rows directly and call back before returning. Each method fetches
 * the DaoSession from MyApplication instead of holding it.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.bean.PackageDetailInfo;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.greendao.DaoSession;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartToggle;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineCartDataSource implements CartDataSource {

    /**
     * Supplies the HttpClient instance and string resources, and is checked so that responses
     * arriving after an Activity context is finishing are dropped.
     */
    private Context context;

    public OfflineCartDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadCart(final LoadCallback callback) {
        final DaoSession session = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
        AbstractDao goodsDao = session.getPackageGoodsInfoDao();
        AbstractDao packageDao = session.getPackageDetailInfoDao();

        // With both tables empty no request is made. The empty status is posted through a Handler
        // on the calling thread's looper after one second, so the callback never runs inside
        // loadCart itself.
        if ((goodsDao.count() == 0L) && (packageDao.count() == 0L)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onEmpty(new HomeItem(73));
                }
            }, 1000L);
        } else {
            // The response callback captures these lists and matches server entries against them,
            // so they reflect the tables at request time, not at response time.
            final List<PackageGoodsInfo> goodsList = goodsDao.loadAll();
            final List<PackageDetailInfo> packageList = packageDao.loadAll();
            JSONArray jGoodsIds = new JSONArray();
            int i = 0;
            // This try wraps the whole loop, so a failure on one goods row stops all later rows
            // from being added. The package loop below catches per item and skips only the failing
            // package.
            try {
                for (; i < goodsList.size(); i++) {
                    JSONObject goodsIds = new JSONObject();
                    goodsIds.put("goods_id", goodsList.get(i).getGoodsid());
                    goodsIds.put("goods_add_time", goodsList.get(i).getPackageAddTime());
                    jGoodsIds.put(goodsIds);
                }
            } catch (Exception e) {
            }
            JSONArray jPackageIds = new JSONArray();
            for (i = 0; i < packageList.size(); i++) {
                try {
                    JSONObject packageIds = new JSONObject();
                    packageIds.put("package_id", packageList.get(i).getPackageid());
                    packageIds.put("package_add_time", packageList.get(i).getPackageAddTime());
                    // Only the goods ids from the package's stored spec JSON are sent, reduced by
                    // extractGoodsIds.
                    packageIds.put("package_goods_ids", extractGoodsIds(packageList.get(i).getSpecinfo()));
                    jPackageIds.put(packageIds);
                } catch (Exception e) {
                }
            }
            // Both arrays are sent as serialized JSON strings in the goods and package_goods
            // parameters.
            Map<String, String> params = new HashMap<>();
            params.put("goods", jGoodsIds.toString());
            params.put("package_goods", jPackageIds.toString());
            HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=goods&bz_func=cart_list_offline",
                    params, new HttpClient.ResponseCallback() {
                        @Override
                        public void onErrors(Call error, Exception exception) {
                            // If the context is an Activity that is finishing, the response is
                            // dropped and the caller's callback is never invoked.
                            if ((OfflineCartDataSource.this.context instanceof Activity)
                                    && ((Activity) OfflineCartDataSource.this.context).isFinishing()) {
                                return;
                            }
                            callback.onError(new HomeItem(74));
                        }

                        @Override
                        public void onSuccess(JSONObject object) {
                            if ((OfflineCartDataSource.this.context instanceof Activity)
                                    && ((Activity) OfflineCartDataSource.this.context).isFinishing()) {
                                return;
                            }
                            // A null response, a missing datas field or an empty datas array is
                            // reported as empty, even though local rows exist.
                            if (isCartEmpty(object)) {
                                callback.onEmpty(new HomeItem(72));
                            } else {
                                try {
                                    // Any exception while merging, such as a price string
                                    // BigDecimal cannot parse, is reported as an error instead of
                                    // a partial list.
                                    JSONArray datas = attachCartDetails(object.optJSONArray("datas"),
                                            goodsList,
                                            packageList);
                                    callback.onLoaded(datas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(new HomeItem(74));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reduces a package's stored spec JSON to goods ids only. For example,
     * [{"goods_id":"5","spec_comb_id":"9"}] becomes [{"goods_id":"5"}]. Unparseable JSON yields an
     * empty array, and an error partway through returns the entries built so far.
     */
    private JSONArray extractGoodsIds(String specInfo) {
        JSONArray array = new JSONArray();
        try {
            JSONArray sources = new JSONArray(specInfo);
            for (int i = 0; i < sources.length(); i++) {
                JSONObject goodsIds = sources.optJSONObject(i);
                JSONObject ids = new JSONObject();
                ids.put("goods_id", goodsIds.optString("goods_id"));
                array.put(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Edits the server entries in place and returns the same array instance. Package entries are
     * matched on bl_id against the stored package id and get cart_id and package_num. For each
     * stored goods row, a single-goods entry's goods_list is scanned, and the first item with the
     * same goods_id gets cart_id, goods_num and cut_down_price.
     */
    private JSONArray attachCartDetails(JSONArray array,
                                        List<PackageGoodsInfo> goodsInfoList,
                                        List<PackageDetailInfo> packageInfoList) throws Exception {
        JSONArray resultCartList = array;

        for (int i = 0; i < array.length(); i++) {
            JSONObject cartInfo = array.optJSONObject(i);
            JSONObject packageInfo = cartInfo.optJSONObject("package_info");
            if (packageInfo != null) {
                // 说明是套餐
                for (PackageDetailInfo savedPackage : packageInfoList) {
                    if (TextUtils.equals(String.valueOf(savedPackage.getPackageid()),
                            packageInfo.optString("bl_id"))) {
                        // cart_id is set to the package id, the same key changeQuantity later
                        // loads the package row by.
                        packageInfo.put("cart_id", packageInfo.optString("bl_id"));
                        packageInfo.put("package_num", savedPackage.getAddCount());
                    }
                }
            } else {
                // 说明是单个商品
                for (PackageGoodsInfo savedGoods : goodsInfoList) {
                    JSONArray singleGoodsInfo = cartInfo.optJSONArray("goods_list");
                    for (int k = 0; k < singleGoodsInfo.length(); k++) {
                        JSONObject goodsItem = singleGoodsInfo.optJSONObject(k);
                        if (TextUtils.equals(String.valueOf(savedGoods.getGoodsid()),
                                            goodsItem.optString("goods_id"))) {
                            // cart_id equals the goods id, which is the goods table key used by
                            // changeQuantity and updateSku.
                            goodsItem.put("cart_id", goodsItem.optString("goods_id"));
                            goodsItem.put("goods_num", savedGoods.getAddCount());
                            goodsItem.put("cut_down_price",
                                    priceDifference(savedGoods.getGoodsprice(),
                                            goodsItem.optString("goods_price")));
                            // The break only leaves the goods_list scan, and the next stored goods
                            // row scans the list again from the start.
                            break;
                        }
                    }
                }
            }
        }

        return resultCartList;
    }

    /**
     * Returns first minus second when the result is positive, else "0". For example, saved "12.50"
     * against current "10" gives 2.5, so "2.5", while "8" against "10" gives "0". BigDecimal keeps
     * the subtraction exact before conversion to double. A null or non-numeric string throws.
     */
    private String priceDifference(String first, String second) {
        double res = new BigDecimal(first)
                .subtract(new BigDecimal(second)).doubleValue();
        if (res > 0) {
            return String.valueOf(res);
        }
        return "0";
    }

    private boolean isCartEmpty(JSONObject object) {
        return object == null || object.optJSONArray("datas") == null
                || object.optJSONArray("datas").length() == 0;
    }

    @Override
    public void changeQuantity(String cartId, int num) {
        DaoSession session = ((MyApplication) MyApplication.getAppContext()).getDaoSession();

        AbstractDao goodsDao = session.getPackageGoodsInfoDao();
        // The goods table is tried first with the cart id as key. The package table is tried only
        // when no goods row exists, and if neither table has the key nothing changes.
        // Long.parseLong throws for a non-numeric id.
        PackageGoodsInfo goodsInfo = (PackageGoodsInfo) goodsDao.load(Long.parseLong(cartId));
        if (goodsInfo != null) {
            goodsInfo.setAddCount(num);
            goodsDao.update(goodsInfo);
        } else {
            AbstractDao packageDao = session.getPackageDetailInfoDao();
            PackageDetailInfo packageInfo = (PackageDetailInfo) packageDao.load(Long.parseLong(cartId));
            if (packageInfo != null) {
                packageInfo.setAddCount(num);
                packageDao.update(packageInfo);
            }
        }
    }

    @Override
    public void deleteCarts(List<CartToggle> items, MessageCallback callback) {
        // 执行本地离线商品的删除操作
        DaoSession session = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
        AbstractDao goodsDao = session.getPackageGoodsInfoDao();
        AbstractDao packageDao = session.getPackageDetailInfoDao();

        for (CartToggle item : items) {
            // isEnabled selects the table: true deletes from the package table, false from the
            // goods table.
            if (item.isEnabled()) {
                // 该商品是套餐商品
                packageDao.deleteByKey(Long.parseLong(item.getKey()));
            } else {
                // 是单个商品
                goodsDao.deleteByKey(Long.parseLong(item.getKey()));
            }
        }
        // Success is reported once the loop finishes, with the delete_success string.
        callback.onResult(true, context.getResources().getString(R.string.delete_success));
    }

    @Override
    public void updateSku(String cartId, String goodsCombId, BoolCallback callback) {
        // 离线购物车更换SKU时，需要另外添加一个商品数据，然后将其数量改为删除前的商品数量
        AbstractDao goodsDao = ((MyApplication) MyApplication.getAppContext())
                .getDaoSession().getPackageGoodsInfoDao();

        // Both rows are loaded before the ids are compared. The cart id is the goods id here, so
        // switching SKU means moving the count to another key.
        PackageGoodsInfo deletedInfo = (PackageGoodsInfo) goodsDao.load(Long.parseLong(cartId));
        PackageGoodsInfo targetInfo = (PackageGoodsInfo) goodsDao.load(Long.parseLong(goodsCombId));
        try {
            // Choosing the SKU already in the cart reports success with no change.
            if (Long.parseLong(cartId) == Long.parseLong(goodsCombId)) {
                callback.onResult(true);
                return;
            }
            // If the new SKU is already stored, its count becomes the sum of both, for example 2 +
            // 3 = 5. Otherwise the loaded entity is re-keyed to the new id and inserted as a new
            // row.
            if (targetInfo != null) {
                // 已经存在该数据
                targetInfo.setAddCount(deletedInfo.getAddCount() + targetInfo.getAddCount());
                goodsDao.update(targetInfo);
            } else {
                // 直接存入该数据
                deletedInfo.setGoodsid(Long.parseLong(goodsCombId));
                goodsDao.insert(deletedInfo);
            }
            // The old row is deleted last, after the merged or inserted row is written. A missing
            // old row leaves deletedInfo null, which throws inside the try and reports false.
            goodsDao.deleteByKey(Long.parseLong(cartId));
            callback.onResult(true);
        } catch (Exception e) {
            callback.onResult(false);
            e.printStackTrace();
        }
    }

    @Override
    public void changeSpec(String cartId, String cartSpecIds, String oldSpecId, String newSpecId,
                           String packageId, BoolCallback callback) {
        // 获取数据库中的相关购物车商品数据
        AbstractDao packageDao = ((MyApplication) MyApplication.getAppContext())
                .getDaoSession().getPackageDetailInfoDao();
        // The package row is loaded by packageId, and its stored spec JSON is the data edited.
        PackageDetailInfo info = (PackageDetailInfo) packageDao.load(Long.parseLong(packageId));

        // 修改specinfo字段中对应商品的商品id
        String specInfo = info.getSpecinfo();
        try {
            JSONArray jSpecInfo = new JSONArray(specInfo);
            for (int i = 0; i < jSpecInfo.length(); i++) {
                JSONObject specItem = jSpecInfo.optJSONObject(i);
                // Only the first spec entry whose goods_id equals oldSpecId is changed, then the
                // row is saved and true is reported at once. With no match, or with spec JSON that
                // cannot be parsed, false is reported.
                if (TextUtils.equals(oldSpecId, specItem.optString("goods_id"))) {
                    specItem.put("goods_id", newSpecId);
                    specItem.put("spec_comb_id", specItem.optString("spec_comb_id"));
                    specItem.put("spec_comb_name", specItem.optString("spec_comb_name"));
                    info.setSpecinfo(jSpecInfo.toString());
                    packageDao.update(info);
                    callback.onResult(true);
                    return;
                }
            }
            callback.onResult(false);
        } catch (Exception e) {
            callback.onResult(false);
            e.printStackTrace();
        }
    }

    @Override
    public HomeItem getEmptyStatus() {
        return new HomeItem(73);
    }
}
