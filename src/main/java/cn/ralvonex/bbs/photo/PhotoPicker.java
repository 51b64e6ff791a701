/*
 * Lets an Activity get a photo from the camera or the gallery, optionally pass it through
 * PictureDealActivity, and preview it in an ImageView. showPickerDialog offers take photo, pick
 * from gallery and, when a photo is loaded and cropping is on, edit. These start activities with
 * request codes 3022, 3021 and 8080, and the host must forward its results to onActivityResult.
 * That method resolves a file path into photoPath, then either opens the editor or runs an
 * AsyncLoadTask whose callback decodes and shows the image. findCachedPhotoUrl uploads the file at
 * photoPath.
 */
package cn.ralvonex.bbs.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.ralvonex.async.AsyncLoadDataListenerEx;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.PictureDealActivity;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.misc.PhotoUploader;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.util.ImageRotator;
import cn.ralvonex.util.PicturePathUtils;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;

import java.io.File;
import java.io.IOException;

public final class PhotoPicker
{
    final Activity activity;
    ImageView imageView;
    /**
     * Set by takePhoto before the camera starts, by a resolved gallery pick, or by the editor's
     * result; cleared when the editor returns an empty path.
     */
    String photoPath;
    Bitmap photoBitmap;
    /**
     * Decides whether the dialog offers its third item; set when loading starts or a preview is
     * shown, and cleared on a cancelled result.
     */
    boolean photoLoaded = false;
    private final UserAccount user;
    /**
     * Only a resolved gallery pick sets this.
     */
    private String pickedPath;
    /**
     * No method here changes it; while true, picked and captured photos go to the editor before
     * being loaded.
     */
    private boolean cropEnabled = true;

