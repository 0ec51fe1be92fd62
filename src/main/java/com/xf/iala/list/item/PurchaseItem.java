/*
 * Row of type PURCHASE pairing a PurchaseEnum with whether it has been purchased; both are fixed
 * at construction.
 */
package com.xf.iala.list.item;

import com.xf.iala.PurchaseEnum;

public class PurchaseItem extends Item {
    private PurchaseEnum purchase;
    private boolean purchased;
    
    private PurchaseItem() {
        super(ItemType.PURCHASE);
    }

    public PurchaseItem(PurchaseEnum purchase, boolean purchased) {
        this();
        this.purchase = purchase;
        this.purchased = purchased;
    }

    public PurchaseEnum getPurchase() {
        return purchase;
    }

    public boolean isPurchased() {
        return purchased;
    }


}
