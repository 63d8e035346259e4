/*
 * Saves files to the app's external files area and to the shared camera gallery, with helpers for
 * directories, sizes, GIF detection and appending text. One lazily created instance holds the
 * working folder name and a cached absolute path built from it. saveBitmapAsJpeg changes that
 * folder and then writes into it. saveToGallery branches on platform version. Below Android Q it
 * copies the file into DCIM/<package> and requests a media scan. From Q on it inserts a MediaStore
 * video row, streams the bytes into it, updates the row and broadcasts its URI.
 */
package app.util3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Objects;

/*
 * 工具类：处理文件存储到外部存储（相册），文件夹
 * */
public class MediaSaver {

  private final String tag = StringDecoder._se_v1("").intern();

  /**
   * The holder class is initialised on the first call, and JVM class initialisation runs once
   * under a lock, so every caller gets the same instance. The constructor needs AppBootstrap's
   * context and a non-null external files dir. If that fails, the first call throws
   * ExceptionInInitializerError and later calls fail with NoClassDefFoundError.
   */
  public static MediaSaver getInstance() {
    return MediaSaver.InstanceHolder.get();
  }

  private abstract static class InstanceHolder {
    private static final MediaSaver instance = new MediaSaver();

    static MediaSaver get() {
      return instance;
    }
  }

