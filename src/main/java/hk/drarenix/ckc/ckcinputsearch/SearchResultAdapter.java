/*
 * Shows one row per searched character with its code, using its own copies of the word and code
 * lists made at construction. A row hides its play icon when its code contains the no-result text.
 * onBindViewHolder stores each row's position in the row's tag, and the shared click handler reads
 * it back for the item listener.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A {@link RecyclerView.Adapter Adapter} that lists each searched character with its CKC code.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder>
        implements View.OnClickListener {

    private final ArrayList<String> Word;
    private final ArrayList<String> Code;
    private final Context mContext;
    private final LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener = null;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtWord;
        TextView txtCode;
        ImageView imgPlay;

        ViewHolder(View view) {
            super(view);
        }
    }


    /**
     * The copies keep the rows fixed even if the caller's lists change later. Code must have at
     * least as many entries as Word, since the row count comes from Word.
     */
    SearchResultAdapter(Context context, ArrayList<String> ArrayWord, ArrayList<String> ArrayCode) {
        // The application context avoids holding the activity.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);

        Word = new ArrayList<>();
        Code = new ArrayList<>();

        Word.addAll(ArrayWord);
        Code.addAll(ArrayCode);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.listitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // bind event
        view.setOnClickListener(this);

        viewHolder.txtWord =  view.findViewById(R.id.txtWord);
        viewHolder.txtCode =  view.findViewById(R.id.txtCode);
        viewHolder.imgPlay =  view.findViewById(R.id.imgPlay);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Pull the value of position
        String txtWord = Word.get(position);
        String txtCode = Code.get(position);
        String ReturnCode = mContext.getResources().getString(R.string.ckccode_no_result_found);

        // Bind values based on position
        holder.txtWord.setText(txtWord);
        holder.txtCode.setText(txtCode);

        // A contains check rather than equality, so any code holding the placeholder text hides
        // the icon.
        if (txtCode.contains(ReturnCode)) {
            holder.imgPlay.setVisibility(View.INVISIBLE);
        }else{
            holder.imgPlay.setVisibility(View.VISIBLE);
        }

        // store the position in onbindviewholder
        holder.itemView.setTag(position);

    }

    @Override
    public void onClick(final View v) {
        // With no listener set, clicks are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return Word.size();
    }

}
