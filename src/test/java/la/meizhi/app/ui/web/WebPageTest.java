package la.meizhi.app.ui.web;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.dialog;
import static la.meizhi.app.gogal.StartSupport.meTabAs;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.find.TopicActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.activity.user.PersonalPageActivity;
import shopserver.Shop;

/** The in-app web page over TBS, with its mz:// links. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The tag tapTile uses to pick the survey entry among the tiles of user_manage_centre.
     */
    private static final int TAG_SURVEY = 7;

    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    /** The page asks to follow a link, as a tap on a link in it does. */
    private static void tapLink(TBSWebActivity page, String url) {
        // The inner view is cast to the platform WebView, so its Robolectric shadow can hand back
        // the client the page installed.
        android.webkit.WebView inner = (android.webkit.WebView) page.mWebView.getView();
        // The page's client decides here between handling the link itself and letting the view
        // load it.
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, url);
        StartSupport.waitForServer();
    }

    @Test
    public void theWebPageOpensFollowsItsAppLinksAndClosesOnRequest() {
        MainActivity main = meTabAs("13800000001");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_centre, TAG_SURVEY);
        TBSWebActivity page = next(main, TBSWebActivity.class);
        View inner = page.mWebView.getView();
        assertEquals("http://cn.mikecrm.com/zRy7nsC", shadowOf((android.webkit.WebView) inner).getLastLoadedUrl());
        assertTrue(page.mWebView.getSettings().getUserAgentString().endsWith(" gogal"));

        tapLink(page, "mz://user/10002");
        Intent user = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), user.getComponent().getClassName());

        tapLink(page, "http://cn.mikecrm.com/next");
        // An ordinary link loads in the same view, with no new screen.
        assertEquals("http://cn.mikecrm.com/next", shadowOf((android.webkit.WebView) inner).getLastLoadedUrl());

        tapLink(page, "mz://product/20001?close=true");
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailsPageActivity.class.getName(), product.getComponent().getClassName());
        // close=true makes the page finish after opening the product.
        assertTrue(page.isFinishing());

        tapTile(main.getWindow().getDecorView(), R.id.user_manage_centre, TAG_SURVEY);
        page = next(main, TBSWebActivity.class);
        assertFalse(page.isFinishing());
        tapLink(page, "mz://close");
        assertTrue(page.isFinishing());
    }

    /** The home entry tile of an activity whose data the server left out: the page says so. */
    @Test
    public void anActivityPageWithoutItsDataSaysSo() {
        MainActivity main = StartSupport.main();
        // The click listener of the home entry sits on the image's parent, so the parent is
        // clicked.
        click((View) main.findViewById(R.id.img_home_entry_1).getParent());
        TBSWebActivity page = next(main, TBSWebActivity.class);
        assertEquals("数据异常，请退出重试", toast());
        // The page reports the missing data with a toast but stays open.
        assertFalse(page.isFinishing());
    }

    /** The find tab's activity topic opens its page, and the page stays when the screen is turned; its share takes a title with a percent sign as it is. */
    @Test
    public void anActivityPageStaysWhenTheScreenTurns() {
        // A percent sign goes into the topic's share title on the server, and the share dialog
        // opening at the end shows it is taken as plain text.
        Shop.find("banners", "bannerObjId", 70010).getAsJsonObject("object").addProperty("shareTitle", "Win 50% off");
        MainActivity main = StartSupport.main();
        main.changeTab(1);
        StartSupport.waitForServer();
        RecyclerView.Adapter topics = ((RecyclerView) main.findViewById(R.id.find_list_live_notify)).getAdapter();
        // A holder is created and bound directly, so the first topic can be clicked without laying
        // out the RecyclerView.
        RecyclerView.ViewHolder first = topics.createViewHolder(new FrameLayout(main), 0);
        topics.bindViewHolder(first, 0);
        click(first.itemView.findViewById(R.id.topic_image));
        // The page is built through a controller rather than taken with next, so the configuration
        // change below can be applied to it.
        ActivityController<TBSWebActivity> page = Robolectric.buildActivity(TBSWebActivity.class, StartSupport.started(main, TBSWebActivity.class)).setup();
        String url = "https://test-shop.example/topic/70010?&close=true";
        assertEquals(url, shadowOf((android.webkit.WebView) page.get().mWebView.getView()).getLastLoadedUrl());

        Configuration turned = new Configuration(page.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // page.get() is read again after the turn, since the controller may then hold a recreated
        // activity; the loaded address must be unchanged.
        page.configurationChange(turned);
        assertEquals(url, shadowOf((android.webkit.WebView) page.get().mWebView.getView()).getLastLoadedUrl());
        click(page.get(), R.id.title_btn_right);
        assertTrue(dialog().isShowing());
    }

    /** A topic's page whose link carries share parameters offers its share. */
    @Test
    public void aPageWhoseLinkCarriesShareParametersOffersItsShare() {
        Shop.find("banners", "bannerObjId", 70010).getAsJsonObject("object")
                .addProperty("url", "https://test-shop.example/topic/70010?shareUrl=https%3A%2F%2Ftest-shop.example%2Fs%2F70010");
        MainActivity main = StartSupport.main();
        main.changeTab(1);
        StartSupport.waitForServer();
        RecyclerView.Adapter topics = ((RecyclerView) main.findViewById(R.id.find_list_live_notify)).getAdapter();
        RecyclerView.ViewHolder more = topics.createViewHolder(new FrameLayout(main), 0);
        // Binding position 3 gives the row whose more button opens the full topic list.
        topics.bindViewHolder(more, 3);
        click(more.itemView.findViewById(R.id.topic_more));
        TopicActivity list = next(main, TopicActivity.class);
        click(row((ListView) list.findViewById(R.id.find_topic_listview), 0).findViewById(R.id.find_topic_cover));
        TBSWebActivity page = next(list, TBSWebActivity.class);
        // The share button shows for a link that carries shareUrl.
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_btn_right).getVisibility());
        click(page, R.id.title_btn_right);
        assertTrue(dialog().isShowing());
    }
}
