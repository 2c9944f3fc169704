/*
 * Stand-in for the chat UI's top-bar and VR-live endpoints (not here): a conversation's top bar and
 * whether its VR room is live, from what earlier server-side requests set, with the bars and the VR
 * room's text from stubs/server/im/topbars.json. Its server side: set a conversation's bar, open or
 * close its VR room (the IM then notices the conversation) and push a bar to the device (command
 * 0x103, MessagePack).
 */
package com.cydetec.stubs.server;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.mars.MarsPushData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TopBarPart implements StandInServer.Part {

    private StandInServer mServer;
    private final Map<Long, JsonObject> mBars = new HashMap<>();
    private final Set<Long> mLiveRooms = new HashSet<>();

    @Override
    public void register(StandInServer server) {
        mServer = server;
        server.endpoint("/im/conv/topbar.json", request -> {
            synchronized (this) {
                return StandInServer.ok(mBars.get(convId(request)));
            }
        });
        server.endpoint("/im/vr/live_status.json", this::liveStatus);
        server.endpoint("/vr/live/", request -> new StandInServer.Response(200, "text/html; charset=utf-8",
                ("<html><body>VR带看直播 " + request.path + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        server.endpoint("/im/conv/topbar/set.json", this::setBar);
        server.endpoint("/im/vr/live/set.json", this::setLive);
        server.endpoint("/im/conv/topbar/push.json", this::pushBar);
    }

    private static long convId(StandInServer.Request request) {
        return Long.parseLong(request.param("conv_id"));
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(mServer.readData("im/topbars.json")).getAsJsonObject();
    }

    private synchronized StandInServer.Response liveStatus(StandInServer.Request request) throws IOException {
        long convId = convId(request);
        if (!mLiveRooms.contains(convId)) {
            return StandInServer.ok(null);
        }
        JsonObject room = data().getAsJsonObject("vr_live");
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("desc", room.get("desc").getAsString());
        status.put("vr_url", mServer.url() + room.get("path").getAsString() + convId);
        return StandInServer.ok(status);
    }

    /** Server side: the conversation shows the bar business_id names from now on; none removes its bar. */
    private synchronized StandInServer.Response setBar(StandInServer.Request request) throws IOException {
        String businessId = request.param("business_id");
        if (businessId == null || businessId.isEmpty()) {
            mBars.remove(convId(request));
            return StandInServer.ok(null);
        }
        JsonObject bar = data().getAsJsonObject("bars").getAsJsonObject(businessId);
        if (bar == null) {
            return StandInServer.error(20001, "提示条不存在");
        }
        mBars.put(convId(request), bar);
        return StandInServer.ok(bar);
    }

    /** Server side: live=1 opens the conversation's VR room, live=0 closes it; the IM notices the conversation. */
    private StandInServer.Response setLive(StandInServer.Request request) {
        long convId = convId(request);
        synchronized (this) {
            if ("1".equals(request.param("live"))) {
                mLiveRooms.add(convId);
            } else {
                mLiveRooms.remove(convId);
            }
        }
        IM.getInstance().noticeVR(convId);
        return StandInServer.ok(null);
    }

    /**
     * Server side: pushes the bar business_id names to the device for the conversation, action 1
     * (show for lasting_sec seconds) or 2 (close), sent at action_time (ms, now by default).
     */
    private StandInServer.Response pushBar(StandInServer.Request request) throws IOException {
        String businessId = request.param("business_id");
        JsonObject bar = businessId == null ? new JsonObject() : data().getAsJsonObject("bars").getAsJsonObject(businessId);
        if (bar == null) {
            return StandInServer.error(20001, "提示条不存在");
        }
        String actionTime = request.param("action_time");
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("conv_id", convId(request));
        notice.put("action_time", actionTime == null ? System.currentTimeMillis() : Long.parseLong(actionTime));
        notice.put("action", Long.parseLong(request.params.getOrDefault("action", "1")));
        notice.put("lasting_sec", Long.parseLong(request.params.getOrDefault("lasting_sec", "0")));
        for (String key : new String[]{"businessType", "jumpType", "uiType", "styleType"}) {
            if (bar.has(key)) {
                notice.put(key, bar.get(key).getAsLong());
            }
        }
        for (String[] keys : new String[][]{{"scheme", "url"}, {"desc", "desc"}, {"iconUrl", "iconUrl"}}) {
            JsonElement value = bar.get(keys[0]);
            if (value != null) {
                notice.put(keys[1], value.getAsString());
            }
        }
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packMapHeader(notice.size());
        for (Map.Entry<String, Object> entry : notice.entrySet()) {
            packer.packString(entry.getKey());
            if (entry.getValue() instanceof Long) {
                packer.packLong((Long) entry.getValue());
            } else {
                packer.packString((String) entry.getValue());
            }
        }
        packer.close();
        IM.getInstance().push(new MarsPushData(0x103, packer.toByteArray()));
        return StandInServer.ok(null);
    }
}
