/*
 * Declares the contract for the franchise selection screen. The presenter takes retry, location
 * and provider choices from the view. It answers through the view's waiting, location, error,
 * provider list and finish calls.
 */
package com.renlebex.ui.mvp.contracts

import com.renlebex.model.Provider
import com.renlebex.ui.mvp.MvpPresenter
import com.renlebex.ui.mvp.MvpView

class FranchisesContract {

    interface View : MvpView {

        fun askUserToEnterLocation()

        fun askUserToWaitWhileWeLoadFranchises()

        fun letUserKnowAboutError()

        fun askUserToSelectProvider(providers: List<Provider>)

        fun finish(nextStep: NextStep)

    }

    abstract class Presenter : MvpPresenter<View>() {

        abstract fun userWantsToRetryLoadingFranchises()

        abstract fun userSelectedLocation(latitude: Double, longitude: Double)

        abstract fun userSelectedProvider(provider: Provider)

    }

    /**
     * Passed to View.finish to tell the view where to go next: FINISH only closes the screen,
     * while OPEN_FEED goes on to the feed.
     */
    enum class NextStep {
        FINISH, OPEN_FEED
    }

}
