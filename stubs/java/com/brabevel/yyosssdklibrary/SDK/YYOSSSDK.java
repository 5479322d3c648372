// Small replacement (in stubs/) for the maker's file-storage server SDK (yyosssdklibrary), which is
// not served; written from the app's callers only. The storage "bucket" is a folder served over
// HTTP (stubs/oss on 127.0.0.1): its index page is read for the list of files.
package com.brabevel.yyosssdklibrary.SDK;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Searches the bucket's file list by name prefix. The bucket address is read from the system
 * property {@code yyoss.bucket} at each call, default http://127.0.0.1:8000.
 */
public class YYOSSSDK {

    private static final String BUCKET_PROPERTY = "yyoss.bucket";
    private static final String DEFAULT_BUCKET = "http://127.0.0.1:8000";

    private static final Pattern HREF = Pattern.compile(
            "<a\\s[^>]*?href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    private static YYOSSSDK sInstance;

    private final OkHttpClient mClient = new OkHttpClient();

    public enum FileEnum {
        File
    }

    public interface OnOssSearchListener {
        void result(boolean success, String message, List<FileBean> data);
    }

    public static class FileBean {
        private final String fileName;
        private final String url;

        public FileBean(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }
    }

    private YYOSSSDK() {
    }

    public static synchronized YYOSSSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYOSSSDK();
        }
        return sInstance;
    }

    /**
     * Lists the bucket's files whose names start with name, in name order, and answers on a
     * background thread. A bucket that cannot be read answers failure with an empty list.
     */
    public void searchList(FileEnum fileEnum, final String name, final OnOssSearchListener listener) {
        final String bucket = bucketUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String message;
                List<FileBean> data = new ArrayList<>();
                try {
                    String prefix = name == null ? "" : name;
                    for (String fileName : listFiles(bucket)) {
                        if (fileName.startsWith(prefix)) {
                            data.add(new FileBean(fileName, bucket + "/" + fileName));
                        }
                    }
                    success = true;
                    message = "success";
                } catch (Exception e) {
                    data = new ArrayList<>();
                    message = "bucket " + bucket + " not readable: " + e;
                }
                if (listener != null) {
                    listener.result(success, message, data);
                }
            }
        }, "YYOSSSDK-search").start();
    }

    private static String bucketUrl() {
        String bucket = System.getProperty(BUCKET_PROPERTY, DEFAULT_BUCKET).trim();
        while (bucket.endsWith("/")) {
            bucket = bucket.substring(0, bucket.length() - 1);
        }
        return bucket;
    }

    /** Reads the bucket's index page and returns its file names, decoded and sorted. */
    private TreeSet<String> listFiles(String bucket) throws Exception {
        Request request = new Request.Builder().url(bucket + "/").get().build();
        Response response = mClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            String html = body == null ? "" : body.string();
            TreeSet<String> names = new TreeSet<>();
            Matcher matcher = HREF.matcher(html);
            while (matcher.find()) {
                String href = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                String fileName = toFileName(href);
                if (fileName != null) {
                    names.add(fileName);
                }
            }
            return names;
        } finally {
            response.close();
        }
    }

    /** The decoded file name of an index entry, or null for folders, queries and other links. */
    private static String toFileName(String href) throws UnsupportedEncodingException {
        String link = href.trim().replace("&amp;", "&");
        if (link.isEmpty() || link.endsWith("/") || link.startsWith("?") || link.startsWith("/")
                || link.startsWith(".") || link.startsWith("#") || SCHEME.matcher(link).find()) {
            return null;
        }
        // A '+' in a path is a plus sign, not a space.
        String fileName = URLDecoder.decode(link.replace("+", "%2B"), "UTF-8");
        if (fileName.isEmpty() || fileName.contains("/")) {
            return null;
        }
        return fileName;
    }
}
