package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.control.MyImageView;
import cn.evvevik.netexam.yuejuan.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

public class ImageTest extends AppHarness {

	private static File cached(String name) {
		// Plain concatenation, so pathImage must end in a separator; each image is cached under
		// the last part of its URL.
		return new File(YuejuanApplication.pathImage + name);
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static long failures() {
		// Counts log lines under appTag with exactly that message. Waiting for 1 and then 2 ties
		// each wait to one failed load.
		return ShadowLog.getLogsForTag(YuejuanApplication.appTag).stream().filter(l -> "获取图片失败".equals(l.msg)).count();
	}

	/**
	 * The server answers with a file that is no image, which the device's decoder turns into null;
	 * Robolectric's decoder does so only while told.
	 */
	private String notAnImage() throws IOException {
		// This setting is global, so the tests set it back to true before they load real images.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// data is the per-test copy of stubs, so this file does not outlast the test.
		Files.writeString(data.resolve("files/upload/bad.png"), "not an image");
		return ComArgs.webURL + "upload/bad.png";
	}

	@Test
	public void imagesFromServerAreEachSaved() throws IOException {
		// Two paths in one comma-separated string, the second with a leading slash; both must be
		// fetched and cached under their bare names.
		YuejuanApplication.getImageFromServer("upload/paper1.png,/upload/paper2.png");
		waitFor(() -> cached("paper1.png").exists() && cached("paper2.png").exists());
		for (String name : new String[] { "paper1.png", "paper2.png" }) {
			assertArrayEquals(Files.readAllBytes(data.resolve("files/upload/" + name)), Files.readAllBytes(cached(name).toPath()));
		}
	}

	@Test
	public void imageViewIsFilledFromServerThenFromCache() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(app);
		String url = ComArgs.webURL + "upload/paper1.png";
		// Width 20 with false gives a 20x20 view of the 80x40 paper1, from the central 40x40
		// square.
		ImageUtil.getBitmapFromUrl(app, url, view, 20, false);
		waitFor(() -> view.getDrawable() != null);
		assertTrue(cached("paper1.png").exists());
		assertSize(20, 20, shown(view));

		Drawable before = view.getDrawable();
		// A file the server lacks: the earlier drawable must stay, and no cache file may be
		// written.
		ImageUtil.getBitmapFromUrl(app, ComArgs.webURL + "upload/none.png", view, 20, false);
		waitFor(() -> failures() == 1);
		assertSame(before, view.getDrawable());
		assertFalse(cached("none.png").exists());
		// The same must hold for a body that downloads but does not decode.
		ImageUtil.getBitmapFromUrl(app, notAnImage(), view, 20, false);
		waitFor(() -> failures() == 2);
		assertSame(before, view.getDrawable());
		assertFalse(cached("bad.png").exists());
		ShadowBitmapFactory.setAllowInvalidImageData(true);

		// With the server stopped, only the cache can fill the view. With -1 and true the image
		// keeps its own 80x40 size. No wait follows, so this path must fill the view before the
		// call returns.
		server.stop();
		MyImageView mine = new MyImageView(app);
		ImageUtil.getBitmapFromUrl(app, url, mine, -1, true);
		assertSize(80, 40, shown(mine));
	}

	@Test
	public void blockingLoadersDownloadOnceThenUseTheCache() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// The blocking loaders return null, or a drawable wrapping a null bitmap, when the bytes
		// do not decode.
		assertNull(ImageUtil.getBitmapFromUrl(app, notAnImage(), 10));
		assertNull(ImageUtil.getBitmapDrawableFromUrl(app, notAnImage(), 10).getBitmap());
		assertFalse(cached("bad.png").exists());
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		// The downloading call is expected to return the image unscaled: 30x60 despite width 10.
		assertSize(30, 60, ImageUtil.getBitmapFromUrl(app, ComArgs.webURL + "upload/paper2.png", 10));
		assertSize(80, 40, ImageUtil.getBitmapDrawableFromUrl(app, ComArgs.webURL + "upload/paper1.png", 10).getBitmap());
		assertTrue(cached("paper1.png").exists() && cached("paper2.png").exists());
		server.stop();
		// From the cache, width 10 gives a 10x10 square, and -1 in the next call keeps 30x60.
		assertSize(10, 10, ImageUtil.getBitmapFromUrl(app, ComArgs.webURL + "upload/paper2.png", 10));
		assertSize(30, 60, ImageUtil.getBitmapFromUrl(app, ComArgs.webURL + "upload/paper2.png", -1));
		assertSize(20, 20, ImageUtil.getBitmapDrawableFromUrl(app, ComArgs.webURL + "upload/paper1.png", 20).getBitmap());
	}

	@Test
	public void imageFileSizeCountsSubfolders() throws IOException {
		Path folder = Files.createTempDirectory("images");
		Files.write(folder.resolve("a.png"), new byte[3]);
		Files.createDirectories(folder.resolve("sub/deeper"));
		Files.write(folder.resolve("sub/b.png"), new byte[5]);
		Files.write(folder.resolve("sub/deeper/c.png"), new byte[7]);
		// Three files in all, and 3 + 5 + 7 = 15 bytes.
		assertArrayEquals(new long[] { 3, 15 }, ImageUtil.getImageFileSize(folder.toString()));
	}
}
