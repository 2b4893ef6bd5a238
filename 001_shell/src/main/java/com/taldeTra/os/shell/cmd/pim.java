package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.me.pim.PIMItemImpl;
import com.taldeTra.me.pim.PIMListImpl;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.pimdata.ContactsBookImpl;
import com.taldeTra.svc.pimdata.PIMDatabases;
import com.taldeTra.svc.pimdata.PimFlashFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

/**
 * A command-line PIM user interface - Can import and list
 * PIM items and contents.  This code is useful for manipulating 
 * PIM data without a UI
 *
 */
public final class pim implements Cmd {
		private static final boolean DEBUG = false;

		/** Information service */
		private InformationService infoSvc = (InformationService)
				TaldeTraPlatform.getService(InformationService.class);

		/* PIM list type; contacts by default */
		private int type = PIM.CONTACT_LIST;

		/**
		 * PIM file for import/export
		 */
		private String filename;

		/**
		 * Associated mime type to type
		 */
		private String mimeType;

		/**
		 * Output stream
		 */
		private PrintStream out;

		/**
		 * Error stream
		 */
		private PrintStream err;

		/**
		 * List to use
		 */
		private PIMListImpl list;

		/**
		 * Initializes variables
		 * @throws PIMException 
		 */
		private void init() throws PIMException {
			// PIM.READ_WRITE is needed because import, deleteall and clearcache modify the list.
			list = (PIMListImpl) PIM.getInstance().openPIMList(type, PIM.READ_WRITE);

			// For an unknown type, mimeType keeps its previous value, which is null on first use.
			switch (type) {
			case PIM.CONTACT_LIST:
				mimeType = "text/x-vcard";
				break;
			case PIM.EVENT_LIST:
				mimeType = "text/x-vcalendar";
				break;
			case PIM.TODO_LIST:
				mimeType = "text/x-vcalendar";
				break;
			default:
				err.println("Unknown book type");
				break;
			}
		}

		/**
		 * Print a list of items
		 * @throws PIMException 
		 */
		private void do_list_items() throws PIMException {
			Enumeration items = list.items();
			int i = 0;

			while (items.hasMoreElements()) {
				PIMItemImpl item = (PIMItemImpl) items.nextElement();
				out.println(item.getInfoSvcUri());
				i++;
			}

			out.println("Found " + i + " items");
		}

		/**
		 * Print out items
		 * @throws PIMException 
		 * @throws UnsupportedEncodingException 
		 */
		private void do_show_items() throws PIMException, UnsupportedEncodingException {
			Enumeration items = list.items();
			int i = 0;

			while (items.hasMoreElements()) {
				PIMItemImpl item = (PIMItemImpl) items.nextElement();
				out.println(item.getInfoSvcUri());
				// Each item's URI is printed first, then its data serialized as UTF-8 in the
				// list's own format.
				item.toSerialFormat(out, "UTF-8", list.getDataFormat());
				out.println("");
				i++;
			}

			out.println("Found " + i + " items");
		}

		private void do_export() {
			// Every item is written with the first supported format, back to back in a single
			// file.
			String[] formats = PIM.getInstance().supportedSerialFormats(type);
			FileOutputStream sink = null;
			try {
				sink = new FileOutputStream(FileMultiplexer.applyCWD(filename));
				Enumeration items = list.items();
				out.println("Exporting items to " + filename);
				int count = 0;
				while (items.hasMoreElements()) {
					PIMItemImpl item = (PIMItemImpl) items.nextElement();
					PIM.getInstance().toSerialFormat(item, sink, "UTF-8", formats[0]);
					out.println(item.getInfoSvcUri());
					count++;
				}
				out.println("Exported " + count + " items to " + filename);
			} catch (PIMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// A failure while closing is ignored so it does not replace an error already
				// reported.
				if (sink != null) try { sink.close(); } catch(IOException e) {}
			}
		}

		/**
		 * Delete all items
		 * @throws PIMException 
		 * @throws InformationServiceException
		 * @throws URISyntaxException 
		 */
		private void do_deleteall() throws PIMException, InformationServiceException, URISyntaxException {
			Enumeration items = list.items();
			int i = 0;

			while (items.hasMoreElements()) {
				// Cast as PIMItem impl here so we can use ANY child class of
				// PIMItemImpl
				PIMItemImpl item = (PIMItemImpl) items.nextElement();
				// Items are removed through their information service handle rather than through
				// the PIM list.
				Handle h = infoSvc.getHandle(item.getInfoSvcUri());
				out.println("Removing " + item.getInfoSvcUri());
				h.remove();
				i++;
			}

			out.println("Removed " + i + " items");
		}

