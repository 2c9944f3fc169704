/*
 * Stand-in for the IM server's message-option endpoints (not here): the auto reply, the useful
 * expressions (常用语), the strong-reminder setting and the user's config. They start from
 * stubs/server/im/auto_reply.json, phrases.json, stronge_remind.json and user_config.json; saving the auto reply and adding or
 * deleting a phrase change what later requests get.
 */
package com.cydetec.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public class MsgOptionPart implements StandInServer.Part {

    private static final int AUTO_REPLY_MAX_LENGTH = 70;
    private static final int PHRASE_MAX_LENGTH = 200;

    private StandInServer mServer;
    private JsonObject mAutoReply;
    private JsonObject mPhrases;
    private int mLastPhraseId;

    @Override
    public void register(StandInServer server) {
        mServer = server;
        server.endpoint("/im/option/autoreply/query.json", this::queryAutoReply);
        server.endpoint("/im/option/autoreply/set.json", this::setAutoReply);
        server.endpoint("/im/phrase/list.json", this::listPhrases);
        server.endpoint("/im/phrase/add.json", this::addPhrase);
        server.endpoint("/im/phrase/delete.json", this::deletePhrase);
        server.endpoint("/im/user/config/stronge_remind.json",
                request -> StandInServer.ok(JsonParser.parseString(mServer.readData("im/stronge_remind.json"))));
        server.endpoint("/im/user/config/user_config.json",
                request -> StandInServer.ok(JsonParser.parseString(mServer.readData("im/user_config.json"))));
    }

    private synchronized JsonObject autoReply() throws IOException {
        if (mAutoReply == null) {
            mAutoReply = JsonParser.parseString(mServer.readData("im/auto_reply.json")).getAsJsonObject();
        }
        return mAutoReply;
    }

    private synchronized StandInServer.Response queryAutoReply(StandInServer.Request request) throws IOException {
        return StandInServer.ok(autoReply());
    }

    private synchronized StandInServer.Response setAutoReply(StandInServer.Request request) throws IOException {
        String enable = request.param("enable");
        String content = request.param("content");
        int wait;
        try {
            wait = Integer.parseInt(request.param("wait"));
        } catch (NumberFormatException e) {
            return StandInServer.error(20001, "等待时间不对");
        }
        if (!"0".equals(enable) && !"1".equals(enable)) {
            return StandInServer.error(20001, "开关不对");
        }
        if (content == null || content.trim().isEmpty() || content.length() > AUTO_REPLY_MAX_LENGTH) {
            return StandInServer.error(20001, "回复内容为空或过长");
        }
        JsonObject reply = autoReply();
        reply.addProperty("enable", Integer.parseInt(enable));
        reply.addProperty("wait", wait);
        reply.addProperty("content", content);
        return StandInServer.ok(null);
    }

    private synchronized JsonObject phrases() throws IOException {
        if (mPhrases == null) {
            mPhrases = JsonParser.parseString(mServer.readData("im/phrases.json")).getAsJsonObject();
            for (JsonElement item : mPhrases.getAsJsonArray("voList")) {
                mLastPhraseId = Math.max(mLastPhraseId, item.getAsJsonObject().get("id").getAsInt());
            }
        }
        return mPhrases;
    }

    private synchronized StandInServer.Response listPhrases(StandInServer.Request request) throws IOException {
        return StandInServer.ok(phrases());
    }

    private synchronized StandInServer.Response addPhrase(StandInServer.Request request) throws IOException {
        String phrase = request.param("phrase");
        if (phrase == null || phrase.trim().isEmpty() || phrase.length() > PHRASE_MAX_LENGTH) {
            return StandInServer.error(20001, "常用语为空或过长");
        }
        JsonArray list = phrases().getAsJsonArray("voList");
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(++mLastPhraseId));
        item.addProperty("phrase", phrase);
        list.add(item);
        return StandInServer.ok(null);
    }

    private synchronized StandInServer.Response deletePhrase(StandInServer.Request request) throws IOException {
        JsonArray list = phrases().getAsJsonArray("voList");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                list.remove(i);
                return StandInServer.ok(null);
            }
        }
        return StandInServer.error(20002, "常用语不存在");
    }
}
