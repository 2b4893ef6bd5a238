/*
 * Shell command that reads and changes a class's configuration through its static getProperties
 * and setProperties methods, which it finds by reflection. The class is loaded by name and must
 * implement Configurable. Its current properties are then fetched, and the remaining tokens are
 * applied in order: show lists them, default resets the class at once and fetches the new values,
 * key=value sets one entry, and any other token is loaded as a properties URL or file. If anything
 * changed, the edited Properties are written back once at the end.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.util.Configurable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * class <str>
 * \t[show | default | <parm>=<value> | <url> | <filename>]
 * -- configure a system or application <str>
 */
public final class config implements Cmd {

  /**
   * The parameter list used to look up setProperties(Properties).
   */
  private static final Class[] arg_types = new Class[] { Properties.class };
  /**
   * Both Method objects are looked up on first use and reused for later calls on this command
   * object.
   */
  private Method setPropertiesMethod;
  private Method getPropertiesMethod;

  private void setProperties(Class clazz, Properties props) 
    throws IllegalArgumentException 
  {
    try {
      if ( setPropertiesMethod == null )
        setPropertiesMethod = clazz.getMethod("setProperties",arg_types);
      // The null target means setProperties is called as a static method.
      setPropertiesMethod.invoke(null,props);
    } 
    // A missing or inaccessible method is ignored
    catch ( NoSuchMethodException ex ) { 
    } 
    catch ( IllegalAccessException ex ) {
    } 
    catch ( InvocationTargetException ite ) {
      // An IllegalArgumentException from setProperties passes through; any other thrown type is
      // reported as an IllegalArgumentException.
      Throwable t = ite.getTargetException();
      if ( t instanceof IllegalArgumentException )
        throw (IllegalArgumentException)t;
      throw new IllegalArgumentException(t.toString());
    }
  }

  private Properties getProperties(Class clazz) {
    try {
      if ( getPropertiesMethod == null )
        getPropertiesMethod = clazz.getMethod("getProperties",null);
      // A static method with no arguments, so both the target and the argument array are null.
      return (Properties)getPropertiesMethod.invoke(null,null);
    }
    catch ( NoSuchMethodException ex ) {
      return null;
    }
    catch ( IllegalAccessException ex ) {
      return null;
    }
    catch ( InvocationTargetException ite ) {
      return null;
    }

  }

  public void execute(Env env, StringTokenizer st, InputStream in, 
		      PrintStream out, PrintStream err) 
       throws Exception 
  {

    if ( !st.hasMoreTokens() )  { err.println(this); return; }

    String name = st.nextToken();
    Class clazz;
    Properties props = null;
    try {
      clazz = Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      err.println("ERROR: Unable to find class <"+name+">");
      return;
    }
    // Only classes implementing Configurable are accepted.
    if ( !Configurable.class.isAssignableFrom(clazz) ) {
      err.println("ERROR: Class <"+name+"> not configurable");
      return;
    }
    // Edits from the following tokens are made to this Properties object and written back only at
    // the end.
    props = getProperties(clazz);
    boolean dirty = false;
    while ( st.hasMoreTokens() ) {
      name = st.nextToken();
      if ( name.equals("show") ) {
        props.list(out);
      } else if ( name.equals("default") ) {
	try {
	  setProperties(clazz,new Properties());
        } catch (IllegalArgumentException iae) {
	  err.println("ERROR: Error resetting to defaults: "+iae.getMessage());
	  return;
	}
	props = getProperties(clazz);
      } else {
	InputStream filein = null;
	int index;
	// The key must be non-empty, since index > 0, and the value is everything after the first '=',
	// e.g. "a=b=c" sets key "a" to "b=c".
	if ( (index = name.indexOf('=')) > 0 ) {
	  String key = name.substring(0,index);
	  String val = name.substring(index+1);
	  props.setProperty(key,val);
	  dirty = true;
	  name = null;  // nothing to load for a key=value pair
	} else if ( name.indexOf(':') > 0 ) {
          try { filein = new URL(name).openStream(); }
            catch (IOException ioe) { err.println(ioe); return; }
	} else {
          try { filein = new FileInputStream(name); }
            catch (FileNotFoundException fnfe) { err.println(fnfe); return; }
	}
	// name was set to null only for key=value, so this loads only when a stream was opened.
	if ( name != null )
          try { props.load(filein); dirty = true; }
            catch (IOException ioe) { err.println(ioe); return; }
            finally { try { filein.close(); } catch (IOException ioe) { } }
      }
    }
    // A "default" token alone does not set dirty, because its reset has already been applied.
    if ( dirty ) {
      try {
	setProperties(clazz,props);
      } catch (IllegalArgumentException iae) {
	err.println("ERROR: Unable to set configuration: "+iae.getMessage());
        return;
      }
    }
  }

  public String toString() { 
    return "config <class> [show | default | <key>=<value> | <url> | <filename>]"+
           " -- change configuration";
  }

}
