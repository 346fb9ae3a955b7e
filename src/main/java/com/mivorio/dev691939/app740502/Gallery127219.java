/*
 * Shows a grid of bundled image assets as thumbnails and lets the user open, share or set one as
 * wallpaper. onCreate sizes the cells from the display, and PhotoAdapter binds each file name from
 * a string array to a cell through ImageCache. A long press builds a context menu whose group id
 * picks the action and whose item id carries the adapter position. onContextItemSelected then
 * either shares a content URI or, once the storage permission is held, calls setAsWallpaper. That
 * method copies the asset into the public pictures folder and offers a chooser, falling back to
 * WallpaperManager; wallpaperPending links that direct path to WallpaperChangeReceiver, which
 * shows the success toast.
 */
package com.mivorio.dev691939.app740502;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery127219 extends MivorioActivity {
    protected RecyclerView.LayoutManager layoutManager;
    int adSlot = -1;
    /**
     * Set to 2 just before the rationale dialog is shown; the dialog's positive button reads it,
     * and onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    private int lastSelectedPosition = -1;
    /**
     * Fixed when the activity is constructed; when false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private boolean isWallpaperEnabled = !FeatureCheck.isRestricted();
    private boolean isShareEnabled  = true;
    /**
     * Set true only right before a direct WallpaperManager.setStream call and cleared on
     * IOException or by the receiver, so wallpaper changes made while it is false produce no
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Keeps the chosen adapter position across the permission request, so
     * onRequestPermissionsResult can still act on the right image.
     */
    private int pendingPosition;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    /**
     * Stays 0 until onCreate computes it; ThumbnailViewHolder reads it for its layout params, so
     * holders must not be created before that point.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a linear list and 1 a grid; any other value falls back to the linear list, and
     * only the grid gets the spacing decoration.
     */
    private int layoutType = 1; //grid layout
    PhotoAdapter adapter;
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable
     * delegates to it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }


    /**
     * Receives ACTION_WALLPAPER_CHANGED, which the system sends after a wallpaper is set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting the flag after the toast means a second change broadcast does not repeat
            // the message.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry of the index file-name array.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageCache = null;

        /**
         * These initializers run before the constructor body, so the file names are read once when
         * the adapter is built; their count is the item count. They come from a different array
         * than the one getAssetPath reads, and both are indexed by the same position.
         */
        int arrayResId = R.array.Gallery127219_photo_index_files;
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(arrayResId);
        public PhotoAdapter(Context context) {
            this.context = context;
            inflater=LayoutInflater.from(context);
            // The cache is obtained through getInstance, so adapters created from the same context
            // call into the object that method returns.
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets the cell take the parent's
            // layout params while RecyclerView does the attaching.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // load the cached image into the image view
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnailView != null) {
                    // Uses the same asset directory as getAssetPath, so a thumbnail and its full
                    // image live side by side.
                    String fileName = "Gallery127219/gallery_740502_691939_127219/" + fileNames[position];
                    ThumbnailRequest request = new ThumbnailRequest(thumbnailViewHolder.thumbnailView, fileName);
                    // The view is tagged with the file name while its image may still be loading;
                    // when getDrawable returns a drawable straight away, it is shown here and the
                    // tag is cleared.
                    thumbnailViewHolder.thumbnailView.setTag(fileName);
                    BitmapDrawable thumbnail = imageCache.getDrawable(fileName, request);
                    if (thumbnail != null) {
                        thumbnailViewHolder.thumbnailView.setImageDrawable(thumbnail);
                        thumbnailViewHolder.thumbnailView.setTag(null);
                    }
                }
            }
        }

        /**
         * Holds one cell, opens the detail screen on a tap and builds the context menu on a long
         * press.
         */
        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnailView = null;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // With both actions disabled no listener is attached, so a long press shows no
                // menu.
                if (isWallpaperEnabled || isShareEnabled ) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    // Every cell is a square of thumbnailSize pixels, which onCreate chose so the
                    // columns fill the display width exactly.
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name at run time; if the class cannot be
                    // found, the tap is ignored.
                    Class<?> contentClass = Class.forName("com.mivorio.dev691939.app740502.Gallery127219_Content");
                    Intent intent = new Intent(Gallery127219.this,contentClass);
                    // If the detail activity is already in the task, the activities above it are
                    // finished and that instance receives the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.start(Gallery127219.this, intent);
                } catch (ClassNotFoundException e) {
                    // do nothing
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as each item's id, and the group id marks the
                // action (1 wallpaper, 3 share); onContextItemSelected reads both back.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (isWallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (isShareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }



    private Uri saveAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        Uri assetUri;
        String fileName;
        String fileExt;

        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension is taken from the last dot onward, for example ".png" from
                // "sunset.png"; ".jpg" is used when the segment has no dot.
                fileExt = (lastPathSegment != null && lastPathSegment.contains(".")) ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : ".jpg";
                if (isWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        fileExt = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : ".jpg";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    } else {
                        fileName = lastPathSegment;
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        // Get the directory for the user's public pictures directory.
        File path;
        // From API 8 the public pictures directory comes from the platform; older builds assemble
        // the same location by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),
                    java.io.File.separator + "Slenderman Wallpaper");
        } else {
            path = new File(Environment.getExternalStorageDirectory()
                    + java.io.File.separator + "Pictures"
                    + java.io.File.separator + "Slenderman Wallpaper");
        }

        if (!path.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // output file fails and the IOException branch below runs.
            path.mkdirs();
        }

        String dirPath = path.getAbsolutePath();
        String filePath = null;

        if (dirPath != null) {
            filePath = buildUniqueFilePath(dirPath, fileName, fileExt);
        }

        Uri fileUri = null;
        File file = null;

        if (filePath != null) {
            fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        }

        if (file != null) {
            try {
                // openFd only works for assets stored uncompressed in the package; otherwise it
                // throws IOException, and the catch deletes the file made so far.
                AssetFileDescriptor assetFD = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(assetFD, file);
                // The scan broadcast lets the media store index the new file; setAsWallpaper looks
                // files up there by path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }

        // The URI is returned even when the copy failed with an IOException; the partial file is
        // deleted then, so callers check file existence separately.
        return fileUri;
    }

    /**
     * Maps an adapter position to an asset path using the photo files array, returning "" when
     * that entry is empty. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String assetPath = "";


        String currentAssetDir = "Gallery127219/gallery_740502_691939_127219/";

        String[] files = getResources().getStringArray(R.array.Gallery127219_photo_files);
        if (!"".equals(files[position])) {
            assetPath = currentAssetDir + files[position];
        } else {
            assetPath = "";
        }
        return assetPath;

    }

    private static String buildUniqueFilePath(String path, String fileName, String fileExt) {
        int k = 1;
        File file = new File(path, fileName + fileExt);

        // append an increasing number until the name is free
        while (file.exists()) {
            file = new File(path, fileName + k + fileExt);
            k++;
        }

        return "file://" + path + java.io.File.separator + file.getName();
    }



    /**
     * Streams the asset into the file in 8 KB chunks. IOExceptions from copying or closing are
     * logged and rethrown, so saveAssetToPictures can delete the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int len = 0;

            // Opens image assets
            inputStream = new BufferedInputStream(assetFD.createInputStream());

            // Writes the asset to the new file
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at the end of the stream; only len bytes are written each time,
            // because the last chunk is usually shorter than the buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Flushes the streams before closing them out
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Two paths depend on the platform. On API 9 and up, or when WallpaperSupport prefers a
     * chooser, the asset is saved to public storage and offered to other apps through a "set as"
     * chooser. Otherwise the asset stream is handed straight to WallpaperManager. The saving path
     * writes to external storage, which is why the menu handler checks the storage permission
     * first.
     */
    private void setAsWallpaper(int position) {
        Uri dialogUri;
        String assetPath;

        if (isWallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.prefersChooser()) {
                if (isWallpaperEnabled) {
                    assetPath = getAssetPath(position);

                    if (assetPath != "") {
                        dialogUri = saveAssetToPictures(position, isWallpaperEnabled);

                        // Check if we already have an image provider for the asset.
                        File file = new File(dialogUri.getPath());
                        String filePath = file.getAbsolutePath();
                        // Looks up a media store row whose data path equals the saved file. A
                        // match yields a content URI built from the row id; otherwise an existing
                        // file gets a newly inserted row. When neither applies the URI is null and
                        // no chooser is shown.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            dialogUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            // add the image to the media store
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            dialogUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            dialogUri = null;
                        }
                        if (cursor != null) cursor.close();

                        if (dialogUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets any app that accepts
                            // images (wallpaper pickers, contact photos) appear in the chooser.
                            // The grant flags give the chosen app access to the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(dialogUri, "image/*");

                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent pickerIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(pickerIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.runFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // The flag must be true before setStream, because
                                                // the resulting change broadcast is what shows the
                                                // success toast; try-with-resources closes the asset
                                                // stream either way.
                                                wallpaperPending = true;
                                                try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                                                    WallpaperManager.getInstance(this).setStream(assetStream);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery127219.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On older platforms without a chooser preference, the wallpaper is set directly
                // and no copy is saved.
                if (isWallpaperEnabled) {
                    assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        try {
                            wallpaperPending = true;
                            try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                                WallpaperManager.getInstance(this).setStream(assetStream);
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(Gallery127219.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent activity classes are read from a resource array, so the navigation parent can
        // change without code changes.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }
    @Override
    protected void onStart()
    {
        super.onStart();  // Always call the superclass method first
    }

    @Override
    protected void onStop()
    {
        super.onStop();  // Always call the superclass method first
    }
    @Override
    protected void setContentView()
    {
        // The layout must contain the recycler view and the ad container that onCreate looks up by
        // id.
        setContentView(R.layout.photo_index_main);
    }
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery127219_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return("Photo Index");
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
    }

    @Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here pairs with unregistering in onDestroy, so the receiver is live for the
        // activity's whole lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 means no ad slot has been looked up yet, so it is looked up only once.
        if (adSlot == -1) {
            adSlot = AdSlotHelper.getSlot(this);
        }

        setToolbarTitle(R.string.Gallery127219_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Worked example: on a 1080x1920 display, min(360, 640) = 360, giving 1080/360 = 3
            // columns of 360 px. On 1920x1080, the size is 360, 1920/360 = 5, and 5 < 5.33 raises
            // this to 6 columns, so the size becomes 1920/6 = 320 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // The integer division drops the remainder, so the count is rounded up when the width
            // does not divide evenly; the line after then shrinks the cells to fill the width
            // exactly.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount = columnCount + 1;
            }

            thumbnailSize = display.getWidth() / columnCount;


            // Item changes never resize the recycler view itself, which lets it skip relayout of
            // its own bounds.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is created only after thumbnailSize has its final value, because every
            // holder reads it.
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // The 4.0f spacing is passed to the decoration, which is added for the grid layout
                // only.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad container is filled even when no recycler view is found.
        AdLoader.load(Gallery127219.this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; without this call the receiver would leak after
        // the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 matches both requestPermissions calls. A grant runs the saved wallpaper request;
        // a denial or an empty result, as from a cancelled request, does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        String assetPath;
        int position;

        // The item id is the adapter position from onCreateContextMenu; NO_POSITION means the
        // holder had no position, so the item goes to the superclass.
        if (item.getItemId() != RecyclerView.NO_POSITION) {
            // Group 1 sets the wallpaper and group 3 shares; group 2 is consumed with no action,
            // and any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (isWallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = item.getItemId();
                        // Storage permission is needed because the chooser path writes a copy to
                        // public pictures. A rationale dialog is shown first when the user has
                        // denied the permission before.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                !=     PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery127219.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();


                            }  else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }


                        } else {
                            // With the permission already held, the wallpaper is set at once for
                            // the saved position.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (isShareEnabled) {
                        final Intent intent;
                        if (isShareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            // The type is image/jpeg whatever the asset's real extension is.
                            intent.setType("image/jpeg");
                            position = item.getItemId();
                            assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                // The stream URI is a content URI under the app's provider
                                // authority with the asset path appended, so the receiving app
                                // reads the image without a saved copy.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev691939.app740502.provider.FileAssetProvider/" + assetPath));
                                Intent share = Intent.createChooser(intent, getString(R.string.share_using));
                                if (share != null) {
                                    startActivity(share);
                                }
                            }
                        } else {
                            intent = null;
                        }

                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        // Groups 1, 2 and 3 report the item as handled even when no action was taken.
        return handled;
    }
}
