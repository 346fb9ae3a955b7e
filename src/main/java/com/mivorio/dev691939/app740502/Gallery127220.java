/*
 * Shows a grid of thumbnails for a fixed list of bundled image assets and lets the user open one
 * in a detail screen, set it as wallpaper or share it. onCreate sizes square cells from the
 * display, and PhotoAdapter binds each cell's thumbnail through the shared ImageCache. A long
 * press builds a context menu whose item id is the adapter position. onContextItemSelected then
 * shares the asset or, once storage permission is granted, calls setAsWallpaper. That method
 * either streams the asset into WallpaperManager or copies it to public Pictures, resolves a
 * MediaStore content URI and offers an ACTION_ATTACH_DATA chooser. pendingItemId carries the
 * chosen position across the asynchronous permission request, and wallpaperPending links a direct
 * wallpaper write to the success toast shown by WallpaperReceiver.
 */
package com.mivorio.dev691939.app740502;

import android.Manifest;
import android.app.WallpaperManager;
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

public class Gallery127220 extends MivorioActivity {

    /**
     * Static, so every instance of this activity shares one checker; isParentReachable is its only
     * user here.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * A value of -1 means no slot has been fetched yet, so onCreate asks AdSlotHelper only once
     * per instance.
     */
    int adSlot = -1;
    private int selectedPosition = -1;
    /**
     * Fixed at construction; when false, no wallpaper menu entry is added and setAsWallpaper does
     * nothing.
     */
    private boolean canSetWallpaper = !FeatureCheck.isRestricted();
    private boolean canShare = true;

    /**
     * Request code used when the rationale dialog requests permission; it is set to 2, which is
     * the value onRequestPermissionsResult matches.
     */
    int permissionRequestCode;

    /**
     * Holds the list position chosen in the context menu so setAsWallpaper can still use it after
     * the permission dialog returns.
     */
    private int pendingItemId;
    /**
     * True between a direct WallpaperManager write and the next wallpaper-changed broadcast; only
     * the direct setStream paths set it, and the chooser path does not.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Computed in onCreate; ThumbnailHolder uses thumbnailSize as the side of each square cell.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * A value of 0 selects a LinearLayoutManager and 1 selects a grid; any other value also falls
     * back to linear.
     */
    private int layoutType = 1;

