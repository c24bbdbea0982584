/*
 * Single-method callback that passes an implementer a page number to load.
 */
package com.torritra.interfaces;

public interface LoadMoreApiCall {
    void loadMoreForPage(int page);
}
