/*
 * Declares one operation that orders content by a column index.
 */
package com.talranex.view.coustomviews;

public interface ISortable {
    public void sortBy(int column);
}
