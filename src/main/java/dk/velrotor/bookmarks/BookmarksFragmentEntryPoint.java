/*
 * Declares the injection hook; BookmarksBaseFragment casts its generated component to this type
 * and calls injectInto.
 */
package dk.velrotor.bookmarks;

public interface BookmarksFragmentEntryPoint {

    void injectInto(BookmarksFragment bookmarksFragment);
}
