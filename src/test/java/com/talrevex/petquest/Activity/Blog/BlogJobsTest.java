/*
 * Drives the blog screens under Robolectric against the Backend from Host.backend(): the home feed
 * with its manga and article categories and paging, feed preferences, the article view with
 * sharing and favourites, the favourites list and keyword search. Each test starts activities
 * through Host, taps views, then checks shown texts, toasts, list footers and the backend's
 * request counts or stored blogs. Private helpers open the home feed, click a view and take the
 * activity it starts, click a list row, and fake the end of a scroll.
 */
package com.talrevex.petquest.Activity.Blog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest {
    /**
     * Set in setUp from Host.backend(); tests use it to shape pages, queue failures, count
     * requests and read stored blogs.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /**
     * Clicks the view and returns Host.next(), the activity the click should start; callers check
     * its type.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Host.next();
    }

    /**
     * getChildAt counts visible children, so position matches the adapter row only while the first
     * row is on screen and the list has no header; the row id passed is the position too.
     */
    private static void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Starts Home_ and requires the default manga feed's 狗狗的一天 to appear, so later steps act on a
     * loaded list.
     */
    private static Activity home() {
        Activity home = Host.start(Home_.intent(Host.app()).get());
        assertTrue(Host.until(() -> Host.texts(home).contains("狗狗的一天")));
        return home;
    }

    /**
     * Takes AbsListView's private mOnScrollListener and reports the idle state to it directly; the
     * tests rely on that call to ask for the next page with no real scrolling.
     */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Reads the stored record of the given blog and checks whether the text of its _favedBy field
     * contains 1; the tests read true as favourited.
     */
    private static boolean faved(Backend backend, int blog) {
        return backend.snapshot("blogs", blog).get("_favedBy").toString().contains("1");
    }

    @Test
    public void theFeedShowsMangaAndArticlesAndPagesToTheEnd() {
        Activity home = home();
        List<String> texts = Host.texts(home);
        assertTrue(texts.contains("猫咪的秘密"));
        assertFalse(texts.contains("幼犬疫苗指南"));

        home.findViewById(R.id.article).performClick();
        assertTrue(Host.until(() -> Host.texts(home).contains("幼犬疫苗指南")));
        assertTrue(Host.texts(home).contains("猫咪营养小知识"));
        assertFalse(Host.texts(home).contains("狗狗的一天"));

        ListView list = home.findViewById(R.id.blogContainer);
        // The article list ends after two rows; the count subtracts footers because the adapter
        // includes them.
        scrollToEnd(list);
        assertTrue(Host.until(() -> Host.texts(home).contains("没有更多了")));
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Rebuilt after another tab, the list starts again from the first page.
        home.findViewById(R.id.showQuery).performClick();
        Host.settle();
        home.findViewById(R.id.showBlog).performClick();
        // The article title shows again, so the category picked before the tab switch is kept.
        assertTrue(Host.until(() -> Host.texts(home).contains("幼犬疫苗指南")));
    }

    @Test
    public void theFeedPagesUnderOneFooterPastAFailedPage() {
        backend.setBlogPage(1);
        Activity home = home();
        ListView list = home.findViewById(R.id.blogContainer);
        // The next listCategory call fails with error -1, so the scroll's page is lost and the
        // network-error toast must show.
        backend.failNext("GET /blog/blog/listCategory", -1, null);
        scrollToEnd(list);
        Host.settle();
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The page that failed comes on the next scroll.
        scrollToEnd(list);
        assertTrue(Host.until(() -> Host.texts(home).contains("猫咪的秘密")));
        // The retry after a failure must not add a second footer.
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void aCategoryPickedWhileAPageLoadsShowsOnlyItsOwn() {
        backend.setBlogPage(1);
        Activity home = home();
        int asked = backend.requests("/blog/blog/listCategory");
        scrollToEnd(home.findViewById(R.id.blogContainer));
        // A new listCategory request must be seen, meaning the next manga page is under way when
        // the category switches.
        assertTrue(Host.step(() -> backend.requests("/blog/blog/listCategory") > asked));
        home.findViewById(R.id.article).performClick();
        assertTrue(Host.until(() -> Host.texts(home).contains("幼犬疫苗指南")));
        Host.settle();
        // After settling, the late manga page must not be added to the article list.
        assertFalse(Host.texts(home).contains("猫咪的秘密"));
    }

    @Test
    public void preferencesFilterTheFeed() {
        Activity home = home();
        Activity reference = click(home, R.id.blogPreference);
        assertTrue(reference instanceof BlogReference_);
        // Taps the cat, rabbit and other toggles; saving must finish this screen and open a feed
        // that keeps the dog manga and drops the cat one.
        reference.findViewById(R.id.petCat).performClick();
        reference.findViewById(R.id.petRabbit).performClick();
        reference.findViewById(R.id.petOther).performClick();
        Activity filtered = click(reference, R.id.save);
        assertTrue(reference.isFinishing());

        assertTrue(Host.until(() -> Host.texts(filtered).contains("狗狗的一天")));
        assertFalse(Host.texts(filtered).contains("猫咪的秘密"));
    }

    @Test
    public void anArticleOpensFromTheFeedAndSharingSaysTheAppsAreMissing() {
        Activity home = home();
        clickRow(home, R.id.blogContainer, 0);
        Activity article = Host.next();
        assertTrue(article instanceof BlogView_);
        assertTrue(Host.until(() -> Host.texts(article).contains("王医生")));
        // Reads the HTML the article's WebView last loaded with a base URL; it must hold the body
        // text and the seed image under a full address.
        String html = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("散步时间到") && html.contains("src=\"http://cdn.pawclinic.example/upload/seed.png"));

        article.findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Robolectric has neither sharing app installed, so each target must answer with its own
        // not-installed toast.
        share.findViewById(R.id.sharewb).performClick();
        assertEquals("未安装微博客户端，无法分享到微博", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.sharewx).performClick();
        assertEquals("未安装微信，无法使用分享功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArticleIsFavouritedListedInFavouritesAndUnfavourited() throws Exception {
        Activity article = article();
        article.findViewById(R.id.fav).performClick();
        Host.settle();
        assertEquals("收藏文章成功", ShadowToast.getTextOfLatestToast());
        assertTrue(faved(backend, 50));
        // A second tap on the same screen takes the favourite back.
        article.findViewById(R.id.fav).performClick();
        Host.settle();
        assertEquals("取消收藏文章成功", ShadowToast.getTextOfLatestToast());
        assertFalse(faved(backend, 50));
        article.findViewById(R.id.fav).performClick();
        Host.settle();
        assertTrue(faved(backend, 50));

        // Opens Home_ on its My fragment to reach favourites, which must now list 狗狗的一天.
        Activity my = Host.start(Home_.intent(Host.app()).startFragment("My").get());
        Activity faved = click(my, R.id.home_my_fav);
        assertTrue(faved instanceof Faved_);
        assertTrue(Host.until(() -> Host.texts(faved).contains("狗狗的一天")));
        clickRow(faved, R.id.list, 0);
        Activity again = Host.next();
        Host.settle();
        // Opened from favourites, the article already knows it is favourited, so the very first
        // tap takes the favourite back.
        again.findViewById(R.id.fav).performClick();
        Host.settle();
        assertEquals("取消收藏文章成功", ShadowToast.getTextOfLatestToast());
        assertFalse(faved(backend, 50));
    }

    @Test
    public void favouritesThatFailToLoadCloseTheDialogAndSaySo() {
        Host.logIn();
        backend.failNext("GET /blog/blog/listFav", -1, null);
        Activity faved = Host.start(Faved_.intent(Host.app()).get());
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Reads the private sweetAlertDialog by reflection: the loading dialog must be closed once
        // listFav fails.
        assertFalse(((Dialog) ReflectionHelpers.getField(faved, "sweetAlertDialog")).isShowing());
    }

    /**
     * Logs in so favouriting is allowed, opens the first feed row and settles so the article's
     * details are in before a test taps it.
     */
    private Activity article() throws Exception {
        Host.logIn();
        Activity home = home();
        clickRow(home, R.id.blogContainer, 0);
        Activity article = Host.next();
        Host.settle();
        return article;
    }

    @Test
    public void favouritingNeedsALogin() {
        Activity home = home();
        clickRow(home, R.id.blogContainer, 0);
        Activity article = Host.next();
        // Not logged in, so the tap must toast at once and leave blog 50 unfavourited on the
        // server.
        article.findViewById(R.id.fav).performClick();
        assertEquals("请先登陆再收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(faved(backend, 50));
    }

    @Test
    public void searchFindsArticlesByKeywordAndOpensOne() {
        Activity search = click(home(), R.id.searchBlog);
        assertTrue(search instanceof BlogSearch_);
        ((EditText) search.findViewById(R.id.search)).setText("猫咪");
        // This button reuses the id searchBlog of the home button that opened the screen; each
        // lookup runs on its own activity.
        search.findViewById(R.id.searchBlog).performClick();
        assertTrue(Host.until(() -> Host.texts(search).contains("猫咪营养小知识")));
        Host.settle();
        List<String> texts = Host.texts(search);
        assertTrue(texts.contains("猫咪的秘密"));
        assertFalse(texts.contains("狗狗的一天"));
        // The adapter count includes footers, so two with both cat titles shown means no footer is
        // left.
        assertEquals(2, ((ListView) search.findViewById(R.id.blogList)).getAdapter().getCount());

        clickRow(search, R.id.blogList, 0);
        assertTrue(Host.next() instanceof BlogView_);
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchAsksForEachPageOnceAndEndsWithoutItsFooter() {
        backend.setBlogPage(1);
        Activity search = click(home(), R.id.searchBlog);
        ListView list = search.findViewById(R.id.blogList);
        ((EditText) search.findViewById(R.id.search)).setText("猫咪");
        search.findViewById(R.id.searchBlog).performClick();
        // The first page is in; the list calls onScroll again (a layout, a touch) before getMore runs.
        assertTrue(Host.step(() -> list.getAdapter().getCount() > 0));
        ReflectionHelpers.callInstanceMethod(list, "invokeOnItemScrollListener");
        Host.settle();
        // Three requests for two rows: the extra onScroll must not ask for a page twice, and
        // reaching the end removes the footer.
        assertEquals(3, backend.requests("/blog/blog/search"));
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aNewSearchShowsNoPageOfTheLastOne() {
        backend.setBlogPage(1);
        Activity search = click(home(), R.id.searchBlog);
        EditText keyword = search.findViewById(R.id.search);
        keyword.setText("猫咪");
        search.findViewById(R.id.searchBlog).performClick();
        // The second search starts while the first one's second page is under way.
        assertTrue(Host.step(() -> backend.requests("/blog/blog/search") == 2));
        keyword.setText("狗狗");
        search.findViewById(R.id.searchBlog).performClick();
        // Once the second search settles only its results remain; the first search's late page is
        // dropped and no footer is left.
        Host.settle();
        List<String> texts = Host.texts(search);
        assertTrue(texts.contains("狗狗的一天"));
        assertFalse(texts.contains("猫咪营养小知识"));
        assertEquals(0, ((ListView) search.findViewById(R.id.blogList)).getFooterViewsCount());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        Activity search = click(home(), R.id.searchBlog);
        // With the keyword box untouched, the search button only shows a prompt toast.
        search.findViewById(R.id.searchBlog).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
    }
}
