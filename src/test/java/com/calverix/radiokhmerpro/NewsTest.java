/*
 * Exercises the news list and article screens against the test server. page builds numbered news
 * pages, rows waits for a laid-out RecyclerView and reads it, and newsPages reports which page
 * numbers were requested. The home is launched with a single News category of id 9, so its list
 * asks for page 1 and then for more pages while full pages come back. The tests cover paging and
 * refresh, recreating the list view, the cache fallback under "station9", and the article screen's
 * rows, share chooser and pushed-article path.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.news.activities.NewsDetailActivity;
import com.calverix.radiokhmerpro.news.fragments.NewsListFragment;
import com.calverix.radiokhmerpro.news.models.News;
import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTestBase {

    /**
     * Builds a page of count stories with ids from through from+count-1. page(1, 10) holds ids 1
     * to 10 and page(11, 3) holds ids 11 to 13, which makes 13 rows together. Each story's date
     * ends in the digit i % 9 + 1 and its url ends in its id.
     */
    static String page(int from, int count) {
        StringBuilder data = new StringBuilder("{\"data\":[");
        for (int i = from; i < from + count; i++) {
            data.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"Story ").append(i)
                    .append("\",\"date\":\"2024-06-0").append(i % 9 + 1).append("\",\"image\":\"\",\"type\":\"news\",\"category\":\"Local\",\"url\":\"http://localhost/n/")
                    .append(i).append("\"}");
        }
        return data.append("]}").toString();
    }

    /**
     * Detail for story 1. Its content holds a paragraph, a paragraph with a video link, an image
     * and a last paragraph, which the article tests expect as separate rows after the image and
     * title rows.
     */
    static final String DETAIL = "{\"data\":{\"id\":\"1\",\"post_title\":\"Story 1\",\"post_date\":\"2024-06-02\",\"type\":\"news\",\"cat\":\"Local\","
            + "\"url\":\"http://localhost/n/1\",\"images\":[\"http://localhost/i.png\"],\"article_image\":{\"large\":\"http://localhost/l.png\"},"
            + "\"post_content\":\"<p>First paragraph</p>\\n<p>https://www.youtube.com/watch?v=abcdefghijk</p><img src=\\\"x.png\\\"><p>Last</p>\"}}";

    private Activity home() {
        // One News category with ad flag "0", so the home opens on that list.
        route("categories.php", "{\"ad\":\"0\",\"data\":[{\"id\":\"9\",\"type\":\"News\",\"display\":\"news\"}]}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<List<String>> rows(Activity activity, int expected) throws Exception {
        return rows(activity.getWindow().getDecorView(), expected);
    }

    private static List<List<String>> rows(View root, int expected) throws Exception {
        // Passes when the list exists and shows at least expected rows, or when the info view
        // shows any text. A count such as 99, which is never reached, makes it wait for the error
        // or empty message instead.
        idleUntil(() -> root.findViewById(R.id.recycler_view) != null
                && layout(root.findViewById(R.id.recycler_view)).getChildCount() >= expected
                || !texts(root.findViewById(R.id.info_view)).isEmpty());
        RecyclerView list = root.findViewById(R.id.recycler_view);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static RecyclerView layout(RecyclerView list) {
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out at 480 by 8000 pixels, tall enough for the rows these tests expect.
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /** The pages of the next count requests made. */
    private List<String> newsPages(int count) throws Exception {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // takeRequest blocks until the next request in arrival order, so count must not exceed
            // the requests already made or still to come.
            RecordedRequest request = server.takeRequest();
            if (request.getPath().contains("news.php")) {
                // The greedy pattern drops everything up to and including the last "page=",
                // leaving the page number, such as "2". Requests for other files, such as
                // categories.php, are consumed but not kept.
                pages.add(request.getPath().replaceAll(".*page=", ""));
            }
        }
        return pages;
    }

    @Test
    public void newsTabPagesOnWhileFullPagesComeAndRefreshStartsAgain() throws Exception {
        // Page 1 is full at ten stories and page 2 holds three, so paging stops after page 2.
        route("page=1", "id=9", page(1, 10));
        route("page=2", "id=9", page(11, 3));
        Activity activity = home();

        assertEquals(13, rows(activity, 13).size());
        assertEquals(Arrays.asList("Story 1", "Local", "2024-06-02"), rows(activity, 13).get(0));
        // Of the first three requests, only two are news pages, and they are pages 1 and 2 in that
        // order.
        assertEquals(Arrays.asList("1", "2"), newsPages(3));

        // The refresh listener has no public getter, so it is read from SwipeRefreshLayout's
        // private field and called the way a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_layout))).onRefresh();
        // Page 1 replaces the list, whose last row shows, so page 2 follows again.
        idleUntil(() -> layout(activity.findViewById(R.id.recycler_view)) != null && server.getRequestCount() == 5);
        // The two requests after the first three are pages 1 and 2 again, which brings the count
        // to five.
        assertEquals(Arrays.asList("1", "2"), newsPages(2));
        assertEquals(13, rows(activity, 13).size());
    }

    @Test
    public void newsListShownAgainAfterItsViewWasDroppedStartsAtPageOne() throws Exception {
        route("page=1", "id=9", page(1, 10));
        route("page=2", "id=9", page(11, 3));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment news = NewsListFragment.newInstance(new Types("9", "News", "news"));
        // commitNow adds the fragment and creates its view at once, so news.getView() exists for
        // rows straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        assertEquals(13, rows(news.getView(), 13).size());

        // As a pager does with a tab out of reach: the view goes, the fragment stays.
        host.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        // The recreated view must again show story 1 first rather than an empty list or a later
        // page.
        assertEquals(Arrays.asList("Story 1", "Local", "2024-06-02"), rows(news.getView(), 13).get(0));
    }

    @Test
    public void failedFirstPageFallsBackToTheCacheAndEndsWithoutOne() throws Exception {
        Activity activity = home();
        // No news route is registered, so the first page fails; 99 rows never come, so this waits
        // for the info text.
        rows(activity, 99);
        assertEquals(Arrays.asList("Error!"), texts(activity.findViewById(R.id.info_view)));
        // The cache key is "station" followed by the category id, here 9; a new home whose request
        // fails the same way shows the two cached stories.
        AppSharedPreferences.getConstant(activity).setString("station9", page(1, 2));

        assertEquals(2, rows(home(), 2).size());
    }

    private Activity openFirstStory() throws Exception {
        // One story on page 1 is less than a full page of ten.
        route("page=1", page(1, 1));
        Activity activity = home();
        // Waits for the single row before clicking it; the click starts the detail activity, whose
        // intent is then used to build NewsDetailActivity.
        rows(activity, 1);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void articleShowsImageAndTitleThenItsParagraphImageAndVideoRows() throws Exception {
        route("news_detail.php?id=1", DETAIL);
        Activity article = openFirstStory();
        RecyclerView list = article.findViewById(R.id.recycler_view);

        // Expected rows, in order: the image row with no text, the title row, the first paragraph,
        // the video row, the image row and the last paragraph.
        assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList("Story 1", "Local", "2024-06-02"),
                Arrays.asList("First paragraph"), Arrays.asList(), Arrays.asList(), Arrays.asList("Last")), rows(article, 6));
        // The video row is a WebView that loads the link taken from the content's paragraph.
        View video = list.getChildAt(3);
        assertTrue(video instanceof WebView);
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", shadowOf((WebView) video).getLastLoadedUrl());
    }

    @Test
    public void titleRowSharesTitleAndLinkThroughAChooser() throws Exception {
        Activity article = openFirstStory();
        // Waits for the title row, the second child, before clicking its share button.
        rows(article, 2);
        ((RecyclerView) article.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(article).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent carries the story
        // title as subject and its url as text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Story 1", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://localhost/n/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushedArticleIsBuiltFromTheDetailOrReportsItMissing() throws Exception {
        route("news_detail.php?id=1", DETAIL);
        // A pushed story whose other fields are empty makes the screen depend on the detail
        // response for id 1; row 1 then shows its title, category and date.
        Intent intent = new Intent().putExtra("is_pushed", true).putExtra("data", new News("1", "", "", "", "", "", "", ""));
        Activity article = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Story 1", "Local", "2024-06-02"), rows(article, 6).get(1));

        // Id 2 has no route, so its detail request fails and the info view reports the content as
        // missing.
        intent.putExtra("data", new News("2", "", "", "", "", "", "", ""));
        Activity missing = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        rows(missing, 99);
        assertEquals(Arrays.asList("Content Not Found!"), texts(missing.findViewById(R.id.info_view)));
    }
}
