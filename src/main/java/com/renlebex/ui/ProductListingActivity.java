package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Product;
import com.renlebex.ui.mvp.contracts.ProductListingMvpContract;
import com.renlebex.ui.mvp.presenters.ProductListingPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ResUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

/**
 * Shows one store product, with a panel to buy it once the full product has loaded.
 */
public class ProductListingActivity extends PresenterActivity<ProductListingPresenterImpl> implements ProductListingMvpContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.panel)
    ViewGroup mPurchasePanel;
    @BindView(R.id.panelTitleTextView)
    TextView mPanelTitleTextView;
    @BindView(R.id.panelSubtitleTextView)
    TextView mPanelSubtitleTextView;
    @BindView(R.id.panelButton)
    Button mPanelButton;
    @BindDimen(R.dimen.purchase_panel_height)
    int mPurchasePanelHeight;

    ObjectAnimator mPurchasePanelObjectAnimator;
    ProductAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_listing);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.product);
        mPurchasePanel.setTranslationY(mPurchasePanelHeight);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The presenter keeps a loaded product across recreation without showing it again.
        if (savedInstanceState != null && mPresenter.getFullProduct() != null) {
            showFullProduct(mPresenter.getFullProduct());
        }
    }

    @Override
    public void showSuppliedProduct(Product product) {
        showProduct(product);
        hidePanel();
    }

    @Override
    public void showFullProduct(Product product) {
        showProduct(product);
        showPanel(product);
    }

    @Override
    public void showProductFailedToLoad() {
        mStateLayout.showMessageState(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_product, EmojiUtils.get(" ", 0x1F622)), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retryToLoadProduct();
            }
        });
    }

    private void showProduct(Product product) {
        mScreenAdapter = new ProductAdapter(product);
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
    }

    private void hidePanel() {
        if (mPurchasePanelObjectAnimator != null) {
            mPurchasePanelObjectAnimator.cancel();
        }
        mPurchasePanel.setTranslationY(mPurchasePanelHeight);
    }

    private void showPanel(final Product product) {
        mPanelTitleTextView.setText(FormattingUtils.formatPrice(product.getPrice()));
        mPanelSubtitleTextView.setText(null);
        mPanelButton.setText(R.string.buy_now);
        mPanelButton.setTextColor(ResUtils.getColor(R.color.gymboree_orange, this));
        mPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductPurchaseActivity.ScreenBuilder(ProductListingActivity.this, product).start();
            }
        });
        if (mPurchasePanel.getTranslationY() != 0) {
            mPurchasePanelObjectAnimator = ObjectAnimator.ofFloat(mPurchasePanel, "translationY", mPurchasePanelHeight, 0).setDuration(500);
            mPurchasePanelObjectAnimator.start();
        }
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity, Product product) {
            super(activity, ProductListingActivity.class);
            intent.putExtra("KEY_PRODUCT", product);
        }
    }

    /**
     * A titled section of plain text.
     */
    public class SectionItem extends ScreenAdapter.ListingSimpleSectionItem {

        int subheaderResId;
        String text;

        public SectionItem(int subheaderResId, String text) {
            this.subheaderResId = subheaderResId;
            this.text = text;
        }

        @Override
        public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
            holder.subheaderTextView.setText(subheaderResId);
            holder.textView.setText(text);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Title, optional about, the price, and room for the panel.
     */
    public class ProductAdapter extends ScreenAdapter {

        public ProductAdapter(Product product) {
            items.add(new ScreenAdapter.HeaderItem(product.getTitle()));
            if (StringUtils.notEmpty(product.getAbout())) {
                items.add(new SectionItem(R.string.about, product.getAbout()));
            }
            if (product.getPrice() != null) {
                items.add(new SectionItem(R.string.price, FormattingUtils.formatPrice(product.getPrice())));
            }
            items.add(new BaseScreenAdapter.FooterItem(mPurchasePanelHeight));
        }
    }
}
