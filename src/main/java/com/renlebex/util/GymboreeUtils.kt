/*
 * Finds a user's first active provider flagged as Gymboree, in list order; isGymboreeUser turns
 * that lookup into a yes or no.
 */
package com.renlebex.util

import com.renlebex.model.ActiveProvider
import com.renlebex.model.User

class GymboreeUtils {

    companion object {

        fun isGymboreeUser(user: User?): Boolean {
            return getFirstGymboreeProviderIfAny(user) != null
        }

        /**
         * A null user, a null provider list and no match all return null, so callers cannot tell
         * them apart.
         */
        fun getFirstGymboreeProviderIfAny(user: User?): ActiveProvider? {
            if (user == null) {
                return null
            }

            if (user.activeProviders == null) {
                return null
            }

            for (provider in user.activeProviders!!) {
                if (provider.isGymboreeProvider()) {
                    return provider
                }
            }

            return null
        }

    }
}
