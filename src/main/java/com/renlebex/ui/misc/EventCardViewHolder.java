/*
 * Holds the views of one event card in a RecyclerView list, each as a public field, so the code
 * that fills a card can set text and images on them directly. The constructor fills every field by
 * id from the card's layout through ButterKnife.
 */
package com.renlebex.ui.misc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;

@SuppressWarnings("WeakerAccess")
public class EventCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imageView)
    public ImageView imageView;

    @BindView(R.id.dateTextView)
    public TextView dateTextView;

    @BindView(R.id.timeTextView)
    public TextView timeTextView;

    @BindView(R.id.providerTextView)
    public TextView providerTextView;

    @BindView(R.id.titleTextView)
    public TextView titleTextView;

    @BindView(R.id.locationTextView)
    public TextView locationTextView;

    @BindView(R.id.notesTextView)
    public TextView notesTextView;

    @BindView(R.id.attendanceFrameLayout)
    public FrameLayout attendanceFrameLayout;

    @BindView(R.id.attendanceImageView)
    public ImageView attendanceImageView;

    @BindView(R.id.priceTextView)
    public TextView priceTextView;

    public EventCardViewHolder(View itemView) {
        super(itemView);
        // Until this call every field is null; ButterKnife assigns the fields directly, which is
        // why none of them can be private.
        ButterKnife.bind(this, itemView);
    }
}
