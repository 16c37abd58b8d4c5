/*
 * Sets a BookmarksFragment's navigator field directly, from outside the fragment.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.base.navigator.Navigator;

public final class BookmarksFragmentNavigatorSetter {

    public static void setNavigator(BookmarksFragment fragment, Navigator navigator) {
        fragment.navigator = navigator;
    }
}
