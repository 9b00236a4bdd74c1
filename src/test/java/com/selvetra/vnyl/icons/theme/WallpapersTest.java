package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.adapter.WallpaperAdapter;
import com.selvetra.vnyl.icons.theme.fragments.LauncherFragment;
import com.selvetra.vnyl.icons.theme.fragments.WallpapersFragment;
import com.sun.net.httpserver.HttpServer;

import feed.WallpaperFeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Wallpapers: the feed's list, download, set wallpaper, retry, resize and SET_WALLPAPER routing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpapersTest.SystemWallpaper.class)
public class WallpapersTest
{
	/**
	 * Records the system wallpaper. Robolectric's own WallpaperManager shadow names
	 * android.app.wallpaper.WallpaperDescription, which SDK 35's android-all lacks, so
	 * WallpaperManager can't load with it.
	 */
	@Implements(WallpaperManager.class)
	public static class SystemWallpaper
	{
		static Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which)
		{
			bitmap = fullImage;
			return 1;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String feedUrl;

	@After
	public void stopFeed()
	{
		if (server != null)
		{
			server.stop(0);
		}
	}

	@Test
	public void drawerShowsFeedListAndDownloadSavesWallpaper() throws Exception
	{
		byte[] image = writeWallpaper("Sunset", "Ann");
		startFeed("/");
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 3);
		assertTrue(Screens.shown(main) instanceof WallpapersFragment);

		ListView list = listOf(main, 1);
		View row = list.getChildAt(0);
		assertEquals("Sunset", ((TextView) row.findViewById(R.id.wall_name)).getText().toString());
		assertEquals("Ann", ((TextView) row.findViewById(R.id.wall_author)).getText().toString());

		row.findViewById(R.id.wall_options).performClick();
		WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
		adapter.onMenuItemClick(new RoboMenuItem(R.id.menu_download));
		waitForToast("Wallpaper Saved");
		File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Vnyl Icons/Sunset.jpg");
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));

		adapter.onMenuItemClick(new RoboMenuItem(R.id.menu_download));
		waitForToast("Wallpaper Already Downloaded");
	}

	@Test
	public void downloadThatBreaksOffSavesNothingAndCanBeTakenAgain() throws Exception
	{
		byte[] image = writeWallpaper("Sunset", "Ann");
		startFeed("/");
		AtomicBoolean breakOff = new AtomicBoolean(true);
		server.createContext("/files/Sunset.jpg", exchange ->
		{
			exchange.sendResponseHeaders(200, 0);
			OutputStream body = exchange.getResponseBody();
			body.write(image, 0, breakOff.get() ? image.length / 2 : image.length);
			if (breakOff.get())
			{
				body.flush();
				throw new IOException("connection dropped");
			}
			body.close();
		});
		ListView list = openWallpapers(1);
		WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
		list.getChildAt(0).findViewById(R.id.wall_options).performClick();

		adapter.onMenuItemClick(new RoboMenuItem(R.id.menu_download));
		waitForToast("Unable to Save Wallpaper into Your Phone");
		File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Vnyl Icons/Sunset.jpg");
		assertFalse(saved.exists());

		breakOff.set(false);
		adapter.onMenuItemClick(new RoboMenuItem(R.id.menu_download));
		waitForToast("Wallpaper Saved");
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void noNetworkShowsRetryThatFetchesOnceConnected() throws Exception
	{
		writeWallpaper("Sunset", "Ann");
		startFeed("/");
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Screens.tapDrawerItem(main, 3);
		assertEquals(main.getString(R.string.internet_check_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_retry).getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.findViewById(R.id.button_retry2).performClick();
		assertEquals("Sunset", ((TextView) listOf(main, 1).getChildAt(0).findViewById(R.id.wall_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.button_retry).getVisibility());
	}

	@Test
	public void failedFetchShowsRetryThatFetchesAgain() throws Exception
	{
		writeWallpaper("Sunset", "Ann");
		startFeed("/files/missing.json");
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 3);
		View retry = main.findViewById(R.id.button_retry);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.get_json_failed), ShadowToast.getTextOfLatestToast());

		// 200, but not JSON
		setFeedPath("/files/Sunset.txt");
		main.findViewById(R.id.button_retry2).performClick();
		assertEquals(View.GONE, retry.getVisibility());
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.get_json_failed), ShadowToast.getTextOfLatestToast());

		setFeedPath("/");
		main.findViewById(R.id.button_retry2).performClick();
		assertEquals("Sunset", ((TextView) listOf(main, 1).getChildAt(0).findViewById(R.id.wall_name)).getText().toString());
	}

	@Test
	public void setWallpaperAppliesImageOrSaysItCannot() throws Exception
	{
		SystemWallpaper.bitmap = null;
		writeWallpaper("Alpha", "Ann");
		writeWallpaper("Beta", "Bob");
		startFeed("/");
		server.createContext("/files/Beta.jpg", exchange ->
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		ListView list = openWallpapers(2);
		WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();

		list.getChildAt(0).findViewById(R.id.wall_options).performClick();
		adapter.onMenuItemClick(new RoboMenuItem(R.id.menu_setwall));
		waitForToast("Wallpaper Applied");
		assertEquals(64, SystemWallpaper.bitmap.getWidth());

		list.getChildAt(1).findViewById(R.id.wall_options).performClick();
		adapter.onMenuItemClick(new RoboMenuItem(R.id.menu_setwall));
		waitForToast("Unable to Apply Wallpaper");
	}

	@Test
	public void thumbnailTapTogglesStripAndSquarePreview() throws Exception
	{
		writeWallpaper("Sunset", "Ann");
		startFeed("/");
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 3);
		View row = listOf(main, 1).getChildAt(0);
		ImageView thumb = (ImageView) row.findViewById(R.id.wall_thumb);
		waitFor(() -> "wallpaper".equals(thumb.getTag()));
		int strip = (int) (160 * main.getResources().getDisplayMetrics().density);
		int width = main.getResources().getDisplayMetrics().widthPixels;
		assertEquals(strip, thumb.getHeight());

		row.findViewById(R.id.wall_thumb_up).performClick();
		waitFor(() -> thumb.getHeight() == width);
		assertEquals(ImageView.ScaleType.FIT_XY, thumb.getScaleType());

		row.findViewById(R.id.wall_thumb_up).performClick();
		waitFor(() -> thumb.getHeight() == strip);
		assertEquals(ImageView.ScaleType.CENTER_CROP, thumb.getScaleType());
	}

	@Test
	public void setWallpaperActionShowsWallpapersOnlyWithFeaturesPastFirstRun() throws Exception
	{
		startFeed("/");
		Intent setWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
		Screens.pastFirstRun(true);
		MainActivity main = Screens.start(setWallpaper).get();
		assertTrue(Screens.shown(main) instanceof WallpapersFragment);
		assertEquals("Wallpapers", main.getSupportActionBar().getTitle());

		Screens.pastFirstRun(false);
		assertTrue(Screens.shown(Screens.start(setWallpaper).get()) instanceof LauncherFragment);

		Screens.context().getSharedPreferences("APP_PREFERENCES", 0).edit().putBoolean("firstrun", true).putBoolean("enable", true).commit();
		assertTrue(Screens.shown(Screens.start(setWallpaper).get()) instanceof LauncherFragment);
	}

	/** Writes a small JPEG wallpaper and its author file into the feed's folder. */
	private byte[] writeWallpaper(String name, String author) throws IOException
	{
		BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(10, 10, 0xff8800);
		File file = new File(folder.getRoot(), name + ".jpg");
		ImageIO.write(picture, "jpg", file);
		Files.write(new File(folder.getRoot(), name + ".txt").toPath(), author.getBytes(StandardCharsets.UTF_8));
		return Files.readAllBytes(file.toPath());
	}

	/** Starts the stand-in feed on a free port and points the wallpaper_url setting at path on it. */
	private void startFeed(String path) throws IOException
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		server = WallpaperFeedServer.start(folder.getRoot(), port);
		feedUrl = "http://127.0.0.1:" + port;
		setFeedPath(path);
	}

	private void setFeedPath(String path)
	{
		Screens.context().getSharedPreferences("APP_PREFERENCES", 0).edit().putString("wallpaper_url", feedUrl + path).commit();
	}

	/** Opens the wallpapers screen from the drawer and returns its list once it holds count rows. */
	private static ListView openWallpapers(int count) throws InterruptedException
	{
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 3);
		return listOf(main, count);
	}

	/** The wallpaper list once it holds count rows, laid out. */
	private static ListView listOf(MainActivity main, int count) throws InterruptedException
	{
		ListView list = (ListView) main.findViewById(R.id.wallpaper_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	private static void waitForToast(String text) throws InterruptedException
	{
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets background tasks and the main looper run until done holds, failing after a few seconds. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}
}
