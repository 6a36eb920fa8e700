/*
 * Shows one event's listing: a photo pager header, a scrolling list of detail rows and a bottom
 * panel that offers reservation or the waitlist, or shows a status message. It starts from the
 * event passed in the intent. It asks the API for the full event whenever none is held or the
 * user's sign-in state has changed. On the matching response it redraws the screen and then looks
 * up Yelp data for the about row. Responses arrive through EventBus on the main thread and count
 * only if their request equals mRequest, which both loads write. Every redraw goes through
 * redisplayEvent, which rebuilds the list adapter and the panels from getEvent().
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Activity;
import com.renlebex.model.Discount;
import com.renlebex.model.Event;
import com.renlebex.model.EventLocation;
import com.renlebex.model.Extra;
import com.renlebex.model.FullEvent;
import com.renlebex.model.Instructor;
import com.renlebex.model.KidOrTicketType;
import com.renlebex.model.Series;
import com.renlebex.model.Venue;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.ThirdPartyAPI;
import com.renlebex.network.requests.GetOnWaitlistRequest;
import com.renlebex.network.requests.LoadActivityRequest;
import com.renlebex.network.requests.LoadYelpDataRequest;
import com.renlebex.network.responses.ActivityResponse;
import com.renlebex.network.responses.GetOnWaitlistResponse;
import com.renlebex.network.responses.YelpBusinessResponse;
import com.renlebex.ui.views.AboutView;
import com.renlebex.ui.views.CircleViewPagerIndicator;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.AppRater;
import com.renlebex.util.BaseEventUtils;
import com.renlebex.util.BaseFormattingUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.EventUtils;
import com.renlebex.util.ExtrasUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.PhotoPagerAdapter;
import com.renlebex.util.ResUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventListingActivity extends ListingActivity {
  //region Fields
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.toolbarTitleTextView)
  TextView mToolbarTitleTextView;
  @BindView(R.id.toolbarCustomViewGroup)
  ViewGroup mToolbarCustomViewGroup;
  @BindView(R.id.viewPager)
  ViewPager mViewPager;
  @BindView(R.id.circleViewPagerIndicator)
  CircleViewPagerIndicator mCircleViewPagerIndicator;
  @BindView(R.id.titleTextView)
  TextView mTitleTextView;
  @BindView(R.id.dateTimeTextView)
  TextView mDateTimeTextView;
  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;
  @BindView(R.id.purchasePanel)
  ViewGroup mPurchasePanel;
  /**
   * Hidden offset of the purchase panel: hidePanels moves it down by this much, showPurchasePanel
   * animates it back to 0, and the list footer uses the same height.
   */
  @BindDimen(R.dimen.purchase_panel_height)
  int mPurchasePanelHeight;
  @BindView(R.id.panelProgressBar)
  ProgressBar mPanelProgressBar;
  @BindView(R.id.panelButton)
  Button mPanelButton;
  @BindView(R.id.purchaseTitleTextView)
  TextView mPurchaseTitleTextView;
  @BindView(R.id.purchaseMessageTextView)
  TextView mPurchaseMessageTextView;
  @BindView(R.id.messagePanelTextView)
  TextView mMessagePanelTextView;
  /**
   * Hidden offset of the message panel, used by hidePanels and showMessagePanel the same way as
   * the purchase panel height.
   */
  @BindDimen(R.dimen.listing_screen_message_text_view_height)
  int mMessagePanelHeight;
  @BindView(R.id.stateLayout)
  StateLayout mStateLayout;
  /**
   * Yelp data for the current event, set only when the response's id matches the event's Yelp id;
   * it is saved and restored across recreation.
   */
  YelpBusinessResponse mYelpBusiness;
  ObjectAnimator mPurchasePanelObjectAnimator;
  ObjectAnimator mMessagePanelObjectAnimator;
  ListingAdapter mScreenAdapter;
  /**
   * Event returned by the API. It is null until loaded, or after shouldLoadFullEvent drops it on a
   * sign-in change; while null, getEvent falls back to mSuppliedEvent.
   */
  Event mFullEvent;
  /**
   * Event from the intent's KEY_EVENT extra; its id drives loadEvent and filters eventLoaded.
   */
  Event mSuppliedEvent;
  /**
   * Last request sent: first the event load, then the Yelp lookup that replaces it once the event
   * has loaded. Responses and most errors for any other request are dropped.
   */
  ApiRequest mRequest;
  /**
   * Sign-in state at the time the held event was loaded; shouldLoadFullEvent compares it with the
   * current state on each resume.
   */
  boolean mUserPresent;
  //endregion

  //region Classes
  public static class ScreenBuilder extends BaseScreenBuilder {
    /**
     * The event goes under KEY_EVENT, which resetActivity reads back as mSuppliedEvent.
     */
    public ScreenBuilder(android.app.Activity activity, Event event) {
      super(activity, EventListingActivity.class);
      this.intent.putExtra("KEY_EVENT", event);
    }

    /**
     * A non-empty token makes isEntryAllowed offer reservation even when the event itself does not
     * allow entry.
     */
    public ScreenBuilder waitlistToken(String waitlistToken) {
      this.intent.putExtra("KEY_WAITLIST_TOKEN", waitlistToken);
      return this;
    }
  }
  //endregion

  //region Subclasses
  public class DiscountsItem extends ScreenAdapter.ListingSimpleSectionItem {
    public DiscountsItem() {

    }

    @Override
    public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
      holder.subheaderTextView.setText(R.string.discounts);
      holder.textView.setTextColor(ResUtils.getColor(R.color.styleguide_green_shiso, EventListingActivity.this));

      // Builds one line per discount, with a newline before each line but the first. For example,
      // two discounts give "label name", a newline, then "label name". An additional_attendee
      // discount on an event with both ticket types also gets a lower-cased per-ticket-type note
      // in parentheses.
      StringBuilder discountTextBuilder = new StringBuilder();

      if (Utils.notEmpty(getEvent().getDiscounts())) {
        for (Discount discount : getEvent().getDiscounts()) {
          if (discountTextBuilder.length() != 0) {
            discountTextBuilder.append("\n");
          }

          discountTextBuilder.append(FormattingUtils.discountLabel(discount));
          discountTextBuilder.append(" ");
          discountTextBuilder.append(discount.getName());

          if ("additional_attendee".equals(discount.getType()) && getEvent().getType() == KidOrTicketType.BOTH) {
            discountTextBuilder.append(" (");
            discountTextBuilder.append(getString(R.string.per_ticket_type).toLowerCase());
            discountTextBuilder.append(")");
          }
        }
      }

      holder.textView.setText(discountTextBuilder);
    }
  }

  public class ExtrasItem extends ScreenAdapter.ListingSimpleSectionItem {
    public ExtrasItem() {

    }

    @Override
    public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
      holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, EventListingActivity.this));
      holder.subheaderTextView.setText(R.string.extras);

      List<Extra> extras = ExtrasUtils.getExtras(getEvent());
      List<String> messages = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      // Each extra becomes a "- price title" line, with " (type)" added only when the type is
      // non-empty. A line identical to one already added is skipped, so two extras with equal
      // price, title and type appear once.
      for (int i = 0; i < extras.size(); i++) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("- ");

        Extra extra = extras.get(i);
        messageBuilder.append(FormattingUtils.formatPrice(extra.getPrice()));
        messageBuilder.append(" ");
        messageBuilder.append(extra.getTitle());

        String extraType = FormattingUtils.getExtraType(extra);

        if (StringUtils.notEmpty(extraType)) {
          messageBuilder.append(" (" + extraType + ")");
        }

        String message = messageBuilder.toString();

        if (!messages.contains(message)) {
          if (i != 0) {
            builder.append("\n");
          }

          messages.add(message);
          builder.append(message);
        }
      }

      holder.textView.setText(builder.toString());
    }
  }

  public class TagsItem extends ScreenAdapter.ListingSimpleSectionItem {
    public TagsItem() {

    }

    @Override
    public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
      holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, EventListingActivity.this));
      holder.subheaderTextView.setText(R.string.tags);

      String tagsString = FormattingUtils.formattedTags(getEvent());

      if (StringUtils.notEmpty(tagsString)) {
        holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, EventListingActivity.this));
        holder.textView.setText(tagsString);
      } else {
        holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorHint, EventListingActivity.this));
        holder.textView.setText(R.string.no_tags);
      }
    }
  }

  public class CaregiverItem extends ScreenAdapter.ListingSimpleSectionItem {
    public CaregiverItem() {

    }

    @Override
    public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
      holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, EventListingActivity.this));
      holder.subheaderTextView.setText(R.string.caregiver);
      holder.textView.setText(getEvent().getCaregiverInstructions());
    }
  }

  public class InstructionsItem extends ScreenAdapter.ListingSimpleSectionItem {
    public InstructionsItem() {

    }

    @Override
    public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
      holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, EventListingActivity.this));
      holder.subheaderTextView.setText(R.string.instructions);
      holder.textView.setText(getEvent().getInstructions());
    }
  }

  public class AgesItem extends ScreenAdapter.ListingSimpleSectionItem {
    public AgesItem() {

    }

    @Override
    public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
      holder.textView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, EventListingActivity.this));

      // Events that are exclusively for kids get the ages subheader and all others get attendance;
      // the body text comes from formattedAgeRange in both cases.
      if (BaseEventUtils.isExclusivelyForKids(getEvent())) {
        holder.subheaderTextView.setText(R.string.ages);
      } else {
        holder.subheaderTextView.setText(R.string.attendance);
      }

      holder.textView.setText(FormattingUtils.formattedAgeRange(getEvent()));
    }
  }

  @ItemConfig(layoutResId = R.layout.item_listing_about)
  public class AboutItem extends BaseScreenAdapter.Item<AboutItemHolder> {
    @Override
    public void bind(int position, AboutItemHolder holder) {
      // Passes the current event and the Yelp data, which may still be null, to the AboutView; the
      // Yelp response handler refreshes this row once the data arrives.
      holder.aboutView.setData(getEvent(), mYelpBusiness);
    }
  }

  public static class AboutItemHolder extends BaseScreenAdapter.ItemViewHolder {
    @BindView(R.id.aboutView)
    AboutView aboutView;

    public AboutItemHolder(View itemView) {
      super(itemView);
    }
  }

  @ItemConfig(layoutResId = R.layout.item_listing_trial)
  public class TrialItem extends BaseScreenAdapter.Item<TrialItemHolder> {
    @Override
    public void bind(int position, TrialItemHolder holder) {
      Event event = getEvent();

      // ListingAdapter adds this row only for an activity with a trial and an eligible user; here
      // the text is set only when the trial also has a price.
      if (EventUtils.isActivity(event) && EventUtils.asActivity(event).getTrial() != null &&
          EventUtils.asActivity(event).getTrial().getTrialPrice() != null) {
        Integer trialPrice = EventUtils.asActivity(event).getTrial().getTrialPrice();
        String trialPriceString;

        // A price of 0 reads as the lower-cased free string, and any other value goes through
        // formatPrice.
        if (trialPrice == 0) {
          trialPriceString = getString(R.string.free).toLowerCase();
        } else {
          trialPriceString = FormattingUtils.formatPrice(trialPrice);
        }

        String provider = getEvent().getOrganizationOrProviderName();

        // Both texts name the event's organization or provider.
        holder.textView.setText(getString(R.string.a_x_trial_for_y_customers, trialPriceString, provider));
        holder.hintTextView.setText(getString(R.string.existing_x_customers_are_not_eligible, provider));
      }
    }
  }

  public static class TrialItemHolder extends BaseScreenAdapter.ItemViewHolder {
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.hintTextView)
    TextView hintTextView;

    public TrialItemHolder(View itemView) {
      super(itemView);
    }
  }

  @ItemConfig(layoutResId = R.layout.item_listing_venue)
  public class VenueItem extends BaseScreenAdapter.Item<VenueItemHolder> {
    @Override
    public VenueItemHolder createItemViewHolder(ViewGroup parent) {
      // The holder is inflated and bound here, rather than in the default path, so that each
      // holder starts its MapView and requests its GoogleMap exactly once.
      final View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutResId(), parent, false);
      final VenueItemHolder venueItemHolder = new VenueItemHolder(view);

      ButterKnife.bind(venueItemHolder, view);

      // MapView needs its onCreate call before the map can be requested; null means there is no
      // saved map state.
      venueItemHolder.mapView.onCreate(null);

      // When the map arrives, the holder keeps it and the venue row is rebound, because bindEvent
      // skips the map while googleMap is null.
      venueItemHolder.mapView.getMapAsync(new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
          venueItemHolder.googleMap = googleMap;
          int position = mScreenAdapter.getPositionOfItem(EventListingActivity.VenueItem.class);
          mScreenAdapter.notifyItemChanged(position);
        }
      });
      return venueItemHolder;
    }

    @Override
    public void bind(int position, VenueItemHolder holder) {
      bindEvent(holder);
    }

    private void bindEvent(final VenueItemHolder holder) {
      EventLocation eventLocation = getEvent().getEventLocation();

      // Without an event location or venue, the whole row is hidden and nothing else is set.
      if (eventLocation == null || eventLocation.getVenue() == null) {
        holder.itemView.setVisibility(View.GONE);
        return;
      }

      holder.itemView.setVisibility(View.VISIBLE);

      final Venue venue = eventLocation.getVenue();

      // allowedToShowLocation decides the venue name, exact versus vague address, the map marker,
      // the directions and what a tap on the row does.
      if (EventUtils.allowedToShowLocation(getEvent()) && StringUtils.notEmpty(venue.getName())) {
        holder.venueTextView.setVisibility(View.VISIBLE);
        holder.venueTextView.setText(venue.getName());
      } else {
        holder.venueTextView.setVisibility(View.GONE);
      }

      if (EventUtils.allowedToShowLocation(getEvent())) {
        holder.addressTextView.setText(eventLocation.getExactAddress());
      } else {
        // When the location is hidden, a message built from the vague address replaces the exact
        // address.
        String hidden = BaseFormattingUtils.createHiddenLocationMessage(eventLocation.getVagueAddress());
        holder.addressTextView.setText(hidden);
      }

      // The map group shows only with venue coordinates and a ready map. The camera centres on the
      // venue, and map clicks and the map toolbar are turned off.
      if (venue.hasCoordinates() && holder.googleMap != null) {
        LatLng latLng = new LatLng(venue.getLatitude(), venue.getLongitude());
        holder.mapViewGroup.setVisibility(View.VISIBLE);
        holder.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        holder.mapView.setClickable(false);
        holder.googleMap.getUiSettings().setMapToolbarEnabled(false);

        if (EventUtils.allowedToShowLocation(getEvent())) {
          MarkerOptions markerOptions = new MarkerOptions();
          markerOptions.position(latLng);
          markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_dark_24dp));
          holder.googleMap.addMarker(markerOptions);
        }
      } else {
        holder.mapViewGroup.setVisibility(View.GONE);
      }

      // A flag that is false contributes null; the two values are passed to concatenate with " & "
      // as the separator.
      String indoor = getEvent().isIndoor() ? getString(R.string.indoor) : null;
      String outdoor = getEvent().isOutdoor() ? getString(R.string.outdoor) : null;

      String indoorOutdoorStatus = StringUtils.concatenate(" & ", indoor, outdoor);

      holder.indoorOutdoorTextView.setText(indoorOutdoorStatus);

      // Event-level directions take precedence; the venue's directions are used only when the
      // event's are empty.
      String directions = eventLocation.getDirections();

      if (StringUtils.empty(directions)) {
        directions = venue.getDirections();
      }

      if (StringUtils.notEmpty(directions) && EventUtils.allowedToShowLocation(getEvent())) {
        holder.directionsTextView.setVisibility(View.VISIBLE);
        holder.directionsTextView.setText(directions);
      } else {
        holder.directionsTextView.setVisibility(View.GONE);
      }

      // A tap opens the venue's own listing when the location may be shown, and otherwise shows a
      // toast saying the location is hidden until purchase.
      if (EventUtils.allowedToShowLocation(getEvent())) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            new VenueListingActivity.ScreenBuilder(EventListingActivity.this, venue).start();
          }
        });
      } else {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AlertUtils.showShortToast(R.string.location_hidden_until_purchase);
          }
        });
      }
    }
  }

  public static class VenueItemHolder extends BaseScreenAdapter.ItemViewHolder {
    @BindView(R.id.venueTextView)
    TextView venueTextView;
    @BindView(R.id.addressTextView)
    TextView addressTextView;
    @BindView(R.id.mapViewGroup)
    ViewGroup mapViewGroup;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.indoorOutdoorTextView)
    TextView indoorOutdoorTextView;
    /**
     * Set by the map callback in VenueItem.createItemViewHolder and null until then; the view
     * binding does not touch it.
     */
    GoogleMap googleMap;
    @BindView(R.id.directionsTextView)
    TextView directionsTextView;

    public VenueItemHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Builds the row list in display order each time it is constructed. setupRecyclerView constructs
   * it only once mFullEvent is set, so getEvent() here returns the same event as mFullEvent.
   */
  private class ListingAdapter extends ScreenAdapter {
    public ListingAdapter() {
      items.add(new AboutItem());

      // Reviews need a non-zero total rating count, a positive count and at least one
      // organization.
      if (mFullEvent.getTotalRatings() != null && mFullEvent.getTotalRatings() != 0 &&
          mFullEvent.getPositiveRatings() != null && Utils.notEmpty(mFullEvent.getOrganizations())) {
        items.add(new ReviewsItem(
            EventListingActivity.this,
            mFullEvent.getOrganizations().get(0),
            mFullEvent.getTotalRatings(),
            mFullEvent.getPositiveRatings(),
            mFullEvent.getReviews()));
      }

      if (Utils.notEmpty(mFullEvent.getInstructors())) {
        String firstSectionTitle;

        // One instructor gets the singular subheader and two or more get the plural, followed by
        // one row per instructor.
        if (mFullEvent.getInstructors().size() == 1) {
          firstSectionTitle = getString(R.string.instructor);
        } else {
          firstSectionTitle = getString(R.string.instructors);
        }

        items.add(new ListingSubheaderItem(firstSectionTitle));

        for (Instructor instructor : mFullEvent.getInstructors()) {
          items.add(new InstructorItem(instructor, EventListingActivity.this));
        }
      }

      items.add(new AgesItem());

      // The trial row needs an activity with a trial and a user that UserLocalData reports as
      // eligible.
      if (EventUtils.isActivity(mFullEvent) && EventUtils.asActivity(mFullEvent).getTrial() != null &&
          UserLocalData.isUserEligibleForTrial(mFullEvent)) {
        items.add(new TrialItem());
      }

      if (Utils.notEmpty(mFullEvent.getDiscounts())) {
        items.add(new DiscountsItem());
      }

      if (Utils.notEmpty(ExtrasUtils.getExtras(getEvent()))) {
        items.add(new ExtrasItem());
      }

      // The venue row is always added, and it hides itself when there is no venue.
      items.add(new VenueItem());

      if (Utils.notEmpty(mFullEvent.getTags())) {
        items.add(new TagsItem());
      }

      if (StringUtils.notEmpty(getEvent().getCaregiverInstructions())) {
        items.add(new CaregiverItem());
      }

      if (StringUtils.notEmpty(getEvent().getInstructions())) {
        items.add(new InstructionsItem());
      }

      // The last row is a footer sized by the purchase panel height.
      items.add(new BaseScreenAdapter.FooterItem(mPurchasePanelHeight));
    }
  }
  //endregion

  //region Lifecycle
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // All view setup lives in resetActivity, so that stateMessageError can rebuild the screen the
    // same way.
    resetActivity(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Draws whatever is held first: the loaded event, or otherwise the supplied one from the
    // intent.
    redisplayEvent();

    // When a load is needed, the state layout goes to state 1 and the panels are hidden. This is
    // needed because redisplayEvent may have just shown panels for an event that
    // shouldLoadFullEvent has now dropped.
    if (shouldLoadFullEvent()) {
      loadEvent();
      mStateLayout.setState(1);
      hidePanels();
    }

    if (AppRater.shouldAsk()) {
      AppRater.ask(this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The event, user-present flag, pending request and Yelp data are read back in resetActivity.
    outState.putSerializable("KEY_EVENT", mFullEvent);
    outState.putBoolean("KEY_USER_PRESENT", mUserPresent);
    outState.putSerializable("KEY_REQUEST", mRequest);
    outState.putSerializable("KEY_YELP_BUSINESS", mYelpBusiness);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A RESULT_OK that carries KEY_DATA_CHANGED true ends this screen through
    // finishWithDataChangedFlag and skips the rest, including the superclass handler.
    if (resultCode == android.app.Activity.RESULT_OK && data.getBooleanExtra("KEY_DATA_CHANGED", false)) {
      finishWithDataChangedFlag();
      return;
    }

    // For request code 18, the pager jumps without animation to the returned KEY_CURRENT_POSITION,
    // or to 0 if that extra is absent.
    if (requestCode == 18 && resultCode == android.app.Activity.RESULT_OK) {
      int currentPosition = data.getIntExtra("KEY_CURRENT_POSITION", 0);
      mViewPager.setCurrentItem(currentPosition, false);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void finishWithResult() {
    Intent intent = new Intent();
    // Returns the loaded event to the caller; this is null if no load has finished.
    intent.putExtra("KEY_EVENT", mFullEvent);

    setResult(android.app.Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  protected void onToolbarScrimChange(boolean showing) {
    // Crossfades over 500 ms: while the scrim shows, the toolbar title fades in and the page
    // indicator fades out, and the reverse happens when it hides.
    if (showing) {
      ObjectAnimator.ofFloat(mToolbarTitleTextView, "alpha", 0, 1).setDuration(500).start();
      ObjectAnimator.ofFloat(mCircleViewPagerIndicator, "alpha", 1, 0).setDuration(500).start();
    } else {
      ObjectAnimator.ofFloat(mToolbarTitleTextView, "alpha", 1, 0).setDuration(500).start();
      ObjectAnimator.ofFloat(mCircleViewPagerIndicator, "alpha", 0, 1).setDuration(500).start();
    }
  }
  //endregion

  //region EventBus
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiResponse(ActivityResponse response) {
    // Drops responses to any request but the current one, such as an older load, or any load once
    // the Yelp lookup has replaced mRequest.
    if (!response.getRequest().equals(mRequest)) {
      return;
    }

    eventLoaded(response.getActivity());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiResponse(YelpBusinessResponse response) {
    if (!response.getRequest().equals(mRequest)) {
      return;
    }

    // The id check keeps Yelp data meant for another business off this event. Only the about row
    // is refreshed, and only if the adapter exists.
    if (response.getSuppliedId().equals(getEvent().getYelpBusinessId())) {
      mYelpBusiness = response;

      if (mScreenAdapter != null) {
        mScreenAdapter.notifyItemChanged(AboutItem.class);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiResponse(GetOnWaitlistResponse response) {
    GetOnWaitlistRequest request = (GetOnWaitlistRequest) response.getRequest();

    // Only a waitlist response for an event equal to the current one redraws the panels;
    // configureBottomPanels reads the waitlist state through UserLocalData.
    if (!getEvent().equals(request.getEvent())) {
      return;
    }

    configureBottomPanels();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiError(ApiError apiError) {
    // A failed Yelp look-up leaves the loaded event shown, only without the Yelp data.
    if (!apiError.getRequest().equals(mRequest) || mRequest instanceof LoadYelpDataRequest) {
      return;
    }

    // not_found shows a message with no button. Any other error offers a retry that returns the
    // layout to state 1 and reloads the event.
    if ("not_found".equals(apiError.getErrorCode())) {
      stateMessageError(getString(R.string.cant_find_event), null, null);
    } else {
      stateMessageError(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_latest_data, EmojiUtils.get(" ", 128546)),
          getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mStateLayout.setState(1);
              loadEvent();
            }
          });
    }
  }
  //endregion

  //region Utils
  private boolean isEntryAllowed() {
    // Entry is allowed either by the event itself or by any non-empty waitlist token passed in the
    // intent.
    if (getEvent().isAllowedEntry()) {
      return true;
    }

    if (StringUtils.notEmpty(getIntent().getStringExtra("KEY_WAITLIST_TOKEN"))) {
      return true;
    }

    return false;
  }

  /**
   * Returns true when nothing is loaded or the sign-in state differs from mUserPresent. On a
   * difference it records the new state and drops mFullEvent, so getEvent falls back to the
   * supplied event. For example, if the event was loaded while signed out and the user then signed
   * in, the next resume sets mUserPresent to true and reloads.
   */
  private boolean shouldLoadFullEvent() {
    if (mFullEvent == null) {
      return true;
    }

    if (mUserPresent && !UserLocalData.isUserPresent()) {
      mUserPresent = false;
      mFullEvent = null;
      return true;
    }

    if (!mUserPresent && UserLocalData.isUserPresent()) {
      mUserPresent = true;
      mFullEvent = null;
      return true;
    }

    return false;
  }

  private void eventLoaded(FullEvent event) {
    // A response for a different event id is ignored even though its request matched.
    if (!mSuppliedEvent.getId().equals(event.getId())) {
      return;
    }

    mFullEvent = event;

    redisplayEvent();
    // Starting the Yelp lookup replaces mRequest, so the event request is no longer current after
    // this.
    loadYelpBusinessData(mFullEvent);
  }

  private void loadYelpBusinessData(Event event) {
    String yelpBusinessId = event.getYelpBusinessId();

    // An event without a Yelp business id sends no lookup and leaves mRequest pointing at the
    // event load.
    if (StringUtils.notEmpty(yelpBusinessId)) {
      mRequest = new LoadYelpDataRequest(yelpBusinessId);
      ThirdPartyAPI.execute(mRequest);
    }
  }

  private void hidePanels() {
    // Running slide-in animations are cancelled first, so they cannot pull a panel back up after
    // it has been pushed down by its own height.
    if (mPurchasePanelObjectAnimator != null) {
      mPurchasePanelObjectAnimator.cancel();
    }

    mPurchasePanel.setTranslationY(mPurchasePanelHeight);

    if (mMessagePanelObjectAnimator != null) {
      mMessagePanelObjectAnimator.cancel();
    }

    mMessagePanelTextView.setTranslationY(mMessagePanelHeight);
  }

  /**
   * Swaps the held event between a series and one of its sessions. A held series is attached to
   * the given activity, which then becomes the held event; a held activity is replaced by its
   * series when it has one. It expects mFullEvent to be a Series or an Activity, and it ends by
   * redrawing.
   */
  private void switchBetweenSessionAndSeries(Activity activity) {
    if (mFullEvent instanceof Series) {
      activity.setSeries((Series) mFullEvent);
      mFullEvent = activity;
    } else {
      Series series = ((Activity) mFullEvent).getSeries();

      if (series != null) {
        mFullEvent = series;
      }
    }

    redisplayEvent();
  }

  private void resetActivity(Bundle savedInstanceState) {
    // The layout must be set before ButterKnife.bind below, which looks up views in it.
    setContentView(R.layout.activity_event_listing);

    mSuppliedEvent = (Event) getIntent().getSerializableExtra("KEY_EVENT");

    // A missing event is recorded to Crashlytics and the activity is asked to finish.
    if (mSuppliedEvent == null) {
      FirebaseCrashlytics.getInstance().recordException(new Exception("No supplied event or event id and event type"));
      finish();
    }

    mUserPresent = UserLocalData.isUserPresent();

    // Restored state overrides the current sign-in state, so shouldLoadFullEvent can detect a
    // sign-in change made while the activity was gone.
    if (savedInstanceState != null) {
      mFullEvent = (Event) savedInstanceState.getSerializable("KEY_EVENT");
      mUserPresent = savedInstanceState.getBoolean("KEY_USER_PRESENT");
      mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");
      mYelpBusiness = (YelpBusinessResponse) savedInstanceState.getSerializable("KEY_YELP_BUSINESS");
    }

    ButterKnife.bind(this);
    setupHeader();
    mStateLayout.setListener(this);
  }

  private void stateMessageError(String message, String buttonText, View.OnClickListener onClickListener) {
    // With null, this reinflates the layout, rebinds the views and resets mSuppliedEvent and
    // mUserPresent, while mFullEvent and mRequest stay as they are; the fresh views are then
    // redrawn before the error state is applied.
    resetActivity(null);
    redisplayEvent();

    mStateLayout.setState(3);
    mStateLayout.setMessage(message);
    // A null button text and listener, as passed for not_found, are handed to the state layout
    // unchanged.
    mStateLayout.setActionButtonText(buttonText);
    mStateLayout.setActionButtonOnClickListener(onClickListener);
  }
  //endregion

  //region Local
  protected void setupRecyclerView() {
    // Until the full event is loaded, the list is left as it is. After that, each call builds a
    // new ListingAdapter so the rows follow the current event, then switches the state layout to
    // 2.
    if (mFullEvent == null) {
      return;
    }

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mScreenAdapter = new ListingAdapter();
    mRecyclerView.setAdapter(mScreenAdapter);

    mStateLayout.setState(2);
  }

  private void setupHeader() {
    setSupportActionBar(mToolbar);
    setTitle(null);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The app bar is made as tall as the screen is wide, which gives a square header.
    mAppBarLayout.getLayoutParams().height = Utils.getScreenWidth(this);

    setupScrimListener();

    // updateHeaderPhotos casts the pager's adapter to PhotoPagerAdapter, so this setup must run
    // before any redisplayEvent.
    PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this);
    mViewPager.setAdapter(photoPagerAdapter);
    mCircleViewPagerIndicator.setViewPager(mViewPager);
  }

  private void redisplayEvent() {
    // Also runs before the load completes: the header uses the supplied event, while the list and
    // panels wait for mFullEvent.
    updateHeaderPhotos();
    updateHeaderEventData();
    invalidateOptionsMenu();
    setupRecyclerView();
    configureBottomPanels();
  }

  private void configureBottomPanels() {
    // Resets both panels, then shows the first case that applies, in this order: canceled,
    // purchase not yet open, purchase closed, user holds a reservation, entry allowed, user on the
    // waitlist, trial-only activity the user cannot take, spots available, waitlist open, sold
    // out. Nothing is shown while mFullEvent is null.
    hidePanels();
    mPurchaseTitleTextView.setText(null);
    mPurchaseMessageTextView.setText(null);
    mPurchaseMessageTextView.setVisibility(View.GONE);

    if (mFullEvent == null) {
      return;
    }

    String eventType = FormattingUtils.getEventType(mFullEvent).toLowerCase();

    if (mFullEvent.isCanceled()) {
      showMessagePanel(getString(R.string.this_x_was_canceled, eventType, ""), ResUtils.getColor(R.color.purchase_panel_gray, this));
      return;
    }

    Date purchasableStartTime = mFullEvent.getPurchasableStartTime();

    if (purchasableStartTime != null && DateTimeUtils.isInFuture(purchasableStartTime)) {
      showMessagePanel(getString(R.string.this_event_type_is_not_available_for_purchase_yet, eventType), ResUtils.getColor(R.color.purchase_panel_gray, this));
      return;
    }

    Date purchasableEndTime = mFullEvent.getPurchasableEndTime();

    if (purchasableEndTime != null && DateTimeUtils.isInPast(purchasableEndTime)) {
      showMessagePanel(getString(R.string.this_event_type_is_no_longer_available_for_purchase, eventType), ResUtils.getColor(R.color.purchase_panel_gray, this));
      return;
    }

    if (UserLocalData.userHoldsReservationFor(mFullEvent)) {
      // For an activity where isTicketedByGalore is false, a reservation holder sees only a
      // message; otherwise the panel offers to edit the reservation.
      if (EventUtils.isActivity(mFullEvent) && !EventUtils.asActivity(mFullEvent).isTicketedByGalore()) {
        showMessagePanel(getString(R.string.attending_the_event_type, eventType), ResUtils.getColor(R.color.purchase_panel_green, this));
      } else {
        showPurchasePanel(null, getString(R.string.attending_the_event_type, eventType),
            getString(R.string.edit_reservation), ResUtils.getColor(R.color.purchase_panel_green, this), ResUtils.getColor(R.color.styleguide_attendance, this), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                openReservationActivity();
              }
            });
      }

      return;
    }

    // This case comes before the waitlist and sold-out checks, so a waitlist token leads straight
    // to reservation even for a full event.
    if (isEntryAllowed()) {
      showPurchasePanel(null, null, getString(R.string.reserve_event_type, eventType),
          ResUtils.getColor(R.color.purchase_panel_gymboree_orange, this), ResUtils.getColor(R.color.gymboree_orange, this),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              openReservationActivity();
            }
          });

      return;
    }

    if (UserLocalData.isUserOnWaitlist(mFullEvent)) {
      showPurchasePanel(null, getString(R.string.you_are_on_the_waitlist),
          getString(R.string.update), ResUtils.getColor(R.color.purchase_panel_yellow, this),
          ResUtils.getColor(R.color.styleguide_waitlist, this),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              new WaitlistActivity.ScreenBuilder(EventListingActivity.this, getEvent()).start();
            }
          });

      return;
    }

    if (EventUtils.isActivity(mFullEvent) && EventUtils.asActivity(mFullEvent).isOnlyPurchasableAsTrial()
        && !UserLocalData.isUserEligibleForTrial(mFullEvent)) {
      showMessagePanel(getString(R.string.you_are_no_longer_eligible_for_this_trial),
          ResUtils.getColor(R.color.purchase_panel_gray, this));
    } else if (!(EventUtils.isSoldOut(mFullEvent))) {
      // The spots-left text appears only below 3 available spots. With 2 left, the subtitle is the
      // formatted count; with 3 or more, there is no subtitle.
      String availableSpots = EventUtils.getAvailableSpots(mFullEvent) < 3 ? FormattingUtils.formattedSpotsLeft(mFullEvent) : null;

      showPurchasePanel(null, availableSpots, getString(R.string.reserve),
          ResUtils.getColor(R.color.purchase_panel_gymboree_orange, this), ResUtils.getColor(R.color.gymboree_orange, this),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              openReservationActivity();
            }
          });
    } else {
      // A sold-out event offers the waitlist when one is available, and otherwise shows a sold-out
      // message.
      if (EventUtils.isWaitlistAvailable(mFullEvent)) {
        showPurchasePanel(null, getString(R.string.waitlist_available),
            getString(R.string.get_on_waitlist), ResUtils.getColor(R.color.purchase_panel_yellow, this),
            ResUtils.getColor(R.color.styleguide_waitlist, this),
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                new WaitlistActivity.ScreenBuilder(EventListingActivity.this, getEvent()).start();
              }
            });
      } else {
        showMessagePanel(getString(R.string.sold_out), ResUtils.getColor(R.color.purchase_panel_gray, this));
      }
    }
  }

  private void openReservationActivity() {
    new ReservationActivity.ScreenBuilder(this, getEvent()).start();
  }

  private void showPurchasePanel(String panelTitle, String subtitle, String buttonText, int panelColor, int buttonTextColor,
                                 View.OnClickListener onClickListener) {
    mPurchaseTitleTextView.setText(panelTitle);

    // An empty subtitle leaves the message view hidden, as configureBottomPanels left it; a shown
    // subtitle repeats itself as a toast when tapped.
    if (StringUtils.notEmpty(subtitle)) {
      mPurchaseMessageTextView.setText(subtitle);
      mPurchaseMessageTextView.setVisibility(View.VISIBLE);
      mPurchaseMessageTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AlertUtils.showShortToast(subtitle);
        }
      });
    }
    mPanelButton.setText(buttonText);
    mPurchasePanel.setBackgroundColor(panelColor);
    mPanelButton.setTextColor(buttonTextColor);
    mPanelButton.setOnClickListener(onClickListener);

    // Slides the panel from its hidden offset up to 0 over 500 ms; the animator is kept so that
    // hidePanels can cancel it.
    mPurchasePanelObjectAnimator = ObjectAnimator.ofFloat(
        mPurchasePanel,
        "translationY",
        mPurchasePanelHeight, 0).setDuration(500);
    mPurchasePanelObjectAnimator.start();
  }

  private void showMessagePanel(String message, int color) {
    mMessagePanelTextView.setText(message);
    mMessagePanelTextView.setBackgroundColor(color);

    // Slides the message panel up the same way; the animator is kept for hidePanels.
    mMessagePanelObjectAnimator = ObjectAnimator.ofFloat(
        mMessagePanelTextView,
        "translationY",
        mMessagePanelHeight, 0).setDuration(500);
    mMessagePanelObjectAnimator.start();
  }

  private void updateHeaderEventData() {
    mTitleTextView.setText(getEvent().getTitle());
    mToolbarTitleTextView.setText(getEvent().getTitle());

    // A series shows its package line, and any other event shows its date and time joined with " |
    // ".
    if (EventUtils.isSeries(getEvent())) {
      mDateTimeTextView.setText(FormattingUtils.seriesPackageLine(EventUtils.asSeries(getEvent())));
    } else {
      String formattedDate = FormattingUtils.formatEventDate(getEvent(), false);
      String formattedTime = FormattingUtils.formatEventTime(getEvent());
      mDateTimeTextView.setText(StringUtils.concatenate(" | ", formattedDate, formattedTime));
    }
  }

  private void updateHeaderPhotos() {
    PhotoPagerAdapter photoPagerAdapter = (PhotoPagerAdapter) mViewPager.getAdapter();
    // Replaces the pager's photos with all photos of the current event.
    photoPagerAdapter.newPhotos(getEvent().getAllPhotos());
  }

  private Event getEvent() {
    // Prefers the loaded event and falls back to the one from the intent.
    if (mFullEvent == null) {
      return mSuppliedEvent;
    }

    return mFullEvent;
  }

  private void loadEvent() {
    ApiRequest request = new LoadActivityRequest(mSuppliedEvent.getId());
    // The request is tagged with the caller name and stored as mRequest, so that its response and
    // errors are the ones accepted.
    request.setTag(getCallerName());
    GaloreAPI.execute(request);
    mRequest = request;
  }
  //endregion

  private void panelLoading(boolean loading) {
    // Loading tints the progress bar white and shows it in place of the button. INVISIBLE rather
    // than GONE keeps the button's space, so the panel layout does not shift.
    if (loading) {
      ViewUtils.tint(mPanelProgressBar, Color.WHITE);
      mPanelButton.setVisibility(View.INVISIBLE);
      mPanelProgressBar.setVisibility(View.VISIBLE);
    } else {
      mPanelButton.setVisibility(View.VISIBLE);
      mPanelProgressBar.setVisibility(View.INVISIBLE);
    }
  }
}
