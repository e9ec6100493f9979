/*
 * Shows one page of the first-run guide, where the page number from newInstance, 1 to 5, picks the
 * picture and which of the skip and start buttons appear. Page 1 shows neither button, pages 2 to
 * 4 show only skip, and page 5 shows only start; any other number leaves the image unloaded and
 * the buttons as the layout sets them. Either button marks first run as done, closes the guide's
 * activity and opens Main2Activity.
 */
package pixel.comicsat.FragmentPager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import pixel.comic.R;
import pixel.comicsat.Activities.Main2Activity;
import pixel.comicsat.util.PrefsStore;

public class GuideFragment extends Fragment{
    private int page;
    private String title;

    /**
     * The values travel in the argument Bundle so onCreate can read them back; a missing page key
     * reads as 0, which matches no page.
     */
    public static GuideFragment newInstance(int page, String title) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
        ImageView skip = (ImageView) view.findViewById(R.id.btnskip);
        ImageView start = (ImageView) view.findViewById(R.id.btn_start);
        final PrefsStore prefsStore = new PrefsStore(getContext());

        // Skip and start do the same thing; the only difference is which pages show them.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsStore.setFirstRun(false);
                getActivity().finish();
                startActivity(new Intent(getActivity(), Main2Activity.class));
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsStore.setFirstRun(false);
                getActivity().finish();
                startActivity(new Intent(getActivity(), Main2Activity.class));
            }
        });
        // This runs each time a guide page builds its view, not on a button press, so terms count
        // as accepted once any page has been shown.
        prefsStore.setTermsAccepted(true);
        // The screen size in pixels is passed to Glide's override, which sets the size of the
        // decoded bitmap.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if (page==1){
            Glide.with(this).load(R.drawable.s1)
                    .asBitmap().override(height,width).into(imageView);
            start.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);
        }else if (page==2){
            Glide.with(this).load(R.drawable.s2)
                    .asBitmap().override(height,width).into(imageView);
            start.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);
        }
        else if (page==3){
            Glide.with(this).load(R.drawable.s3)
                    .asBitmap().override(height,width).into(imageView);
            start.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);
        }
        else if (page==4){
            Glide.with(this).load(R.drawable.s4)
                    .asBitmap().override(height,width).into(imageView);
            start.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);
        }
        else if (page==5){
            Glide.with(this).load(R.drawable.s5)
                    .asBitmap().override(height,width).into(imageView);
            start.setVisibility(View.VISIBLE);
            skip.setVisibility(View.GONE);
        }

        return view;
    }
}
