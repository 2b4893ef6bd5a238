// Stand-in for the host platform: backups of the user's data. Creating an item of type
// application/vnd.taldetra.backup writes an archive (zip) of the settings and the information store
// to the memory card, as <card>/Backup/<item id>.zip; reading the item's content restores it (the
// settings and the other items are replaced; the phone restarts after). The backup items are kept on
// the card beside their archives (<item id>.properties), so a master reset, which empties the store,
// leaves them, and the items made after it are numbered past them.
package net.taldeTra.information;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.taldeTra.TaldeTraPlatform;

class Backups {
    static final String TYPE = "application/vnd.taldetra.backup";
    private static final String[] FOLDERS = {"settings", "sis"};

    /** The folder of the backups and their items on the memory card, made while the card is in. */
    static File folder() {
        File folder = new File(MediaIndex.card(), "Backup");
        if (MediaIndex.card().isDirectory()) {
            folder.mkdirs();
        }
        return folder;
    }

    private static File archive(long id) throws InformationServiceException {
        if (!MediaIndex.card().isDirectory()) {
            throw new InformationServiceException("no memory card");
        }
        return new File(folder(), id + ".zip");
    }

    static void write(long id) throws InformationServiceException {
        File zip = archive(id);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int f = 0; f < FOLDERS.length; f++) {
                File[] files = new File(TaldeTraPlatform.getDataFolder(), FOLDERS[f]).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isFile()) {
                        out.putNextEntry(new ZipEntry(FOLDERS[f] + "/" + files[i].getName()));
                        Files.copy(files[i].toPath(), out);
                    }
                }
            }
        } catch (IOException e) {
            zip.delete();
            throw new InformationServiceException("backup failed: " + e);
        }
    }

    /** Puts the archived files back in place of the present ones and returns the archive. */
    static InputStream restore(long id) throws InformationServiceException {
        File zip = archive(id);
        try {
            for (int f = 0; f < FOLDERS.length; f++) {
                File[] files = new File(TaldeTraPlatform.getDataFolder(), FOLDERS[f]).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
            }
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                    File target = new File(TaldeTraPlatform.getDataFolder(), e.getName());
                    target.getParentFile().mkdirs();
                    Files.copy(in, target.toPath());
                }
            }
            return new FileInputStream(zip);
        } catch (IOException e) {
            throw new InformationServiceException("restore failed: " + e);
        }
    }
}
