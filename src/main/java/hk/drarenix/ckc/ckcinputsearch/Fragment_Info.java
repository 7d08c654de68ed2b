/*
 * Fills a character detail screen from a text result that the hosting activity has already
 * fetched, and runs a bookmark toggle in the action bar. onCreateView inflates the layout and
 * calls init, which reads the saved flag and the result from the activity and passes the result to
 * setInfoLayout. setInfoLayout splits the result into an info JSON object and a vocabulary JSON
 * array, writes each info field into its view or a placeholder, and builds clickable rows for
 * codes, variants, readings and words before it reveals the content block. Taps on those rows call
 * back into the activity. The bookmark item flips mIsSaved and asks the activity to rebuild the
 * menu, so onPrepareOptionsMenu can swap the icon.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for one selected character. It must be hosted by WordDetail, because init casts
 * getActivity() to it.
 */
public class Fragment_Info extends Fragment {
    //User Defined Settings start
    private Boolean DebugMode = AppSetting.getDebugMode();
    //User Defined Settings end

    private WordDetail mActivity;
    /**
     * Inflated layout that setInfoLayout searches for every child view; it is null before
     * onCreateView and again after onDestroy.
     */
    private View rootView;
    /**
     * Local copy of the activity's bookmark state, read once in init and changed afterwards only
     * by onOptionsItemSelected; onPrepareOptionsMenu picks the icon from this flag alone.
     */
    private Boolean mIsSaved = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must exist before init runs, because setInfoLayout looks up every child through
        // rootView.
        this.rootView = inflater.inflate(R.layout.fragment__info, container, false);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // invoked, so the bookmark item would not appear.
        setHasOptionsMenu(true);

        init();

