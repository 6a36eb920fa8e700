/*
 * Shows one horizontal row of avatars for connected users, only as many as fit the view's width.
 * init stores the list and forces a re-measure. onMeasure rebuilds the children only when the
 * measured width differs from the last one it saw. recreateView counts how many avatars fit, adds
 * an AvatarView for each user up to that count, and then posts another layout request.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renlebex.model.ConnectedUser;
import com.renlebex.util.AvatarHelper;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.Utils;

import java.util.List;

public class ConnectedUsersView extends LinearLayout {

    private static final int AVATAR_IMAGE_VIEW_MARGIN_IN_DP = 4;
    private static final int AVATAR_IMAGE_VIEW_SIZE_IN_DP = 48;
    private static final int AVATAR_INITITALS_TEXT_SIZE_IN_DP = 16;

    AvatarHelper.ColorManager mAvatarColorManager;
    List<ConnectedUser> mConnectedUsers;
    int mLastMeasuredWidth = 0;

    public ConnectedUsersView(Context context) {
        super(context);
        internalInit();
    }

    public ConnectedUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();

        // Rebuilding only on a width change keeps the layout requested from recreateView from
        // rebuilding the row again on every pass.
        if (mLastMeasuredWidth != measuredWidth) {
            mLastMeasuredWidth = measuredWidth;
            recreateView();
        }
    }

    /**
     * Forgets the measured width, so the next measure rebuilds the avatars for the new users.
     */
    public void init(List<ConnectedUser> connectedUsers) {
        mConnectedUsers = connectedUsers;
        mLastMeasuredWidth = 0;
        requestLayout();
    }

    private void internalInit() {
        setOrientation(HORIZONTAL);
        mAvatarColorManager = new AvatarHelper.ColorManager();
    }

    private void recreateView() {
        int avatarImageViewSize = Utils.dpToPx(getContext(), AVATAR_IMAGE_VIEW_SIZE_IN_DP);
        int avatarImageViewMargin = Utils.dpToPx(getContext(), AVATAR_IMAGE_VIEW_MARGIN_IN_DP);
        int textSize = Utils.dpToPx(getContext(), AVATAR_INITITALS_TEXT_SIZE_IN_DP);

        removeAllViews();

        // A null or empty list leaves the row with no children.
        if (BaseUtils.empty(mConnectedUsers)) return;

        int viewsInRow = 0;

        // Count how many avatars fit into the measured width
        for (int i = 0; i < mConnectedUsers.size(); i++) {
            // An avatar fits if the width exceeds the space used by earlier avatars plus its own
            // size. At 1 px per dp with a 150 px width: 150>48 gives 1, 150>100 gives 2, 150>152
            // fails, so 2 avatars are shown.
            boolean viewFits = mLastMeasuredWidth > ((avatarImageViewMargin + avatarImageViewSize) * viewsInRow) + avatarImageViewSize;
            if (viewFits) {
                viewsInRow++;
            } else {
                break;
            }
        }

        for (ConnectedUser connectedUser : mConnectedUsers) {
            // Stops once the counted number of avatars has been added, dropping the remaining
            // users.
            if (getChildCount() == viewsInRow) {
                break;
            }
            AvatarView avatarView = new AvatarView(getContext(), textSize);
            LayoutParams params = new LayoutParams(avatarImageViewSize, avatarImageViewSize);
            params.setMargins(0, 0, avatarImageViewMargin, 0);
            avatarView.setLayoutParams(params);
            new AvatarHelper.Builder(mAvatarColorManager).set(connectedUser).show(avatarView);
            addView(avatarView);
        }
        // Children are added inside onMeasure, so a later layout pass is requested to measure
        // them.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
