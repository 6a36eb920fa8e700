/*
 * Lays out the screen of one store item: a list built from a title, an optional about text and an
 * optional price, and a purchase panel that sits below the screen until a subclass calls
 * showPanel. Subclasses call setUpScreen first, since it binds the views that every other method
 * uses. The panel's position is driven by translationY: mPurchasePanelHeight means hidden and 0
 * means shown. showPanel slides it up with an animator that hidePanel cancels.
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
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
import com.renlebex.ui.mvp.MvpPresenter;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ResUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

/**
 * Shows one store item (a membership or a product), with a panel to buy it once the full item has
 * loaded.
 */
public abstract class BaseStoreListingActivity<P extends MvpPresenter> extends PresenterActivity<P> {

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

    /**
     * Kept so hidePanel can stop a slide still running.
     */
    ObjectAnimator mPurchasePanelObjectAnimator;
    /**
     * Replaced on each showStoreItem call.
     */
    ScreenAdapter mScreenAdapter;

    /**
     * Called from the subclass's onCreate: the layout, the toolbar with the title, and the panel
     * out of sight.
     */
    protected void setUpScreen(int layoutResId, int titleResId) {
        setContentView(layoutResId);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(titleResId);
        // Moves the panel down by its own height so it starts out of sight.
        mPurchasePanel.setTranslationY(mPurchasePanelHeight);
    }

    protected void showFailedToLoad(int messageResId, View.OnClickListener retryOnClickListener) {
        // The message string receives an emoji as its format argument; the retry button runs the
        // caller's listener.
        mStateLayout.showMessageState(getString(messageResId, EmojiUtils.get(" ", 0x1F622)), getString(R.string.retry), retryOnClickListener);
    }

    /**
     * The price row is left out when the price is null.
     */
    protected void showStoreItem(String title, String about, String price) {
        mScreenAdapter = new StoreItemAdapter(title, about, price);
        // setState(2) follows setup, so the state layout changes only once the list has an
        // adapter.
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
    }

    protected void hidePanel() {
        // Cancel first, or a running slide would keep moving the panel back up after the jump
        // below.
        if (mPurchasePanelObjectAnimator != null) {
            mPurchasePanelObjectAnimator.cancel();
        }
        mPurchasePanel.setTranslationY(mPurchasePanelHeight);
    }

    protected void showPanel(Integer price, String subtitle, View.OnClickListener buyOnClickListener) {
        mPanelTitleTextView.setText(FormattingUtils.formatPrice(price));
        mPanelSubtitleTextView.setText(subtitle);
        mPanelButton.setText(R.string.buy_now);
        mPanelButton.setTextColor(ResUtils.getColor(R.color.gymboree_orange, this));
        mPanelButton.setOnClickListener(buyOnClickListener);
        // The slide runs only when the panel is not already in place, from the hidden offset to 0
        // over 500 ms. A repeat call just refreshes the texts and listener.
        if (mPurchasePanel.getTranslationY() != 0) {
            mPurchasePanelObjectAnimator = ObjectAnimator.ofFloat(mPurchasePanel, "translationY", mPurchasePanelHeight, 0).setDuration(500);
            mPurchasePanelObjectAnimator.start();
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
            // Clears any listener the holder kept from an earlier bind, so section rows do not
            // respond to taps.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Title, optional about, the price, and room for the panel.
     */
    public class StoreItemAdapter extends ScreenAdapter {

        public StoreItemAdapter(String title, String about, String price) {
            items.add(new ScreenAdapter.HeaderItem(title));
            // The about row is skipped whenever StringUtils.notEmpty rejects the text. The price
            // is only checked for null, so an empty price string still adds a row.
            if (StringUtils.notEmpty(about)) {
                items.add(new SectionItem(R.string.about, about));
            }
            if (price != null) {
                items.add(new SectionItem(R.string.price, price));
            }
            // A footer as tall as the panel, so the last rows can scroll clear of it.
            items.add(new BaseScreenAdapter.FooterItem(mPurchasePanelHeight));
        }
    }
}
