/*
 * Drives the app's screens under Robolectric against a local PortalServer started once for the
 * class, checking what each screen shows and which intent each tap starts. Answers arrive on
 * background threads and are posted to the main looper, which the test must idle itself. await and
 * landed therefore idle it in a loop until a condition holds or no ServerTask is alive. follow
 * turns the last intent a screen started into the next real activity, so a test walks from screen
 * to screen as a reader would.
 */
package com.garvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvolor.server.ServerTask;

import java.util.function.BooleanSupplier;

import newsportal.PortalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs in the order a reader meets them, each run against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Shared by every test; the app's requests reach it through the proxy port that start binds.
	 */
	static PortalServer portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = new PortalServer("stubs/portal/stories.txt");
		portal.start();
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
	}

	/** Idles the main looper until done, for at most about ten seconds. */
	static boolean await(BooleanSupplier done) {
		// 200 rounds of 50 ms make the ten-second bound; each round first idles the looper so that
		// posted results are delivered.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checked once more after the loop, so a condition met in the last round still counts.
		return done.getAsBoolean();
	}

	/** Waits until every answer asked of the portal has been handed to its screen. */
	static void landed() {
		// A live ServerTask means an answer is still on its way; once none is left, a final idle
		// delivers what they posted just before ending.
		assertTrue(await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ServerTask)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that from last started, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		// Consumes the most recently started intent, so each call follows a different start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is read from the intent, so the type the caller assigns to must match or a
		// ClassCastException follows.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create through resume, so the screen's own requests have been sent when it
		// returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher, then the home screen it opens. */
	static MainActivity home() throws Exception {
		// Online, the launcher finishes only after its home request answers, so waiting for
		// isFinishing also waits for the cached home JSON.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(await(splash::isFinishing));
		return follow(splash);
	}

	/**
	 * Opens a screen straight from an intent with one int extra, skipping the screens that would
	 * lead to it.
	 */
	static <T extends Activity> T open(Class<T> type, String key, int value) {
		return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
	}

	static void tap(Activity activity, int id) {
		// The toolbar icons live in the action bar's custom view, not in the content view.
		activity.getActionBar().getCustomView().findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int count(Activity activity) {
		// Counts the adapter's items, including rows not laid out on screen.
		return ((ListView) activity.findViewById(R.id.latest_list)).getAdapter().getCount();
	}

	@Test
	public void launchShowsLeadHeadlinesAndCategories() throws Exception {
		MainActivity main = home();
		assertEquals("Ports reopen after the storm", text(main, R.id.tv_leadNewsTitle));
		assertEquals("Ports along the coast reopened after the storm.", text(main, R.id.tv_leadNewsDetail));
		assertEquals(7, count(main));
		LinearLayout buttons = main.findViewById(R.id.ll_main);
		assertEquals(4, buttons.getChildCount());
		assertTrue(main.findViewById(0).isActivated());
		assertFalse(main.findViewById(1).isActivated());
		// The picture comes later from ImageLoader's thread, so it is awaited rather than checked
		// at once.
		assertTrue(await(() -> ((ImageView) main.findViewById(R.id.iv_leadNewsImage)).getDrawable() != null));
	}

	@Test
	public void leadStoryAndHeadlineOpenTheirStory() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.ll_leadNews).performClick();
		NewsDetail detail = follow(main);
		// Awaited because the story is filled in after the screen has been created.
		assertTrue(await(() -> text(detail, R.id.tv_title).equals("Ports reopen after the storm")));
		assertEquals("2026-12-16 12:00", text(detail, R.id.tv_date));
		assertTrue(text(detail, R.id.tv_detail).startsWith("Ports along the coast"));
		assertTrue(await(() -> ((ImageView) detail.findViewById(R.id.iv_image)).getDrawable() != null));
		// The comments page is a local asset keyed by the story id, 8 for this lead.
		assertEquals("file:///android_asset/fb.html?id=8",
				shadowOf((WebView) detail.findViewById(R.id.wv_comments)).getLastLoadedUrl());

		ListView list = main.findViewById(R.id.latest_list);
		// Position 1 is the second headline; the intent carries that story's id as newsId, not the
		// position.
		list.performItemClick(null, 1, 1);
		assertEquals(6, shadowOf(main).getNextStartedActivity().getIntExtra("newsId", 0));
	}

	@Test
	public void categoryButtonOpensItsList() throws Exception {
		MainActivity main = home();
		main.findViewById(2).performClick();
		NewsListActivity list = follow(main);
		assertTrue(list.findViewById(2).isActivated());
		// Sports has Football and Cricket in the seeded table, hence two subcategory buttons.
		assertEquals(2, ((LinearLayout) list.findViewById(R.id.ll_sub)).getChildCount());
		// The server sends at most ten stories from skip 0, and this category is expected to have
		// three.
		assertTrue(await(() -> count(list) == 3));
		ListView stories = list.findViewById(R.id.latest_list);
		View row = stories.getAdapter().getView(0, null, stories);
		assertEquals("Coach signs a new contract", ((TextView) row.findViewById(R.id.tv_title)).getText());
		assertTrue(await(() -> ((ImageView) row.findViewById(R.id.iv_image)).getDrawable() != null));
		stories.performItemClick(null, 2, 2);
		assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("newsId", 0));
	}

	@Test
	public void subcategoryAndOtherCategoryOnTheListScreen() {
		// Opened with catId 2 and no subId, so the whole category's stories are listed first.
		NewsListActivity list = open(NewsListActivity.class, "catId", 2);
		assertTrue(await(() -> count(list) == 3));
		TextView football = list.findViewById(6);
		// Choosing Football bolds its button and narrows the list to that subcategory's two
		// stories.
		football.performClick();
		assertEquals(Typeface.BOLD, football.getTypeface().getStyle());
		assertTrue(await(() -> count(list) == 2));

		// Switching to News moves the active mark and rebuilds the subcategory row, so Local (id
		// 4) now exists.
		list.findViewById(1).performClick();
		assertTrue(list.findViewById(1).isActivated());
		assertFalse(list.findViewById(2).isActivated());
		assertEquals("Local", text(list, 4));
		assertTrue(await(() -> count(list) == 4));

		list.findViewById(0).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void menuLeadsToCategorySubcategoryAndHome() throws Exception {
		MainActivity main = home();
		tap(main, R.id.iv_menu);
		CategoryActivity menu = follow(main);
		// Cricket has id 7 and parent 2, so the list opens on Sports with Cricket chosen.
		menu.findViewById(7).performClick();
		assertTrue(menu.isFinishing());
		NewsListActivity list = follow(menu);
		assertTrue(list.findViewById(2).isActivated());
		assertEquals(Typeface.BOLD, ((TextView) list.findViewById(7)).getTypeface().getStyle());
		// Both the category's and the subcategory's lists are asked for; the subcategory's stays,
		// even when the category's answer lands last.
		landed();
		assertEquals(1, count(list));
		// Sent with the list screen as its listener, so this answer lands after the subcategory's
		// has been shown.
		ServerTask late = new ServerTask(3, "http://www.newsportal.example/api/categorystories?cat=2&skip=0");
		late.setOnServerTaskCompletionListener(list);
		late.start();
		landed();
		assertEquals(1, count(list));

		tap(list, R.id.iv_menu);
		CategoryActivity again = follow(list);
		// Movies is a main category, so only catId is sent.
		again.findViewById(3).performClick();
		Intent intent = shadowOf(again).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("catId", 0));
		assertFalse(intent.hasExtra("subId"));

		// A fresh menu with nothing before it, to check that Home starts MainActivity with
		// CLEAR_TOP.
		CategoryActivity last = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		last.findViewById(0).performClick();
		intent = shadowOf(last).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	@Test
	public void fontSliderResizesAndIsKeptForTheNextStory() {
		NewsDetail detail = open(NewsDetail.class, "newsId", 1);
		tap(detail, R.id.iv_font);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((SeekBar) popup.getContentView().findViewById(R.id.sb_font)).setProgress(6);
		// The slider resizes the open story at once, and the saved progress gives the next story
		// the same size.
		assertEquals(20f, ((TextView) detail.findViewById(R.id.tv_detail)).getTextSize(), 0.01f);
		NewsDetail next = open(NewsDetail.class, "newsId", 2);
		assertEquals(20f, ((TextView) next.findViewById(R.id.tv_detail)).getTextSize(), 0.01f);
	}

	@Test
	public void shareSendsTitleAndAddress() {
		NewsDetail detail = open(NewsDetail.class, "newsId", 3);
		// Awaited so that the share text is built from a loaded story.
		assertTrue(await(() -> text(detail, R.id.tv_title).length() > 0));
		tap(detail, R.id.iv_share);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared text and the site address are joined without a space.
		assertEquals("City wins the derby.http://www.newsportal.example/", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void logoGoesHomeAndBackFinishes() {
		NewsDetail detail = open(NewsDetail.class, "newsId", 1);
		// The logo goes home with CLEAR_TOP, as the menu's Home row does.
		tap(detail, R.id.iv_logo);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());

		NewsDetail other = open(NewsDetail.class, "newsId", 1);
		tap(other, R.id.iv_back);
		assertTrue(other.isFinishing());
	}

	@Test
	public void offlineGoesStraightHomeWithNothingCachedAndHidesComments() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes InternetStatus report offline, so the launcher skips its
		// request and finishes at once.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		MainActivity main = follow(splash);
		// MyPreferences keeps a static instance but rebuilds it when the application context
		// differs, as it does for each test's new application, so nothing cached earlier is seen
		// here.
		assertEquals("", text(main, R.id.tv_leadNewsTitle));
		assertEquals(0, count(main));
		assertTrue(main.findViewById(0).isActivated());

		NewsDetail detail = open(NewsDetail.class, "newsId", 1);
		assertEquals(View.GONE, detail.findViewById(R.id.wv_comments).getVisibility());
	}

	@Test
	public void storyThePortalLacksLeavesTheScreenEmpty() {
		// The portal lacks story 99, so /api/story answers 404 and ServerTask passes an empty
		// string; the screen must stay open and blank.
		NewsDetail detail = open(NewsDetail.class, "newsId", 99);
		landed();
		assertFalse(detail.isFinishing());
		assertEquals("", text(detail, R.id.tv_title));
	}
}
