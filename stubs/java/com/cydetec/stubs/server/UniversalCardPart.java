/*
 * Stand-in for the IM server's universal-card endpoint (not here): the card a scheme names, from
 * stubs/server/im/universal_cards.json. A scheme with "?action=…" first applies that action of the
 * card (e.g. a meeting card's "accept"): the card changes to the action's card, and every later
 * fetch of the scheme answers the changed card.
 */
package com.cydetec.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UniversalCardPart implements StandInServer.Part {

    private StandInServer mServer;
    /** The cards that actions changed, by scheme without its query. */
    private final Map<String, JsonElement> mChangedCards = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        mServer = server;
        server.endpoint("/im/card/fetch.json", this::fetchCard);
    }

    private synchronized StandInServer.Response fetchCard(StandInServer.Request request) throws IOException {
        String scheme = request.param("scheme");
        if (scheme == null || scheme.isEmpty()) {
            return StandInServer.error(20001, "缺少scheme");
        }
        int query = scheme.indexOf('?');
        String base = query < 0 ? scheme : scheme.substring(0, query);
        JsonObject entry = JsonParser.parseString(mServer.readData("im/universal_cards.json")).getAsJsonObject()
                .getAsJsonObject(base);
        if (entry == null) {
            return StandInServer.error(20001, "卡片不存在");
        }
        String action = query < 0 ? null : actionOf(scheme.substring(query + 1));
        if (action != null) {
            JsonObject actions = entry.getAsJsonObject("actions");
            if (actions == null || !actions.has(action)) {
                return StandInServer.error(20002, "卡片不支持此操作");
            }
            mChangedCards.put(base, actions.get(action));
        }
        return StandInServer.ok(mChangedCards.getOrDefault(base, entry.get("card")));
    }

    private static String actionOf(String query) {
        for (String pair : query.split("&")) {
            if (pair.startsWith("action=")) {
                return URLDecoder.decode(pair.substring("action=".length()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
