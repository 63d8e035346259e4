package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    // objects compare key by key in any order, arrays element by element, nested values alike
    @Test
    public void jsonEqualsComparesNestedValues() throws Exception {
        JSONObject a = new JSONObject("{\"id\":7,\"tags\":[\"a\",{\"k\":1}]}");
        assertTrue(JsonUtils.jsonEquals(a, new JSONObject("{\"tags\":[\"a\",{\"k\":1}],\"id\":7}")));
        assertFalse(JsonUtils.jsonEquals(a, new JSONObject("{\"id\":7,\"tags\":[\"a\",{\"k\":2}]}")));
        assertFalse(JsonUtils.jsonEquals(a, new JSONObject("{\"id\":7,\"tags\":[\"a\"]}")));
        assertFalse(JsonUtils.jsonEquals(a, new JSONObject("{\"id\":7,\"name\":[\"a\",{\"k\":1}]}")));
        assertFalse(JsonUtils.jsonEquals(new JSONArray("[1]"), null));
    }

    // a map's keys and values are written with their quotes, backslashes and line breaks escaped;
    // the quotes and separators around them are hidden (empty)
    @Test
    public void mapWriterEscapesKeysAndValues() {
        HashMap<String, String> map = new HashMap<>();
        map.put("say\"", "a\\b\n");
        StringBuilder sb = new StringBuilder();
        JsonMapWriter.appendMap(sb, map);
        assertEquals("say\\\"a\\\\b\\u000a", sb.toString());
    }
}
