/*
 * Holds the data for one hint: product name, goods id, display texts, image URL, detail id, type
 * and a play count, each with a getter or setter. Equality depends only on product name and goods
 * id, and HintDispatcher uses it to merge a new hint into a row that is playing. HintModelStore
 * groups hints by the same name and matches them by goods id. The count is set in the constructor
 * and can be raised with addRepeatCount.
 */
package com.veldadex.mobimarketsim.utils.barrage;

public class HintModel {
    /**
     * Total number of plays; it is summed when duplicates merge in the dispatcher or the store.
     */
    private  int repeatCount;
    private  String imageUrl;//图片url
    /**
     * HintFrameLayout calls equals on this value, so it has to be set; "-1" turns off the
     * click-through.
     */
    private   String detailId;//商品id
    private   String message;//描述
    private   String quantityText;//描述
    private   String productName;
    private int status;
    private String title;//提示
    private String extra;
    private boolean enabled;
    private int goodsId;
    /**
     * setModel calls equals on this value, so it has to be set before the model is shown.
     */
    private String type;//home或detail
   public HintModel  (int repeatCount){
       this.repeatCount = repeatCount;
   }

    public String getDetailId() {
        return detailId;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    @Override
    public boolean equals(Object obj){
       // Returns false on the first mismatch of productName, which has to be non-null here; equal
       // names then also need equal goodsId.
       HintModel hintModel  = (HintModel)obj;
       boolean result=  productName.equals(hintModel.getProductName());
       if(result==false){
           return result;
       }
       return  goodsId == hintModel.goodsId ;
   }

    public String getProductName() {
        return productName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addRepeatCount(int repeatCount) {
       // Adds to the current count: 2 plus 3 gives 5.
       this.repeatCount = getRepeatCount()+repeatCount;

    }
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
