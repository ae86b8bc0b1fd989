package com.dalvetor.project.news;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.OtherSpecialFragment;
import com.dalvetor.project.news.article.view.SpecialHomeFrag;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.news.article.view.TopicInfoFragOfList;
import com.dalvetor.project.news.article.view.TopicListFrag;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.SpecialGroupArticleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topic / special pages, class lists and the special home (JOBS §2.1 items 6, 7 and 9). */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void topicPageHandsOverToTheSpecialPageWithItsArticles() {
        ContentActivity activity = Screens.content(TopicInfoFrag.class, Screens.args("id", "4001"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the special page", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> !f.getChildFragmentManager().getFragments().isEmpty()
                        && f.getChildFragmentManager().getFragments().get(0) instanceof OtherSpecialFragment));
        TestBackend.waitFor("the special's name", () -> ChannelListsTest.shows(root, "城市交通专题"));
        TestBackend.waitFor("the special's articles", () -> ChannelListsTest.shows(root, "城市新地铁线路今日开通"));
    }

    @Test
    public void followTheSpecial() {
        TestBackend.login("13800000002");
        ContentActivity activity = Screens.content(TopicInfoFrag.class, Screens.args("id", "4001"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the special's name", () -> ChannelListsTest.shows(root, "城市交通专题"));
        View follow = root.findViewById(com.dalvetor.project.R.id.tvCollectNo);
        TestBackend.waitFor("the follow button", () -> follow.isShown());
        follow.performClick();
        TestBackend.waitFor("the stored follow", () -> TestBackend.get().marked("specialFollow", "1002", "4001"));
        View unfollow = root.findViewById(com.dalvetor.project.R.id.tvCollectYes);
        TestBackend.waitFor("the unfollow button", () -> unfollow.isShown());
        unfollow.performClick();
        TestBackend.waitFor("the removed follow", () -> !TestBackend.get().marked("specialFollow", "1002", "4001"));
    }

    @Test
    public void blockMoreListsTheBlockArticles() {
        ContentActivity activity = Screens.content(SpecialGroupArticleFragment.class, Screens.args("specialId", "4001",
                "specialBlockId", "b1", "articleType", "1", "title", "最新报道"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the block's articles", () -> ChannelListsTest.shows(root, "老街改造视频回顾"));
        assertTrue(Screens.shows(root, "城市新地铁线路今日开通"));
    }

    @Test
    public void topicClassListsShowTheTopics() {
        ContentActivity list = Screens.content(TopicInfoFragOfList.class, null);
        View root = list.getWindow().getDecorView();
        TestBackend.waitFor("the topics", () -> ChannelListsTest.shows(root, "城市交通专题"));

        ContentActivity list2 = Screens.content(TopicListFrag.class, null);
        View root2 = list2.getWindow().getDecorView();
        TestBackend.waitFor("the topics", () -> ChannelListsTest.shows(root2, "城市交通专题"));
    }

    @Test
    public void specialHomeShowsRecommendedSpecials() {
        TestBackend.login("13800000001");
        ContentActivity activity = Screens.content(SpecialHomeFrag.class, null);
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the recommended special", () -> ChannelListsTest.shows(root, "城市交通专题"));
    }
}