    /**
     * The index n is a position in the items array built by showPickerDialog: 0 takes a photo, 1
     * opens the gallery and 2 opens the editor on photoPath.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
        public final void onClick(DialogInterface d, int n)
        {
            d.dismiss();
            switch (n)
            {

                case 0:
                    takePhoto();
                    return;

                case 1:
                    pickFromGallery();
                    return;

                case 2:
                    // With an empty photoPath, a toast is shown and photoLoaded is cleared, so the
                    // next dialog offers only the first two items.
                    if (StringUtils.isEmpty(photoPath))
                    {
                        UiUtils.showToast(activity, R.string.openpicfault);
                        photoLoaded = false;
                    }
                    else if (StringUtils.isNotEmpty(photoPath))
                    {
                        openPictureDeal(photoPath);
                        return;
                    } else
                    {
                        photoPath = null;
                        UiUtils.showToast(activity, R.string.openpicfault);
                        photoLoaded = false;
                    }

                case 3:
                    break;

                default:
                    return;
            }
            d.dismiss();
        }

    };
    /**
     * The background step turns its input into a Bitmap and passes it to reportProgress; the
     * progress step then shows that bitmap and keeps it in photoBitmap.
     */
    private AsyncLoadDataListenerEx asyncLoadCallback = new AsyncLoadDataListenerEx()
    {

        // Does nothing without an ImageView, so photoBitmap and photoLoaded keep their values.
        public final void onGetAsyncLoadProgress(Object owner, Object values[])
        {
            if (imageView != null)
            {
                Bitmap bitmap = (Bitmap)values[0];
                photoBitmap = bitmap;
                photoLoaded = true;
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // Takes either a ready Bitmap from the camera path or a file path from the gallery or
        // editor path; a path is decoded only when an ImageView is set. It always returns null.
        public final Object onGetAsyncLoadData(AsyncLoadTask task, Object data)
        {
            if (data instanceof Bitmap)
            {
                Bitmap bitmap = (Bitmap)data;
                if (bitmap != null)
                {
                    task.reportProgress(bitmap);
                }
            } else if (data instanceof String)
            {
                String photoPath = (String)data;
                if (imageView != null)
                {
                    Bitmap bitmap = ImageRotator.decodeBitmap(photoPath, 120);
                    if (bitmap != null)
                    {
                        task.reportProgress(bitmap);
                    }
                }
            }
            return null;
        }

        // Shows a toast only when the completion data is an Exception.
        public final void onGetAsyncLoadDataCompleted(Object owner, Object data)
        {
            if (data != null && (data instanceof Exception))
            {
                UiUtils.showToast(activity, R.string.downloadsavefault);
            }
        }
    };

    public PhotoPicker(Activity activity, UserAccount user)
    {
        this.activity = activity;
        this.user = user;
    }

    /**
     * Does nothing for an empty path; the editor's result returns with request code 8080 and is
     * read back from its photoPath extra.
     */
    private void openPictureDeal(String photoPath)
    {
        if (!StringUtils.isEmpty(photoPath))
        {
            Intent intent = new Intent(activity, PictureDealActivity.class);
            intent.putExtra("photoPath", photoPath);
            intent.putExtra("fromCode", 3021);
            activity.startActivityForResult(intent, 8080);
        }
    }

    public final String getPhotoPath()
    {
        return photoPath;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // A cancelled result for any request clears photoLoaded and returns before the intent data
        // is read.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            photoLoaded = false;
            return;
        }
        // A non-empty edited path starts loading it; an empty one clears photoPath, empties the
        // preview and recycles the held bitmap.
        if (requestCode == 8080)
        {
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                photoPath = extras.getString("photoPath");
                if (StringUtils.isNotEmpty(photoPath))
                {
                    photoLoaded = true;
                    (new AsyncLoadTask(activity, asyncLoadCallback, photoPath, activity.getString(R.string.submiting))).execute();
                } else
                {
                    photoPath = null;
                    photoLoaded = false;
                    if (imageView != null)
                    {
                        imageView.setImageBitmap(null);
                    }
                    if (photoBitmap != null)
                    {
                        photoBitmap.recycle();
                        photoBitmap = null;
                        return;
                    }
                }
            }
        } else if (requestCode == 3021)
        {
            Uri uri = data.getData();
            String scheme = uri.getScheme();
            File file;
            String imagepath = null;
            if (scheme != null)
            {
                // A content URI is resolved through the _data column of its first row; an
                // exception or a null cursor leaves imagepath null.
                if (scheme.equals("content"))
                {
                    Cursor cursor = null;
                    try
                    {
                        String projection[] = new String[1];
                        projection[0] = "_data";
                        cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null)
                        {
                            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                            cursor.moveToFirst();
                            imagepath = cursor.getString(columnIndexOrThrow);
                        } else
                        {
                            imagepath = null;
                        }
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                } else
                if (scheme.equals("file"))
                {
                    imagepath = uri.getPath();
                    file = new File(imagepath);
                    if (!file.exists())
                    {
                        String uriPath = uri.toString();
                        if (uriPath.startsWith("file:///"))
                        {
                            imagepath = uriPath.substring(7);
                        } else
                        if (uriPath.startsWith("file://"))
                        {
                            imagepath = uriPath.substring(6);
                        } else
                        {
                            imagepath = null;
                        }
                        if (imagepath != null)
                        {
                            file = new File(imagepath);
                            if (!file.exists())
                            {
                                imagepath = null;
                            }
                        }
                    }
                }
                // If nothing resolved, photoPath keeps its previous value and the pick is ignored.
                if (imagepath != null)
                {
                    pickedPath = imagepath;
                    photoPath = imagepath;
                }
            }
            // Covers a null scheme, other schemes and failed lookups; no load is started.
            if (imagepath == null)
            {
                return;
            }
            // With cropping on, the picked file goes to the editor, and loading waits for the 8080
            // result.
            if (cropEnabled)
            {
                openPictureDeal(photoPath);
                return;
            } else
            {
                (new AsyncLoadTask(activity, asyncLoadCallback, photoPath, activity.getString(R.string.submiting))).execute();
                photoLoaded = true;
                return;
            }
        } else if (requestCode == 3022 && photoPath != null)
        {
            // photoPath is replaced by whatever path compressPathImage returns, before the editor
            // or the decoder sees it.
            photoPath = PicturePathUtils.compressPathImage(activity, photoPath);
            if (cropEnabled && StringUtils.isNotEmpty(photoPath))
            {
                openPictureDeal(photoPath);
                return;
            }
            // This local variable shadows the field; the field is set only later, in
            // onGetAsyncLoadProgress.
            Bitmap photoBitmap = ImageRotator.decodeBitmap(photoPath, 120);
            // Set before the decode result is checked, so it is true even when decoding gives null
            // and no task starts.
            photoLoaded = true;
            if (photoBitmap != null)
            {
                (new AsyncLoadTask(activity, asyncLoadCallback, photoBitmap, activity.getString(R.string.submiting))).execute();
                return;
            }
        }
    }

