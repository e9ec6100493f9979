/*
 * Lets the user compose a picture on a square canvas: a background image plus movable image and
 * text stickers, which are then captured into one bitmap for the save and share screens. Pictures
 * arrive from the camera through CameraCapture, from the gallery through EasyImage, from
 * CategoryActivity through the static pendingImageUrl that onResume consumes, or from a "link"
 * intent extra. All text is typed and styled in a single EditText, and saveClick copies its
 * typeface, color, alpha and the stroke fields onto a new or a selected StickerTextView. The
 * static canvasEmpty flag blocks save and share until something has been placed. optionsVisible
 * decides whether those two menu items show.
 */
package pixel.comicsat.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bumptech.glide.Glide;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pixel.comic.R;
import pixel.comicsat.Classes.Color;
import pixel.comicsat.Sticker.StickerImageView;
import pixel.comicsat.Sticker.StickerTextView;
import pixel.comicsat.Sticker.StickerView;
import pixel.comicsat.adapter.ColorAdapter;
import pixel.comicsat.adapter.ColorListAdapter;
import pixel.comicsat.adapter.FontAdapter;
import pixel.comicsat.FontItem;
import pixel.comicsat.util.CameraCapture;

public class EditorActivity extends AppCompatActivity  {
    /**
     * Holds the canvas capture from captureView. onOptionsItemSelected fills it just before
     * starting SaveActivity or ShareActivity, so the image reaches those screens through this
     * static field and not through the intent.
     */
    public static Bitmap sharedBitmap;
    /**
     * onResume places the picture at this URL once and then resets the field to the literal empty
     * value. It treats that value as meaning nothing is waiting.
     */
    public static String pendingImageUrl = "";
    /**
     * Chosen in onResume: true adds the pending URL as a new image sticker, false loads it into
     * the background image.
     */
    public static Boolean useImageUrl = true;
    /**
     * Static, so it outlives any single activity instance. Every path that places a sticker or
     * background sets it to false, onDestroy sets it back to true, and while it is true save and
     * share only show a toast.
     */
    public static Boolean canvasEmpty = true;
    RelativeLayout canvasLayout;
    CameraCapture cameraCapture;
    EditText editText;
    ImageView backgroundImage;
    private SeekBar opacitySeek;
    private SeekBar sizeSeek;
    private TextView seekLabel;
    private ArrayList<FontItem> fontItems = new ArrayList<>();
    float opacity = 1.0f;
    /**
     * Raw progress of the size seek bar, used as a float. saveClick writes it to the sticker's
     * stroke width.
     */
    float strokeWidth=1.0f;
    /**
     * Color picked in the outline grid, as a packed ARGB int, applied as the stroke color in
     * saveClick. It starts at 0 until a color is picked.
     */
    int strokeColor=0;
    /**
     * Read by onCreateOptionsMenu to show or hide the save and share items. Change it only through
     * setOptionsVisible so the menu gets rebuilt.
     */
    boolean optionsVisible = true;

    /**
     * When null, saveClick creates a new text sticker. When set by showTextEditor, saveClick
     * rewrites that sticker in place instead.
     */
    StickerTextView selectedText = null;

    int screenSize = 500;

