package org.taldeTra.midlet_install;

import java.util.StringTokenizer;

public class MidletVersion {

	private String valStr;
	private StringTokenizer st;

	public static final int OLDER = -1;
	public static final int SAME = 0;
	public static final int NEWER = 1;

	public MidletVersion(String vs) throws NumberFormatException {
		valStr = vs;
		checkVersionFormat(valStr);
		st = new StringTokenizer(valStr, ".");
	}

	private void checkVersionFormat(String vStr) throws NumberFormatException {
		int len = vStr.length();
		int startPos = 0;
		int endPos = 0;
		int vTokenCount = 0;

		while((vTokenCount != 3) && (startPos != len)) {
			endPos = vStr.indexOf('.', startPos);
			if (endPos == -1) {
				endPos = len;
			}
			// The value is discarded; the call is made only so that a non-numeric component
			// throws.
			Integer.parseInt(vStr.substring(startPos, endPos));
			if (endPos == len) {
				return; // we've done all tokens
			}
			startPos = endPos + 1;
			vTokenCount++;
		}
		throw new NumberFormatException();
	}

	// if version epressed as a.b.c then a == major, b == minor and c == minor
	// if version expressed as a.b then a == major, b == minor 
	// if version expressed as a then a == major

	public int compareTo(MidletVersion v) {
		int result = SAME;

		// Each call restarts both objects' tokenizers, so every comparison starts from the
		// first component.
		st = new StringTokenizer(valStr, ".");
		v.st = new StringTokenizer(v.valStr, ".");
		if (st.hasMoreElements() && (!v.st.hasMoreElements())) {
			result = NEWER;
		} else if ((!st.hasMoreElements()) && v.st.hasMoreElements()) {
			result = OLDER;
		} else if (st.hasMoreElements() || v.st.hasMoreElements()) {
			while (st.hasMoreElements() && v.st.hasMoreElements()) {
				String ourNumStr = st.nextToken();
				String theirNumStr = v.st.nextToken();
				try {
					// Components compare as numbers, so "1.02" equals "1.2" and "1.10" is NEWER
					// than "1.9".
					int ourNum = Integer.parseInt(ourNumStr);
					int theirNum = Integer.parseInt(theirNumStr);
					if (ourNum > theirNum) {
						result = NEWER;
						break;
					} else if (ourNum < theirNum) {
						result = OLDER;
						break;
					} else {
						// same, so keep checking
					}
				} catch (NumberFormatException nfe) {
					System.err.println("MidletVersion:NumberFormatError: " + nfe.getMessage());
					result = SAME;
					break;
				}
			}
			// If all shared components are equal, the longer version wins, so "1.0" is NEWER than
			// "1".
			if (result == SAME) {
				if (st.hasMoreElements()) {
					result  = NEWER;
				} else if (v.st.hasMoreElements()) {
					result  = OLDER;
				}
			}
		}
		return result;
	}
	
	public static void main(String[] args) {
		// compares each argument with the one before it
		for (int i=0; i < args.length; i++) {
			System.err.println("arg[" + i + "] = " + args[i]);
			String v = args[i];
			if (i > 0) {
				String v1 = args[i-1];
				String v2 = args[i];
				MidletVersion ver1 = null;
				MidletVersion ver2 = null;
				try {
					ver1 = new MidletVersion(v1);
					ver2 = new MidletVersion(v2);
					System.err.println(v1 + " >? " + v2 + " =" + ver1.compareTo(ver2));
				} catch (NumberFormatException nfe) {
					// ver1 is still null when v1 failed to parse, so the first invalid argument of
					// the pair is the one reported.
					if (ver1 == null) {
						System.err.println("V1 " + v1 + " is an invalid MidletVersion");
					} else if (ver2 == null) {
						System.err.println("V2 " + v2 + " is an invalid MidletVersion");
					}
				}
			}
		}
	}
}
