/*
 * Shows a paged feed of activity cards and hosts the navigation and filter drawers around it. A
 * FeedPresenter drives loading and calls back into the view methods. Those methods either switch a
 * StateLayout between full-screen states or feed pages into an Adapter, which is created when the
 * first non-empty data arrives. Near-end scrolling, swipe-to-refresh, retries, search text and
 * filter changes are passed to the presenter. Each ActivityItem binds one activity into an
 * ActivityItemCardViewHolder and holds the hosting screen only through a weak reference.
 */
package com.renlebex.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renlebex.R
import com.renlebex.model.LeanActivity
import com.renlebex.ui.fragments.FilterFragment
import com.renlebex.ui.mvp.contracts.FeedContract
import com.renlebex.ui.mvp.presenters.FeedPresenter
import com.renlebex.ui.views.StateLayout
import com.renlebex.util.BaseFormattingUtils
import com.renlebex.util.BaseScreenAdapter
import com.renlebex.util.BaseScreenBuilder
import com.renlebex.util.EmojiUtils
import com.renlebex.util.EventUtils
import com.renlebex.util.FeedColumn
import com.renlebex.util.FeedScreenAdapter
import com.renlebex.util.Filter
import com.renlebex.util.FilterContainerActivity
import com.renlebex.util.FormattingUtils
import com.renlebex.util.ItemConfig
import com.renlebex.util.PrefsUtils
import com.renlebex.util.ResUtils
import com.renlebex.util.SpannableUtils
import com.renlebex.util.StringUtils
import com.renlebex.util.UserLocalData
import com.renlebex.util.Utils
import com.renlebex.util.ViewUtils
import com.renlebex.util.isNotEmpty
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class FeedActivity : PresenterActivity<FeedPresenter>(),
        FeedContract.View,
        ViewUtils.OnFeedNearEndListener,
        StateLayout.Listener,
        FilterContainerActivity {

    /**
     * Stays null until showData builds an adapter for a non-empty column. The loading and failure
     * callbacks check it to decide whether to show progress and errors full-screen in the
     * StateLayout or as rows at the end of the list.
     */
    private var adapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feed)
        setupToolbar()
        setupDrawerlayout()
        setUpSwipeRefreshLayout()
        // Binds the @OnClick handler of the floating action button.
        ButterKnife.bind(this)
        // Registers this screen for state changes, which onStateChanged uses to turn
        // swipe-to-refresh on or off.
        findViewById<StateLayout>(R.id.stateLayout).listener = this
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the label matches the presenter's current filter when the user
        // returns to the screen.
        updateFilterLabel()
    }

    //region Lifecycle
    override fun onResume() {
        super.onResume()

        // With no stored user, the screen opens sign-in and finishes. There is no return, so
        // updateToolbarTitle still runs afterwards.
        if (!UserLocalData.isUserPresent()) {
            SignInActivity.ScreenBuilder(this).start()
            finish()
        }

        updateToolbarTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        // invalidateOptionsMenu, called after clearing the search from the no-results message,
        // rebuilds the search item through here.
        setupSearchMenuItem(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button shows the menu icon set in setupToolbar and opens the start drawer.
            // That drawer is otherwise locked closed, so it cannot be swiped open.
            android.R.id.home -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result whose intent carries a true KEY_DATA_CHANGED flag reloads the
        // activities column. Cancelled results or results without data leave the feed unchanged.
        if (resultCode == Activity.RESULT_OK && data != null &&
                data.getBooleanExtra("KEY_DATA_CHANGED", false)) {
            mPresenter.reload(mPresenter.activitiesColumn)
        }
    }

    override fun onBackPressed() {
        // Back closes the start drawer first, then the end drawer. Only when neither is open does
        // it finish the screen, and super is not called.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        } else if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
        } else {
            finish()
        }
    }
    //endregion

    //region View Implementation
    override fun showNextPageLoadingIndicator(column: FeedColumn<*>) {
        // With no pages loaded yet, progress covers the whole screen as state 1. If pages exist
        // but no adapter has been built, it also falls back to state 1. Otherwise the adapter
        // appends a loading row.
        if (column.pages.isEmpty()) {
            findViewById<StateLayout>(R.id.stateLayout).state = 1
        } else {
            val adapter = adapter
            if (adapter == null) {
                findViewById<StateLayout>(R.id.stateLayout).state = 1
            } else {
                adapter.showLoadingNextPage()
            }
        }
    }

    override fun showNextPageFailedToLoad(column: FeedColumn<*>) {
        // The message ends with an emoji. Without an adapter, the failure is a full-screen message
        // with a retry button. With an adapter, the failure becomes a row that retries on tap (see
        // createFeedErrorItem).
        val message = getString(
                R.string.we_could_not_load_activities,
                EmojiUtils.get(" ", 128546)) // crying face

        val adapter = adapter
        if (adapter == null) {
            findViewById<StateLayout>(R.id.stateLayout).showMessageState(
                    message,
                    getString(R.string.try_again),
                    { mPresenter.retryToLoadNextPage(column) })
        } else {
            adapter.showPageFailedToLoad()
        }
    }

    override fun showNoData(column: FeedColumn<*>) {
        // The message is chosen by precedence: a search query first, then a non-empty filter, then
        // a plain message with no button. Example: with the query "yoga" and a filter both set,
        // the button clears the search, not the filters.
        if (mPresenter.query.isNotEmpty()) {
            val message = getString(R.string.we_couldnt_find_any_activities_that_match_your_search)
            findViewById<StateLayout>(R.id.stateLayout).showMessageState(
                    message,
                    getString(R.string.clear_search), {
                clearSearchQuery()
                // Rebuilds the options menu so the search item reflects the cleared query.
                invalidateOptionsMenu()
            })

        } else if (mPresenter.filter?.isNotEmpty() ?: false) {
            val message = getString(
                    R.string.we_couldnt_find_any_activities_that_match_those_criteria,
                    EmojiUtils.get(128546)) // crying face

            findViewById<StateLayout>(R.id.stateLayout).showMessageState(
                    message, getString(R.string.clear_filters), {
                clearFilters()
            })

        } else {
            findViewById<StateLayout>(R.id.stateLayout).showMessageState(
                    getString(R.string.we_couldnt_find_any_activities_in_the_near_future),
                    null, null)
        }
    }

    override fun showData(column: FeedColumn<*>) {
        // An empty column shows the no-data message and returns before any adapter is created or
        // replaced.
        if (column.data.isEmpty()) {
            showNoData(column)
            return
        }

        // Each call builds a fresh adapter and attaches it to the RecyclerView, so the list is
        // rebuilt from all loaded data, not just the newest page.
        val adapter = Adapter()
        this.adapter = adapter

        ViewUtils.setupRecyclerViewWithCardPadding(
                findViewById<RecyclerView>(R.id.recyclerView),
                adapter,
                resources.getDimension(R.dimen.cardview_vertical_padding).toInt())

        ViewUtils.setUpOnFeedNearEndListener(findViewById<RecyclerView>(R.id.recyclerView), this)
        // onStateChanged treats state 2 as one that re-enables swipe-to-refresh.
        findViewById<StateLayout>(R.id.stateLayout).state = 2
        // Reads the presenter's activities column, not the column argument, passing its full data
        // and its completion flag.
        adapter.showPage(mPresenter.activitiesColumn.data, mPresenter.activitiesColumn.isLoadingComplete)
    }

    override fun showDataPage(column: FeedColumn<*>) {
        val adapter = adapter
        // The first page, or any page that arrives before an adapter exists, goes through showData
        // for a full rebuild. Later pages append only lastPageData. Example: once pages 1 and 2
        // are shown, page 3 adds just its own items.
        if (adapter == null || column.pages.size == 1) {
            showData(column)
        } else {
            adapter.showPage(mPresenter.activitiesColumn.lastPageData, mPresenter.activitiesColumn.isLoadingComplete)
        }
    }
    //endregion

    //region Listener Overrides
    override fun onFeedNearEndListener(recyclerView: RecyclerView) {
        // Any near-end scroll reports to the presenter for the activities column. The presenter
        // decides whether another page is fetched.
        mPresenter.feedEndIsNear(mPresenter.activitiesColumn)
    }

    override fun onStateChanged(state: Int, stateLayout: StateLayout) {
        // Every state change stops the refresh spinner, because the layout itself now shows
        // progress or a result.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)

        when (state) {
            // During the full-screen loading state, pull-to-refresh is disabled so no second
            // reload can start over it. States 2 and 3 enable it again, and other values leave the
            // enabled flag as it was.
            1 -> findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setEnabled(false) // loading
            2, 3 -> findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setEnabled(true)
        }
    }
    //endregion

    //region Implements FilterContainerActivity
    override val query: String
        get() = mPresenter.query

    override fun applyFilter(filter: Filter?, closeDrawer: Boolean) {
        // The presenter gets the filter first, so updateFilterLabel reads the new value. A null
        // filter clears it.
        mPresenter.applyFilter(filter)
        updateFilterLabel()

        // clearFilters passes false, so clearing from the no-results message leaves the drawers as
        // they are.
        if (closeDrawer && findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
        }
    }
    //endregion

    //region ButterKnife
    @OnClick(R.id.floatingActionButton)
    fun floatingActionButton_OnClick() {
        showFilters()
    }
    //endregion

    //region Drawers
    fun showFilters() {
        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.END)
    }

    fun hideFilters() {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
    }

    fun clearFilters() {
        (supportFragmentManager.findFragmentById(R.id.filterFragment) as FilterFragment?)?.let {
            it.clearFilter()
        }

        applyFilter(null, false)
    }
    //endregion

    //region Toolbar
    fun clearSearchQuery() {
        // The presenter's query is cleared before the collapse. The collapse listener clears the
        // query only while it is still non-empty, so it makes no second call.
        mPresenter.setSearchQuery(null)
        findViewById<Toolbar>(R.id.toolbar).collapseActionView()
    }

    private fun setupDrawerlayout() {
        // Both drawers start locked closed, so neither can be swiped open. They open only from the
        // home button or the floating action button, and their lock modes change per drawer as
        // each opens and closes.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                // An opened start drawer is unlocked so it can be swiped shut. The filter drawer
                // is instead locked open, so swiping cannot close it, and only the touch, back-key
                // or code paths below close it.
                if (drawerView.id == R.id.menuFragment) {
                    findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_UNLOCKED,
                            Gravity.START)
                } else if (drawerView.id == R.id.filterFragment) {
                    findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_OPEN,
                            Gravity.END)

                    notifyFilterFragmentOnDrawerOpened()

                    // remove the cursor/focus from the search field when the filter drawer opens
                    findViewById<DrawerLayout>(R.id.drawerLayout).isFocusableInTouchMode = false
                    val currentFocus = currentFocus
                    // Only a focused SearchAutoComplete, the search field's text box, has its
                    // keyboard hidden and its focus cleared.
                    if (currentFocus != null && currentFocus is SearchView.SearchAutoComplete) {
                        Utils.hideKeyboard(this@FeedActivity, currentFocus)
                        currentFocus.clearFocus()
                    }
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                if (drawerView.id == R.id.menuFragment) {
                    findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                            Gravity.START)
                } else if (drawerView.id == R.id.filterFragment) {
                    // Relocking it closed restores the starting state, so the filter drawer cannot
                    // be swiped back open.
                    findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
                    notifyFilterFragmentOnDrawerClosed()
                }
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // close the filter drawer on a touch outside of it
        findViewById<DrawerLayout>(R.id.drawerLayout).setOnTouchListener { _, event ->
            if (!findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END)) {
                return@setOnTouchListener false
            }

            val touchX = event.x.toInt()
            val menuWidth = resources.getDimension(R.dimen.filter_drawer_width).toInt()
            val point = Point().also {
                windowManager.defaultDisplay.getSize(it)
            }
            if (touchX < point.x - menuWidth) {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
                return@setOnTouchListener true
            }

            // Touches over the drawer area return false, as do touches while it is closed, so
            // normal touch handling continues.
            false
        }
        // Releasing the back key closes an open filter drawer. Only the ACTION_UP event is
        // consumed, so the key's down event passes on.
        findViewById<DrawerLayout>(R.id.drawerLayout).setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP &&
                    KeyEvent.KEYCODE_BACK == keyCode &&
                    findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END)) {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
                return@setOnKeyListener true
            }

            false
        }
    }

    fun setFilter(filter: Filter?) {
        // A null filter is ignored. This pushes a filter only into the filter fragment, not into
        // the presenter.
        filter ?: return

        (supportFragmentManager.findFragmentById(R.id.filterFragment) as FilterFragment?)?.let {
            it.setFilter(filter)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_24dp)
        // The built-in title is emptied because the toolbar's title text view shows the stored
        // name instead.
        supportActionBar?.title = null

        getToolbarTitleTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down_white_24dp), null)
        // Tapping the title opens FranchisesActivity. Because onResume calls updateToolbarTitle, a
        // choice made there shows up on return.
        getToolbarTitleTextView().setOnClickListener { FranchisesActivity.ScreenBuilder(this).start() }

        updateToolbarTitle()
    }

    private fun updateToolbarTitle() {
        // The name is read from preferences by a numeric key, and a fixed leading prefix is
        // stripped. Example: the prefix followed by "Downtown" shows just "Downtown". A null name
        // leaves the title empty.
        var franchiseName: String? = PrefsUtils.getString(303)
        if (franchiseName?.startsWith("Gymboree Play & Music, ") == true) {
            franchiseName = franchiseName.removePrefix("Gymboree Play & Music, ")
        }

        getToolbarTitleTextView()?.let {
            it.text = franchiseName
        }
    }

    private fun setUpSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeColors(ResUtils.resolveColor(R.attr.colorAccent, this@FeedActivity))
            // Pull-to-refresh reloads the activities column. onStateChanged then stops the spinner
            // once the layout changes state.
            setOnRefreshListener { mPresenter.reload(mPresenter.activitiesColumn) }
        }
    }

    private fun setupSearchMenuItem(menu: Menu) {
        val menuItem = menu.findItem(R.id.actionSearch)
        val searchView = menuItem.actionView as SearchView

        // Restore the remembered query and expand the view
        val query = mPresenter.query
        if (!query.isNullOrEmpty()) {
            menuItem.expandActionView()
            searchView.setQuery(mPresenter.query, false) // do not submit
            searchView.clearFocus() // otherwise the keyboard will immediately show
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Remembers the previous text so that emptying the field after typing clears the
            // presenter's query. An empty change with no earlier text does nothing.
            var lastNewText: String? = null

            override fun onQueryTextSubmit(query: String?): Boolean {
                mPresenter.setSearchQuery(query)
                // Submitting is what sets the query, while typing alone starts no search.
                // Returning false lets SearchView carry out its default submit action.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrEmpty()) {
                    if (!lastNewText.isNullOrEmpty()) {
                        mPresenter.setSearchQuery(null)
                        return false
                    }
                }

                lastNewText = newText
                return false
            }
        })
        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search item clears a non-empty query. Returning true in both
                // callbacks lets the item collapse and expand.
                if (!mPresenter.query.isNullOrEmpty()) {
                    mPresenter.setSearchQuery(null)
                }

                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
        })
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            // When the search view loses focus, collapse it if there is no query, otherwise restore the remembered query.
            if (!hasFocus) {
                if (mPresenter.query.isNullOrEmpty()) {
                    menuItem.collapseActionView()
                } else {
                    // Replaces any text typed but not submitted with the query the feed is
                    // actually using.
                    searchView.setQuery(mPresenter.query, false)
                }
            }
        }
    }
    //endregion

    //region Filter Drawer

    private fun notifyFilterFragmentOnDrawerClosed() {
        (supportFragmentManager.findFragmentById(R.id.filterFragment) as FilterFragment?)?.let {
            it.onDrawerClosed()
        }
    }

    private fun notifyFilterFragmentOnDrawerOpened() {
        (supportFragmentManager.findFragmentById(R.id.filterFragment) as FilterFragment?)?.let {
            it.onDrawerOpened()
        }
    }

    protected fun updateFilterLabel() {
        val filtersLabel = FormattingUtils.getFiltersLabel(mPresenter.filter)
        // An empty label hides the view as GONE, so it takes no space in the layout.
        if (filtersLabel.isNotEmpty()) {
            findViewById<TextView>(R.id.setFiltersTextView).text = filtersLabel
            findViewById<TextView>(R.id.setFiltersTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.setFiltersTextView).visibility = View.GONE
        }
    }
    //endregion

    //region Inner Classes

    inner class Adapter : FeedScreenAdapter<LeanActivity>() {
        override fun createItem(activity: LeanActivity): BaseScreenAdapter.Item<*> {
            // Each loaded LeanActivity becomes one card, which refers back to this screen weakly.
            return ActivityItem(activity, this@FeedActivity)
        }

        override fun createFeedErrorItem(): BaseScreenAdapter.FeedErrorItem {
            // This row appears at the end of the list after a failed page load and retries the
            // activities column when tapped.
            return BaseScreenAdapter.FeedErrorItem(
                    StringUtils.get(
                            R.string.we_could_not_load_more_activities,
                            EmojiUtils.get(" ", 128546) // crying face
                    ),
                    StringUtils.get(R.string.tap_to_retry), {
                        mPresenter.retryToLoadNextPage(mPresenter.activitiesColumn)
                    }
            )
        }
    }

    @ItemConfig(layoutResId = R.layout.card_activity_item)
    inner class ActivityItem(var activity: LeanActivity, uiActivity: Activity)
        : BaseScreenAdapter.Item<ActivityItemCardViewHolder>() {

        /**
         * Because the reference is weak, items do not keep a finished screen alive. bind returns
         * early once the screen is gone.
         */
        var uiActivity = WeakReference(uiActivity)

        override fun bind(position: Int, cardViewHolder: ActivityItemCardViewHolder) {
            // If the screen has been collected, the card is left as it is and may keep a reused
            // card's old content.
            val uiActivity = uiActivity.get() ?: return

            showTitleDateAndTime(cardViewHolder)
            showLocation(cardViewHolder, uiActivity)
            showAttendance(cardViewHolder, uiActivity)
            showImage(cardViewHolder, uiActivity)
            showNotes(cardViewHolder, uiActivity)

            cardViewHolder.itemView.setOnClickListener {
                EventListingActivity.ScreenBuilder(uiActivity, activity).start()
            }
        }

        private fun showTitleDateAndTime(cardViewHolder: FeedActivity.ActivityItemCardViewHolder) {
            cardViewHolder.titleTextView.text = activity.title
            cardViewHolder.dateTextView.text = FormattingUtils.formatEventDate(activity, true)
            cardViewHolder.timeTextView.text = FormattingUtils.formatEventTime(activity)
        }

        private fun showLocation(cardViewHolder: FeedActivity.ActivityItemCardViewHolder, uiActivity: Context) {
            val location = activity.eventLocation
            // Cleared first because holders are reused. Otherwise a card with no location would
            // show the previous card's location.
            cardViewHolder.locationTextView.text = null

            location?.let {
                cardViewHolder.locationTextView.text = it.neighborhoodOrExactAddress
                return
            }
        }

        private fun showAttendance(cardViewHolder: FeedActivity.ActivityItemCardViewHolder, uiActivity: Context) {
            // A reservation takes precedence over the waitlist: a green check at 16 dp versus a
            // yellow hourglass at 12 dp. Each branch sets the badge's visibility explicitly, so a
            // reused card never keeps a stale badge.
            if (UserLocalData.userHoldsReservationFor(activity)) {
                cardViewHolder.attendanceFrameLayout.visibility = View.VISIBLE
                cardViewHolder.attendanceFrameLayout.setBackgroundResource(R.drawable.background_circle_attendance_green)
                cardViewHolder.attendanceImageView.setImageResource(R.drawable.ic_check_24dp)
                cardViewHolder.attendanceImageView.layoutParams.width = Utils.dpToPx(uiActivity, (16))
                cardViewHolder.attendanceImageView.layoutParams.height = Utils.dpToPx(uiActivity, (16))

            } else if (UserLocalData.isUserOnWaitlist(activity)) {
                cardViewHolder.attendanceFrameLayout.visibility = View.VISIBLE
                cardViewHolder.attendanceFrameLayout.setBackgroundResource(R.drawable.background_circle_attendance_yellow)
                cardViewHolder.attendanceImageView.setImageResource(R.drawable.ic_hourglass_full_24dp)
                cardViewHolder.attendanceImageView.layoutParams.width = Utils.dpToPx(uiActivity, (12))
                cardViewHolder.attendanceImageView.layoutParams.height = Utils.dpToPx(uiActivity, (12))
            } else {
                cardViewHolder.attendanceFrameLayout.visibility = View.GONE
            }
        }

        private fun showImage(cardViewHolder: FeedActivity.ActivityItemCardViewHolder, uiActivity: Context) {
            // Reuse also means a card with no URL would otherwise keep the old picture, although
            // it is hidden below anyway.
            cardViewHolder.imageView.setImageDrawable(null) // clear any previous image since the view is reused

            val photoUrl = activity.coverPhotoUrl
            // Every branch sets visibility. A missing URL hides the image, and otherwise Picasso
            // fills the view when the download finishes.
            if (StringUtils.notEmpty(photoUrl)) {
                cardViewHolder.imageView.visibility = View.VISIBLE
                Picasso.get().load(photoUrl).into(cardViewHolder.imageView)
            } else {
                cardViewHolder.imageView.visibility = View.GONE
            }
        }

        private fun showNotes(cardViewHolder: FeedActivity.ActivityItemCardViewHolder, uiActivity: Context) {
            // The notes combine the age range and, when a waitlist is available, a waitlist label
            // in yellow. Example: with both present, the text is the age range, " | ", then the
            // yellow waitlist text. With no age range, the separator goes through appendIfNotEmpty
            // on an empty builder.
            val ageRangeString = StringUtils.setNonBreakingSpaces(BaseFormattingUtils.formattedAgeRange(activity))
            var waitlistString: String? = null

            if (EventUtils.isWaitlistAvailable(activity)) {
                waitlistString = StringUtils.setNonBreakingSpaces(StringUtils.get(R.string.waitlist_available))
            }

            val spannable = SpannableUtils.create(uiActivity)
            if (ageRangeString.isNotEmpty()) {
                spannable.append(ageRangeString)
            }
            if (waitlistString.isNotEmpty()) {
                spannable.appendIfNotEmpty(" | ")
                spannable.append(waitlistString, SpannableUtils.YELLOW_COLOR)
            }
            // Writes the built text into the notes view, replacing whatever a reused card showed.
            spannable.set(cardViewHolder.notesTextView)
        }
    }

    class ActivityItemCardViewHolder(itemView: View) : BaseScreenAdapter.ItemViewHolder(itemView) {
        /**
         * The view binding class fills these fields by id and sets them to null in unbind. After
         * that, reading a lateinit field throws.
         */
        @BindView(R.id.imageView) lateinit var imageView: ImageView
        @BindView(R.id.dateTextView) lateinit var dateTextView: TextView
        @BindView(R.id.timeTextView) lateinit var timeTextView: TextView
        @BindView(R.id.titleTextView) lateinit var titleTextView: TextView
        @BindView(R.id.locationTextView) lateinit var locationTextView: TextView
        @BindView(R.id.notesTextView) lateinit var notesTextView: TextView
        @BindView(R.id.attendanceFrameLayout) lateinit var attendanceFrameLayout: FrameLayout
        @BindView(R.id.attendanceImageView) lateinit var attendanceImageView: ImageView
    }
    //endregion

    class ScreenBuilder : BaseScreenBuilder {
        /**
         * Ties the builder to FeedActivity, so start opens this screen from the caller.
         */
        constructor(caller: Activity) : super(caller, FeedActivity::class.java)
    }
}
