/*
 * Checks under Robolectric that the launcher intent resolves to IndexActivity, which shows the
 * start image and, on a first launch, starts GuideActivity once it finishes.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renberia.android.activity.GuideActivity;
import com.renberia.android.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenGuideOnFirstLaunch() throws Exception {
		Shops.fresh();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.renberia.android");
		// Resolving through the package manager checks the manifest's launcher entry, which
		// building IndexActivity directly would skip.
		assertEquals(IndexActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertNotNull(index.findViewById(R.id.start_img));
		// Waits until the splash is finishing before asking which activity it started, since an
		// earlier read may find none yet.
		Shops.waitFor(index::isFinishing);
		assertEquals(GuideActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}
}