    private Uri copyAssetToPictures(int index, boolean asWallpaper)
    {
        String path = getAssetPath(index);
        Uri uri = null;
        File file = null;
        String fileName = "";
        String extension = "";

        if (path != "")
        {
            uri = Uri.parse(path);
            if (uri != null)
            {
                fileName = uri.getLastPathSegment();
                // The extension is taken from the last dot, so "sunset.png" gives ".png" and
                // "a.b.jpg" gives ".jpg". A name with no dot gets ".jpg".
                extension = (fileName != null && fileName.contains(".")) ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                if (asWallpaper)
                {
                    // Keeps the asset's extension but uses a fixed base name, so repeated copies
                    // become wallpaper.jpg, wallpaper1.jpg and so on.
                    if (fileName != null && (!"".equals(fileName)))
                    {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    // Used when the URI has no last path segment; the name falls back to
                    // image.jpg.
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File dirToFile;

                // getExternalStoragePublicDirectory exists only from FROYO on, so older versions
                // build the same Pictures subfolder path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) dirToFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Slenderman Wallpaper");
                else dirToFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Slenderman Wallpaper");

                // check whether directory already exists and create it if necessary
                if (!dirToFile.exists())
                {
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the output stream throws and the catch below deletes the file.
                    dirToFile.mkdirs();
                }

                String tempToPath = dirToFile.getAbsolutePath();
                if (tempToPath != null)
                {
                    tempToPath = uniqueFileUri(tempToPath, fileName, extension);
                }

                if (tempToPath != null)
                {
                    uri = Uri.parse(tempToPath);
                    if (uri != null) file = new File(uri.getPath());
                }
                else uri = null;

                if (file != null)
                {
                    try
                    {
                        // Copies the raw asset bytes from an AssetFileDescriptor. A failure is
                        // logged, the partial file deleted and the file URI still returned.
                        copyStream(getResources().getAssets().openFd(path), file);
                        // Asks the media scanner to index the new file. Scanning is asynchronous,
                        // so the path lookup in setAsWallpaper may still miss the row and insert
                        // one itself.
                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes the partly written copy; the file URI is still returned to the
                        // caller.
                        file.delete();
                    }
                }
            }
        }
        return uri;
    }


    /**
     * Maps a list position to the asset's path inside the gallery folder. An empty array entry
     * yields "", which callers treat as "no asset". Positions come from the grid's index array, so
     * this array must be at least as long and in the same order.
     */
    private String getAssetPath(int position)
    {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery127220_photo_files);

        String photoPath = photoFiles[position];
        String fullPath = "";
        if (!"".equals(photoPath))
        {
            fullPath = "Gallery127220/gallery_740502_691939_127220/" + photoPath;
        }
        return fullPath;
    }

    // Appends a counter to the name until no file of that name exists in the directory.
    private static String uniqueFileUri(String path, String prefix, String ext)
    {
        String filename = prefix + ext;
        File checkFilename = new File(path, filename);
        for (int i = 1; checkFilename.exists(); i++)
        {
            filename = prefix + i + ext;
            checkFilename = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Closing the buffered output flushes its last
     * bytes, so the finally block is what completes the file. Read, write and close errors are all
     * rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor fdInput, File fileToWrite) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            in = new BufferedInputStream(fdInput.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileToWrite));
            int nRead;
            while ((nRead = in.read(buffer)) != -1) out.write(buffer,0,nRead);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally {
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the asset at index as wallpaper, either by writing it straight into WallpaperManager or
     * by passing a MediaStore content URI of a public copy to a "set as" chooser. A failed direct
     * write shows a toast; a successful one is confirmed later by WallpaperReceiver.
     */
    private void setAsWallpaper(int index)
    {
        if (canSetWallpaper)
        {
            // Before GINGERBREAD, unless WallpaperSupport prefers a chooser, the asset stream goes
            // straight to WallpaperManager. Later versions hand the image to another app through
            // ACTION_ATTACH_DATA.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser())
            {
                String assetFileName = getAssetPath(index);
                if (assetFileName != "")
                {
                    try
                    {
                        // The flag is set before setStream so the broadcast that the change
                        // triggers finds it set. The catch clears it, so a later wallpaper change
                        // made elsewhere shows no toast.
                        wallpaperPending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(assetFileName))
                        {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(Gallery127220.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (canSetWallpaper)
                {
                    Intent intent;

                    String assetFileName = getAssetPath(index);
                    if (assetFileName != "")
                    {
                        // canSetWallpaper is true on this path, so the copy is named wallpaper
                        // with the asset's extension.
                        Uri uri = copyAssetToPictures(index, canSetWallpaper);
                        File file = new File(uri.getPath());

                        String filePath = file.getAbsolutePath();
                        Cursor c = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { android.provider.MediaStore.Images.ImageColumns._ID }, android.provider.MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
                        if (c != null && c.moveToFirst())
                        {
                            int imageID = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            // For example, an _ID of 57 gives EXTERNAL_CONTENT_URI with "/57"
                            // appended.
                            uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                        }
                        else if (file.exists())
                        {
                            // When the scanner has not indexed the file yet, a row holding only
                            // its path is inserted, and the returned URI is used instead.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else uri = null;
                        if (c != null) c.close();
                        if (uri != null)
                        {
                            // ACTION_ATTACH_DATA with an image type lets the user pick a handler
                            // that applies the image. The grant flags give that handler access to
                            // the content URI.
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent itself, after createChooser,
                            // so it applies to the chooser launch.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try
                            {
                                startActivity(intent);
                            }
                            catch (android.content.ActivityNotFoundException e)
                            {
                                // Used when no app handles ACTION_ATTACH_DATA. It tries
                                // WallpaperSupport's alternative first, and otherwise falls back to
                                // setting the asset directly as on old versions.
                                if (WallpaperSupport.hasFallback()) WallpaperSupport.runFallback(this);
                                else
                                {
                                    try
                                    {
                                        if (assetFileName != "")
                                        {
                                            try
                                            {
                                                wallpaperPending = true;
                                                try (InputStream wallpaperStream = getResources().getAssets().open(assetFileName))
                                                {
                                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                                }
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e2)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery127220.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex)
                                    {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127220_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The base activity uses this list of class names to decide where the Up navigation leads.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each menu item carries the adapter position as its id and the action as its group: 1 sets
     * the wallpaper and 3 shares. Any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // NO_POSITION (-1) arrives when the holder was not bound at the time the menu was built;
        // such items go to the superclass.
        if (itemId != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper)
                    {
                        permissionRequestCode = 2; // setwallpaper
                        pendingItemId = itemId;
                        // Storage write access is checked because the chooser path of
                        // setAsWallpaper copies the asset to public storage.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery127220.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        {
                            // Permission is granted
                            setAsWallpaper(pendingItemId);
                        }
                        else
                        {
                            // When Android recommends explaining the request, a dialog is shown
                            // first. OK requests the permission with permissionRequestCode, and
                            // Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery127220.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery127220.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Gallery127220.this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else
                            {
                                // No permission, request it
                                ActivityCompat.requestPermissions(Gallery127220.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                    }
                    break;
                case 2:
                    // Group 2 is never added to the menu; if it arrives, it is consumed with no
                    // action.
                    break;
                case 3:
                    if (canShare)
                    {
                        Intent intent = null;

                        if (canShare)
                        {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetFileName = getAssetPath(itemId);
                            if (assetFileName != "")
                            {
                                // The stream URI is the fixed provider authority followed by the
                                // asset path from getAssetPath. Nothing is copied to storage for
                                // sharing.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev691939.app740502.provider.FileAssetProvider/" +assetFileName));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                            else intent = null;
                        }

                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        else return super.onContextItemSelected(item);

        // Reached for groups 1, 2 and 3, marking the selection as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from creation to destruction; onDestroy unregisters it, so the two
        // calls must stay paired.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (adSlot == -1) adSlot = AdSlotHelper.getSlot(this);
        setToolbarTitle(R.string.Gallery127220_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Cells are a third of the shorter screen side, then widened to fill the width
            // exactly. At 1080x1920, size min(360,640)=360 gives span 3 and size 360. At
            // 1920x1080, size 360 gives 1920/360=5, and since 5 < 5.33 the span becomes 6 with
            // size 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < ((double) display.getWidth() / thumbnailSize)) spanCount++;
            thumbnailSize = display.getWidth() / spanCount;

            // Item size does not depend on adapter content, because every cell is a fixed square.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is attached after the layout manager is set, so the grid span applies
            // from the first layout.
            adapter = new PhotoAdapter(this);

            // Spacing is added only for the grid layout.
            if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the ad into the contentAdLayout container of the layout.
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 resumes the wallpaper action with the position saved in pendingItemId. It returns
        // without calling super, and any other code goes to super. A denied or cancelled request
        // does nothing.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;

            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Serves one square cell per entry of the index array, loading thumbnails through the shared
     * ImageCache singleton.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private ImageCache imageLoader = null;
        int photoArrayId = R.array.Gallery127220_photo_index_files;
        Resources resources = Gallery127220.this.getResources();
        /**
         * Read once when the adapter is created; getItemCount and onBindViewHolder both index this
         * array.
         */
        String[] photoFiles = resources.getStringArray(photoArrayId);

        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
            {
                // Uses the same folder prefix as getAssetPath, but takes file names from the index
                // array rather than from photo_files.
                String assetPath = "Gallery127220/gallery_740502_691939_127220/" + photoFiles[position];

                ThumbnailRequest task = new ThumbnailRequest(thumbnailHolder.thumbnail, assetPath);
                // The tag records which asset this reused view is waiting for. It is cleared at
                // once when the cache already holds the drawable and sets it synchronously.
                thumbnailHolder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmap = imageLoader.getDrawable(assetPath, task);
                if (bitmap != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v);
        }

        /**
         * Holds one grid cell. A tap opens the detail screen for that position, and a long press
         * offers wallpaper and share actions.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public ThumbnailHolder(View v)
            {
                super(v);

                v.setOnClickListener(this);
                // The context menu listener is registered only when at least one of its two
                // actions is enabled.
                if (canSetWallpaper || canShare) v.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Every cell is a square of the thumbnailSize computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                // Can be -1 if the holder is being removed; the value is passed on unchanged.
                int position = getAdapterPosition();

                try
                {
                    // The detail activity is found by name; if the class is absent, the tap does
                    // nothing.
                    Class clazz = Class.forName("com.mivorio.dev691939.app740502.Gallery127220_Content");
                    Intent intent = new Intent(Gallery127220.this, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.start(Gallery127220.this, intent);
                }
                catch (ClassNotFoundException ex)
                {
                    // do nothing
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // The position becomes the item id, and group ids 1 and 3 select the matching
                // branches in onContextItemSelected.
                if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Shows the success toast only for a wallpaper change that this activity wrote directly, then
     * clears the flag so later changes stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent i) {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