		/**
		 * Reads the import file and creates one item per BEGIN/END block.
		 */
		private void do_import() {
			InputStream input;
			try {
				input = new FileInputStream(FileMultiplexer.applyCWD(filename));
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				// The whole file is read into memory one byte at a time before any parsing starts.
				int i = input.read();

				while (i != -1) {
					data.write(i);
					i = input.read();
				}

				input.close();

				byte[] iop = data.toByteArray();

				out.println("Importing items from " + filename);

				// Both tags stay null for an unknown type.
				byte[] start = null;
				byte[] end = null;
				switch (type) {
				case PIM.CONTACT_LIST:
					start = "BEGIN:VCARD".getBytes();
					end   = "END:VCARD".getBytes();
					break;
				case PIM.EVENT_LIST:
					start = "BEGIN:VEVENT".getBytes();
					end   = "END:VEVENT".getBytes();
					break;
				case PIM.TODO_LIST:
					start = "BEGIN:VTODO".getBytes();
					end   = "END:VTODO".getBytes();
					break;
				default:
					err.println("Bad type: " + type);
					break;
				}

				int count = 0;
				// offset of the current card's begin tag
				int ofs1 = 0;
				// matched length of the end tag
				int ofs2 = 0;
				// matched length of the begin tag
				int match = 0;
				boolean inCard = false;

				// Scans the bytes directly. Outside a card it matches the begin tag; inside a card
				// it matches the end tag. A mismatch restarts the current tag match from zero.
				for (int c = 0; c < iop.length; c++) {
					byte b = iop[c];
					if (inCard) {
						if (b == end[ofs2]) {
							if (++ofs2 == end.length) {
								// c is the index of the end tag's last byte. The card therefore
								// spans from its begin tag through its end tag, inclusive.
								importCard(iop, ofs1, c);
								inCard = false;
								ofs2 = 0;
							}
						} else {
							ofs2 = 0;
						}
					} else {
						if (b == start[match]) {
							if (match == 0)
								ofs1 = c;

							if (++match == start.length) {
								inCard = true;
								match = 0;
								// Counted when the begin tag matches. A final card with no end tag
								// is still counted but never imported.
								out.println("Parsing card " + (++count));
							}
						} else {
							match = 0;
						}
					}
				}

				out.println("Imported " + count + " items from " + filename);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Create a new PIM item from the bytes of <code>data</code>
		 * between <code>offset</code> and <code>endIndex</code>, inclusive.
		 * 
		 * @param data
		 *            PIM data as an array of bytes
		 * @param offset
		 *            beginning of PIM data; includes beginning tag, e.g. BEGIN:VCARD
		 * @param endIndex
		 *            end of PIM data; includes terminating tag, e.g. END:VCARD
		 */
		private void importCard(byte[] data, int offset, int endIndex) {
			boolean success = false;

			try {
				Properties properties = new Properties();

				// Tasks ask for the "tasks" book. Other types use the default book for their mime
				// type.
				if (type == PIM.TODO_LIST) {
					properties.put("desiredBookname", "tasks");
				}

				Handle h = infoSvc.create(mimeType, 2, properties);
				OutputStream op = (OutputStream) h.getTypedObject(OutputStream.class);

				// endIndex is inclusive, hence the +1. For example, offset 0 and endIndex 8 write
				// 9 bytes.
				for (int i = offset; i < endIndex + 1; i++) {
					op.write(data[i]);
				}

				op.close();

				success = true;
			} catch (InformationServiceException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A failed card is reported once, and the import continues with the next card.
			if (!success)
				out.println("Could not create PIM item");
		}

		private void do_clear_cache() {
			try {
				PimFlashFile[] files = null;
				switch (type) {
				case PIM.CONTACT_LIST:
					// Only the contacts book is handled. Book index 0 is expected to be a
					// ContactsBookImpl.
					ContactsBookImpl book = (ContactsBookImpl) PIMDatabases.getBook(0);
					files = book.getBins();
					break;
				case PIM.EVENT_LIST:
					out.println("Clear cache currently supported for contacts only");
					break;
				case PIM.TODO_LIST:
					out.println("Clear cache currently supported for contacts only");
					break;
				default:
					err.println("Unknown book type");
					break;
				}
				
				if (files == null)
					return;
				
				for (int i=0; i < files.length; i++) {
					// Null entries in the bins array are skipped.
					if (files[i] == null)
						continue;
						
					files[i].clearCacheOnly();
					out.println("Clearing cache for pim file : " + i);
				}
				
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Run the given subcommand, or print usage.
		 */
		public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
			// Stored in fields so the helper methods can print. type and filename are fields too,
			// so values from an earlier call on this instance are kept.
			this.out = out;
			this.err = err;

			// Need some args
			if (!st.hasMoreTokens()) {
				err.println(toString());
				return;
			}

			// Get first arg (command)
			String cmd = st.nextToken();

			// Get optional book spec
			if ("-t".equals(cmd)) {
				// -t is recognised only as the first token and must be followed by a book type and
				// then a command.
				if (st.hasMoreTokens()) {
					String book = st.nextToken().toLowerCase();
					if (book.equals("contacts")) {
						type = PIM.CONTACT_LIST;
						cmd = st.hasMoreTokens() ? st.nextToken() : "";
					} else if (book.equals("events")) {
						type = PIM.EVENT_LIST;
						cmd = st.hasMoreTokens() ? st.nextToken() : "";
					} else if (book.equals("tasks")) {
						type = PIM.TODO_LIST;
						cmd = st.hasMoreTokens() ? st.nextToken() : "";
					} else {
						err.println(toString());
					}
				} else {
					err.println(toString());
				}
			}

			try {
			if ("list".equals(cmd)) {
				// init runs after any -t, since the list opened and the mime type both depend on
				// type.
				init();
				do_list_items();
			} else if ("show".equals(cmd)) {
				init();
				do_show_items();
			}
			else if ("import".equals(cmd)) {
				if (st.hasMoreTokens()) {
					filename = st.nextToken();
				}
				// Falls back to a default name only when no name was given now or in an earlier
				// call.
				if (filename == null) {
					// Picking default import location
					switch (type) {
					case PIM.CONTACT_LIST:
						filename = "/cf0/contacts.vcf";
						break;
					case PIM.EVENT_LIST:
						filename = "/cf0/events.vcs";
						break;
					case PIM.TODO_LIST:
						filename = "/cf0/tasks.vcs";
						break;
					default:
						err.println("Unknown book type");
						break;
					}
				}
				init();
				do_import();
			} else if ("export".equals(cmd)) {
				if (st.hasMoreTokens()) {
					filename = st.nextToken();
				} else {
					filename = null;
				}
				if (filename == null) {
					// Picking default export location
					switch (type) {
					case PIM.CONTACT_LIST:
						filename = "/cf0/contactsOut.vcf";
						break;
					case PIM.EVENT_LIST:
						filename = "/cf0/eventsOut.vcs";
						break;
					case PIM.TODO_LIST:
						filename = "/cf0/tasksOut.vcs";
						break;
					default:
						err.println("Unknown book type");
						break;
					}
				}
				init();
				do_export();
			} else if ("deleteall".equals(cmd)) {
				init();
				do_deleteall();
			} else if ("clearcache".equals(cmd)) {
				init();
				do_clear_cache();
			} else {
				err.println(toString());
			}
			} finally {
				if (list != null) {
					PIMListImpl opened = list;
					list = null;
					opened.close();
				}
			}
		}

		/**
		 * Provide a short usage/description for the application.
		 * @return String that describes the application.
		 */
		public String toString() {
			return
				"pim [-t booktype] list                -- List PIM SIS URLs\n" +
				"pim [-t booktype] show                -- Show PIM items\n" +
				"pim [-t booktype] import [filename]   -- Import PIM items from file\n" +
				"pim [-t booktype] export [filename]   -- Export PIM items to file\n" +
				"pim [-t booktype] deleteall           -- Delete all PIM items (careful!)\n" +
				"\n" +
				"Booktype can be contacts (default), events, or tasks.\n" +
				"Default import filename is /cf0/[contacts,events,tasks].[vcf,vcs] \n" +
				"Default export filename is /cf0/[contactsOut,eventsOut,tasksOut].[vcf,vcs]";
		}
	}
