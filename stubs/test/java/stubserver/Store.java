// Stand-in for the app backend's database: the in-memory record store of the backend
// stand-in server (test scope). Families of records (maps), auto ids, createTime, pages.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are kept per family as maps. Each record gets a numeric "id" (per family, counting up)
 * and "createTime" (millis) when added; records created by a logged-in user also remember
 * "userId". Lists come back newest first.
 */
public class Store {

    /** Page size of every list endpoint (pageNum is 0-based). */
    public static final int PAGE_SIZE = 10;

    /** Params that belong to the request, not to the record. */
    private static final String[] NOT_FIELDS = {"accessToken", "version", "pageNum"};

    private final Map<String, List<Map<String, Object>>> families = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    /** The live list of a family (created empty when unknown). */
    public synchronized List<Map<String, Object>> records(String family) {
        List<Map<String, Object>> list = families.get(family);
        if (list == null) {
            list = new ArrayList<>();
            families.put(family, list);
        }
        return list;
    }

    /** Adds a record; gives it the next id and the current time unless it has them. */
    public synchronized Map<String, Object> add(String family, Map<String, Object> record) {
        long last = lastIds.containsKey(family) ? lastIds.get(family) : 0;
        Object id = record.get("id");
        if (id == null) {
            last++;
            record.put("id", last);
        } else if (id instanceof Number) {
            last = Math.max(last, ((Number) id).longValue());
        }
        lastIds.put(family, last);
        if (record.get("createTime") == null) {
            record.put("createTime", now());
        }
        records(family).add(record);
        return record;
    }

    /**
     * Creates a record from request params (all but accessToken, version and pageNum). When a
     * user is given, the record keeps the user's id and, where the params have none, the
     * publisher's nickName, avatarUrl and mobile.
     */
    public synchronized Map<String, Object> create(String family, Map<String, String> params,
                                                   Map<String, Object> user) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            record.put(e.getKey(), e.getValue());
        }
        for (String k : NOT_FIELDS) {
            record.remove(k);
        }
        record.remove("id");
        if (user != null) {
            record.put("userId", user.get("id"));
            for (String k : new String[]{"nickName", "avatarUrl", "mobile"}) {
                if (isEmpty(record.get(k))) {
                    record.put(k, user.get(k));
                }
            }
        }
        return add(family, record);
    }

    /** The record of a family with this id, or null. */
    public synchronized Map<String, Object> get(String family, Object id) {
        return find(family, "id", id);
    }

    /** The first record whose field equals value (compared as text), or null. */
    public synchronized Map<String, Object> find(String family, String field, Object value) {
        for (Map<String, Object> r : records(family)) {
            if (same(r.get(field), value)) {
                return r;
            }
        }
        return null;
    }

    /** Records (newest first) matching every field = value pair given as k1, v1, k2, v2... */
    public synchronized List<Map<String, Object>> where(String family, Object... fieldValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = records(family);
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> r = all.get(i);
            boolean ok = true;
            for (int k = 0; k + 1 < fieldValues.length; k += 2) {
                if (!same(r.get((String) fieldValues[k]), fieldValues[k + 1])) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    /** Sets the fields given in params (empty values leave a field alone). */
    public synchronized Map<String, Object> update(Map<String, Object> record, Map<String, String> params,
                                                   String... fields) {
        for (String k : fields) {
            String v = params.get(k);
            if (!isEmpty(v)) {
                record.put(k, v);
            }
        }
        return record;
    }

    /** Removes the record with this id; false when there is none. */
    public synchronized boolean delete(String family, Object id) {
        return records(family).remove(get(family, id));
    }

    /** Number of records matching the field = value pairs. */
    public synchronized int count(String family, Object... fieldValues) {
        return where(family, fieldValues).size();
    }

    /**
     * Wall-clock millis. Not System.currentTimeMillis(): under Robolectric that call is rewritten
     * to the paused test clock (near 1970) in the classes it loads, and this one is among them.
     */
    public static long now() {
        return Instant.now().toEpochMilli();
    }

    /** One 0-based page of a list; past the end an empty list. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> all, int pageNum) {
        int from = Math.max(pageNum, 0) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public static int totalPage(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** Drops every record and loads the seed file: {"family": [record, ...], ...}. */
    public synchronized void load(Reader seed) {
        families.clear();
        lastIds.clear();
        Map<String, List<Map<String, Object>>> data = BackendServer.GSON.fromJson(seed,
                new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                }.getType());
        for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
            for (Map<String, Object> r : e.getValue()) {
                add(e.getKey(), r);
            }
        }
    }

    /** Field values compare as text, so 5, 5.0 (from JSON) and "5" (from a param) are equal. */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && text(a).equals(text(b));
    }

    public static String text(Object v) {
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return v == null ? null : String.valueOf(v);
    }

    public static boolean isEmpty(Object v) {
        return v == null || String.valueOf(v).isEmpty();
    }
}
