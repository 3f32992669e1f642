/*
 * Runs the plug-in compiled in target/classes inside StandInServer over a temporary folder, feeds
 * it console lines, then checks the config.yml left behind and the drop lines the server prints.
 * Each run call builds a new server over the same folder. A later run in one test therefore starts
 * from what an earlier one saved, which is how restarts are tested.
 */
package me.nortadex.MonsterDeathPrize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Starts the plug-in the way the server stand-in does and drives it by console lines. */
public class MonsterDeathPrizeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String... lines) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The lines are joined with newlines, so one argument holding many newline-separated
		// lines, as in the 300-kill test, becomes that many console lines.
		new StandInServer(folder.getRoot(), new PrintStream(output, true))
				.run(new BufferedReader(new StringReader(String.join("\n", lines))), new File("target/classes"));
		return output.toString();
	}

	private Path configFile() {
		return folder.getRoot().toPath().resolve("plugins/MonsterDeathPrize/config.yml");
	}

	private String config() throws Exception {
		return Files.readString(configFile());
	}

	private void writeConfig(String yaml) throws Exception {
		Files.createDirectories(configFile().getParent());
		Files.writeString(configFile(), yaml);
	}

	private static List<String> drops(String output) {
		List<String> items = new ArrayList<>();
		// Counts only drops of amount 1; group 1 is the item id.
		Matcher matcher = Pattern.compile("Dropped item (\\d+) x1").matcher(output);
		while (matcher.find()) {
			items.add(matcher.group(1));
		}
		return items;
	}

	@Test
	public void enableWritesEveryKeyAndKeepsValuesInTheFile() throws Exception {
		writeConfig("gift:\n  ghast: 7\n");
		assertTrue(run().contains("MonsterDeathPrize has been enabled!"));
		// The existing ghast: 7 keeps its value and first place, and the added keys follow in the
		// order they were inserted.
		assertEquals("gift:\n  ghast: 7\n  zombie: 1\n  spider: 265\n  creeper: 264\n  skeleton: 266\n  enderman: 266\n"
				+ "  magmacube: 265\n  blaze: 265\n  slime: 265\n  silverfish: 265\nfrequency:\n  percent: 50\n", config());
	}

	@Test
	public void setPercentIsSaved() throws Exception {
		run("setpercent 42");
		assertTrue(config().contains("percent: 42"));
	}

	@Test
	public void everyGiftCommandIsSaved() throws Exception {
		String[] mobs = { "zombie", "creeper", "spider", "skeleton", "ghast", "enderman", "blaze", "magmacube", "slime", "silverfish" };
		String[] lines = new String[mobs.length];
		for (int i = 0; i < mobs.length; i++) {
			// Mob i gets id 301 + i: zombie gets 301 and silverfish 310.
			lines[i] = "set" + mobs[i] + "gift " + (301 + i);
		}
		run(lines);
		String config = config();
		for (int i = 0; i < mobs.length; i++) {
			assertTrue(mobs[i], config.contains("  " + mobs[i] + ": " + (301 + i) + "\n"));
		}
	}

	@Test
	public void playerKillDropsTheConfiguredItem() throws Exception {
		// 264 is the creeper default seen in the first test.
		assertEquals(List.of("264"), drops(run("setpercent 100", "kill Creeper Steve")));
	}

	@Test
	public void restartReadsBackValuesSetByCommand() throws Exception {
		run("setskeletongift 300", "setpercent 100");
		assertEquals(List.of("300"), drops(run("kill Skeleton Steve")));
	}

	@Test
	public void stopDisablesAndEndsTheConsole() throws Exception {
		// The stop line ends the console loop, so the setpercent after it is never read and
		// percent stays at 50.
		String output = run("stop", "setpercent 5");
		assertTrue(output.contains("MonsterDeathPrize has been disabled."));
		assertTrue(config().contains("percent: 50"));
	}

	@Test
	public void refusedCommandsShowTheUsageAndChangeNothing() throws Exception {
		String output = run("setpercent 0", "setpercent 101", "setzombiegift 383", "setpercent five", "setpercent",
				"setpercent 5 6", "as Steve setpercent 9", "op Steve", "as Steve setpercent 10");
		// Limit -1 counts every occurrence: six refused lines print the usage, including the one
		// from Steve before he is an operator. Once opped, his setpercent 10 is saved.
		assertEquals(6, output.split("/setpercent <percent 1-100>", -1).length - 1);
		assertTrue(output.contains("/setzombiegift <item id 1-382>"));
		String config = config();
		assertTrue(config.contains("zombie: 1\n"));
		assertTrue(config.contains("percent: 10"));
	}

	@Test
	public void eachMobDropsItsOwnItem() throws Exception {
		writeConfig("gift: {zombie: 1, creeper: 2, spider: 3, skeleton: 4, ghast: 5, enderman: 6, blaze: 7,"
				+ " magmacube: 8, slime: 9, silverfish: 10}\nfrequency: {percent: 100}\n");
		String[] types = { "Zombie", "PigZombie", "Creeper", "Spider", "CaveSpider", "Skeleton", "Ghast", "Enderman", "Blaze",
				"MagmaCube", "Slime", "Silverfish" };
		String[] lines = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			lines[i] = "kill " + types[i] + " Steve";
		}
		// PigZombie takes the zombie id and CaveSpider the spider id. MagmaCube gets 8, not
		// slime's 9, since the listener tests it before Slime.
		assertEquals(List.of("1", "1", "2", "3", "3", "4", "5", "6", "7", "8", "9", "10"), drops(run(lines)));
	}

	@Test
	public void noDropWithoutAPlayerKiller() throws Exception {
		// Skeleton names an entity type, so that killer is not a player; a kill with no killer
		// word has no damage cause at all.
		assertFalse(run("setpercent 100", "kill Creeper Skeleton", "kill Creeper").contains("Dropped"));
	}

	@Test
	public void percentZeroNeverDropsAndHundredAlwaysDoes() throws Exception {
		writeConfig("frequency:\n  percent: 0\n");
		// The second run reads back the file's percent 0 until its first line sets 100.
		assertEquals(0, drops(run("kill Zombie Steve\n".repeat(300))).size());
		assertEquals(300, drops(run("setpercent 100\n" + "kill Zombie Steve\n".repeat(300))).size());
	}
}
