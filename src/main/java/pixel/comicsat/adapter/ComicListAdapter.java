/*
 * Feeds a RecyclerView with community comic posts mixed with banner ad rows: every third row after
 * the first is an ad, and the other rows map back to post indices in comics. getItemCount, rowOf,
 * getItemViewType and the row-to-post step in onBindViewHolder all follow this one layout and must
 * change together. A comic row loads its image (Glide for GIF URLs, Picasso otherwise), colors the
 * like and dislike controls from the post's flags, and attaches a live Firebase query on the
 * "coments" node that shows the post's comment count. Like and dislike taps call ComicApi and pass
 * its ComunityLike result to the ComicActionListener. Item, hashtag and menu taps are passed on at
 * once, most with an analytics event.
 */
package pixel.comicsat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Picasso;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lib.hashtag.views.HashTagView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import pixel.comic.R;
import pixel.comicsat.Classes.Comunity_Get;
import pixel.comicsat.Dialoge.ComunityLike;
import pixel.comicsat.util.ComicApi;

public class ComicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by post, not by row: row r shows comics.get(r - r / 3), since ad rows hold no post.
     */
    public List<Comunity_Get.ResultBean.DataBean> comics;
    private Context context;
    /**
     * Receives each user action on a comic row, with post indices rather than adapter rows.
     */
    private ComicActionListener listener;
    /**
     * Obtained once in the constructor; each comic bind builds its comments query from it.
     */
    FirebaseDatabase database;
    /**
     * Pointed at the "coments" node again on every comic bind; the live query itself is kept per
     * holder, not here.
     */
    private DatabaseReference commentsRef;


    public ComicListAdapter(Context context, List<Comunity_Get.ResultBean.DataBean> comics) {
        super();
        this.context = context;
        this.comics=comics;
        database = FirebaseDatabase.getInstance();
    }

    public void setListener(ComicActionListener listener) {
        this.listener = listener;
    }


    // one extra ad slot after the first three items and after every two more
    @Override
    public int getItemCount() {
        // 7 comics give (7 - 2) / 2 = 2 extra slots, so 9 rows; 3 comics give 3 rows; an empty list
        // gives 0.
        return comics.size() > 0 ? (comics.size() > 3 ? (comics.size() - 2) / 2 : 0) + comics.size() : 0;
    }

    /**
     * The row that shows the post at index post: the post's index plus the ad rows above it.
     */
    public int rowOf(int post) {
        // Posts 0 to 2 sit above the first ad, and after that one ad comes before each pair. For
        // example, post 5 gives 5 + 4 / 2 = 7, and onBindViewHolder maps row 7 back with 7 - 7 / 3
        // = 5.
        return post < 3 ? post : post + (post - 1) / 2;
    }

    // every third position after the first one is an ad
    @Override
    public int getItemViewType(int position) {
        // Rows 3, 6, 9 and so on are ads; the position > 0 test keeps row 0 from being one, so the
        // list never starts with an ad.
        if (position > 0 && position % 3 == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int row) {
        // ad view
        final int position = row - row / 3; // the post this row shows: the ad rows before it hold none
        // Ad rows fetch a post here too, the one shown in the row above (row 3 reads post 2), so
        // the index stays inside comics even though ads do not use it.
        final Comunity_Get.ResultBean.DataBean comic =comics.get(position);
        if (getItemViewType(row) == 1) {
            // A new request is built each time an ad row is bound, so a recycled AdView loads a
            // fresh ad.
            final AdRequest request = new AdRequest.Builder()
                    .build();
            ((AdViewHolder) holder).adView.loadAd(request);
        }
        // comic view
        else {
            Log.e("URLImage", comic.getImage());
            // The match is case-insensitive and anywhere in the URL, so a ".GIF" query parameter
            // also takes the Glide path, which shows its placeholder in place of the loading
            // indicator.
            if (comic.getImage().toLowerCase().contains(".gif")) {
                Glide.with(context).load(comic.getImage()).asGif()
                        .placeholder(R.drawable.svg_text)
                        .crossFade()
                        .into(((ComicViewHolder) holder).image);
                ((ComicViewHolder) holder).loading.setVisibility(View.GONE);
            } else {
                // On this path the loading indicator stays visible until Picasso's callback runs.
                // It is hidden on success, and also on error, where the svg_text drawable takes
                // the image's place.
                Picasso.with(context)
                        .load(comic.getImage())
                        .into(((ComicViewHolder) holder).image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onError() {
                                ((ComicViewHolder) holder).loading.setVisibility(View.GONE);
                                ((ComicViewHolder) holder).image.setImageResource(R.drawable.svg_text);
                            }

                            @Override
                            public void onSuccess() {
                                ((ComicViewHolder) holder).loading.setVisibility(View.GONE);
                            }
                        });
            }

            com.zoom.image.ZoomHelper.setViewZoomable(((ComicViewHolder) holder).image);
            // Row taps report the post index, not the adapter row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });

            // Liked wins over disliked: when both flags are set, the like colors are used. Every
            // branch sets all four colors because a recycled holder keeps the colors of its last
            // post.
            if (comic.isLiked()) {
                Log.e("ISLIKE", "YAAAAAAA");
                ((ComicViewHolder) holder).likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorSelect));
                ((ComicViewHolder) holder).dislikeButton.setColorFilter(ContextCompat.getColor(context, R.color.colornormal));
                ((ComicViewHolder) holder).likeCount.setTextColor(ContextCompat.getColor(context, R.color.colorSelect));
                ((ComicViewHolder) holder).dislikeCount.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            } else if (comic.isDisliked()) {
                ((ComicViewHolder) holder).dislikeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorSelect));
                ((ComicViewHolder) holder).likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colornormal));
                ((ComicViewHolder) holder).likeCount.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
                ((ComicViewHolder) holder).dislikeCount.setTextColor(ContextCompat.getColor(context, R.color.colorSelect));
            } else {
                ((ComicViewHolder) holder).dislikeButton.setColorFilter(ContextCompat.getColor(context, R.color.colornormal));
                ((ComicViewHolder) holder).likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colornormal));
                ((ComicViewHolder) holder).likeCount.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
                ((ComicViewHolder) holder).dislikeCount.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            }
            // A count of zero or less hides its text view rather than showing 0.
            if (comic.getLikes() > 0) {
                ((ComicViewHolder) holder).likeCount.setVisibility(View.VISIBLE);
                ((ComicViewHolder) holder).likeCount.setText(comic.getLikes() + "");
            } else {
                ((ComicViewHolder) holder).likeCount.setVisibility(View.GONE);
            }
            if (comic.getDislikes() > 0) {
                ((ComicViewHolder) holder).dislikeCount.setVisibility(View.VISIBLE);
                ((ComicViewHolder) holder).dislikeCount.setText(comic.getDislikes() + "");
            } else {
                ((ComicViewHolder) holder).dislikeCount.setVisibility(View.GONE);
            }
            ((ComicViewHolder) holder).loadingLike.setVisibility(View.GONE);
            ((ComicViewHolder) holder).loadingDisLike.setVisibility(View.GONE);

            ((ComicViewHolder) holder).likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComicViewHolder) holder).loadingLike.setVisibility(View.VISIBLE);
                    ((ComicViewHolder) holder).likeButton.setVisibility(View.GONE);

                    // While the request runs, the like button is swapped for its spinner, and
                    // either callback swaps them back. The id is sent as a decimal string.
                    ComicApi.like(comic.getId() + "", context, new ComicApi.ApiCallback() {
                        @Override
                        public void onError(Exception e) {
                            ((ComicViewHolder) holder).loadingLike.setVisibility(View.GONE);
                            ((ComicViewHolder) holder).likeButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(String tag, Object result) {
                            // The adapter changes neither comic nor the counts here; the result,
                            // cast to ComunityLike, goes to the listener with the post index, and
                            // the row is redrawn from comic on its next bind.
                            listener.onLikeClick(holder.itemView, position, (ComunityLike) result);
                            ((ComicViewHolder) holder).loadingLike.setVisibility(View.GONE);
                            ((ComicViewHolder) holder).likeButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            ((ComicViewHolder) holder).dislikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComicViewHolder) holder).loadingDisLike.setVisibility(View.VISIBLE);
                    ((ComicViewHolder) holder).dislikeButton.setVisibility(View.GONE);

                    // Same flow as the like button, using the dislike button, its spinner and
                    // onDislikeClick.
                    ComicApi.dislike(comic.getId() + "", context, new ComicApi.ApiCallback() {
                        @Override
                        public void onError(Exception e) {
                            ((ComicViewHolder) holder).loadingDisLike.setVisibility(View.GONE);
                            ((ComicViewHolder) holder).dislikeButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(String tag, Object result) {
                            listener.onDislikeClick(holder.itemView, position, (ComunityLike) result);
                            ((ComicViewHolder) holder).loadingDisLike.setVisibility(View.GONE);
                            ((ComicViewHolder) holder).dislikeButton.setVisibility(View.VISIBLE);
                        }


                    });
                }
            });

            Log.e("Note :", comic.getNote());
            // An empty note hides the tag view. The text is set either way, so the view always
            // holds the current post's note.
            if (comic.getNote().length() < 1) {
                ((ComicViewHolder) holder).tagView.setVisibility(View.GONE);

            } else {
                ((ComicViewHolder) holder).tagView.setVisibility(View.VISIBLE);

            }
            ((ComicViewHolder) holder).tagView.setText(comic.getNote());
            ((ComicViewHolder) holder).tagView.setOnHashTagClickListener(new com.lib.hashtag.listeners.OnTagClickListener() {
                @Override
                public void onTagClick(HashTagView hashTagView, char c, String s) {
                    Log.e("hashClick", s);
                    com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("User")
                            .putCustomAttribute("action", "ClK-HashTag"));
                    // s is the tag text reported by HashTagView, passed on together with the post
                    // index.
                    listener.onHashTagClick(holder.itemView, position, s);

                }

            });

            ((ComicViewHolder) holder).commentCount.setText("");
            ((ComicViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A new popup is built on each tap of the more button and anchored to it.
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.menu_comunity_image, popup.getMenu());

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(android.view.MenuItem item) {
                            // Item ids are tested one by one, and every click returns true, so it
                            // counts as handled even when no id matches.
                            if (item.getItemId() == R.id.use) {
                                listener.onUseClick(holder.itemView, position);
                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("User")
                                        .putCustomAttribute("action", "use"));
                            }
                            if (item.getItemId() == R.id.share) {
                                listener.onShareClick(holder.itemView, position);
                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("User")
                                        .putCustomAttribute("action", "share"));
                            }
                            if (item.getItemId() == R.id.rebort) {
                                // A report logs a Firebase Analytics select_content event as well
                                // as the Answers event that every menu action logs.
                                com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
                                Bundle bundle = new Bundle();
                                bundle.putString("item_name", "Action");
                                bundle.putString("content_type", "Report");
                                firebaseAnalytics.logEvent("select_content", bundle);
                                listener.onReportClick(holder.itemView, position);
                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("User")
                                        .putCustomAttribute("action", "report"));
                            }
                            return true;
                        }
                    });
                    popup.show();//showing popup menu


                }
            });
            ((ComicViewHolder) holder).reportButton.setOnClickListener(new View.OnClickListener() {
                // The report button calls onUseClick and logs the "use" action, exactly like the
                // menu's use item.
                @Override
                public void onClick(View v) {
                    com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("User")
                            .putCustomAttribute("action", "use"));
                    listener.onUseClick(holder.itemView, position);
                }
            });


            // The comment count text was cleared above, so a recycled row shows no old count until
            // this query's first result arrives.
            commentsRef = database.getReference("coments");

            Log.w("Comicsat","Start");
            // Each holder keeps one listener, for the post it shows: the one of its last bind is
            // removed before a new one is attached.
            final ComicViewHolder comicHolder = (ComicViewHolder) holder;
            // commentsQuery is set whenever commentsListener is, so it is non-null here, and the
            // old post's listener is removed from the same query it was added to.
            if (comicHolder.commentsListener != null)
                comicHolder.commentsQuery.removeEventListener(comicHolder.commentsListener);
            // Matches children of "coments" whose idPost equals the post id as a string.
            comicHolder.commentsQuery = commentsRef.orderByChild("idPost").equalTo(""+comic.getId());
            // A value listener fires once with the current data and again on each change, until
            // the holder's next comic bind removes it.
            comicHolder.commentsListener = comicHolder.commentsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.w("Comicsat","onDataChange");
                    // Only the number of matching children is used: three comments show "3", and
                    // none leaves the text empty.
                    int count=0;
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        count++;
                        Log.e("Comicsat Key",postSnapshot.getKey());
                    }
                    if(count==0)
                        ( (ComicViewHolder) holder).commentCount.setText("");
                    else
                        ( (ComicViewHolder) holder).commentCount.setText(""+count);
                    Log.w("Comicsat Comment Count",""+count);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Getting Post failed, log a message
                    Log.w("Comicsat", "Failed to read value.", databaseError.toException());
                }
            });
        }
        Log.w("Comicsat","End");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType: 1 gets the ad layout, and any other value gets the
        // comic row.
        if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_admob, parent, false);
            holder = new AdViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowimage, parent, false);
            holder = new ComicViewHolder(view);
        }
        return holder;
    }

    // COMIC VIEWHOLDER
    class ComicViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView likeButton, dislikeButton,commentIcon;

        public AVLoadingIndicatorView loading, loadingLike, loadingDisLike;
        public TextView likeCount, dislikeCount,commentCount;
        public HashTagView tagView;
        public ImageView reportButton,moreButton;
        /**
         * The query and listener attached by this holder's last comic bind, both null until then;
         * onBindViewHolder uses them to detach before attaching a new one.
         */
        Query commentsQuery;
        ValueEventListener commentsListener;

        public ComicViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            loading = (AVLoadingIndicatorView) view.findViewById(R.id.loading);
            loadingLike = (AVLoadingIndicatorView) view.findViewById(R.id.loadingLike);
            loadingDisLike = (AVLoadingIndicatorView) view.findViewById(R.id.loadingDisLike);
            tagView = (HashTagView) view.findViewById(R.id.tagview);
            likeCount = (TextView) view.findViewById(R.id.textLike);
            likeButton = (ImageView) view.findViewById(R.id.imgLike);
            moreButton = (ImageView) view.findViewById(R.id.more);
            reportButton = (ImageView) view.findViewById(R.id.report);
            dislikeCount = (TextView) view.findViewById(R.id.textDisLike);
            dislikeButton = (ImageView) view.findViewById(R.id.imgDisLike);
            commentCount = (TextView) view.findViewById(R.id.textCommentCount);
            commentIcon=(ImageView)view.findViewById(R.id.imageCommentCount);

        }
    }

    // AD VIEWHOLDER
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        public AdViewHolder(View view) {
            super(view);
            adView = (AdView) view.findViewById(R.id.adView);
        }
    }


    /**
     * Every position passed here is the post's index in comics; ad rows are not counted.
     */
    public interface ComicActionListener {
        void onItemClick(View view, int position);

        void onHashTagClick(View view, int position, String tag);

        void onUseClick(View view, int position);

        void onShareClick(View view, int position);

        void onReportClick(View view, int position);

        /**
         * comunitylike is the result of ComicApi.like, cast by the adapter before the call.
         */
        void onLikeClick(View view, int position, ComunityLike comunitylike);

        /**
         * comunitylike is the result of ComicApi.dislike, cast the same way.
         */
        void onDislikeClick(View view, int position, ComunityLike comunitylike);
    }
}
