/*
 * Shows a reconnect button inside a WordDetail screen. When the button is pressed, the network is
 * checked through NetworkUtils. If it is available, the host is told to show its "startConnect"
 * page; otherwise a short toast reports the connection error and this page stays.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FailConnectFragment extends Fragment {
    private WordDetail mActivity;

    /**
     * Boxed copy of the host's flag, set in init during onCreateView before the logging callbacks
     * below run.
     */
    private Boolean DebugMode;

    private View rootView;

    public FailConnectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fail_connect, container, false);

        init();

        return rootView;
    }

    @Override
    public void onStart() {
        if (DebugMode) Log.d(getClass().toString(), "onStart");

        super.onStart();
    }

    @Override
    public void onResume() {
        if (DebugMode) Log.d(getClass().toString(), "onResume");

        super.onResume();
    }

    @Override
    public void onPause() {
        if (DebugMode) Log.d(getClass().toString(), "onPause");

        super.onPause();
    }

    @Override
    public void onStop() {
        if (DebugMode) Log.d(getClass().toString(), "onStop");

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (DebugMode) Log.v(getClass().toString(), "onDestroy");

        super.onDestroy();
    }

    private void init() {
        // UI
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof WordDetail) {
            mActivity = (WordDetail) fragmentActivity;
        }

        // Reads the flag from mActivity, so the host must be a WordDetail.
        DebugMode = mActivity.DebugMode;

        Button btnReconnect = rootView.findViewById(R.id.btnReconnect);
        btnReconnect.setOnClickListener(v -> {
            if (DebugMode) Log.d("Button Click", "You Click A Reconnect Button");
            // Checked on every press, so the user can retry as often as needed without leaving the
            // page.
            if (NetworkUtils.isNetworkAvailable(mActivity.getApplication()))
                mActivity.showPage("startConnect");
            else
                Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_SHORT).show();
        });
    }

}
