// Stand-in for XXPermissions (com.hjq.permissions, not served here): written from this app's calls.
package com.hjq.permissions;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that asks for the given permissions once, reports the outcome to the callback
 * and removes itself.
 */
public class PermissionFragment extends Fragment {

    private static final String TAG = "com.hjq.permissions.request";
    private static final String ARG_PERMISSIONS = "permissions";

    private OnPermissionCallback callback;

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    onResult(result);
                }
            });

    static void request(FragmentActivity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PERMISSIONS, permissions);
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the callback is gone, so there is no one to report to.
            removeSelf();
            return;
        }
        ArrayList<String> permissions = requireArguments().getStringArrayList(ARG_PERMISSIONS);
        launcher.launch(permissions.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result) {
        try {
            if (callback == null || getActivity() == null) {
                return;
            }
            List<String> requested = requireArguments().getStringArrayList(ARG_PERMISSIONS);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : requested) {
                Boolean ok = result.get(permission);
                if (ok != null ? ok : XXPermissions.isGranted(requireContext(), new String[]{permission})) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String permission : denied) {
                    // Denied without a rationale to show means the system will not ask again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                        never = true;
                        break;
                    }
                }
                callback.onDenied(denied, never);
            }
        } finally {
            removeSelf();
        }
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
