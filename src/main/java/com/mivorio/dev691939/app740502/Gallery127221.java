/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open, share or set any
 * of them as wallpaper. onCreate sizes the grid from the display, registers a wallpaper-changed
 * receiver and builds the inner Adapter, whose view holders open a detail screen on tap and build
 * a context menu on long press. onContextItemSelected reads the photo position from the menu
 * item's id and the action from its group id. The wallpaper action first needs the storage write
 * permission, and onRequestPermissionsResult resumes it through pendingPosition. A wallpaper is
 * either streamed straight to WallpaperManager or copied to the public Pictures directory,
 * registered with MediaStore and offered through a "set as" chooser; wallpaperPending links the
 * direct path to the receiver's success toast.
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

public class Gallery127221 extends MivorioActivity {
    /**
     * Request code passed to requestPermissions; the wallpaper menu action sets it to 2, the only
     * code onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode = 0;
    /**
     * Photo position saved while the wallpaper action waits for the permission answer, read back
     * in onRequestPermissionsResult.
     */
    private int pendingPosition;


    /**
     * Static, so every instance shares one checker; only isParentReachable uses it.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    /**
     * -1 means the slot has not been fetched yet for this instance.
     */
    int adSlot = -1;
    Adapter adapter;
    private int selectedIndex = -1;
    /**
     * Fixed in the constructor; it gates the wallpaper menu entry, its handling and whether
     * holders register a context menu listener at all.
     */
    private boolean wallpaperEnabled = false;
    private boolean shareEnabled = true;
    /**
     * Set only by setWallpaperFromAsset, so the chooser path never produces the receiver's success
     * toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    private final class WallpaperChangeReceiver extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared after one toast, so later wallpaper changes from elsewhere show
            // nothing.
            if(wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Both sizes are derived from the display in onCreate and read by every PhotoViewHolder for
     * square thumbnails.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    public Gallery127221(){
        wallpaperEnabled = !FeatureCheck.isRestricted();
    }

    @Override protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override protected boolean isDetailActivity() {
        return false;
    }

    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127221_activity_title);
    }

    @Override protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override protected boolean getHandleCustomWindowColor() { return false; }


    @Override
    protected boolean isToolbarEnabled() { return true; }

    private Uri copyAssetToPictures(int position, boolean asWallpaper){
        String path = getPhotoAssetPath(position);
        AssetFileDescriptor afd = null;
        File file = null;
        Uri uri = (path == "") ? null : Uri.parse(path);
        if(uri != null) {
            File directory;
            String filename = uri.getLastPathSegment();
            // The extension keeps its dot, for example ".png"; a name without a dot falls back to
            // ".jpg".
            String extension = (filename != null && filename.contains(".")) ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
            // Every wallpaper copy uses the base name "wallpaper" with the original extension;
            // uniqueFileUri adds a counter to avoid overwriting.
            if(asWallpaper){
                if(filename == null || "".equals(filename)){
                    filename = "wallpaper";
                    extension = ".jpg"; //default value
                } else {
                    extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                    filename = "wallpaper";
                }
            } else {
                if(filename == null || "".equals(filename)){
                    filename = "image";
                    extension = ".jpg"; //default value
                }
            }

            // Before FROYO the public Pictures directory API is unavailable, so the same path is
            // built by hand from external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Slenderman Wallpaper");
            } else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                        + File.separator + "Slenderman Wallpaper");
            }
            // Creates the folder and any missing parents on first use.
            if(!directory.exists()){
                directory.mkdirs();
            }
            String saveFileUri = directory.getAbsolutePath();
            if(saveFileUri != null){
                saveFileUri = uniqueFileUri(saveFileUri, filename, extension);
            }

            uri = (saveFileUri != null) ? Uri.parse(saveFileUri) : null;
            if(uri != null) {
                file = new File(uri.getPath());
            }
            if(file != null) {
                try {
                    afd = getResources().getAssets().openFd(path);
                    copyAssetToFile(afd, file);
                    // The scan lets MediaStore learn about the file; setAsWallpaper inserts a row
                    // itself when its query finds none yet.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
        }
        return uri;
    }

    /**
     * Maps a grid position to an asset path through R.array.Gallery127221_photo_files and returns
     * "" for an empty entry. An out-of-range position throws. The Adapter shows thumbnails from a
     * different array, so both arrays must list photos in the same order for positions to match.
     */
    private String getPhotoAssetPath(int position){
        String result = "";

        String[] names = getResources().getStringArray(R.array.Gallery127221_photo_files);

        if(!"".equals(names[position])) {
            result = "Gallery127221/gallery_740502_691939_127221/" + names[position];
        }

        return result;
    }

