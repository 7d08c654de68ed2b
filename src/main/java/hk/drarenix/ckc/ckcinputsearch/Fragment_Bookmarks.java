/*
 * Shows the bookmarked words in a list built from the host Main activity's word and code lists,
 * and builds a new adapter on creation and again on each resume. Tapping a row opens that word's
 * detail page through Main. The delete menu action asks Main to delete all bookmarks. The host
 * must be Main, since init casts getActivity() to it, and onDestroy drops the activity, view and
 * adapter references.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class Fragment_Bookmarks extends Fragment {

    private View rootView;
    private ListView lstResult;
    private ResultAdapter adapter = null;
    private Main mActivity;

    /**
     * Read once from Main's static flag when the fragment object is created.
     */
    private Boolean DebugMode = Main.DebugMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment__bookmarks, container, false);
        setHasOptionsMenu(true);
        init();
        return rootView;
    }

    @Override
    public void onStart() {
        if (DebugMode) Log.v(getClass().toString(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DebugMode) Log.v(getClass().toString(), "onResume");
        // lstResult is set only by init, so the rebuild runs only once the view exists; each
        // resume then reads Main's current lists.
        if (lstResult != null) {
            updateBookmarksList();
        }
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
        mActivity = null;
        rootView = null;
        adapter = null;
    }

    private void init() {
        mActivity = (Main) getActivity();

        lstResult = rootView.findViewById(R.id.lstResult);
        // The empty element is shown instead of the list when the adapter has no rows.
        lstResult.setEmptyView(rootView.findViewById(R.id.emptyElement));
        lstResult.setOnItemClickListener(lstResultListener);
        updateBookmarksList();
    }

    public void updateBookmarksList() {
        // A new adapter replaces the old one on every call; it needs mActivity, so calling this
        // after onDestroy throws.
        adapter = new ResultAdapter(mActivity,
                mActivity.getWordArrayList(),
                mActivity.getCodeArrayList());
        lstResult.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener lstResultListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapView, View view, int i, long l) {

            if (DebugMode) System.out.println("Click Item: " + adapter.getItemWord(i));
            if (DebugMode) System.out.println("Click Item Code: " + adapter.getItemCode(i));
            // The row position picks the word and its code from the same adapter, and both go to
            // Main to open the detail page.
            String sWord = (String) adapter.getItemWord(i);
            String sCode = (String) adapter.getItemCode(i);
            mActivity.IntentDetailInfoPage(sWord, sCode);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {

            if (DebugMode) System.out.println("Click delete all bookmarks");
            mActivity.DeleteAllBookmarks();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_delete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