    public final void setImageView(ImageView imageView)
    {
        this.imageView = imageView;
    }

    public final String getPickedPath()
    {
        return pickedPath;
    }

    /**
     * Shows nothing unless the pictureitems array has exactly three entries. The first two are
     * always offered and the third only when cropping is on and a photo is loaded. For example,
     * photoLoaded false gives a two-item dialog.
     */
    public final void showPickerDialog()
    {
        Resources res = activity.getResources();
        String labels[] = res.getStringArray(R.array.pictureitems);
        if (labels != null && labels.length == 3)
        {
            int len = 2;
            if (cropEnabled && photoLoaded)
            {
                len = labels.length;
            }
            String items[] = new String[len];
            for (int n = 0; n < len; n++)
            {
                items[n] = labels[n];
            }

            (new android.app.AlertDialog.Builder(activity)).setTitle(R.string.picture).setItems(items, dialogClickListener).show();
        }
    }

    /**
     * Asks for any openable image; the result comes back as request 3021, and a missing handler
     * shows a toast instead.
     */
    public final void pickFromGallery()
    {
        try
        {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            activity.startActivityForResult(intent, 3021);
            return;
        }
        catch (ActivityNotFoundException ex)
        {
            UiUtils.showToast(activity, R.string.photoPickerNotFoundText);
        }
    }

    /**
     * Needs mounted external storage. The temp file is created first so its URI can go in the
     * output extra, and its path is kept in photoPath for the 3022 result. A failure to create the
     * file is only printed, and the camera is still started.
     */
    public final void takePhoto()
    {
        if (!Environment.getExternalStorageState().equals("mounted"))
        {
            UiUtils.showToast(activity, R.string.nosd);
            return;
        }
        try
        {
            photoPath = PicturePathUtils.getTempPicturePath(activity);
            File file = new File(photoPath);
            if (!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", Uri.fromFile(file));
            activity.startActivityForResult(intent, 3022);
            return;
        }
        catch (ActivityNotFoundException ex)
        {
            UiUtils.showToast(activity, R.string.photoPickerNotFoundText);
        }
        return;
    }

    /**
     * Returns null when photoPath is null, without uploading. Otherwise it calls
     * PhotoUploader.uploadPhoto on the calling thread with the file and user id, and returns the
     * result data as a String only on success.
     */
    public final String findCachedPhotoUrl()
    {
        ResultCode resultCode;
        String s = null;
        if (photoPath != null && photoPath != null)
        {
            File file = new File(photoPath);
            long size = file.length();
            StringBuilder cacheKey = new StringBuilder();
            cacheKey.append(size / 1024L);
            cacheKey.append(photoPath);

            // With no account, 0 is sent as the user id.
            int userId = user == null ? 0 : user.getUserId();

            resultCode = PhotoUploader.uploadPhoto(activity, file, userId);
            if (resultCode != null && resultCode.isSuccess())
            {
                s = (String)resultCode.getData();
            }

        }
        return s;
    }
}