    /**
     * Makes an ARGB_8888 bitmap the size of the view as it is laid out now, then paints the view's
     * background, or plain white when it has none, and then the view and its children on top. A
     * view that has not been laid out yet has width or height 0, and Bitmap.createBitmap throws on
     * that.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(android.graphics.Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Decodes the picked file at full resolution with default options. A null result, meaning the
     * file could not be decoded, shows a toast instead of the placement dialog. The file path is
     * logged in both cases.
     */
    private void loadImageFile(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap != null) {
            showImageDialog(bitmap);
        } else {
            Toast.makeText(getApplicationContext(), "Picture not taken!", Toast.LENGTH_SHORT).show();
        }
        Log.e("File : ,", imageFile.toString());
    }

    /**
     * Both the back key and the home arrow route here. OK dismisses the dialog and finishes the
     * activity, while Cancel has no listener and only closes the dialog.
     */
    private void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        AlertDialog alert = builder.setMessage("Are you sure you want to close editor ?").setCancelable(true)
                .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EditorActivity.this.finish();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        alert.show();

    }

    /**
     * Sets up the capture: directory "pics", a name made unique per shot with the current
     * milliseconds, JPEG at compression 75, and image size 500. It then starts the camera. The
     * photo comes back in onActivityResult under CameraCapture.REQUEST_CODE. An exception here is
     * only printed, so the user gets no message.
     */
    public void CameraSelectImage(View v) {
        cameraCapture.builder()
                .setCorrectOrientation(true)
                .setDirectory("pics")
                .setName("comicsat_" + System.currentTimeMillis())
                .setImageFormat("jpeg")
                .setCompression(75)
                .setImageSize(500);
        try{
            cameraCapture.takePicture();

        }catch (Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Opens the gallery with type 0. The result goes through EasyImage.handleActivityResult in
     * onActivityResult, and a picked file ends up in loadImageFile and then showImageDialog.
     */
    public void GalarySelectImage(View v) {
        EasyImage.openGallery(this,0);
    }

    /**
     * Switches the bottom panel to the image tools. It clears selectedText so no text sticker is
     * being edited, hides the text field, and shows save and share again.
     */
    public void ImageAction(View v) {

        selectedText = null;
        editText.setVisibility(View.GONE);
        setOptionsVisible(true);
        findViewById(R.id.control_Text).setVisibility(View.GONE);
        findViewById(R.id.control_image).setVisibility(View.VISIBLE);
        findViewById(R.id.view_select_image).setBackgroundColor(getResources().getColor(R.color.colorSelect));
        findViewById(R.id.view_select_text).setBackgroundColor(getResources().getColor(R.color.colorempty));
    }

    /**
     * Only starts CategoryActivity. When this activity comes back to the front, onResume places
     * whatever pendingImageUrl holds at that time.
     */
    public void OnlineSelectImage(View v) {
        Intent intent = new Intent(this, CategoryActivity.class
        );
        startActivity(intent);

    }

    /**
     * Switches the bottom panel to the text tools and hides save and share while text is being
     * written. selectedText is cleared, so the next saveClick creates a new sticker instead of
     * editing one.
     */
    public void TextAction(View v) {

        setOptionsVisible(false);
        selectedText = null;
        editText.setVisibility(View.VISIBLE);
        findViewById(R.id.control_Text).setVisibility(View.VISIBLE);
        findViewById(R.id.control_image).setVisibility(View.GONE);
        findViewById(R.id.view_select_text).setBackgroundColor(getResources().getColor(R.color.colorSelect));
        findViewById(R.id.view_select_image).setBackgroundColor(getResources().getColor(R.color.colorempty));
    }

    /**
     * The target width is always 90% of the display width, whatever percent is passed. For
     * example, a 1080px wide display gives 972, and scaleToWidth then picks a height that keeps
     * the aspect ratio.
     */
    public Bitmap scaleToScreen(Bitmap original, double percent){
        Display display = getWindowManager().getDefaultDisplay();
        int width = (int) (display.getWidth() * 0.9);
        Log.e("@@@@sizeScreen",String.valueOf(screenSize));
        Log.e("@@@@sizeoriginal",String.valueOf(original.getWidth()));
        return scaleToWidth(original,width);
    }

    /**
     * Computes height = width / (sourceWidth / sourceHeight). For example, a 2000x1500 source
     * scaled to 972 has ratio 1.333, so the height is round(972 / 1.333) = 729. Passing false as
     * the filter argument turns off bilinear filtering when scaling.
     */
    public Bitmap scaleToWidth(Bitmap original, int width){
        double desiredRatio = (float)original.getWidth() / (float)original.getHeight();
        return Bitmap.createScaledBitmap(original, width, Math.round((float)width / (float)desiredRatio), false);
    }

    /**
     * Shows the decoded picture and offers two ways to use it. "current" adds it as a new image
     * sticker on top of the existing canvas. "new" replaces the background with a screen-width
     * copy. Either choice marks the canvas as not empty and closes the dialog.
     */
    public void showImageDialog(final Bitmap bitmap) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dailog_layout_image_camera);
        // Starts from the dialog window's current attributes and overrides only the size, so the
        // dialog spans the full screen width while its height follows its content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        ImageView displayImageView = dialog.findViewById(R.id.imageCam);
        displayImageView.setImageBitmap(bitmap);
        final Button buttonCurr = dialog.findViewById(R.id.current);
        final Button buttonNew = dialog.findViewById(R.id.new_proj);
        buttonCurr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existing stickers drop their handles before the new sticker is added, so only
                // the newest one can show controls.
                hideStickerControls();
                final StickerImageView imageSticker = new StickerImageView(EditorActivity.this);
                imageSticker.setImageBitmap(bitmap);
                imageSticker.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onStickerClicked(StickerView sticker) {
                        Log.e("StickerImageView ", "11111111");
                        // A tap toggles the handles of the tapped sticker. hideStickerControls
                        // turns them off for all stickers at once.
                        sticker.setControlItemsHidden(!sticker.controlItemsHidden);
                    }

                    @Override
                    public void onStickerDoubleClicked(StickerView sticker) {

                    }
                });
                imageSticker.setStickerImageViewOperationListener(new StickerImageView.StickerImageOperationListener() {
                    @Override
                    public void onImageEditClicked(StickerImageView sticker) {
                        // The edit button on an image sticker adds a copy of it through
                        // addImageSticker. It does not open an editor.
                        addImageSticker(sticker);


                    }
                });
                canvasLayout.addView(imageSticker);
                canvasEmpty = false;
                dialog.dismiss();
            }
        });
        buttonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stickers already on the canvas stay where they are. Only the background image
                // changes, to a copy scaled to 90% of the display width.
                backgroundImage.setImageBitmap(scaleToScreen(bitmap, 9.0));
                canvasEmpty = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the flag and calls invalidateOptionsMenu so onCreateOptionsMenu runs again and
     * applies it to the save and share items.
     */
    public void setOptionsVisible(Boolean visible) {
        optionsVisible = visible;
        invalidateOptionsMenu();
    }

    /**
     * Duplicates an image sticker by handing the same Drawable object to a new StickerImageView,
     * which is added on top as the last child. The copy gets the same tap and edit listeners, so
     * it can be duplicated again in turn.
     */
    void addImageSticker(StickerImageView selectedSticker) {
        hideStickerControls();

        final StickerImageView imageSticker = new StickerImageView(this);
        imageSticker.setImageDrawable(selectedSticker.imageView.getDrawable());
        canvasLayout.addView(imageSticker);
        canvasEmpty = false;
        imageSticker.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerClicked(StickerView sticker) {
                Log.e("StickerTextView ", "onStickerClicked");
                sticker.setControlItemsHidden(!sticker.controlItemsHidden);
            }

            @Override
            public void onStickerDoubleClicked(StickerView sticker) {

            }
        });
        imageSticker.setStickerImageViewOperationListener(new StickerImageView.StickerImageOperationListener() {
            @Override
            public void onImageEditClicked(StickerImageView sticker) {
                addImageSticker(sticker);
            }
        });
    }

    /**
     * Loads the sticker's text, typeface, color and alpha into the EditText and records the
     * sticker in selectedText, so saveClick writes the changes back to it. Stroke color and width
     * are not read back, so saveClick applies whatever strokeColor and strokeWidth hold at that
     * moment.
     */
    public void showTextEditor(StickerTextView sticker) {
        selectedText = sticker;
        editText.setVisibility(View.VISIBLE);
        findViewById(R.id.control_Text).setVisibility(View.VISIBLE);
        findViewById(R.id.control_image).setVisibility(View.GONE);
        findViewById(R.id.view_select_text).setBackgroundColor(getResources().getColor(R.color.colorSelect));
        findViewById(R.id.view_select_image).setBackgroundColor(getResources().getColor(R.color.colorempty));
        editText.setText(sticker.getText());
        editText.setTypeface(sticker.textView.getTypeface());
        editText.setTextColor(sticker.textView.getCurrentTextColor());
        editText.setAlpha(sticker.textView.getAlpha());
    }

    /**
     * Builds a new text sticker with the same text, typeface, alpha, colors and stroke as the
     * source and adds it last, so it draws on top. It gets the same listeners, so copies can be
     * edited or duplicated too. selectedText is left unchanged.
     */
    void duplicateTextSticker(StickerTextView selectedText) {

        final StickerTextView newText = new StickerTextView(this);
        newText.setText(selectedText.getText().toString());
        newText.textView.setTypeface(selectedText.textView.getTypeface());
        newText.textView.setAlpha(selectedText.textView.getAlpha());
        newText.textView.setTextColor(selectedText.textView.getCurrentTextColor());
        newText.textView.setmStrokeColor(selectedText.textView.getmStrokeColor());
        newText.textView.setmStrokeWidth(selectedText.textView.getmStrokeWidth());
        newText.textView.setmTextColor(selectedText.textView.getmTextColor());

        hideStickerControls();
        canvasLayout.addView(newText);
        canvasEmpty = false;
        newText.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerClicked(StickerView sticker) {
                Log.e("StickerTextView ", "onStickerClicked");
                sticker.setControlItemsHidden(!sticker.controlItemsHidden);

            }

            @Override
            public void onStickerDoubleClicked(StickerView sticker) {

            }
        });
        newText.setStickerTextViewOperationListener(new StickerTextView.StickerTextOperationListener() {
            @Override
            public void onEditClicked(StickerTextView sticker) {
                Log.e("StickerTextView ", "onEditClicked");
                showTextEditor(sticker);
            }

            @Override
            public void onDuplicateClicked(StickerTextView sticker) {
                duplicateTextSticker(sticker);
                Log.e("StickerTextView ", "onDuplicateClicked");
            }
        });
    }

    /**
     * Fills the shared RecyclerView with the text color grid, shows the opacity seek bar with its
     * label, and highlights the Color tab in the row of three tabs.
     */
    public void colorSelectClick(View v) {
        showColorPicker();
        seekLabel.setText("Opacity".toUpperCase());
        opacitySeek.setVisibility(View.VISIBLE);
        sizeSeek.setVisibility(View.GONE);
        seekLabel.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.SelectFont)).setTextColor(getResources().getColor(R.color.colorUnSelect));
        ((TextView) findViewById(R.id.SelectColor)).setTextColor(getResources().getColor(R.color.colorSelect));
        ((TextView) findViewById(R.id.SelectOutLine)).setTextColor(getResources().getColor(R.color.colorUnSelect));


    }

    /**
     * Rebuilds the font list from every .ttf or .otf file in the asset root. The display name is
     * the part of the file name before its first dot, for example "comic.sans.ttf" gives "comic".
     * If any exception occurs, the scan stops but keeps the fonts found so far, and the adapter is
     * still installed. Picking a font only restyles the EditText. A sticker changes only when
     * saveClick runs.
     */
    public void loadFonts() {
        fontItems = new ArrayList<>();

        try {
            String[] fontFiles = getAssets().list("");
            for (String file : fontFiles) {
                if (file.endsWith(".ttf"))
                    fontItems.add(new FontItem(file.split("\\.")[0], file, Typeface.createFromAsset(getAssets(), file)));
                else
                if (file.endsWith(".otf"))
                    fontItems.add(new FontItem(file.split("\\.")[0], file, Typeface.createFromAsset(getAssets(), file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same RecyclerView also shows the color grids. Each picker call replaces both its
        // layout manager and its adapter.
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        FontAdapter fontAdapter = new FontAdapter(this, fontItems);
        recyclerView.setAdapter(fontAdapter);

        fontAdapter.setListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(View view, FontItem fontItem) {
                editText.setTypeface(fontItem.getTypeface());

            }
        });
    }

    public void showColorPicker() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Six swatches per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        ColorListAdapter colorAdapter = new ColorListAdapter(this);
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new ColorListAdapter.OnColorClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped position indexes Color.colorsoffLine, and each entry is parsed with
                // parseColor, which throws IllegalArgumentException on a string it cannot parse.
                // The color is previewed on the EditText, and saveClick reads it back from there.
                editText.setTextColor(android.graphics.Color.parseColor(Color.colorsoffLine[position]));
            }


        });
    }

    /**
     * The font tab uses none of the seek bars, so all three seek views are hidden before the font
     * list is loaded.
     */
    public void fontSelectClick(View v) {
        opacitySeek.setVisibility(View.GONE);
        sizeSeek.setVisibility(View.GONE);
        seekLabel.setVisibility(View.GONE);
        loadFonts();
        ((TextView) findViewById(R.id.SelectFont)).setTextColor(getResources().getColor(R.color.colorSelect));
        ((TextView) findViewById(R.id.SelectColor)).setTextColor(getResources().getColor(R.color.colorUnSelect));
        ((TextView) findViewById(R.id.SelectOutLine)).setTextColor(getResources().getColor(R.color.colorUnSelect));

    }

    /**
     * A picked color is saved in strokeColor for saveClick. It is also shown on the EditText as a
     * shadow with radius 5 and no offset, which stands in for the stroke that the EditText cannot
     * draw.
     */
    public void showShadowColorPicker() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);

        ColorAdapter shadowColorAdapter = new ColorAdapter(this);
        recyclerView.setAdapter(shadowColorAdapter);
        shadowColorAdapter.setListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(View view, int position) {
                // Both this line and the next parse the same entry of Color.colorsoffLine, so the
                // stored value and the preview always match.
                strokeColor=android.graphics.Color.parseColor(Color.colorsoffLine[position]);
                editText.setShadowLayer(5.0f, 0.0f, 0.0f, android.graphics.Color.parseColor(Color.colorsoffLine[position]));
            }
        });
    }

    /**
     * Returns to the state where no tool panel is open and no tab is highlighted, with save and
     * share shown again.
     */
    public void resetSelection() {
        setOptionsVisible(true);
        findViewById(R.id.control_Text).setVisibility(View.GONE);
        findViewById(R.id.control_image).setVisibility(View.GONE);
        findViewById(R.id.view_select_text).setBackgroundColor(getResources().getColor(R.color.colorempty));
        findViewById(R.id.view_select_image).setBackgroundColor(getResources().getColor(R.color.colorempty));
    }

    /**
     * Checks only the direct children of canvasLayout. Any child that is not a StickerView, such
     * as the background image, is skipped.
     */
    public void hideStickerControls() {
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            if (canvasLayout.getChildAt(i) instanceof StickerView) {
                ((StickerView) canvasLayout.getChildAt(i)).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Every result passes through all three handlers in turn: the EasyImage callback, the
     * CameraCapture request-code check, and the request code 1 content-URI block. An exception in
     * the last block is caught and ignored without any message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image
                loadImageFile(imageFile);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A canceled camera shot can leave an empty file that EasyImage created in
                // advance. That file is deleted here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EditorActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        if (requestCode == CameraCapture.REQUEST_CODE) {
            // getCameraBitmap returns null when no photo was produced, and the toast covers that
            // case.
            Bitmap bitmap = cameraCapture.getCameraBitmap();
            if (bitmap != null) {
                showImageDialog(bitmap);
            } else {
                Toast.makeText(getApplicationContext(), "Picture not taken!", Toast.LENGTH_SHORT).show();
            }
        }
        try{
        if (requestCode == 1)
        {

            // Here the picture's URI comes from data.getData(), but the block runs only when the
            // result intent has extras. A null data object throws here, and the outer catch
            // absorbs it.
            if (data.getExtras() != null) {
                try {
                    Uri uri = data.getData();
                    InputStream imageStream = getContentResolver().openInputStream(uri);
                    
                    // The stream is decoded at full size, and it is closed before the dialog
                    // opens.
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();

                    showImageDialog(bitmap);




                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }
        }
    }catch (Exception ex){

    }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation instead of finishing straight away.
        showCloseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up after setContentView and before any listener that uses them is
        // set.
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Sets the folder name EasyImage uses for the files it creates.
        EasyImage.configuration(this).setImagesFolderName("EasyImage sample");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>Editor</font>"));
        // CameraCapture is built with this activity. CameraSelectImage and the REQUEST_CODE branch
        // of onActivityResult both use this one instance.
        cameraCapture = new CameraCapture(this);
        canvasLayout = findViewById(R.id.vg_canvas);
        // A view keeps only one click listener, so the listener set further down replaces this
        // one. Both only hide the sticker handles.
        canvasLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.e("Log", "Click");
                hideStickerControls();
            }
        });
        opacitySeek = findViewById(R.id.seek_opacity);
        sizeSeek = findViewById(R.id.seek_size);

        editText = findViewById(R.id.EditText);
        seekLabel = findViewById(R.id.seek_text);

        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.e("i", "" + i);
                // Converts progress to alpha, for example 40 gives 0.4. The alpha is applied to
                // the EditText as a preview, and saveClick copies it from there.
                opacity = i / 100f;
                editText.setAlpha(i / 100f);
                Log.e("opacity3", "" + opacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.e("i", "" + i);
                // Stores the raw progress as the stroke width, for example 12 gives 12.0f. The
                // EditText does not preview it.
                strokeWidth = i;
                Log.e("stroke", "" + strokeWidth);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        Log.e("CLK","kkdkd");
                hideStickerControls();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();

        // Uses the full display width for both sides, so the canvas is square, for example
        // 1080x1080 on a 1080px wide screen.
        int width = display.getWidth();  // deprecated
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, width);

        canvasLayout.setLayoutParams(params);

        backgroundImage = findViewById(R.id.background);
        // The default font is the impact.ttf asset. The text field stays hidden until TextAction
        // or showTextEditor shows it.
        editText.setTypeface(Typeface.createFromAsset(getAssets(), "impact.ttf"));
        editText.setVisibility(View.GONE);
        loadFonts();
        final Bundle bundle = getIntent().getExtras();

        // A "link" extra puts the picture at that address into the background once it loads, which
        // makes the canvas non-empty. The failure and placeholder callbacks do nothing.
        if (bundle != null && bundle.getString("link") != null) {
            Picasso.with(this).load(bundle.getString("link")).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    backgroundImage.setImageBitmap(bitmap);
                    canvasEmpty = false;
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            });
        }

        // While the keyboard is up, both tool panels and lin1 are hidden to free space. When it
        // closes, the text panel and lin1 come back even if the image panel was the one open
        // before.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isShown) {
                if(isShown){
                    findViewById(R.id.control_image).setVisibility(View.GONE);
                    findViewById(R.id.control_Text).setVisibility(View.GONE);
                    findViewById(R.id.lin1).setVisibility(View.GONE);


                }else{
                    findViewById(R.id.control_image).setVisibility(View.GONE);
                    findViewById(R.id.control_Text).setVisibility(View.VISIBLE);
                    findViewById(R.id.lin1).setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Runs again after each invalidateOptionsMenu call. Save and share are shown or hidden
     * together according to optionsVisible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);

        MenuItem share = menu.findItem(R.id.share);
        MenuItem save = menu.findItem(R.id.save);

        if (optionsVisible) {
            save.setVisible(true);
            share.setVisible(true);
        } else {
            save.setVisible(false);
            share.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // canvasEmpty is static, so it is set back to true here. Otherwise the next editor
        // instance would start out marked as not empty.
        canvasEmpty = true;
    }

    /**
     * Save and share follow the same steps: refuse while canvasEmpty is true, hide all sticker
     * handles so they do not appear in the capture, store the capture in sharedBitmap, then start
     * the target activity, which reads that field. The method returns true for every item, handled
     * or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                showCloseDialog();
                break;

            case R.id.save:
                if (canvasEmpty) {
                    Toast.makeText(this, "Sorry there is empty Image!", Toast.LENGTH_SHORT).show();
                    break;
                }

                hideStickerControls();

                Intent saveIntent = new Intent(this, SaveActivity.class);
                sharedBitmap = captureView(findViewById(R.id.vg_canvas));
                startActivity(saveIntent);
                break;

            case R.id.share:
                if (canvasEmpty) {
                    Toast.makeText(this, "Sorry there is empty Image!", Toast.LENGTH_SHORT).show();
                    break;
                }

                hideStickerControls();

                Intent shareIntent = new Intent(this, ShareActivity.class);
                sharedBitmap = captureView(findViewById(R.id.vg_canvas));
                startActivity(shareIntent);


                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early when no URL is waiting. Otherwise the URL is used once and the field is
        // reset at the end, so a later resume does not place the same picture again.
        if (pendingImageUrl == "") {
            return;
        }
        if (useImageUrl) {
            hideStickerControls();
            // The sticker loads its picture from the URL itself. The canvas is marked as not empty
            // as soon as the sticker is added, before the picture has loaded.
            final StickerImageView imageSticker = new StickerImageView(this);
            imageSticker.setImageUrl(pendingImageUrl);
            imageSticker.setStickerImageViewOperationListener(new StickerImageView.StickerImageOperationListener() {
                @Override
                public void onImageEditClicked(StickerImageView sticker) {
                    addImageSticker(sticker);
                }
            });
            imageSticker.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onStickerClicked(StickerView sticker) {
                    Log.e("StickerImageView ", "11111111");
                    imageSticker.setControlItemsHidden(!imageSticker.controlItemsHidden);
                }

                @Override
                public void onStickerDoubleClicked(StickerView sticker) {

                }
            });
            canvasLayout.addView(imageSticker);
            canvasEmpty = false;
        } else {
            // Glide fills the background asynchronously. canvasEmpty changes at once, even if the
            // load later fails.
            Glide.with(this).load(pendingImageUrl).into(backgroundImage);
            canvasEmpty = false;
        }
        pendingImageUrl = "";
    }

    /**
     * The outline tab shows the size seek bar for stroke width and the color grid for stroke
     * color, hides the opacity seek bar, and highlights the Outline tab.
     */
    public void outlineSelectClick(View v) {
        opacitySeek.setVisibility(View.GONE);
        sizeSeek.setVisibility(View.VISIBLE);
        seekLabel.setVisibility(View.VISIBLE);
        seekLabel.setText("STROKE Size ".toUpperCase());

        showShadowColorPicker();
        ((TextView) findViewById(R.id.SelectFont)).setTextColor(getResources().getColor(R.color.colorUnSelect));
        ((TextView) findViewById(R.id.SelectColor)).setTextColor(getResources().getColor(R.color.colorUnSelect));
        ((TextView) findViewById(R.id.SelectOutLine)).setTextColor(getResources().getColor(R.color.colorSelect));

    }

    /**
     * With no sticker selected, this creates a text sticker from the EditText's current text,
     * typeface, alpha and color plus the stroke fields, and wires up its edit and duplicate
     * listeners. With a sticker selected, it writes the same values back to that sticker. Both
     * branches end by clearing and hiding the EditText and closing the tool panels.
     */
    public void saveClick(View v) {
        if (selectedText == null) {

            final StickerTextView newText = new StickerTextView(this);
            newText.setText(editText.getText().toString());
            newText.textView.setTypeface(editText.getTypeface());
            newText.textView.setAlpha(editText.getAlpha());
            newText.textView.setmTextColor(editText.getCurrentTextColor());
            newText.textView.setmStrokeColor(strokeColor);
            newText.textView.setmStrokeWidth(strokeWidth);
            // The new sticker is added after the others' handles are hidden, so only it can show
            // controls.
            hideStickerControls();
            canvasLayout.addView(newText);
            canvasEmpty = false;
            newText.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onStickerClicked(StickerView sticker) {
                    Log.e("StickerTextView ", "onStickerClicked");
                    sticker.setControlItemsHidden(!sticker.controlItemsHidden);
                }

                @Override
                public void onStickerDoubleClicked(StickerView sticker) {

                }
            });
            newText.setStickerTextViewOperationListener(new StickerTextView.StickerTextOperationListener() {
                @Override
                public void onEditClicked(StickerTextView sticker) {
                    Log.e("StickerTextView ", "onEditClicked");
                    showTextEditor(sticker);
                }

                @Override
                public void onDuplicateClicked(StickerTextView sticker) {
                    duplicateTextSticker(sticker);
                }
            });
            editText.setText("");
            editText.setVisibility(View.GONE);
            resetSelection();
        } else {

            // selectedText is not cleared here. It keeps pointing at this sticker until TextAction
            // or ImageAction sets it back to null.
            selectedText.setText(editText.getText().toString());
            selectedText.textView.setTypeface(editText.getTypeface());
            selectedText.textView.setTextColor(editText.getCurrentTextColor());
            selectedText.textView.setAlpha(editText.getAlpha());
            selectedText.textView.setmTextColor(editText.getCurrentTextColor());
            selectedText.textView.setmStrokeColor(strokeColor);
            selectedText.textView.setmStrokeWidth(strokeWidth);

            editText.setText("");
            editText.setVisibility(View.GONE);
            resetSelection();
        }
    }


}
