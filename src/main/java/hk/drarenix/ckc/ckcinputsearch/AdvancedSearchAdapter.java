/*
 * Feeds the result grid from a private list of strings, one resultitem cell each. UpdateItemList
 * replaces the whole list with a prefix of the caller's results and redraws every cell. A tap is
 * turned back into a position through the view tag set in onBindViewHolder, then passed to the
 * registered OnItemClickListener.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid cells of the advanced search: the first count characters of the result list.
 */
public class AdvancedSearchAdapter extends RecyclerView.Adapter<AdvancedSearchAdapter.ViewHolder> implements View.OnClickListener {
    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter and refilled only through UpdateItemList, so the caller's list is never
     * held.
     */
    private final ArrayList<String> Word = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener = null;

    AdvancedSearchAdapter(AdvancedSearch activity) {
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Count must lie between 0 and words.size(), or subList throws. With 230 results and count
     * 100, only the first 100 are shown; a later call with 200 rebuilds the list rather than
     * appending.
     */
    void UpdateItemList(ArrayList<String> words, int count) {
        Word.clear();
        Word.addAll(words.subList(0, count));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.resultitem, parent, false);
        // Every cell shares this adapter as its click listener and tells itself apart only by its
        // tag.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtWord.setText(Word.get(position));
        // Read back in onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return Word.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtWord;

        ViewHolder(View view) {
            super(view);
            txtWord = view.findViewById(R.id.txtWord);
        }
    }
}
