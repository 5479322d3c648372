package com.brabevel.chengyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brabevel.chengyu.Bean.Sql.ChengYuBean;
import com.brabevel.chengyu.Bean.Sql.ChengYuBeanSqlUtil;
import com.brabevel.chengyu.Bean.Sql.DayBean;
import com.brabevel.chengyu.Bean.Sql.DayBeanSqlUtil;
import com.brabevel.chengyu.Fragment.BookFragment;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the screens' tests share: the bucket served on 127.0.0.1, stored idioms, dialogs, title bars. */
public final class TestSupport {
    /**
     * A relative path, resolved against the working directory, so tests must run from the folder
     * that holds stubs/.
     */
    public static final File BUCKET = new File("stubs/oss");
    /** The HTTP status the bucket answers for files (a test sets 404 to fail downloads). */
    public static volatile int fileStatus = 200;

    private TestSupport() {
    }

    /** Serves the folder like a plain static file server, index pages included, and points the app at it. */
    public static HttpServer serve(final File root) throws IOException {
        fileStatus = 200;
        // Port 0 picks a free port. Backlog 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is joined to root; "/" maps to root itself and gets the index page.
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = new byte[0];
            int status = 404;
            if (file.isDirectory()) {
                StringBuilder html = new StringBuilder("<html><body><ul>");
                // The order of list() is unspecified. YYOSSSDK sorts the names, and it skips
                // entries ending in "/", so folders never count as files.
                for (String name : file.list()) {
                    name += new File(file, name).isDirectory() ? "/" : "";
                    html.append("<li><a href=\"").append(name).append("\">").append(name).append("</a></li>");
                }
                body = html.append("</ul></body></html>").toString().getBytes("UTF-8");
                status = 200;
            } else if (file.isFile()) {
                // fileStatus affects files only; index pages always answer 200.
                status = fileStatus;
                body = status == 200 ? Files.readAllBytes(file.toPath()) : body;
            }
            // -1 tells HttpExchange there is no body; 0 would start a chunked body instead.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set after start, because the port is known only then.
        System.setProperty("yyoss.bucket", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("chengyu.image.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The bucket's idioms, stored through the app's own classes with the "downloaded" mark. */
    public static List<ChengYuBean> storeIdioms() {
        // Reads the same chengyu.json that the bucket serves, so stored rows match what a download
        // would give.
        String json = BookFragment.readFile(new File(BUCKET, "chengyu.json").getPath());
        ArrayList<ChengYuBean> list = new ArrayGson().fromJsonList(json, ChengYuBean.class);
        ChengYuBeanSqlUtil.getInstance().addList(list);
        DayBeanSqlUtil.getInstance().add(new DayBean(null, "1", "成语"));
        return list;
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms sleep give at most 10 s, plus the time spent idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle runs work posted during the final sleep before the check.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    /** Taps a part of the screen's title bar: R.id.title_bar_back, title_bar_title or title_bar_menu. */
    public static void tapTitle(View root, int part) {
        root.findViewById(R.id.id_title_bar).findViewById(part).performClick();
        idle();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The rows or cells of a list or grid, as its adapter builds them for the screen. */
    public static List<View> cells(View root, int id) {
        AdapterView<?> list = root.findViewById(id);
        List<View> views = new ArrayList<>();
        // With a null convertView, every position gets a fresh view, whatever is on screen. A list
        // with no adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            views.add(list.getAdapter().getView(i, null, list));
        }
        return views;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
