package com.search.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.search.mediastore.MediaStoreProvider;
import com.search.music.pservices.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves to its caller, for the start and the tests: the media-store
 * stand-in, the storage permission granted as a user tapping Allow would, the playback service created and
 * its binder handed to bindService, and the intents of startService delivered to their services while the
 * main looper runs.
 */
public final class Host {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Returns the external storage folder where the device's music lives. */
    public static File prepare() {
        services.clear();
        Application app = app();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicService service = service(MusicService.class);
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        return Environment.getExternalStorageDirectory();
    }

    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type.getName(), controller);
        }
        return type.cast(controller.get());
    }

    /** The emulated device's media framework knows each audio file in storage, with its real duration. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        File file = find(Environment.getExternalStorageDirectory(), source);
        try {
            return file == null ? null : new ShadowMediaPlayer.MediaInfo(AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static File find(File dir, DataSource source) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            File found = child.isDirectory() ? find(child, source)
                    : source.equals(DataSource.toDataSource(child.getAbsolutePath())) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the launcher activity from the launcher intent, as the home screen would. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most this long; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for about this long, letting background threads work between turns. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        deliverStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                service(type);
                services.get(type.getName()).withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers the activity's last runtime-permission request as a user would in the system's dialog: Allow or Deny. */
    public static void answerPermissions(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(permissions);
        }
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }
}
