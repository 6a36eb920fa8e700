/*
 * Chooses how to draw a person's avatar: a thumbnail URL when one is present, otherwise initials
 * on a colour pair picked from the person's id. Builder gathers that choice from one of the model
 * types, and show then applies it, together with the connected and attending badges, to an
 * AvatarView. ColorManager keeps parallel text and background colour tables and maps an id to one
 * index into both.
 */
package com.renlebex.util;

import com.renlebex.R;
import com.renlebex.model.ConnectedUser;
import com.renlebex.model.Instructor;
import com.renlebex.model.User;
import com.renlebex.ui.views.AvatarView;

public class AvatarHelper {

    public static class ColorManager{
        /**
         * Both arrays must stay the same length and order, because one index selects a matching
         * pair from each.
         */
        private static int[] sBackgroundColors = new int[]{
                R.color.avatar_soft_gray,
                R.color.avatar_soft_green,
                R.color.avatar_soft_yellow,
        };
        private static int[] sTextColors = new int[]{
                R.color.avatar_hard_gray,
                R.color.avatar_hard_green,
                R.color.avatar_hard_yellow,
        };

        public int getTextColor(int index){
            return sTextColors[index];
        }

        public int getBackgroundTextColor(int index){
            return sBackgroundColors[index];
        }

        public int getColorIndex(Long userId){
            if( userId == null ){
                return 0;
            }
            // Example: id 7 gives 7 % 3 = 1, the second pair. A null id gives the first pair.
            return (int) (userId % sBackgroundColors.length);
        }
    }

    public static class Builder{
        String mAvatarUrl;
        String mInitials;
        Long mUserId;
        boolean mConnected;
        boolean mAttending;
        ColorManager mColorManager;

        public Builder(){
            mColorManager = new ColorManager();
        }

        public Builder(ColorManager colorManager){
            mColorManager = colorManager;
        }

        /**
         * Initials and id are set only when the thumbnail is empty. Fields from an earlier set
         * call are not cleared, and show prefers any non-empty URL.
         */
        public Builder set(User user){
            if( StringUtils.notEmpty(user.getAvatarThumb() )) {
                mAvatarUrl = user.getAvatarThumb();
            }else{
                mInitials = StringUtils.initials(user.getFirstName(), user.getLastName());
                mUserId = user.getId();
            }
            return this;
        }

        public Builder set(ConnectedUser connectedUser){
            set(connectedUser.getUser());
            mConnected = connectedUser.getAcceptedAt() != null;
            return this;
        }

        public Builder set(Instructor instructor){
            // Only the first photo's small URL is used. An empty photo list or an empty URL falls
            // back to initials.
            if( Utils.notEmpty( instructor.getPhotos() ) && StringUtils.notEmpty( instructor.getPhotos().get(0).getSmallUrl())) {
                mAvatarUrl = instructor.getPhotos().get(0).getSmallUrl();
            }else{
                mInitials = StringUtils.initials(instructor.getFirstName(), instructor.getLastName());
                mUserId = instructor.getId();
            }
            return this;
        }

        public void show(AvatarView avatarView){
            // Clearing first stops an earlier image or initials from showing through when the view
            // is reused.
            avatarView.clear();

            if( StringUtils.notEmpty(mAvatarUrl)) {
                avatarView.setImage( mAvatarUrl );
            }else{
                int colorIndex = mColorManager.getColorIndex(mUserId);
                avatarView.setInitials(mInitials, mColorManager.getTextColor(colorIndex),
                        mColorManager.getBackgroundTextColor(colorIndex));
            }
            avatarView.setConnected(mConnected);
            avatarView.setAttending(mAttending);
        }
    }
}
