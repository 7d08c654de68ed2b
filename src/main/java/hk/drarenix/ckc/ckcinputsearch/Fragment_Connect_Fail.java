/*
 * Inflates the failed-connection layout for a WordDetail host and wires its reconnect button to
 * WordDetail.Reconnect. init runs from onCreateView, so the listener and the activity reference
 * exist once the view does. onDestroy drops both references, and the other lifecycle overrides
 * only log when debug mode is on.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 * Old twin of FailConnectFragment, which WordDetail.setFailConnectionLayout shows now; its button
 * starts a new request.
 */
public class Fragment_Connect_Fail extends Fragment {

    private View rootView;
    private WordDetail mActivity;
    /**
     * Read once from AppSetting at construction, so later changes to the setting don't reach this
     * fragment.
     */
    private Boolean DebugMode = AppSetting.getDebugMode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fail_connect, container, false);
        init();
        return rootView;
    }

    private void init() {
        // The host must be WordDetail; the cast throws otherwise.
        mActivity = (WordDetail) getActivity();

        Button btnReconnect = rootView.findViewById(R.id.btnReconnect);
        btnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DebugMode) Log.d("Button Click", "You Click A Reconnect Button");
                // Starts a fresh HttpURLConnectionTask in WordDetail for the same selected word.
                mActivity.Reconnect();
            }
        });
    }

    @Override
    public void onStart() {
        if (DebugMode) Log.v(getClass().toString(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DebugMode) Log.v(getClass().toString(), "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (DebugMode) Log.v(getClass().toString(), "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (DebugMode) Log.v(getClass().toString(), "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        CleanAll();
        if (DebugMode) Log.v(getClass().toString(), "onDestroy");
        super.onDestroy();
    }

    private void CleanAll() {
        // Released so the fragment holds no reference to the activity or view after destruction.
        mActivity = null;
        rootView = null;
    }

}