  /**
   * Writes only when both the device and the app's target SDK are Q or higher; in any other case
   * it returns without copying. The URI must be one the resolver has already created, since the
   * bytes are streamed into it.
   */
  private void copyToMediaStore(Context context, ContentResolver resolver, File srcFile, Uri external)
      throws IOException {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >=
        Build.VERSION_CODES.Q) {
      OutputStream outputStream = resolver.openOutputStream(external);
      Files.copy(srcFile.toPath(), outputStream);
      outputStream.close();
    }
  }

  /**
   * Children are deleted before their directory because File.delete cannot remove a non-empty
   * directory. If listFiles returns null (unreadable directory), the directory delete is still
   * attempted. Every path returns true, so the result does not show whether anything was removed.
   */
  public static boolean deleteRecursively(File f) {
    if (f == null || !f.exists()){
      return true;
    }
    if (f.isFile()) {
      f.delete();
    }else if (f.isDirectory()){
      File[] files = f.listFiles();
      if (files != null) {
        for (File file : files) {
          deleteRecursively(file);
        }
      }
      f.delete();
    }

    return true;
  }

  /**
   * Fixed at construction; getOrCreateCacheDir builds the working folder under it.
   */
  private final File externalDir;
  /**
   * An empty value means the path has not been built yet. Clearing it forces getOrCreateCacheDir
   * to rebuild from folderName.
   */
  private String cacheDir;
  /**
   * Replaced by each saveBitmapAsJpeg call with a non-empty folder, and kept for later calls.
   */
  private String folderName;

  private final String[][] stringTable;

  private MediaSaver() {
    File externalFilesDir = AppBootstrap.getInstance().getContext().getExternalFilesDir(null);
    Objects.requireNonNull(externalFilesDir);
    this.externalDir = externalFilesDir;
    this.cacheDir = "";
    this.folderName = StringDecoder._se_v1("").intern();

    // second-column values that several rows share
    String row4Value;
    String row6Value;
    String row16Value;
    String row20Value;
    String row25Value;
    String row31Value;
    String row33Value;
    String row35Value;
    String row44Value;
    // Each row is a two-element pair. A local assigned inside one row's initializer lets later
    // rows reuse the same second-column object. For example, row6Value is set in row 6 and read
    // again in rows 8, 9, 15, 19 and later. Array initializer elements run left to right, so each
    // local is assigned before any later row reads it.
    this.stringTable = new String[][]{
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row4Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row4Value},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row4Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), row16Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row16Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), row20Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row20Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row25Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row25Value},
        new String[]{StringDecoder._se_v1("").intern(), row25Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row31Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row31Value},
        new String[]{StringDecoder._se_v1("").intern(), row33Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row35Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row35Value},
        new String[]{StringDecoder._se_v1("").intern(), row35Value},
        new String[]{StringDecoder._se_v1("").intern(), row33Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row44Value = StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row44Value},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), row6Value},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
        new String[]{"", StringDecoder._se_v1("").intern()}
    };
  }

  /**
   * mkdir creates only the last level. A folderName with nested segments would need its parents to
   * exist already, and mkdir's false result is ignored, so the returned path may not exist.
   */
  private String getOrCreateCacheDir() {
    if (this.cacheDir.equals("")) {
      this.cacheDir = this.externalDir.getAbsolutePath() +
          File.separator + this.folderName;
      File dataDirFs = new File(this.cacheDir);
      if (!dataDirFs.exists()) {
        dataDirFs.mkdir();
      }
    }

    return this.cacheDir;
  }

  /**
   * A null or existing path is left alone. mkdirs reports failure through its ignored boolean; the
   * catch only covers thrown exceptions such as SecurityException.
   */
  public void createDirectory(final File path) {
    if (path != null && !path.exists()) {
      try {
        path.mkdirs();
      } catch (Exception senadas) {
        senadas.printStackTrace();
      }
    }
  }

  /**
   * Unlike createDirectory there is no null check: new File(null) throws NullPointerException
   * before the try.
   */
  public void createDirectoryPath(final String path) {
    File pathFs = new File(path);
    if (!pathFs.exists()) {
      try {
        pathFs.mkdirs();
      } catch (Exception senadas) {
        senadas.printStackTrace();
      }
    }
  }

  /**
   * The size comes from available() on a freshly opened stream, so it is an int and never exceeds
   * Integer.MAX_VALUE. A missing file and an IOException are both logged and return 0, the same
   * value as an empty file.
   */
  public long getAvailableBytes(final File file) {
    final String logTag = StringDecoder._se_v1("").intern();
    try {
      final long[] dis = {0};
      if (file.exists()) {
        try (FileInputStream in = new FileInputStream(file)) {
          dis[0] = in.available();
        }
      } else {
        String msg = logTag;
        Log.e(StringDecoder._se_v1("").intern(), msg);
      }
      return dis[0];
    } catch (final IOException e) {
      String msg = logTag + e.getLocalizedMessage();
      Log.e(StringDecoder._se_v1("").intern(), msg);
    }
    return 0;
  }

  /**
   * new File(fs) runs outside the try, so a null path still throws. The catch only covers failures
   * after that, and on any of them the method returns 0.
   */
  public long getFileSize(String fs) {
    File file = new File(fs);
    long fsize = 0;
    try {
      fsize = getAvailableBytes(file);
      Log.e(StringDecoder._se_v1("").intern(), fsize + "");
    } catch (Exception e) {
      Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    return fsize;
  }

  /**
   * Concatenates the external files dir path, a fixed string from StringDecoder and the argument,
   * then creates that path. The path is returned even if creation failed.
   */
  public String getAppSubDirectory(String is) {
    File ext = AppBootstrap.getInstance().getContext().getExternalFilesDir(null);
    Objects.requireNonNull(ext);
    String path = ext.getAbsolutePath() + StringDecoder._se_v1("").intern() + is;
    createDirectoryPath(path);
    return path;
  }

  /**
   * On Q and above the relative location is DCIM plus the package name, such as "DCIM/" +
   * getPackageName(). The file name goes under two keys, and timeNow under three. For timeNow 5000
   * and a 2048-byte file, the three time entries hold 5000 and the size entry holds 2048. Boxing
   * to Long selects ContentValues.put(String, Long).
   */
  public ContentValues buildVideoValues(Context context, File file, long timeNow) {
    ContentValues values = new ContentValues();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      final String relativeLocation = Environment.DIRECTORY_DCIM + File.separator + context.getPackageName();
      values.put(StringDecoder._se_v1("").intern(), relativeLocation);
    }
    values.put(StringDecoder._se_v1("").intern(), file.getName());
    values.put(StringDecoder._se_v1("").intern(), file.getName());
    values.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    Long SDK = timeNow;

    values.put(StringDecoder._se_v1("").intern(), SDK);
    values.put(StringDecoder._se_v1("").intern(), SDK);
    values.put(StringDecoder._se_v1("").intern(), SDK);
    Long size = file.length();
    values.put(StringDecoder._se_v1("").intern(), size);

    return values;
  }

  /**
   * After the four header reads, available() gives the bytes left, so skipping one fewer lands on
   * the last byte. For a 100-byte file, 96 remain, 95 are skipped, and the read returns byte 99.
   * Files shorter than four bytes read -1 and fail the check. Any exception returns false.
   */
  public boolean isGifFile(String filePath) {
    // checks the "GIF8" header and the trailing ';' byte
    try {
      final int[] bytes = new int[5];
      FileInputStream f = new FileInputStream(filePath);

      bytes[0] = f.read();
      bytes[1] = f.read();
      bytes[2] = f.read();
      bytes[3] = f.read();
      f.skip(f.available() - 1);
      bytes[4] = f.read();
      f.close();

      return bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8' && bytes[4] == ';';
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * A non-empty folder replaces folderName and clears cacheDir so the path is rebuilt. An empty
   * one reuses the last folder. The file name is just the millisecond time with no extension, e.g.
   * "<dir>/123456789". Two saves in the same millisecond get the same path, and FileOutputStream
   * truncates, so the later one replaces the earlier. On failure the method returns an empty
   * string.
   */
  public String saveBitmapAsJpeg(String saveFolder, Bitmap bmImage) {
    if (!TextUtils.isEmpty(saveFolder)) {
      this.folderName = saveFolder;
      this.cacheDir = "";
    }
    String dirPath = this.getOrCreateCacheDir();

    String imgPath = "";
    long nowMillis = System.currentTimeMillis();

    String nameFile = "" + nowMillis + "";
    imgPath = dirPath + File.separator + nameFile;

    FileOutputStream fos;
    BufferedOutputStream bos;

    try {
      fos = new FileOutputStream(imgPath);
      bos = new BufferedOutputStream(fos);

      bmImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

      bos.flush();
      bos.close();
      return imgPath;
    } catch (final IOException io) {
      io.printStackTrace();
    } catch (final Exception ex) {
      ex.printStackTrace();
    }

    return "";
  }

  /**
   * Order matters. The insert returns the URI that copyToMediaStore writes into, and only after
   * the bytes are written is the row updated with one value set to 0. The URI is then broadcast.
   * Any exception along the way is printed and yields false.
   */
  private boolean insertVideoToMediaStore(Context context, String filePath) {
    try {
      ContentResolver resolver = context.getContentResolver();
      Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      File file = new File(filePath);

      long now = System.currentTimeMillis();
      final ContentValues values = buildVideoValues(context, file, now);

      Uri insertedUri = resolver.insert(external, values);

      copyToMediaStore(context, resolver, file, insertedUri);

      values.clear();
      values.put(StringDecoder._se_v1("").intern(), 0);
      context.getContentResolver().update(insertedUri, values, null, null);

      context.sendBroadcast(new Intent(StringDecoder._se_v1("").intern(), insertedUri));

      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Below Q the DCIM/<package> folder is created first, and false is returned if that fails. The
   * copy runs in 1024-byte chunks until read returns -1; a 2500-byte file is written as 1024, 1024
   * and 452. The scan listener is empty, so true is returned once the scan is requested, not when
   * it completes. The finally block closes both streams, and closing the buffered stream flushes
   * it.
   */
  private boolean copyToPublicDcim(final Context context, String filePath) {
    File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    File copyFsFile = new File(filePath);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      File amen = new File(dcim, context.getPackageName() + File.separator);

      if(!amen.exists() && !amen.mkdirs()) {
        Log.e(StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern() + amen.getAbsolutePath());
        return false;
      }
    }

    File storageFsFile = new File(dcim, context.getPackageName() + File.separator + copyFsFile.getName());

    FileInputStream inStream = null;
    BufferedOutputStream outStream = null;

    try {
      inStream = new FileInputStream(copyFsFile);
      outStream = new BufferedOutputStream(new FileOutputStream(storageFsFile));

      final byte[] buffer = new byte[1024];
      int lengthRead;
      while ((lengthRead = inStream.read(buffer)) > 0) {
        outStream.write(buffer, 0, lengthRead);
      }

      MediaScannerConnection.scanFile(context,
          new String[]{storageFsFile.getAbsolutePath()},
          new String[]{StringDecoder._se_v1("").intern()},
          new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
          });
      return true;
    } catch (final Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (inStream != null)
          inStream.close();
        if (outStream != null)
          outStream.close();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Returns the helper's result. On Q and above, bytes reach the new row only if the app also
   * targets Q or higher, because copyToMediaStore checks both.
   */
  public boolean saveToGallery(Context context, String filePath) {
    //below Android Q copy into the public DCIM folder, otherwise insert through MediaStore

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return copyToPublicDcim(context, filePath);
    } else {
      return insertVideoToMediaStore(context, filePath);
    }
  }

  /**
   * appendToFile ends each call with one of these unless an exception other than IOException
   * escapes.
   */
  public interface SaveCallback {
    void onSuccess();

    void onError();
  }

  /**
   * Seeking to the current length before writing makes each call append rather than overwrite. A
   * missing file is created first, and onError is called if creation fails. Text is encoded with
   * the platform default charset. A null content or callback throws NullPointerException instead
   * of reaching a callback.
   */
  public void appendToFile(String content, String path, SaveCallback callback) {
    try {
      File file = new File(path);
      if (!file.exists() && !file.createNewFile()) {
        callback.onError();
        return;
      }

      RandomAccessFile stream = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
      stream.seek(file.length());
      stream.write(content.getBytes());
      stream.close();
      callback.onSuccess();
    } catch (IOException e) {
      AppLogger.log("");
      callback.onError();
    }

  }

}
