package com.renlebex.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.renlebex.R;
import com.renlebex.ui.views.RecyclerViewDividerItemDecoration;
import com.renlebex.ui.views.StateLayout;

public class ViewUtils {

    /**
     * How many rows before the end of the list the near-end listener fires.
     */
    private static final int FEED_NEAR_END_THRESHOLD = 5;

    public interface OnFeedNearEndListener {
        void onFeedNearEndListener(RecyclerView recyclerView);
    }

    public interface KeyboardListener {
        void onKeyboardUp();

        void onKeyboardDown();
    }

    /**
     * Tints with the theme's accent colour. A null bar (a holder not bound yet) is left alone.
     */
    public static void tint(ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        tint(progressBar, ResUtils.resolveColor(R.attr.colorAccent, progressBar.getContext()));
    }

    public static void tint(ProgressBar progressBar, @ColorInt int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public static void tint(ImageView imageView, @ColorRes int colorResId) {
        imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), colorResId)));
    }

    /**
     * A vertical list with a divider drawn under the rows the adapter asks for. Decorations from
     * an earlier setup are replaced.
     */
    public static void setupRecyclerViewWithDividers(RecyclerView recyclerView, BaseScreenAdapter screenAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        removeItemDecorations(recyclerView);
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(recyclerView.getContext(), screenAdapter));
        recyclerView.setAdapter(screenAdapter);
    }

    /**
     * A vertical list of cards, each followed by the given vertical gap in pixels, with the same
     * gap above the first card. Decorations from an earlier setup are replaced.
     */
    public static void setupRecyclerViewWithCardPadding(RecyclerView recyclerView, BaseScreenAdapter screenAdapter, final int padding) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        removeItemDecorations(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.set(0, position == 0 ? padding : 0, 0, padding);
            }
        });
        recyclerView.setAdapter(screenAdapter);
    }

    /**
     * Calls the listener whenever the list scrolls or is laid out with its last visible row within
     * FEED_NEAR_END_THRESHOLD rows of the end. The listener replaces earlier scroll listeners.
     */
    public static void setUpOnFeedNearEndListener(RecyclerView recyclerView, final OnFeedNearEndListener listener) {
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
                    return;
                }
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= adapter.getItemCount() - FEED_NEAR_END_THRESHOLD) {
                    listener.onFeedNearEndListener(recyclerView);
                }
            }
        });
    }

    /**
     * While the app bar scrolls away, the state layout gets a bottom padding equal to the part of
     * the bar still shown, so its centred message stays centred in the visible area.
     */
    public static void setupCorrectivePadding(AppBarLayout appBarLayout, final StateLayout stateLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout bar, int verticalOffset) {
                stateLayout.setPadding(stateLayout.getPaddingLeft(), stateLayout.getPaddingTop(),
                        stateLayout.getPaddingRight(), bar.getTotalScrollRange() + verticalOffset);
            }
        });
    }

    /**
     * The keyboard counts as up while the visible part of the window is shorter than the root
     * view by more than a quarter of the root's height. The listener hears only changes.
     */
    public static void setupKeyboardListener(Activity activity, final View rootView, final KeyboardListener keyboardListener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean keyboardUp;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int rootHeight = rootView.getRootView().getHeight();
                boolean up = rootHeight > 0 && rootHeight - visible.height() > rootHeight / 4;
                if (up != keyboardUp) {
                    keyboardUp = up;
                    if (up) {
                        keyboardListener.onKeyboardUp();
                    } else {
                        keyboardListener.onKeyboardDown();
                    }
                }
            }
        });
    }

    private static void removeItemDecorations(RecyclerView recyclerView) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
