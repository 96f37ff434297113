/*
 * Runs the plug-in against a ServicesReplacement on 127.0.0.1. Its address reaches the plug-in
 * through the magicalobjects.update-url and magicalobjects.metrics-url system properties, which
 * are set before each test and reset after it. Update tests place release jars in the service's
 * files folder, then check console messages, the downloaded file and CheckUpdate(). Metrics tests
 * read back the requests the service recorded.
 */
package pelsara.MagicalObjects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import standin.ServicesReplacement;

/** The update check and download, and the usage metrics, against the services' replacement on this machine. */
public class UpdatesAndMetricsTest {
	@Rule
	public ServerFixture fixture = new ServerFixture();

	ServicesReplacement services;
	File files;

	@Before
	public void startServices() throws Exception {
		// Port 0 is passed, and the address uses whatever port getPort reports.
		files = fixture.folder.newFolder("services");
		services = new ServicesReplacement(files, 0);
		String address = "http://127.0.0.1:" + services.getPort();
		System.setProperty("magicalobjects.update-url", address);
		System.setProperty("magicalobjects.metrics-url", address);
	}

	@After
	public void stopServices() {
		services.stop();
		// System properties outlive the test, so both are reset to a fixed local address once the
		// service stops.
		System.setProperty("magicalobjects.update-url", "http://127.0.0.1:9");
		System.setProperty("magicalobjects.metrics-url", "http://127.0.0.1:9");
	}

	/**
	 * The release name becomes the jar's file name under the 83393 folder, and the tests expect
	 * that same name on the console.
	 */
	void release(String name, byte[] content) throws Exception {
		new File(files, "83393").mkdirs();
		Files.write(new File(files, "83393/" + name + ".jar").toPath(), content);
	}

	@Test
	public void aNewerReleaseIsReportedAndDownloaded() throws Exception {
		// 1.3.0 is newer than the plug-in's 1.2.0, so it must be announced and downloaded byte for
		// byte into the update folder as classes, and CheckUpdate must return true.
		release("MagicalObjects v1.3.0", new byte[] { 1, 2, 3 });
		fixture.config("check-updates: false", "check-updates: true");
		fixture.config("auto-update: false", "auto-update: true");
		fixture.start();

		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.update-found") + "MagicalObjects v1.3.0"));
		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.start-download") + "MagicalObjects v1.3.0"));
		File downloaded = new File(fixture.server.getUpdateFolderFile(), "classes");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(downloaded.toPath()));
		assertTrue(fixture.plugin.CheckUpdate());
	}

	@Test
	public void theSameVersionIsNoUpdate() throws Exception {
		release("MagicalObjects v1.2.0", new byte[] { 1 });
		fixture.config("check-updates: false", "check-updates: true");
		fixture.start();

		// An equal version must give false and must never be named on the console.
		assertFalse(fixture.plugin.CheckUpdate());
		for (String line : fixture.server.getConsoleLines()) {
			assertFalse(line, line.contains("MagicalObjects v1.2.0"));
		}
	}

	@Test
	public void anUnreachableServiceLeavesThePluginWorking() throws Exception {
		// Stopping the service before start makes the check fail; the failure must be logged and
		// commands must still work.
		services.stop();
		fixture.config("check-updates: false", "check-updates: true");
		fixture.config("auto-update: false", "auto-update: true");
		fixture.start();

		assertFalse(fixture.plugin.CheckUpdate());
		assertTrue(fixture.server.getConsoleLines().stream().anyMatch(line -> line.contains("Update check failed")));
		assertTrue(fixture.server.dispatchCommand(fixture.server.getConsoleSender(), "mgobj help"));
		assertTrue(fixture.server.getConsoleLines().contains("Commands: (Page 1)"));
	}

	@Test
	public void metricsPostTheNameAndVersion() throws Exception {
		fixture.config("enable-metrics: false", "enable-metrics: true");
		fixture.start();
		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.metrics-started")));

		// The post may arrive after tick returns, so the test polls up to 100 times at 50 ms,
		// about five seconds.
		fixture.server.tick(1);
		for (int i = 0; i < 100 && services.getPosts().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, services.getPosts().size());
		String post = services.getPosts().get(0);
		assertTrue(post, post.startsWith("POST /plugin/MagicalObjects version=1.2.0&guid="));
		// Metrics must also create the shared PluginMetrics config.
		assertTrue(new File(fixture.folder.getRoot(), "plugins/PluginMetrics/config.yml").exists());
	}

	@Test
	public void anOptedOutServerSendsNoMetrics() throws Exception {
		// An opted-out metrics config must stop any post; the fixed 500 ms wait gives a late post
		// time to appear.
		ServerFixture.write(new File(fixture.folder.getRoot(), "plugins/PluginMetrics/config.yml"), "opt-out: true\nguid: abc\n");
		fixture.config("enable-metrics: false", "enable-metrics: true");
		fixture.start();
		fixture.server.tick(1);
		Thread.sleep(500);
		assertTrue(services.getPosts().isEmpty());
	}
}
