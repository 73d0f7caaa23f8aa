/* Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2): asks the
   platform and hands each answer to the Subject of its request. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<Subject<Boolean>> pending = new SparseArray<>();
    private int nextCode = 1;

    Observable<Boolean> ask(String[] permissions) {
        int code = nextCode++ & 0xff;
        Subject<Boolean> s = ReplaySubject.create();
        pending.put(code, s);
        requestPermissions(permissions, code);
        return s;
    }

    /** The platform's answer; true when every permission was granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Subject<Boolean> s = pending.get(requestCode);
        if (s == null) {
            return;
        }
        pending.remove(requestCode);
        boolean all = grantResults.length > 0;
        for (int g : grantResults) {
            all &= g == PackageManager.PERMISSION_GRANTED;
        }
        s.onNext(all);
        s.onComplete();
    }
}
