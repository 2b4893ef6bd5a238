/*
 * Checks the shell's content commands (lc, hc, sink and browse) by letting them dispatch to
 * Viewer, an Xlet that registers as the content handler for text/x-lsh and prints each request it
 * gets. A local HTTP server provides the body for the sink step. Viewer output is matched with
 * sh.expect, so the printed format is part of the test.
 */
package com.taldeTra.os.shell;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

public class ContentCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The handler of text/x-lsh (see its descriptor under sb/org_taldeTra_lshtest). */
	public static class Viewer implements Xlet, ContentHandler
	{
		public void initXlet(XletContext context)
		{
		}

		public void startXlet()
		{
			try
			{
				// Registers when the Xlet starts, so the content handler is available once the
				// platform has started the Viewer.
				new HandlerRegistrar().register(this);
			}
			catch (Exception e)
			{
				// Turns the checked failure into an unchecked one, since startXlet declares no
				// exceptions.
				throw new IllegalStateException(e);
			}
		}

		public void pauseXlet()
		{
		}

		public void destroyXlet(boolean unconditional)
		{
		}

		public void handleContent(TID tid, URI uri, String action, String type)
		{
			// Tests match this line's exact word order: action, type, then URI.
			System.out.println("viewer got " + action + " " + type + " " + uri);
			try
			{
				// Marking the transaction done is what makes lc report TID.FINISHED; a failure in
				// done marks it failed.
				tid.done();
			}
			catch (Exception e)
			{
				tid.failed();
			}
		}
	}

	@Test
	public void contentJobs() throws Exception
	{
		System.setProperty("taldeTra.data", tmp.getRoot().getPath());
		System.setProperty("taldeTra.lsh.startup", "");
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/note", ex -> {
			byte[] b = "a note".getBytes();
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody())
			{
				o.write(b);
			}
		});
		web.start();
		LshSession sh = new LshSession();

		String lc = sh.type("lc -w text/x-lsh open sis:///item/7");
		assertTrue(lc, lc.contains("viewer got open text/x-lsh sis:///item/7") && lc.contains("final TID status: TID.FINISHED"));
		// The viewer is then handed a file URI under /ramfs/tmp rather than the quoted argument.
		sh.type("hc \"text/x-lsh://:2948\"");
		sh.expect("viewer got open text/x-lsh file:///ramfs/tmp");
		assertTrue(sh.type("sink url http://127.0.0.1:" + web.getAddress().getPort() + "/note text/x-lsh open title T")
				.contains("Stream handled"));
		sh.expect("viewer got open text/x-lsh sis:///item/1");
		assertTrue(sh.type("browse -v page.html").contains("Browsing file:"));
		web.stop(0);
		sh.close();
	}
}
