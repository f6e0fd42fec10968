/*
 * Test support that stands in for the Android host around Robolectric. prepare resets static
 * state, installs the media-store provider, grants storage, then creates and binds MusicService.
 * run and runUntil drive the main looper while delivering startService intents. The other helpers
 * act as a user or as the system: they answer dialogs and pickers, feed sensors and fire alarms,
 * and the nested shadows fill in framework behaviour. Service controllers live in one static map
 * shared by prepare, service and deliverStartedServices, so each service class has a single
 * instance per test; call prepare before launch in every test.
 */
package com.search.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.search.mediastore.MediaStoreProvider;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;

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
    /**
     * One controller per service class name, so startService intents and the bound binder reach
     * the same instance; prepare clears it.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids keep growing across every delivered intent, including those from earlier tests in
     * this JVM, because prepare does not reset this counter.
     */
    private static int startId;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Returns the external storage folder where the device's music lives. */
    public static File prepare() {
        // Static state is reset first, so the service created below does not pick up anything an
        // earlier test left behind.
        freshProcess();
        // Controllers from an earlier test belong to that test's application, so they are dropped
        // before MusicService is created again.
        services.clear();
        Application app = app();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creating the service here runs its onCreate once. The binder that bindService returns
        // below comes from this same instance, which later startService intents also reach.
        MusicService service = service(MusicService.class);
        // Set before the app plays anything, so every MediaPlayer data source is looked up through
        // mediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Each test is a new start of the app, but Robolectric keeps the static fields of one JVM: those that a new
     * process would not have are cleared (the bound service, the event bus, ButterKnife's tap debouncer).
     */
    private static void freshProcess() {
        // Cleared so the app binds to the service anew instead of reusing an earlier test's
        // instance.
        MusicServiceController.musicService = null;
        try {
            // Nulling this static field makes EventBus.getDefault build a fresh bus, with no
            // subscribers left from earlier tests.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // Set to true so that taps are accepted; if an earlier test left it false, the first
            // tap here would be ignored.
            java.lang.reflect.Field taps = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            taps.setAccessible(true);
            taps.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at setup instead of letting it run with stale state.
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Service> T service(Class<T> type) {
        // Keyed by class name; the first call builds the service and runs its onCreate, and later
        // calls return that same instance.
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type.getName(), controller);
        }
        return type.cast(controller.get());
    }

    /** The emulated device's media framework knows each audio file in storage, with its real duration. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        // Only files under external storage are searched. A source outside it gets null, and so
        // does a file jaudiotagger cannot read.
        File file = find(Environment.getExternalStorageDirectory(), source);
        try {
            // The track length is in whole seconds, while the media info takes milliseconds: a
            // 2-second file gives 2000.
            return file == null ? null : new ShadowMediaPlayer.MediaInfo(AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static File find(File dir, DataSource source) {
        // listFiles gives null for a folder that cannot be listed; that case is treated as empty.
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            // Depth-first: a match inside a subfolder is returned before later siblings are
            // checked. A file matches when its absolute path makes an equal DataSource.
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
        // The launcher is resolved from the manifest rather than named here; the first match is
        // the one started.
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume, then makes the activity visible, so
        // the returned activity is on screen.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most this long; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        // Wall-clock time bounds the wait, while each turn also moves the looper's own clock
        // forward.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The condition is checked once per turn of about 100 ms, so it may have held for up
            // to a turn before it is seen.
            run(100);
        }
        // Checked once more after the deadline, so a condition that became true in the last turn
        // still counts.
        return condition.getAsBoolean();
    }

    /** Runs the main looper for about this long, letting background threads work between turns. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Because this is a do-while, even 0 ms runs one turn.
        do {
            deliverStartedServices();
            // Advances the main looper's simulated clock by 50 ms and runs whatever falls due,
            // such as delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // This real pause lets background threads, e.g. a transfer thread, run and post to
                // the main looper before the next turn.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early, skipping the final drain.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A last drain, so intents and messages posted during the final sleep are not left
        // pending.
        deliverStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deliverStartedServices() {
        Intent intent;
        // Drains every intent recorded by startService, in order, including any that the delivered
        // ones cause.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                // An intent without an explicit component names no service class, so it is
                // dropped.
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Creates the service on its first start, so a started service exists even when
                // nothing bound it.
                service(type);
                // Flags 0 and a fresh start id, as onStartCommand would receive them.
                services.get(type.getName()).withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Answers the activity's pending runtime-permission request as a user would in the system's dialog, Allow or
     * Deny: the system's result goes back to the activity for the request it started (activities it started before
     * that request are taken off the list of started activities).
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            // Takes and discards the for-result launches made before the permission request; the
            // activity must have such a request pending.
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        String[] permissions = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[permissions.length];
        if (allow) {
            // Permissions are granted before the result is sent, so a check the activity makes
            // while handling the result already sees Allow.
            shadowOf(app()).grantPermissions(permissions);
        }
        // Every requested name gets the same answer, either all granted or all denied.
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        // The result comes back as RESULT_OK, with the names and results in the extras the
        // activity reads them from.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Answers the activity's pending "draw over other apps" request as a user would on the system's screen (turning
     * the permission on or leaving it off, then going back): the system's result goes back to the activity.
     */
    public static void answerOverlayPermission(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(request.intent.getAction()));
        // Set before the result arrives: the screen returns no data, so the activity can only
        // learn the answer by asking whether it may draw overlays.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(allow);
        // Leaving the settings screen with back gives RESULT_CANCELED and no data, whatever the
        // user chose.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Lets the activity act on the result.
        run(100);
    }

    /** Gives the emulated device an accelerometer (it has none otherwise); returns it. */
    public static android.hardware.Sensor addAccelerometer() {
        // Without this the sensor manager has no accelerometer to hand the app.
        android.hardware.Sensor sensor = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf((android.hardware.SensorManager) app().getSystemService(android.content.Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** The user shakes the device: a hard jolt (about three times gravity) reaches the accelerometer's listeners. */
    public static void shake(android.hardware.Sensor accelerometer) {
        // The vector's length is the square root of 400 + 225 + 96.04, about 26.9, which is near
        // 2.7 times 9.8.
        shadowOf((android.hardware.SensorManager) app().getSystemService(android.content.Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                        .newBuilder(accelerometer, new float[]{20f, 15f, 9.8f}).build());
    }

    /**
     * The alarm manager delivers every alarm set by now, as the device would when each one's time comes (here each
     * context has an alarm manager of its own: the one the alarms were set through).
     */
    public static void fireAlarms(android.content.Context context) {
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm;
        // Peeks rather than removes; the loop stops only when no alarm is scheduled any more.
        while ((alarm = shadowOf(alarms).peekNextScheduledAlarm()) != null) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        // Lets the main looper handle whatever the alarms started.
        run(100);
    }

    /**
     * The emulated media framework's retriever gives the picture embedded in an audio file, as the device's does
     * (Robolectric's gives none). Registered for every run in robolectric.properties.
     */
    @org.robolectric.annotation.Implements(android.media.MediaMetadataRetriever.class)
    public static class EmbeddedPictures extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
        /**
         * The path from the last setDataSource(String) call, which getEmbeddedPicture reads from;
         * other setDataSource overloads leave it as it was.
         */
        private String path;

        @Override
        @org.robolectric.annotation.Implementation
        protected void setDataSource(String path) {
            this.path = path;
            // Robolectric's own handling runs as well, so its other answers stay the same.
            super.setDataSource(path);
        }

        @org.robolectric.annotation.Implementation
        protected byte[] getEmbeddedPicture() {
            try {
                // Reads the file's tag with jaudiotagger. No tag, no artwork or a read failure all
                // give null, as a retriever does for a file without a picture.
                org.jaudiotagger.tag.Tag tag = AudioFileIO.read(new File(path)).getTag();
                org.jaudiotagger.tag.images.Artwork artwork = tag == null ? null : tag.getFirstArtwork();
                return artwork == null ? null : artwork.getBinaryData();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * The device's media scanner reports each file it was asked to read once it is in the media store; the
     * stand-in store reads the disk at each query, so here that is at once (Robolectric's scanner only records
     * the paths). Registered for every run in robolectric.properties.
     */
    @org.robolectric.annotation.Implements(android.media.MediaScannerConnection.class)
    public static class ScanCompletion extends org.robolectric.shadows.ShadowMediaScannerConnection {
        @org.robolectric.annotation.Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                       android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            // Robolectric still records the paths. Each path is then reported complete at once, on
            // the calling thread, with a null Uri.
            org.robolectric.shadows.ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            // With no callback or no paths, nothing is reported.
            for (int i = 0; callback != null && paths != null && i < paths.length; i++) {
                callback.onScanCompleted(paths[i], null);
            }
        }
    }

    /**
     * Robolectric answers Activity.getCurrentFocus from a field of its own instead of the window; this keeps that
     * field on the view that holds the window's focus, as Android reports it.
     */
    public static void trackFocus(Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        // Seeds the field with the view focused now; the listener then follows every later change.
        shadowOf(activity).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> shadowOf(activity).setCurrentFocus(newFocus));
    }

    /**
     * A device with a removable card: Robolectric's context reports one external files folder only; with this
     * shadow (in a test's @Config) it reports a second one on the card, as Android does for a mounted card. The
     * card's root is {@link #card()}, put in external storage so that the media-store stand-in indexes its files
     * (a device's media store indexes the card as well).
     */
    @org.robolectric.annotation.Implements(className = org.robolectric.shadows.ShadowContextImpl.CLASS_NAME)
    public static class RemovableCard extends org.robolectric.shadows.ShadowContextImpl {
        @Override
        @org.robolectric.annotation.Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The card's app folder mirrors the layout of the primary one under the package name.
            File onCard = new File(card(), "Android/data/" + app().getPackageName() + "/files");
            // Primary first, card second; a type names a subfolder, e.g. "Music" gives
            // card/Android/data/<package>/files/Music.
            return new File[]{super.getExternalFilesDirs(type)[0], type == null ? onCard : new File(onCard, type)};
        }
    }

    /** The root of the removable card of {@link RemovableCard}. */
    public static File card() {
        return new File(Environment.getExternalStorageDirectory(), "card");
    }

    /**
     * The user picks the card's root in the system's folder picker that the activity started (or cancels it): the
     * picker's result goes back to the activity for its request.
     */
    public static void pickCard(Activity activity, boolean pick) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            // Skips earlier for-result launches until it reaches the folder picker's request,
            // which must be pending.
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(request.intent.getAction()));
        // Picking returns this tree Uri as the data; cancelling returns RESULT_CANCELED with no
        // data.
        shadowOf(activity).receiveResult(request.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, pick
                ? new Intent().setData(android.net.Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")) : null);
        // Lets the activity act on the answer.
        run(100);
    }

    /**
     * Ends the view animations running in this view's tree as the framework's draw pass does when their time is up:
     * Robolectric draws no frames, so a view never hears that its animation ended (a pulled list's spinner waits
     * for that to refresh).
     */
    public static void endViewAnimations(android.view.View view) throws Exception {
        if (view.getAnimation() != null) {
            // An animation that fills after keeps its end state, so it stays attached; any other
            // animation is cleared, as the draw pass would do.
            if (!view.getAnimation().getFillAfter()) {
                view.clearAnimation();
            }
            // onAnimationEnd is protected in View, so it is called through reflection.
            java.lang.reflect.Method end = android.view.View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(view);
        }
        // Then every child is handled, depth-first, so a whole screen can be ended from its root.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                endViewAnimations(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The screen rectangle where the window manager puts the popup window showing this content, from the gravity and
     * offsets it was shown with (Robolectric keeps them but places no window).
     */
    public static Rect placed(View content) {
        // The content must be shown in its own window, whose root view carries
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
        DisplayMetrics screen = content.getResources().getDisplayMetrics();
        Rect placed = new Rect();
        // Places a box of the content's size within the full screen by gravity and offsets: with
        // TOP|LEFT, x 10, y 20 and 100 by 50 content, the result is (10, 20, 110, 70).
        Gravity.apply(at.gravity, content.getWidth(), content.getHeight(),
                new Rect(0, 0, screen.widthPixels, screen.heightPixels), at.x, at.y, placed);
        return placed;
    }
}
