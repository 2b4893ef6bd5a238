/*
 * Prints a fixed list of build flag names and values to the command's out stream, one 'NAME =
 * value' line per flag. Every value is a string literal in this method, so the output is the same
 * on every call and depends on neither the environment nor the arguments. Lines are grouped as
 * core flags, bootstrapping flags, tracing levels and storage watermarks, in that order.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Show the build flags
 */
public final
class showBF implements Cmd
{
  /**
   * Only out is read; env, st, in and err are unused, so any arguments given to the command are
   * silently ignored.
   */
  public
  void execute (Env env, StringTokenizer st,
                InputStream in, PrintStream out, PrintStream err)
       throws Exception
  {
          // core build flags
          out.println("DEBUG_LEVEL = 0");
          // Each println adds exactly one line. Adding or changing a flag means editing one
          // literal here, in the group where it belongs.
          out.println("NDEBUG = true");
          out.println("FEATURE_AUTOREBOOT_ON_PANIC = true");
          out.println("GSOD_REBOOT_WAIT_TIME = -1");
          out.println("FEATURE_ALLOW_INCOMPATIBLE_UPDATE = true");
          out.println("FEATURE_LINE_NUMBER_IN_EXCEPTIONS = false");
          out.println("FEATURE_ALLOW_JAVA_KERNELDEBUG = false");
          out.println("FEATURE_ASSERTION_LEVEL = 0");
          out.println("FEATURE_L_SHELL = false");
          out.println("FEATURE_SETTINGS_LOADER = false");
          out.println("FEATURE_SD_CARD_BUNDLE_LOADING = true");
          out.println("FEATURE_FLASH_UTILITY = false");

          // Bootstraping flags
          out.println("FEATURE_STRICT_UPDATER = true");
          out.println("FEATURE_BOOTSTRAP_JARS_FROM_SD = false");
          out.println("FEATURE_BOOTSTRAP_JARS_FROM_APPS_ZIP = false");
          out.println("FEATURE_AUTO_OS_UPDATE_VIA_SD = true");
          out.println("FEATURE_AUTO_OS_UPDATE_VIA_TFTP = false");
          out.println("FEATURE_SIM_CARD_REQUIRED = true");
          out.println("FEATURE_MIDLETS_BADLY_SIGNED_BECOME_UNTRUSTED = true");
          out.println("FEATURE_3_FINGER_REBOOT = false");
          out.println("FEATURE_3_FINGER_PANIC = false");
          out.println("FEATURE_PROFILER = false");
          out.println("FEATURE_SERIAL_DEBUG_CONSOLE = false");

          // tracing flags
          out.println("FEATURE_TRACE_GC_REFS = true");
          // Tracing entries are printed as integer levels, while the FEATURE_ entries above are
          // printed as true or false.
          out.println("TRACE_MEDIA_LEVEL = 0");
          out.println("TRACE_PAGING_LEVEL = 1");
          out.println("TRACE_OPWV_LEVEL = 0");
          out.println("TRACE_SUPERSCAPE_LEVEL = 0");
          out.println("TRACE_GRAPHICS_LEVEL = 0");
          out.println("TRACE_BLUETOOTH_LEVEL = 0");
          out.println("TRACE_PHONESERVICE_LEVEL = 0");
          out.println("TRACE_MIDLET_INSTALL_LEVEL = 1");
          out.println("TRACE_SECURITY_PERMISSIONS_LEVEL = 1");
          out.println("TRACE_PERFTRACE_MASTER_LEVEL = 0");
          out.println("TRACE_PERF_MEDIA_LEVEL = 0");
          out.println("TRACE_PERF_BROWSER_LEVEL = 0");

          // storage watermarks
          out.println("WATERMARK_CONTENTMANAGER_CF = 786432");
          // Each watermark kind is printed for the CF, FFS and RAMFS suffixes, and the three
          // values within a kind are equal.
          out.println("WATERMARK_CONTENTMANAGER_FFS = 786432");
          out.println("WATERMARK_CONTENTMANAGER_RAMFS = 786432");
          out.println("WATERMARK_USER_FILE_CF = 524288");
          out.println("WATERMARK_USER_FILE_FFS = 524288");
          out.println("WATERMARK_USER_FILE_RAMFS = 524288");
          out.println("WATERMARK_SENSITIVITY_CF = 16384");
          out.println("WATERMARK_SENSITIVITY_FFS = 16384");
          out.println("WATERMARK_SENSITIVITY_RAMFS = 16384");
  }
}
