/*
 * Exercises the blog list, a single blog post, and the news-and-events tabs, all opened from the
 * drawer without logging in. The blog list grows by pages as it is scrolled and always holds one
 * adapter item more than the posts it has. Thumbnails and featured images arrive asynchronously,
 * and a post's HTML reaches a WebView through loadDataWithBaseURL, which is read back through
 * Robolectric's shadow. The events screen has one tab per event type. Its list becomes visible
 * only after the header WebView reports that it has finished loading. Because loading is
 * asynchronous throughout, the tests poll with waitFor rather than asserting at once.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.view.fragment.BlogFragment;
import com.app.unicaf.view.fragment.BlogPostFragment;
import com.app.unicaf.view.fragment.SwipeAbleTabFragment;
import com.app.unicaf.view.fragment.UpcomingEventsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The blog and the news and events, from the drawer, against the stand-in's content. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class BlogAndEventsTest {

    @Test
    public void blogPagesInPostsWithTheirImagesAndOpensAReadablePost() throws Exception {
        AppDriver app = AppDriver.start();
        app.drawer(2);
        app.waitForScreen(BlogFragment.class);
        RecyclerView list = (RecyclerView) app.view(R.id.recyclerView);
        // The first page holds five posts, and the list has one extra item on top of them, giving
        // a count of 6.
        assertEquals(5 + 1, list.getAdapter().getItemCount());
        View first = app.row(R.id.recyclerView, 0);
        assertEquals("Your first week as an online student", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("What to expect in your first week, and how to plan your time.", ((TextView) first.findViewById(R.id.excerpt)).getText().toString());
        // The thumbnail is looked up once, and the wait below polls its drawable until the image
        // has arrived.
        ImageView thumb = first.findViewById(R.id.thumb);
        // the post's thumbnail, 48 pixels wide, in place of the placeholder
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 48);

        // Scrolling to position 5, the extra item after the five posts, asks for the next page,
        // which brings the count to 7 posts plus 1.
        list.scrollToPosition(5);
        waitFor(() -> list.getAdapter().getItemCount() == 7 + 1);
        // page 2 of 2 was the last: the end of the list asks for no further page
        list.scrollToPosition(7);
        app.settle();
        // No snackbar is shown or queued, and the count stays at 8.
        assertFalse(app.activity.snackbar.isShownOrQueued());
        assertEquals(7 + 1, list.getAdapter().getItemCount());

        app.row(R.id.recyclerView, 0).performClick();
        app.waitForScreen(BlogPostFragment.class);
        WebView content = (WebView) app.view(R.id.content);
        // Robolectric's WebView loads nothing, so the post's HTML is read from the last
        // loadDataWithBaseURL call on the shadow.
        waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Your first week starts with an induction."));
        // The post's header markup is expected to be removed before the HTML is handed to the
        // WebView.
        assertFalse(page, page.contains("<header>"));
        ImageView picture = (ImageView) app.view(R.id.featuredImage);
        // The featured image is checked by its bitmap width, 96, which tells it apart from the
        // 48-pixel thumbnail.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);

        // the next post shows the same picture, which is held in memory by now
        app.activity.onBackPressed();
        app.waitForScreen(BlogFragment.class);
        app.row(R.id.recyclerView, 1).performClick();
        app.waitForScreen(BlogPostFragment.class);
        ImageView same = (ImageView) app.view(R.id.featuredImage);
        waitFor(() -> same.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) same.getDrawable()).getBitmap().getWidth() == 96);
        // The new post's content is awaited before its HTML is read.
        WebView next = (WebView) app.view(R.id.content);
        waitFor(() -> shadowOf(next).getLastLoadDataWithBaseURL() != null);
        // `app.webPage` reads the content WebView of the post now on screen.
        assertTrue(app.webPage(R.id.content).contains("Every applicant can apply."));
    }

    @Test
    public void newsAndEventsHaveATabPerTypeWithItsEventsInDateOrder() throws Exception {
        AppDriver app = AppDriver.start();
        app.drawer(3);
        SwipeAbleTabFragment tabs = app.waitForScreen(SwipeAbleTabFragment.class);
        com.google.android.material.tabs.TabLayout tabLayout = tabs.getView().findViewById(R.id.tabLayoutInner);
        // Three tabs, one per event type; only the first and last titles are checked.
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("Open days", tabLayout.getTabAt(0).getText().toString());
        assertEquals("Graduations", tabLayout.getTabAt(2).getText().toString());

        // The tab pages are child fragments added asynchronously, so the test waits before taking
        // the first one.
        waitFor(() -> !tabs.getChildFragmentManager().getFragments().isEmpty());
        View page = ((UpcomingEventsFragment) tabs.getChildFragmentManager().getFragments().get(0)).getView();
        // the list shows once the header page has loaded
        WebView header = page.findViewById(R.id.topView);
        // The test calls the WebViewClient's onPageFinished itself with "about:blank", so the
        // fragment reacts as though its header page had loaded.
        shadowOf(header).getWebViewClient().onPageFinished(header, "about:blank");
        RecyclerView events = page.findViewById(R.id.eventsListContainer);
        waitFor(() -> events.getVisibility() == View.VISIBLE);
        // The RecyclerView is measured and laid out at exactly 1000 by 4000 so that view holders
        // are bound. Without a layout, findViewHolderForAdapterPosition returns null.
        events.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 1000, 4000);
        View first = events.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Open day in Nicosia", ((TextView) first.findViewById(R.id.eventTitle)).getText().toString());
        // Only the date, up to "at", is checked. The first event is the earliest in the open-days
        // tab.
        assertTrue(((TextView) first.findViewById(R.id.eventTime)).getText().toString().startsWith("Sunday, February 14, 2027 at"));
        assertEquals("Open day in Lagos", ((TextView) events.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.eventTitle)).getText().toString());
        first.findViewById(R.id.eventTime).performClick();
        // Tapping the event's time starts an activity for the event's link.
        assertEquals("https://facebook.com/events/5002", shadowOf(app.activity).getNextStartedActivity().getDataString());

        // the device turns: the tabs stay empty until the start screen is back
        app.rotate().waitForScreen(com.app.unicaf.view.fragment.LoginFragment.class);
    }
}
