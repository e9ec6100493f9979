/*
 * Shows the posts for one hashtag as a scrolling list, popular or latest as chosen by the
 * arguments of newInstance. onViewCreated wires up the list, the adapter and swipe-to-refresh,
 * then calls refresh, which fetches the tag feed through ApiConfig and replaces the items list
 * that the adapter draws. There is no paging, so the first load and each pull-down make the same
 * single request. Row taps open the image, another tag, the editor, a share or a report, and like
 * replies update the row in place.
 */
package pixel.comicsat.FragmentPager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import pixel.comic.R;
import pixel.comicsat.ApiConfig;
import pixel.comicsat.Activities.EditorActivity;
import pixel.comicsat.Activities.HashTagActivity;
import pixel.comicsat.Activities.ImageActivity;
import pixel.comicsat.Classes.Comunity_Get;
import pixel.comicsat.Dialoge.ComunityLike;
import pixel.comicsat.Dialoge.ReportDialoge;
import pixel.comicsat.adapter.ComicListAdapter;

public class FragmentHashTag extends Fragment {

    ComicListAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    public List<Comunity_Get.ResultBean.DataBean> items = new ArrayList<>();
    boolean popular = false;

    /**
     * Both values travel in the argument Bundle; onCreate reads them back and would throw on a
     * fragment created without arguments.
     */
    public static FragmentHashTag newInstance(boolean popular, String hashTag) {
        FragmentHashTag frag = new FragmentHashTag();
        Bundle args = new Bundle();
        args.putBoolean("popular", popular);
        args.putString("hashTag", hashTag);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the system keeps when it recreates this fragment.
        popular = getArguments().getBoolean("popular");
        // This runs after the field initializer below has set an empty string, so the tag from the
        // arguments is the value that refresh sends.
        hashTag = getArguments().getString("hashTag");
    }

    /**
     * If no hashTag key was stored, getString returns null, and that null replaces this empty
     * default.
     */
    String hashTag = "";

    /**
     * Needs refreshLayout and adapter, so it must not run before onViewCreated has set them. Each
     * reply replaces the list whole and nothing is appended.
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);
        if (popular) {
            ApiConfig.getPopularHashTagFeed(getActivity(), hashTag, new ApiConfig.ResponseCallback() {
                @Override
                public void onSuccess(String result, Object object) {
                    // Clearing before adding means the list shows exactly the latest reply; an
                    // empty reply empties the list.
                    items.clear();
                    // The reply is cast to Comunity_Get, so ApiConfig must pass that type to this
                    // callback.
                    items.addAll(((Comunity_Get) object).getResult().getData());
                    adapter.notifyDataSetChanged();
                    Log.e("Size: ", items.size() + "");
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("Error ", e.toString());
                    // Any exception from the toast or the spinner call is dropped here; if the
                    // toast throws, the spinner is left turning.
                    try {
                        Toast.makeText(getActivity(), "There is no connection with server", Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    } catch (Exception x) {

                    }
                }
            });
        } else {
            // Handled the same way as the popular branch, with only the request differing.
            ApiConfig.getLatestHashTagFeed(getActivity(), hashTag, new ApiConfig.ResponseCallback() {
                @Override
                public void onSuccess(String result, Object object) {
                    items.clear();
                    items.addAll(((Comunity_Get) object).getResult().getData());
                    adapter.notifyDataSetChanged();
                    Log.e("Size: ", items.size() + "");
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("Error ", e.toString());
                    try {
                        Toast.makeText(getActivity(), "There is no connection with server", Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    } catch (Exception x) {

                    }
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with FragmentFeed, and onViewCreated looks up its recyclerView and
        // refresh ids.
        return inflater.inflate(R.layout.fragment_hashtag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down makes the same full request as the first load.
                refresh();
            }
        });

        // The adapter draws this fragment's own items list, so changes to items show after a
        // notify call.
        adapter = new ComicListAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        com.zoom.image.ZoomHelper.setZoom(recyclerView, true);
        // A zero change duration lets the like updates below redraw a row without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        adapter.setListener(new ComicListAdapter.ComicActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                // The whole item is put into the intent, which compiles only because DataBean is
                // Serializable or Parcelable.
                intent.putExtra("data", items.get(position));
                startActivity(intent);
            }

            @Override
            public void onHashTagClick(View view, int position, String hashTag) {
                Intent intent = new Intent(getActivity(), HashTagActivity.class);
                intent.putExtra("hash", hashTag);
                startActivity(intent);
            }

            @Override
            public void onLikeClick(View view, int position, ComunityLike object) {
                // The like and dislike state is copied from the server reply into the stored item,
                // then the row that adapter.rowOf gives for this position is redrawn.
                items.get(position).setLiked(object.getObject().isLiked());
                items.get(position).setLikes(object.getObject().getLikes());
                items.get(position).setDisliked(object.getObject().isDisliked());
                items.get(position).setDislikes(object.getObject().getDislikes());
                adapter.notifyItemChanged(adapter.rowOf(position));

            }

            @Override
            public void onShareClick(View view, final int position) {
                Picasso.with(getActivity()).load(items.get(position).getImage()).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The bitmap is written to the shared image store as ComicShare, and the
                        // returned content URI string is what gets shared; each share stores a new
                        // copy.
                        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                                bitmap, "ComicShare", null);
                        // null when the store refuses the image: nothing to share then.
                        if (path == null) return;
                        Uri screenshotUri = Uri.parse(path);

                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        shareIntent.setType("image/png");
                        startActivity(shareIntent);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
            }

            @Override
            public void onDislikeClick(View view, int position, ComunityLike object) {
                // The same four fields are copied as in onLikeClick, taken from the reply
                // whichever button was pressed.
                items.get(position).setLiked(object.getObject().isLiked());
                items.get(position).setLikes(object.getObject().getLikes());
                items.get(position).setDisliked(object.getObject().isDisliked());
                items.get(position).setDislikes(object.getObject().getDislikes());
                adapter.notifyItemChanged(adapter.rowOf(position));
                adapter.notifyItemChanged(adapter.rowOf(position));
            }

            @Override
            public void onUseClick(View view, final int position) {
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("link", items.get(position).getImage());
                startActivity(intent);
            }

            @Override
            public void onReportClick(View view, final int position) {
                // Reporting waits for confirmation, and Cancel only closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                        .setMessage("Report this item")
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The item id is turned into a string by concatenation before it
                                // is passed on.
                                new ReportDialoge(getActivity(), items.get(position).getId() + "");
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).create()
                        .show();

            }
        });
        // This is the first load; with no onResume reload here, returning to the screen keeps the
        // old list until the user pulls down.
        refresh();
    }
}