    /**
     * Returns a "file://" URI in the given directory for a file name that does not exist yet,
     * appending a counter to the name if needed.
     */
    private static String uniqueFileUri(String directory, String filename, String extension){
        String filenameMinusExtension = filename;
        File candidateFile = new File(directory, filenameMinusExtension + extension);
        int i = 0;

        // Example: with "image.jpg" and "image1.jpg" present, the loop stops at i = 2 and returns
        // ".../image2.jpg".
        while(candidateFile.exists()){
            i++;
            filenameMinusExtension = filename + i;
            candidateFile = new File(directory, filenameMinusExtension + extension);
        }

        return "file://" + directory + File.separator + filenameMinusExtension+ extension;
    }

    /**
     * Copies the asset in 8 KB chunks and rethrows any IOException after logging it, so
     * copyAssetToPictures can delete the incomplete file. Both streams are closed in the finally
     * block even when the copy fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAfd, File destFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(sourceAfd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int n = 0;
            // read returns -1 at end of stream; only n bytes are written because the last chunk is
            // usually partial.
            while ((n = in.read(buf)) != -1){
                out.write(buf, 0, n);
            }
        } catch (IOException e){
            e.printStackTrace();
            throw e;
        } finally {
            // An error while closing is rethrown as well and reaches the caller like a copy error.
            try{
                if(in != null){
                    in.close();
                }
                if(out != null){
                    out.close();

                }
            } catch (IOException e){
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * if wallpaperEnabled sets the photo as wallpaper: on old devices directly from the asset,
     * otherwise copies the asset to the pictures directory with name = "wallpaper" and offers
     * a "set as" chooser, falling back to setting it directly
     */
    private void setAsWallpaper(int position){
        String assetName = getPhotoAssetPath(position);
        File wallpaperFile = null;

        if(wallpaperEnabled) {
            // Only before GINGERBREAD, and only when WallpaperSupport.prefersChooser() is false,
            // is the asset streamed directly; every other case takes the copy-and-chooser path.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersChooser() ) {
                setWallpaperFromAsset(position);
            } else {
                if(wallpaperEnabled) {
                    if (assetName != "") {
                        // wallpaperEnabled is true at this point, so the copy is saved under the
                        // "wallpaper" name.
                        Uri targetFileUri = copyAssetToPictures(position, wallpaperEnabled);
                        wallpaperFile = new File(targetFileUri.getPath());

                        String filePath = wallpaperFile.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();
                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA with an image type asks the user to pick an app
                            // to use the picture, such as a wallpaper setter; the flags grant that
                            // app access to the Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if(WallpaperSupport.hasFallback()){
                                    WallpaperSupport.runFallback(this);
                                } else {
                                    try {
                                        setWallpaperFromAsset(position);
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Streams the asset straight into WallpaperManager.setStream; an empty asset path returns
     * without doing anything. wallpaperPending is raised before the call so the resulting
     * wallpaper-changed broadcast finds it true, and it is lowered again with a failure toast on
     * IOException.
     */
    private void setWallpaperFromAsset(int position){
        String assetName = getPhotoAssetPath(position);

        if(assetName == ""){
            return;
        }

        try {
            wallpaperPending = true;
            // try-with-resources closes the asset stream whether or not setStream succeeds.
            try (InputStream stream = getResources().getAssets().open(assetName)) {
                WallpaperManager.getInstance(this).setStream(stream);
            }
            getActivityTitleForAnalytics();
        } catch (IOException e){
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    @Override protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * The item id carries the adapter position and the group id the action, both set in
     * onCreateContextMenu: Menu.FIRST is wallpaper, Menu.FIRST + 2 is share. Items with
     * NO_POSITION and unknown groups go to the superclass.
     */
    @Override public boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = true;
        int position = menuItem.getItemId();
        if(position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        Intent intent = null;
        switch (menuItem.getGroupId()) {
            case Menu.FIRST: {
                if(wallpaperEnabled){
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    // The permission is needed because copyAssetToPictures writes into public
                    // external storage.
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // Without the permission the action stops here after asking for it, with an
                    // explanation dialog first when the system advises one;
                    // onRequestPermissionsResult later calls setAsWallpaper with pendingPosition.
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String permissionInformationMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery127221.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                        default:
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(permissionInformationMessage).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);
                            builder.create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                        break;
                    }
                    // Permission already granted, so the wallpaper is set immediately.
                    setAsWallpaper(position);
                }
                break;
            }
            // onCreateContextMenu never adds an item in this group.
            case Menu.FIRST + 1: {
                break;
            }
            case Menu.FIRST + 2: { // share
                if(shareEnabled) {
                    if(shareEnabled) {
                        String assetName = getPhotoAssetPath(position);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        if (assetName != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev691939.app740502.provider.FileAssetProvider/"+assetName));
                            intent = Intent.createChooser(shareIntent,getString(R.string.share_using));
                        }
                    }
                }
                // intent stays null when the position has no asset path, so nothing is started.
                if (intent != null)
                    startActivity(intent);
                break;
            }
            default: {
                result = super.onContextItemSelected(menuItem);
                break;
            }
        }
        return result;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperChangedReceiver,  wallpaperChangedFilter);

        // The ad slot is looked up only once per instance.
        if (adSlot == -1) { adSlot = AdSlotHelper.getSlot(this); }


        setToolbarTitle(R.string.Gallery127221_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if(recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Picks about three tiles across the shorter side, rounds the column count up, then
            // stretches tiles to fill the width. Example: 1080x1920 gives min(360, 640) = 360, 3
            // columns, size 360; 1000x1600 gives 333, 1000/333 = 3 but 3.003 > 3 so 4 columns,
            // size 250.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            if(columnCount<(double)display.getWidth()/thumbnailSize) columnCount++;
            thumbnailSize = display.getWidth()/columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType){
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager =new GridLayoutManager(this,columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new Adapter(this);
            // Spacing is added only in grid mode.
            if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this,4));
            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate; a receiver left registered would
        // leak the activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Handles code 2 from the wallpaper menu action: the wallpaper is set only if the first result
     * is a grant, and a denial does nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Supplies one thumbnail cell per entry of R.array.Gallery127221_photo_index_files, loading
     * images from assets through the shared ImageCache.
     */
    public final class Adapter extends RecyclerView.Adapter{
        private final LayoutInflater inflater;
        private Context context;

        private ImageCache imageCache = null;
        int arrayResId = R.array.Gallery127221_photo_index_files;
        /**
         * Resolved from the enclosing activity when the adapter is constructed, so photoNames is
         * read once.
         */
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(arrayResId);

        public Adapter(final Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            // A holder whose layout has no thumbnail view is left empty.
            if (viewHolder == null || viewHolder.thumbnail ==null) return;
            String path = "Gallery127221/gallery_740502_691939_127221/" + photoNames[position];

            // The tag records the path this view is waiting for; it is cleared when the cache
            // returns a drawable right away, and otherwise the request carrying the view and path
            // is handed to the cache.
            ThumbnailRequest newRequest = new ThumbnailRequest(viewHolder.thumbnail, path);
            viewHolder.thumbnail.setTag(path);
            BitmapDrawable drawable = imageCache.getDrawable(path, newRequest);
            if (drawable != null) {
                viewHolder.thumbnail.setImageDrawable(drawable);
                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public int getItemCount() {
            return photoNames.length;
        }

        public final  class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;


            /**
             * Every cell opens the detail screen on tap; the long-press menu is registered only
             * when at least one menu action is enabled. The thumbnail is forced to a square of the
             * size computed in onCreate.
             */
            public PhotoViewHolder(View view){
                super(view);
                view.setOnClickListener(this);
                if(wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if(thumbnail!=null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }


            /**
             * The detail activity is loaded by name and started with the tapped position as
             * "index_position"; CLEAR_TOP reuses an instance already on the back stack. If the
             * class cannot be found, the tap does nothing.
             */
            @Override public void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    Class<?> theClass = Class.forName("com.mivorio.dev691939.app740502.Gallery127221_Content");
                    Intent intent = new Intent(Gallery127221.this, theClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("index_position", position);
                    Navigator.start(Gallery127221.this, intent);
                } catch (ClassNotFoundException e){
                }
            }



            /**
             * Each item's id is the adapter position, so onContextItemSelected knows which photo
             * was pressed, and its group id selects the action.
             */
            @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled) menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
            }

        };
    };

}
