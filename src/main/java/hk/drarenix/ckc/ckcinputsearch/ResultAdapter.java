/*
 * Supplies rows for a search result list from two parallel string lists, holding one word and one
 * code per position. The constructor and UpdateItemList copy the caller's lists, so later changes
 * to those lists reach the adapter only through another UpdateItemList call. ClearAllItem empties
 * both lists and refreshes the list. getView inflates a new row each time and hides the play icon
 * when the code contains the "not found" string.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter {

    /**
     * Parallel lists: Code at index i belongs to Word at index i. getCount follows Word, so Code
     * must be at least as long.
     */
    private ArrayList<String> Word, Code;

    private LayoutInflater myInflater;
    private Context context;

    ResultAdapter(Context _context, ArrayList<String> _word, ArrayList<String> _code) {
        // The application context is kept for resource lookups, while the inflater takes the given
        // context so that rows use its theme.
        context = _context.getApplicationContext();
        myInflater = LayoutInflater.from(_context);
        Word = new ArrayList<String>();
        Code = new ArrayList<String>();
        Word.addAll(_word);
        Code.addAll(_code);
    }

    @Override
    public int getCount() {
        return Word.size();
    }

    @Override
    public Object getItem(int position) {
        return Word.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItemWord(int position) {
        return Word.get(position);
    }

    public Object getItemCode(int position) {
        return Code.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call.
        convertView = myInflater.inflate(R.layout.listitem, null);

        //Update Text from ArrayList
        String _word = Word.get(position);
        String _code = Code.get(position);
        String _resultNotFound = context.getResources().getString(R.string.ckccode_no_result_found);

        TextView txt_word = convertView.findViewById(R.id.txtWord);
        TextView txt_code = convertView.findViewById(R.id.txtCode);
        ImageView img_play = convertView.findViewById(R.id.imgPlay);

        txt_word.setText(_word);
        txt_code.setText(_code);

        // The test uses contains rather than equals, so any code text that includes the "not
        // found" message hides the play icon.
        if (_code.contains(_resultNotFound)) {
            img_play.setVisibility(View.INVISIBLE);
        } else {
            img_play.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void ClearAllItem() {
        this.Word.clear();
        this.Code.clear();
        this.notifyDataSetChanged();
    }

    public void UpdateItemList(ArrayList<String> _word, ArrayList<String> _code) {
        //Clear
        this.Word = new ArrayList<String>();
        this.Code = new ArrayList<String>();

        this.Word.addAll(_word);
        this.Code.addAll(_code);

        this.notifyDataSetChanged();
    }
}
