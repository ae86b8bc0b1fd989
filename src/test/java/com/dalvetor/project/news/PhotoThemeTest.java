/*
 * Covers the photo theme screens for theme 4501: the photo list, search by photo number, a photo's
 * detail page with its like button, and the list of users who liked it. Screens are opened either
 * as activities built from an intent or as fragments hosted in ContentActivity. The like is
 * verified through the backend's photoPraise mark for user 1002.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.showPhoto.PhotoDetailUI;
import com.dalvetor.project.news.showPhoto.PhotoLikerFrag;
import com.dalvetor.project.news.showPhoto.PhotoSearchFrag;
import com.dalvetor.project.news.showPhoto.ShowPhotoListUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.widget.LikeButtonView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photo theme: lists, search by number, detail with like, likers (JOBS §2.1 item 11). */
@RunWith(RobolectricTestRunner.class)
public class PhotoThemeTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void themeListsThePhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoListUI.class);
        intent.putExtra("tId", "4501");
        ShowPhotoListUI ui = Robolectric.buildActivity(ShowPhotoListUI.class, intent).setup().get();
        View root = ui.getWindow().getDecorView();
        TestBackend.waitFor("the photos", () -> Screens.items(root) >= 1);
    }

    @Test
    public void searchByNumberFindsThePhotoOrShowsTheMessage() {
        ContentActivity activity = Screens.content(PhotoSearchFrag.class, Screens.args("tid", "4501"));
        View root = activity.getWindow().getDecorView();
        SearchView search = activity.findViewById(R.id.search_view);
        // Number 1 matches exactly one photo. Number 999 then matches none, which must empty the
        // list and show the not-found message.
        search.setQuery("1", true);
        TestBackend.waitFor("the found photo", () -> Screens.items(root) == 1);

        search.setQuery("999", true);
        TestBackend.waitFor("the not-found message", () -> Screens.items(root) == 0 && ChannelListsTest.shows(root, "没有找到该编号的作品"));
    }

    @Test
    public void photoDetailLikeThenLikersList() {
        TestBackend.login("13800000002");
        ContentActivity activity = Screens.content(PhotoDetailUI.class, Screens.args("id", "4601", "tid", "4501"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the photo", () -> ChannelListsTest.shows(root, "清晨的江边"));
        LikeButtonView like = null;
        for (LikeButtonView b : Screens.all(root, LikeButtonView.class)) {
            // Only the visible button whose id is like_btn is taken, since the page is searched
            // for every LikeButtonView it holds.
            if (b.getId() == R.id.like_btn && b.isShown()) {
                like = b;
                break;
            }
        }
        like.performClick();
        TestBackend.waitFor("the stored like", () -> TestBackend.get().marked("photoPraise", "1002", "4601"));

        // The likers list receives the theme id under "id" and the photo under "photoId", and it
        // must include the user who just liked.
        ContentActivity likers = Screens.content(PhotoLikerFrag.class, Screens.args("id", "4501", "photoId", "4601"));
        View likersRoot = likers.getWindow().getDecorView();
        TestBackend.waitFor("the liker", () -> ChannelListsTest.shows(likersRoot, "小红"));
    }
}
