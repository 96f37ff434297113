/*
 * Starts the plug-in through a ServerFixture rule and checks console lines, player messages, files
 * on disk and the SQLite store. Tests seed files or edit config lines before calling start(), and
 * compare messages with fixture.text(key), which follows the active language file. The tests cover
 * start-up and shutdown, help paging, a database that cannot open, the reload node, the language
 * switch and the upgrade of older config and language files.
 */
package pelsara.MagicalObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;

import standin.StandInPlayer;

/** Start and stop, help, reload, languages, config and language upgrade. */
public class StartAndCommandsTest {
	@Rule
	public ServerFixture fixture = new ServerFixture();

	@Test
	public void startCreatesTheStoreAndRecipesAnswersHelpAndStops() throws Exception {
		fixture.start();

		assertTrue(new File(fixture.data, "config.yml").exists());
		assertEquals("3", fixture.query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN "
				+ "('register_chests', 'register_furnaces', 'register_chests_count')"));
		assertEquals(11, fixture.server.getRecipes().size());
		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.loading-scheduler-4")));

		assertTrue(fixture.server.dispatchCommand(fixture.server.getConsoleSender(), "mgobj help"));
		assertTrue(fixture.server.getConsoleLines().contains("Commands: (Page 1)"));

		StandInPlayer player = fixture.player("Steve");
		// A negative page number, -3, must fall back to page 1.
		fixture.server.dispatchCommand(player, "MagicalObjects help -3");
		assertEquals("Commands: (Page 1)", player.getMessages().get(0));
		// The count covers all three commands this player sent, help -3 included.
		fixture.server.dispatchCommand(player, "mgobj");
		fixture.server.dispatchCommand(player, "mgobj fly");
		assertEquals(2, player.getMessages().stream().filter(m -> m.equals("#1 - /mgobj help")).count());

		// Disabling must log its message and close the chests database.
		fixture.server.disablePlugins();
		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.disabling-scheduler-1")));
		assertTrue(fixture.plugin.BD_Chests.isClosed());
	}

	@Test
	public void aDatabaseThatCannotOpenDisablesThePlugin() throws Exception {
		// A directory at the database file's path makes opening that file fail.
		new File(fixture.data, "database/Chests.db").mkdirs();
		fixture.start();
		assertFalse(fixture.plugin.isEnabled());
		assertTrue(fixture.server.getConsoleLines().contains(fixture.text("MainClass.disabling-scheduler-1")));
		assertFalse(fixture.server.dispatchCommand(fixture.server.getConsoleSender(), "mgobj help"));
	}

	@Test
	public void reloadNeedsItsNodeAndRereadsTheConfig() throws Exception {
		fixture.start();
		StandInPlayer guest = fixture.player("Guest");
		fixture.server.dispatchCommand(guest, "mgobj reload");
		// The refusal message ends with the missing node.
		assertTrue(guest.getMessages().get(0).endsWith("MagicalObjects.commands.reload."));

		// The prefix changes on disk only after start, so the new prefix shows only if reload
		// rereads the file.
		StandInPlayer admin = fixture.player("Admin", "MagicalObjects.commands.reload");
		fixture.config("prefix: '&2[MO]'", "prefix: '&6[Magic]'");
		fixture.server.dispatchCommand(admin, "mgobj reload");
		assertTrue(admin.getMessages().get(0).startsWith("\u00a76[Magic] "));
	}

	@Test
	public void messagesFollowTheLanguageSetting() throws Exception {
		// The language is switched before start, so Spanish is used from the first message.
		fixture.config("lang: en-US", "lang: es-MX");
		fixture.start();
		assertEquals("\u00a72[MO] \u00a7r\u00a7aConfiguraci\u00f3n recargada.", fixture.text("Commands.reload.success"));

		fixture.config("lang: es-MX", "lang: fr-FR");
		// reloadConfig alone must switch the language; for fr-FR the test expects the English
		// text.
		fixture.plugin.reloadConfig();
		assertEquals("\u00a72[MO] \u00a7r\u00a7aConfiguration reloaded.", fixture.text("Commands.reload.success"));
	}

	@Test
	public void anOlderConfigAndLanguageFileAreUpgraded() throws Exception {
		// Seeds a 1.1.0 config with custom values and a one-key language file, as an older release
		// would leave them.
		ServerFixture.write(new File(fixture.data, "config.yml"), "others:\n  config-version: 1.1.0\nplugin:\n  prefix: '&4[Mine]'\n"
				+ "  lang: en-US\nsettings:\n  check-updates: false\n  auto-update: false\n  enable-metrics: false\n  scheduler-time: 5\n");
		ServerFixture.write(new File(fixture.data, "lang.en-US.yml"), "Commands:\n  reload:\n    success: 'Done!'\n");
		fixture.start();

		File configFile = new File(fixture.data, "config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		// The upgrade raises the version, keeps the user's values and adds newer keys with their
		// defaults.
		assertEquals("1.2.0", config.getString("others.config-version"));
		assertEquals("&4[Mine]", config.getString("plugin.prefix"));
		assertEquals(5, config.getInt("settings.scheduler-time"));
		assertEquals(-1, config.getInt("settings.max-linkedchests-per-player"));
		assertEquals(3456, config.getInt("chests-transfers.S_EXTREME"));
		assertTrue(config.getBoolean("items.allow_furnace_nether"));
		// The raw text must keep the ## DON'T EDIT comment, which a plain YAML load drops.
		assertTrue(ServerFixture.read(configFile).contains("  ## DON'T EDIT\n"));
		assertFalse(new File(fixture.data, "config-out.yml").exists());

		YamlConfiguration lang = YamlConfiguration.loadConfiguration(new File(fixture.data, "lang.en-US.yml"));
		// The user's own translation survives while missing keys are added.
		assertEquals("Done!", lang.getString("Commands.reload.success"));
		assertEquals("&aMagical furnace placed.", lang.getString("PlayerInteractL.blockplace-furnace-success"));
		assertFalse(new File(fixture.data, "lang.en-US-pre.yml").exists());
	}
}
