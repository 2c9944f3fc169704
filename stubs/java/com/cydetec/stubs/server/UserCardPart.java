/*
 * Stand-in for the IM server's user-card endpoints (not here): each user's card, first from
 * stubs/server/im/user_cards.json (by ucid), then as saves change it. A save without card_id
 * creates the user's card; one with it changes that card; a card needs a name.
 */
package com.cydetec.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCardPart implements StandInServer.Part {
    private static final String[] FIELDS = {"ucid", "name", "avatar", "phone", "company", "position", "introduce", "ext_info"};

    private StandInServer mServer;
    /** The cards by ucid. */
    private Map<String, JsonObject> mCards;
    private int mLastId;

    @Override
    public void register(StandInServer server) {
        mServer = server;
        server.endpoint("/im/usercard/list.json", this::list);
        server.endpoint("/im/usercard/save.json", this::save);
    }

    private Map<String, JsonObject> cards() throws IOException {
        if (mCards == null) {
            mCards = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(mServer.readData("im/user_cards.json"))
                    .getAsJsonObject().entrySet()) {
                mCards.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        return mCards;
    }

    private synchronized StandInServer.Response list(StandInServer.Request request) throws IOException {
        JsonObject card = cards().get(String.valueOf(request.param("ucid")));
        List<JsonObject> list = new ArrayList<>();
        if (card != null) {
            list.add(card);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("has_card", card != null);
        info.put("list", list);
        return StandInServer.ok(info);
    }

    private synchronized StandInServer.Response save(StandInServer.Request request) throws IOException {
        String ucid = request.param("ucid");
        if (ucid == null || ucid.isEmpty()) {
            return StandInServer.error(20001, "未登录");
        }
        if (request.param("name") == null || request.param("name").trim().isEmpty()) {
            return StandInServer.error(20002, "请填写姓名");
        }
        JsonObject card = cards().get(ucid);
        String cardId = request.param("card_id");
        if (cardId == null || cardId.isEmpty()) {
            if (card != null) {
                return StandInServer.error(20003, "已有名片");
            }
            card = new JsonObject();
            card.addProperty("card_id", "UC" + (3000 + ++mLastId));
        } else if (card == null || !cardId.equals(card.get("card_id").getAsString())) {
            return StandInServer.error(20004, "名片不存在");
        }
        for (String field : FIELDS) {
            card.addProperty(field, request.param(field));
        }
        cards().put(ucid, card);
        return StandInServer.ok(card);
    }
}
