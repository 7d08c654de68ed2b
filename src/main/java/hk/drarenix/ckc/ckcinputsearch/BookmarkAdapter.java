/*
 * Binds saved bookmarks to list rows, pairing each word with the code at the same index. The
 * constructor copies both lists, so later changes to the caller's lists do not reach the adapter.
 * Each row view sends its clicks to the adapter, which reads the row position from the view tag
 * set in onBindViewHolder and forwards it to the registered listener.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private final LayoutInflater mInflater;
    private final Context mContext;

    private final ArrayList<String> Word;
    private final ArrayList<String> Code;

    private OnItemClickListener mOnItemClickListener = null;
    private OnItemLongClickListener mOnItemLongClickListener = null;

    BookmarkAdapter(Context context, ArrayList<String> savedkeychar, ArrayList<String> savedkeycode) {
        // Keeps the application context, so the adapter does not hold on to the calling activity.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);

        Word=new ArrayList<>();
        Code=new ArrayList<>();
        // Row count follows Word, so Code must have at least as many entries as Word or binding
        // throws.
        Word.addAll(savedkeychar);
        Code.addAll(savedkeycode);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.listitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        viewHolder.txtWord=view.findViewById(R.id.txtWord);
        viewHolder.txtCode=view.findViewById(R.id.txtCode);
        viewHolder.imgPlay=view.findViewById(R.id.imgPlay);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String txtWord = Word.get(position);
        String txtCode = Code.get(position);
        String strNoResultFound=mContext.getResources().getString(R.string.ckccode_no_result_found);

        String word = PublicFunction.stripHtml(PublicFunction.getVariant("\\u" + txtWord));

        holder.txtWord.setText(word);
        holder.txtCode.setText(txtCode);
        // A code whose text contains the localized no-result string hides the play icon but keeps
        // its space in the row.
        if(txtCode.contains(strNoResultFound)){
            holder.imgPlay.setVisibility(View.INVISIBLE);
        } else {
            holder.imgPlay.setVisibility(View.VISIBLE);
        }

        // The tag holds the position at bind time, which onClick and onLongClick read back.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemLongClickListener.onItemLongClick(v, (int) v.getTag());
        }
        // Returns true even without a listener, consuming the long press so the plain click does
        // not fire too.
        return true;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Row count comes from the word list alone.
        return Word.size();
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //define interface
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtWord;
        TextView txtCode;
        ImageView imgPlay;

        ViewHolder(View view) {
            super(view);
        }
    }
}
