/*
 * Shows one instructor's listing. resetActivity reads the instructor passed in the intent, picks a
 * simple or a full layout depending on whether it has a name and photos, and draws what is already
 * known. onResume then sends a LoadInstructorRequest until full data arrives. onApiResponse stores
 * the result and its first page, then either rebuilds the activity, fills the list through
 * InstructorAdapter, or shows a no-details message. mRequest matches responses and errors to this
 * activity's own request, and the adapter builds the about, reviews, organization and event rows
 * from mFullInstructor, loading further event pages for the same instructor.
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Bookmarkable;
import com.renlebex.model.Event;
import com.renlebex.model.Instructor;
import com.renlebex.model.Organization;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadInstructorRequest;
import com.renlebex.network.requests.LoadListingEventsRequest;
import com.renlebex.network.responses.InstructorResponse;
import com.renlebex.ui.views.AboutView;
import com.renlebex.ui.views.SocialsView;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.CircleTransform;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.EventUtils;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.Page;
import com.renlebex.util.PhotoUtils;
import com.renlebex.util.Reviewable;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstructorListingActivity extends ListingWithEventsActivity {

  @BindView(R.id.instructorImageView) ImageView mInstructorImageView;
  @BindView(R.id.titleTextView) TextView mTitleTextView;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.stateLayout) StateLayout mStateLayout;
  @BindView(R.id.toolbarTitleTextView) TextView mToolbarTitleTextView;

  /**
   * The instructor request in flight, or null. Responses to any other request are ignored, and
   * only a failure of this one gets the retry screen.
   */
  ApiRequest mRequest;
  /**
   * The instructor from the intent, whose id drives every load. mFullInstructor stays null until a
   * response or saved state supplies the loaded one.
   */
  Instructor mSuppliedInstructor;
  Instructor mFullInstructor;
  // The server's paging data of page 1: its events come with the instructor.
  Page mFirstPage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    resetActivity(savedInstanceState);
  }

  @Override protected void onResume() {
    super.onResume();

    // This runs on every resume, so coming back to the screen sends the request again whenever
    // nothing is loaded and no earlier request is still running.
    if (shouldLoadFullInstructorData()) {
      mRequest = new LoadInstructorRequest(mSuppliedInstructor.getId());
      GaloreAPI.execute(mRequest);
      mStateLayout.setState(1);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the loaded instructor lets resetActivity restore it after recreation, which keeps
    // shouldLoadFullInstructorData false and skips a reload. Before loading finishes, null is
    // saved.
    outState.putSerializable("KEY_INSTRUCTOR", mFullInstructor);
  }

  @Override protected void finishWithResult() {
    Intent data = new Intent();
    // The caller gets the loaded instructor back, or null if the load never finished.
    data.putExtra("KEY_INSTRUCTOR", mFullInstructor);
    setResult(RESULT_OK, data);

    finish();
  }

  protected Bookmarkable getBookmarkable() {
    return mFullInstructor;
  }

  @Override protected void onToolbarScrimChange(boolean scrimShown) {
    if (scrimShown) {
      ObjectAnimator.ofFloat(mToolbarTitleTextView, "alpha", 0, 1).setDuration(500).start();
    } else {
      ObjectAnimator.ofFloat(mToolbarTitleTextView, "alpha", 1, 0).setDuration(500).start();
    }
  }

  @Override protected Reviewable getReviewable() {
    return mFullInstructor;
  }

  /**
   * Sticky delivery also passes on a response that was posted before this subscriber registered.
   * The equality check then keeps only the response to this activity's own request.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onApiResponse(InstructorResponse response) {
    if (!response.getRequest().equals(mRequest)) return;
    // Clearing mRequest marks the load as finished; with mFullInstructor set, onResume no longer
    // sends it again.
    mRequest = null;
    mFullInstructor = response.getInstructor();
    mFirstPage = response.getPage();

    // The supplied instructor lacked a name or photos, so the simple layout was chosen. Putting
    // the loaded instructor into the intent makes resetActivity treat it as the supplied one and
    // possibly pick the full layout. Because no saved state is passed, mFullInstructor survives
    // the reset and is shown at its end.
    if (showSimpleUI() && Utils.notEmpty(mFullInstructor.getPhotos())) {
      // Now that there is more detail, reset the activity to show the full UI.
      getIntent().putExtra("KEY_INSTRUCTOR", mFullInstructor);
      resetActivity(null);
    } else if (hasAnyInfo()) {
      showFullInstructorInfo();
    } else {
      // Neither about fields nor activities came back, so the message is shown without an action
      // button.
      mStateLayout.setMessage(getString(R.string.we_dont_have_any_details_about_this_instructor));
      mStateLayout.setActionButtonText(null);
      mStateLayout.setState(3);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiError(ApiError error) {
    // The retry button sends the request again using the supplied instructor's id.
    if (error.getRequest().equals(mRequest)) {
      String message = getString(R.string.sorry_something_went_wrong_when_trying_to_load_instructor_info, EmojiUtils.get(" ", 0x1f622));
      String action = getString(R.string.retry);
      mStateLayout.setMessage(message);
      mStateLayout.setActionButtonText(action);
      mStateLayout.setActionButtonOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          mStateLayout.setState(1);
          mRequest = new LoadInstructorRequest(mSuppliedInstructor.getId());
          GaloreAPI.execute(mRequest);
        }
      });
      mStateLayout.setState(3);
    } else {
      // Failures of event page requests go to the adapter; every other unmatched error is ignored.
      if (error.getRequest() instanceof LoadListingEventsRequest) {
        mScreenAdapter.handleError(error.getRequest());
      }
    }
  }

  /**
   * Series alone do not count. An instructor with only series and no about fields gets the
   * no-details message.
   */
  private boolean hasAnyInfo() {
    if (hasAboutInfo()) return true;
    if (Utils.notEmpty(mFullInstructor.getActivities())) return true;
    return false;
  }

  /**
   * True when nothing is loaded and either no request was sent or the last one is no longer
   * running, whatever its outcome. False once mFullInstructor is set.
   */
  private boolean shouldLoadFullInstructorData() {
    if (mFullInstructor == null) {
      if (mRequest == null) return true;
      return !GaloreAPI.isRequestOngoing(mRequest);
    }

    return false;
  }

  private void resetActivity(Bundle savedInstanceState) {
    mSuppliedInstructor = (Instructor) getIntent().getSerializableExtra("KEY_INSTRUCTOR");
    // Without an instructor id nothing can be loaded, so the problem is recorded and the activity
    // closes before any layout is set.
    if (mSuppliedInstructor == null || mSuppliedInstructor.getId() == null) {
      FirebaseCrashlytics.getInstance().recordException(new Exception("No supplied instructor or instructor id"));
      finish();
      return;
    }

    if (savedInstanceState != null) {
      mFullInstructor = (Instructor) savedInstanceState.getSerializable("KEY_INSTRUCTOR");
    }

    // The layout must be set before ButterKnife.bind, which looks up the annotated views in it.
    if (showSimpleUI()) {
      setContentView(R.layout.activity_instructor_simple);
    } else {
      setContentView(R.layout.activity_instructor_full);
    }
    // Each reset builds a new adapter, which gets the saved state before binding; a reset after
    // loading passes null.
    mScreenAdapter = new InstructorAdapter();
    mScreenAdapter.onRestoreInstanceState(savedInstanceState);
    ButterKnife.bind(this);
    setupHeader();

    if (!showSimpleUI()) {
      mStateLayout.setListener(this);
    }

    showBasicInstructorInfo();

    if (mFullInstructor != null) {
      showFullInstructorInfo();
    }
  }

  private boolean showSimpleUI() {
    // For example, an instructor named "Ann" with an empty photo list still gets the simple
    // layout; the full one needs both a name and at least one photo.
    if (StringUtils.empty(mSuppliedInstructor.getName())) return true;
    if (Utils.empty(mSuppliedInstructor.getPhotos())) return true;
    return false;
  }

  public Instructor getInstructor() {
    return mFullInstructor != null ? mFullInstructor : mSuppliedInstructor;
  }

  private void setupHeader() {
    setSupportActionBar(mToolbar);
    setTitle(null);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The simple layout skips the app bar sizing and the scrim listener below.
    if (showSimpleUI()) return;

    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int screenHeight = size.y;
    // The app bar takes a third of the screen height: 640 px on a display 1920 px tall.
    mAppBarLayout.getLayoutParams().height = screenHeight / 3;

    setupScrimListener();
  }

  private void showBasicInstructorInfo() {
    Instructor instructor = getInstructor();

    // In the simple layout, the name goes only to the activity title, and the optionally bound
    // header views are left untouched.
    if (showSimpleUI()) {
      setTitle(instructor.getName());
      return;
    }

    if (StringUtils.notEmpty(instructor.getName())) {
      mTitleTextView.setText(instructor.getName());
      mToolbarTitleTextView.setText(instructor.getName());
    }

    // Only the first photo is shown, cropped to a circle. The white circle background is added
    // only after a successful load, and load errors leave the view unchanged.
    if (Utils.notEmpty(instructor.getPhotos())) {
      Picasso.get()
          .load(PhotoUtils.url(instructor.getPhotos().get(0)))
          .transform(new CircleTransform())
          .into(mInstructorImageView, new Callback() {
            @Override public void onSuccess() {
              mInstructorImageView.setBackgroundResource(R.drawable.background_circle_white);
            }
            public void onError() {}
            @Override public void onError(Exception e) {}
          });
    }
  }

  private void showFullInstructorInfo() {
    if (showSimpleUI()) {
      setTitle(getInstructor().getName());
    }

    setupRecyclerView();
    mScreenAdapter.recreateItems();
    mStateLayout.setState(2);
    // Rebuilds the options menu now that the loaded instructor is available.
    invalidateOptionsMenu();
  }

  public static class ScreenBuilder extends BaseScreenBuilder {
    public ScreenBuilder(Activity activity, Instructor instructor) {
      super(activity, InstructorListingActivity.class);
      intent.putExtra("KEY_INSTRUCTOR", instructor);
    }
  }

  private class InstructorAdapter extends ListingWithEventsAdapter {
    @Override public void recreateItems() {
      if (mFullInstructor == null) return;

      // Rows are added in this order: about, reviews, the first organization only, then events.
      if (hasAboutInfo()) items.add(new AboutItem());

      // The reviews row needs a total that is non-null and non-zero, and a positive count that is
      // non-null.
      if (mFullInstructor.getTotalRatings() != null &&
          mFullInstructor.getTotalRatings() != 0 &&
          mFullInstructor.getPositiveRatings() != null) {
        items.add(new ScreenAdapter.ReviewsItem(
            InstructorListingActivity.this,
            mFullInstructor,
            mFullInstructor.getTotalRatings(),
            mFullInstructor.getPositiveRatings(),
            mFullInstructor.getReviews()));
      }

      if (Utils.notEmpty(mFullInstructor.getOrganizations())) {
        items.add(new OrganizationItem(mFullInstructor.getOrganizations().get(0)));
      }

      // Activities and series are merged into one list sorted by start date, and each one becomes
      // a feed card.
      List<Event> eventList = new ArrayList<>();
      if (mFullInstructor.getActivities() != null) eventList.addAll(mFullInstructor.getActivities());
      if (mFullInstructor.getSeries() != null) eventList.addAll(mFullInstructor.getSeries());

      EventUtils.sortEventsByStartDate(eventList, null, false);
      for (Event event : eventList) {
        FeedEventCard feedEvent = new FeedEventCard();
        feedEvent.parse(event, null, false);
        events.add(feedEvent);
      }

      // The server's paging data says whether page 1 is complete. Without it, page 1 is complete
      // when fewer than RESULTS_PER_PAGE events came: with a page size of 20, 7 events end paging
      // while 20 do not.
      boolean complete = Utils.empty(eventList) || eventList.size() < RESULTS_PER_PAGE;
      Page startPage = mFirstPage != null ? mFirstPage : new Page(1, complete);
      pages.add(startPage);

      // Called only after every event has been turned into a card.
      mFullInstructor.clearEvents();

      super.recreateItems();
    }

    @Override protected LoadListingEventsRequest createNextPageRequest() {
      LoadListingEventsRequest request = super.createNextPageRequest();
      // Later event pages are limited to this instructor's id.
      request.setInstructorId(mFullInstructor.getId());
      return request;
    }
  }

  @ItemConfig(layoutResId = R.layout.item_instructor_about)
  public class AboutItem extends BaseScreenAdapter.Item<AboutItemHolder> {

    @Override public void bind(int position, AboutItemHolder holder) {
      // Social links appear only when the instructor has some; visibility is set in both branches.
      holder.aboutView.setData(mFullInstructor, null);

      if (Utils.notEmpty(mFullInstructor.getSocials())) {
        holder.socialsView.setVisibility(View.VISIBLE);
        holder.socialsView.init(mFullInstructor.getSocials());
      } else {
        holder.socialsView.setVisibility(View.GONE);
      }
    }

    @Override public boolean shouldDrawDivider() {
      return false;
    }
  }

  public static class AboutItemHolder extends BaseScreenAdapter.ItemViewHolder {
    @BindView(R.id.aboutView) AboutView aboutView;
    @BindView(R.id.socialsView) SocialsView socialsView;
    public AboutItemHolder(View itemView) { super(itemView); }
  }

  @ItemConfig(layoutResId = R.layout.item_instructor_organization)
  public class OrganizationItem extends BaseScreenAdapter.Item<OrganizationItemHolder> {

    Organization organization;

    public OrganizationItem(Organization organization) {
      this.organization = organization;
    }

    @Override public void bind(int position, OrganizationItemHolder holder) {
      holder.titleTextView.setText(organization.getName());

      if (StringUtils.notEmpty(organization.getInBusinessSince())) {
        holder.inBusinessSinceTextView.setText(getString(
            R.string.in_businsess_since_x,
            organization.getInBusinessSince()));
      }

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
    }

    @Override public boolean shouldDrawDivider() {
      return false;
    }

    @Override public boolean isInsetDivider() {
      return true;
    }
  }

  public static class OrganizationItemHolder extends BaseScreenAdapter.ItemViewHolder {
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.inBusinessSinceTextView) TextView inBusinessSinceTextView;
    public OrganizationItemHolder(View itemView) { super(itemView); }
  }

  private boolean hasAboutInfo() {
    // Any one non-empty field among about, link, phone, socials and in-business-since counts. It
    // reads mFullInstructor without a null check.
    if (StringUtils.notEmpty(mFullInstructor.getAbout())) return true;
    if (StringUtils.notEmpty(mFullInstructor.getLink())) return true;
    if (StringUtils.notEmpty(mFullInstructor.getPhone())) return true;
    if (Utils.notEmpty(mFullInstructor.getSocials())) return true;
    if (StringUtils.notEmpty(mFullInstructor.getInBusinessSince())) return true;
    return false;
  }
}
