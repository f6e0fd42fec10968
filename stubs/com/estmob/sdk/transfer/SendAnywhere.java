// Stand-in for com.estmob.sdk.transfer.SendAnywhere, the entry class of the Send Anywhere SDK (not
// served here; its server can't be reached either). init/getSettings/shutdown keep their values
// and do no I/O. Transfers stay on this machine, through SendAnywhere.Store:
//   SendAnywhere.Store.put(Context, List<File> files) -> String key   (throws IOException)
//     copies the files under <app files dir>/sendanywhere/<key>/ and returns a fresh 6-digit key.
//   SendAnywhere.Store.take(Context, String key, File dir) -> List<File>   (throws IOException)
//     copies the files kept under the key into dir (created if missing; an existing name gets
//     " (1)", " (2)" ... before its extension) and returns the new files. The key stays valid.
//     An unknown key throws FileNotFoundException.
//   SendAnywhere.getSettings(Context).getDownloadDir() -> File  (the dir set by setDownloadDir, or null)
// No threads and no network: callers run these off the main thread themselves if they wish.
package com.estmob.sdk.transfer;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendAnywhere {
    private static Context appContext;
    private static String apiKey;
    private static final Settings settings = new Settings();

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        apiKey = key;
    }

    public static Settings getSettings(Context context) {
        return settings;
    }

    public static void shutdown() {
    }

    public static class Settings {
        private File downloadDir;

        public void setDownloadDir(File dir) {
            downloadDir = dir;
        }

        public File getDownloadDir() {
            return downloadDir;
        }
    }

    /** The on-machine transfer store that stands in for the Send Anywhere server. */
    public static class Store {
        private static final SecureRandom random = new SecureRandom();

        private static File root(Context context) {
            return new File(context.getFilesDir(), "sendanywhere");
        }

        public static synchronized String put(Context context, List<File> files) throws IOException {
            File root = root(context);
            String key;
            File dir;
            do {
                key = String.valueOf(100000 + random.nextInt(900000));
                dir = new File(root, key);
            } while (dir.exists());
            if (!dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            for (File file : files) {
                copy(file, new File(dir, file.getName()));
            }
            return key;
        }

        public static synchronized List<File> take(Context context, String key, File dir) throws IOException {
            File keyDir = (key != null && key.matches("[0-9]+")) ? new File(root(context), key) : null;
            File[] kept = keyDir != null ? keyDir.listFiles() : null;
            if (kept == null) {
                throw new FileNotFoundException("unknown key: " + key);
            }
            Arrays.sort(kept);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            List<File> received = new ArrayList<>();
            for (File file : kept) {
                File target = freeName(dir, file.getName());
                copy(file, target);
                received.add(target);
            }
            return received;
        }

        private static File freeName(File dir, String name) {
            File target = new File(dir, name);
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            for (int n = 1; target.exists(); n++) {
                target = new File(dir, base + " (" + n + ")" + ext);
            }
            return target;
        }

        private static void copy(File from, File to) throws IOException {
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
