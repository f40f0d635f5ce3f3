/*
 * Stand-in for the passport server, reached through the host's HTTP layer (IHttpProxy). It keeps
 * every request it is given and answers each from the JSON reply its caller set for the request's
 * URL path, or fails it as a transport error when the caller said so or set no reply.
 */
package org.qiyi.android.passport;

import android.net.Uri;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.http.IHttpProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HostHttpProxy implements IHttpProxy {
    private final Map<String, String> replies = new HashMap<>();
    private final List<HttpRequest<?>> requests = new ArrayList<>();

    /**
     * Answers requests whose URL path is path, or ends in "/" + path, with json; where several
     * paths match, the longest one answers.
     */
    public void reply(String path, String json) {
        replies.put(path, json);
    }

    /**
     * Fails requests for path as a transport error.
     */
    public void fail(String path) {
        replies.remove(path);
    }

    public List<HttpRequest<?>> requests() {
        return requests;
    }

    /**
     * The last request sent to path, or null.
     */
    public HttpRequest<?> last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (matches(requests.get(i), path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /**
     * How many requests went to path.
     */
    public int count(String path) {
        int count = 0;
        for (HttpRequest<?> request : requests) {
            if (matches(request, path)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public <T> void request(HttpRequest request) {
        requests.add(request);
        ICallback callback = request.getCallback();
        String json = null;
        String matched = "";
        for (Map.Entry<String, String> reply : replies.entrySet()) {
            // The longest matching path wins, so "user/info.action" is chosen over "info.action".
            if (matches(request, reply.getKey()) && reply.getKey().length() > matched.length()) {
                matched = reply.getKey();
                json = reply.getValue();
            }
        }
        if (callback == null) {
            return;
        }
        if (json == null) {
            callback.onFailed(new Exception("no reply for " + request.getUrl()));
            return;
        }
        try {
            callback.onSuccess(request.getParser().parse(new JSONObject(json)));
        } catch (org.json.JSONException e) {
            callback.onFailed(e);
        }
    }

    private static boolean matches(HttpRequest<?> request, String path) {
        String requestPath = Uri.parse(request.getUrl()).getPath();
        return requestPath != null && (requestPath.equals(path) || requestPath.endsWith("/" + path));
    }
}