        return rootView;
    }

    private void init() {
        mActivity = (WordDetail) getActivity();
        // The activity is asked only here; after this the flag follows bookmark changes only
        // through this fragment's menu handler.
        mIsSaved = mActivity.getIsSavedStatus();

        String mResult = mActivity.getDataResult();
        // With a null result nothing is filled in, and the content block keeps whatever visibility
        // the layout gives it.
        if (mResult != null) {
            setInfoLayout(mResult);
        }
    }

    @Override
    public void onStart() {
        // Each lifecycle override here and below only logs in debug mode and then defers to the
        // base class.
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

    /**
     * Clears the references in onDestroy. The click listeners read mActivity through this field.
     */
    private void CleanAll() {
        this.mActivity = null;
        this.rootView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the bookmark item is handled here; every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_bookmarks:
                // When already saved, a tap removes the bookmark; the flag turns false only if
                // DeleteBookmark reports success, otherwise it stays true and the icon does not
                // change.
                if (mIsSaved) {
                    if (mActivity.DeleteBookmark()) {
                        mIsSaved = false;
                        if (DebugMode) Log.d("Bookmarks button", "取消書籤");
                    } else {
                        if (DebugMode) Log.d("Bookmarks button", "取消書籤錯誤");
                    }
                } else {
                    // AddBookmark answers with a status word; only "added" sets the flag, while
                    // "exist" or any other answer leaves it false, so the icon stays in its normal
                    // state.
                    String mResult = mActivity.AddBookmark();
                    switch (mResult) {
                        case "added":
                            mIsSaved = true;
                            if (DebugMode) Log.d("Bookmarks button", "加入書籤");
                            break;
                        case "exist":
                            if (DebugMode) Log.d("Bookmarks button", "書籤已存在");
                            break;
                        default:
                            if (DebugMode) Log.d("Bookmarks button", "加入書籤錯誤");
                            break;
                    }
                }

                // Rebuilding the menu makes the framework call onPrepareOptionsMenu again, and
                // that call is what swaps the icon to match the new flag.
                mActivity.invalidateOptionsMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The icon is chosen from mIsSaved every time the menu is prepared, so it never reads the
        // bookmark state from anywhere else.
        if (mIsSaved) {
            menu.findItem(R.id.action_bookmarks).setIcon(R.drawable.ic_bookmark_selected);
        } else {
            menu.findItem(R.id.action_bookmarks).setIcon(R.drawable.ic_bookmark_normal);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the action_bookmarks item that onPrepareOptionsMenu and onOptionsItemSelected
        // look up by id.
        inflater.inflate(R.menu.action_bookmark, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Expects the info JSON object, then optionally the literal separator [[split]] and a
     * vocabulary JSON array, as in {...}[[split]][{...}]. The info sections are filled in a fixed
     * order inside one try block. Because getString throws on a missing key, a missing key stops
     * every later info section from being filled. The vocabulary part and the final reveal still
     * run.
     */
    public void setInfoLayout(String result) {
        if (DebugMode) System.out.println("result: " + result);
        TextView temptextview;
        String Result_Word = "";

        // split takes a regular expression, so the brackets are escaped; a result without the
        // separator gives one element and leaves Result_Word as the empty string.
        String[] ResultArray = result.split("\\[\\[split\\]\\]");

        // The info JSON is cut from the first '{' to the last '}', and any text around it is
        // dropped. A first part without both braces fails to parse like any other bad JSON below.
        String Result_Info = PublicFunction.cutJsonObject(ResultArray[0]);
        // An empty Result_Word is not "null", so it later fails to parse as an array; that error
        // is caught, and the vocabulary card is then left as the layout sets it.
        if (ResultArray.length > 1) {
            Result_Word = ResultArray[1];
        }

        if (DebugMode) System.out.println("Result_Info: " + Result_Info);
        if (DebugMode) System.out.println("Result_Word: " + Result_Word);

        try {
            // A JSON null and the text null both come back from getString as "null", which is why
            // each field below is compared with that string.
            JSONObject jsonData_Info = new JSONObject(Result_Info);

            TextView txtkWord = this.rootView.findViewById(R.id.txtkWord);
            FlexboxLayout flkCode = this.rootView.findViewById(R.id.flkCode);

            txtkWord.setText(mActivity.getSelectedWord());
            // One button per code; a tap opens the advanced search for that code. A character
            // with no code in the database gets none.
            for (String strCode : mActivity.getSelectedCode().split(", ")) {
                // For a code string "ab, cd" the split yields ab and cd, one button each; an empty
                // code string yields a single empty part, which this check drops.
                if (strCode.isEmpty()) continue;
                FunctionalButton fbCode = new FunctionalButton(this.mActivity, this.mActivity);
                fbCode.setText(strCode);
                fbCode.setMode("CKCCode");
                fbCode.init();
                flkCode.addView(fbCode);
            }

            TextView txtStrokesLink = this.rootView.findViewById(R.id.txtStrokesLink);
            // The span runs from index 0 to the end, so the whole label is underlined.
            SpannableString SS1 = new SpannableString(this.getResources().getString(R.string.info_strokeslinktext));
            SS1.setSpan(new UnderlineSpan(), 0, SS1.length(), 0);
            txtStrokesLink.setText(SS1);

            // Read before the link is wired, so a missing kUnicode stops every section after it;
            // the final local is what the click listener captures.
            final String tempkUnicode = jsonData_Info.getString("kUnicode");
            txtStrokesLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mActivity.showStroke(tempkUnicode);
                }
            });

            FlexboxLayout.LayoutParams params;

            // Html.fromHtml strips markup from the variant text, and the plain text is split on
            // single spaces. Each piece becomes its own underlined label that passes its own text
            // to switchVariant when tapped.
            if (!jsonData_Info.getString("kSimplifiedVariant").equals("null")) {
                String[] strSVs = Html.fromHtml(PublicFunction.getVariant(jsonData_Info.getString("kSimplifiedVariant"))).toString().split(" ");
                FlexboxLayout flSimplifiedVariant = this.rootView.findViewById(R.id.flSimplifiedVariant);
                for (String strSV : strSVs) {
                    SpannableString SS2 = new SpannableString(strSV);
                    SS2.setSpan(new UnderlineSpan(), 0, SS2.length(), 0);
                    final TextView ResultSimplifiedVariant = new TextView(this.mActivity);
                    ResultSimplifiedVariant.setText(SS2);
                    ResultSimplifiedVariant.setTextColor(this.getResources().getColor(R.color.info_text_color));
                    ResultSimplifiedVariant.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    ResultSimplifiedVariant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ResultSimplifiedVariant.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (DebugMode) System.out.println("*****switchVariant Start*****");
                            mActivity.switchVariant(ResultSimplifiedVariant.getText().toString());
                        }
                    });
                    // Each label gets a minimum height and a right margin from dimension
                    // resources; getDimension returns pixels as a float, and the int cast drops
                    // the fraction.
                    params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    params.setMinHeight((int) this.getResources().getDimension(R.dimen.info_minHeight));
                    params.rightMargin = (int) this.getResources().getDimension(R.dimen.info_rightMargin);
                    flSimplifiedVariant.addView(ResultSimplifiedVariant, params);
                }
            } else {
                // No simplified variant: a single hyphen label with the same text style and
                // minimum height, but no right margin and no click handler.
                FlexboxLayout flSimplifiedVariant = this.rootView.findViewById(R.id.flSimplifiedVariant);
                TextView ResultSimplifiedVariant = new TextView(this.mActivity);
                ResultSimplifiedVariant.setText("-");
                ResultSimplifiedVariant.setTextColor(this.getResources().getColor(R.color.info_text_color));
                ResultSimplifiedVariant.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ResultSimplifiedVariant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                params.setMinHeight((int) this.getResources().getDimension(R.dimen.info_minHeight));
                flSimplifiedVariant.addView(ResultSimplifiedVariant, params);
            }

            // Built the same way as the simplified variants, from kTraditionalVariant and into its
            // own container.
            if (!jsonData_Info.getString("kTraditionalVariant").equals("null")) {
                String[] strTVs = Html.fromHtml(PublicFunction.getVariant(jsonData_Info.getString("kTraditionalVariant"))).toString().split(" ");
                FlexboxLayout flTraditionalVariant = this.rootView.findViewById(R.id.flTraditionalVariant);
                for (String strTV : strTVs) {
                    SpannableString SS3 = new SpannableString(strTV);
                    SS3.setSpan(new UnderlineSpan(), 0, SS3.length(), 0);
                    final TextView ResultTraditionalVariant = new TextView(this.mActivity);
                    ResultTraditionalVariant.setText(SS3);
                    ResultTraditionalVariant.setTextColor(this.getResources().getColor(R.color.info_text_color));
                    ResultTraditionalVariant.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    ResultTraditionalVariant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ResultTraditionalVariant.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (DebugMode) System.out.println("*****switchVariant Start*****");
                            mActivity.switchVariant(ResultTraditionalVariant.getText().toString());
                        }
                    });
                    params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    params.setMinHeight((int) this.getResources().getDimension(R.dimen.info_minHeight));
                    params.rightMargin = (int) this.getResources().getDimension(R.dimen.info_rightMargin);
                    flTraditionalVariant.addView(ResultTraditionalVariant, params);
                }
            } else {
                FlexboxLayout flTraditionalVariant = this.rootView.findViewById(R.id.flTraditionalVariant);
                TextView ResultTraditionalVariant = new TextView(this.mActivity);
                ResultTraditionalVariant.setText("-");
                ResultTraditionalVariant.setTextColor(this.getResources().getColor(R.color.info_text_color));
                ResultTraditionalVariant.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ResultTraditionalVariant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                params.setMinHeight((int) this.getResources().getDimension(R.dimen.info_minHeight));
                flTraditionalVariant.addView(ResultTraditionalVariant, params);
            }

            if (!jsonData_Info.getString("kILE").equals("null")) {
                String strILE = jsonData_Info.getString("kILE");
                // Lowercases and trims, then replaces each space followed by an opening
                // parenthesis with a bar, so the split on spaces keeps an annotation with its
                // reading. For "ab1 (x) cd2" the split gives "ab1|(x)" and "cd2", and the loop
                // turns the first back into "ab1 (x)".
                strILE = strILE.toLowerCase().trim().replaceAll(" \\(", "\\|\\(");
                String[] strILEs = strILE.split(" ");
                FlexboxLayout flILE = this.rootView.findViewById(R.id.flILE);
                for (String str : strILEs) {
                    // Each reading becomes a row with a sound button; its setters run before init,
                    // with language code cant here and mand in the Mandarin block.
                    TextViewWithSoundBtn txtwithbtn_temp = new TextViewWithSoundBtn(this.mActivity);
                    txtwithbtn_temp.setSoundName(str.replaceAll("\\|\\(", " \\(").toLowerCase().trim());
                    txtwithbtn_temp.setMode("character");
                    txtwithbtn_temp.setLang("cant");
                    txtwithbtn_temp.setActivity(mActivity);
                    // These params set no minimum height and no margin, unlike the params for the
                    // variant labels.
                    params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    txtwithbtn_temp.init();
                    flILE.addView(txtwithbtn_temp, params);
                }
            } else {
                // No Cantonese reading: one hyphen label with a minimum height goes into the same
                // container.
                FlexboxLayout flILE = this.rootView.findViewById(R.id.flILE);
                TextView ResultILE = new TextView(this.mActivity);
                ResultILE.setText("-");
                ResultILE.setTextColor(this.getResources().getColor(R.color.info_text_color));
                ResultILE.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ResultILE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                params.setMinHeight((int) this.getResources().getDimension(R.dimen.info_minHeight));
                flILE.addView(ResultILE, params);
            }

            // Split into rows exactly like kILE above, but the rows get the Mandarin language
            // code.
            if (!jsonData_Info.getString("kMandarin").equals("null")) {
                String strMandarin = jsonData_Info.getString("kMandarin");
                strMandarin = strMandarin.toLowerCase().trim().replaceAll(" \\(", "\\|\\(");
                String[] strMandarins = strMandarin.split(" ");
                FlexboxLayout flMandarin = this.rootView.findViewById(R.id.flMandarin);
                for (String str : strMandarins) {
                    TextViewWithSoundBtn txtwithbtn_temp = new TextViewWithSoundBtn(this.mActivity);
                    txtwithbtn_temp.setSoundName(str.replaceAll("\\|\\(", " \\(").toLowerCase().trim());
                    txtwithbtn_temp.setMode("character");
                    txtwithbtn_temp.setLang("mand");
                    txtwithbtn_temp.setActivity(mActivity);
                    params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    txtwithbtn_temp.init();
                    flMandarin.addView(txtwithbtn_temp, params);
                }
            } else {
                FlexboxLayout flMandarin = this.rootView.findViewById(R.id.flMandarin);
                TextView ResultMandarin = new TextView(this.mActivity);
                ResultMandarin.setText("-");
                ResultMandarin.setTextColor(this.getResources().getColor(R.color.info_text_color));
                ResultMandarin.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ResultMandarin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                params.setMinHeight((int) this.getResources().getDimension(R.dimen.info_minHeight));
                flMandarin.addView(ResultMandarin, params);
            }

            temptextview = this.rootView.findViewById(R.id.txtTotalStrokes);
            if (!jsonData_Info.getString("kTotalStrokes").equals("null")) {
                temptextview.setText(jsonData_Info.getString("kTotalStrokes"));
            } else {
                // Plain text fields show U+2500, a box-drawing line, for a missing value, while
                // the flex rows above use a hyphen.
                temptextview.setText("\u2500");
            }

            temptextview = this.rootView.findViewById(R.id.txtStrokes);
            if (!jsonData_Info.getString("kStrokes").equals("null")) {
                temptextview.setText(jsonData_Info.getString("kStrokes"));
            } else {
                temptextview.setText("\u2500");
            }

            TextView txtRadical = this.rootView.findViewById(R.id.txtRadical);
            ImageView imgRadical = this.rootView.findViewById(R.id.imgRadical);
            if (!jsonData_Info.getString("kRadical").equals("null")) {
                // RADICAL may return display text and a second value joined by ||, so "A||B" shows
                // A as HTML and passes B to setRadicalImage. Because the test is indexOf > 0, a ||
                // at index 0 is not treated as a separator, and the whole string is shown as text.
                String strResultRadical = PublicFunction.RADICAL(jsonData_Info.getString("kRadical"));
                if (strResultRadical.indexOf("||") > 0) {
                    String[] ResultRadicalArray = strResultRadical.split("\\|\\|");
                    txtRadical.setText(Html.fromHtml(ResultRadicalArray[0]));
                    imgRadical.setVisibility(View.VISIBLE);
                    this.mActivity.setRadicalImage(imgRadical, ResultRadicalArray[1]);
                } else {
                    txtRadical.setText(Html.fromHtml(strResultRadical));
                    // The image view is hidden whenever there is no second part, and also when
                    // kRadical is null.
                    imgRadical.setVisibility(View.GONE);
                }
            } else {
                txtRadical.setText("\u2500");
                imgRadical.setVisibility(View.GONE);
            }

            temptextview = this.rootView.findViewById(R.id.txtDefinition);
            if (!jsonData_Info.getString("kDefinition").equals("null")) {
                temptextview.setText(jsonData_Info.getString("kDefinition"));
            } else {
                temptextview.setText("\u2500");
            }

            temptextview = this.rootView.findViewById(R.id.txtHindi);
            // Hindi and Urdu are rendered as HTML and fall back to empty text, not to a line.
            if (!jsonData_Info.getString("kHindi").equals("null")) {
                temptextview.setText(Html.fromHtml(jsonData_Info.getString("kHindi")));
            } else {
                temptextview.setText("");
            }

            temptextview = this.rootView.findViewById(R.id.txtUrdu);
            if (!jsonData_Info.getString("kUrdu").equals("null")) {
                temptextview.setText(Html.fromHtml(jsonData_Info.getString("kUrdu")));
            } else {
                temptextview.setText("");
            }


        } catch (JSONException e) {
            // A parse error or a missing key is only printed. Fields not reached keep their layout
            // defaults, and the method continues with the vocabulary part.
            System.out.println("Error parsing data: " + e.toString());
        }

        // The literal second part "null" hides the vocabulary card without any parsing.
        if (!Result_Word.equals("null")) {
            try {
                JSONArray jArray_Word = new JSONArray(Result_Word);
                LinearLayout vocabularyLayout = this.rootView.findViewById(R.id.vocabularylayout);
                int WordCount = 0;
                // Entries with an empty kWord are skipped and not counted; each other entry
                // becomes a Vocabulary row with its four fields trimmed. A missing field throws
                // and stops the loop, which keeps the rows added so far and leaves the card's
                // visibility unchanged.
                for (int i = 0; i < jArray_Word.length(); i++) {
                    JSONObject jsonData_Word = jArray_Word.getJSONObject(i);
                    if (DebugMode) System.out.println("jsonData_Word: " + jsonData_Word.toString());
                    if (!jsonData_Word.getString("kWord").equals("")) {
                        Vocabulary vocabularyBtnTemp = new Vocabulary(this.mActivity);
                        vocabularyBtnTemp.setActivity(mActivity);
                        vocabularyBtnTemp.init(jsonData_Word.getString("kWord").trim(), jsonData_Word.getString("kCantonese").trim(), jsonData_Word.getString("kMandarin").trim(), jsonData_Word.getString("kMeaning").trim());
                        // FILL_PARENT has the same value as MATCH_PARENT, so each row spans the
                        // width of the vocabulary layout.
                        LinearLayout.LayoutParams vocabBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        vocabularyLayout.addView(vocabularyBtnTemp, vocabBtnParam);
                        WordCount++;
                    }

                }
                if (DebugMode) System.out.println("WordCount: " + WordCount);

                CardView word_card_view = this.rootView.findViewById(R.id.word_card_view);
                // The card shows only when at least one row was added, so an array holding only
                // blank words hides it.
                if (WordCount > 0) {
                    word_card_view.setVisibility(View.VISIBLE);
                } else {
                    word_card_view.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                System.out.println("Error parsing data: " + e.toString());
            }
        } else {
            CardView word_card_view = this.rootView.findViewById(R.id.word_card_view);
            word_card_view.setVisibility(View.GONE);
        }
        // Runs after both parts whatever parse errors occurred, so the content block is revealed
        // even when some sections kept their defaults.
        ConstraintLayout infoContent = this.rootView.findViewById(R.id.infoContent);
        infoContent.setVisibility(View.VISIBLE);
    }
}
