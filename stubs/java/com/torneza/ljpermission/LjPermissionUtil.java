package com.torneza.ljpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's runtime-permission library (not here): asks Android for the
 * permissions not yet granted, then tells the callback which were granted and which denied. An
 * androidx FragmentActivity asks through a headless fragment's permission launcher; the answer
 * comes at once when every permission is already granted.
 */
public class LjPermissionUtil {

    public interface PermissionCallBack {
        void onPermissionResult(List<String> grantedList, List<String> deniedList);
    }

    private final Activity mActivity;
    private String[] mPermissions = new String[0];
    private PermissionCallBack mCallBack;

    private LjPermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public static LjPermissionUtil with(Activity activity) {
        return new LjPermissionUtil(activity);
    }

    public LjPermissionUtil requestPermissions(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public LjPermissionUtil onCallBack(PermissionCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void begin() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !(mActivity instanceof FragmentActivity)) {
            answer(missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mRequest = this;
        fragment.mMissing = missing.toArray(new String[0]);
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().add(fragment, "ljpermission").commitNow();
    }

    private void answer(List<String> denied) {
        List<String> granted = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!denied.contains(permission)) {
                granted.add(permission);
            }
        }
        if (mCallBack != null) {
            mCallBack.onPermissionResult(granted, denied);
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was denied; from
     * a context that is no Activity in a new task.
     */
    public static void openSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class RequestFragment extends Fragment {
        LjPermissionUtil mRequest;
        String[] mMissing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mRequest == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        List<String> denied = new ArrayList<>();
                        for (String permission : mMissing) {
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                denied.add(permission);
                            }
                        }
                        getParentFragmentManager().beginTransaction().remove(this).commit();
                        mRequest.answer(denied);
                    }).launch(mMissing);
        }
    }
}
