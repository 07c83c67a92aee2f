/*
 * Event with a single flag, posted by PackageGoodsProvider after its check boxes set every goods
 * entry of a package to the same state.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class CartCheckAllEvent {

    /**
     * 选中所有则为true，否则为false
     */
    private boolean checked;

    public CartCheckAllEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
