// Stand-in data source: what only the maker's servers and the robots produce, read from one JSON file.
package com.raltafen.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.StreamUtils;

/**
 * The JSON file named by the setting {@code standin.data.file} (a Spring resource location). Top-level keys, each an
 * array of objects whose property names are those of the model class they fill:
 * <ul>
 * <li>{@code vehicleTypes}: VehicleType; {@code vehicleModels}: ModelPO; {@code warnTypes}: VehicleWarnList;
 * {@code orderTypes}: OrderType;</li>
 * <li>{@code robots}: the vehicles the vehicle server holds at start, each
 * {@code {"po": VehiclePOExt (id, name, macAddr, modelId, enabledState, domainId), "online": VehicleDTO (mapId,
 * sessionId, status, prePoint, nextPoint, warnId) or absent for an offline vehicle, "ip": "...",
 * "procState": "IDLE", "occupiedSpots": ["spot code", ...]}};</li>
 * <li>{@code warnLogs}: VehicleWarnLogExt (id, vehicleId, warnId, startTime, endTime as "yyyy-MM-dd HH:mm:ss").</li>
 * </ul>
 * A missing key is an empty list. The stubs register it as a bean (META-INF/spring.factories).
 */
public class StandInData {

    private final JSONObject data;

    public StandInData(ResourceLoader resourceLoader, @Value("${standin.data.file}") String location) throws IOException {
        Resource resource = resourceLoader.getResource(location);
        try (InputStream in = resource.getInputStream()) {
            data = JSON.parseObject(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
        }
    }

    /** Injvm calls hand over references, so what a stand-in stores or answers is a copy. */
    public static <T> T copy(Object source, Class<T> type) {
        return source == null ? null : JSON.parseObject(JSON.toJSONString(source), type);
    }

    /** The {status, message, data} answer of the servers' insert calls. */
    public static JSONObject result(boolean status, String message, Object data) {
        JSONObject result = new JSONObject();
        result.put("status", status);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    /** The page of the list (pageNum from 1); all of it when pageNum or pageSize is null. */
    public static <T> Page<T> page(List<T> all, Integer pageNum, Integer pageSize) {
        if (pageNum == null || pageSize == null) {
            return new Page<>(all.size(), all);
        }
        int from = Math.min(all.size(), Math.max(0, (pageNum - 1) * pageSize));
        return new Page<>(all.size(), new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
    }

    public <T> List<T> list(String key, Class<T> type) {
        JSONArray array = data.getJSONArray(key);
        return array == null ? new ArrayList<>() : new ArrayList<>(array.toJavaList(type));
    }

    public JSONArray array(String key) {
        JSONArray array = data.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
