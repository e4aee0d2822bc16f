// Part of the backend stand-in server (test scope): the app's own area data
// (src/main/assets/area.json): provinces, their cities, their districts.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Area {

    private static List<Map<String, Object>> provinces;
    private static Map<String, String> names;

    static synchronized List<Map<String, Object>> provinces() {
        if (provinces == null) {
            try {
                String text = new String(Files.readAllBytes(Paths.get("src/main/assets/area.json")), StandardCharsets.UTF_8);
                Map<String, String> wrapper = BackendServer.GSON.fromJson(text,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                provinces = BackendServer.GSON.fromJson(wrapper.get("data"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return provinces;
    }

    /** The cities of a province or the districts of a city; empty for an unknown id. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> children(String id) {
        for (Map<String, Object> province : provinces()) {
            List<Map<String, Object>> cities = (List<Map<String, Object>>) province.get("areaFormArrayList");
            if (Store.same(province.get("id"), id)) {
                return cities == null ? new ArrayList<Map<String, Object>>() : cities;
            }
            for (Map<String, Object> city : cities == null ? new ArrayList<Map<String, Object>>() : cities) {
                if (Store.same(city.get("id"), id)) {
                    List<Map<String, Object>> areas = (List<Map<String, Object>>) city.get("areaFormArrayArea");
                    return areas == null ? new ArrayList<Map<String, Object>>() : areas;
                }
            }
        }
        return new ArrayList<>();
    }

    /** The name of a province, city or district id, "" when unknown. */
    static synchronized String name(String id) {
        if (names == null) {
            names = new HashMap<>();
            collect(provinces(), "areaFormArrayList");
        }
        String name = id == null ? null : names.get(id);
        return name == null ? "" : name;
    }

    @SuppressWarnings("unchecked")
    private static void collect(List<Map<String, Object>> areas, String childKey) {
        if (areas == null) {
            return;
        }
        for (Map<String, Object> area : areas) {
            names.put(Store.text(area.get("id")), String.valueOf(area.get("name")));
            collect((List<Map<String, Object>>) area.get(childKey), "areaFormArrayArea");
        }
    }
}
