package com.taldeTra.os.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mediaJobs() throws Exception
	{
		File dir = tmp.getRoot();
		System.setProperty("taldeTra.data", tmp.newFolder("data").getPath());
		System.setProperty("taldeTra.lsh.startup", "");
		// half a second of silence, with a title in a LIST INFO chunk
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), format, 4000),
				AudioFileFormat.Type.WAVE, wav);
		wav.write("LIST\u0012\0\0\0INFOINAM\u0005\0\0\0Beep\0\0".getBytes("ISO-8859-1"));
		byte[] b = wav.toByteArray();
		ByteBuffer.wrap(b, 4, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(b.length - 8);
		Files.write(new File(dir, "beep.wav").toPath(), b);
		Files.write(new File(dir, "noise.wav").toPath(), "not a sound".getBytes());
		LshSession sh = new LshSession();
		sh.type("cd " + dir);

		assertTrue(sh.type("play -s beep.wav").contains("All done"));
		String loops = sh.type("play -s -l 2 beep.wav");
		assertTrue(loops, loops.contains("End of loop 2") && loops.contains("All done"));
		assertTrue(sh.type("play -m beep.wav").contains("\"title\" = \"Beep\""));
		// an endless loop ends only at the stop time
		assertTrue(sh.type("play -l -1 -c 200 beep.wav").contains("stop time 200000 us"));
		// stop times past 2147483 ms
		assertTrue(sh.type("play -c 2200000 beep.wav").contains("stop time 2200000000 us"));
		assertTrue(sh.type("play -d 100 2200000 beep.wav").contains("stop time 2200000000 us"));
		assertTrue(!sh.type("acue -v 50 beep.wav").contains("Error"));
		assertTrue(sh.type("acue noise.wav").contains("caught MediaException"));
		sh.type("vol 30");
		assertTrue(sh.type("vol").contains("media volume is 30"));
		assertTrue(sh.type("voicetag -t").contains("Training failed"));
		assertTrue(sh.type("voicetag -l").contains("0 tags"));
		// the camera stand-in sees a blank frame, which cap stores as asked
		sh.type("cap -p shot.jpg");
		assertEquals(176, ImageIO.read(new File(dir, "shot.jpg")).getWidth());
		assertTrue(sh.type("cap -m -t 1000 clip.mjpg").contains("Record stopped at "));
		assertTrue(ImageIO.read(new File(dir, "clip.mjpg")) != null);
		sh.close();
	}
}
