// Stand-in for AndroidVideoCache (not served by any registry here): only what this app calls.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

/** No local proxy is run: getProxyUrl hands back the original URL (or a cached file's URL). */
public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (allowCachedFileUri && url != null && isCached(url)) {
            return android.net.Uri.fromFile(cacheFile(url)).toString();
        }
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheRoot != null && cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        // Without a generator the name is the bare MD5 hex; the library's default generator also
        // appends the URL's file extension.
        String name = fileNameGenerator != null ? fileNameGenerator.generate(url) : ProxyCacheUtils.computeMD5(url);
        return new File(cacheRoot, name);
    }

    public void shutdown() {
        // nothing is running
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        /**
         * The size limit is ignored here; the library trims its cache to it.
         */
        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
