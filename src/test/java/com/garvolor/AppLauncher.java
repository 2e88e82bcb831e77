package com.garvolor;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import newsportal.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. With Robolectric as the host it starts the launcher on
 * the portal stand-in, as Android would, and prints what the home screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		PortalServer portal = new PortalServer("stubs/portal/stories.txt");
		portal.start();
		try {
			MainActivity main = JobsTest.home();
			System.out.println("Lead: " + JobsTest.text(main, R.id.tv_leadNewsTitle));
			System.out.println("      " + JobsTest.text(main, R.id.tv_leadNewsDetail));
			ListView list = main.findViewById(R.id.latest_list);
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("Headline: " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText());
			LinearLayout buttons = main.findViewById(R.id.ll_main);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				TextView button = (TextView) buttons.getChildAt(i);
				System.out.println("Category: " + button.getText() + (button.isActivated() ? " (active)" : ""));
			}
		} finally {
			portal.stop();
		}
	}
}
