// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (library not served here): only
// request(String...). Emits true at once when every permission is granted; otherwise asks for the
// missing ones through a headless support Fragment added to the activity (which must be a
// FragmentActivity, as the app's activities are) and, once the result arrives, emits whether all
// are granted now, then completes; a second request for the same permissions while the first waits
// shares its answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            // Device-policy revocation is not checked here, so a revoked permission is still
            // requested; the library answers false for such a permission at once without asking.
            if (allGranted(activity, permissions)) {
                return Observable.just(true);
            }
            return fragment().request(permissions);
        });
    }

    static boolean allGranted(android.content.Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that sends the permission request and receives its result. */
    public static class RxPermissionsFragment extends Fragment {
        private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<>();
        private final SparseArray<String[]> pendingPermissions = new SparseArray<>();
        private int nextCode = 1;

        public RxPermissionsFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            for (int i = 0; i < pendingPermissions.size(); i++) {
                // As the library does, a request still waiting for the user's answer is shared, not sent again.
                if (java.util.Arrays.equals(pendingPermissions.valueAt(i), permissions)) {
                    return pending.valueAt(i);
                }
            }
            // Each request gets its own code here; the library sends every request with one fixed
            // code.
            int code = nextCode;
            // Support fragments may only use the lower 16 bits of a request code.
            nextCode = nextCode % 0xffff + 1;
            AsyncSubject<Boolean> subject = AsyncSubject.create();
            pending.put(code, subject);
            pendingPermissions.put(code, permissions);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AsyncSubject<Boolean> subject = pending.get(requestCode);
            String[] asked = pendingPermissions.get(requestCode);
            if (subject == null) {
                return;
            }
            pending.remove(requestCode);
            pendingPermissions.remove(requestCode);
            // The permissions and grantResults passed in are ignored and the grant state is read
            // again from the context; the library reads grantResults for each permission it asked
            // for.
            subject.onNext(allGranted(getActivity(), asked));
            subject.onComplete();
        }
    }
}
