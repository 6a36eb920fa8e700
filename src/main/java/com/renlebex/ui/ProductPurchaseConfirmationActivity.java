/*
 * Confirmation screen that reads a product and a purchase count from its launch intent. It shows a
 * success title with a sentence naming both, and hides the action button and gift image. Its
 * builder writes both extras under the keys onCreate reads and sets the slide-up flag.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.model.Product;
import com.renlebex.util.BaseScreenBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ProductPurchaseConfirmationActivity extends ShareActivity {

    private static final String KEY_PURCHASE_COUNT = "KEY_PURCHASE_COUNT";

    @BindView(R.id.actionButton)
    Button mActionButton;

    private Product mProduct;

    private int mPurchaseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProduct = (Product) getIntent().getSerializableExtra("KEY_PRODUCT");
        // A missing count reads as 0.
        mPurchaseCount = getIntent().getIntExtra(KEY_PURCHASE_COUNT, 0);

        // With no product, the failure is recorded in Crashlytics and the screen closes, since
        // setupView reads the product's title.
        if(mProduct == null){
            FirebaseCrashlytics.getInstance().recordException(new Exception("No product supplied"));
            finish();
        }
    }

    @Override
    public Event getEvent() {
        return null;
    }

    @Override
    void setupView() {
        mTitleTextView.setText(R.string.success);
        // For a count of 3, the string is formatted with 3 as its first argument and the product
        // title as its second.
        mParagraph1TextView.setText(getString(R.string.you_have_purchased_x_of_y, mPurchaseCount, mProduct.getTitle()));
        mActionButton.setVisibility(View.GONE);
        mGiftImageView.setVisibility(View.GONE);
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity startingActivity, Product product, int purchaseCount) {
            super(startingActivity, ProductPurchaseConfirmationActivity.class);
            intent.putExtra("KEY_PRODUCT", product);
            intent.putExtra(KEY_PURCHASE_COUNT, purchaseCount);

            slideUp = true;
        }
    }
}
