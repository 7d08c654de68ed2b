/*
 * Runs an advanced search for the hosting AdvancedSearch activity and shows the results in a paged
 * grid. After the view is inflated, a 500 ms delayed callback checks the network and posts the
 * activity's search mode and value to the server on a background task. The reply is parsed into
 * search_result_list, and only then is the RecyclerView built, so the adapter, the list and the
 * loading flag all exist before the pager asks for pages. Results are revealed 100 at a time, each
 * later page 1.5 s after the list asks for it, and tapping a cell hands its string back to the
 * activity.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedSearchFragment extends Fragment implements EndlessRecyclerView.Pager {
    /**
     * How many more results addItems reveals on each call.
     */
    private static final int ITEMS_ON_PAGE = 100;
    /**
     * Milliseconds loadNextPage waits before it reveals the next page.
     */
    private static final long DELAY = 1500;

    /**
     * Copied from the host activity in init, which onCreateView runs before onStart, so the
     * unboxing in each lifecycle log check has a value.
     */
    private Boolean DebugMode;
    /**
     * Bound to the main looper, so the delayed fetch and page callbacks run on the UI thread where
     * they can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View rootView;
    private AdvancedSearch mActivity;
    private EndlessRecyclerView lstResult;
    private TextView emptyResult;
    private ProgressBar progressbar;
    /**
     * Holds every parsed result, while the adapter's item count tracks how many of them are
     * currently shown.
     */
    private ArrayList<String> search_result_list;
    private AdvancedSearchAdapter adapter = null;
    /**
     * Set from loadNextPage until its delayed callback runs, so shouldLoad refuses to start a
     * second page in the meantime.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_advanced_search, container, false);
        // Must run before rootView is returned, because initView looks its views up inside
        // rootView.
        init();
        return rootView;
    }

    @Override
    public void onStart() {
        if (DebugMode) {
            Log.d(this.getClass().toString(), "onStart");
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DebugMode) {
            Log.d(this.getClass().toString(), "onResume");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (DebugMode) {
            Log.d(this.getClass().toString(), "onPause");
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (DebugMode) {
            Log.d(this.getClass().toString(), "onStop");
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (DebugMode) {
            Log.v(this.getClass().toString(), "onDestroy");
        }
        super.onDestroy();
    }

    private void init() {
        FragmentActivity frameActivity = this.getActivity();
        if(frameActivity instanceof AdvancedSearch){
            mActivity = (AdvancedSearch) frameActivity;
        }
        // Reads the flag from the host, so this fragment needs an AdvancedSearch activity.
        DebugMode = mActivity.DebugMode;
        initView();
    }

    private void initView() {
        // Init View
        emptyResult = rootView.findViewById(R.id.emptyElement);
        progressbar = rootView.findViewById(R.id.progressBar);
        progressbar.setVisibility(View.VISIBLE);
        // The spinner stays up until initRecyclerView hides it, or until the network check fails.
        handler.postDelayed(this::getResultFromServer, 500);
    }

    private void initRecyclerView(){
        adapter = new AdvancedSearchAdapter(mActivity);
        // The grid's span count comes from columnQty, measured against the result item layout.
        columnQty columnQuantity = new columnQty(mActivity, R.layout.resultitem);
        GridLayoutManager manager = new GridLayoutManager(mActivity, columnQuantity.calculateNoOfColumns());

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // While the pager is refreshing, the extra progress row sits at index
                // adapter.getItemCount() and spans the whole width. Every result cell takes one
                // column.
                return lstResult.isRefreshing() && position == adapter.getItemCount() ? manager.getSpanCount() : 1;
            }
        });

        // Init List View
        lstResult = rootView.findViewById(R.id.lstResult);
        lstResult.setLayoutManager(manager);

        // Config LST View
        lstResult.setProgressView(R.layout.item_progress);
        lstResult.setAdapter(adapter);
        // Registering this fragment as the pager makes the list call shouldLoad and loadNextPage
        // as it scrolls.
        lstResult.setPager(this);

        //adapter listener for item click
        adapter.setOnItemClickListener(new AdvancedSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(DebugMode) {
                    Log.d(this.getClass().toString(), "You Click the item is: " + search_result_list.get(position) + ", position: " + position);
                }
                // The clicked position is used directly as an index into search_result_list.
                mActivity.IntentWordDetailPage(search_result_list.get(position));
            }
        });

        progressbar.setVisibility(View.GONE);

        // Set ActionBar Title
        mActivity.setSearchResultActionBarTitle();

        // With results the list is shown and seeded with the first page; with none, only the
        // empty-result text is visible.
        if(!search_result_list.isEmpty()){
            lstResult.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
            addItems();
        } else {
            emptyResult.setVisibility(View.VISIBLE);
            lstResult.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the result list from the raw server text. A null response gives an empty list, and
     * so does text without a JSON object or JSON that fails to parse, since the exception is only
     * logged.
     */
    private void CreateSearchResultList(String keyword_strJSON){
        // A fresh list on each call, so a null or unparsable reply leaves it empty rather than
        // stale.
        search_result_list = new ArrayList<>();

        if (keyword_strJSON != null) {
            try {
                JSONObject jsonObject = new JSONObject(PublicFunction.cutJsonObject(keyword_strJSON));
                // names() yields null for an object with no keys, which the following check turns
                // into an empty result.
                JSONArray jArray = jsonObject.names();

                // Listing All Keyword
                if (jArray != null) {
                    for (int j = 0; j < jArray.length(); j++) {
                        String searchKeywordCode = "\\u" + jsonObject.getString(jArray.getString(j));
                        search_result_list.add(PublicFunction.stripHtml(PublicFunction.getVariant(searchKeywordCode)));
                    }
                }
            } catch (JSONException e) {
                if (DebugMode) {
                    Log.e("Exception Message", Objects.requireNonNull(e.getMessage()));
                }
            }
        }
        // Called on every path, including a failed parse, so an empty search still reaches the
        // empty-result branch.
        initRecyclerView();
    }

    // Endless Recycler View (Pager)
    @Override
    public boolean shouldLoad() {
        // Asks for more only when no page is pending and fewer items are shown than were parsed.
        return !loading && adapter.getItemCount() < search_result_list.size();
    }

    @Override
    public void loadNextPage() {
        loading = true;
        handler.postDelayed(() -> {
            // Refreshing is cleared before addItems, so the span lookup stops giving the last
            // index the full-width progress row.
            lstResult.setRefreshing(false);
            loading = false;
            addItems();
        }, DELAY);
    }

    private void addItems() {
        // Example: with 250 results and 200 shown, this passes min(300, 250) = 250; with 0 shown
        // it passes 100.
        adapter.UpdateItemList(search_result_list, Math.min(adapter.getItemCount() + ITEMS_ON_PAGE, search_result_list.size()));
    }

    private void getResultFromServer(){
        if (NetworkUtils.isNetworkAvailable(mActivity.getApplication()))
        {
            StartSearchResultTask();
        } else {
            Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_SHORT).show();
            // The list is never built on this path, so only the toast reports the failure.
            progressbar.setVisibility(View.GONE);
        }
    }

    private void StartSearchResultTask(){
        // params[0] is sent as searchMode and params[1] as searchValue, so the activity must
        // supply at least two entries.
        final String[] params = mActivity.getSearchParams();
        Async.execute(new Async.Task<String>() {
            @Override
            public String doAsync() {
                try {
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("searchMode", params[0]);
                    postParams.put("searchValue", params[1]);
                    // The map is turned into the request body by PublicFunction.hashMapToUrl
                    // before the POST.
                    String postData = PublicFunction.hashMapToUrl(postParams);

                    String responseString;
                    responseString = Request.post(AppSetting.getAdvancedSearchConnUrl(), postData);
                    if (DebugMode) {
                        Log.d(this.getClass().toString(), "Response: " + responseString);
                    }

                    return responseString;
                } catch (IOException e) {
                    if (DebugMode) {
                        Log.e("Exception Message", Objects.requireNonNull(e.getMessage()));
                    }
                }
                // Reached after an IOException, so doSync then receives null and builds an empty
                // list.
                return null;
            }

            @Override
            public void doSync(String result) {
                if(DebugMode) {
                    Log.d(this.getClass().toString(), "onPostExecute");
                }
                // The list is built only after the request finishes, which is what makes
                // initRecyclerView see the final results.
                CreateSearchResultList(result);
            }
        });
    }
}
