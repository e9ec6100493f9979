/*
 * Binds each comment of a shared list to a row by its adapter position and forwards two kinds of
 * tap to an optional listener: a tap on the whole row and a tap on a hashtag inside the comment
 * text. Both events carry the position the row was bound at, so the listener can look the comment
 * up in the same list.
 */
package pixel.comicsat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.hashtag.listeners.OnTagClickListener;
import com.lib.hashtag.views.HashTagView;

import java.util.List;

import pixel.comic.R;
import pixel.comicsat.Dialoge.Comment;

/**
 * Comments of one post: the writer's nickname above the comment, whose hashtags can be tapped.
 * The list is read directly, so the owner refills it and calls notifyDataSetChanged.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {

    private Context context;
    private List<Comment> comments;
    /**
     * Optional: both click handlers check it for null, so taps made before setListener are
     * dropped.
     */
    private CommentClickListener listener;

    public CommentListAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        // The position must be below comments.size(); the list is read at bind time, not copied.
        Comment comment = comments.get(position);
        // Comments written without a signed-up user carry no user record.
        holder.nickname.setText(comment.user != null ? comment.user.nicName : "");
        holder.comment.setText(comment.comment);
        // The tag text arrives as s; the listener gets the row's itemView rather than the
        // HashTagView, together with the bound position.
        holder.comment.setOnHashTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(HashTagView hashTagView, char c, String s) {
                if (listener != null)
                    listener.onHashTagClick(holder.itemView, position, s);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    /**
     * Receiver of row and hashtag taps; both methods get the adapter position the row was bound
     * at.
     */
    public interface CommentClickListener {
        void onItemClick(View view, int position);

        void onHashTagClick(View view, int position, String hashTag);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView nickname;
        public HashTagView comment;

        public CommentViewHolder(View view) {
            super(view);
            nickname = (TextView) view.findViewById(R.id.nickname);
            comment = (HashTagView) view.findViewById(R.id.commentText);
        }
    }
}
