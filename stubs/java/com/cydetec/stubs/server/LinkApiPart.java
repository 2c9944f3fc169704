/*
 * Stand-in for the plugin's link backend (LinkApi, not here): its six endpoints on the stand-in
 * server, answering from the data files in stubs/server/link and from what earlier requests
 * changed (a handled delegation changes its state).
 */
package com.cydetec.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkApiPart implements StandInServer.Part {

    private StandInServer mServer;
    private JsonArray mDelegations;

    @Override
    public void register(StandInServer server) {
        mServer = server;
        server.endpoint("/im/query.json", this::searchColleagues);
        server.endpoint("/secondhand/house/share/vr.json", request -> {
            JsonObject house = find("link/vr_houses.json", "houseId", request.param("houseId"));
            return house == null ? StandInServer.error(20001, "房源不存在") : StandInServer.ok(house);
        });
        server.endpoint("/im/msg/feedback.json", request -> StandInServer.ok(null));
        server.endpoint("/newhouse/cityinfo/query.json", request -> {
            JsonObject city = find("link/cities.json", "code", request.param("code"));
            return city == null ? StandInServer.error(20001, "城市不存在") : StandInServer.ok(city);
        });
        server.endpoint("/newhouse/project/buildVrVisit", request -> {
            JsonObject frame = find("link/vr_projects.json", "resblock_id", request.param("resblock_id"));
            if (frame == null || !frame.get("frame_id").getAsString().equals(request.param("frame_id"))) {
                return StandInServer.error(20001, "楼盘或VR不存在");
            }
            frame.addProperty("fromLvju", false);
            return StandInServer.ok(frame);
        });
        server.endpoint("/secondhand/owner/delegation/handle.json", this::handleDelegation);
    }

    private JsonArray read(String name) throws IOException {
        return JsonParser.parseString(mServer.readData(name)).getAsJsonArray();
    }

    private JsonObject find(String file, String key, String value) throws IOException {
        for (JsonElement item : read(file)) {
            JsonObject object = item.getAsJsonObject();
            if (object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Colleagues whose name, id or shop holds the keyword, paged by offset and limit. */
    private StandInServer.Response searchColleagues(StandInServer.Request request) throws IOException {
        String keyword = request.param("keyWord") == null ? "" : request.param("keyWord");
        int offset = Integer.parseInt(request.params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(request.params.getOrDefault("limit", "20"));
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement item : read("link/colleagues.json")) {
            JsonObject agent = item.getAsJsonObject();
            if (agent.get("name").getAsString().contains(keyword) || agent.get("id").getAsString().contains(keyword)
                    || agent.get("orgName").getAsString().contains(keyword)) {
                found.add(agent);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size())));
        page.put("total", found.size());
        page.put("more", offset + limit < found.size());
        return StandInServer.ok(page);
    }

    /** A valid delegation is claimed or recorded (done), rejected or marked duplicate. */
    private synchronized StandInServer.Response handleDelegation(StandInServer.Request request) throws IOException {
        if (mDelegations == null) {
            mDelegations = read("link/delegations.json");
        }
        for (JsonElement item : mDelegations) {
            JsonObject delegation = item.getAsJsonObject();
            if (!delegation.get("delegation_id").getAsString().equals(request.param("delegationId"))) {
                continue;
            }
            if (!"valid".equals(delegation.get("state").getAsString())) {
                return StandInServer.error(20002, "委托已处理");
            }
            String action = String.valueOf(request.param("action"));
            switch (action) {
                case "claim":
                case "recorded":
                    delegation.addProperty("state", "done");
                    break;
                case "reject":
                case "duplicate":
                    delegation.addProperty("state", action);
                    break;
                default:
                    return StandInServer.error(20003, "不支持的操作: " + action);
            }
            return StandInServer.ok(null);
        }
        return StandInServer.error(20001, "委托不存在");
    }
}
