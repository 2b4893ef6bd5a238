/*
 * Parses the option tokens into fields, then queries the information service once per requested
 * mimetype and merges every result into one list. The count of that list goes into size, and the
 * elapsed time goes to standard error. For each result tuple, when -a was given, it builds one
 * line with the handle and the value of each requested attribute, and prints that line only when
 * -p is also set. execute must fill mimetypes, and attributes when -a is used, before
 * queryInfoService runs, because that method reads those fields.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.util.StringUtil;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class iq implements Cmd {
	
	boolean printResults;
	boolean getAttributes;

	String attributes[];
	/**
	 * Stays -1 until queryInfoService sets it to the merged result count.
	 */
	int size = -1;	// Size of the entire query result
	String mimetypes[];

	public void execute (Env proc,
						 StringTokenizer args,
						 InputStream in,
						 PrintStream out,
						 PrintStream err)
	  {
		if (args.countTokens() < 1) {
			System.out.println(toString());
			return;
		}

		while (args.hasMoreTokens()) {
			String option = args.nextToken();
			// Only the second character is checked, so "-all" acts as -a. Both -a and -m take the
			// next token as a comma-separated list.
			if (option.length() > 1 && option.charAt(0) == '-') {
				char optcode = option.charAt(1);
				if(optcode == 'p') {
					printResults = true;
				}
				else if(optcode == 'a') {
					getAttributes = true;
					attributes = StringUtil.split(args.nextToken(),',');
				}
				else if(optcode == 'm') {
					mimetypes = StringUtil.split(args.nextToken(),',');
				}	  
				else {
					System.out.println(toString());
					return;
				}
			}
			else {
				System.out.println("Invalid Option : " + option);
				System.out.println(toString());
				return;
			}
		}
	  
		if(mimetypes == null) {
			System.out.println("Mimetypes not specified.");
			System.out.println(toString());
			return;
		}
	  
		// cleanupStr maps ':' to ';', '$' to '&' and '!' to '|'. For example,
		// "sms:new==true!!folder==Inbox" becomes "sms;new==true||folder==Inbox".
		for(int i=0; i<mimetypes.length; i++) {
			mimetypes[i] = cleanupStr(mimetypes[i]);
		}

		long start = System.currentTimeMillis();
		queryInfoService();
		long end = System.currentTimeMillis();
		System.err.println("Size : " + size + ", Time : " + (end-start));
	}
	
	public void queryInfoService() {
		net.taldeTra.information.InformationService infoService = (net.taldeTra.information.InformationService)net.taldeTra.TaldeTraPlatform.getService(net.taldeTra.information.InformationService.class);

		final int numQueries = mimetypes.length;
		java.util.Collection results[] = new java.util.Collection[numQueries];

		try {
			// If one getResultSet call throws, the loop ends there and the later slots stay null.
			// The null check below skips those slots.
			for(int i=0; i < numQueries; i++) 
				results[i] = infoService.getResultSet(mimetypes[i]);
		}
		catch(net.taldeTra.information.InformationServiceException e) {
			e.printStackTrace();
		}

		// Flattens every non-null collection into one list, so size is their sum: results of 3 and
		// 5 give size 8.
		java.util.ArrayList accumulator = new java.util.ArrayList(1000);
		for(int i=0; i < numQueries; i++) {
			if(results[i] == null) continue;
			java.util.Iterator resultsIt = results[i].iterator();
			if(resultsIt != null) while(resultsIt.hasNext()) accumulator.add(resultsIt.next());
		}

		size = accumulator.size();

		StringBuffer sb = new StringBuffer(1024);
		for (int i=0; i<size ; i++) {
			try {
				net.taldeTra.information.Handle iHandle = ((net.taldeTra.information.Tuple)accumulator.get(i)).getHandle();
				// Without -a nothing is built or printed, and only the count is produced.
				if(getAttributes) {
					sb.append(iHandle);
					sb.append(':');
					for(int j=0; j<attributes.length;j++) {
						sb.append(attributes[j]);
						sb.append('=');
						sb.append(iHandle.getAttribute(attributes[j]));
						sb.append(',');
					}
					if(printResults) System.out.println(sb.toString());
					// Clears the buffer so each tuple starts a fresh line. Each line ends with a
					// trailing comma after the last attribute.
					sb.delete(0, sb.length());
				}
			}
			catch(net.taldeTra.information.InformationServiceException e) {
				e.printStackTrace();
			}
		}
	}

	private String cleanupStr(String str) {
		String newstr = str.replace(':',';');
		newstr = newstr.replace('$','&');
		newstr = newstr.replace('!','|');
		return newstr;
	}
	
	public String toString() {
		return "iq [[-a <comma separated attributes list>] -p] -m <mandatory comma separated mimetypes list> (eg : iq -a Name,Date -p -m message/vnd.taldetra.sms:new==true!!folder==Inbox)";
	}
}
