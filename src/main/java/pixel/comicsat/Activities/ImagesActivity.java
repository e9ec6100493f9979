/*
 * Shows a set of images, received as a serializable ApiImage under the intent extra "data", in a
 * three-column grid, and hands the tapped one back to EditorActivity. The choice travels through
 * EditorActivity's static fields pendingImageUrl and useImageUrl rather than an activity result,
 * and the screen closes right after setting them.
 */
package pixel.comicsat.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

import pixel.comic.R;
import pixel.comicsat.ApiConfig;
import pixel.comicsat.Classes.ApiImage;
import pixel.comicsat.adapter.ImageAdapter;

public class ImagesActivity extends AppCompatActivity {

    /**
     * The list handed to the adapter, filled once from the intent extra.
     */
    private ArrayList<ApiImage.DataBean> images = new ArrayList<>();
    private ImageAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        adapter = new ImageAdapter(this,images);
        recyclerView.setAdapter(adapter);


        adapter.setListener(new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View v, int position) {

                // The stored URL is ApiConfig.baseUrl followed by the image's path. The checkImage
                // radio button's state at the moment of the tap decides useImageUrl.
                EditorActivity.pendingImageUrl = ApiConfig.baseUrl + images.get(position).getUrl();
                EditorActivity.useImageUrl = ((RadioButton)findViewById(R.id.checkImage)).isChecked();
                finish();
            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("data") != null) {

                ApiImage apiImage = (ApiImage) bundle.getSerializable("data");
                // The name is wrapped in a black font tag, so Html.fromHtml renders the title in
                // black.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>"+apiImage.getName()+"</font>"));
                images.addAll(apiImage.getData());
                adapter.notifyDataSetChanged();

            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the add item and the up arrow just close the screen without setting a choice.
        switch (item.getItemId()) {
            case R.id.add:
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }



}
