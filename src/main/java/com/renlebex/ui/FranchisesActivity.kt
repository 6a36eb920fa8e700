/*
 * Screen where the user first picks a location and then a provider near it, driven by a
 * FranchisesPresenter through the contract's view callbacks. Typing in the autocomplete field
 * sends a debounced LoadLocationsRequest through ThirdPartyAPI, and the matching response arrives
 * on the main thread via an EventBus subscriber and fills the dropdown. Picking a suggestion
 * passes its coordinates to the presenter, or first resolves them with a
 * LoadLocationByPlaceIdRequest when it has none. Providers supplied back by the presenter fill a
 * RecyclerView, and a tap on a row returns that provider to the presenter. The two request fields
 * remember the calls in flight, so only their responses are acted on.
 */
package com.renlebex.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnFocusChange
import butterknife.ViewCollections

import com.renlebex.GymboreeApp
import com.renlebex.model.Provider
import com.renlebex.network.ThirdPartyAPI
import com.renlebex.network.requests.LoadLocationByPlaceIdRequest
import com.renlebex.network.requests.LoadLocationsRequest
import com.renlebex.network.responses.LoadLocationByPlaceIdResponse
import com.renlebex.network.responses.LoadLocationsResponse
import com.renlebex.ui.mvp.contracts.FranchisesContract
import com.renlebex.ui.mvp.presenters.FranchisesPresenter
import com.renlebex.util.AlertUtils
import com.renlebex.util.BaseScreenAdapter
import com.renlebex.util.BaseScreenBuilder
import com.renlebex.util.BaseUtils
import com.renlebex.util.GoogleLocation
import com.renlebex.util.ItemConfig
import com.renlebex.util.ScreenAdapter
import com.renlebex.util.SpannableUtils
import com.renlebex.util.StringUtils
import com.renlebex.util.Utils
import com.renlebex.util.ViewUtils
import com.gymboreeclasses.consumer.R

