// Stand-in for nohttp's com.yanzhenjie.nohttp.Headers: the response headers of a request, as
// handed to DownloadListener.onStart. The app only names the type.
package com.yanzhenjie.nohttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Headers {

    private final Map<String, List<String>> fields;

    public Headers(Map<String, List<String>> fields) {
        this.fields = fields == null ? Collections.<String, List<String>>emptyMap() : fields;
    }

    /** First value of a header, or null. */
    public String getValue(String name) {
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
