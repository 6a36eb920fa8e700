package com.renlebex.network.requests;

import com.renlebex.model.Waitlist;
import com.renlebex.network.PaginatedApiRequest;

/**
 * The user's waitlists. Paginated only so that the reservations list can treat it like the other
 * tabs: the call takes no paging parameters and the answer is one page.
 */
public class LoadWaitlistsRequest extends PaginatedApiRequest<Waitlist> {
}
