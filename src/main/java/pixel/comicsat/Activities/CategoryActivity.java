/*
 * Shows API image categories in a three-column grid and opens ImagesActivity for a tapped one.
 * onCreate binds an adapter to the items list and starts a load through ApiConfig.loadApiImages.
 * It also registers a swipe-to-refresh handler that repeats the load. Each callback stops the
 * refresh spinner, then either shows a toast or copies the fetched ApiImage list into items and
 * tells the adapter to redraw.
 */
package pixel.comicsat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pixel.comic.R;
import pixel.comicsat.Classes.ApiImage;
import pixel.comicsat.ApiConfig;
import pixel.comicsat.adapter.ImageListAdapter;

public class CategoryActivity extends AppCompatActivity {

    /**
     * items is the list the adapter is built from; it is only changed in place through clear and
     * addAll, and the click handler indexes into it by adapter position, so the two must stay in
     * step.
     */
    private ImageListAdapter adapter;
    private ArrayList<ApiImage> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        adapter = new ImageListAdapter(this,items);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        // Images take one of three columns, headers span the full row
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {

                // The adapter's view type for this position picks the span; in the 3-span grid
                // three type-0 cells share a row while a type-1 cell fills one.
                switch (adapter.getItemViewType(position)){
                    case 0 : return 1;
                    case 1 : return 3;
                    default:
                        return -1;
                }
            }
        });
        // Set the adapter
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The title goes through Html.fromHtml so the font tag renders the action bar text in
        // black.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>Categories</font>"));

        adapter.setOnItemClickListener(new ImageListAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CategoryActivity.this, ImagesActivity.class);
                // putExtra only accepts a Serializable or Parcelable object here, so ApiImage must
                // implement one of them, and the receiving activity must read it under the same
                // key "data".
                intent.putExtra("data", items.get(position));
                startActivity(intent);

            }
        });

        ((SwipeRefreshLayout)findViewById(R.id.swipe)).setRefreshing(true);
        ((SwipeRefreshLayout)findViewById(R.id.swipe)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initiate the reload of data
                ApiConfig.loadApiImages(CategoryActivity.this,new ApiConfig.ResponseCallback() {
                    // Both callbacks stop the spinner first; otherwise a failed or finished reload
                    // would leave it spinning.
                    @Override
                    public void onError(Exception error) {
                        ((SwipeRefreshLayout)findViewById(R.id.swipe)).setRefreshing(false);
                        Log.e("Error ", error.toString());
                        Toast.makeText(CategoryActivity.this, "There is no connection with server", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(String response, Object data) {
                        ((SwipeRefreshLayout)findViewById(R.id.swipe)).setRefreshing(false);
                        // The cast is needed because loadApiImages hands its Gson-parsed list over
                        // as a plain Object.
                        List<ApiImage> listData = (List<ApiImage>) data;
                        Log.e("Size: ", "" + listData.size());
                        // Clearing before addAll makes a refresh replace the grid contents;
                        // without it every pull would append a second copy of each category.
                        items.clear();
                        items.addAll(listData);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        ApiConfig.loadApiImages(this,new ApiConfig.ResponseCallback() {
            @Override
            public void onError(Exception error) {
                ((SwipeRefreshLayout)findViewById(R.id.swipe)).setRefreshing(false);
                Log.e("Error ", error.toString());
                Toast.makeText(CategoryActivity.this, "There is no connection with server", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String response, Object data) {
                ((SwipeRefreshLayout)findViewById(R.id.swipe)).setRefreshing(false);
                List<ApiImage> listData = (List<ApiImage>) data;
                Log.e("Size: ", "" + listData.size());
                // Unlike the refresh path, the first load appends without clearing.
                items.addAll(listData);
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Navigation Menu
        switch (item.getItemId()){
            //Back Button
            case android.R.id.home:
                // The home (up) arrow finishes this activity; every menu item is reported as
                // handled because the method returns true regardless.
                finish();
                break;
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume checks EditorActivity.pendingImageUrl against the empty string and finishes
        // this screen when the check passes.
        if(EditorActivity.pendingImageUrl != "")
            finish();
    }
}
