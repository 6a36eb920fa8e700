/*
 * Renders one product in the three states its presenter reports. A supplied product is shown
 * without the buy panel. A fully loaded product adds the panel, with its price and a click that
 * opens the purchase screen. A load failure shows a message whose retry asks the presenter to load
 * again. ScreenBuilder hands the product to this screen through its starting intent.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renlebex.R;
import com.renlebex.model.Product;
import com.renlebex.ui.mvp.contracts.ProductListingMvpContract;
import com.renlebex.ui.mvp.presenters.ProductListingPresenterImpl;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.FormattingUtils;

/**
 * Shows one store product, with a panel to buy it once the full product has loaded.
 */
public class ProductListingActivity extends BaseStoreListingActivity<ProductListingPresenterImpl> implements ProductListingMvpContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpScreen(R.layout.activity_product_listing, R.string.product);
    }

    @Override
    public void showSuppliedProduct(Product product) {
        showProduct(product);
        // The buy panel is hidden for this state; only showFullProduct opens it.
        hidePanel();
    }

    @Override
    public void showFullProduct(final Product product) {
        showProduct(product);
        // The panel gets the raw price and no subtitle, and its click passes this same product
        // object to the purchase screen.
        showPanel(product.getPrice(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductPurchaseActivity.ScreenBuilder(ProductListingActivity.this, product).start();
            }
        });
    }

    @Override
    public void showProductFailedToLoad() {
        showFailedToLoad(R.string.sorry_something_went_wrong_when_trying_to_fetch_product, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes back through the presenter, which decides what to show next.
                mPresenter.retryToLoadProduct();
            }
        });
    }

    private void showProduct(Product product) {
        // A missing price reaches showStoreItem as null instead of being formatted.
        showStoreItem(product.getTitle(), product.getAbout(), product.getPrice() == null ? null : FormattingUtils.formatPrice(product.getPrice()));
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity, Product product) {
            super(activity, ProductListingActivity.class);
            // The product travels as an intent extra and must be read back under this same key.
            intent.putExtra("KEY_PRODUCT", product);
        }
    }
}