import kotlinx.android.synthetic.main.activity_franchises.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FranchisesActivity : PresenterActivity<FranchisesPresenter>(), FranchisesContract.View {

    /**
     * Views toggled as one group: askUserToSelectProvider shows them all, while
     * askUserToEnterLocation hides them all and then reshows the two autocomplete views.
     */
    @BindViews(
        R.id.locationAutocompleteExplainerTextView,
        R.id.locationAutoCompleteTextView,
        R.id.autoCompleteProgressBar,
        R.id.locationsListExplainerTextView,
        R.id.recyclerView
    )
    lateinit var mAllViews: Array<View>

    /**
     * Latest location search sent; the LoadLocationsResponse handler acts only when response.of
     * matches it, then nulls it, so replies to replaced searches are dropped.
     */
    internal var mCurrentLoadLocationsRequest: LoadLocationsRequest? = null

    /**
     * Pending place-id lookup, matched and cleared the same way by the
     * LoadLocationByPlaceIdResponse handler.
     */
    internal var mLoadLocationByPlaceIdRequest: LoadLocationByPlaceIdRequest? = null

    /**
     * Sends each text change to searchLocations; it is detached whenever the field's text is set
     * in code, so those writes start no search.
     */
    private val mLocationTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val query = s?.toString()
            if (query != null) {
                searchLocations(query)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_franchises)
        // Binding has to follow setContentView, because mAllViews and the focus handler need the
        // inflated views to exist.
        ButterKnife.bind(this)

        setupToolbar()
    }

    override fun askUserToWaitWhileWeLoadFranchises() {
        stateLayout.setState(1)
    }

    override fun letUserKnowAboutError() {
        stateLayout.showMessageState(
            getString(R.string.something_went_wrong),
            getString(R.string.retry)
        ) {
            mPresenter.userWantsToRetryLoadingFranchises()
        }
    }

    override fun askUserToSelectProvider(providers: List<Provider>) {
        // An empty list switches both the message and its colour, e.g. zero providers gives
        // R.string.nothing_nearby in RED_COLOR.
        val msgRes =
            if (Utils.notEmpty(providers)) R.string.showing_gymboree_locations_within_30_mile_radius else R.string.nothing_nearby

        val textColor =
            if (Utils.notEmpty(providers)) SpannableUtils.HINT_TEXT_COLOR else SpannableUtils.RED_COLOR


        val msg = getString(msgRes)
        // The colour is applied to the whole message, because the span target is msg itself.
        SpannableUtils.create(this)
            .append(msg)
            .apply(msg, textColor)
            .set(locationsListExplainerTextView)

        // A new adapter is built on each call, replacing any earlier provider list.
        val adapter = ProvidersAdapter(providers)
        ViewUtils.setupRecyclerViewWithDividers(stateLayout.findViewById<RecyclerView>(R.id.recyclerView), adapter)

        stateLayout.setState(2)
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, true)
        // The progress bar belongs to mAllViews, so it is hidden again after the group is made
        // visible.
        autoCompleteProgressBar.visibility = View.GONE
    }

    @OnFocusChange(R.id.locationAutoCompleteTextView)
    fun locationAutoCompleteTextView_OnFocusChange(hasFocus: Boolean) {
        // On focus the field is emptied with the watcher detached, and the provider list and its
        // explainer are hidden until a new location is chosen.
        if (hasFocus) {
            locationAutoCompleteTextView.removeTextChangedListener(mLocationTextWatcher)
            locationAutoCompleteTextView.text = null
            locationAutoCompleteTextView.addTextChangedListener(mLocationTextWatcher)
            findViewById<TextView>(R.id.locationsListExplainerTextView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else {
            // locationSelected calls clearFocus, so this branch also hides the keyboard after a
            // pick.
            Utils.hideKeyboard(this, locationAutoCompleteTextView)
        }
    }

    override fun askUserToEnterLocation() {
        stateLayout.setState(2)
        // Hide the whole group, then reshow only the explainer and the input field.
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, false)
        locationAutocompleteExplainerTextView.visibility = View.VISIBLE
        locationAutoCompleteTextView.visibility = View.VISIBLE
    }

    override fun finish(nextStep: FranchisesContract.NextStep) {
        // OPEN_FEED starts the feed without finishing this screen; FINISH calls Activity.finish
        // through super; other values do nothing.
        when (nextStep) {
            FranchisesContract.NextStep.OPEN_FEED -> {
                FeedActivity.ScreenBuilder(this).start()
            }
            FranchisesContract.NextStep.FINISH -> {
                super.finish()
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: LoadLocationsResponse) {
        if (response.of(mCurrentLoadLocationsRequest)) {
            mCurrentLoadLocationsRequest = null
            setLoading(false)
            // A null or empty result clears the spinner but leaves the previous adapter and shows
            // no dropdown.
            if (Utils.notEmpty(response.locations)) {
                val adapter = LocationsArrayAdapter(this, response.locations!!)
                locationAutoCompleteTextView.setAdapter(adapter)
                locationAutoCompleteTextView.showDropDown()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: LoadLocationByPlaceIdResponse) {
        if (response.of(mLoadLocationByPlaceIdRequest)) {
            mLoadLocationByPlaceIdRequest = null
            setLoading(false)

            // Only the first returned location is used; if it is missing or lacks coordinates, a
            // toast appears and displayLocation(null) empties and re-enables the field.
            val location = response.locations?.firstOrNull()
            if (location != null && location.hasCoordinates()) {
                locationSelected(location)
            } else {
                AlertUtils.showShortToast(R.string.something_went_wrong)
                displayLocation(null)
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        title = getString(R.string.find_a_location)

        // The up arrow is shown only once a current provider exists.
        if (GymboreeApp.isCurrentProviderSet()) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    private fun searchLocations(query: String) {
        // Queries shorter than two characters are skipped: "a" returns here, "ab" goes on.
        if (StringUtils.empty(query) || query.length == 1) {
            return
        }

        // Only search if the text has not changed during the delay
        locationAutoCompleteTextView.postDelayed({
            // Each keystroke posts its own check 300 ms later, so typing "ab" then "abc" within
            // that time sends only "abc". The new request replaces the field, so any reply to an
            // older search is ignored.
            if (query == locationAutoCompleteTextView.text.toString()) {
                mCurrentLoadLocationsRequest = LoadLocationsRequest(query)
                ThirdPartyAPI.execute(mCurrentLoadLocationsRequest!!)
                setLoading(true)
            }
        }, 300)
    }

    private fun setLoading(loading: Boolean) {
        autoCompleteProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
        ViewUtils.tint(autoCompleteProgressBar)
    }

    /**
     * Shows the locations plus one trailing attribution row, so getCount is always one more than
     * the list size.
     */
    inner class LocationsArrayAdapter(
        context: Context,
        internal val locations: List<GoogleLocation>
    ) : ArrayAdapter<GoogleLocation>(context, R.layout.item_location, locations) {

        override fun getCount(): Int {
            return locations.size + 1 // We add 1 for google attribution
        }

        override fun getItem(position: Int): GoogleLocation? {
            // The attribution position has no item, so it returns null.
            return if (position < locations.size) locations[position] else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var recycledView = convertView

            // The attribution row is inflated fresh every time and convertView is ignored.
            if (position == locations.size) { // Google attribution
                val inflater = LayoutInflater.from(context)
                return inflater.inflate(R.layout.item_google_attribution, parent, false)
            }

            // A RelativeLayout convertView is not reused; a new item_location row is inflated
            // instead.
            if (recycledView == null || recycledView is RelativeLayout) {
                val inflater = LayoutInflater.from(context)
                recycledView = inflater.inflate(R.layout.item_location, parent, false)
            }

            val location = locations[position]
            val primaryTextView = recycledView!!.findViewById<TextView>(R.id.primaryTextView)
            val secondaryTextView = recycledView.findViewById<TextView>(R.id.secondaryTextView)
            primaryTextView.text = location.primaryText
            secondaryTextView.text = location.secondaryText
            // The listener is reset on every bind, so a recycled row selects the location it now
            // shows.
            recycledView.setOnClickListener { locationSelected(location) }
            return recycledView
        }
    }

    private fun locationSelected(googleLocation: GoogleLocation) {
        // With coordinates, the place is shown and the presenter is told at once. Otherwise it is
        // resolved by placeId first, and the field stays disabled until the response handler
        // re-enables it through displayLocation.
        if (googleLocation.hasCoordinates()) {
            displayLocation(googleLocation)
            mPresenter?.userSelectedLocation(googleLocation.latitude, googleLocation.longitude)

        } else {
            mLoadLocationByPlaceIdRequest = LoadLocationByPlaceIdRequest(googleLocation.placeId)
            ThirdPartyAPI.execute(mLoadLocationByPlaceIdRequest!!)
            locationAutoCompleteTextView.isEnabled = false
            setLoading(true)
        }

        // Runs in both branches, so the focus handler hides the keyboard.
        locationAutoCompleteTextView.clearFocus()
    }

    private fun displayLocation(googleLocation: GoogleLocation?) {
        // A null location leaves the field empty.
        val primaryText = googleLocation?.primaryText ?: ""
        // The watcher is detached so that writing the chosen name does not start a new search.
        locationAutoCompleteTextView.removeTextChangedListener(mLocationTextWatcher)
        locationAutoCompleteTextView.setText(primaryText)
        locationAutoCompleteTextView.dismissDropDown()
        Utils.hideKeyboard(this, locationAutoCompleteTextView)
        locationAutoCompleteTextView.isEnabled = true
        locationAutoCompleteTextView.addTextChangedListener(mLocationTextWatcher)
    }

    /**
     * Wraps each provider in a ProviderItem, keeping list order.
     */
    inner class ProvidersAdapter(val providers: List<Provider>) : ScreenAdapter() {
        init {
            providers.forEach { items.add(ProviderItem(it)) }
        }
    }

    /**
     * Row inflated from item_provider; a tap passes its provider to the presenter.
     */
    @ItemConfig(layoutResId = R.layout.item_provider)
    inner class ProviderItem(val provider: Provider) :
        BaseScreenAdapter.Item<ProviderItemHolder>() {

        override fun bind(position: Int, itemViewHolder: ProviderItemHolder) {
            itemViewHolder.titleTextView.text = provider.name
            itemViewHolder.itemView.setOnClickListener {
                mPresenter?.userSelectedProvider(provider)
            }
        }
    }

    class ProviderItemHolder(itemView: View) : BaseScreenAdapter.ItemViewHolder(itemView) {

        @BindView(R.id.titleTextView)
        lateinit var titleTextView: TextView
    }

    /**
     * Opens this screen from the given caller activity.
     */
    class ScreenBuilder(caller: Activity) : BaseScreenBuilder(caller, FranchisesActivity::class.java)
}
