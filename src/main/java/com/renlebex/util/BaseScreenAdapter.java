/*
 * Provides a RecyclerView adapter base in which each row is an Item object that names its own
 * layout and view holder. An Item's layout resource id comes from an ItemConfig annotation on its
 * class or an ancestor, and it doubles as the view type. The holder class comes from the Item's
 * generic type argument; it is built by reflection and then bound with ButterKnife. The adapter
 * keeps a public items list, routes each bind through reset and then bind, answers divider
 * questions for the decoration, and offers lookups and removals keyed on an item's exact runtime
 * class.
 */
package com.renlebex.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.ui.StoreActivity;
import com.renlebex.ui.views.RecyclerViewDividerItemDecoration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseScreenAdapter extends RecyclerView.Adapter<BaseScreenAdapter.ItemViewHolder> implements RecyclerViewDividerItemDecoration.Delegate{

    /**
     * Base holder; reset is called before every bind so subclasses can restore defaults that a
     * previous item may have changed.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void reset() {}
    }

    public static abstract class Item<IVH extends ItemViewHolder> {

        Class<IVH> itemViewHolderClass;
        /**
         * Walks up from the runtime class to the first superclass written with a type argument and
         * keeps that argument as the holder class. Example: SimpleSubheaderItem extends
         * SubheaderItem, which extends Item<SubheaderItemHolder>, so the holder class is
         * SubheaderItemHolder.
         */
        public Item() {
            Class<?> clazz = getClass();
            while (!(clazz.getGenericSuperclass() instanceof ParameterizedType))
                clazz = clazz.getSuperclass();
            itemViewHolderClass = (Class<IVH>)
                    ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        }

        /**
         * Checks the runtime class and then each superclass, so FeedErrorItem and
         * SimpleSubheaderItem reuse their parent's layout. Every item class needs ItemConfig on
         * itself or an ancestor; with none, this returns null.
         */
        public ItemConfig getItemConfig(){
            ItemConfig annotation = this.getClass().getAnnotation(ItemConfig.class);
            if( annotation == null ) {
                Class superClass = this.getClass().getSuperclass();
                while (annotation == null && superClass != null) {
                    annotation = (ItemConfig) superClass.getAnnotation(ItemConfig.class);
                    superClass = superClass.getSuperclass();
                }
            }
            return annotation;
        }

        public int getItemLayoutResId(){
            return getItemConfig().layoutResId();
        }

        /**
         * The layout id doubles as the view type, so items with the same layout share a view type
         * and recycled holders.
         */
        public int getItemViewType() {
            return getItemLayoutResId();
        }

        public IVH createItemViewHolder(ViewGroup parent){
            // Inflated against the parent so the root gets layout params, but not attached, since
            // RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutResId(), parent, false);
            try {
                // The holder class needs a public constructor that takes a View. ButterKnife binds
                // the @BindView fields only after that constructor returns, so those fields are
                // still null inside it.
                IVH ivh = itemViewHolderClass.getConstructor(View.class).newInstance(view);
                ButterKnife.bind(ivh, view);
                return ivh;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Reflection failures are reported, then fail the list here rather than later.
                throw new IllegalStateException(e);
            }
        }

        public abstract void bind(int position, IVH holder);

        public boolean isInsetDivider(){
            return false;
        }

        public boolean shouldDrawDivider(){
            return true;
        }
    }

    public static class StoreItemCardViewHolder extends ItemViewHolder{
        @BindView(R.id.titleTextView)
        public TextView titleTextView;
        @BindView(R.id.subtitleTextView)
        public TextView subtitleTextView;
        @BindView(R.id.priceTextView)
        public TextView priceTextView;

        public StoreItemCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This is an inner class, so it is created through an adapter instance. The activity is held
     * weakly so items in the list do not keep it alive.
     */
    @ItemConfig( layoutResId = R.layout.card_store_item )
    public class StoreItemCardItem extends BaseScreenAdapter.Item<StoreItemCardViewHolder>{

        StoreItemCard storeItemCard;

        WeakReference<Activity> uiActivity;

        public StoreItemCardItem(StoreItemCard storeItemCard, Activity uiActivity){
            this.storeItemCard = storeItemCard;
            this.uiActivity = new WeakReference<>(uiActivity);
        }

        public StoreItemCard getStoreItemCard() {
            return storeItemCard;
        }

        @Override
        public void bind(int position, StoreItemCardViewHolder holder) {
            holder.titleTextView.setText( storeItemCard.getTitle() );
            holder.subtitleTextView.setText( storeItemCard.getSubtitle() );
            holder.priceTextView.setText( storeItemCard.getPrice() );
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the activity has been collected or is not a StoreActivity, the tap does
                    // nothing.
                    Activity activity = uiActivity.get();
                    if( activity instanceof StoreActivity ){
                        ((StoreActivity)activity).userSelected( storeItemCard.getSalable(), storeItemCard );
                    }
                }
            });
        }
    }

    static class FooterViewHolder extends ItemViewHolder{
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    @ItemConfig( layoutResId = R.layout.item_reusable_footer )
    public class FooterItem extends Item<FooterViewHolder>{

        /**
         * The height in pixels, cast to int, is applied only when the holder is created; bind sets
         * nothing.
         */
        float height;

        public FooterItem(float height){
            this.height = height;
        }

        @Override
        public FooterViewHolder createItemViewHolder(ViewGroup parent) {
            // Builds a plain empty View of the given height instead of inflating the annotated
            // layout.
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height ) );
            return new FooterViewHolder(view);
        }

        @Override
        public void bind(int position, FooterViewHolder holder) {}

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    @ItemConfig( layoutResId = R.layout.item_reusable_feed_loading )
    public static class FeedLoadingItem extends Item<FeedLoadingItemHolder>{
        @Override
        public void bind(int position, FeedLoadingItemHolder holder) {
            ViewUtils.tint(holder.progressBar);
        }
    }

    static class FeedLoadingItemHolder extends ItemViewHolder{

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public FeedLoadingItemHolder(View view) {
            super(view);
            ViewUtils.tint(progressBar);
        }
    }

    /**
     * Inherits FeedMessageItem's layout and holder. Its message is the text, a blank line, then
     * the retry text in link colour, and a tap anywhere on the text view runs the listener.
     */
    public static class FeedErrorItem extends FeedMessageItem{

        String messageText;
        String retryActionText;
        View.OnClickListener onClickListener;


        public FeedErrorItem(String messageText, String retryActionText, View.OnClickListener onClickListener){
            this.messageText = messageText;
            this.retryActionText = retryActionText;
            this.onClickListener = onClickListener;
        }

        @Override
        public void bind(int position, FeedMessageItemHolder holder) {
            SpannableUtils.create( holder.messageTextView.getContext() ).append( messageText )
                    .append("\n\n")
                    .append(retryActionText, SpannableUtils.CARE_TEAL_TEXT_LINK_COLOR )
                    .set(holder.messageTextView);
            holder.messageTextView.setOnClickListener( onClickListener );
        }
    }

    @ItemConfig( layoutResId = R.layout.item_reusable_feed_message )
    public static class FeedMessageItem extends Item<FeedMessageItemHolder>{
        @Override
        public void bind(int position, FeedMessageItemHolder holder) {}
    }

    public static class FeedMessageItemHolder extends ItemViewHolder{

        @BindView(R.id.messageTextView)
        public TextView messageTextView;

        public FeedMessageItemHolder(View view) {
            super(view);
        }
    }

    public static class HeaderItemHolder extends ItemViewHolder{

        @BindView(R.id.textView)
        TextView textView;

        public HeaderItemHolder(View view) {
            super(view);
        }
    }

    /**
     * Inner class for a plain title row; the divider decoration is told to skip it.
     */
    @ItemConfig( layoutResId = R.layout.item_reusable_header )
    public class HeaderItem extends Item<HeaderItemHolder> {

        String text;

        public HeaderItem(String text){
            this.text = text;
        }

        @Override
        public void bind(int position, HeaderItemHolder holder) {
            holder.textView.setText(text);
        }

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    @ItemConfig( layoutResId = R.layout.item_reusable_subheader )
    public static class SubheaderItem extends Item<SubheaderItemHolder> {
        @Override
        public void bind(int position, SubheaderItemHolder holder) {

        }
    }

    public static class SubheaderItemHolder extends ItemViewHolder{
        @BindView(R.id.subHeaderTextView)
        public TextView subHeaderTextView;
        @BindView(R.id.hintTextView)
        public TextView hintTextView;
        @BindView(R.id.button)
        public Button button;
        @BindView(R.id.buttonProgressBar)
        public ProgressBar buttonProgressBar;

        @Override
        public void reset() {
            hintTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            buttonProgressBar.setVisibility(View.GONE);
            button.setTextColor(ResUtils.resolveColor(R.attr.colorAccent, button.getContext()));
        }

        public SubheaderItemHolder(View view) {
            super(view);
        }
    }

    public static class SimpleSubheaderItem extends SubheaderItem {

        String text;

        public SimpleSubheaderItem(String text){
            this.text = text;
        }

        /**
         * Hides the hint and progress but leaves the button showing, as reset made it visible.
         */
        @Override
        public void bind(int position, SubheaderItemHolder holder) {
            holder.subHeaderTextView.setText( text );
            holder.buttonProgressBar.setVisibility(View.GONE );
            holder.hintTextView.setVisibility( View.GONE );
        }
    }

    /**
     * Public and mutable. Code that changes it directly must send the matching notify call itself,
     * unlike addItem and the remove methods.
     */
    public List<Item> items = new ArrayList<Item>();

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        for( Item item : items ){
            if( item.getItemViewType() == viewType ){
                return item.createItemViewHolder(viewGroup);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        Item item = items.get(position);
        // Reset runs before bind so state that an earlier item left on a recycled holder does not
        // leak into this one.
        itemViewHolder.reset();
        item.bind( position, itemViewHolder );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    @Override
    public boolean isInsetDivider(int position) {
        if( isInRange(position) ){
            return items.get(position).isInsetDivider();
        }
        return false;
    }

    @Override
    public boolean shouldDrawDivider(int position) {
        if( isInRange(position) ){
            return items.get(position).shouldDrawDivider();
        }
        return true;
    }

    public void notifyItemChanged(Item item){
        // indexOf compares with equals, which Item does not override, so only this exact object is
        // found.
        int position = items.indexOf(item);
        if( position != -1 ) {
            this.notifyItemChanged(position);
        }
    }

    /**
     * Matches the exact runtime class, as do all the class-based lookups below; a FeedErrorItem
     * does not match FeedMessageItem.class.
     */
    public void notifyItemChanged(Class className){
        for( int i = 0; i < items.size(); i++ ){
            if( items.get(i).getClass().equals( className ) ){
                this.notifyItemChanged(i);
            }
        }
    }

    public boolean isInRange(int position){
        return position >= 0 && position < items.size();
    }

    public int getPositionOfItem(Class className){
        for( int i = 0; i < items.size(); i++ ){
            if( items.get(i).getClass().equals(className) ){
                return i;
            }
        }
        return -1;
    }

    public int getLastPositionOfItem( Class className ){
        int position = -1;

        for( int i = 0; i < items.size(); i++ ){
            if( items.get(i).getClass().equals(className) ){
                position = i;
            }
        }

        return position;
    }

    /**
     * Returns last position whose class matches any of the provided classes
     */
    public int getLastPositionOfItem( Class... classNames){
        // The break only leaves the inner loop, so the scan runs to the end. Example: items
        // [HeaderItem, FooterItem, HeaderItem] with (HeaderItem, FooterItem) gives 2.
        int position = -1;

        for( int i = 0; i < items.size(); i++ ){
            for( Class className : classNames ){
                if( items.get(i).getClass().equals( className) ){
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    public int getFirstPositionOfItem( Class... classNames){
        for( int i = 0; i < items.size(); i++ ){
            for( Class className : classNames ){
                if( items.get(i).getClass().equals( className) ){
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * True only when the item is in the list and the next item has one of the given exact classes;
     * false for the last item.
     */
    public boolean isNextItemOfType(Item item, Class... classes){
        int index = items.indexOf(item);
        if( index ==  -1 ) {
            return false;
        }

        int newIndex = index + 1;
        if( !isInRange(newIndex) ){
            return false;
        }

        Item iterateItem = items.get(newIndex);
        for( Class className : classes ){
            if( iterateItem.getClass().equals(className)){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first match and stops, since the removal shifts every later index down by
     * one.
     */
    public void removeItem(Class className) {
        for( int i = 0; i < items.size(); i++ ){
            if( items.get(i).getClass().equals(className) ){
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * After each removal, the recursive call rescans from the start, so shifted indices are not
     * skipped. Once it returns, no match remains and the rest of this loop finds nothing. Example:
     * removing A from [A, B, A, A] notifies positions 0, 1 and 1, leaving [B].
     */
    public void removeItems(Class className) {
        for( int i = 0; i < items.size(); i++ ){
            if( items.get(i).getClass().equals( className )){
                items.remove(i);
                notifyItemRemoved(i);
                removeItems(className);
            }
        }
    }

    public void addItem(Item item){
        items.add(item);
        notifyItemInserted(items.size()-1);
    }

    public boolean contains(Class className) {
        for( int i = 0; i < items.size(); i++ ){
            if( items.get(i).getClass().equals(className) ){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by identity, so an equal but different object is not the last item; an empty list
     * gives false.
     */
    public boolean isLastItem(Item item) {
        if( items.size() == 0 ){
            return false;
        }
        return items.get( items.size()-1 ) == item;
    }
}
