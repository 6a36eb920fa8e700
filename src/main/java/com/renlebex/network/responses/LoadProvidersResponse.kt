/*
 * ApiResponse subtype holding a provider list, null until something assigns it.
 */
package com.renlebex.network.responses

import com.renlebex.model.Provider
import com.renlebex.network.ApiResponse

class LoadProvidersResponse : ApiResponse() {
    var providers: List<Provider>? = null
}
