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

/**
 * photo index activity
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public class Gallery127218 extends MivorioActivity {
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    int adSlot = -1;
	
	static final int WALLPAPER_MENU_ITEM = 1;
	static final int SET_AS_MENU_ITEM = 2;
	static final int SHARE_MENU_ITEM = 3;
	
	private int pendingIndex = -1;
	private boolean wallpaperEnabled = !FeatureCheck.isRestricted();
	private boolean shareEnabled = true;
	private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

    // add RecyclerView views and variables
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    private int thumbnailSize = 0;

    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    int permissionRequestCode;
    private int pendingItemId;

    /**
     * Overrides the default implementation to allow a custom title for this specific
     * activity.
     * @return the activity title
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127218_activity_title);
    }

    /**
     * Overrides the default implementation to allow a custom type for this specific
     * activity.
     * @return the activity type
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    /**
     * Overrides the default implementation to supply the parent class names
     * for this specific activity.
     * @return the parent class names
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case WALLPAPER_MENU_ITEM:
                    if (wallpaperEnabled) {
                        // The request code must match the case in onRequestPermissionsResult; the
                        // rationale dialog reads this field while the direct request passes the
                        // literal 2, so both must stay equal.
                        permissionRequestCode = 2;
                        pendingItemId = index;
                        // The context menu item id carries the adapter position of the pressed
                        // photo, so it is kept in pendingItemId until the permission result
                        // arrives; -1 means no position and goes to the superclass.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String request = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener handler;
                                handler = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery127218.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(request)
                                        .setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case SHARE_MENU_ITEM:
                    if (shareEnabled) {
                        askShareImage(index);
                    }
                    break;
                case SET_AS_MENU_ITEM:
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
	 * This code is called when the activity is first instantiated.  This is where
	 * the activity is initialized and set up for use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        if (adSlot == -1) {
            adSlot = AdSlotHelper.getSlot(this);
        }
        setToolbarTitle(R.string.Gallery127218_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Column count is the screen width divided by a third of the shorter side, rounded up,
            // and the thumbnail size is then recomputed so whole columns fill the width. Example:
            // 1080x1920 gives 360, exactly 3 across, 360 px each; 1920x1080 gives 360, 5.33
            // across, rounded to 6 columns of 320 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            final double thumbnailsAcross = (double) display.getWidth() / thumbnailSize;
            columnCount = (int) thumbnailsAcross;
            if (columnCount < thumbnailsAcross) {
                columnCount++;
            }
            // Integer division leaves a remainder of at most columnCount - 1 pixels unused at the
            // edge.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Add the ad view layout
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

    /**
	 * This code creates the options menu for the activity.
	 * @param menu - the menu instance
     * @return true to display the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
	 * This code defines the behavior of the options menu.
	 * @param item - the menu item selected
     * @return false to allow normal menu processing to proceed,
	 *         true to consume it here
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
	}

    /**
     * This code is called when the activity is about to lose focus.  In this method
     * any persistent data associated with the activity should be saved.  This method
     * is called before the onStop method is called.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted, so only an
                // explicit grant on the first entry triggers the wallpaper export for the position
                // saved in pendingItemId.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * This code is called when the activity starts interacting with the user.
     */
	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * This code is called when the activity is made visible.  A visible activity is one
     * that could be selected by the user, but is not necessarily in the foreground and
     * interacting with the user.  Thus, a paused activity is visible, but a stopped
     * activity is not visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * This code is called when the activity becomes hidden.  In this method
     * any data associated with the activity that needs to be saved should be done
     * so here or in the onPause method.
     */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	private Uri exportPhoto(int photoIndex, boolean addExtension) {
		Uri result = null;
		// Use a Uri to simplify getting a file extension
		final String assetPath = getPhotoAssetPath(photoIndex);
		// The empty string marks an invalid index. This compares references, so it matches only
		// the literal returned by getPhotoAssetPath, never an equal string built elsewhere.
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String extension = ".jpg";
				String filename = assetUri.getLastPathSegment();
				// The extension is taken from the last dot of the asset name onward; a name
				// without a dot, or a null name, keeps the default ".jpg".
				extension = (filename != null && filename.contains(".")) ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
				if (addExtension) {
					if ((filename != null) && (!"".equals(filename))) {
						// When exporting for wallpaper, the file is named "wallpaper" with the
						// asset's own extension, so repeated exports become wallpaper.jpg,
						// wallpaper1.jpg and so on through uniqueFileUri.
						extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if ((filename == null) || ("".equals(filename))) {
						filename = "image";
						extension = ".jpg";
					}
				}
				File dir;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Slenderman Wallpaper");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Slenderman Wallpaper");
				}
				// The mkdirs result is not checked; if the folder cannot be made, the copy below
				// fails with an IOException, which is logged, and the Uri is still returned.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String dirPath = dir.getAbsolutePath();
				if (dirPath != null) {
					dirPath = uniqueFileUri(dirPath, filename, extension);
				}
				if (dirPath != null) {
					// result is set before the copy is attempted, so callers receive a Uri even
					// when copying failed.
					result = Uri.parse(dirPath);
				}
				File file = null;
				if (result != null) {
					file = new File(result.getPath());
				}
				if (file != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(afd, file);
						// Once the file is saved, refresh the visible media providers
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Gets the path to the specified photo.
	 *
	 * @param photoIndex the index for the photo
	 * @return the path to the photo, or the empty string if the index (or the photo) is invalid
	 */
	private String getPhotoAssetPath(int photoIndex) {
		Resources res = getResources();
		final String[] photo_files = res.getStringArray(R.array.Gallery127218_photo_files);
		String result = "";
		// A negative or out-of-range index throws ArrayIndexOutOfBoundsException rather than
		// returning the empty string. This list is the photo_files array, while the grid reads
		// photo_index_files, so positions assume both arrays are parallel.
		if (!"".equals(photo_files[photoIndex])) {
			result = "Gallery127218/gallery_740502_691939_127218/" + photo_files[photoIndex];
		}
		return result;
	}

	/**
	 * Generates a unique file URI and name.
	 * The file URI will point to a non-existent file on the file system at the time of the method call.
	 *
	 * @param parent folder in which the file is to be created
	 * @param filename filename specification
	 * @param extension file extension specification
	 * @return a unique file URI.
	 */
	private static String uniqueFileUri(String parent, String filename, String extension) {
		String uniqueFilename = filename + extension;
		File uniqueFile = new File(parent, uniqueFilename);
		int counter = 0;
		// Counts up from 1 until a free name is found, e.g. image.jpg, image1.jpg, image2.jpg. The
		// name is only free at the time of the check; nothing reserves it.
		while (uniqueFile.exists()) {
			counter++;
			uniqueFilename = filename + counter + extension;
			uniqueFile = new File(parent, uniqueFilename);
		}
		return "file://" + parent + File.separator + uniqueFilename;
	}

	/**
	 * Copies the previously installed asset file into the specified file.
	 *
	 * @param afd the asset descriptor for an asset in the assets directory
	 * @param path where the file is to be placed
	 * @throws IOException if there is an exception copying the file contents
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File path) throws IOException {
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		byte[] buff = new byte[8192];
		int read;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(path));
			while ((read = in.read(buff)) != -1) {
				out.write(buff, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams sit in one try, so if closing the input throws, the output is not
			// closed and a close error replaces any earlier exception.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    /**
     * Sets the photo at photoIndex as the device wallpaper.
     *
     * @param photoIndex index of the photo to be used as wallpaper
     */
	private void setAsWallpaper(int photoIndex) {
		Uri uri = null;
		if (wallpaperEnabled) {
			// Below API 9 without a chooser preference, the asset stream is written directly as
			// wallpaper; otherwise the photo is exported to public storage and handed to a "Set
			// as" chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.prefersChooser())) {
				// Set the wallpaper directly from the asset
				String assetPath = getPhotoAssetPath(photoIndex);
				if (assetPath != "") {
					try {
						// The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
						// broadcast can show the success toast; it is cleared again on failure so
						// a later unrelated change shows nothing.
						wallpaperPending = true;
						try (InputStream stream = getResources().getAssets().open(assetPath)) {
							WallpaperManager wpm = WallpaperManager.getInstance(this);
							wpm.setStream(stream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				// Export the photo and offer it through a "Set as" chooser
				String assetPath = getPhotoAssetPath(photoIndex);
				if (assetPath != "") {
					Uri exportPath = exportPhoto(photoIndex, wallpaperEnabled);
					// exportPhoto may return null when the asset path is empty; here the path was
					// already checked, so a null would only come from an unparseable directory
					// path.
					File file = new File(exportPath.getPath());
					String filePath = file.getAbsolutePath();
					Cursor c = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { filePath }, null);

					// An image already indexed by the media provider is reused by its _ID;
					// otherwise a new row is inserted pointing at the exported file, but only when
					// the file exists.
					if(c != null && c.moveToFirst()) {
						final int imageID = c.getInt(c.getColumnIndex(
								MediaStore.Images.Media._ID));
						uri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(imageID));
					} else {
						if(file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							uri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
					}
					if (c != null) c.close();
					if (uri != null) {
						Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
						it.setDataAndType(uri, "image/*");
						it.putExtra("mimeType", "image/*");
						// The chooser targets another app, so read and write access to the content
						// Uri are granted with it.
						it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(it,
								getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// With no app to handle the chooser, a configured fallback runs first;
							// otherwise the wallpaper is set directly from the asset, as on old
							// platforms.
							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.runFallback(this);
							} else {
								try {
									if (assetPath != "") {
										try {
											wallpaperPending = true;
											try (InputStream stream = getResources().getAssets().open(assetPath)) {
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												wpm.setStream(stream);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e1) {
								}
							}
						}
					}
				}
			}
		}
	}

    private void askShareImage(int photoIndex) {
        if (shareEnabled) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String assetPath = getPhotoAssetPath(photoIndex);
            // The shared stream is served from the app's own provider by asset path, so no file
            // export or storage permission is needed; an invalid index cancels the share.
            if (assetPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev691939.app740502.provider.FileAssetProvider/"
                        + assetPath));
            } else {
                intent = null;
            }
            if (intent != null) {
                intent = Intent.createChooser(intent,
                        getString(R.string.share_using));
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Broadcast receiver that reports when a pending wallpaper change has been applied.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change started by this activity is reported; the flag is cleared so each
            // request toasts at most once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * define the PhotoAdapter for the RecyclerView
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context = null;
        private ImageCache imageCache = null;

        int photoFilesArrayId = R.array.Gallery127218_photo_index_files;

        Resources resources = Gallery127218.this.getResources();
        String[] photoFiles = resources.getStringArray(photoFilesArrayId);

        public PhotoAdapter(Context itemContext) {
            context = itemContext;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                String assetRelativePath = "Gallery127218/gallery_740502_691939_127218/";
                String assetPath = assetRelativePath + photoFiles[position];
                ThumbnailRequest request = new ThumbnailRequest(viewHolder.thumbnail, assetPath);
                // The tag records which asset this recycled view is waiting for; it is cleared
                // when the cached bitmap is shown at once, so a late request can tell that the
                // view has moved on.
                viewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable d = imageCache.getDrawable(assetPath, request);
                if (d != null) {
                    viewHolder.thumbnail.setImageDrawable(d);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one action exists, so an empty
                // menu is never shown.
                if ((wallpaperEnabled) || (shareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                        new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be -1 while the adapter is updating; that value is passed
                // on unchanged here and, in the context menu, makes onContextItemSelected defer to
                // the superclass.
                int contentPosition = getAdapterPosition();
                try {
                    Class<?> c = Class.forName("com.mivorio.dev691939.app740502.Gallery127218_Content");
                    Intent intent = new Intent(Gallery127218.this, c);
                    // CLEAR_TOP reuses an existing content activity in the stack instead of
                    // stacking a new one. A missing class is ignored and the click does nothing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", contentPosition);
                    Navigator.start(Gallery127218.this, intent);
                } catch (ClassNotFoundException e) {}
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int contentPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(WALLPAPER_MENU_ITEM, contentPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(SHARE_MENU_ITEM, contentPosition, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
}
