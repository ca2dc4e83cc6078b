package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvevia.industries24h.dashboard.DashboardActivity;

import org.junit.Test;

import it.app24h.startup.ui.StartupActivity;

public class StartupTest extends AppTestBase {

	@Test
	public void startOpensDashboard() {
		StartupActivity startup = startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		waitUntil("startup finished", startup::isFinishing);
		System.out.println(texts(dashboard));
		assertTrue(texts(dashboard).size() > 0);
	}
}
