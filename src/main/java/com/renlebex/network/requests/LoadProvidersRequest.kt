/*
 * ApiRequest subtype that adds no fields or behaviour of its own.
 */
package com.renlebex.network.requests

import com.renlebex.network.ApiRequest

class LoadProvidersRequest : ApiRequest()
