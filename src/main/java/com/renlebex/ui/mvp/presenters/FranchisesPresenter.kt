/*
 * Lets the user pick a franchise provider and saves the chosen provider's id and contact details
 * to preferences. It loads the provider list through GaloreAPI, asks for a location, and offers
 * the providers that have a venue within range, sorted by distance. Replies and errors arrive on
 * the main thread and count only when they match the request held in mRequest. The provider list
 * survives save and restore, so a restored non-empty list skips the network. The provider id read
 * in create decides whether selection closes the screen or opens the feed.
 */
package com.renlebex.ui.mvp.presenters

import android.content.Intent
import android.location.Location
import android.os.Bundle

import com.renlebex.model.Provider
import com.renlebex.network.ApiError
import com.renlebex.network.GaloreAPI
import com.renlebex.network.requests.LoadProvidersRequest
import com.renlebex.network.responses.LoadProvidersResponse
import com.renlebex.ui.mvp.contracts.FranchisesContract
import com.renlebex.util.PrefsUtils
import com.renlebex.util.Utils
import com.renlebex.util.error.ErrorUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FranchisesPresenter : FranchisesContract.Presenter() {

    var providers: ArrayList<Provider>? = null
    var previouslySelectedProviderId: Long? = null

    override fun create(intent: Intent?) {
        // A value of -1 marks that no provider was saved yet, and userSelectedProvider relies on
        // exactly that value.
        previouslySelectedProviderId = PrefsUtils.getLong(201, -1)
    }

    override fun init() {
        loadProviders()
    }

    override fun save(bundle: Bundle?) {
        bundle?.putSerializable("providers", providers)
    }

    override fun restore(savedState: Bundle?) {
        val serializable = savedState?.getSerializable("providers")

        providers = if (serializable is ArrayList<*>)
            serializable as ArrayList<Provider>
        else
            null

        if (Utils.notEmpty(providers)) {
            mView?.askUserToEnterLocation()
        } else {
            loadProviders()
        }
    }

    override fun userWantsToRetryLoadingFranchises() {
        loadProviders()
    }

    override fun userSelectedLocation(latitude: Double, longitude: Double) {
        val location = Location("")
        location.latitude = latitude
        location.longitude = longitude

        val result = ArrayList<Pair<Float, Provider>>()
        val nearbyLimit = 48270 // meters (≈30 miles)
        // Each provider is added at most once, with the distance of its first venue inside the
        // limit, which is not necessarily its nearest. For example, venues at 60 km and then 10 km
        // give 10 km, while venues at 10 km and then 5 km also give 10 km.
        for (provider in providers ?: ArrayList()) {
            if (Utils.notEmpty(provider.venues)) {
                for (venue in provider.venues) {
                    if (venue.hasCoordinates()) {
                        val venueLocation = Location("")
                        venueLocation.latitude = venue.latitude!!
                        venueLocation.longitude = venue.longitude!!

                        val distance = location.distanceTo(venueLocation)
                        if (distance <= nearbyLimit) {
                            result.add(Pair(distance, provider))

                            break
                        }
                    }
                }
            }
        }

        if (result.size > 1) {
            // The sort is ascending, so the nearest providers are offered first.
            result.sortBy { it.first }
        }

        mView?.askUserToSelectProvider(result.map { it.second })
    }

    override fun userSelectedProvider(provider: Provider) {
        PrefsUtils.setLong(201, provider.id)
        PrefsUtils.setString(303, provider.name)
        PrefsUtils.setString(304, provider.phone)
        PrefsUtils.setString(305, provider.email)

        // Only a stored -1 leads to OPEN_FEED; a previous id of 7 gives FINISH, and so does null.
        if (previouslySelectedProviderId == null || previouslySelectedProviderId != (-1).toLong()) {
            // a provider had already been chosen before, so just close this screen
            mView?.finish(FranchisesContract.NextStep.FINISH)
        } else {
            // first provider selection, continue to the feed
            mView?.finish(FranchisesContract.NextStep.OPEN_FEED)
        }
    }

    /*********************** Subscribers ***********************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: LoadProvidersResponse) {
        if (response.of(mRequest)) {
            // Clearing mRequest means a later duplicate reply no longer matches.
            mRequest = null

            if (Utils.notEmpty(response.providers)) {
                providers = ArrayList(response.providers!!)

                mView?.askUserToEnterLocation()
            } else {
                ErrorUtils.logUnexpectedScenario("LoadProvidersResponse providers are null")

                mView?.letUserKnowAboutError()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiError(error: ApiError) {
        if (error.of(mRequest)) {
            mRequest = null

            mView?.letUserKnowAboutError()
        }
    }

    private fun loadProviders() {
        mView?.askUserToWaitWhileWeLoadFranchises()

        // Keeping the request in mRequest is what lets onApiResponse and onApiError recognise
        // their own reply.
        mRequest = LoadProvidersRequest()
        GaloreAPI.execute(mRequest)
    }
}
