// Stand-in for the WebView's browser engine, which Robolectric does not have (its WebView loads
// nothing and runs no script). A Robolectric shadow of android.webkit.WebView, registered in
// src/test/resources/robolectric.properties: it loads http pages with java.net (the app's own
// CookieHandler keeps the session), keeps the page as a jsoup Document and reports
// onPageFinished, or onReceivedError / onReceivedHttpError, on the main looper. The page's images,
// scripts and links are fetched too, and an HTTP error of one of them is reported to
// onReceivedHttpError as a sub-resource, before onPageFinished. Of JavaScript it runs only the
// statements the app sends: set an element's value by id, click a submit button by id (its form
// is posted with the button's name) and window.NAME.showHTML(<the page's html>), which is called
// on a thread of its own, as a browser's JavaScript bridge does.
// As in a browser, a statement whose element is missing stops the rest of its script, and a new
// load cancels a navigation that has not finished yet.
package standin;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowWebViewStandIn extends ShadowWebView {

    private static final String STRING = "'((?:[^'\\\\]|\\\\.)*)'";
    private static final Pattern STATEMENT = Pattern.compile(
            "document\\.getElementById\\(" + STRING + "\\)\\s*\\.\\s*value\\s*=\\s*" + STRING
                    + "|document\\.getElementById\\(" + STRING + "\\)\\s*\\.\\s*click\\(\\)"
                    + "|window\\.(\\w+)\\.showHTML\\(");

    @RealObject
    private WebView realView;
    private Document page;
    private int navigation = 0;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("javascript:")) {
            runScript(url.substring("javascript:".length()));
        } else {
            navigate(url, null);
        }
    }

    private void runScript(String script) {
        Matcher m = STATEMENT.matcher(script);
        while (m.find()) {
            if (m.group(4) != null) {
                showHtml(m.group(4));
                continue;
            }
            Element element = page == null ? null : page.getElementById(unescape(m.group(1) != null ? m.group(1) : m.group(3)));
            if (element == null) {
                return;
            }
            if (m.group(1) != null) {
                element.attr("value", unescape(m.group(2)));
            } else {
                click(element);
            }
        }
    }

    private void showHtml(String name) {
        final Object bridge = getJavascriptInterface(name);
        if (bridge == null || page == null) {
            return;
        }
        final String html = "<html>" + page.selectFirst("html").html() + "</html>";
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method method = bridge.getClass().getDeclaredMethod("showHTML", String.class);
                    method.setAccessible(true);
                    method.invoke(bridge, html);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        }, "JavaBridge");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0]);
        }
    }

    private void click(Element button) {
        Element form = button.closest("form");
        if (form == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Element input : form.select("input[name]")) {
            if (input.attr("type").equals("submit") && input != button) {
                continue;
            }
            body.append(body.length() == 0 ? "" : "&").append(encode(input.attr("name"))).append('=').append(encode(input.attr("value")));
        }
        navigate(form.absUrl("action").isEmpty() ? page.location() : form.absUrl("action"), body.toString());
    }

    /** Loads the page on the main looper, after what runs now; a later navigation cancels it. */
    private void navigate(final String url, final String postBody) {
        final int id = ++navigation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == navigation && !wasDestroyCalled()) {
                    fetch(url, postBody);
                }
            }
        });
    }

    private void fetch(String url, String postBody) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (postBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String finalUrl = connection.getURL().toString();
            if (status >= 400) {
                reportHttpError(finalUrl, true, status);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                page = Jsoup.parse(in, "UTF-8", finalUrl);
            }
            for (Element resource : page.select("img[src], script[src], link[href]")) {
                if (wasDestroyCalled()) {
                    return;
                }
                String resourceUrl = resource.absUrl(resource.hasAttr("src") ? "src" : "href");
                HttpURLConnection resourceConnection = (HttpURLConnection) new URL(resourceUrl).openConnection();
                try {
                    int resourceStatus = resourceConnection.getResponseCode();
                    if (resourceStatus >= 400) {
                        reportHttpError(resourceUrl, false, resourceStatus);
                    }
                } catch (IOException e) {
                    // A sub-resource that cannot be fetched at all goes to the newer
                    // onReceivedError(view, request, error), which the app does not use.
                } finally {
                    resourceConnection.disconnect();
                }
            }
            if (!wasDestroyCalled()) {
                getWebViewClient().onPageFinished(realView, finalUrl);
            }
        } catch (IOException e) {
            getWebViewClient().onReceivedError(realView, -2, e.toString(), url);
        }
    }

    private void reportHttpError(final String url, final boolean mainFrame, int status) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        getWebViewClient().onReceivedHttpError(realView, request, new WebResourceResponse("text/html", "utf-8", status,
                "Error", null, new ByteArrayInputStream(new byte[0])));
    }

    private static String unescape(String value) {
        Matcher m = Pattern.compile("\\\\(x[0-9a-fA-F]{2}|.)").matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String code = m.group(1);
            String character = code.length() == 3 ? String.valueOf((char) Integer.parseInt(code.substring(1), 16))
                    : code.equals("n") ? "\n" : code.equals("r") ? "\r" : code;
            m.appendReplacement(out, Matcher.quoteReplacement(character));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
