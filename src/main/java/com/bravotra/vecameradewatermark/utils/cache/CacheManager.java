/*
 * Caches strings on disk for two minutes, backed by a DiskCache in the app's external cache
 * folder. init must come before the first getInstance, which lazily builds the single instance
 * from the stored application context. putCache wraps a value in CacheInfo with its expiry,
 * encodes it through ParcelCodec and writes it as value 0. get decodes the value and returns the
 * data only while it is unexpired, removing stale entries. With no DiskCache open, get returns
 * null and putCache does nothing.
 */
package com.bravotra.vecameradewatermark.utils.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.bravotra.vecameradewatermark.utils.ParcelCodec;
import com.alvaza.AlvaZa;
import com.alvaza.base.http.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheManager {

  private DiskCache diskCache;

  private static Context appContext;
  private static CacheManager instance;

  private CacheManager(Context context) {
    File cacheFile = getCacheFile(context, "okhttp3");
    if (cacheFile != null) {
      if (!cacheFile.exists()) {
        cacheFile.mkdirs();
      }
      // The cache opens only when more than 10 MB is free; otherwise diskCache stays null and
      // every operation becomes a no-op.
      if (cacheFile.getUsableSpace() > 10 * 1024 * 1024) {
        try {
          // It allows one value per entry and at most 10 MB in total, keyed to the AlvaZa version
          // code.
          diskCache = DiskCache.open(cacheFile, AlvaZa.getVersionCode(), 1, 10 * 1024 * 1024L);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

  }

  private File getCacheFile(Context context, String key) {
    // A null context, as when getInstance runs before init, or a missing external cache directory
    // yields null, so no cache is opened.
    if (context == null)
      return null;

    File cacheDir = context.getExternalCacheDir();
    if (cacheDir == null)
      return null;
    String path = cacheDir.getPath();
    return new File(path + File.separator + key);
  }

  public static void init(Context context) {
    // Holding the application context rather than the caller's context keeps this static field
    // from pinning a short-lived component.
    appContext = context.getApplicationContext();
  }

  public static synchronized CacheManager getInstance() {
    if (instance == null) {
      instance = new CacheManager(appContext);
    }
    return instance;
  }

  private String readFromCache(String key) {
    if (diskCache == null) {
      return null;
    }
    FileInputStream fileInputStream = null;
    ByteArrayOutputStream bos = null;
    try {
      DiskCache.Snapshot snapshot = diskCache.get(key);
      if (snapshot == null) {
        return null;
      }
      fileInputStream = (FileInputStream) snapshot.getInputStream(0);
      bos = new ByteArrayOutputStream();

      byte[] buffer = new byte[1024];
      int len = -1;
      while ((len = fileInputStream.read(buffer)) != -1) {
        bos.write(buffer, 0, len);
      }
      byte[] bytes = bos.toByteArray();
      // Decodes with the platform default charset, which matches getBytes() in putCache.
      return new String(bytes);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (fileInputStream != null) {
          fileInputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        if (bos != null) {
          bos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private void removeEntry(String key) {
    if (diskCache != null) {
      try {
        diskCache.remove(key);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private String getValidData(String key, String str) {
    if (key == null) {
      return null;
    }
    CacheInfo cacheInfo = ParcelCodec.decode(str, CacheInfo.CREATOR);
    if (cacheInfo != null) {
      // This is true while the stored expiry still lies in the future. For example, an entry
      // written at time T returns its data until T + 120,000 ms, and after that it is deleted.
      boolean isExpiredData = cacheInfo.expiredDate > System.currentTimeMillis();
      if (isExpiredData) {
        return cacheInfo.data;
      } else {
        removeEntry(key);
      }
    }
    return null;
  }

  public String get(String key) {
    return getValidData(key, readFromCache(key));
  }

  public String toCacheKey(String url) {
    return MD5.getMD5(url);
  }

  public synchronized void putCache(String key, String response) {
    if (diskCache == null)
      return;
    OutputStream outputStream = null;
    try {
      DiskCache.Editor editor = diskCache.edit(key);
      // A null editor means nothing is written for this key.
      if (editor != null) {
        outputStream = editor.newOutputStream(0);
        if (outputStream != null) {
          outputStream.write(ParcelCodec.encode(new CacheInfo(response)).getBytes());
          outputStream.flush();
        }
        editor.commit();
      }
      diskCache.flush();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Keep
  private static class CacheInfo implements Parcelable {

    public CacheInfo(String data) {
      this.data = data;
      // Expiry is fixed at creation as the current time plus 60 * 2 * 1000 = 120,000 ms.
      expiredDate = System.currentTimeMillis() + (60 * 2 * 1000);
    }

    public static final Creator<CacheInfo> CREATOR = new Creator<CacheInfo>() {
      @Override
      public CacheInfo createFromParcel(Parcel in) {
        return new CacheInfo(in);
      }

      @Override
      public CacheInfo[] newArray(int size) {
        return new CacheInfo[size];
      }
    };

    private long expiredDate;
    private String data;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The field order here must match the Parcel constructor, which reads expiredDate first and
      // then data.
      dest.writeLong(this.expiredDate);
      dest.writeString(this.data);
    }


    protected CacheInfo(Parcel in) {
      this.expiredDate = in.readLong();
      this.data = in.readString();
    }

  }


}
