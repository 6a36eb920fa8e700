/*
 * Binds the feed screen's view and presenter to the shared feed base types and adds no members of
 * its own.
 */
package com.renlebex.ui.mvp.contracts

import com.renlebex.ui.mvp.KotlinFeedPresenter
import com.renlebex.ui.mvp.KotlinFeedView

class FeedContract {

    interface View : KotlinFeedView

    abstract class Presenter : KotlinFeedPresenter<FeedContract.View>()

}
