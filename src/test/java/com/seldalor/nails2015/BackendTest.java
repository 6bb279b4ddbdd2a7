package com.seldalor.nails2015;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubs.NailsBackend;

/** Starts the backend stand-in on a free port over a fresh data folder and points the app at it. */
abstract class BackendTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private HttpServer backend;

	@Before
	public void startBackend() throws IOException {
		backend = NailsBackend.start(data.getRoot().toPath(), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getAddress().getPort()));
	}

	@After
	public void stopBackend() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		backend.stop(0);
	}

	/** Writes a small PNG as data/folder/name and gives its file. */
	File image(String folder, String name) throws IOException {
		File file = new File(data.getRoot(), folder + "/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	void text(String path, String content) throws IOException {
		File file = new File(data.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until done holds, as the app's background work posts back to it. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
