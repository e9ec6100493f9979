/*
 * Shows one community post that arrives as the serializable intent extra "data": its image, its
 * note as clickable hashtags, its like and dislike state, and a live comment list. onCreate wires
 * everything once. It looks up the views and reads the post. Image loading uses Glide for GIF
 * links and Picasso for others. Like and dislike taps go through ApiConfig, and each reply
 * overwrites the post's counts and flags before the views are recolored. Comments come from the
 * Firebase "coments" node filtered by the post id; a value listener rebuilds the comments list
 * that the adapter was built on. New comments are pushed to that node, and onDestroy detaches both
 * database listeners.
 */
package pixel.comicsat.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bumptech.glide.Glide;
import com.zoom.image.ZoomHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lib.hashtag.views.HashTagView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import pixel.comic.R;
import pixel.comicsat.ApiConfig;
import pixel.comicsat.Classes.ComunityLike;
import pixel.comicsat.Classes.Comunity_Get;
import pixel.comicsat.Dialoge.Comment;
import pixel.comicsat.Dialoge.ReportDialoge;
import pixel.comicsat.MyApplication;
import pixel.comicsat.adapter.CommentListAdapter;

public class ImageActivity extends AppCompatActivity {

    public ImageView imageView;
    public AVLoadingIndicatorView loadingView;
    public AVLoadingIndicatorView likeLoadingView;
    public HashTagView tagView;
    /**
     * The post being shown; it stays null when the intent has no "data" extra. The click handlers
     * and server replies set up in onCreate read and update this one object, so a like or dislike
     * reply changes what the share, report and editor actions see afterwards.
     */
    Comunity_Get.ResultBean.DataBean post = null;


    /**
     * Scales a bitmap so its width is 90% of the default display width, keeping its aspect ratio
     * through scaleBitmap. For a 1080-pixel-wide display the target is (int)(1080 * 0.9) = 972
     * pixels, and this holds whether the source is wider or narrower than that.
     */
    public Bitmap scaleToScreenWidth(Bitmap bitmap, double multi) {
        Log.e("ddd","dddddddd");

        final int sizeScreen = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9); //size of Width screen

