/*
 * Purchase screen that, once a purchase succeeds, opens the confirmation screen and closes itself;
 * its builder starts it with the chosen product.
 */
package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.model.Product;
import com.renlebex.util.BaseScreenBuilder;

public class ProductPurchaseActivity extends BaseProductPurchaseActivity {

    @Override
    protected void purchaseSuccess(Product product, int quantity) {
        // Passes the inherited product and purchase fields, then finish() removes this screen from
        // the back stack.
        new ProductPurchaseConfirmationActivity.ScreenBuilder(this, mProduct, mProductsToPurchase).start();
        finish();
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity startingActivity, Product product) {
            super(startingActivity, ProductPurchaseActivity.class);
            intent.putExtra("KEY_PRODUCT", product);
        }

    }
}
