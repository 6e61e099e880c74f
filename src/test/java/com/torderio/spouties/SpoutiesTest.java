package com.torderio.spouties;

import static org.junit.Assert.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Pattern;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

public class SpoutiesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void write(String file, String text) throws IOException
	{
		File path = new File(folder.getRoot(), file);
		path.getParentFile().mkdirs();
		Files.write(path.toPath(), text.getBytes("UTF-8"));
	}

	@Before
	public void optOutOfMetrics() throws IOException
	{
		write("PluginMetrics/config.properties", "opt-out=true");
	}

	// Feeds the stand-in server's console; "sleep" waits 1.1 s, "config TEXT" writes Spouties' config.yml.
	private String run(boolean spout, String... lines) throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The sleep and config directives act just before the server sees the line; the server
			// then ignores them, as they are neither op nor slash commands.
			new StandInServer(folder.getRoot(), spout).run(new BufferedReader(new StringReader(String.join("\n", lines))) {
				public String readLine() throws IOException
				{
					String line = super.readLine();
					if ("sleep".equals(line)) {
						LockSupport.parkNanos(1100000000L);
					} else if (line != null && line.startsWith("config ")) {
						write("Spouties/config.yml", line.substring(7));
					}
					return line;
				}
			});
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private static int count(String out, String text)
	{
		// Limit -1 keeps trailing empty pieces, so pieces minus one is the occurrence count:
		// "a.b." split on "." gives three pieces, count 2.
		return out.split(Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void enablingWritesTheConfigOnceAndKeepsTheAdminsEdits() throws Exception
	{
		assertTrue(run(true).contains("Spouties 0.2.1 was successfully activated"));
		assertTrue(new File(folder.getRoot(), "Spouties/config.yml").exists());
		write("Spouties/config.yml", "{msg: {nopermplay: edited}}");
		assertTrue(run(true, "q /play http://x/a.ogg").contains("[to q] \u00a7cedited"));
	}

	@Test
	public void withoutSpoutSpoutiesIsDisabledAndItsCommandsAreUnknown() throws Exception
	{
		// Without Spout the plugin is disabled during enable and dropped from the server's list,
		// so its commands come back unknown.
		String out = run(false, "op p", "p /play http://x/a.ogg");
		assertTrue(out.contains("Spouties require Spout plugin to work"));
		assertTrue(out.contains("[to p] Unknown command"));
		assertFalse(new File(folder.getRoot(), "Spouties/config.yml").exists());
	}

	@Test
	public void playPlaysAnAcceptedLinkToAPermittedPlayerOutsideALoop() throws Exception
	{
		// Only the first /play from op p reaches Spout; the later one falls inside the 60-second
		// loop and is refused.
		String out = run(true, "op p", "p /play http://x/a.ogg", "p /play http://x/a.txt", "p /play", "q /play http://x/a.ogg",
				"p /playloop http://x/b.ogg 60", "p /play http://x/a.ogg", "p /stopmusic");
		assertEquals(1, count(out, "[Spout] p: music http://x/a.ogg notify=true"));
		assertTrue(out.contains("[to p] \u00a7cThe link must start with http://"));
		assertTrue(out.contains("[to p] \u00a7cUsage: /play URL"));
		assertTrue(out.contains("[to q] \u00a7cYou may not play music."));
		assertTrue(out.contains("[to p] \u00a7cA loop is already playing"));
	}

	@Test
	public void playEffectTakesOnlyHttpLinksToOggWavMidiOrMp3() throws Exception
	{
		String out = run(true, "op p", "p /playeffect http://x/a.ogg", "p /playeffect http://x/a.wav", "p /playeffect http://x/a.midi",
				"p /playeffect http://x/a.mp3", "p /playeffect https://x/a.ogg", "p /playeffect http://x/a.mid", "q /playeffect http://x/a.wav");
		// The https link and .mid fail with the link message, leaving four of p's six effects.
		assertEquals(4, count(out, "[Spout] p: effect http://x/a."));
		assertTrue(out.contains("[Spout] p: effect http://x/a.wav notify=false"));
		assertEquals(2, count(out, "The link must start with http://"));
		assertTrue(out.contains("[to q] \u00a7cYou may not play effects."));
	}

	@Test
	public void globalCommandsReachEveryOnlinePlayer() throws Exception
	{
		// q becomes online by typing first, so p's global commands reach both players.
		String out = run(true, "q /playglobal http://x/a.mp3", "op p", "p /playglobal http://x/a.mp3", "p /playglobaleffect http://x/b.midi");
		assertTrue(out.contains("[to q] \u00a7cYou may not play music to everyone."));
		for (String player : new String[] {"p", "q"}) {
			assertEquals(1, count(out, "[Spout] " + player + ": music http://x/a.mp3 notify=true"));
			assertEquals(1, count(out, "[Spout] " + player + ": effect http://x/b.midi notify=false"));
		}
	}

	@Test
	public void playLoopRepeatsUntilStopMusic() throws Exception
	{
		String out = run(true, "op p", "p /playloop http://x/a.ogg", "p /playloop http://x/a.ogg 1s", "p /playloop http://x/a.ogg 1",
				"sleep", "sleep", "p /stopmusic", "sleep", "p /playloop http://x/b.ogg 1", "p /stopmusic");
		String loop = "[Spout] p: music http://x/a.ogg notify=false";
		int played = count(out, loop);
		// The a.ogg loop comes from the third /playloop; across two 1.1 s sleeps it plays 2 or 3
		// times, depending on timer jitter.
		assertTrue(played == 2 || played == 3);
		// Counting only text before the first fade-out line proves no play followed /stopmusic
		// despite the later sleep.
		assertEquals(played, count(out.substring(0, out.indexOf("[Spout] p: stop music, fade-out 1000 ms")), loop));
		assertEquals(2, count(out, "[to p] \u00a7cLoop started."));
		assertTrue(out.contains("[to p] \u00a7cUsage: /playloop URL SECONDS"));
		assertTrue(out.contains("[to p] \u00a7cThe loop time must be whole seconds."));
	}

	@Test
	public void reloadSpoutiesReadsTheEditedConfig() throws Exception
	{
		String out = run(true, "op p", "q /play http://x/a.ogg", "config {msg: {nopermplay: edited, reload: reread}}",
				"q /play http://x/a.ogg", "p /reloadspouties", "q /play http://x/a.ogg");
		// The edited file is not read until /reloadspouties, so q is first refused twice with the
		// default text.
		assertEquals(2, count(out, "[to q] \u00a7cYou may not play music."));
		assertTrue(out.contains("[to p] \u00a7creread"));
		assertTrue(out.contains("[to q] \u00a7cedited"));
	}

	@Test
	public void metricsReportsOnEnableUnlessOptedOut() throws Exception
	{
		List<String> reports = new Vector<>();
		HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stats.createContext("/report/", exchange -> {
			reports.add(exchange.getRequestURI() + "?" + new Scanner(exchange.getRequestBody(), "UTF-8").nextLine());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		stats.start();
		String url = "\nurl=http://127.0.0.1:" + stats.getAddress().getPort() + "/report/";
		write("PluginMetrics/config.properties", url);
		// Report delay is 0 ticks, so one sleep gives the first post time to land before the run
		// ends and cancels the timer.
		run(true, "sleep");
		write("PluginMetrics/config.properties", "opt-out=true" + url);
		run(true, "sleep");
		stats.stop(0);
		// Twelve thousand ticks is ten minutes, so no second report comes, and the opted-out run
		// schedules none.
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).matches("/report/Spouties\\?guid=.+&version=0\\.2\\.1&players=0"));
	}
}
