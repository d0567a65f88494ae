/* Stand-in for the Android support library's Fragment: each one is hosted by a framework android.app.Fragment (Host), which the framework FragmentManager runs and which hands every lifecycle call on to it. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each support Fragment makes its own Host when it is built, and only that Host ever enters the
 * framework FragmentManager; the Host forwards lifecycle calls to its owner, and ownerOf maps a
 * Host back to its Fragment. This differs from the library, where the support FragmentManager
 * creates and restores the fragments itself. Here a Host that the framework rebuilds from saved
 * state has no owner, so findFragmentByTag and getParentFragment give null for it.
 */
public class Fragment {

    final Host host = new Host(this);

    private FragmentManager childFragmentManager;

    /**
     * The framework fragment that stands in the framework FragmentManager for a support Fragment.
     * A Host that the framework makes again from saved state has no owner and shows nothing.
     */
    public static class Host extends android.app.Fragment {

        Fragment owner;

        public Host() {
        }

        Host(Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (owner != null) {
                owner.onAttach(activity);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner == null ? null : owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (owner != null) {
                owner.onActivityCreated(savedInstanceState);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (owner != null) {
                owner.onStart();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (owner != null) {
                owner.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (owner != null) {
                owner.onPause();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (owner != null) {
                owner.onStop();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (owner != null) {
                owner.onDestroyView();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (owner != null) {
                owner.onDestroy();
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (owner != null) {
                owner.onDetach();
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (owner != null) {
                owner.onHiddenChanged(hidden);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (owner != null) {
                owner.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (owner != null) {
                owner.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            if (owner != null) {
                owner.onLowMemory();
            }
        }
    }

    /**
     * The support Fragment that a framework fragment hosts, or null for any other fragment.
     */
    static Fragment ownerOf(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).owner : null;
    }

    /**
     * Null while the fragment is not attached.
     */
    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public Resources getResources() {
        return host.getResources();
    }

    /**
     * The view onCreateView returned, or null before it and after onDestroyView.
     */
    public View getView() {
        return host.getView();
    }

    public Fragment getParentFragment() {
        return ownerOf(host.getParentFragment());
    }

    /**
     * The manager of the fragments placed inside this one; the same object on every call.
     */
    public FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(host.getChildFragmentManager());
        }
        return childFragmentManager;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void onAttach(Activity activity) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onLowMemory() {
    }
}
