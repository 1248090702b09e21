/*
 * Stand-in for the request/paging library of the app's maker (not served by any registry):
 * a page of a list as its response carries it, read by PageList.
 */
package com.yxcorp.networking.page;

import java.util.List;

public interface ListResponse<MODEL> {
    List<MODEL> getItems();

    boolean hasMore();
}
