/*
 * Runs a text search screen hosted by Main: each edit of the search field looks up every typed
 * character and lists it with its code. init wires the camera button, the result list and a text
 * watcher. The watcher passes the whole current text to SearchAllWord, which builds two
 * index-aligned lists and installs a new ResultAdapter. A tap on a row reads the word and code
 * back from that adapter and asks Main to open the detail page. setResult lets the activity put
 * text into the field, and that text goes through the same watcher and search.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.xw.repo.XEditText;

import java.util.ArrayList;

public class Fragment_Search extends Fragment {
    //User Defined Settings start
    private Boolean DebugMode = Main.DebugMode;
    //User Defined Settings end

    private View rootView;
    private Main mActivity;

    /**
     * Replaced on each completed search and read by the item click listener, so a tap refers to
     * the rows of the latest completed search; CleanAll sets it back to null.
     */
    private ResultAdapter adapter = null;
    private ListView lstResult;
    private XEditText txtSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.fragment__search, container, false);

        // init needs rootView already inflated, because it finds every view through it.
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
        this.mActivity = null;
        this.rootView = null;
        this.adapter = null;
    }

    private void init() {
        // The cast requires the host activity to be Main, since the camera and item handlers call
        // its methods.
        mActivity = (Main) this.getActivity();

        ImageButton camera = (ImageButton) this.rootView.findViewById(R.id.btnCamera);
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DebugMode) Log.d("Button Click", "You Click A Camera Button");
                mActivity.onCameraButtonClick();
            }
        });

        lstResult = (ListView) this.rootView.findViewById(R.id.lstResult);
        // The listener field is set by its initializer when the fragment is constructed, so it is
        // already non-null here.
        lstResult.setOnItemClickListener(lstResultListener);

        txtSearch = (XEditText) this.rootView.findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            //--------------------------------------------------------------------------------------
            // EditText Default Setting
            //--------------------------------------------------------------------------------------
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                if (!text.equals("")) {
                    String query = text.toString();
                    // Each change reruns the search over the whole field, not only over the
                    // changed range.
                    SearchAllWord(query);
                }
            }
        });
        // In debug mode the field is prefilled; setText fires the watcher, so a search runs as
        // soon as the view is created.
        if (DebugMode) txtSearch.setText("縱橫輸入法"); //Only for test
    }

    public void setResult(String result) {
        // setText fires the text watcher, so this call also runs SearchAllWord on the given text.
        txtSearch.setText(result);
    }

    private AdapterView.OnItemClickListener lstResultListener = new AdapterView.OnItemClickListener() {
        //--------------------------------------------------------------------------------------
        // ListView Click Event
        //--------------------------------------------------------------------------------------
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (DebugMode) System.out.println("Click Item: " + adapter.getItemWord(position));
            if (DebugMode) System.out.println("Click Item Code: " + adapter.getItemCode(position));


            // position indexes the adapter installed by the latest search; the casts assume the
            // adapter returns String values.
            String selectedWord = (String) adapter.getItemWord(position);
            String selectedCode = (String) adapter.getItemCode(position);

            mActivity.IntentDetailInfoPage(selectedWord, selectedCode);
        }
    };

    /**
     * Each completed loop iteration adds one entry to both Items and Descrs, so the lists line up
     * index by index. The loop walks UTF-16 chars, so a character outside the Basic Multilingual
     * Plane takes two rows. A Chinese char is looked up through uniord and then GetCkcCode; an
     * empty value from either step, or any non-Chinese char, gets the not-found string. For "a中",
     * a gets the not-found text and 中 gets whatever GetCkcCode returns.
     */
    private void SearchAllWord(String query) {
        int strLength = query.length();
        String notResult = this.getResources().getString(R.string.ckccode_not_result);
        ArrayList<String> Items = new ArrayList<String>();
        ArrayList<String> Descrs = new ArrayList<String>();
        try {
            for (int i = 0; i < strLength; i++) {
                char c = query.charAt(i);
                if (PublicFunction.isChinese(c)) {
                    Items.add(Character.toString(c));
                    String unicode = PublicFunction.uniord(c);
                    if (unicode.equals("")) {
                        Descrs.add(notResult);
                    } else {
                        String result = mActivity.GetCkcCode(unicode);
                        if (result.equals("")) {
                            result = notResult;
                        }
                        Descrs.add(result);
                    }
                } else {
                    Items.add(Character.toString(c));
                    Descrs.add(notResult);
                }
            }

            // A new adapter replaces the old one on each completed search; if anything above
            // throws, the exception is only printed and the list keeps its previous adapter.
            adapter = new ResultAdapter(mActivity, Items, Descrs);
            lstResult.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
