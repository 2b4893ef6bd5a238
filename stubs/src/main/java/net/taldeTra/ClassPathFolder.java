// Stand-in for the host platform: the names of the files that ship in one folder of the class path
// (in class folders and in jars), as the host's read-only file system lists them.
package net.taldeTra;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;

public class ClassPathFolder {

    public static Set list(String folder) {
        Set names = new TreeSet();
        try {
            for (Enumeration e = ClassPathFolder.class.getClassLoader().getResources(folder); e.hasMoreElements();) {
                URL url = (URL) e.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.getPath()).list();
                    for (int i = 0; files != null && i < files.length; i++) {
                        names.add(files[i]);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    for (Enumeration j = ((JarURLConnection) url.openConnection()).getJarFile().entries(); j.hasMoreElements();) {
                        String name = ((JarEntry) j.nextElement()).getName();
                        if (name.startsWith(folder + "/") && name.length() > folder.length() + 1 && name.indexOf('/', folder.length() + 1) < 0) {
                            names.add(name.substring(folder.length() + 1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + folder, e);
        }
        return names;
    }
}
