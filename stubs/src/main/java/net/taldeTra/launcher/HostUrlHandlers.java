// Stand-in for the host platform: the URL schemes sb: (sb:///<bundle>/<path> = the class path
// resource sb/<bundle>/<path> that the bundle's module ships) and sis: (the content of an item of
// the information store).
package net.taldeTra.launcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;

public class HostUrlHandlers extends URLStreamHandlerProvider {

    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("sb".equals(protocol)) {
            return new URLStreamHandler() {
                protected URLConnection openConnection(URL url) throws IOException {
                    URL resource = HostUrlHandlers.class.getClassLoader().getResource("sb" + url.getPath());
                    if (resource == null) {
                        throw new FileNotFoundException(url.toString());
                    }
                    return resource.openConnection();
                }
            };
        }
        if ("sis".equals(protocol)) {
            return new URLStreamHandler() {
                protected URLConnection openConnection(final URL url) {
                    return new URLConnection(url) {
                        private Handle handle;

                        public void connect() throws IOException {
                            try {
                                InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
                                handle = store.getHandle("sis://" + url.getPath());
                            } catch (Exception e) {
                                throw new FileNotFoundException(url + ": " + e.getMessage());
                            }
                            connected = true;
                        }

                        public InputStream getInputStream() throws IOException {
                            connect();
                            try {
                                return (InputStream) handle.getTypedObject(InputStream.class);
                            } catch (Exception e) {
                                throw new IOException(e.getMessage());
                            }
                        }

                        public String getContentType() {
                            return handle == null ? null : handle.getType();
                        }
                    };
                }
            };
        }
        return null;
    }
}
