/*
 * Lists the bookmarks saved for the host MainActivity and lets the user open or delete them.
 * onCreateView registers the delete-all menu handler and calls init, which binds the list and the
 * empty view and loads the data. onStart loads the data again, so each return to the fragment
 * shows the current store. Tapping a row opens the word detail page, a long press asks to delete
 * that bookmark, and the menu action asks to delete all of them. Each confirmed deletion writes
 * through Bookmarks and then rebuilds the list.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.util.ArrayList;

public class BookmarksFragment extends Fragment {
    private MainActivity mActivity;
    /**
     * Boxed and set in init during onCreateView, so it has a value before the lifecycle callbacks
     * below unbox it from onStart onward.
     */
    private Boolean DebugMode;

    private View rootView;

    /**
     * Parallel lists from the same store: index i in each list describes the same bookmark, and
     * the click handlers index both lists by adapter position.
     */
    private ArrayList<String> Bookmarks_WordArrayList;
    private ArrayList<String> Bookmarks_CodeArrayList;

    private BookmarkAdapter adapter = null;
    /**
     * Holds the most recent confirmation dialog, so CleanAll can dismiss it if the fragment is
     * destroyed while the dialog is still open.
     */
    private AlertDialog alert = null;

    private EndlessRecyclerView lstResult;

    private TextView emptyView;

    public BookmarksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bookmarks, container, false);

        setupMenu();

        init();

        return rootView;
    }

    @Override
    public void onStart() {
        if (DebugMode) Log.d(getClass().toString(), "onStart");

        // Reloading here, and not only in init, picks up bookmarks added or removed while another
        // screen was in front.
        updateBookmarksList();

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

        CleanAll();
    }

    private void CleanAll() {
        if (null != alert) {
            alert.dismiss();
            alert = null;
        }

        mActivity = null;

        rootView = null;

        adapter = null;
    }

    private void init() {
        // UI
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MainActivity) {
            mActivity = (MainActivity) fragmentActivity;
        }

        // The flag is read through mActivity, so the host must be a MainActivity.
        DebugMode = mActivity.DebugMode;

        lstResult = rootView.findViewById(R.id.lstResult);
        lstResult.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        lstResult.addItemDecoration(dividerItemDecoration);

        emptyView = rootView.findViewById(R.id.emptyElement);

        updateBookmarksList();
    }

    private void updateBookmarksList() {
        Bookmarks_WordArrayList = Bookmarks.getWordArrayList(mActivity);
        Bookmarks_CodeArrayList = Bookmarks.getCodeArrayList(mActivity);

        // A new adapter is built on every reload, so the listeners below are attached again each
        // time.
        adapter = new BookmarkAdapter(mActivity, Bookmarks_WordArrayList, Bookmarks_CodeArrayList);
        lstResult.setAdapter(adapter);

        adapter.setOnItemClickListener((view, position) -> {

            if (DebugMode) Log.v(getClass().toString(), "You Click the item is: " + Bookmarks_WordArrayList.get(position) + ", CKC Code: " + Bookmarks_CodeArrayList.get(position));

            mActivity.IntentWordDetailPage(PublicFunction.stripHtml(PublicFunction.getVariant("\\u" + Bookmarks_WordArrayList.get(position))), Bookmarks_CodeArrayList.get(position));
        });

        adapter.setOnItemLongClickListener(new BookmarkAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (DebugMode) Log.v(getClass().toString(), "You Long Click the item is: " + Bookmarks_WordArrayList.get(position) + ", CKC Code: " + Bookmarks_CodeArrayList.get(position));

                // Deletion is keyed by the word string, not the position, and only happens after
                // the dialog is confirmed.
                DeleteBookmark(Bookmarks_WordArrayList.get(position));
            }
        });

        // Exactly one of the list and the empty message is visible; with zero bookmarks the list
        // is hidden.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            lstResult.setVisibility(View.GONE);
        } else {
            lstResult.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void removeBookmark(String bookmark){
        Bookmarks.removeBookmark(mActivity, bookmark);

        updateBookmarksList();
    }

    private void removeAllBookmarks(){
        Bookmarks.removeAllBookmarks(mActivity);
        updateBookmarksList();
    }

    private void setupMenu(){
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_delete) {
                    if(DebugMode) System.out.println("Click delete all bookmarks");
                    DeleteAllBookmarks();
                    return true;
                }
                return false;
            }
        };

        // Bound to the view lifecycle and limited to RESUMED, so the handler works only while this
        // fragment is in the foreground.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    private void DeleteAllBookmarks(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage(R.string.dialog_bookmarks_delete_all_msg);
        // Confirming clears the whole store and reloads, which switches to the empty view.
        builder.setPositiveButton(R.string.dialog_bookmarks_delete_confirm, (dialog, id) -> removeAllBookmarks());
        builder.setNegativeButton(R.string.dialog_bookmarks_delete_cancel, (dialog, id) -> {});
        alert = builder.create();
        alert.show();
    }

    private void DeleteBookmark(String Bookmark){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false);
        builder.setMessage(R.string.dialog_bookmarks_delete_msg);
        builder.setPositiveButton(R.string.dialog_bookmarks_delete_confirm, (dialog, id) -> removeBookmark(Bookmark));
        builder.setNegativeButton(R.string.dialog_bookmarks_delete_cancel, (dialog, id) -> {});
        alert = builder.create();
        alert.show();
    }

}
