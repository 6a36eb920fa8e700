package com.renlebex.network.requests;

import com.renlebex.model.Photo;
import com.renlebex.network.PaginatedApiRequest;

/**
 * A page of the class photos the user appears in. Page and count must be set.
 */
public class LoadUserPhotosRequest extends PaginatedApiRequest<Photo> {
}
