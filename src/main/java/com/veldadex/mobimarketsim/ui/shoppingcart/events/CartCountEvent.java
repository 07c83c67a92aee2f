/*
 * Event posted by PackageGoodsProvider when a package quantity stepper changes. It carries the new
 * count and the package's cart_id, with changed set to true. It also records whether the package
 * check-all box was ticked at that moment.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class CartCountEvent {

    /**
     * 对应套餐的数量
     */
    private int packageNum;

    /**
     * 对应套餐的cartId
     */
    private String cartId;

    /**
     * 如果发生了变化则为true，没有发生变化则为false
     */
    private boolean changed;

    /**
     * 选中所有则为true，否则为false
     */
    private boolean allChecked;

    /**
     * All four values come in together; the setters let a receiver adjust them afterwards.
     */
    public CartCountEvent(int packageNum, String cartId, boolean changed, boolean allChecked) {
        this.packageNum = packageNum;
        this.cartId = cartId;
        this.changed = changed;
        this.allChecked = allChecked;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public String getCartId() {
        return cartId;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }
}