        Log.e("@@@@sizeScreen", "" + sizeScreen);
        Log.e("@@@@sizeoriginal", "" + bitmap.getWidth());
        return scaleBitmap(bitmap, sizeScreen);

    }

    /**
     * Returns a new bitmap new_width wide whose height keeps the source ratio. A 1000x500 bitmap
     * has ratio 2.0, so a width of 972 gives a height of Math.round(972 / 2.0) = 486. Filtering is
     * off, so pixels are sampled without smoothing.
     */
    public Bitmap scaleBitmap(Bitmap bm, int new_width) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The float cast keeps the ratio fractional, so a 500x1000 portrait bitmap gives 0.5
        // rather than 0.
        float aspectRatio = width / (float) height;
        int new_height = Math.round(new_width / aspectRatio);
        bm = Bitmap.createScaledBitmap(bm, new_width, new_height, false);
        return bm;
    }

    /**
     * Like and dislike icons with their counts; the color filters and text colors show which of
     * the two the current user has chosen.
     */
    public ImageView likeImage;
    public TextView likeCountText;
    public ImageView dislikeImage;
    public TextView dislikeCountText;
    /**
     * Shown in place of the dislike icon while a dislike request is in flight.
     */
    private AVLoadingIndicatorView dislikeLoadingView;
    RecyclerView commentsList;

    FirebaseDatabase database;
    private EditText commentInput;
    private ImageView sendButton;
    CommentListAdapter commentAdapter;
    /**
     * The "coments" node: comments are read from it through commentsQuery, and new ones are pushed
     * under it.
     */
    private DatabaseReference commentsRef;
    // The comment listeners, removed again when the screen is destroyed.
    private Query commentsQuery;
    /**
     * Rebuilds the comments list on every change of the filtered query; it is kept in a field so
     * onDestroy can detach it from that same query.
     */
    private ValueEventListener dataListener;
    /**
     * Listens on the whole "coments" node, but only logs events and reports a cancelled read with
     * a toast; dataListener is what drives the list.
     */
    private ChildEventListener commentsChildListener;
    /**
     * Zoom gesture helper that dispatchTouchEvent hands every touch to before normal dispatch.
     */
    ZoomHelper gestureHelper;


    /**
     * Offers each touch to the zoom helper first. When the helper consumes the event the views
     * never see it; otherwise normal dispatch decides. An exception anywhere in the try block
     * falls back to plain dispatch, so the touch still reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (gestureHelper.onDispatchTouchEvent(ev))
                return true;
            if (super.dispatchTouchEvent(ev))
                return true;

            return false;
        } catch (Exception e) {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.details_image);
        imageView = (ImageView) findViewById(R.id.image);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        likeLoadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingLike);

        dislikeLoadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingDisLike);
        tagView = (HashTagView) findViewById(R.id.tagview);
        likeCountText = (TextView) findViewById(R.id.textLike);
        likeImage = (ImageView) findViewById(R.id.imgLike);
        dislikeCountText = (TextView) findViewById(R.id.textDisLike);
        dislikeImage = (ImageView) findViewById(R.id.imgDisLike);
        commentsList = (RecyclerView) findViewById(R.id.recyclerView);
        sendButton = (ImageView) findViewById(R.id.sendComment);
        commentInput = (EditText) findViewById(R.id.comment);
        // From here on dispatchTouchEvent passes every touch through this helper.
        gestureHelper = new ZoomHelper(this);

        // The up arrow's tap arrives as android.R.id.home in onOptionsItemSelected, which finishes
        // the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Built on the comments field, which dataListener clears and refills before calling
        // notifyDataSetChanged.
        commentAdapter = new CommentListAdapter(this, comments);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentsList.setLayoutManager(layoutManager);
        commentsList.setAdapter(commentAdapter);
        ZoomHelper.setZoom(commentsList, true);


        // A zero change duration makes item change animations finish at once.
        RecyclerView.ItemAnimator itemAnimator = commentsList.getItemAnimator();
        itemAnimator.setChangeDuration(0L);


        // Final so the value listener below can write the total into it; it stays blank until the
        // first snapshot arrives.
        final TextView commentCountText = (TextView) findViewById(R.id.textCommentCount);
        commentCountText.setText("");

        // Everything that depends on the post is set up only when the intent carries a non-null
        // serializable "data" extra.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("data") != null) {
                post = (Comunity_Get.ResultBean.DataBean) bundle.getSerializable("data");


                // The overflow button opens a popup menu whose handler acts on three ids: open the
                // image in the editor, share it, or report the post.
                findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PopupMenu popup = new PopupMenu(ImageActivity.this, v);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_comunity_image, popup.getMenu());

                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {


                                // Opens EditorActivity with the image URL under the "link" extra.
                                if (item.getItemId() == R.id.use) {


                                    Intent intent = new Intent(ImageActivity.this, EditorActivity.class);
                                    intent.putExtra("link", post.getImage());
                                    startActivity(intent);

                                }

                                // Sharing loads the image again through Picasso, saves the bitmap
                                // into the device image store under the title ComicShare, and
                                // sends the resulting content URI with ACTION_SEND.
                                if (item.getItemId() == R.id.share) {


                                    Picasso.with(ImageActivity.this).load(post.getImage())
                                            .into(new Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                                    String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "ComicShare", null);
                                                    // null when the store refuses the image: nothing to share then.
                                                    if (bitmapPath == null) return;
                                                    Uri bitmapUri = Uri.parse(bitmapPath);


                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                                                    intent.setType("image/png");
                                                    startActivity(intent);


                                                }

                                                // A failed load ends the share silently, with
                                                // nothing shown to the user.
                                                @Override
                                                public void onBitmapFailed(Drawable errorDrawable) {


                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDrawable) {


                                                }
                                            });

                                }
                                // Asks for confirmation first; only OK opens ReportDialoge, with
                                // the post id turned into a string.
                                if (item.getItemId() == R.id.rebort) {


                                    new AlertDialog.Builder( ImageActivity.this , R.style.MyAlertDialogStyle)
                                            .setMessage("Report this item")
                                            .setCancelable(true)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // The confirmation is closed before the report
                                                    // dialog is created.
                                                    dialog.dismiss();
                                                    new ReportDialoge(ImageActivity.this, post.getId() + "");

                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create()
                                            .show();
                                }


                                // Returning true marks every item click as handled, including ids
                                // that none of the branches match.
                                return true;
                            }
                        });

                        popup.show(); //showing popup menu
                    }
                });

                Log.e("URLImage", post.getImage());

                // The view with id report also opens the editor on this image, the same as the use
                // menu item.
                findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ImageActivity.this, EditorActivity.class);
                        intent.putExtra("link", post.getImage());
                        startActivity(intent);
                    }
                });

                // The note becomes the action bar title and, further down, the hashtag text.
                getSupportActionBar().setTitle(post.getNote());
                // Links that contain .gif in any letter case go to Glide so the animation plays; a
                // URL ending in .GIF matches after toLowerCase. All other links go through Picasso
                // and are rescaled once loaded.
                if (post.getImage().toLowerCase().contains(".gif")){

                    Glide.with(this)
                            .load(post.getImage())
                            .asGif()
                            .placeholder(R.drawable.app_icon)
                            .crossFade()
                            .into(this.imageView);
                    // The spinner is hidden as soon as the Glide request is issued, and the
                    // placeholder icon stands in until the GIF arrives.
                    loadingView.setVisibility(View.GONE);


                }else {
                    // Picasso's callback hides the spinner on both success and failure.
                    Picasso.with(this)
                            .load(post.getImage())
                            .into(this.imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    loadingView.setVisibility(View.GONE);
                                    // The loaded bitmap is taken back out of the view so it can be
                                    // replaced with a copy 90% of the screen width wide.
                                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                                    imageView.setImageBitmap(scaleToScreenWidth(bitmap, 2.0));


                                }

                                @Override
                                public void onError() {
                                    loadingView.setVisibility(View.GONE);
                                    // On failure the app icon is shown in place of the image.
                                    imageView.setImageResource(R.drawable.app_icon);

                                }
                            });
                }

                // Registers the image view with the zoom helper that dispatchTouchEvent feeds.
                ZoomHelper.setViewZoomable(this.imageView);


                // Liked is tested before disliked, so if both flags were set only the like would
                // show as selected. With neither flag set, both icons and both counts use the
                // normal color.
                if (post.isLiked()) {
                    Log.e("ISLIKE","YAAAAAAA");

                    likeImage.setColorFilter(ContextCompat.getColor(this, R.color.colorSelect));
                    dislikeImage.setColorFilter(ContextCompat.getColor(this, R.color.colornormal));
                    likeCountText.setTextColor(ContextCompat.getColor(this, R.color.colorSelect));
                    dislikeCountText.setTextColor(ContextCompat.getColor(this, R.color.colornormal));

                } else if (post.isDisliked()) {
                    dislikeImage.setColorFilter(ContextCompat.getColor(this, R.color.colorSelect));
                    likeImage.setColorFilter(ContextCompat.getColor(this, R.color.colornormal));
                    likeCountText.setTextColor(ContextCompat.getColor(this, R.color.colornormal));
                    dislikeCountText.setTextColor(ContextCompat.getColor(this, R.color.colorSelect));

                } else {
                    dislikeImage.setColorFilter(ContextCompat.getColor(this, R.color.colornormal));
                    likeImage.setColorFilter(ContextCompat.getColor(this, R.color.colornormal));
                    likeCountText.setTextColor(ContextCompat.getColor(this, R.color.colornormal));
                    dislikeCountText.setTextColor(ContextCompat.getColor(this, R.color.colornormal));


                }

                // Counts are shown only when positive: a post with 3 likes and 0 dislikes shows
                // "3" beside the like icon and hides the dislike count.
                if (post.getLikes() > 0) {
                    likeCountText.setVisibility(View.VISIBLE);

                    likeCountText.setText(post.getLikes() + "");

                } else {
                    likeCountText.setVisibility(View.GONE);

                }
                if (post.getDislikes() > 0) {
                    dislikeCountText.setVisibility(View.VISIBLE);
                    dislikeCountText.setText(post.getDislikes() + "");

                } else {
                    dislikeCountText.setVisibility(View.GONE);
                }
                // Both spinners start hidden; each tap below shows one in place of its icon until
                // its request returns.
                likeLoadingView.setVisibility(View.GONE);
                dislikeLoadingView.setVisibility(View.GONE);


                // Tapping dislike swaps the icon for the spinner, so the gone icon takes no second
                // tap until this request ends. The post id goes to ApiConfig.dislikeImage as a
                // string.
                dislikeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dislikeLoadingView.setVisibility(View.VISIBLE);
                        dislikeImage.setVisibility(View.GONE);
                        ApiConfig.dislikeImage(post.getId() + "", ImageActivity.this, new ApiConfig.ResponseCallback() {
                            @Override
                            public void onError(Exception e) {

                                // On error the icon comes back unchanged, and the post keeps its
                                // old counts and flags.
                                dislikeLoadingView.setVisibility(View.GONE);
                                dislikeImage.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onSuccess(String message, Object object) {
                                // The reply carries the server's current state. Copying all four
                                // fields into post makes it the only source the recoloring below
                                // reads.
                                ComunityLike like = (ComunityLike) object;
                                post.setLikes(like.getObject().getLikes());
                                post.setDislikes(like.getObject().getDislikes());
                                post.setDisliked(like.getObject().isDisliked());
                                post.setLiked(like.getObject().isLiked());

                                // The same coloring rules as in onCreate, applied to the updated
                                // flags.
                                if (post.isLiked()) {
                                    likeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));
                                    dislikeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));
                                    dislikeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));

                                } else if (post.isDisliked()) {
                                    dislikeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));
                                    likeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    dislikeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));

                                } else {
                                    dislikeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    dislikeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));


                                }

                                if (post.getLikes() > 0) {
                                    likeCountText.setVisibility(View.VISIBLE);
                                    likeCountText.setText(post.getLikes() + "");

                                } else {
                                    likeCountText.setVisibility(View.GONE);

                                }
                                if (post.getDislikes() > 0) {
                                    dislikeCountText.setVisibility(View.VISIBLE);
                                    dislikeCountText.setText(post.getDislikes() + "");

                                } else {
                                    dislikeCountText.setVisibility(View.GONE);
                                }
                                // Only now is the icon shown again, which ends the wait the tap
                                // started.
                                dislikeLoadingView.setVisibility(View.GONE);
                                dislikeImage.setVisibility(View.VISIBLE);


                            }
                        });
                    }
                });


                // Like follows the same steps as dislike, but calls ApiConfig.likeImage and uses
                // its own spinner.
                likeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeLoadingView.setVisibility(View.VISIBLE);
                        likeImage.setVisibility(View.GONE);
                        ApiConfig.likeImage(post.getId() + "", ImageActivity.this, new ApiConfig.ResponseCallback() {
                            @Override
                            public void onError(Exception e) {

                                likeLoadingView.setVisibility(View.GONE);
                                likeImage.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onSuccess(String message, Object object) {
                                // The dislike count and flag are copied too, so the dislike side
                                // also matches the server's reply after a like.
                                ComunityLike like = (ComunityLike) object;
                                post.setLikes(like.getObject().getLikes());
                                post.setDislikes(like.getObject().getDislikes());
                                post.setDisliked(like.getObject().isDisliked());
                                post.setLiked(like.getObject().isLiked());


                                if (post.isLiked()) {
                                    likeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));
                                    dislikeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));
                                    dislikeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));

                                } else if (post.isDisliked()) {
                                    dislikeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));
                                    likeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    dislikeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colorSelect));

                                } else {
                                    dislikeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeImage.setColorFilter(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    likeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));
                                    dislikeCountText.setTextColor(ContextCompat.getColor(ImageActivity.this, R.color.colornormal));


                                }
                                if (post.getLikes() > 0) {
                                    likeCountText.setVisibility(View.VISIBLE);
                                    likeCountText.setText(post.getLikes() + "");

                                } else {
                                    likeCountText.setVisibility(View.GONE);

                                }
                                if (post.getDislikes() > 0) {
                                    dislikeCountText.setVisibility(View.VISIBLE);
                                    dislikeCountText.setText(post.getDislikes() + "");

                                } else {
                                    dislikeCountText.setVisibility(View.GONE);
                                }

                                likeLoadingView.setVisibility(View.GONE);
                                likeImage.setVisibility(View.VISIBLE);

                            }
                        });
                    }
                });


                Log.e("Note :", post.getNote());


                // The tag view is hidden for an empty note; a note of even one character shows it.
                if (post.getNote().length() >= 1) {
                    tagView.setVisibility(View.VISIBLE);

                } else {
                    tagView.setVisibility(View.GONE);

                }
                // setText runs for an empty note as well, which replaces any earlier text.
                tagView.setText(post.getNote());

                // Tapping a hashtag opens HashTagActivity with the tag text under the "hash"
                // extra.
                tagView.setOnHashTagClickListener(new com.lib.hashtag.listeners.OnTagClickListener() {
                    @Override
                    public void onTagClick(HashTagView hashTagView, char c, String s) {

                        Log.e("hashClick", s);
                        Intent intent = new Intent(ImageActivity.this, HashTagActivity.class);
                        intent.putExtra("hash", s);
                        startActivity(intent);


                    }
                });

            }
        }


        database = FirebaseDatabase.getInstance();

        // A tap on a comment opens a confirmation dialog, and OK passes that comment's key and
        // true to ReportDialoge. Hashtag taps inside comments do nothing.
        commentAdapter.setListener(new CommentListAdapter.CommentClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // The comment tapped, kept for OK: a refresh may rebuild comments meanwhile.
                final Comment comment = comments.get(position);
                new AlertDialog.Builder( ImageActivity.this , R.style.MyAlertDialogStyle)
                        .setMessage("Report this comment")
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // keyid is the database key assigned to each comment in
                                // onDataChange.
                                new ReportDialoge(ImageActivity.this, "" + comment.getKeyid(), true);

                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();

            }

            @Override
            public void onHashTagClick(View view, int position, String hashTag) {

            }
        });


        commentsRef = database.getReference("coments");



        // Runs on the first read and again after every change to the matching comments, each time
        // replacing the whole list rather than patching it.
        dataListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.w("Comicsat", "onDataChange");


                // commentCount counts every child in the snapshot, but only comments whose status
                // is true are listed. With three stored comments, one of them with status false,
                // the label shows 3 and the list shows 2.
                int commentCount = 0;
                comments.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    commentCount++;
                    Log.w("Comicsat Key", child.getKey());
                    Comment comment = child.getValue(Comment.class);
                    comment.setKeyid(child.getKey());

                    if (comment.status) {
                        comments.add(comment);
                    }


                }

                commentCountText.setText("" + commentCount);
                // txt_comment appears when at least one comment exists, whether or not it is
                // listed.
                if (commentCount > 0) {
                    findViewById(R.id.txt_comment).setVisibility(View.VISIBLE);


                } else {
                    findViewById(R.id.txt_comment).setVisibility(View.GONE);

                }

                // The adapter redraws from the refilled list; positions passed to onItemClick
                // refer to this list.
                commentAdapter.notifyDataSetChanged();


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // A failed read is only logged, and the list keeps whatever it last showed.
                Log.w("Comicsat", "Failed to read value.", databaseError.toException());
            }
        };

        // comments of this post only
        commentsQuery = commentsRef.orderByChild("idPost").equalTo("" + post.getId());
        // The query compares idPost with the post id as a string, and Firebase equalTo only
        // matches values of the same type, so stored idPost values must be text.
        commentsQuery.addValueEventListener(dataListener);

        // Sends the input as a new comment only when it holds at least two characters; a single
        // "a" is ignored and left in the field.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (commentInput.getText().toString().length() > 1) {

                    FirebaseAuth mAuth = FirebaseAuth.getInstance();

                    Log.d("Comicsat", "NAme:" + (mAuth.getCurrentUser() != null ? mAuth.getCurrentUser().getDisplayName() : "n/a"));

                    // Without a signed-in user the comment is stored with Uid "n/a".
                    String userId = mAuth.getCurrentUser() != null ? mAuth.getCurrentUser().getUid() : "n/a";


                    // The comment carries the post id as text, which is what commentsQuery filters
                    // on, together with MyApplication.currentUser.
                    Comment comment = new Comment(ImageActivity.this, commentInput.getText().toString(), post.getId() + "", MyApplication.currentUser);
                    comment.Uid = userId;

                    // push() stores the comment under a new unique key. The change then fires
                    // dataListener, which rebuilds the list from the database, so nothing is added
                    // to the list here.
                    commentsRef.push().setValue(comment);

                    commentInput.setText("");

                    // The keyboard is hidden only when some view has focus, using the window token
                    // of the clicked send button.
                    View view_t = ImageActivity.this.getCurrentFocus();
                    if (view_t != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }


                }
            }
        });


        // Every callback only logs, and onCancelled also shows a toast; none of them touches the
        // comment list.
        commentsChildListener = new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                Log.d("Comicsat", "onChildRemoved:" + dataSnapshot.getKey());



            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                Log.d("Comicsat", "onChildAdded:" + dataSnapshot.getKey());




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Log.w("Comicsat", "postComments:onCancelled", databaseError.toException());
                Toast.makeText(ImageActivity.this.getApplicationContext(), "Failed to load comments.",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                Log.d("Comicsat", "onChildChanged:" + dataSnapshot.getKey());




            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Log.d("Comicsat", "onChildMoved:" + dataSnapshot.getKey());



            }
        };
        // Attached to the whole node with no filter, so events for the comments of every post are
        // logged.
        commentsRef.addChildEventListener(commentsChildListener);
    }

    /**
     * Detaches both listeners from the query and node they were added to, so no database callback
     * runs against this finished activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        commentsQuery.removeEventListener(dataListener);
        commentsRef.removeEventListener(commentsChildListener);
    }

    /**
     * The comments currently listed, passed to the adapter in onCreate. Only dataListener fills
     * it, and the comment click listener reads from it by position.
     */
    public List<Comment> comments = new ArrayList<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The add item opens EditorActivity with no extras, and home closes this screen. True is
     * returned for every item, so no click is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                startActivity(new Intent(this, EditorActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
